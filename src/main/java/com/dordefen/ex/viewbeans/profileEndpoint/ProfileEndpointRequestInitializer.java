package com.dordefen.ex.viewbeans.profileEndpoint;

import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

/**
 * ProfileEndpoint request initializer for setting properties like key and userIp.
 */
public class ProfileEndpointRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

    public ProfileEndpointRequestInitializer() {
        super();
    }
}
