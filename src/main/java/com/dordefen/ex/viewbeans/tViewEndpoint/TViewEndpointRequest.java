package com.dordefen.ex.viewbeans.tViewEndpoint;

/**
 * TViewEndpoint request.
 *
 * @param <T> the type of response object
 */
public abstract class TViewEndpointRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param abstractGoogleClient the google client
   * @param requestMethod request method
   * @param uriTemplate URI template for the path relative to the base URL. If it starts with a "/"
   *        the base path from the base URL will be stripped out. The URI template can also be a
   *        full URL. URI template expansion is done using {@link
   *        com.google.api.client.http.UriTemplate#expand(String, String, Object, boolean)}
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public TViewEndpointRequest(TViewEndpoint abstractGoogleClient, String requestMethod, String uriTemplate,
      Object content, Class<T> responseClass) {
    // Here uriTemplate is a path relative to the base URL, and a null content means the request
    // has no body.
    super(abstractGoogleClient, requestMethod, uriTemplate, content, responseClass);
  }

  @com.google.api.client.util.Key
  private String alt;

  /**
   * Selector specifying which fields to include in a partial response.
   */
  @com.google.api.client.util.Key
  private String fields;

  /**
   * API key.
   */
  @com.google.api.client.util.Key
  private String key;

  /** OAuth 2.0 token for the current user. */
  @com.google.api.client.util.Key("oauth_token")
  private String oauthToken;

  /** Returns response with indentations and line breaks. */
  @com.google.api.client.util.Key
  private Boolean prettyPrint;

  /**
   * Available to use for quota purposes for server-side applications. Can be any arbitrary string
   * assigned to a user.
   */
  @com.google.api.client.util.Key
  private String quotaUser;

  /** IP address of the site where the request originates. */
  @com.google.api.client.util.Key
  private String userIp;

  public String getAlt() {
    return alt;
  }

  public TViewEndpointRequest<T> setAlt(String alt) {
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response.
   */
  public String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response.
   */
  public TViewEndpointRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key.
   */
  public String getKey() {
    return key;
  }

  /** API key.
   */
  public TViewEndpointRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user.
   */
  public String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user.
   */
  public TViewEndpointRequest<T> setOauthToken(String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks.
   */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks.
   */
  public TViewEndpointRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Available to use for quota purposes for server-side applications. Can be any arbitrary string
assigned to a user.
   */
  public String getQuotaUser() {
    return quotaUser;
  }

  /** Available to use for quota purposes for server-side applications. Can be any arbitrary string
assigned to a user.
   */
  public TViewEndpointRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates.
   */
  public String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates.
   */
  public TViewEndpointRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  /**
   * Final, and the cast always holds because the only constructor accepts a TViewEndpoint.
   */
  @Override
  public final TViewEndpoint getAbstractGoogleClient() {
    return (TViewEndpoint) super.getAbstractGoogleClient();
  }

  /**
   * Narrows the return type only, so chained calls stay on TViewEndpointRequest. Subclasses narrow
   * set() and the common setters further to their own types.
   */
  @Override
  public TViewEndpointRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (TViewEndpointRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public TViewEndpointRequest<T> setRequestHeaders(com.google.api.client.http.HttpHeaders headers) {
    return (TViewEndpointRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public TViewEndpointRequest<T> set(String parameterName, Object value) {
    return (TViewEndpointRequest<T>) super.set(parameterName, value);
  }
}
