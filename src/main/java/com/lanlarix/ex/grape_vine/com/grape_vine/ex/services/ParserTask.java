/*
 * Turns a Directions JSON answer into route beans and opens RoutingResult with them.
 * doInBackground reads each entry of "routes": its summary, the first leg's duration and distance
 * texts, and a path built by decoding every step's polyline with decodePoly. onPostExecute shows a
 * connection-problem toast when no route came out; otherwise it passes the list and the two
 * strings given to the constructor on to RoutingResult.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanlarix.ex.grape_vine.R;
import com.lanlarix.ex.grape_vine.RoutingResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses every route of a Directions answer into a RoutesViewBean and lists them in RoutingResult.
 */
public class ParserTask extends AsyncTask<String, Void, ArrayList<RoutesViewBean>> {

    Context ctx;
    /**
     * comingFrom and settingUp are not read here; they travel on to RoutingResult as extras.
     */
    String comingFrom = "";
    String settingUp = "";

    public ParserTask(Context aContext, String calledBy, String settingup) {
        ctx = aContext;
        comingFrom = calledBy;
        settingUp = settingup;
    }

    @Override
    protected ArrayList<RoutesViewBean> doInBackground(String... jsonData) {
        ArrayList<RoutesViewBean> routes = new ArrayList<RoutesViewBean>();
        try {
            // Only the first string passed to execute is parsed.
            JSONArray jRoutes = new JSONObject(jsonData[0]).getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                JSONObject jRoute = jRoutes.getJSONObject(i);
                JSONArray jLegs = jRoute.getJSONArray("legs");
                RoutesViewBean route = new RoutesViewBean();
                route.setRouteName(jRoute.getString("summary"));
                // Time and distance come from the first leg alone, while the path below covers
                // every leg.
                route.setTravelTime(jLegs.getJSONObject(0).getJSONObject("duration").getString("text"));
                route.setTravelDistance(jLegs.getJSONObject(0).getJSONObject("distance").getString("text"));
                // The path is every step's polyline in order, from the start to the destination.
                List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        path.addAll(decodePoly(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points")));
                    }
                }
                route.setRoutePoints(path);
                routes.add(route);
            }
        } catch (Exception e) {
        }
        // A parse error stops the loop, but routes finished before it are still returned, so a bad
        // answer can yield fewer routes or none.
        return routes;
    }

    @Override
    protected void onPostExecute(ArrayList<RoutesViewBean> routes) {
        if (routes.size() == 0) {
            Toast.makeText(ctx, R.string.problem_connecting_to_server, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ctx, RoutingResult.class);
        // The beans go through the intent as parcelables under "AlternativeRoutes".
        intent.putParcelableArrayListExtra("AlternativeRoutes", routes);
        intent.putExtra("comingFrom", comingFrom);
        intent.putExtra("settingUp", settingUp);
        ctx.startActivity(intent);
    }

    /**
     * Decodes an encoded polyline into "lat"/"lng" points. Each value is a zigzag-encoded delta in
     * 1e-5 degrees, written in 5-bit chunks offset by 63.
     */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<HashMap<String, String>>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            // Chunks are read until one has b below 0x20, which marks the last chunk of a value; a
            // string that ends mid-value reads past its end and throws, and the caller's catch
            // absorbs that.
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Odd results are negative. For "A@", 'A' gives b 2 and result 2, so lat += 1; '@'
            // gives b 1 and result 1, so lng += ~0 = -1. The point is lat "1.0E-5", lng "-1.0E-5".
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            HashMap<String, String> point = new HashMap<String, String>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            poly.add(point);
        }
        return poly;
    }
}
