package com.dordefen.ex.viewbeans.tViewEndpoint;

/**
 * TViewEndpoint request initializer for setting properties like key and userIp.
 */
public class TViewEndpointRequestInitializer extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {

  public TViewEndpointRequestInitializer() {
    super();
  }
}
