/*
 * Displays the profile fields stored in the "TrafficView" preferences under fixed labels. They are
 * read once in onCreate, so values saved later show only when the screen is created again.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lanlarix.ex.grape_vine.R;

/**
 * Shows the registered user's profile as login and verification stored it in the "TrafficView"
 * preferences.
 */
public class MyProfileView extends ControllerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_view);

        // Missing keys fall back to defaults: strings show as empty after the label and counts as
        // 0, so with no "proPoints" the points line is the label followed by " 0". The level line
        // shows the "proColor" value.
        SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);

        ((TextView) findViewById(R.id.profileName)).setText(getString(R.string.profile_name) + " " + settings.getString("profileUser", ""));
        ((TextView) findViewById(R.id.profileEmail)).setText(getString(R.string.profile_email) + " " + settings.getString("profileUserEmail", ""));
        ((TextView) findViewById(R.id.profileStatus)).setText(getString(R.string.profile_status) + " " + settings.getString("proStatus", ""));
        ((TextView) findViewById(R.id.profileLevel)).setText(getString(R.string.profile_level) + " " + settings.getString("proColor", ""));
        ((TextView) findViewById(R.id.profilePoints)).setText(getString(R.string.profile_points) + " " + settings.getLong("proPoints", 0));
        ((TextView) findViewById(R.id.profileInvited)).setText(getString(R.string.profile_invited) + " " + settings.getInt("invitedMates", 0));
        ((TextView) findViewById(R.id.profileRegistered)).setText(getString(R.string.profile_registered) + " " + settings.getInt("registeredMates", 0));
        ((TextView) findViewById(R.id.profileAlerts)).setText(getString(R.string.profile_alerts) + " " + settings.getString("receiveAlerts", ""));
    }
}
