package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's activities. Up (home) goes back wherever a subclass turns it on without
 * handling it.
 */
public class ControllerActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
