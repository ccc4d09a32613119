package com.dordefen.ex.viewbeans.profileEndpoint;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Preconditions;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;
import com.dordefen.ex.viewbeans.profileEndpoint.model.ProfileCollection;

import java.io.IOException;

/**
 * Service definition for ProfileEndpoint (v1).
 *
 * <p>
 * This service uses {@link ProfileEndpointRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class ProfileEndpoint extends AbstractGoogleJsonClient {

    static {
        // Class loading stops here unless the google-api-client on the classpath is major version
        // 1 with a minor version of at least 15. checkState throws IllegalStateException, which
        // surfaces as an ExceptionInInitializerError on first use of this class. Because the major
        // version must equal 1, a 2.x library is rejected as well.
        Preconditions.checkState(
                GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.22.0 of the profileEndpoint library.", GoogleUtils.VERSION);
    }

    /**
     * The default encoded root URL of the service.
     */
    public static final String DEFAULT_ROOT_URL = "https://profile-api.example/_ah/api/";

    /**
     * The default encoded service path of the service.
     */
    public static final String DEFAULT_SERVICE_PATH = "profileEndpoint/v1/";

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
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer
     * HTTP request initializer or {@code null} for none
     */
    public ProfileEndpoint(HttpTransport transport, JsonFactory jsonFactory,
            HttpRequestInitializer httpRequestInitializer) {
        // Default root URL and service path apply. Use the Builder to change them or to add an
        // application name or request initializer.
        this(new Builder(transport, jsonFactory, httpRequestInitializer));
    }

    /**
     * @param builder builder
     */
    ProfileEndpoint(Builder builder) {
        super(builder);
    }

    /**
     * This override adds nothing beyond the superclass step, which applies the client-wide request
     * initializer if one was set. Every factory method below passes its request through here.
     */
    @Override
    protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        super.initialize(httpClientRequest);
    }

    /**
     * An accessor for creating requests from the ProfileEndpoint collection.
     *
     * <p>The typical use is:</p>
     * <pre>
     *   {@code ProfileEndpoint profileendpoint = new ProfileEndpoint(...);}
     *   {@code ProfileEndpoint.ProfileEndpointOperations.AttachToInviter request = profileendpoint.profileEndpoint().attachToInviter(parameters ...)}
     * </pre>
     *
     * @return the resource collection
     */
    public ProfileEndpointOperations profileEndpoint() {
        // A new operations object is created on each call. It holds no state of its own and builds
        // its requests against this client.
        return new ProfileEndpointOperations();
    }

    /**
     * The "profileEndpoint" collection of methods.
     */
    public class ProfileEndpointOperations {

        /**
         * Create a request for the method "ProfileEndpointOperations.attachToInviter".
         *
         * This request holds the parameters needed by the profileendpoint server.  After setting
         * any optional parameters, call the {@link AttachToInviter#execute()} method to invoke the remote
         * operation.
         *
         * @param inviterEmail
         * @param invitedEmail
         * @param invitedNickName
         * @return the request
         */
        public AttachToInviter attachToInviter(String inviterEmail, String invitedEmail, String invitedNickName) throws IOException {
            // The request is fully constructed, with its required values set, before initialize
            // runs. A registered request initializer can therefore read or overwrite those values.
            // Any IOException it throws reaches the caller here.
            AttachToInviter result = new AttachToInviter(inviterEmail, invitedEmail, invitedNickName);
            initialize(result);
            return result;
        }

        public class AttachToInviter extends ProfileEndpointRequest<Void> {

            private static final String REST_PATH = "attachToInviter/{inviterEmail}/{invitedEmail}/{invitedNickName}";

            /**
             * Create a request for the method "ProfileEndpointOperations.attachToInviter".
             *
             * @param inviterEmail
             * @param invitedEmail
             * @param invitedNickName
             */
            protected AttachToInviter(String inviterEmail, String invitedEmail, String invitedNickName) {
                // POST with no body. Because the response type is Void, no response content is
                // parsed into an object.
                super(ProfileEndpoint.this, "POST", REST_PATH, null, Void.class);
                // The non-null rule is enforced only at construction, and a null argument throws
                // NullPointerException with this message. The setters below accept any value,
                // including null.
                this.inviterEmail = Preconditions.checkNotNull(inviterEmail, "Required parameter inviterEmail must be specified.");
                this.invitedEmail = Preconditions.checkNotNull(invitedEmail, "Required parameter invitedEmail must be specified.");
                this.invitedNickName = Preconditions.checkNotNull(invitedNickName, "Required parameter invitedNickName must be specified.");
            }

            /**
             * The superclass returns this same request, so the cast only narrows the type to keep
             * chained calls on AttachToInviter. The same holds for the other covariant setters in
             * each request class.
             */
            @Override
            public AttachToInviter setAlt(java.lang.String alt) {
                return (AttachToInviter) super.setAlt(alt);
            }

            @Override
            public AttachToInviter setFields(java.lang.String fields) {
                return (AttachToInviter) super.setFields(fields);
            }

            @Override
            public AttachToInviter setKey(java.lang.String key) {
                return (AttachToInviter) super.setKey(key);
            }

            @Override
            public AttachToInviter setOauthToken(java.lang.String oauthToken) {
                return (AttachToInviter) super.setOauthToken(oauthToken);
            }

            @Override
            public AttachToInviter setPrettyPrint(java.lang.Boolean prettyPrint) {
                return (AttachToInviter) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public AttachToInviter setQuotaUser(java.lang.String quotaUser) {
                return (AttachToInviter) super.setQuotaUser(quotaUser);
            }

            @Override
            public AttachToInviter setUserIp(java.lang.String userIp) {
                return (AttachToInviter) super.setUserIp(userIp);
            }

            /**
             * The field name is the wire parameter name. Here it also names the path placeholder
             * it fills.
             */
            @com.google.api.client.util.Key
            private String inviterEmail;

            public String getInviterEmail() {
                return inviterEmail;
            }

            public AttachToInviter setInviterEmail(String inviterEmail) {
                this.inviterEmail = inviterEmail;
                return this;
            }

            @com.google.api.client.util.Key
            private String invitedEmail;

            public String getInvitedEmail() {
                return invitedEmail;
            }

            public AttachToInviter setInvitedEmail(String invitedEmail) {
                this.invitedEmail = invitedEmail;
                return this;
            }

            @com.google.api.client.util.Key
            private String invitedNickName;

            public String getInvitedNickName() {
                return invitedNickName;
            }

            public AttachToInviter setInvitedNickName(String invitedNickName) {
                this.invitedNickName = invitedNickName;
                return this;
            }

            @Override
            public AttachToInviter set(String parameterName, Object value) {
                return (AttachToInviter) super.set(parameterName, value);
            }
        }

    }

    /**
     * Create a request for the method "AddPoints".
     *
     * This request holds the parameters needed by the profileendpoint server.  After setting any
     * optional parameters, call the {@link AddPoints#execute()} method to invoke the remote operation.
     *
     * @param numberOfPoints
     * @param profileEmail
     * @return the request
     */
    public AddPoints addPoints(Integer numberOfPoints, String profileEmail) throws IOException {
        AddPoints result = new AddPoints(numberOfPoints, profileEmail);
        initialize(result);
        return result;
    }

    public class AddPoints extends ProfileEndpointRequest<Profile> {

        /**
         * This template has no placeholders, so numberOfPoints and profileEmail are sent as query
         * parameters. For example, 5 points goes out as numberOfPoints=5.
         */
        private static final String REST_PATH = "addPoints";

        /**
         * Create a request for the method "AddPoints".
         *
         * @param numberOfPoints
         * @param profileEmail
         */
        protected AddPoints(Integer numberOfPoints, String profileEmail) {
            super(ProfileEndpoint.this, "POST", REST_PATH, null, Profile.class);
            this.numberOfPoints = Preconditions.checkNotNull(numberOfPoints, "Required parameter numberOfPoints must be specified.");
            this.profileEmail = Preconditions.checkNotNull(profileEmail, "Required parameter profileEmail must be specified.");
        }

        @Override
        public AddPoints setAlt(java.lang.String alt) {
            return (AddPoints) super.setAlt(alt);
        }

        @Override
        public AddPoints setFields(java.lang.String fields) {
            return (AddPoints) super.setFields(fields);
        }

        @Override
        public AddPoints setKey(java.lang.String key) {
            return (AddPoints) super.setKey(key);
        }

        @Override
        public AddPoints setOauthToken(java.lang.String oauthToken) {
            return (AddPoints) super.setOauthToken(oauthToken);
        }

        @Override
        public AddPoints setPrettyPrint(java.lang.Boolean prettyPrint) {
            return (AddPoints) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public AddPoints setQuotaUser(java.lang.String quotaUser) {
            return (AddPoints) super.setQuotaUser(quotaUser);
        }

        @Override
        public AddPoints setUserIp(java.lang.String userIp) {
            return (AddPoints) super.setUserIp(userIp);
        }

        /**
         * Sent as the numberOfPoints query parameter. It is boxed so that a missing value can be
         * null and left out.
         */
        @com.google.api.client.util.Key
        private Integer numberOfPoints;

        public Integer getNumberOfPoints() {
            return numberOfPoints;
        }

        public AddPoints setNumberOfPoints(Integer numberOfPoints) {
            this.numberOfPoints = numberOfPoints;
            return this;
        }

        @com.google.api.client.util.Key
        private String profileEmail;

        public String getProfileEmail() {
            return profileEmail;
        }

        public AddPoints setProfileEmail(String profileEmail) {
            this.profileEmail = profileEmail;
            return this;
        }

        @Override
        public AddPoints set(String parameterName, Object value) {
            return (AddPoints) super.set(parameterName, value);
        }
    }

    /**
     * Create a request for the method "AlertNotify".
     *
     * This request holds the parameters needed by the profileendpoint server.  After setting any
     * optional parameters, call the {@link AlertNotify#execute()} method to invoke the remote operation.
     *
     * @param msg
     * @param msgtype
     * @return the request
     */
    public AlertNotify alertNotify(String msg, String msgtype) throws IOException {
        AlertNotify result = new AlertNotify(msg, msgtype);
        initialize(result);
        return result;
    }

    public class AlertNotify extends ProfileEndpointRequest<Profile> {

        private static final String REST_PATH = "alertNotify";

        /**
         * Create a request for the method "AlertNotify".
         *
         * @param msg
         * @param msgtype
         */
        protected AlertNotify(String msg, String msgtype) {
            // PUT with no body. msg and msgtype go out as query parameters because the template
            // has no placeholders.
            super(ProfileEndpoint.this, "PUT", REST_PATH, null, Profile.class);
            this.msg = Preconditions.checkNotNull(msg, "Required parameter msg must be specified.");
            this.msgtype = Preconditions.checkNotNull(msgtype, "Required parameter msgtype must be specified.");
        }

        @Override
        public AlertNotify setAlt(java.lang.String alt) {
            return (AlertNotify) super.setAlt(alt);
        }

        @Override
        public AlertNotify setFields(java.lang.String fields) {
            return (AlertNotify) super.setFields(fields);
        }

        @Override
        public AlertNotify setKey(java.lang.String key) {
            return (AlertNotify) super.setKey(key);
        }

        @Override
        public AlertNotify setOauthToken(java.lang.String oauthToken) {
            return (AlertNotify) super.setOauthToken(oauthToken);
        }

        @Override
        public AlertNotify setPrettyPrint(java.lang.Boolean prettyPrint) {
            return (AlertNotify) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public AlertNotify setQuotaUser(java.lang.String quotaUser) {
            return (AlertNotify) super.setQuotaUser(quotaUser);
        }

        @Override
        public AlertNotify setUserIp(java.lang.String userIp) {
            return (AlertNotify) super.setUserIp(userIp);
        }

        @com.google.api.client.util.Key
        private String msg;

        public String getMsg() {
            return msg;
        }

        public AlertNotify setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        @com.google.api.client.util.Key
        private String msgtype;

        public String getMsgtype() {
            return msgtype;
        }

        public AlertNotify setMsgtype(String msgtype) {
            this.msgtype = msgtype;
            return this;
        }

        @Override
        public AlertNotify set(String parameterName, Object value) {
            return (AlertNotify) super.set(parameterName, value);
        }
    }

    /**
     * Create a request for the method "GetProfile".
     *
     * This request holds the parameters needed by the profileendpoint server.  After setting any
     * optional parameters, call the {@link GetProfile#execute()} method to invoke the remote operation.
     *
     * @param mainEmail
     * @return the request
     */
    public GetProfile getProfile(String mainEmail) throws IOException {
        GetProfile result = new GetProfile(mainEmail);
        initialize(result);
        return result;
    }

    public class GetProfile extends ProfileEndpointRequest<Profile> {

        private static final String REST_PATH = "getProfile";

        /**
         * Create a request for the method "GetProfile".
         *
         * @param mainEmail
         */
        protected GetProfile(String mainEmail) {
            // GET with no body. mainEmail is sent as a query parameter.
            super(ProfileEndpoint.this, "GET", REST_PATH, null, Profile.class);
            this.mainEmail = Preconditions.checkNotNull(mainEmail, "Required parameter mainEmail must be specified.");
        }

        /**
         * The superclass keeps the HEAD variants protected. They are made public only on this GET
         * request, where a HEAD of the same URL makes sense.
         */
        @Override
        public com.google.api.client.http.HttpResponse executeUsingHead() throws IOException {
            return super.executeUsingHead();
        }

        @Override
        public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws IOException {
            return super.buildHttpRequestUsingHead();
        }

        @Override
        public GetProfile setAlt(java.lang.String alt) {
            return (GetProfile) super.setAlt(alt);
        }

        @Override
        public GetProfile setFields(java.lang.String fields) {
            return (GetProfile) super.setFields(fields);
        }

        @Override
        public GetProfile setKey(java.lang.String key) {
            return (GetProfile) super.setKey(key);
        }

        @Override
        public GetProfile setOauthToken(java.lang.String oauthToken) {
            return (GetProfile) super.setOauthToken(oauthToken);
        }

        @Override
        public GetProfile setPrettyPrint(java.lang.Boolean prettyPrint) {
            return (GetProfile) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public GetProfile setQuotaUser(java.lang.String quotaUser) {
            return (GetProfile) super.setQuotaUser(quotaUser);
        }

        @Override
        public GetProfile setUserIp(java.lang.String userIp) {
            return (GetProfile) super.setUserIp(userIp);
        }

        @com.google.api.client.util.Key
        private String mainEmail;

        public String getMainEmail() {
            return mainEmail;
        }

        public GetProfile setMainEmail(String mainEmail) {
            this.mainEmail = mainEmail;
            return this;
        }

        @Override
        public GetProfile set(String parameterName, Object value) {
            return (GetProfile) super.set(parameterName, value);
        }
    }

    /**
     * Create a request for the method "InsertProfile".
     *
     * This request holds the parameters needed by the profileendpoint server.  After setting any
     * optional parameters, call the {@link InsertProfile#execute()} method to invoke the remote operation.
     *
     * @param content the {@link com.dordefen.ex.viewbeans.profileEndpoint.model.Profile}
     * @return the request
     */
    public InsertProfile insertProfile(Profile content) throws IOException {
        InsertProfile result = new InsertProfile(content);
        initialize(result);
        return result;
    }

    public class InsertProfile extends ProfileEndpointRequest<Profile> {

        private static final String REST_PATH = "insertProfile";

        /**
         * Create a request for the method "InsertProfile".
         *
         * @param content the {@link com.dordefen.ex.viewbeans.profileEndpoint.model.Profile}
         */
        protected InsertProfile(Profile content) {
            // The Profile is written as the JSON request body with the client's JsonFactory, and
            // the server's reply is parsed back into a Profile.
            super(ProfileEndpoint.this, "POST", REST_PATH, content, Profile.class);
        }

        @Override
        public InsertProfile setAlt(java.lang.String alt) {
            return (InsertProfile) super.setAlt(alt);
        }

        @Override
        public InsertProfile setFields(java.lang.String fields) {
            return (InsertProfile) super.setFields(fields);
        }

        @Override
        public InsertProfile setKey(java.lang.String key) {
            return (InsertProfile) super.setKey(key);
        }

        @Override
        public InsertProfile setOauthToken(java.lang.String oauthToken) {
            return (InsertProfile) super.setOauthToken(oauthToken);
        }

        @Override
        public InsertProfile setPrettyPrint(java.lang.Boolean prettyPrint) {
            return (InsertProfile) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public InsertProfile setQuotaUser(java.lang.String quotaUser) {
            return (InsertProfile) super.setQuotaUser(quotaUser);
        }

        @Override
        public InsertProfile setUserIp(java.lang.String userIp) {
            return (InsertProfile) super.setUserIp(userIp);
        }

        @Override
        public InsertProfile set(String parameterName, Object value) {
            return (InsertProfile) super.set(parameterName, value);
        }
    }

    /**
     * Create a request for the method "ListSubscribedMates".
     *
     * This request holds the parameters needed by the profileendpoint server.  After setting any
     * optional parameters, call the {@link ListSubscribedMates#execute()} method to invoke the remote operation.
     *
     * @param content the {@link com.dordefen.ex.viewbeans.profileEndpoint.model.Profile}
     * @return the request
     */
    public ListSubscribedMates listSubscribedMates(Profile content) throws IOException {
        ListSubscribedMates result = new ListSubscribedMates(content);
        initialize(result);
        return result;
    }

    public class ListSubscribedMates extends ProfileEndpointRequest<ProfileCollection> {

        private static final String REST_PATH = "listSubscribedMates";

        /**
         * Create a request for the method "ListSubscribedMates".
         *
         * @param content the {@link com.dordefen.ex.viewbeans.profileEndpoint.model.Profile}
         */
        protected ListSubscribedMates(Profile content) {
            // The Profile goes in a POST body, but the reply is parsed as a ProfileCollection
            // rather than a single Profile.
            super(ProfileEndpoint.this, "POST", REST_PATH, content, ProfileCollection.class);
        }

        @Override
        public ListSubscribedMates setAlt(java.lang.String alt) {
            return (ListSubscribedMates) super.setAlt(alt);
        }

        @Override
        public ListSubscribedMates setFields(java.lang.String fields) {
            return (ListSubscribedMates) super.setFields(fields);
        }

        @Override
        public ListSubscribedMates setKey(java.lang.String key) {
            return (ListSubscribedMates) super.setKey(key);
        }

        @Override
        public ListSubscribedMates setOauthToken(java.lang.String oauthToken) {
            return (ListSubscribedMates) super.setOauthToken(oauthToken);
        }

        @Override
        public ListSubscribedMates setPrettyPrint(java.lang.Boolean prettyPrint) {
            return (ListSubscribedMates) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public ListSubscribedMates setQuotaUser(java.lang.String quotaUser) {
            return (ListSubscribedMates) super.setQuotaUser(quotaUser);
        }

        @Override
        public ListSubscribedMates setUserIp(java.lang.String userIp) {
            return (ListSubscribedMates) super.setUserIp(userIp);
        }

        @Override
        public ListSubscribedMates set(String parameterName, Object value) {
            return (ListSubscribedMates) super.set(parameterName, value);
        }
    }

    /**
     * Create a request for the method "RequestCode".
     *
     * This request holds the parameters needed by the profileendpoint server.  After setting any
     * optional parameters, call the {@link RequestCode#execute()} method to invoke the remote operation.
     *
     * @param mainEmail
     * @return the request
     */
    public RequestCode requestCode(String mainEmail) throws IOException {
        RequestCode result = new RequestCode(mainEmail);
        initialize(result);
        return result;
    }

    public class RequestCode extends ProfileEndpointRequest<Profile> {

        private static final String REST_PATH = "requestCode";

        /**
         * Create a request for the method "RequestCode".
         *
         * @param mainEmail
         */
        protected RequestCode(String mainEmail) {
            // PUT with no body. mainEmail is sent as a query parameter, and the reply is parsed as
            // a Profile.
            super(ProfileEndpoint.this, "PUT", REST_PATH, null, Profile.class);
            this.mainEmail = Preconditions.checkNotNull(mainEmail, "Required parameter mainEmail must be specified.");
        }

        @Override
        public RequestCode setAlt(java.lang.String alt) {
            return (RequestCode) super.setAlt(alt);
        }

        @Override
        public RequestCode setFields(java.lang.String fields) {
            return (RequestCode) super.setFields(fields);
        }

        @Override
        public RequestCode setKey(java.lang.String key) {
            return (RequestCode) super.setKey(key);
        }

        @Override
        public RequestCode setOauthToken(java.lang.String oauthToken) {
            return (RequestCode) super.setOauthToken(oauthToken);
        }

        @Override
        public RequestCode setPrettyPrint(java.lang.Boolean prettyPrint) {
            return (RequestCode) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public RequestCode setQuotaUser(java.lang.String quotaUser) {
            return (RequestCode) super.setQuotaUser(quotaUser);
        }

        @Override
        public RequestCode setUserIp(java.lang.String userIp) {
            return (RequestCode) super.setUserIp(userIp);
        }

        @com.google.api.client.util.Key
        private String mainEmail;

        public String getMainEmail() {
            return mainEmail;
        }

        public RequestCode setMainEmail(String mainEmail) {
            this.mainEmail = mainEmail;
            return this;
        }

        @Override
        public RequestCode set(String parameterName, Object value) {
            return (RequestCode) super.set(parameterName, value);
        }
    }

    /**
     * Create a request for the method "UpdateProfile".
     *
     * This request holds the parameters needed by the profileendpoint server.  After setting any
     * optional parameters, call the {@link UpdateProfile#execute()} method to invoke the remote operation.
     *
     * @param action
     * @param content the {@link com.dordefen.ex.viewbeans.profileEndpoint.model.Profile}
     * @return the request
     */
    public UpdateProfile updateProfile(String action, Profile content) throws IOException {
        UpdateProfile result = new UpdateProfile(action, content);
        initialize(result);
        return result;
    }

    public class UpdateProfile extends ProfileEndpointRequest<Profile> {

        private static final String REST_PATH = "updateProfile";

        /**
         * Create a request for the method "UpdateProfile".
         *
         * @param action
         * @param content the {@link com.dordefen.ex.viewbeans.profileEndpoint.model.Profile}
         */
        protected UpdateProfile(String action, Profile content) {
            // The Profile is sent as the JSON body, while action is required and travels as a
            // query parameter. This is the only call here that sends both.
            super(ProfileEndpoint.this, "POST", REST_PATH, content, Profile.class);
            this.action = Preconditions.checkNotNull(action, "Required parameter action must be specified.");
        }

        @Override
        public UpdateProfile setAlt(java.lang.String alt) {
            return (UpdateProfile) super.setAlt(alt);
        }

        @Override
        public UpdateProfile setFields(java.lang.String fields) {
            return (UpdateProfile) super.setFields(fields);
        }

        @Override
        public UpdateProfile setKey(java.lang.String key) {
            return (UpdateProfile) super.setKey(key);
        }

        @Override
        public UpdateProfile setOauthToken(java.lang.String oauthToken) {
            return (UpdateProfile) super.setOauthToken(oauthToken);
        }

        @Override
        public UpdateProfile setPrettyPrint(java.lang.Boolean prettyPrint) {
            return (UpdateProfile) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public UpdateProfile setQuotaUser(java.lang.String quotaUser) {
            return (UpdateProfile) super.setQuotaUser(quotaUser);
        }

        @Override
        public UpdateProfile setUserIp(java.lang.String userIp) {
            return (UpdateProfile) super.setUserIp(userIp);
        }

        @com.google.api.client.util.Key
        private String action;

        public String getAction() {
            return action;
        }

        public UpdateProfile setAction(String action) {
            this.action = action;
            return this;
        }

        @Override
        public UpdateProfile set(String parameterName, Object value) {
            return (UpdateProfile) super.set(parameterName, value);
        }
    }

    /**
     * Builder for {@link ProfileEndpoint}.
     */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {

        /**
         * Returns an instance of a new builder.
         *
         * @param transport HTTP transport
         * @param jsonFactory JSON factory
         * @param httpRequestInitializer HTTP request initializer or {@code null} for none
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                HttpRequestInitializer httpRequestInitializer) {
            // The final false turns off the legacy data wrapper, so request and response JSON are
            // sent and parsed as is, without an outer "data" object. The default root URL and
            // service path are used until setRootUrl or setServicePath replace them.
            super(
                    transport,
                    jsonFactory,
                    DEFAULT_ROOT_URL,
                    DEFAULT_SERVICE_PATH,
                    httpRequestInitializer,
                    false);
        }

        /** Builds a new instance of {@link ProfileEndpoint}. */
        @Override
        public ProfileEndpoint build() {
            // Every setting made on this builder is captured by the new client at this point.
            // Later changes to the builder do not reach it.
            return new ProfileEndpoint(this);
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
        public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
            return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        /**
         * These flags only control client-side checks on request parameters. They do not change
         * what the server requires.
         */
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
         * Set the {@link ProfileEndpointRequestInitializer}.
         */
        public Builder setProfileEndpointRequestInitializer(
                ProfileEndpointRequestInitializer profileendpointRequestInitializer) {
            // This stores into the same slot as setGoogleClientRequestInitializer, so whichever of
            // the two is called last wins.
            return (Builder) super.setGoogleClientRequestInitializer(profileendpointRequestInitializer);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(
                GoogleClientRequestInitializer googleClientRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
        }
    }
}
