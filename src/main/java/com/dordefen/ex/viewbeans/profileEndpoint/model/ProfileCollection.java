package com.dordefen.ex.viewbeans.profileEndpoint.model;

/**
 * Model definition for ProfileCollection.
 * <p>
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the profileEndpoint.
 * </p>
 */
public final class ProfileCollection extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<Profile> items;

  static {
    // keeps a reference to the Profile class
    com.google.api.client.util.Data.nullOf(Profile.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Profile> getItems() {
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public ProfileCollection setItems(java.util.List<Profile> items) {
    this.items = items;
    return this;
  }

  @Override
  public ProfileCollection set(String fieldName, Object value) {
    return (ProfileCollection) super.set(fieldName, value);
  }

  @Override
  public ProfileCollection clone() {
    return (ProfileCollection) super.clone();
  }

}
