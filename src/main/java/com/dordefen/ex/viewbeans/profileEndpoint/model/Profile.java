package com.dordefen.ex.viewbeans.profileEndpoint.model;

/**
 * Model definition for Profile.
 * <p>
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the profileEndpoint.
 * </p>
 */
public final class Profile extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer activateCode;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<String> alertTowns;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer alerts;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime creationDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  @com.google.api.client.json.JsonString
  private Long currentPoints;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String deviceId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String displayName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String invitedBy;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<String> invitedMates;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime lastUploadDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String levelColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String mainEmail;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String regId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<String> registeredMates;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String resCountry;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  @com.google.api.client.json.JsonString
  private Long runningPointsTotal;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer status;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer subscribed;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime subscriptionDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer timeZone;

  /**
   * @return value or {@code null} for none
   */
  public Integer getActivateCode() {
    // Every field is a boxed type so null can mean the key was absent. A null field is left out
    // when serializing, which differs from sending zero.
    return activateCode;
  }

  /**
   * @param activateCode activateCode or {@code null} for none
   */
  public Profile setActivateCode(Integer activateCode) {
    // Every setter returns this so that several fields can be set in one chained expression.
    this.activateCode = activateCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getAlertTowns() {
    // Returns the stored list itself, with no copy. Changes made through the returned list change
    // this profile.
    return alertTowns;
  }

  /**
   * @param alertTowns alertTowns or {@code null} for none
   */
  public Profile setAlertTowns(java.util.List<String> alertTowns) {
    // The list is kept by reference. Later changes the caller makes to it show up in this profile
    // and in anything serialized from it.
    this.alertTowns = alertTowns;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getAlerts() {
    return alerts;
  }

  /**
   * @param alerts alerts or {@code null} for none
   */
  public Profile setAlerts(Integer alerts) {
    this.alerts = alerts;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getCreationDate() {
    // DateTime values are read and written as RFC 3339 text. Null leaves the field out, as with
    // the other fields.
    return creationDate;
  }

  /**
   * @param creationDate creationDate or {@code null} for none
   */
  public Profile setCreationDate(com.google.api.client.util.DateTime creationDate) {
    this.creationDate = creationDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getCurrentPoints() {
    // The JsonString annotation makes this 64-bit value travel as a quoted JSON string, not a bare
    // number. Clients that parse JSON numbers as doubles would lose precision above 2^53. Both
    // sides of the wire must agree on the quoted form.
    return currentPoints;
  }

  /**
   * @param currentPoints currentPoints or {@code null} for none
   */
  public Profile setCurrentPoints(Long currentPoints) {
    this.currentPoints = currentPoints;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceId() {
    return deviceId;
  }

  /**
   * @param deviceId deviceId or {@code null} for none
   */
  public Profile setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * @param displayName displayName or {@code null} for none
   */
  public Profile setDisplayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getInvitedBy() {
    return invitedBy;
  }

  /**
   * @param invitedBy invitedBy or {@code null} for none
   */
  public Profile setInvitedBy(String invitedBy) {
    this.invitedBy = invitedBy;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getInvitedMates() {
    return invitedMates;
  }

  /**
   * @param invitedMates invitedMates or {@code null} for none
   */
  public Profile setInvitedMates(java.util.List<String> invitedMates) {
    this.invitedMates = invitedMates;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getLastUploadDate() {
    return lastUploadDate;
  }

  /**
   * @param lastUploadDate lastUploadDate or {@code null} for none
   */
  public Profile setLastUploadDate(com.google.api.client.util.DateTime lastUploadDate) {
    this.lastUploadDate = lastUploadDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getLevelColor() {
    return levelColor;
  }

  /**
   * @param levelColor levelColor or {@code null} for none
   */
  public Profile setLevelColor(String levelColor) {
    this.levelColor = levelColor;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getMainEmail() {
    return mainEmail;
  }

  /**
   * @param mainEmail mainEmail or {@code null} for none
   */
  public Profile setMainEmail(String mainEmail) {
    this.mainEmail = mainEmail;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getRegId() {
    return regId;
  }

  /**
   * @param regId regId or {@code null} for none
   */
  public Profile setRegId(String regId) {
    this.regId = regId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getRegisteredMates() {
    return registeredMates;
  }

  /**
   * @param registeredMates registeredMates or {@code null} for none
   */
  public Profile setRegisteredMates(java.util.List<String> registeredMates) {
    this.registeredMates = registeredMates;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getResCountry() {
    return resCountry;
  }

  /**
   * @param resCountry resCountry or {@code null} for none
   */
  public Profile setResCountry(String resCountry) {
    this.resCountry = resCountry;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getRunningPointsTotal() {
    // Serialized as a quoted string for the same reason as currentPoints. Removing the annotation
    // changes the wire format.
    return runningPointsTotal;
  }

  /**
   * @param runningPointsTotal runningPointsTotal or {@code null} for none
   */
  public Profile setRunningPointsTotal(Long runningPointsTotal) {
    this.runningPointsTotal = runningPointsTotal;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getStatus() {
    return status;
  }

  /**
   * @param status status or {@code null} for none
   */
  public Profile setStatus(Integer status) {
    this.status = status;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getSubscribed() {
    return subscribed;
  }

  /**
   * @param subscribed subscribed or {@code null} for none
   */
  public Profile setSubscribed(Integer subscribed) {
    this.subscribed = subscribed;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getSubscriptionDate() {
    return subscriptionDate;
  }

  /**
   * @param subscriptionDate subscriptionDate or {@code null} for none
   */
  public Profile setSubscriptionDate(com.google.api.client.util.DateTime subscriptionDate) {
    this.subscriptionDate = subscriptionDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getTimeZone() {
    return timeZone;
  }

  /**
   * @param timeZone timeZone or {@code null} for none
   */
  public Profile setTimeZone(Integer timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * Overridden only to narrow the return type. Behaviour comes entirely from GenericJson.
   */
  @Override
  public Profile set(String fieldName, Object value) {
    // The cast holds because GenericJson.set returns the same instance it was called on. Narrowing
    // the return type lets callers chain it with the typed setters. Names that match no declared
    // key are kept as unknown JSON members rather than rejected, and a value of the wrong type for
    // a declared key fails at runtime.
    return (Profile) super.set(fieldName, value);
  }

  @Override
  public Profile clone() {
    // The superclass clone keeps the runtime class, so the cast cannot fail. The covariant return
    // saves every caller a cast of its own.
    return (Profile) super.clone();
  }

}
