package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

public class Constants {
    /**
     * Action codes are strings, not numbers.
     */
    public static final String ACTION_UPDATE_PROFILE_REGID="200";
    public static final String ACTION_UPDATE_PROFILE_ROUTES="300";
	public static final String ACTION_UPDATE_PROFILE_ALERTS="400";
	/**
	 * Root URL of the app's backend, given to every endpoint client builder.
	 * The system property "backend.root" points it at another server.
	 */
	public static final String ARG_HOST_ADDRESS = System.getProperty("backend.root", "https://backend.example/_ah/api/");
	/**
	 * Root URL of the maps services (Directions and Places autocomplete), set by "maps.root".
	 */
	public static final String MAPS_ROOT = System.getProperty("maps.root", "https://maps.googleapis.com/maps/api/");
	/**
	 * Root URL of the currency rate service, set by "rates.root".
	 */
	public static final String RATES_ROOT = System.getProperty("rates.root", "https://query.yahooapis.com/");
    static final String WEB_CLIENT_ID="YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
}
