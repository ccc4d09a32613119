package com.dordefen.ex.viewbeans.notifyApi;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.dordefen.ex.viewbeans.notifyApi.model.Notify;

import java.io.IOException;

/**
 * Service definition for NotifyApi (v1).
 */
@SuppressWarnings("javadoc")
public class NotifyApi extends AbstractGoogleJsonClient {

  static {
    Preconditions.checkState(
        GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.22.0 of the notifyApi library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://backend.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "notifyApi/v1/";

  /**
   * @param builder builder
   */
  NotifyApi(Builder builder) {
    super(builder);
  }

  /**
   * Create a request for the method "update".
   *
   * @param id
   * @param content the {@link com.dordefen.ex.viewbeans.notifyApi.model.Notify}
   * @return the request
   */
  public Update update(String id, Notify content) throws IOException {
    Update result = new Update(id, content);
    initialize(result);
    return result;
  }

  public class Update extends NotifyApiRequest<Notify> {

    private static final String REST_PATH = "notify/{id}";

    /**
     * Create a request for the method "update".
     *
     * @param id
     * @param content the {@link com.dordefen.ex.viewbeans.notifyApi.model.Notify}
     */
    protected Update(String id, Notify content) {
      super(NotifyApi.this, "PUT", REST_PATH, content, Notify.class);
      this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    @Key
    private String id;

    public String getId() {
      return id;
    }

    public Update setId(String id) {
      this.id = id;
      return this;
    }
  }

  /**
   * Builder for {@link NotifyApi}.
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    /**
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link NotifyApi}. */
    @Override
    public NotifyApi build() {
      return new NotifyApi(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
