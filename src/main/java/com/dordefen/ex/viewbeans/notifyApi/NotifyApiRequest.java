package com.dordefen.ex.viewbeans.notifyApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

public abstract class NotifyApiRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the google client
   * @param method the rest method e.g. GET, POST and so on
   * @param uriTemplate the URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public NotifyApiRequest(NotifyApi client, String method, String uriTemplate,
      Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Data format for the response. */
  @Key
  private String alt;

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  /** API key. */
  @Key
  private String key;

  /** OAuth 2.0 token for the current user. */
  @Key("oauth_token")
  private String oauthToken;

  /** Returns response with indentations and line breaks. */
  @Key
  private Boolean prettyPrint;

  /** Available to use for quota purposes for server-side applications. */
  @Key
  private String quotaUser;

  /** IP address of the site where the request originates. */
  @Key
  private String userIp;

  /** Data format for the response. */
  public String getAlt() {
    return alt;
  }

  /** Data format for the response. */
  public NotifyApiRequest<T> setAlt(String alt) {
    // Setters return this so calls can be chained before execute().
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  public String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public NotifyApiRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  public String getKey() {
    return key;
  }

  /** API key. */
  public NotifyApiRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  public String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public NotifyApiRequest<T> setOauthToken(String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public NotifyApiRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Available to use for quota purposes for server-side applications. */
  public String getQuotaUser() {
    return quotaUser;
  }

  /** Available to use for quota purposes for server-side applications. */
  public NotifyApiRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  public String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates. */
  public NotifyApiRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public final NotifyApi getAbstractGoogleClient() {
    // The cast holds because the constructor accepts only a NotifyApi client.
    return (NotifyApi) super.getAbstractGoogleClient();
  }

  @Override
  public NotifyApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // These overrides narrow the return type so chained calls keep NotifyApiRequest and its
    // setters.
    return (NotifyApiRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public NotifyApiRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (NotifyApiRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public NotifyApiRequest<T> set(String parameterName, Object value) {
    // Sets any query parameter by name, including ones with no field here.
    return (NotifyApiRequest<T>) super.set(parameterName, value);
  }
}
