/*
 * Runs one profile operation against a generated Google API client endpoint off the UI thread,
 * then copies the returned profile into the app's private shared preferences. The operation string
 * picks the call: "requestCode" asks the server for a code for the stored email address, and any
 * other value, including "verifyEmail", is sent as the operation name to the update call along
 * with the profile given to the constructor. onPreExecute shows a spinner only for the code and
 * verify operations. doInBackground makes the network call and stores a readable error in
 * finalResponse. onPostExecute, on the UI thread, writes preferences and shows a banner, or shows
 * an error dialog when no profile came back.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.lanlarix.ex.grape_vine.MainActivity;
import com.lanlarix.ex.grape_vine.R;
import com.dordefen.ex.viewbeans.profileEndpoint.ProfileEndpoint;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;

import java.io.IOException;

/**
 *  Sends a profile operation (request code, verify email or update) to the profile endpoint
 *  and stores the returned profile data in the shared preferences.
 */
public class UpdateProfileAsync extends AsyncTask<Void, Void, Profile> {
    /**
     * The banners are attached to the view with id dLyout inside this activity, so its layout has
     * to contain that view.
     */
    private Activity activity;
    /**
     * Created only for "requestCode" and "verifyEmail" and null for every other operation, which
     * is why onPostExecute checks it for null before dismissing.
     */
    private ProgressDialog progress_dialog;
    /**
     * Built lazily in doInBackground, and an AsyncTask instance can execute only once, so it is
     * built once per task.
     */
    private ProfileEndpoint myApiService = null;
    /**
     * Sent unchanged with every update call; the requestCode path never reads it.
     */
    private Profile newProfile = new Profile();
    /**
     * Used for the spinner, preferences, the error dialog and starting MainActivity; the dialogs
     * need it to be an activity context.
     */
    private Context context;
    /**
     * Written by doInBackground and read by onPostExecute only when the result is null.
     */
    private String finalResponse = "";
    /**
     * "requestCode" and "verifyEmail" get their own handling; any other value is treated as a
     * plain update and passed to the server as the action.
     */
    private String operation;
    /**
     * Set only by the second constructor; when present, a successful verify calls its openApp
     * instead of launching MainActivity.
     */
    private AuthenticatorActivity callingActivity = null;

    /**
     * For callers that need no callback after verification, so callingActivity stays null.
     */
    public UpdateProfileAsync(Activity actv, Context context, Profile userProfile, String op){
        this.context = context;
        this.newProfile = userProfile;
        this.activity = actv;
        operation = op;
    }

    /**
     * Keeps the calling screen so that a successful verification can hand control back to it.
     */
    public UpdateProfileAsync(AuthenticatorActivity callingActivity, Activity actv, Context context, Profile userProfile, String op){
        this.context = context;
        this.newProfile = userProfile;
        this.activity = actv;
        operation = op;
        this.callingActivity = callingActivity;
    }
    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     *Show progress bar on the UI Thread before calling async process
     */
    @Override
    protected void onPreExecute() {
        // For all other operations no spinner is shown and progress_dialog stays null.
        if(operation.equals("requestCode") || operation.equals("verifyEmail")) {
            progress_dialog = ProgressDialog.show(context, null, null);       //This is required to show the progress bar. The context here points to the activity that creates the asyn task & context of the UI Thread
            progress_dialog.setContentView(R.layout.progressbar);                 // Sets content in the progress dialog box
            // No cancel listener is set, so cancelling only hides the dialog: the request keeps
            // running and onPostExecute still fires.
            progress_dialog.setCancelable(true);
            progress_dialog.setCanceledOnTouchOutside(true);
        }
    }

