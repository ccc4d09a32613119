package com.dordefen.ex.viewbeans.tViewEndpoint.model;

/**
 * Model definition for RouteStreets.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted across the wire. </p>
 *
 */
public final class RouteStreets extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<String> routeTowns;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getRouteTowns() {
    return routeTowns;
  }

  /**
   * @param routeTowns routeTowns or {@code null} for none
   */
  public RouteStreets setRouteTowns(java.util.List<String> routeTowns) {
    // Keeps the caller's list by reference, so later edits to that list show up here and in what
    // gets serialized.
    this.routeTowns = routeTowns;
    return this;
  }

  @Override
  public RouteStreets set(String fieldName, Object value) {
    return (RouteStreets) super.set(fieldName, value);
  }

  @Override
  public RouteStreets clone() {
    // The cast holds because super.clone keeps this runtime class.
    return (RouteStreets) super.clone();
  }

}
