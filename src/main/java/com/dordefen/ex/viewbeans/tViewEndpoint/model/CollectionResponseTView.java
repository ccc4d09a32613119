package com.dordefen.ex.viewbeans.tViewEndpoint.model;

/**
 * Model definition for CollectionResponseTView.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted across the wire. </p>
 *
 */
public final class CollectionResponseTView extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<TView> items;

  static {
    // keeps a reference to the TView class
    com.google.api.client.util.Data.nullOf(TView.class);
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<TView> getItems() {
    // Returns the stored list itself, not a copy, so edits through it change this response. It is
    // null when the JSON had no items.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseTView setItems(java.util.List<TView> items) {
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getNextPageToken() {
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseTView setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseTView set(String fieldName, Object value) {
    // Narrows the return type so chained calls stay typed. A name matching a Key field sets that
    // field; any other name is kept as an extra key.
    return (CollectionResponseTView) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseTView clone() {
    return (CollectionResponseTView) super.clone();
  }

}
