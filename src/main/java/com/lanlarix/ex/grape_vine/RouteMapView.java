/*
 * Draws a travel route on a hybrid Google map from a PolylineOptions passed in the intent extras,
 * with a green marker at its start and a red one at its end. When the "trafView" extra is present
 * it also adds an icon marker and a circle for each incident whose details do not mention "tweet".
 * Every drawn or listed point is gathered in mMarkerPoints, and once the map has loaded, fixZoom
 * fits the camera to all of them. Tapping an incident marker shows its details in a dialog. If
 * Google Play Services is unavailable, only an error dialog is shown.
 */
package com.lanlarix.ex.grape_vine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;

import java.util.ArrayList;
import java.util.List;

public class RouteMapView extends ControllerActivity implements
        GoogleMap.OnMarkerClickListener,
        LocationListener,
        FragmentManager.OnBackStackChangedListener {

    private GoogleMap mMap;
    /**
     * Points the camera fits to; drawMarker also uses its size to choose the start and end marker
     * colours.
     */
    ArrayList<LatLng> mMarkerPoints;
    double mLatitude=0.0;
    /**
     * Last reported location, written only by onLocationChanged.
     */
    double mLongitude=0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_map_view);

        boolean trafView = false;

        final Intent intent = getIntent();

        final Bundle bd = intent.getExtras();

        // Only the presence of the key is checked, not its value.
        if (intent.hasExtra("trafView")) {
            trafView = true;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setSubtitle((String)bd.get("routeName"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Getting Google Play availability status
        int status= GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // Showing status
        if(status!= ConnectionResult.SUCCESS){ // Google Play Services are not available

            // When Play Services is missing, the map is never set up, so mMap and mMarkerPoints
            // stay null.
            int requestCode = 10;
            final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();


        }else { // Google Play Services are available
            mMarkerPoints = new ArrayList<>();
            // Getting reference to the SupportMapFragment of the layout
            SupportMapFragment fm = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapView);

            mMap = fm.getMap();

            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            mMap.clear();
           // The "travelPoints" extra must be a PolylineOptions; if it is missing, no line or
           // start and end markers are drawn.
           PolylineOptions lineOptions = (PolylineOptions) bd.get("travelPoints");

            if (lineOptions != null) {
                // Drawing polyline in the Google Map
                mMap.addPolyline(lineOptions);
                // For points [A, B, C], drawMarker(A) makes the list size 1 (green), drawMarker(C)
                // size 2 (red), then addAll adds A, B and C again, giving five entries; the
                // duplicates do not change the camera bounds.
                if (lineOptions.getPoints().size() > 0) {
                    LatLng startPoint = lineOptions.getPoints().get(0);
                    drawMarker(startPoint);
                    LatLng endPoint = lineOptions.getPoints().get(lineOptions.getPoints().size() - 1);
                    drawMarker(endPoint);
                    mMarkerPoints.addAll(lineOptions.getPoints());
                }
            }

            if (trafView) {


                // The two lists are parallel by index, so the details list must be at least as
                // long as the points list.
                final ArrayList<LatLng> incidentPoints = (ArrayList<LatLng>) bd.get("incidentPoints");
                final ArrayList<String> incidentsDetails = (ArrayList<String>)bd.get("incidentDetails");

                if (incidentPoints.size() > 0) {

                    // The icon is scaled once to 50 by 50 pixels and reused for every incident
                    // marker.
                    int height = 50;
                    int width = 50;
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_trafficm8);
                    Bitmap b = bitmapdraw.getBitmap();
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);


                    int i = 0;
                    for (LatLng incident: incidentPoints) {

                        // The marker listener is only registered when at least one incident
                        // exists, so without incidents tapping the start or end marker opens no
                        // dialog.
                        mMap.setOnMarkerClickListener(this);
                        // Creating MarkerOptions
                        if (!incidentsDetails.get(i).toLowerCase().contains("tweet")) {
                            // The details go into the snippet, which onMarkerClick later reads
                            // back.
                            mMap.addMarker(new MarkerOptions().position(incident).title("TrafficM8 Report").snippet(incidentsDetails.get(i)).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                            drawCircle(incident);
                        }

                        // The index advances for skipped "tweet" entries too, keeping details
                        // aligned with their points.
                        i++;

                    }
                }

                // All incident points, including skipped "tweet" ones, count toward the camera
                // bounds.
                mMarkerPoints.addAll(incidentPoints);
            }


                // The camera fit waits for the map to load because newLatLngBounds needs the map
                // to have its size.
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {

                        fixZoom(mMarkerPoints);
                    }
                });


                mMap.setTrafficEnabled(true);
            }



    }

    /**
     * Returning true consumes the tap, so the map shows neither its own info window nor its
     * default recentring.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        String details = marker.getSnippet();

        LayoutInflater li = LayoutInflater.from(RouteMapView.this);
        View promptView = li.inflate(R.layout.dialog_box, null);


        TextView alertMessage = ((TextView) promptView.findViewById(R.id.alertMessage));
        alertMessage.setText(details);

        TextView msgHeader = ((TextView)promptView.findViewById(R.id.tm8Header));
        msgHeader.setText("TrafficM8 Report");
        msgHeader.setTextSize(16);
        TextView oopsMessage = (TextView)promptView.findViewById(R.id.oopsMessage);
        oopsMessage.setText("");
        oopsMessage.setVisibility(View.GONE);



        // setup alert builder
        AlertDialog.Builder _alertDialogBuilder =
                new AlertDialog.Builder(RouteMapView.this);

        // set dialog message
        _alertDialogBuilder.setView(promptView);
        // make dialog can be cancelled by going back
        _alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });

        // create alert dialog
        AlertDialog alertDg = _alertDialogBuilder.create();

        // show it
        alertDg.show();
        return true;
    }

    /**
     * With two or more points the camera fits their bounds with 15 pixels of padding; with one
     * point, bounds would be a single spot, so it zooms to level 15 on it instead; with none it
     * does nothing.
     */
    private void fixZoom(List<LatLng> points) {


        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        for (LatLng item : points) {
            bc.include(item);
        }


        if (points.size() > 0) {
            if (points.size() > 1) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bc.build(),15));
            }else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0),
                        15));
            }
        }
    }

    /**
     * Marks the area around an incident with a circle of 100 metres radius.
     */
    private void drawCircle(LatLng point) {

        CircleOptions circleOptions = new CircleOptions();

        // Specifying the center of the circle
        circleOptions.center(point);

        // Radius of the circle
        circleOptions.radius(100);

        // Border color of the circle
        circleOptions.strokeColor(Color.BLACK);

        // Fill color of the circle
        circleOptions.fillColor(0x30ff0000);

        // Border width of the circle
        circleOptions.strokeWidth(2);

        // Adding the circle to the GoogleMap
        mMap.addCircle(circleOptions);

    }

    /**
     * The point is added to the list before the colour is chosen, so the first call gives green,
     * the second red, and any later call a default marker.
     */
    private void drawMarker(LatLng point){

        // Adding new item to the ArrayList
        mMarkerPoints.add(point);

        // Creating MarkerOptions
        MarkerOptions options = new MarkerOptions();

        // Setting the position of the marker
        options.position(point);

        /**
         * For the start location, the color of marker is GREEN and
         * for the end location, the color of marker is RED.
         */
        if(mMarkerPoints.size()==1){
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        }else if(mMarkerPoints.size()==2){
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        }

        // Add new marker to the Google Map Android API V2
        mMap.addMarker(options);
    }


    /**
     * Only places a marker while fewer than two points exist; once a route is drawn there are
     * already more, so location updates are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {

        if(mMarkerPoints.size()<2){

            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            LatLng point = new LatLng(mLatitude, mLongitude);

            mMap.moveCamera(CameraUpdateFactory.newLatLng(point));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(12));
            drawMarker(point);

        }

    }


    /**
     * Up behaves like back and returns to the previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackStackChanged() {

    }
}
