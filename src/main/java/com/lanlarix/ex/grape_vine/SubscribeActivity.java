/*
 * Shows whether the signed-in user is subscribed. onCreate reads the stored email from the
 * "TrafficView" preferences and starts GetSubscription. That task shows a progress dialog, asks
 * the backend's getProfile for that email off the main thread, then dismisses the dialog and fills
 * the status and date views. A failed call, a missing profile and an unsubscribed profile each end
 * in a status text; only a subscribed profile with a date also fills the date view.
 */
package com.lanlarix.ex.grape_vine;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.Constants;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.dordefen.ex.viewbeans.profileEndpoint.ProfileEndpoint;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the signed-in user's subscription as the backend holds it (subscribed and
 * subscriptionDate from getProfile), with the subscription options.
 */
public class SubscribeActivity extends ControllerActivity {
    TextView subscriptionStatus, subscriptionDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        subscriptionStatus = (TextView) findViewById(R.id.subscriptionStatus);
        subscriptionDate = (TextView) findViewById(R.id.subscriptionDate);

        SharedPreferences settings = getSharedPreferences("TrafficView", MODE_PRIVATE);
        // The email is null when none was stored and is passed to getProfile as is; any exception
        // that follows is reported as a connection problem.
        new GetSubscription(settings.getString("profileUserEmail", null)).execute();
    }

    /**
     * Fetches the profile in the background; a null result means not found (204) or, with failed set, a failed call.
     */
    private class GetSubscription extends AsyncTask<Void, Void, Profile> {
        private String email;
        private boolean failed;
        ProgressDialog progress_dialog;

        GetSubscription(String email) {
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            // The dialog has no title or message; its content is replaced by the progressbar
            // layout right after it is shown.
            progress_dialog = ProgressDialog.show(SubscribeActivity.this, null, null);
            progress_dialog.setContentView(R.layout.progressbar);
        }

        @Override
        protected Profile doInBackground(Void... params) {
            ProfileEndpoint.Builder builder = new ProfileEndpoint.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                    .setRootUrl(Constants.ARG_HOST_ADDRESS)
                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                        @Override
                        public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                            // Every request from this client is sent with its content not
                            // gzip-compressed.
                            abstractGoogleClientRequest.setDisableGZipContent(true);
                        }
                    });
            try {
                return builder.build().getProfile(email).execute();
            } catch (Exception e) {
                failed = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Profile result) {
            if (progress_dialog.isShowing()) {
                // A failure to dismiss is ignored so the status text is still set.
                try {
                    progress_dialog.dismiss();
                } catch (Exception ignore) {}
            }
            if (failed) {
                subscriptionStatus.setText(getString(R.string.problem_connecting_to_server));
            } else if (result != null && result.getSubscribed() != null && result.getSubscribed() == 1) {
                // This branch runs only when subscribed is non-null and equals 1; the null check
                // comes first because the comparison unboxes the value.
                subscriptionStatus.setText(getString(R.string.subscribed));
                // The date's getValue() is used as epoch milliseconds and printed in the default
                // locale's date style.
                if (result.getSubscriptionDate() != null)
                    subscriptionDate.setText(getString(R.string.subscription_date) + " "
                            + DateFormat.getDateInstance().format(new Date(result.getSubscriptionDate().getValue())));
            } else {
                // Also reached for a null profile or a null subscribed value.
                subscriptionStatus.setText(getString(R.string.not_subscribed));
            }
        }
    }
}
