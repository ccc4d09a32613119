/*
 * Lets a user compose an alert from a header and a detail text, pick an audience with a radio
 * button, and send it through the profile endpoint's alertNotify call on a background task. A
 * click on the floating action button checks both fields, stores the joined message and the
 * audience keyword in activity fields, then starts a profileAsyncTask that reads those fields. The
 * task shows a progress dialog, builds the endpoint client and makes the call off the main thread.
 * It then shows a dialog reporting success or a failure reason and closes the progress dialog.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.lanlarix.ex.grape_vine.R;
import com.dordefen.ex.viewbeans.profileEndpoint.ProfileEndpoint;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;

import java.io.IOException;

public class actv_comms extends AppCompatActivity {

    /**
     * msgType and msg are set on each click and read later by the task, both in its background
     * method and when it reports the result, so they must be assigned before execute is called.
     */
    RadioButton radioTypeButton;
    EditText msgHeader, msgDetail;
    String msgType, msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actv_comms);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgHeader = (EditText) findViewById(R.id.alertHeader);
                msgDetail = (EditText) findViewById(R.id.alertMessageHeader);
                RadioGroup radioTypeGroup = (RadioGroup) findViewById(R.id.radioType);
                // The checked id is looked up as a view to get the label of the chosen audience.
                int selectedId = radioTypeGroup.getCheckedRadioButtonId();
                radioTypeButton = (RadioButton) findViewById(selectedId);
                // Both texts must be non-empty; otherwise only a Snackbar is shown and nothing is
                // sent.
                if ((msgHeader.getText().length() == 0) || (msgDetail.getText().length() == 0))
                    Snackbar.make(view, "All entries are required!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                else {
                    Snackbar.make(view, "Sending to " + radioTypeButton.getText().toString(), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    // The checks run in order and each match overwrites the one before, so a label
                    // containing both "Guests" and "Reg" becomes "registered"; a label matching
                    // none is sent unchanged.
                    msgType = radioTypeButton.getText().toString();
                    if (msgType.contains("Guests")) msgType = "guests";
                    if (msgType.contains("all")) msgType = "all";
                    if (msgType.contains("Reg")) msgType = "registered";
                    // Header and detail are joined with a pipe, e.g. "Storm" and "Roads closed"
                    // give "Storm|Roads closed".
                    msg = msgHeader.getText() + "|" + msgDetail.getText();
                    // A new task is created for every send, since an AsyncTask instance can be
                    // executed only once.
                    profileAsyncTask sendAlert = new profileAsyncTask(actv_comms.this);
                    sendAlert.execute();
                }
            }
        });

    }

    class profileAsyncTask extends AsyncTask<Void, Void, Profile> {
        private ProfileEndpoint profileApiService;
        /**
         * Holds the failure text for onPostExecute; it stays empty when the call succeeds.
         */
        private String finalResponse = "";
        ProgressDialog progress_dialog;
        Profile myProfile;
        private Context context;

        profileAsyncTask(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled by back or by a touch outside, which only hides it and
            // does not stop the request.
            progress_dialog = ProgressDialog.show(this.context, null, null);
            progress_dialog.setContentView(R.layout.progressbar);
            progress_dialog.setCancelable(true);
            progress_dialog.setCanceledOnTouchOutside(true);

        }

        @Override
        protected Profile doInBackground(Void... params) {
            // The client is built on the worker thread with the Android HTTP transport and JSON
            // factory, no credential initializer, and the root URL from Constants.
            if (profileApiService == null) {

                ProfileEndpoint.Builder builder = new ProfileEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(),
                        null)
                         .setRootUrl(Constants.ARG_HOST_ADDRESS)
                        .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                            @Override
                            public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                                // Runs for every request made by this client and turns off gzip
                                // compression of request content.
                                abstractGoogleClientRequest.setDisableGZipContent(true);
                            }
                        });

                profileApiService = builder.build();

            }


            // Cleared before the call so that no earlier reason reaches onPostExecute.
            finalResponse = "";
            try {
                // A null result from this call, or any exception caught below, makes onPostExecute
                // take the failure branch.
                myProfile = profileApiService.alertNotify(msg, msgType).execute();

            } catch (GoogleJsonResponseException ex) {
                // An error response from the server is reported with a generic text rather than
                // its own message.
                myProfile = null;
                ex.printStackTrace();
                finalResponse = "Technical problem on server";

            } catch (Exception e) {
                myProfile = null;
                finalResponse = e.getMessage();
                // Strips a leading exception class name, e.g. "java.net.SocketTimeoutException:
                // Read timed out" becomes ": Read timed out", keeping the colon.
                if (finalResponse != null && finalResponse.contains("java") && finalResponse.contains(":"))
                    finalResponse = finalResponse.substring(finalResponse.indexOf(":"),
                            finalResponse.length());
                // A missing message or a NullPointerException message is replaced with the generic
                // text, so finalResponse is never null when onPostExecute reads it.
                if (finalResponse == null || finalResponse.contains("NullPointer"))
                    finalResponse = "Technical problem on server";
            }
            return myProfile;
        }

        @Override
        protected void onPostExecute(Profile result) {
            // Both branches inflate the same dialog_box layout and differ only in the text set on
            // its alertMessage view.
            if (result == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View promptView = layoutInflater.inflate(R.layout.dialog_box, null);
                TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);
                // Substring matches on known connection error texts select the checklist message;
                // any other reason is appended after "Reason:".
                if (finalResponse.contains("failed to get connection to server") || finalResponse.contains("Read timed out") ||
                        finalResponse.contains("failed to connect") || finalResponse.contains("Unable to resolve host"))
                    alertMessage.setText("Encountered problem connecting to server.\nWhat to check:\n" +
                            "1. Ensure location service is switched on.\n" +
                            "2. Ensure data service is switched on.\n" +
                            "3. Ensure you have a strong network signal.\n\nRestart App.");
                else
                    alertMessage.setText("Problem getting your profile details.\nReason:" + finalResponse);
                AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(context);
                // set dialog_box layout to alertdialog builder
                _alertDialogBuilder.setView(promptView);

                _alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDg = _alertDialogBuilder.create();

                // show it
                alertDg.show();
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View promptView = layoutInflater.inflate(R.layout.dialog_box, null);
                TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);
                // Echoes the audience keyword and the joined message, e.g. "Sent!  :) to guests
                // Message: Storm|Roads closed".
                alertMessage.setText("Sent!  :) to " + msgType + " Message: " + msg);
                AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(context);
                // set dialog_box layout to alertdialog builder
                _alertDialogBuilder.setView(promptView);

                _alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDg = _alertDialogBuilder.create();

                // show it
                alertDg.show();
            }
            // The progress dialog is closed only after the result dialog is shown, and any
            // exception thrown by dismiss is ignored.
            if (progress_dialog.isShowing())
                try {
                    progress_dialog.dismiss();
                } catch (Exception e) {
                }
        }
    }
}
