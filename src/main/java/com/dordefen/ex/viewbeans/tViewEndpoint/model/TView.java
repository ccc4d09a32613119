package com.dordefen.ex.viewbeans.tViewEndpoint.model;

/**
 * Model definition for TView.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted across the wire. </p>
 *
 */
public final class TView extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String image;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<String> incidentProperties;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime loadedTime;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String reportAddress;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String reportTown;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String reportedBy;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String reportedTime;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private GeoPt tvGeoPoint;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private Long tvId;

  /**
   * @return value or {@code null} for none
   */
  public String getImage() {
    return image;
  }

  /**
   * @param image image or {@code null} for none
   */
  public TView setImage(String image) {
    this.image = image;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getIncidentProperties() {
    // Returns the stored list, not a copy. It is null when the field was absent.
    return incidentProperties;
  }

  /**
   * @param incidentProperties incidentProperties or {@code null} for none
   */
  public TView setIncidentProperties(java.util.List<String> incidentProperties) {
    // Keeps the caller's list by reference, so later edits to it appear here.
    this.incidentProperties = incidentProperties;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getLoadedTime() {
    return loadedTime;
  }

  /**
   * @param loadedTime loadedTime or {@code null} for none
   */
  public TView setLoadedTime(com.google.api.client.util.DateTime loadedTime) {
    // DateTime is written and read as an RFC 3339 string. reportedTime, by contrast, is plain text
    // that nothing here parses.
    this.loadedTime = loadedTime;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getReportAddress() {
    return reportAddress;
  }

  /**
   * @param reportAddress reportAddress or {@code null} for none
   */
  public TView setReportAddress(String reportAddress) {
    this.reportAddress = reportAddress;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getReportTown() {
    return reportTown;
  }

  /**
   * @param reportTown reportTown or {@code null} for none
   */
  public TView setReportTown(String reportTown) {
    this.reportTown = reportTown;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getReportedBy() {
    return reportedBy;
  }

  /**
   * @param reportedBy reportedBy or {@code null} for none
   */
  public TView setReportedBy(String reportedBy) {
    this.reportedBy = reportedBy;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getReportedTime() {
    return reportedTime;
  }

  /**
   * @param reportedTime reportedTime or {@code null} for none
   */
  public TView setReportedTime(String reportedTime) {
    this.reportedTime = reportedTime;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public GeoPt getTvGeoPoint() {
    return tvGeoPoint;
  }

  /**
   * @param tvGeoPoint tvGeoPoint or {@code null} for none
   */
  public TView setTvGeoPoint(GeoPt tvGeoPoint) {
    this.tvGeoPoint = tvGeoPoint;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTvId() {
    return tvId;
  }

  /**
   * @param tvId tvId or {@code null} for none
   */
  public TView setTvId(Long tvId) {
    // The JsonString annotation on the field makes the id travel as a JSON string rather than a
    // number. That way values above 2^53, such as 9007199254740993, are not rounded by clients
    // that read numbers as doubles.
    this.tvId = tvId;
    return this;
  }

  @Override
  public TView set(String fieldName, Object value) {
    // Returning TView keeps setter chains typed. Names that match no field are kept as extra keys
    // and still serialized.
    return (TView) super.set(fieldName, value);
  }

  @Override
  public TView clone() {
    // The cast holds because super.clone keeps the runtime class, TView.
    return (TView) super.clone();
  }

}
