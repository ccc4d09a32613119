/*
 * Turns a route's list of coordinates into an ordered list of "town, country" names and hands it
 * on to the next screen. A cancelable progress dialog is shown first. In the background the points
 * are thinned to checkpoints at least 5 km apart, each checkpoint is reverse-geocoded through
 * getTown, and towns already seen are dropped. Back on the main thread the names are joined with
 * "|". They are either saved to the "TrafficView" preferences before ProfileSetup opens, or passed
 * to ViewTrafficViews as a route name, depending on whether calledFrom is null.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.lanlarix.ex.grape_vine.ProfileSetup;
import com.lanlarix.ex.grape_vine.R;
import com.lanlarix.ex.grape_vine.ViewTrafficViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/****************************************************************************************
 ************************ Class to retrieve the towns along a route *********************
 ****************************************************************************************/

public class GetRouteTowns extends AsyncTask<String, Void, ArrayList<String>> {

    Context ctx;
    /**
     * Route coordinates in travel order. They must hold at least one point: doInBackground reads
     * the first and last entries outside any try, so an empty list throws.
     */
    ArrayList<LatLng> townPoints = new ArrayList<>();
    ProgressDialog progress_dialog;
    /**
     * Used as the preference key when saving, or wrapped in brackets as a route-name prefix when
     * opening ViewTrafficViews.
     */
    String keyTowns;
    /**
     * Only its nullness matters: non-null means save and open ProfileSetup, null means open
     * ViewTrafficViews.
     */
    String calledFrom;

    public GetRouteTowns(Context ctx, ArrayList<LatLng> townPoints, String keyTowns, String calledFrom) {
        this.townPoints = townPoints;
        this.ctx = ctx;
        this.keyTowns = keyTowns;
        this.calledFrom = calledFrom;
    }

    @Override
    protected void onPreExecute() {
        this.progress_dialog = ProgressDialog.show(ctx, "setup", "creating");
        progress_dialog.setContentView(R.layout.progressbar);
        progress_dialog.setCancelable(true);
        progress_dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected ArrayList<String> doInBackground(String... url) {
        ArrayList<LatLng> checkPoints = new ArrayList<>();
        ArrayList<String> townList = new ArrayList<>();
        //Extract points that are at least 5km apart
        int counter = 0;
        // The first point is always a checkpoint and is the reference that later points are
        // measured from.
        LatLng startPoint = townPoints.get(counter);
        checkPoints.add(startPoint);
        int i;
        // Greedy thinning: each point is compared with the last checkpoint, not with its
        // neighbour. For points at 0, 3, 6, 8 and 12 km along a line, 3 is skipped, 6 is kept, 8
        // is only 2 km from 6 and is skipped, and 12 is kept. Index 0 compares the start with
        // itself, gives 0 m and is never re-added.
        for (i = counter; i<townPoints.size(); i++) {
            LatLng comparePoint = townPoints.get(i);
            float distance = distanceBwtnPoints(startPoint.latitude, startPoint.longitude,
                    comparePoint.latitude, comparePoint.longitude);
            if (distance >= 5000) {
                checkPoints.add(comparePoint);
                startPoint = comparePoint;
            }
        }
        //Always add destination point
        LatLng lastPoint = townPoints.get(townPoints.size()-1);
        // The destination may already be a checkpoint, for example 12 km above; the duplicate
        // lookup then yields the same town, which the contains check drops.
        checkPoints.add(lastPoint);
        try {
            for (i = 0; i < checkPoints.size(); i++) {
                String retrievedTown = getTown(checkPoints.get(i));
                // Consecutive checkpoints in the same town collapse into one entry, and first-seen
                // order is kept. A point whose lookup failed adds no town.
                if (retrievedTown != null && !townList.contains(retrievedTown)) {
                    townList.add(retrievedTown);
                }
            }
        } catch (Exception ex) {
        }
        return townList;
    }

    @Override
    protected void onPostExecute(ArrayList<String> townsList) {
        super.onPostExecute(townsList);
        if (townsList != null) {
            String allTowns = "";
            // Joins with "|" and no trailing separator, so ["A, X", "B, X"] becomes "A, X|B, X".
            for (int cty = 0; cty < townsList.size(); cty++) {
                if (cty == 0) {
                    allTowns = townsList.get(cty);
                } else {
                    allTowns = allTowns + "|" + townsList.get(cty);
                }
        }
            //Save towns in shared settings
            if (calledFrom != null) {
                SharedPreferences pref = ctx.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = pref.edit();
                spe.putString(keyTowns, allTowns.trim());
                spe.apply();
                Intent callingUserProfile = new Intent(ctx, ProfileSetup.class);
                ctx.startActivity(callingUserProfile);
            } else {
                Intent viewingTraffic = new Intent(ctx, ViewTrafficViews.class);
                // Produces "[key]A, X|B, X", so the key stays separable from the town list.
                viewingTraffic.putExtra("routeName", "["+keyTowns+"]"+allTowns.trim());
                ctx.startActivity(viewingTraffic);
            }
        }
        // The dialog is dismissed only after the next activity has been started.
        if (progress_dialog.isShowing()) {
            try {
                progress_dialog.dismiss();
            } catch (Exception ex){}
        }

    }

    /**
     * Location.distanceTo gives metres, which is the unit the 5000 threshold above relies on. The
     * provider strings are only labels.
     */
    public float distanceBwtnPoints(double latA, double lngA, double latB, double lngB) {
        Location locationA = new Location("point A");
        locationA.setLatitude(latA);
        locationA.setLongitude(lngA);
        Location locationB = new Location("point B");
        locationB.setLatitude(latB);
        locationB.setLongitude(lngB);
        return locationA.distanceTo(locationB);
    }

    /**
     * Builds "town, country" from the second address line, or the locality when there is none,
     * and the country name. Returns "" when the geocoder gives null and null when the lookup
     * throws.
     */
    private String getTown(LatLng districtPoint){
        String strTown="";
        Geocoder geoDistrict = new Geocoder(ctx, Locale.getDefault());
        try {
            // An empty result list makes get(0) throw, and the catch then returns null, so that
            // point adds no town.
            List<Address> addresses = geoDistrict.getFromLocation(districtPoint.latitude, districtPoint.longitude, 1);
            if (addresses != null) {
                String city = addresses.get(0).getAddressLine(1);//Get town
                if (city == null) {
                    city = addresses.get(0).getLocality();
                }
                String country = addresses.get(0).getCountryName();
                strTown = city+", "+country;
            }
        } catch (Exception e) {
            strTown = null;
        }
        return strTown;
    }

}
