/*
 * Fills a place field's suggestions from the Places autocomplete service. doInBackground sends the
 * first argument URL-encoded, reads the whole answer and collects each prediction's "description".
 * onPostExecute wraps the list in a dropdown adapter and sets it on the field.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches place suggestions for the typed text from the Places autocomplete service and sets
 * their descriptions on the field as its suggestions.
 */
public class PlacesTask extends AsyncTask<String, Void, ArrayList<String>> {

    Context ctx;
    CustomAutoCompleteTextView field;

    public PlacesTask(Context aContext, CustomAutoCompleteTextView aField) {
        ctx = aContext;
        field = aField;
    }

    @Override
    protected ArrayList<String> doInBackground(String... place) {
        ArrayList<String> descriptions = new ArrayList<String>();
        HttpURLConnection urlConnection = null;
        try {
            // URLEncoder encodes "South Af" as "South+Af".
            String url = Constants.MAPS_ROOT + "place/autocomplete/json?input=" + URLEncoder.encode(place[0], "utf-8");
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Lines are joined without separators, which JSON parsing does not need.
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            JSONArray predictions = new JSONObject(sb.toString()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                descriptions.add(predictions.getJSONObject(i).getString("description"));
            }
        } catch (Exception e) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // On any failure the list is empty or holds what was read before it, and the field still
        // gets that list as its adapter.
        return descriptions;
    }

    @Override
    protected void onPostExecute(ArrayList<String> descriptions) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, descriptions);
        // A new adapter replaces the old one each time, so old suggestions are dropped.
        field.setAdapter(adapter);
        // The field shows the new list when it has focus and enough text for its threshold.
        adapter.notifyDataSetChanged();
    }
}
