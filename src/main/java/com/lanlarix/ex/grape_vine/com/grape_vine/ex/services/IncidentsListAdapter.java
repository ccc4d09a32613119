/*
 * Fills each row of a three-text list from a single string, and the listType string decides how
 * that string is read. For "IncidentsListPage" the entry is split into a title before "|" and a
 * route text after it, cut off at "[" when one is present. Other list types show the whole entry
 * as the title, with a caption string and, except for "CheckMyRoutesPage", a via text saved in
 * preferences for that row position.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlarix.ex.grape_vine.R;

import java.util.ArrayList;

public class IncidentsListAdapter extends ArrayAdapter<String> {
    private final Activity actv;
    private final ArrayList<String> itemname;
    private final String listType;

    public IncidentsListAdapter(Activity actv, ArrayList<String> itemname, String listType) {
        super(actv, R.layout.images_list, itemname);
        this.listType = listType;
        this.itemname=itemname;
        this.actv=actv;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SharedPreferences pref = actv.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);
        LayoutInflater inflater=actv.getLayoutInflater();
        // A fresh row is inflated on every call, so the reset below only clears the texts of this
        // new row.
        View rowView=inflater.inflate(R.layout.images_list, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
        TextView extratxt = (TextView) rowView.findViewById(R.id.textView1);
        TextView routeVia = (TextView) rowView.findViewById(R.id.routeViaDisplay);
        //Reset
        routeVia.setText("");
        extratxt.setText("");
        //Alter View set values
        String listTopic = itemname.get(position);
        if (listType.equals("IncidentsListPage")){
            // "Crash|Main St[x]" shows title "Crash"; an entry with "***" but no "|" puts the
            // whole text in the secondary line instead.
            if(listTopic.contains("|")) {
                txtTitle.setText(listTopic.substring(0, listTopic.indexOf("|")));
            } else if (listTopic.contains("***")) {
                extratxt.setText(listTopic);
            }
        } else{
            txtTitle.setText(listTopic);
        }
        txtTitle.setTextColor(Color.parseColor("#fd076001"));
        extratxt.setTextColor(Color.parseColor("#0047a4"));
        // Any entry ending in "**" replaces the secondary text with the point-A-to-B caption,
        // overriding the "***" case above.
        if (listTopic.endsWith("**")){
            extratxt.setText(actv.getString(R.string.from_pointA_to_pointB));
        } else {
            if(listType.equals("IncidentsListPage")) {
                if (listTopic.contains("[")) {
                    // With "[" but no "|", indexOf returns -1, so the cut starts at 0: "Main
                    // St[x]" shows "Main St".
                    routeVia.setText(listTopic.substring(listTopic.indexOf("|")+1, listTopic.indexOf("[")));
                } else if (listTopic.contains("|")){
                    routeVia.setText(listTopic.substring(listTopic.indexOf("|")+1, listTopic.length()));
                }
                routeVia.setTextColor(Color.GRAY);
            } else if (!listType.equals("CheckMyRoutesPage")){
                // Reads the key built from the row index, e.g. "route_0_via" for the first row, so
                // the saved values must stay in the same order as the list.
                routeVia.setText(pref.getString("route_"+position+"_via", ""));
            }
            if (!listType.equals("IncidentsListPage")){
                extratxt.setText(actv.getString(R.string.city_town_trafficview));
            }
        }
        return rowView;
    }
}
