package com.dordefen.ex.viewbeans.notifyApi.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for CollectionResponseNotify.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the notify. For a detailed explanation see:
 * <a href="https://developers.google.com/api-client-library/java/google-http-java-client/json">https://developers.google.com/api-client-library/java/google-http-java-client/json</a>
 * </p>
 */
@SuppressWarnings("javadoc")
public final class CollectionResponseNotify extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<Notify> items;
  static {
    // hack to force ProGuard to consider Notify used, since otherwise it would be stripped out
    Data.nullOf(Notify.class);
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public List<Notify> getItems() {
    // Null when the response carried no items, so callers must check before iterating.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseNotify setItems(List<Notify> items) {
    // The list is stored as given, not copied. Later changes to it show in this object.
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
  public CollectionResponseNotify setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseNotify set(String fieldName, Object value) {
    // Returns this type so chained set calls need no cast.
    return (CollectionResponseNotify) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseNotify clone() {
    // Typed copy via GenericJson.clone.
    return (CollectionResponseNotify) super.clone();
  }

}
