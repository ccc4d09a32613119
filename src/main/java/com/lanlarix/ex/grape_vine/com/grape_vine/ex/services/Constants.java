package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

public class Constants {
    /**
     * Action codes are strings, not numbers.
     */
    public static final String ACTION_UPDATE_PROFILE_REGID="200";
    public static final String ACTION_UPDATE_PROFILE_ROUTES="300";
	public static final String ACTION_UPDATE_PROFILE_ALERTS="400";
	/**
	 * Root URL given to the profile endpoint builder in EndpointsAsyncTask.
	 */
	public static final String ARG_HOST_ADDRESS = "https://backend.example/_ah/api/";
    static final String WEB_CLIENT_ID="YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
}
