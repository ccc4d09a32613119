/*
 * Collects a city and country, plus a street in report mode, through three autocomplete fields,
 * and hands the composed place on. Every text change in a field starts a PlacesTask for that
 * field's current text to fetch suggestions. Pressing the submit button validates the fields and
 * then takes one of two paths. With the "forReport" extra, it returns "fullAddress" and "city" to
 * the caller via setResult. Without it, it opens ViewTrafficViews for the place if mobile data or
 * Wi-Fi is on, and otherwise shows a dialog that leads to the device settings.
 */
package com.lanlarix.ex.grape_vine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.CustomAutoCompleteTextView;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.DataServiceEnabled;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.PlacesTask;

public class TraffcViewsByCity extends ControllerActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * The touch handler overwrites city, country and streetAddress from the fields on each press,
     * and builds placeToFind from them as "city, country".
     */
    String city = "";
    String country = "";
    String placeToFind = "";
    String streetAddress = "";
    /**
     * The reference is replaced on every text change in any field; earlier tasks are not cancelled
     * by this class and keep running.
     */
    PlacesTask placesTask;
    CustomAutoCompleteTextView cityLocation = null;
    CustomAutoCompleteTextView countryLocation = null;
    CustomAutoCompleteTextView streetLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_dialog_input);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Registers this activity as a back stack listener, but its onBackStackChanged callback is
        // empty.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        final Button submitBtn =(Button)findViewById(R.id.submit_btn);
        streetLocation =(CustomAutoCompleteTextView)findViewById(R.id.trafficStreet);
        cityLocation =(CustomAutoCompleteTextView)findViewById(R.id.trafficCity);
        countryLocation =(CustomAutoCompleteTextView)findViewById(R.id.trafficCountry);
        // With a threshold of 3, a field shows no suggestion dropdown until three characters are
        // typed; the text watchers below change these values once typing starts.
        cityLocation.setThreshold(3);
        countryLocation.setThreshold(3);
        streetLocation.setThreshold(3);
        // The "forReport" extra selects the mode: the caller expects a street-level address back
        // instead of a traffic view being opened.
        if(getIntent().hasExtra("forReport")){
            actionBar.setSubtitle("Location");
        }
        else {
            actionBar.setSubtitle("City/Town TrafficViews");
            // In city view mode the street field is hidden; its text is only read in the
            // "forReport" branch of the submit handler.
            streetLocation.setVisibility(View.GONE);
        }
        streetLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the street text is longer than two characters, the threshold drops to 1,
                // otherwise it is 2; for example "Mai" (3 chars) gives 1 and "Ma" gives 2.
                if(streetLocation.getText().length() > 2)
                    streetLocation.setThreshold(1);
                else
                    streetLocation.setThreshold(2);

                // Each change starts a new PlacesTask bound to this field, passing the whole
                // current text, not just the changed part, as the query.
                placesTask = new PlacesTask(TraffcViewsByCity.this, streetLocation);
                placesTask.execute(new String[]{s.toString()});
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        cityLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The city field uses a cut-off of more than three characters: "Lond" (4) sets the
                // threshold to 1, while "Lon" (3) keeps it at 3.
                if(cityLocation.getText().length() > 3)
                    cityLocation.setThreshold(1);
                else
                    cityLocation.setThreshold(3);

                placesTask = new PlacesTask(TraffcViewsByCity.this,cityLocation);
                placesTask.execute(new String[]{s.toString()});
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        countryLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the city field, so the country threshold is 1 only for text of four
                // or more characters.
                if(countryLocation.getText().length() > 3)
                    countryLocation.setThreshold(1);
                else
                    countryLocation.setThreshold(3);

                placesTask = new PlacesTask(TraffcViewsByCity.this,countryLocation);
                placesTask.execute(new String[]{s.toString()});
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A touch listener is used instead of a click listener, so validation and navigation run
        // on ACTION_DOWN and the pressed look is swapped by hand. Returning true consumes every
        // event, so the button's own touch handling and click callbacks are not run.
        submitBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    submitBtn.setBackgroundResource(R.drawable.button_pressed);
                    city = cityLocation.getText().toString().trim();
                    country = countryLocation.getText().toString().trim();

                    // Both modes require city and country; the street is checked afterwards, only
                    // in report mode.
                    if(city.length()==0 || country.length()==0){
                        // Builds a red notification shown for 3000 ms inside the R.id.dLyout
                        // container; the empty click listener means tapping it does nothing.
                        Configuration cfg =new Configuration.Builder().setAnimDuration(700).setDispalyDuration(3000).
                                setBackgroundColor("#b90104").setTextColor("#FFffff").setIconBackgroundColor("#b90104")
                                .setTextPadding(5).setViewHeight(100).setTextLines(4).setTextGravity(Gravity.CENTER).build();
                        NiftyNotificationView.build(TraffcViewsByCity.this, "All fields are required!\n" +
                                "\n Please supply all fields.", Effects.flip, R.id.dLyout,cfg).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                    else {
                        if (getIntent().hasExtra("forReport")) {
                            streetAddress = streetLocation.getText().toString().trim();
                            if (streetAddress.length() == 0) {
                                Configuration cfg = new Configuration.Builder().setAnimDuration(700).setDispalyDuration(3000).
                                        setBackgroundColor("#b90104").setTextColor("#FFffff").setIconBackgroundColor("#b90104")
                                        .setTextPadding(5).setViewHeight(100).setTextLines(4).setTextGravity(Gravity.CENTER).build();
                                NiftyNotificationView.build(TraffcViewsByCity.this, "All fields are required!\n" +
                                        "\n Please supply all fields.", Effects.flip, R.id.dLyout, cfg).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            } else {
                                // The activity's own launch intent is reused as the result, so
                                // removing the flag here keeps "forReport" out of the returned
                                // extras while the other original extras remain.
                                getIntent().removeExtra("forReport");
                                // The street is cut at its first comma, so a suggestion such as
                                // "12 Main St, Springfield" becomes "12 Main St".
                                if (streetAddress.contains(","))
                                    streetAddress = streetAddress.substring(0, (streetAddress.indexOf(",")));

                                // A city containing a comma is kept up to and including that
                                // comma, so "Lagos, Lagos State" with country "Nigeria" gives
                                // "Lagos, Nigeria"; without a comma ", " is inserted, giving the
                                // same form.
                                if (city.contains(",")) {
                                    city = city.substring(0, (city.indexOf(",") + 1));
                                    placeToFind = city + " " + country;
                                } else {
                                    placeToFind = city + ", " + country;
                                }
                                Intent returnIntent = getIntent();
                                // Continuing the example, fullAddress becomes "12 Main St, Lagos,
                                // Nigeria" and city becomes "Lagos, Nigeria".
                                returnIntent.putExtra("fullAddress", streetAddress+", "+placeToFind);
                                returnIntent.putExtra("city", placeToFind);
                                // RESULT_OK is set before finish() so the caller receives the
                                // returned extras when this activity closes.
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        } else {
                            // Same city/country composition as in report mode, without the street.
                            if (city.contains(",")) {
                                city = city.substring(0, (city.indexOf(",") + 1));
                                placeToFind = city + " " + country;

                            } else {
                                placeToFind = city + ", " + country;
                            }

                            // If CheckDataEnabled reports no mobile data, Wi-Fi is checked as a
                            // fallback; only when neither is on does the activity stay open and
                            // show the dialog.
                            DataServiceEnabled checkDataService = new DataServiceEnabled(TraffcViewsByCity.this);

                            if(!checkDataService.CheckDataEnabled()){
                                final WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                                if(wifiManager.isWifiEnabled()){
                                    Intent intent = new Intent(TraffcViewsByCity.this, ViewTrafficViews.class);
                                    // The place is trimmed, and cityView is passed as the string
                                    // "true" rather than a boolean.
                                    intent.putExtra("routeName", placeToFind.trim());
                                    intent.putExtra("cityView", "true");
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    AlertDialog.Builder dialogBx = new AlertDialog.Builder(TraffcViewsByCity.this);
                                    dialogBx.setMessage("Your mobile data may be switched OFF. Got to Settings to switch mobile data ON.");
                                    dialogBx.setTitle("No Data Connection");
                                    dialogBx.setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The Settings button opens the data roaming settings
                                            // screen; this activity stays open, so the user can
                                            // press submit again after coming back.
                                            Intent myIntent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                                            startActivity(myIntent);
                                        }

                                    });
                                    // Cancel has an empty handler, so the dialog is only dismissed
                                    // and the entered fields are kept.
                                    dialogBx.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {


                                        }
                                    });
                                    AlertDialog alertBx = dialogBx.create();
                                    alertBx.show();
                                }

                            }
                            else {
                                // Same launch as in the Wi-Fi branch, used when mobile data is
                                // reported enabled.
                                Intent intent = new Intent(TraffcViewsByCity.this, ViewTrafficViews.class);
                                intent.putExtra("routeName", placeToFind.trim());
                                intent.putExtra("cityView", "true");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Restores the default button background when the finger lifts, undoing the
                    // pressed drawable set on ACTION_DOWN.
                    submitBtn.setBackgroundResource(android.R.drawable.btn_default);
                }
                return true;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Treats the action bar home (up) button like the back key instead of navigating to a
            // parent activity.
            case android.R.id.home:
                onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Required by FragmentManager.OnBackStackChangedListener; back stack changes are ignored.
     */
    @Override
    public void onBackStackChanged() {

    }
}
