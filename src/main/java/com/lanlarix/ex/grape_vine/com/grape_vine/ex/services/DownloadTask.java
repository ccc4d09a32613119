/*
 * Background download of the text at a URL, passed as the first execute argument. The result goes
 * to a ParserTask built from the caller and set-up labels given to the constructor. The call order
 * is fixed by AsyncTask: onPreExecute shows a cancellable progress dialog, doInBackground reads
 * the response, and onPostExecute either starts the parser or shows a failure notice in the
 * activity's dLyout view, then dismisses the dialog.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.lanlarix.ex.grape_vine.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Void, String> {

    String settingUp = "";
    String comingFrom = "";
    ProgressDialog progress_dialog;
    Context ctx;
    Activity activity;

    public DownloadTask(Activity actv, Context aContext, String calledBy, String settingup) {
        ctx = aContext;
        settingUp = settingup;
        comingFrom = calledBy;
        activity = actv;
    }

    @Override
    protected void onPreExecute() {
        // Shows the dialog with no title or message, then replaces its content with the
        // progressbar layout.
        progress_dialog = ProgressDialog.show(ctx, null, null);
        progress_dialog.setContentView(R.layout.progressbar);
        progress_dialog.setCancelable(true);
        progress_dialog.setCanceledOnTouchOutside(true);
        progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Cancelling interrupts the download. AsyncTask then skips onPostExecute, so no
                // parser is started for a cancelled fetch.
                cancel(true);
                Toast.makeText(ctx, "Cancelled.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected String doInBackground(String... url) {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            // Only url[0] is used. Calling execute with no arguments throws here, and the catch
            // below turns that into a null result.
            URL urlX = new URL(url[0]);
            urlConnection = (HttpURLConnection) urlX.openConnection();    // Creating an http connection to communcate with url
            urlConnection.connect();
            iStream = urlConnection.getInputStream(); // Reading data from url
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // readLine drops line terminators, so the lines are joined with nothing between them:
            // "{\n\"a\":1\n}" becomes "{\"a\":1}".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            // a failed fetch gives null, so onPostExecute shows the notice instead of parsing
            data = null;
        } finally {
            try {
                if (iStream != null)
                    iStream.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            } catch (Exception e) {
            }
        }
        return data;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ParserTask parserTask;
        // Only a non-null result reaches the parser. An empty response body is still non-null and
        // is passed on.
        if (result != null) {
            parserTask = new ParserTask(ctx, comingFrom, settingUp);
            parserTask.execute(result);       // Invokes the thread for parsing the JSON data
        } else {
            Configuration cfg = new Configuration.Builder()
                    .setAnimDuration(700)
                    .setDispalyDuration(1500)
                    .setBackgroundColor("#FF038F28")
                    .setTextColor("#FFffff")
                    .setIconBackgroundColor("#b90104")
                    .setTextPadding(5)
                    .setViewHeight(48)
                    .setTextLines(4)
                    .setTextGravity(Gravity.CENTER) //only text Center
                    .build();
            // The notice is attached to the view with id dLyout in the given activity. Its click
            // listener does nothing.
            NiftyNotificationView.build(activity, "Could not retrieve route..", Effects.flip, R.id.dLyout, cfg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        // Dismissal is wrapped in try because the dialog's window may already be gone, for example
        // after the activity has finished.
        if (progress_dialog.isShowing()) {
            try {
                progress_dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

}
