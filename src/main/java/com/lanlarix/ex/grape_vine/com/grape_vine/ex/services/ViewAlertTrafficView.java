package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.lanlarix.ex.grape_vine.R;
import com.dordefen.ex.viewbeans.tViewEndpoint.TViewEndpoint;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.TView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewAlertTrafficView extends ControllerActivity implements FragmentManager.OnBackStackChangedListener {
    private List<TView> routeTViews = new ArrayList<>();        // List of TrafficView beans
    private String tViewType;
    private ListView lv1;                       //List of Views object linked to the ListView in the layout XML
    private Configuration cfg;
    /*
     * Loads the TrafficView whose ID was passed in the intent and shows it via 'showResults'.
     * The server call runs in an AsyncTask off the UI Thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_traffic_views);   // Set content for this activity based on this XML file

        ActionBar actionBar = getSupportActionBar();            //Get reference to application action bar
        actionBar.setHomeButtonEnabled(true);
        actionBar.setSubtitle("Incident Alert");

        actionBar.setDisplayHomeAsUpEnabled(true);              //Enable the UP / BACK arrow sign so that we can go back to the previous screen
        //Handle when the back arrow is pressed
        this.getSupportFragmentManager().addOnBackStackChangedListener(this);

        cfg = new Configuration.Builder()
                .setAnimDuration(700)
                .setDispalyDuration(3000)
                .setBackgroundColor("#FFEDE021")
                .setTextColor("#000000")
                .setIconBackgroundColor("#000000")
                .setTextPadding(5)
                .setViewHeight(48)
                .setTextLines(6) //You had better specify line num for the textview
                .setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .build();
        //check if mobile data service is running
        DataServiceEnabled checkDataService = new DataServiceEnabled(this);
        if (!checkDataService.CheckDataEnabled()) {
            WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
            if (wifi.isWifiEnabled()) {
                tViewAsyncGetViewsTask getTViews = new tViewAsyncGetViewsTask(this, Long.parseLong(getIntent().getStringExtra("tviewID")));
                getTViews.execute();
            }else{
                AlertDialog.Builder dialogBx = new AlertDialog.Builder(this);
                dialogBx.setMessage("Your mobile data may be switched OFF. Got to Settings to switch mobile data ON.");
                dialogBx.setTitle("No Data Connection");
                dialogBx.setPositiveButton(getResources().getString(R.string.settings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent myIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);      //Open data roaming settings
                                startActivity(myIntent);
                                ViewAlertTrafficView.this.finish();
                            }
                        });
                dialogBx.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ViewAlertTrafficView.this.finish();
                    }
                });
                AlertDialog alertBx = dialogBx.create();
                alertBx.show();
            }
        } else {
            tViewAsyncGetViewsTask getTViews = new tViewAsyncGetViewsTask(this, Long.parseLong(getIntent().getStringExtra("tviewID")));
            getTViews.execute();
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    /* Adds the retrieved traffic view to the list and shows it in the custom listview. */
    public void showResults(TView retTView) {
        routeTViews.add(retTView);
        lv1 = (ListView) findViewById(R.id.custom_list_singlescroll);               //Get reference to list box where the detected events (traffic views) will be displayed
        lv1.setVerticalScrollBarEnabled(false);
        lv1.setAdapter(new CustomListViews(this, routeTViews));
    }

    /*
    * Async class that extends *AsyncTask* in order to make call to appengines asynchronously
    */
    private class tViewAsyncGetViewsTask extends AsyncTask<Void, Void, TView> {
        private String finalResponse = "";
        private TViewEndpoint myApiService = null;
        private Context context;
        private long tViewID;
        ProgressDialog progress_dialog;

        public tViewAsyncGetViewsTask(Context context, long tViewID) {
            this.context = context;
            this.tViewID = tViewID;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         *Show progress bar on the UI Thread before calling async process
         */
        @Override
        protected void onPreExecute() {
            progress_dialog = ProgressDialog.show(context, null, null);       //This is required to show the progress bar. The context here points to the activity that creates the asyn task & context of the UI Thread
            progress_dialog.setContentView(R.layout.progressbar);                 // Sets content in the progress dialog box
            progress_dialog.setCancelable(true);
            progress_dialog.setCanceledOnTouchOutside(true);
            //dismiss async task when the progress_dialog is cancelled
            progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    tViewAsyncGetViewsTask.this.cancel(true);
                    finish();
                    Toast t = Toast.makeText(context, "Cancelled.", Toast.LENGTH_LONG);
                    t.show();
                }
            });
        }

        /*
         * Fetches the TrafficView with the given ID from the TViewEndpoint
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected TView doInBackground(Void... params) {
            if (myApiService == null) {
                /* Build and initialize the TViewEndpoint object' Builder */
                TViewEndpoint.Builder builder = new TViewEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                        .setRootUrl(Constants.ARG_HOST_ADDRESS)
                        .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                            @Override
                            public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                                abstractGoogleClientRequest.setDisableGZipContent(true);
                            }
                        });

                myApiService = builder.build();
            }
            finalResponse = "";
            TView res = null;
            try {
                res = myApiService.getTView(tViewID).execute();
            }catch (GoogleJsonResponseException e) {
                e.printStackTrace();
                finalResponse = "Technical glitch on server. Please retry.";
            } catch (Exception e) {
                finalResponse = e.getCause() != null ? e.getCause().toString() : e.toString();
                if (finalResponse.contains("java") && finalResponse.contains(":"))
                    finalResponse = finalResponse.substring(finalResponse.indexOf(":"), finalResponse.length());
                if (finalResponse == null || finalResponse.contains("NullPointer"))
                    finalResponse = "Technical glitch on server. Please retry.";
                return null;
            }
            return res;
        }


        @Override
        protected void onPostExecute(TView result) {
            if (result != null) {
                 /* Show the retrieved TrafficView on the interface */
                showResults(result);
            } else {
                String alertMessage;
                if(finalResponse.contains("failed to get connection to server") || finalResponse.contains("Read timed out") || finalResponse.contains("failed to connect") || finalResponse.contains("Unable to resolve host"))
                    alertMessage = "Encountered problem connecting to server.\n\nWhat to check:\n1. Ensure location service is switched on.\n2. Ensure data service is switched on.\n3. Ensure you have a strong network signal.\n\nRestart App.";
                else
                    alertMessage = "Could not retrieve TrafficViews.\n\nReason:" + finalResponse;

                Configuration cfg2 = new Configuration.Builder()
                        .setAnimDuration(700)
                        .setDispalyDuration(3000)
                        .setBackgroundColor("#b90104")
                        .setTextColor("#000000")
                        .setIconBackgroundColor("#000000")
                        .setTextPadding(5)
                        .setViewHeight(48)
                        .setTextLines(6) //You had better specify line num for the textview
                        .setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                        .build();
                NiftyNotificationView.build(ViewAlertTrafficView.this, alertMessage, Effects.flip, R.id.dLyout, cfg2)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }
            if (progress_dialog.isShowing()) {
                try {
                    progress_dialog.dismiss();
                } catch (Exception ingnore) {
                    ;
                }
            }
        }
    }
}
