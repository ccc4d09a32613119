/*
 * Sends a new Profile to the profile endpoint for a SignUpActivity and reports the outcome back to
 * it. The endpoint client is built on first use and kept in a static field shared by all
 * instances. On failure, doInBackground stores an error text in finalResponse, and onPostExecute
 * reads it to choose the dialog message. On success or failure, serverAccountCreated is called and
 * the activity reference is then cleared.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.lanlarix.ex.grape_vine.R;
import com.dordefen.ex.viewbeans.profileEndpoint.ProfileEndpoint;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;

public class EndpointsAsyncTask extends AsyncTask<Void, Void, Profile> {
    /**
     * Static, so the built client outlives each task and is reused by later sign-ups.
     */
    private static ProfileEndpoint myApiService = null;
    private Context context;
    private SignUpActivity callingActivity;
    private Profile newProfile = new Profile();
    Dialog progress_dialog;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask runs these one after
     * the other.
     */
    private String finalResponse="";

    EndpointsAsyncTask(SignUpActivity container, Context context, Profile newProfile) {
        this.context = context;
        this.newProfile = newProfile;
        this.callingActivity = container;
    }

    @Override
    protected void onPreExecute() {
        // Cancelling the dialog cancels the task, so onPostExecute and the activity callback do
        // not run.
        progress_dialog = ProgressDialog.show(context, "New Profile.", "Creating your new profile\n\nPlease wait.....");
        progress_dialog.setCancelable(true);
        progress_dialog.setCanceledOnTouchOutside(true);
        progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
                Toast.makeText(context, "Cancelled.", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected Profile doInBackground(Void... params) {
        Profile newProf = new Profile();
        // The builder gets no request initializer and points at Constants.ARG_HOST_ADDRESS.
        if (myApiService == null) { // Only do this once
            ProfileEndpoint.Builder builder = new ProfileEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                    .setRootUrl(Constants.ARG_HOST_ADDRESS);
            myApiService = builder.build();
        }
        finalResponse="";
        try {
            newProf = myApiService.insertProfile(newProfile).execute();
        } catch (GoogleJsonResponseException ex) {
            ex.printStackTrace();
            newProf = null;
            finalResponse="Technical problem on server";
        } catch (Exception e) {
            finalResponse=e.getMessage();
            // A message mentioning "java" and holding a colon is cut from its first colon on,
            // keeping the colon. A null message, or one containing "NullPointer", becomes the
            // generic text.
            if (finalResponse != null && finalResponse.contains("java") && finalResponse.contains(":")) {
                finalResponse=finalResponse.substring(finalResponse.indexOf(":"),finalResponse.length());
            }
            if (finalResponse==null || finalResponse.contains("NullPointer")){
                finalResponse="Technical problem on server";}
            newProf = null;
        }
        return newProf;
    }
    @Override
    protected void onPostExecute(Profile result) {
        // Success passes the server's returned profile, not the one sent, back to the activity.
        if (result != null) {
            callingActivity.serverAccountCreated(true, result);
            callingActivity = null;
        } else {
            View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_box, null);
            TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);
            // After the trimming above, "java.net.SocketTimeoutException: Read timed out" becomes
            // ": Read timed out". That still matches here, so the user gets the connection
            // checklist rather than the raw text.
            if (finalResponse.contains("failed to get connection to server") || finalResponse.contains("Read timed out") || finalResponse.contains("failed to connect") || finalResponse.contains("Unable to resolve host")) {
                alertMessage.setText("Encountered problem connecting to server.\nWhat to check:\n1. Ensure location service is switched on.\n2. Ensure data service is switched on.\n3. Ensure you have a strong network signal.\n\nRestart App.");
            } else {
                alertMessage.setText("Couldn't create profile.  Reason:\n\n" + finalResponse);
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            // set view for alertDialog
            alertDialogBuilder.setView(promptView);
            alertDialogBuilder
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDg = alertDialogBuilder.create();
            alertDg.show();
            // The activity hears of the failure right after the dialog is shown, without waiting
            // for OK.
            callingActivity.serverAccountCreated(false, null);
            callingActivity = null;
        }
        // The progress dialog closes after the callback; the try guards against a window that is
        // already gone.
        if (progress_dialog.isShowing()) {
            try {
                progress_dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
