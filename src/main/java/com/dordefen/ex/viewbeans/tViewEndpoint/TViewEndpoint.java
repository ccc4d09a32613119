package com.dordefen.ex.viewbeans.tViewEndpoint;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.CollectionResponseTView;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.RouteStreets;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.TView;

/**
 * Service definition for TViewEndpoint (v1).
 *
 * <p>
 * This service uses {@link TViewEndpointRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class TViewEndpoint extends AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads. It throws IllegalStateException unless the google-api-client
    // on the classpath has major version exactly 1 and minor version at least 15. For example,
    // 1.14 fails, while 1.15 and 1.30 pass. 2.0 also fails, because the major version must equal
    // 1.
    Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.22.0 of the tViewEndpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://endpoints.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "tViewEndpoint/v1/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport, which should normally be:
   *        <ul>
   *        <li>Google App Engine:
   *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
   *        <li>Android: {@code newCompatibleTransport} from
   *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
   *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
   *        </li>
   *        </ul>
   * @param jsonFactory JSON factory, which may be:
   *        <ul>
   *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
   *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
   *        <li>Android Honeycomb or higher:
   *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
   *        </ul>
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public TViewEndpoint(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Delegates to a Builder with the default root URL and service path. Use the Builder directly
    // to change those.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  TViewEndpoint(Builder builder) {
    // Reached only from build() and the public constructor.
    super(builder);
  }

  /**
   * Only delegates. The superclass applies the request initializer set on the Builder, if there is
   * one. Every factory method calls this right after constructing its request.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * An accessor for creating requests from the TViewEndpoint collection.
   *
   * @return the resource collection
   */
  public TViewEndpointOperations tViewEndpoint() {
    // Each call returns a new operations object bound to this client. Requests made through it use
    // this client's URLs and initializers.
    return new TViewEndpointOperations();
  }

  /**
   * The "tViewEndpoint" collection of methods.
   */
  public class TViewEndpointOperations {

    /**
     * Create a request for the method "void".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link GetTweets#execute()} method to invoke the remote
     * operation.
     *
     * @return the request
     */
    public GetTweets getTweets() throws java.io.IOException {
      // Initialization has to come after construction and before the return. That way a request
      // initializer from the Builder sees the request first, and any setter the caller chains
      // afterwards overrides what it set. Every factory method below keeps the same order.
      GetTweets result = new GetTweets();
      initialize(result);
      return result;
    }

    /**
     * A GET on the path "void" with no body. The result type is Void, so execute() can only return
     * null, and the call's effect is the HTTP outcome alone.
     */
    public class GetTweets extends TViewEndpointRequest<Void> {

      /**
       * Relative to the base URL, with no leading "/". The request goes to DEFAULT_BASE_URL plus
       * this path unless the Builder changed the root URL or service path.
       */
      private static final String REST_PATH = "void";

      /**
       * Create a request for the method "void".
       *
       * This request holds the parameters needed by the tviewendpoint server.  After setting any
       * optional parameters, call the {@link GetTweets#execute()} method to invoke the remote
       * operation. <p> {@link
       * TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
       * must be called to initialize this instance immediately after invoking the constructor. </p>
       */
      protected GetTweets() {
        super(TViewEndpoint.this, "GET", REST_PATH, null, Void.class);
      }

      /**
       * The inherited HEAD methods are protected, and this override makes them public. Only the
       * GET requests expose them, and a HEAD response carries no body to parse.
       */
      @Override
      public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
        return super.executeUsingHead();
      }

      @Override
      public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
        return super.buildHttpRequestUsingHead();
      }

      /**
       * Each setter override only narrows the return type, so chained calls keep the concrete
       * request type. The cast holds because the superclass setter returns this.
       */
      @Override
      public GetTweets setAlt(java.lang.String alt) {
        return (GetTweets) super.setAlt(alt);
      }

      @Override
      public GetTweets setFields(java.lang.String fields) {
        return (GetTweets) super.setFields(fields);
      }

      @Override
      public GetTweets setKey(java.lang.String key) {
        return (GetTweets) super.setKey(key);
      }

      @Override
      public GetTweets setOauthToken(java.lang.String oauthToken) {
        return (GetTweets) super.setOauthToken(oauthToken);
      }

      @Override
      public GetTweets setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (GetTweets) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public GetTweets setQuotaUser(java.lang.String quotaUser) {
        return (GetTweets) super.setQuotaUser(quotaUser);
      }

      @Override
      public GetTweets setUserIp(java.lang.String userIp) {
        return (GetTweets) super.setUserIp(userIp);
      }

      @Override
      public GetTweets set(String parameterName, Object value) {
        return (GetTweets) super.set(parameterName, value);
      }

    }

  }

  /**
   * Create a request for the method "getTView".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link GetTView#execute()} method to invoke the remote operation.
   *
   * @param tvId
   * @return the request
   */
  public GetTView getTView(java.lang.Long tvId) throws java.io.IOException {
    GetTView result = new GetTView(tvId);
    initialize(result);
    return result;
  }

  public class GetTView extends TViewEndpointRequest<TView> {

    private static final String REST_PATH = "getTView";

    /**
     * Create a request for the method "getTView".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link GetTView#execute()} method to invoke the remote
     * operation. <p> {@link TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param tvId
     */
    protected GetTView(java.lang.Long tvId) {
      super(TViewEndpoint.this, "GET", REST_PATH, null, TView.class);
      // A null tvId fails here with NullPointerException and the given message, before any HTTP
      // call is made.
      this.tvId = com.google.api.client.util.Preconditions.checkNotNull(tvId, "Required parameter tvId must be specified.");
    }

    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetTView setAlt(java.lang.String alt) {
      return (GetTView) super.setAlt(alt);
    }

    @Override
    public GetTView setFields(java.lang.String fields) {
      return (GetTView) super.setFields(fields);
    }

    @Override
    public GetTView setKey(java.lang.String key) {
      return (GetTView) super.setKey(key);
    }

    @Override
    public GetTView setOauthToken(java.lang.String oauthToken) {
      return (GetTView) super.setOauthToken(oauthToken);
    }

    @Override
    public GetTView setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (GetTView) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetTView setQuotaUser(java.lang.String quotaUser) {
      return (GetTView) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetTView setUserIp(java.lang.String userIp) {
      return (GetTView) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private java.lang.Long tvId;

    public java.lang.Long getTvId() {
      return tvId;
    }

    public GetTView setTvId(java.lang.Long tvId) {
      this.tvId = tvId;
      return this;
    }

    @Override
    public GetTView set(String parameterName, Object value) {
      return (GetTView) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "insertTview".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link InsertTview#execute()} method to invoke the remote
   * operation.
   *
   * @param profileId
   * @param content the {@link com.dordefen.ex.viewbeans.tViewEndpoint.model.TView}
   * @return the request
   */
  public InsertTview insertTview(java.lang.String profileId, TView content) throws java.io.IOException {
    InsertTview result = new InsertTview(profileId, content);
    initialize(result);
    return result;
  }

  public class InsertTview extends TViewEndpointRequest<TView> {

    private static final String REST_PATH = "insertTview";

    /**
     * Create a request for the method "insertTview".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link InsertTview#execute()} method to invoke the remote
     * operation. <p> {@link TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param profileId
     * @param content the {@link com.dordefen.ex.viewbeans.tViewEndpoint.model.TView}
     */
    protected InsertTview(java.lang.String profileId, TView content) {
      // The TView is serialized as the JSON request body, while profileId travels as a query
      // parameter.
      super(TViewEndpoint.this, "POST", REST_PATH, content, TView.class);
      this.profileId = com.google.api.client.util.Preconditions.checkNotNull(profileId, "Required parameter profileId must be specified.");
    }

    @Override
    public InsertTview setAlt(java.lang.String alt) {
      return (InsertTview) super.setAlt(alt);
    }

    @Override
    public InsertTview setFields(java.lang.String fields) {
      return (InsertTview) super.setFields(fields);
    }

    @Override
    public InsertTview setKey(java.lang.String key) {
      return (InsertTview) super.setKey(key);
    }

    @Override
    public InsertTview setOauthToken(java.lang.String oauthToken) {
      return (InsertTview) super.setOauthToken(oauthToken);
    }

    @Override
    public InsertTview setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (InsertTview) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public InsertTview setQuotaUser(java.lang.String quotaUser) {
      return (InsertTview) super.setQuotaUser(quotaUser);
    }

    @Override
    public InsertTview setUserIp(java.lang.String userIp) {
      return (InsertTview) super.setUserIp(userIp);
    }

    /**
     * The query parameter name is "profile_Id", not the Java field name. A generic set() call must
     * use "profile_Id" to reach this field; any other spelling is sent as a separate parameter.
     */
    @com.google.api.client.util.Key("profile_Id")
    private java.lang.String profileId;

    public java.lang.String getProfileId() {
      return profileId;
    }

    public InsertTview setProfileId(java.lang.String profileId) {
      this.profileId = profileId;
      return this;
    }

    @Override
    public InsertTview set(String parameterName, Object value) {
      return (InsertTview) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listTViews".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link ListTViews#execute()} method to invoke the remote
   * operation.
   *
   * @return the request
   */
  public ListTViews listTViews() throws java.io.IOException {
    ListTViews result = new ListTViews();
    initialize(result);
    return result;
  }

  public class ListTViews extends TViewEndpointRequest<CollectionResponseTView> {

    private static final String REST_PATH = "listTViews";

    /**
     * Create a request for the method "listTViews".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link ListTViews#execute()} method to invoke the remote
     * operation. <p> {@link TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     */
    protected ListTViews() {
      super(TViewEndpoint.this, "GET", REST_PATH, null, CollectionResponseTView.class);
    }

    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListTViews setAlt(java.lang.String alt) {
      return (ListTViews) super.setAlt(alt);
    }

    @Override
    public ListTViews setFields(java.lang.String fields) {
      return (ListTViews) super.setFields(fields);
    }

    @Override
    public ListTViews setKey(java.lang.String key) {
      return (ListTViews) super.setKey(key);
    }

    @Override
    public ListTViews setOauthToken(java.lang.String oauthToken) {
      return (ListTViews) super.setOauthToken(oauthToken);
    }

    @Override
    public ListTViews setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (ListTViews) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListTViews setQuotaUser(java.lang.String quotaUser) {
      return (ListTViews) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListTViews setUserIp(java.lang.String userIp) {
      return (ListTViews) super.setUserIp(userIp);
    }

    /**
     * When left null, the cursor parameter is omitted from the query string.
     */
    @com.google.api.client.util.Key
    private String cursor;

    public String getCursor() {
      return cursor;
    }

    public ListTViews setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    /**
     * A null limit omits the parameter. No range is enforced on the client side, so any bound
     * comes from the server.
     */
    @com.google.api.client.util.Key
    private Integer limit;

    public Integer getLimit() {
      return limit;
    }

    public ListTViews setLimit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public ListTViews set(String parameterName, Object value) {
      return (ListTViews) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listTViewsByPoints".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link ListTViewsByPoints#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.dordefen.ex.viewbeans.tViewEndpoint.model.RouteStreets}
   * @return the request
   */
  public ListTViewsByPoints listTViewsByPoints(RouteStreets content) throws java.io.IOException {
    ListTViewsByPoints result = new ListTViewsByPoints(content);
    initialize(result);
    return result;
  }

  public class ListTViewsByPoints extends TViewEndpointRequest<CollectionResponseTView> {

    private static final String REST_PATH = "listTViewsByPoints";

    /**
     * Create a request for the method "listTViewsByPoints".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link ListTViewsByPoints#execute()} method to invoke the remote
     * operation. <p> {@link
     * TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link com.dordefen.ex.viewbeans.tViewEndpoint.model.RouteStreets}
     */
    protected ListTViewsByPoints(RouteStreets content) {
      // POST carries the RouteStreets object as the JSON body, even though the call returns a
      // collection like the GET list methods.
      super(TViewEndpoint.this, "POST", REST_PATH, content, CollectionResponseTView.class);
    }

    @Override
    public ListTViewsByPoints setAlt(java.lang.String alt) {
      return (ListTViewsByPoints) super.setAlt(alt);
    }

    @Override
    public ListTViewsByPoints setFields(java.lang.String fields) {
      return (ListTViewsByPoints) super.setFields(fields);
    }

    @Override
    public ListTViewsByPoints setKey(java.lang.String key) {
      return (ListTViewsByPoints) super.setKey(key);
    }

    @Override
    public ListTViewsByPoints setOauthToken(java.lang.String oauthToken) {
      return (ListTViewsByPoints) super.setOauthToken(oauthToken);
    }

    @Override
    public ListTViewsByPoints setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (ListTViewsByPoints) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListTViewsByPoints setQuotaUser(java.lang.String quotaUser) {
      return (ListTViewsByPoints) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListTViewsByPoints setUserIp(java.lang.String userIp) {
      return (ListTViewsByPoints) super.setUserIp(userIp);
    }

    @Override
    public ListTViewsByPoints set(String parameterName, Object value) {
      return (ListTViewsByPoints) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listWorldTViews".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link ListWorldTViews#execute()} method to invoke the remote
   * operation.
   *
   * @return the request
   */
  public ListWorldTViews listWorldTViews() throws java.io.IOException {
    ListWorldTViews result = new ListWorldTViews();
    initialize(result);
    return result;
  }

  public class ListWorldTViews extends TViewEndpointRequest<CollectionResponseTView> {

    private static final String REST_PATH = "listWorldTViews";

    /**
     * Create a request for the method "listWorldTViews".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link ListWorldTViews#execute()} method to invoke the remote
     * operation. <p> {@link
     * TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     */
    protected ListWorldTViews() {
      super(TViewEndpoint.this, "GET", REST_PATH, null, CollectionResponseTView.class);
    }

    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListWorldTViews setAlt(java.lang.String alt) {
      return (ListWorldTViews) super.setAlt(alt);
    }

    @Override
    public ListWorldTViews setFields(java.lang.String fields) {
      return (ListWorldTViews) super.setFields(fields);
    }

    @Override
    public ListWorldTViews setKey(java.lang.String key) {
      return (ListWorldTViews) super.setKey(key);
    }

    @Override
    public ListWorldTViews setOauthToken(java.lang.String oauthToken) {
      return (ListWorldTViews) super.setOauthToken(oauthToken);
    }

    @Override
    public ListWorldTViews setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (ListWorldTViews) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListWorldTViews setQuotaUser(java.lang.String quotaUser) {
      return (ListWorldTViews) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListWorldTViews setUserIp(java.lang.String userIp) {
      return (ListWorldTViews) super.setUserIp(userIp);
    }

    @Override
    public ListWorldTViews set(String parameterName, Object value) {
      return (ListWorldTViews) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "removeByTime".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link RemoveByTime#execute()} method to invoke the remote
   * operation.
   *
   * @return the request
   */
  public RemoveByTime removeByTime() throws java.io.IOException {
    RemoveByTime result = new RemoveByTime();
    initialize(result);
    return result;
  }

  public class RemoveByTime extends TViewEndpointRequest<Void> {

    private static final String REST_PATH = "removeByTime";

    /**
     * Create a request for the method "removeByTime".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link RemoveByTime#execute()} method to invoke the remote
     * operation. <p> {@link TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     */
    protected RemoveByTime() {
      // DELETE with no body and no method-specific parameters. Only the common parameters from
      // TViewEndpointRequest can shape it.
      super(TViewEndpoint.this, "DELETE", REST_PATH, null, Void.class);
    }

    @Override
    public RemoveByTime setAlt(java.lang.String alt) {
      return (RemoveByTime) super.setAlt(alt);
    }

    @Override
    public RemoveByTime setFields(java.lang.String fields) {
      return (RemoveByTime) super.setFields(fields);
    }

    @Override
    public RemoveByTime setKey(java.lang.String key) {
      return (RemoveByTime) super.setKey(key);
    }

    @Override
    public RemoveByTime setOauthToken(java.lang.String oauthToken) {
      return (RemoveByTime) super.setOauthToken(oauthToken);
    }

    @Override
    public RemoveByTime setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (RemoveByTime) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RemoveByTime setQuotaUser(java.lang.String quotaUser) {
      return (RemoveByTime) super.setQuotaUser(quotaUser);
    }

    @Override
    public RemoveByTime setUserIp(java.lang.String userIp) {
      return (RemoveByTime) super.setUserIp(userIp);
    }

    @Override
    public RemoveByTime set(String parameterName, Object value) {
      return (RemoveByTime) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "removeTview".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link RemoveTview#execute()} method to invoke the remote
   * operation.
   *
   * @param tvId
   * @return the request
   */
  public RemoveTview removeTview(java.lang.Long tvId) throws java.io.IOException {
    RemoveTview result = new RemoveTview(tvId);
    initialize(result);
    return result;
  }

  public class RemoveTview extends TViewEndpointRequest<Void> {

    private static final String REST_PATH = "removeTview";

    /**
     * Create a request for the method "removeTview".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link RemoveTview#execute()} method to invoke the remote
     * operation. <p> {@link TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param tvId
     */
    protected RemoveTview(java.lang.Long tvId) {
      // DELETE with no body. The required tvId is sent in the query string, as in GetTView.
      super(TViewEndpoint.this, "DELETE", REST_PATH, null, Void.class);
      this.tvId = com.google.api.client.util.Preconditions.checkNotNull(tvId, "Required parameter tvId must be specified.");
    }

    @Override
    public RemoveTview setAlt(java.lang.String alt) {
      return (RemoveTview) super.setAlt(alt);
    }

    @Override
    public RemoveTview setFields(java.lang.String fields) {
      return (RemoveTview) super.setFields(fields);
    }

    @Override
    public RemoveTview setKey(java.lang.String key) {
      return (RemoveTview) super.setKey(key);
    }

    @Override
    public RemoveTview setOauthToken(java.lang.String oauthToken) {
      return (RemoveTview) super.setOauthToken(oauthToken);
    }

    @Override
    public RemoveTview setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (RemoveTview) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RemoveTview setQuotaUser(java.lang.String quotaUser) {
      return (RemoveTview) super.setQuotaUser(quotaUser);
    }

    @Override
    public RemoveTview setUserIp(java.lang.String userIp) {
      return (RemoveTview) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private java.lang.Long tvId;

    public java.lang.Long getTvId() {
      return tvId;
    }

    public RemoveTview setTvId(java.lang.Long tvId) {
      this.tvId = tvId;
      return this;
    }

    @Override
    public RemoveTview set(String parameterName, Object value) {
      return (RemoveTview) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "updateTView".
   *
   * This request holds the parameters needed by the tviewendpoint server.  After setting any
   * optional parameters, call the {@link UpdateTView#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.dordefen.ex.viewbeans.tViewEndpoint.model.TView}
   * @return the request
   */
  public UpdateTView updateTView(TView content) throws java.io.IOException {
    UpdateTView result = new UpdateTView(content);
    initialize(result);
    return result;
  }

  public class UpdateTView extends TViewEndpointRequest<TView> {

    private static final String REST_PATH = "updateTView";

    /**
     * Create a request for the method "updateTView".
     *
     * This request holds the parameters needed by the tviewendpoint server.  After setting any
     * optional parameters, call the {@link UpdateTView#execute()} method to invoke the remote
     * operation. <p> {@link TViewEndpoint#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link com.dordefen.ex.viewbeans.tViewEndpoint.model.TView}
     */
    protected UpdateTView(TView content) {
      // PUT sends the whole TView as the body, and the response is parsed into a TView.
      super(TViewEndpoint.this, "PUT", REST_PATH, content, TView.class);
    }

    @Override
    public UpdateTView setAlt(java.lang.String alt) {
      return (UpdateTView) super.setAlt(alt);
    }

    @Override
    public UpdateTView setFields(java.lang.String fields) {
      return (UpdateTView) super.setFields(fields);
    }

    @Override
    public UpdateTView setKey(java.lang.String key) {
      return (UpdateTView) super.setKey(key);
    }

    @Override
    public UpdateTView setOauthToken(java.lang.String oauthToken) {
      return (UpdateTView) super.setOauthToken(oauthToken);
    }

    @Override
    public UpdateTView setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (UpdateTView) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public UpdateTView setQuotaUser(java.lang.String quotaUser) {
      return (UpdateTView) super.setQuotaUser(quotaUser);
    }

    @Override
    public UpdateTView setUserIp(java.lang.String userIp) {
      return (UpdateTView) super.setUserIp(userIp);
    }

    @Override
    public UpdateTView set(String parameterName, Object value) {
      return (UpdateTView) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link TViewEndpoint}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport, which should normally be:
     *        <ul>
     *        <li>Google App Engine:
     *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
     *        <li>Android: {@code newCompatibleTransport} from
     *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
     *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
     *        </li>
     *        </ul>
     * @param jsonFactory JSON factory, which may be:
     *        <ul>
     *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
     *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
     *        <li>Android Honeycomb or higher:
     *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
     *        </ul>
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // Every client starts from DEFAULT_ROOT_URL and DEFAULT_SERVICE_PATH, and setRootUrl or
      // setServicePath replace them before build. The final false turns off the legacy "data"
      // response wrapper, so responses are parsed as bare JSON objects.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link TViewEndpoint}. */
    @Override
    public TViewEndpoint build() {
      return new TViewEndpoint(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link TViewEndpointRequestInitializer}.
     */
    public Builder setTViewEndpointRequestInitializer(
        TViewEndpointRequestInitializer tviewendpointRequestInitializer) {
      // Writes the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last wins.
      return (Builder) super.setGoogleClientRequestInitializer(tviewendpointRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
