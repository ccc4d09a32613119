package com.dordefen.ex.viewbeans.profileEndpoint;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Base class for requests towards ProfileEndpoint.
 *
 * @param <T> the type of the response object
 */
@SuppressWarnings("javadoc")
public abstract class ProfileEndpointRequest<T> extends AbstractGoogleJsonClientRequest<T> {

    @Key
    private String alt;

    /** Data format for the response. */
    public String getAlt() {
        return alt;
    }

    public ProfileEndpointRequest<T> setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    @Key
    private String fields;

    /** Selector specifying which fields to include in a partial response. */
    public String getFields() {
        return fields;
    }

    public ProfileEndpointRequest<T> setFields(String fields) {
        this.fields = fields;
        return this;
    }

    @Key
    private String key;

    /** API key. */
    public String getKey() {
        return key;
    }

    public ProfileEndpointRequest<T> setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * The wire name oauth_token differs from the field name. Renaming the field has no effect on
     * the request, but changing the key string does.
     */
    @com.google.api.client.util.Key("oauth_token")
    private String oauthToken;

    /** OAuth 2.0 token for the current user. */
    public String getOauthToken() {
        return oauthToken;
    }

    public ProfileEndpointRequest<T> setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
        return this;
    }

    @Key
    private Boolean prettyPrint;

    /** Returns response with indentations and line breaks. */
    public Boolean getPrettyPrint() {
        return prettyPrint;
    }

    public ProfileEndpointRequest<T> setPrettyPrint(Boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    @Key
    private String quotaUser;

    /** Available to use for quota purposes for server-side applications. */
    public String getQuotaUser() {
        return quotaUser;
    }

    public ProfileEndpointRequest<T> setQuotaUser(String quotaUser) {
        this.quotaUser = quotaUser;
        return this;
    }

    @Key
    private String userIp;

    /** IP address of the site where the request originates. */
    public String getUserIp() {
        return userIp;
    }

    public ProfileEndpointRequest<T> setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

    public ProfileEndpointRequest(ProfileEndpoint client, String method, String uriTemplate, Object content, Class<T> responseClass) {
        super(client, method, uriTemplate, content, responseClass);
    }

    @Override
    public final ProfileEndpoint getAbstractGoogleClient() {
        // The constructor accepts only a ProfileEndpoint, so the client returned by the superclass
        // always has that type.
        return (ProfileEndpoint) super.getAbstractGoogleClient();
    }

    @Override
    public ProfileEndpointRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (ProfileEndpointRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public ProfileEndpointRequest<T> setRequestHeaders(HttpHeaders headers) {
        return (ProfileEndpointRequest<T>) super.setRequestHeaders(headers);
    }

    @Override
    public ProfileEndpointRequest<T> set(String parameterName, Object value) {
        return (ProfileEndpointRequest<T>) super.set(parameterName, value);
    }
}
