/*
 * Reverse-geocodes a given Location off the main thread while a cancelable progress dialog is
 * shown, and delivers the address text to the page that started it. Each constructor keeps one
 * target page and sets the other to null. doInBackground builds "address, city, country" and, on
 * success, a "city, country" text. onPostExecute passes the address to a CheckNewRoutePage, or the
 * location, address and city to a ReportIncidentPage, then clears the reference and closes the
 * dialog.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanlarix.ex.grape_vine.CheckNewRoutePage;
import com.lanlarix.ex.grape_vine.R;
import com.lanlarix.ex.grape_vine.ReportIncidentPage;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/******************************************************************************
****************************** CALL TO GET CURRENT LOCATION **************************************
******************************************************************************/
public class LocationService extends AsyncTask<String, Void, String> {

    private String currLocation = "";
    private String currCity = "";
    ProgressDialog progress;
    /**
     * Used for the dialog, the Geocoder and the toasts, so it must be able to show windows.
     */
    private Context ContextAsync;
    /**
     * These initial instances never survive, because both constructors overwrite both fields.
     */
    private CheckNewRoutePage container = new CheckNewRoutePage();
    private ReportIncidentPage Reportcontainer = new ReportIncidentPage();
    Location location = null;

    public LocationService(Context ctx, Location location, CheckNewRoutePage aContainerFrag) {
        container = aContainerFrag;
        Reportcontainer = null;
        this.ContextAsync = ctx;
        this.location = location;
    }

    public LocationService(Context ctx, Location location, ReportIncidentPage aContainerFrag) {
        Reportcontainer = aContainerFrag;
        container = null;
        this.ContextAsync = ctx;
        this.location = location;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress=ProgressDialog.show(ContextAsync, null, null);
        progress.setContentView(R.layout.progressbar);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(true);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Cancelling with cancel(true) makes AsyncTask skip onPostExecute, so a cancelled
                // lookup delivers no result and leaves the dialog to close through cancellation.
                LocationService.this.cancel(true);
                Toast.makeText(ContextAsync, "Cancelled.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected String doInBackground(String... params) {
        // With a null location nothing is looked up and the field's initial "" is returned.
        if(location != null) {
            double dlat = location.getLatitude();
            double dlong = location.getLongitude();
            Geocoder geocoder = new Geocoder(ContextAsync, Locale.getDefault());
            currLocation = "";
            currCity = "";
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                //Reverse lookup
                if (addresses != null) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getAddressLine(1);
                    String country = addresses.get(0).getCountryName();
                    if (city != null) {
                        currLocation = address + ", " + city + ", " + country;
                        currCity = city + ", " + country;
                        return currLocation;
                    } else {
                        city = addresses.get(0).getLocality();
                        if (city != null) {
                            currLocation = address + ", " + city + ", " + country;
                            currCity = city + ", " + country;
                            return currLocation;
                        }
                    }
                }
            } catch (final SecurityException ex) {
                // a toast can only be shown from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(ContextAsync, "Location Permissions not given to app!\nPlease allocate Location permissions for app to be able to get device location." + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (IOException | IllegalArgumentException ex) {
            } catch (Exception e) {
            }
            // Reached only when no success return happened, e.g. when an empty address list makes
            // get(0) throw. This is why currCity is cleared right after it.
            if (currLocation.length() == 0) {
                currLocation = "Not Provided: Couldn't pick user location";
            }
            currCity = "";
        }
        return currLocation;
    }

    @Override
    protected void onPostExecute(String currLocation) {
        super.onPostExecute(currLocation);
        // Setting each target to null after delivery drops the task's reference to that page.
        if (this.container != null) {
            container.getCurrentLocationResult(currLocation);
            container = null;
        }
        if (this.Reportcontainer != null) {
            Reportcontainer.getCurrentLocationResult(location, currLocation, currCity);
            Reportcontainer = null;
        }
        if (progress.isShowing())
            progress.dismiss();
    }
}
