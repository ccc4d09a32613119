package com.dordefen.ex.viewbeans.notifyApi.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for Notify.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the notify. For a detailed explanation see:
 * <a href="https://developers.google.com/api-client-library/java/google-http-java-client/json">https://developers.google.com/api-client-library/java/google-http-java-client/json</a>
 * </p>
 */
@SuppressWarnings("javadoc")
public final class Notify extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<String> alertTowns;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String deviceID;

  /**
   * The value may be {@code null}.
   */
  @Key
  private DateTime loadedTime;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String regId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String resCountry;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer timeZ;

  /**
   * @return value or {@code null} for none
   */
  public List<String> getAlertTowns() {
    // Null when the field was absent from the JSON, not an empty list.
    return alertTowns;
  }

  /**
   * @param alertTowns alertTowns or {@code null} for none
   */
  public Notify setAlertTowns(List<String> alertTowns) {
    // Stores the caller's list itself. Later changes to that list change this record.
    this.alertTowns = alertTowns;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceID() {
    return deviceID;
  }

  /**
   * @param deviceID deviceID or {@code null} for none
   */
  public Notify setDeviceID(String deviceID) {
    this.deviceID = deviceID;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public DateTime getLoadedTime() {
    // Uses the client library DateTime, which travels as an RFC 3339 string in the JSON.
    return loadedTime;
  }

  /**
   * @param loadedTime loadedTime or {@code null} for none
   */
  public Notify setLoadedTime(DateTime loadedTime) {
    this.loadedTime = loadedTime;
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
  public Notify setRegId(String regId) {
    this.regId = regId;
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
  public Notify setResCountry(String resCountry) {
    this.resCountry = resCountry;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getTimeZ() {
    // Boxed and null when absent. Unboxing to int without a check throws NullPointerException.
    return timeZ;
  }

  /**
   * @param timeZ timeZ or {@code null} for none
   */
  public Notify setTimeZ(Integer timeZ) {
    this.timeZ = timeZ;
    return this;
  }

  @Override
  public Notify set(String fieldName, Object value) {
    // Also stores keys that have no declared field, which are kept as unknown JSON keys.
    return (Notify) super.set(fieldName, value);
  }

  @Override
  public Notify clone() {
    // Returns the copy as Notify so callers need no cast.
    return (Notify) super.clone();
  }

}
