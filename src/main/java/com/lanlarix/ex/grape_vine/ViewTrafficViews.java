/*
 * Shows traffic views reported along a route, for a single city or for the whole world, all driven
 * by the "routeName" intent extra. onCreate first updates a launch counter in shared preferences
 * that can raise a rating prompt, then checks for mobile data or Wi-Fi before starting
 * tViewAsyncGetViewsTask. That task asks the endpoint for views, either by town names or for the
 * world, then on the UI thread keeps only views near the route points and sorts them newest first.
 * showResults then offers a map of the route with incident markers or a picture list backed by
 * CustomListViews, and several paths end by finishing the activity.
 */
package com.lanlarix.ex.grape_vine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.maps.android.PolyUtil;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.Constants;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.CustomListViews;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.DataServiceEnabled;
import com.dordefen.ex.viewbeans.tViewEndpoint.TViewEndpoint;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.CollectionResponseTView;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.RouteStreets;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.TView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ViewTrafficViews extends ControllerActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * List shown once the user picks the picture view, or straight away in world mode; it is
     * looked up only when needed.
     */
    private ListView lv1;
    /**
     * Last list passed to showResults; the dialog button listeners read it later, so it must stay
     * set while the dialog is open.
     */
    private List<TView> routeTViews;
    /**
     * Written by the background task when the request is a world request, and read in showResults
     * to skip the choice dialog.
     */
    private boolean isWorldView = false;
    /**
     * Stays null unless the intent carries a "cityView" extra; the task then sends routeName as
     * the only town.
     */
    private String tViewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_traffic_views);
        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        // Only the presence of the "cityView" extra matters; its value is never read, and
        // routeName is used as both subtitle and city name.
        if (getIntent().hasExtra("cityView")) {
            String route = getIntent().getExtras().getString("routeName");
            tViewType = "cityView";
            bar.setSubtitle(route);
        }
        bar.setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Launch counter for the rating prompt. Trace: a fresh install has count 0 and ratedApp
        // "", so only the else branch runs and stores 1 and "No". Opens two to four raise the
        // count to 4, and the fifth open, seeing "No" and 4, shows the prompt.
        SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        int appOpens = settings.getInt("appOpenCount", 0);
        String isRated = settings.getString("ratedApp", "");
        if (isRated.equals("No") && appOpens == 4) {
            LayoutInflater oopsInflater = LayoutInflater.from(this);
            View promptOopsAlerts = oopsInflater.inflate(R.layout.dialog_box, null);
            TextView alertMsg = (TextView) promptOopsAlerts.findViewById(R.id.alertMessage);
            alertMsg.setText("");
            TextView tm8Header = (TextView) promptOopsAlerts.findViewById(R.id.tm8Header);
            tm8Header.setText(getString(R.string.ask_for_rate_header));
            tm8Header.setTextColor(Color.parseColor("#3b5998"));
            tm8Header.setTextSize(18);
            TextView oMsg = (TextView) promptOopsAlerts.findViewById(R.id.oopsMessage);
            oMsg.setText(getString(R.string.ask_for_rate_header));
            oMsg.setVisibility(View.GONE);
            alertMsg.setText(getString(R.string.ask_for_rate));
            AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(this);
            _alertDialogAlerts.setView(promptOopsAlerts);
            _alertDialogAlerts
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.continue_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Storing "Yes" with count 4 makes both branches above false
                                    // on every later open, so the prompt never returns.
                                    editor.putString("ratedApp", "Yes");
                                    editor.putInt("appOpenCount", 4);
                                    editor.apply();
                                    // Sends the user to the app's store listing through a market
                                    // URI; with no handler for it, startActivity would throw here.
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.lanlarix.ex.grape_vine"));
                                    startActivity(goToMarket);

                                }
                            })
                    .setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Resetting to 0 with "No" restarts the climb, so the prompt comes
                            // back on the fifth open after this one.
                            editor.putString("ratedApp", "No");
                            editor.putInt("appOpenCount", 0);
                            editor.apply();
                        }
                    })
                    .setNeutralButton(getString(R.string.never_ask), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Same stored state as the continue button, without opening the store,
                            // so the prompt stops for good.
                            editor.putString("ratedApp", "Yes");
                            editor.putInt("appOpenCount", 4);
                            editor.apply();

                        }
                    });
            AlertDialog alertDialogAlerts = _alertDialogAlerts.create();
            alertDialogAlerts.show();
        } else if (appOpens < 4) {
            appOpens++;
            editor.putInt("appOpenCount", appOpens);
            editor.putString("ratedApp", "No");
            editor.apply();
        }

        DataServiceEnabled mDataConnect = new DataServiceEnabled(ViewTrafficViews.this);

        // CheckDataEnabled false means mobile data is off, so Wi-Fi is the only path left; without
        // either the user is sent to settings or the activity closes.
        if (!mDataConnect.CheckDataEnabled()) {
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wifi.isWifiEnabled()) {
                tViewAsyncGetViewsTask getTViews = new tViewAsyncGetViewsTask(
                        this);
                getTViews.execute();
            } else {
                AlertDialog.Builder dialogBx = new AlertDialog.Builder(
                        ViewTrafficViews.this);
                dialogBx.setMessage(getString(R.string.mobile_data_disabled));
                dialogBx.setTitle(getString(R.string.no_data_connection));
                dialogBx.setPositiveButton(getResources().getString(R.string.settings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Both buttons finish the activity, because nothing can be shown
                                // without a connection and the fetch was never started.
                                Intent myIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                                startActivity(myIntent);
                                finish();
                            }
                        });

                dialogBx.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                dialogBx.create().show();
            }
        } else {
            tViewAsyncGetViewsTask getTViews = new tViewAsyncGetViewsTask(
                    this);
            getTViews.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackStackChanged() {
    }


    /**
     * Fetches views off the UI thread and hands the collection to onPostExecute; a null result
     * means the request failed and finalResponse holds the reason.
     */
    private class tViewAsyncGetViewsTask extends AsyncTask<Void, Void, CollectionResponseTView> {
        ProgressDialog progress_dialog;
        private TViewEndpoint myApiService = null;
        private String finalResponse = "";
        /**
         * Read when the task is constructed from the activity's intent; onPostExecute later
         * overwrites it with the bracketed point list.
         */
        String pts = getIntent().getStringExtra("routeName");
        private Context context;

        public tViewAsyncGetViewsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog gets a custom progress layout instead of title and message text.
            progress_dialog = ProgressDialog.show(
                    context, null, null);
            progress_dialog.setContentView(R.layout.progressbar);
            progress_dialog.setCancelable(true);
            progress_dialog.setCanceledOnTouchOutside(true);
            progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // After cancel(true), AsyncTask does not call onPostExecute, so the activity
                    // is finished here instead.
                    tViewAsyncGetViewsTask.this.cancel(true);
                    finish();
                    Toast.makeText(context,
                            "Cancelled.",
                            Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        protected CollectionResponseTView doInBackground(Void... params) {
            CollectionResponseTView CResponseTView = null;
            if (myApiService == null) {
                // Only do this once
                TViewEndpoint.Builder builder = new TViewEndpoint.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new AndroidJsonFactory(), null)
                        .setRootUrl(Constants.ARG_HOST_ADDRESS)
                        .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                            @Override
                            public void initialize(
                                    AbstractGoogleClientRequest<?> abstractGoogleClientRequest)
                                    throws IOException {
                                // Applied to each request the client builds, so every call to the
                                // endpoint is sent without gzip compression.
                                abstractGoogleClientRequest
                                        .setDisableGZipContent(true);
                            }
                        });

                myApiService = builder.build();
            }
            // Cleared so the error text reflects only this request.
            finalResponse = "";
            try {
                // A routeName holding the world marker text asks for all views, and no town list
                // is built.
                if (pts.contains("TrafficM8 World")) {
                    isWorldView = true;
                    CResponseTView = myApiService.listWorldTViews().execute();
                } else {
                    List<String> routeTowns = new ArrayList<String>();
                    if(tViewType != null && tViewType.equals("cityView")) {
                        routeTowns.add(pts);
                    } else {
                        // Towns follow the closing bracket and are separated by "|". Example:
                        // "[1.0,2.0|3.0,4.0]Ayr|Troon" gives "Ayr" and "Troon". With no "]",
                        // indexOf returns -1, so the whole string is split as towns.
                        String towns = pts.substring(pts.indexOf("]") + 1, pts.length());
                        StringTokenizer townTokens = new StringTokenizer(towns, "|");
                        while (townTokens.hasMoreElements()) {
                            routeTowns.add(townTokens.nextElement().toString());
                        }
                    }
                    RouteStreets routeStreets = new RouteStreets();
                    routeStreets.setRouteTowns(routeTowns);
                    // The server matches views against the town names carried in RouteStreets.
                    CResponseTView = myApiService.listTViewsByPoints(routeStreets).execute();
                }
            } catch (GoogleJsonResponseException e) {
                e.printStackTrace();
                e.printStackTrace();
                // Server-side errors get a fixed message; returning null sends onPostExecute to
                // its error branch.
                finalResponse = "Technical glitch on server. Please retry.";
            } catch (Exception e) {
                e.printStackTrace();
                finalResponse = e.getMessage();
                // A message naming a Java class and holding a ":" is cut to start at its first
                // ":", so the class prefix is not shown.
                if (finalResponse != null && finalResponse.contains("java") && finalResponse.contains(":")) {
                    // Example: "java.net.SocketTimeoutException: Read timed out" becomes ": Read
                    // timed out", which onPostExecute still matches as a connection problem.
                    finalResponse = finalResponse.substring(
                            finalResponse.indexOf(":"),
                            finalResponse.length());
                }
                // A null message, or one containing "NullPointer", is replaced by the generic
                // retry text. Other messages are kept as they are.
                if (finalResponse != null && !finalResponse.contains("NullPointer")) {
                } else {
                    finalResponse = "Technical glitch on server. Please retry.";
                }
            }
            return CResponseTView;
        }

        @Override
        protected void onPostExecute(final CollectionResponseTView result) {
            // There are three outcomes: items found, a response with no items, or a failed request
            // (null).
            if (result != null) {
                if (result.getItems() != null) {
                    List<TView> retViews = new ArrayList<TView>();
                    List<LatLng> routePoints = new ArrayList<LatLng>();
                    // A bracketed part means the request came from a route, so the text between
                    // "[" and "]" is parsed into points and the views are filtered against them.
                    if(pts.contains("[")) {
                        pts =  pts.substring(pts.indexOf("[") + 1, pts.indexOf("]"));
                        StringTokenizer pointTokens = new StringTokenizer(pts, "|");
                        while (pointTokens.hasMoreElements()) {
                            String routePt = pointTokens.nextElement().toString();
                            // Each token is "lat,lng" split at its first comma. For example
                            // "51.5,-0.12" becomes LatLng(51.5, -0.12). A token without a comma
                            // makes indexOf return -1 and substring throw.
                            routePoints.add(new LatLng(Double.parseDouble(routePt.substring(0, routePt.indexOf(","))), Double.parseDouble(routePt.substring(routePt.indexOf(",") + 1, routePt.length()))));
                        }
                        Iterator<TView> tViewIterator = result.getItems().iterator();
                        while (tViewIterator.hasNext()) {
                            TView tView = tViewIterator.next();
                            // A view is kept only if its geo point lies within 100 metres of the
                            // route polyline, measured along geodesic segments.
                            if(PolyUtil.isLocationOnPath(new LatLng(tView.getTvGeoPoint().getLatitude(), tView.getTvGeoPoint().getLongitude()), routePoints, true, 100.0)) {
                                retViews.add(tView);
                            }
                        }
                    } else {
                        // With no bracketed route there is nothing to filter against, so every
                        // returned view is kept and routePoints stays empty.
                        retViews = result.getItems();
                    }

                    if (retViews.size() > 0) {
                        // convert string to date to sort
                        final DateFormat sdf = new SimpleDateFormat(
                                "dd MMM HH:mm:ssZ");
                        // The formatter reads the reported time as "day month hour:min:sec zone"
                        // in the device's default time zone.
                        sdf.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                        // Comparing o2 against o1 sorts the latest report first; a time that fails
                        // to parse makes that pair compare as equal.
                        Collections.sort(retViews, new Comparator<TView>() {

                            // sort the views based on reported time
                            @Override
                            public int compare(TView o1, TView o2) {
                                int i = 0;
                                try {
                                    i = sdf
                                            .parse(o2.getReportedTime())
                                            .compareTo(
                                                    sdf.parse(o1
                                                            .getReportedTime()));
                                } catch (Exception e) {
                                }
                                return i;
                            }
                        });

                        showResults(retViews, routePoints);

                    } else {
                        // With an empty list, showResults opens the map showing only the route
                        // line; the toast then explains the empty result and the activity closes.
                        showResults(retViews, routePoints);
                        Toast.makeText(
                                context,
                                getString(R.string.no_traffic_in_the_last),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // The response came back without items, so only the route is parsed, in the
                    // same way as above, to still show the route on a map.
                    List<TView> retViews = new ArrayList<TView>();
                    List<LatLng> routePoints = new ArrayList<LatLng>();
                    if(pts.contains("[")) {
                        pts =  pts.substring(pts.indexOf("[") + 1, pts.indexOf("]"));
                        StringTokenizer pointTokens = new StringTokenizer(pts, "|");
                        while (pointTokens.hasMoreElements()) {
                            String routePt = pointTokens.nextElement().toString();
                            routePoints.add(new LatLng(Double.parseDouble(routePt.substring(0, routePt.indexOf(","))), Double.parseDouble(routePt.substring(routePt.indexOf(",") + 1, routePt.length()))));
                        }
                    }
                    // The map is skipped for world or city requests, since they have no route
                    // points to draw.
                    if(routePoints.size() > 0) {
                        showResults(retViews, routePoints);
                    }
                    Toast.makeText(
                            context,
                            getString(R.string.no_traffic_in_the_last), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // These substrings come from the exception message kept in doInBackground and are
                // shown as one connection-problem message; any other text is appended to the
                // generic failure message.
                if (finalResponse.contains("failed to get connection to server")
                        || finalResponse.contains("Read timed out")
                        || finalResponse.contains("failed to connect")
                        || finalResponse.contains("Unable to resolve host")) {
                    Toast.makeText(
                            context,
                            getString(R.string.problem_connecting_to_server),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            context,
                            getString(R.string.could_not_retrieve_trafficview)
                                    + " " + finalResponse,
                            Toast.LENGTH_LONG).show();
                }
                finish();
            }

            // Runs on every outcome except cancellation; dismiss can throw if the activity window
            // is already gone, which is why it is wrapped in a try.
            if (progress_dialog.isShowing()) {
                try {
                    progress_dialog.dismiss();
                } catch (Exception e) {
                } // can't do anything
            }
        }
    }

    /**
     * Three cases are handled: for a route or city with views, a dialog offers map or pictures; in
     * world mode the list is shown at once; with no views, the map opens with just the route line.
     */
    public void showResults(final List<TView> retTViews, List<LatLng> routePoints) {
        routeTViews = retTViews;
        if (routeTViews != null && routeTViews.size() > 0) {
            if (!isWorldView) {
                // Captured for the MAP listener, which runs after this method returns.
                final List<LatLng> routeDraw = routePoints;

                LayoutInflater oopsInflater = LayoutInflater.from(this);
                View promptOopsAlerts = oopsInflater.inflate(R.layout.dialog_box, null);
                TextView alertMsg = (TextView) promptOopsAlerts.findViewById(R.id.alertMessage);
                alertMsg.setText("");
                alertMsg.setTextSize(alertMsg.getTextSize());
                alertMsg.setVisibility(View.GONE);
                TextView tm8Header = (TextView) promptOopsAlerts.findViewById(R.id.tm8Header);
                // Header shows the view count, for example "3 " followed by the localized text.
                tm8Header.setText("" + routeTViews.size() + " " + getString(R.string.trafficview_view_using));
                tm8Header.setTextSize(16);
                TextView oMsg = (TextView) promptOopsAlerts.findViewById(R.id.oopsMessage);
                oMsg.setText("");
                oMsg.setVisibility(View.GONE);
                AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(
                        this);
                _alertDialogBuilder.setView(promptOopsAlerts);

                // Cancelling the dialog leaves the activity open with an empty list.
                _alertDialogBuilder
                        .setCancelable(true)
                        .setNeutralButton("MAP",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(routeTViews != null) {
                                    // Route line drawn 20 pixels wide in blue; it is passed in the
                                    // intent because PolylineOptions is Parcelable.
                                    PolylineOptions lineOptions = new PolylineOptions();
                                    lineOptions.addAll(routeDraw);
                                    lineOptions.width(20);
                                    lineOptions.color(Color.BLUE);
                                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                                    ArrayList<String> incidents = new ArrayList<String>();
                                    // Each view adds one marker position and one text block with
                                    // reporter, time and incident properties, so points and
                                    // incidents stay index-aligned. If a view throws, collection
                                    // stops and the markers gathered so far are still passed on.
                                    try {
                                        for (TView view : routeTViews) {
                                            double lat = view.getTvGeoPoint().getLatitude();
                                            double lng = view.getTvGeoPoint().getLongitude();
                                            LatLng pos = new LatLng(lat, lng);
                                            String incidentDetails = getString(R.string.reported_by) + ' ' + view.getReportedBy() + '\n' + "On " + view.getReportedTime() + "\n";
                                            if(view.getIncidentProperties() != null && view.getIncidentProperties().size() > 0) {
                                                for(int i = 0; i < view.getIncidentProperties().size(); i++) {
                                                    incidentDetails += "\n" + view.getIncidentProperties().get(i);
                                                }
                                            }
                                            points.add(pos);
                                            incidents.add(incidentDetails);
                                        }
                                    } catch (Exception e) {

                                    }
                                    // The map opens only if at least one marker was built; the
                                    // activity finishes either way.
                                    if(points.size() > 0) {
                                        Intent intent = new Intent(ViewTrafficViews.this, RouteMapView.class);
                                        intent.putExtra("trafView", "true");
                                        intent.putExtra("travelPoints", lineOptions);
                                        intent.putExtra("incidentPoints", points);
                                        intent.putExtra("incidentDetails", incidents);
                                        startActivity(intent);
                                    }
                                }
                                finish();
                                dialog.dismiss();

                            }
                        })
                        .setPositiveButton(getString(R.string.detail_pics),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // The list is filled only when the user picks pictures,
                                        // using the routeTViews field rather than the method
                                        // parameter.
                                        lv1 = (ListView) findViewById(R.id.custom_list_singlescroll);
                                        lv1.setVerticalScrollBarEnabled(false);
                                        lv1.setAdapter(new CustomListViews(ViewTrafficViews.this,  routeTViews));
                                    }
                                });

                AlertDialog alertDg = _alertDialogBuilder.create();
                alertDg.show();
            } else {
                // World results are too spread out to draw along a route, so the list is shown
                // without asking.
                lv1 = (ListView) findViewById(R.id.custom_list_singlescroll);
                lv1.setVerticalScrollBarEnabled(false);
                lv1.setAdapter(new CustomListViews(ViewTrafficViews.this, routeTViews));
            }
        } else {
            // No views: the map gets only the route points, without the "trafView" flag or
            // incident extras, and this activity is not finished here.
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(routePoints);
            Intent intent = new Intent(this, RouteMapView.class);
            intent.putExtra("travelPoints", lineOptions);
            startActivity(intent);
        }
    }
}