    /*
     * Calls the ProfileEndpoint to request a code or update the profile asynchronously
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Profile doInBackground(Void... params) {
        // Null third argument means no credential initializer, so requests are unauthenticated.
        if(myApiService == null) { // Only do this once
                                /* Build and initialize the ProfileEndpoint object' Builder */
            ProfileEndpoint.Builder builder = new ProfileEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                    .setRootUrl(Constants.ARG_HOST_ADDRESS)
                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                        @Override
                        public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                            // Turns off gzip compression of request content for every call made
                            // through this client.
                            abstractGoogleClientRequest.setDisableGZipContent(true);
                        }
                    });

            myApiService = builder.build();
        }
        // Cleared so that a successful call leaves no stale message behind.
        finalResponse = "";
        Profile res = null;
        try {
            if(operation.equals("requestCode")){
                SharedPreferences settings = context.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);       //Get file with stored data
                // Sends the address stored under "profileUserEmail"; if none is stored, null is
                // passed.
                res = myApiService.requestCode(settings.getString("profileUserEmail",null)).execute();
            }else {
                // The operation string doubles as the server action, for example "verifyEmail" or
                // Constants.ACTION_UPDATE_PROFILE_REGID.
                res = myApiService.updateProfile(operation, newProfile).execute();
            }
        }catch (GoogleJsonResponseException e){
            e.printStackTrace();
            finalResponse = "Technical problem on server";
        } catch (Exception e){
            // Trimming example: "java.net.UnknownHostException: Unable to resolve host" becomes ":
            // Unable to resolve host", because the substring keeps the colon onward and drops the
            // class name.
            finalResponse = e.getMessage();
            if (finalResponse != null) {
                if (finalResponse.contains("java") && finalResponse.contains(":"))
                    finalResponse = finalResponse.substring(finalResponse.indexOf(":"), finalResponse.length());
            }
            // A null message, or one mentioning "Null" such as a null-pointer text, is replaced by
            // the generic server message.
            if (finalResponse == null || finalResponse.contains("Null"))
                finalResponse = "Technical problem on server";
        }
        // Null whenever an exception was caught, which tells onPostExecute to take the error
        // branch.
        return res;
    }

    @Override
    protected void onPostExecute(Profile result) {

        SharedPreferences settings = context.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);       //Get file with stored data
        SharedPreferences.Editor editor = settings.edit();

        // Dismissal errors are swallowed, for example when the dialog's window has already gone.
        if (progress_dialog != null && progress_dialog.isShowing()) {
            try {
                progress_dialog.dismiss();
            }catch(Exception ingnore){}
        }
        // A non-null result means the call succeeded; a null result leads to the error dialog
        // below.
        if(result != null) {
            // Alerts flag 1 stores "Yes". Any other value stores "No" and also clears the stored
            // regId.
            if(result.getAlerts() == 1) {
                editor.putString("receiveAlerts", "Yes");
                editor.apply();
            }else {
                editor.putString("receiveAlerts", "No");
                editor.putString("regId", null);
                editor.apply();
            }
            // A fresh code marks the account unverified and inactive, and the server's activation
            // code is saved as text.
            if (operation.equals("requestCode")) {
                editor.putString("emailVerified", "false");
                editor.putString("proStatus", "NOT ACTIVE");
                editor.putString("activationCode", result.getActivateCode().toString());
                editor.apply();
                Configuration cfg = new Configuration.Builder()
                        .setAnimDuration(700)
                        .setDispalyDuration(3000)
                        .setBackgroundColor("#FFFFF567")
                        .setTextColor("#FF7587FF")
                        .setIconBackgroundColor("#b90104")
                        .setTextPadding(5)
                        .setViewHeight(100)
                        .setTextLines(4) //You had better specify line num for the textview
                        .setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                        .build();
                // The click listener is empty, so tapping the banner does nothing beyond the
                // library's default handling.
                NiftyNotificationView.build(activity, "Verification Code sent to email." + "\n" + "Check Inbox/Spam folder.", Effects.flip, R.id.dLyout, cfg)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            } else {
                if (operation.equals("verifyEmail")) {
                    if (result.getAlerts() == 1)
                        editor.putString("receiveAlerts", "Yes");
                    else
                        editor.putString("receiveAlerts", "No");
                    // Status codes 1 to 4 map to readable labels, for example 3 stores "Under
                    // Monitoring", and any other value stores "Not Set".
                    switch(result.getStatus()){
                        case 1:{
                            editor.putString("proStatus", "Active");
                            break;
                        }
                        case 2:{
                            editor.putString("proStatus", "Pending Validation");
                            break;
                        }
                        case 3:{
                            editor.putString("proStatus", "Under Monitoring");
                            break;
                        }
                        case 4:{
                            editor.putString("proStatus", "BLOCKED");
                            break;
                        }
                        default:{
                            editor.putString("proStatus", "Not Set");
                        }
                    }
                    // Mate counts are stored as list sizes, with 0 when the server sends no list.
                    editor.putLong("proPoints", result.getRunningPointsTotal());
                    if(result.getInvitedMates() != null)
                        editor.putInt("invitedMates", result.getInvitedMates().size());
                    else
                        editor.putInt("invitedMates", 0);
                    if(result.getRegisteredMates() != null)
                        editor.putInt("registeredMates", result.getRegisteredMates().size());
                    else
                        editor.putInt("registeredMates", 0);
                    editor.putString("proColor", result.getLevelColor());
                    editor.apply();
                    Configuration cfg = new Configuration.Builder()
                                        .setAnimDuration(700)
                                        .setDispalyDuration(1500)
                                        .setBackgroundColor("#ffffff")
                                        .setTextColor("#000000")
                                        .setIconBackgroundColor("#b90104")
                                        .setTextPadding(5)
                                        .setViewHeight(100)
                                        .setTextLines(4) //You had better specify line num for the textview
                                        .setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                                        .build();
                    NiftyNotificationView.build(activity, "Email Address Verified", Effects.flip, R.id.dLyout, cfg)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                        }
                                    })
                                        .show();
                    // After verification, the authenticator screen takes over if one was given;
                    // otherwise MainActivity is started fresh.
                    if(callingActivity != null)
                        callingActivity.openApp();
                    else {
                        Intent mainApp = new Intent(context, MainActivity.class);
                        mainApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);  // start the main activity in a fresh task, clearing any existing activities
                        // MainActivity receives the "setupProfile" extra, and regId is cleared
                        // before it starts.
                        mainApp.putExtra("setupProfile", "setupProfile");      //Pass data to activity
                        editor.putString("regId", null);
                        editor.apply();
                        context.startActivity(mainApp);          //start main app
                    }
                } else {
                    Configuration cfg = new Configuration.Builder()
                            .setAnimDuration(700)
                            .setDispalyDuration(1500)
                            .setBackgroundColor("#ffffff")
                            .setTextColor("#000000")
                            .setIconBackgroundColor("#b90104")
                            .setTextPadding(5)
                            .setViewHeight(100)
                            .setTextLines(4) //You had better specify line num for the textview
                            .setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                            .build();
                    NiftyNotificationView.build(activity, "Profile Updated", Effects.flip, R.id.dLyout, cfg)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .show();
                }
            }
        } else{
            // A failed regId update clears the stored regId.
            if(operation.equals(Constants.ACTION_UPDATE_PROFILE_REGID)){
                editor.putString("regId", null);
                editor.apply();
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View promptView = inflater.inflate(R.layout.dialog_box, null);
            final TextView alertMessage = (TextView) promptView.findViewById(R.id.alertMessage);
            // Connection-type failures, such as ": Unable to resolve host" from the trimming
            // above, get a troubleshooting checklist; every other failure shows finalResponse
            // after "Reason:".
            if(finalResponse.contains("failed to get connection to server") || finalResponse.contains("Read timed out") || finalResponse.contains("failed to connect") || finalResponse.contains("Unable to resolve host"))
                alertMessage.setText("Encountered problem connecting to server.\nWhat to check:\n1. Ensure location service is switched on.\n2. Ensure data service is switched on.\n3. Ensure you have a strong network signal.\n\nRestart App.");
            else
                alertMessage.setText("Could not update profile.\nReason:" + finalResponse);
            // Built from context, so an activity context is needed for the dialog window.
            AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(context);
            _alertDialogBuilder.setView(promptView);
            _alertDialogBuilder.setCancelable(true).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDg = _alertDialogBuilder.create();
            alertDg.show();
        }
    }
}
