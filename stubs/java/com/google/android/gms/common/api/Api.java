// Stand-in for Google Play Services' Api (not served here): names a service a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public class Api {
}
