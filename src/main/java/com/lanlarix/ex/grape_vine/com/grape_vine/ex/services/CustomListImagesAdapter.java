/*
 * Builds one list row per route label, inflating a fresh row for every position and never reusing
 * the recycled view Android passes in. Labels starting with "Route" count as routes not yet set up
 * and get fixed prompt text in red. Any other label shows its stored via text and a blue "Change
 * or Remove" hint.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlarix.ex.grape_vine.R;

import java.util.ArrayList;

public class CustomListImagesAdapter extends ArrayAdapter<String> {

	private final Activity context;
	private final ArrayList<String> itemname;
	private final String listType;

	public CustomListImagesAdapter(Activity context, ArrayList<String> itemname, String listType) {
		super(context, R.layout.images_list, itemname);
		this.listType = listType;
		this.context=context;
		this.itemname=itemname;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		// Via texts are read from the private "TrafficView" preferences on every call, so edits
		// stored there show up the next time the row is drawn.
		SharedPreferences pref = context.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);
		@SuppressLint("ViewHolder") View rowView = context.getLayoutInflater().inflate(R.layout.images_list, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
        TextView extratxt = (TextView) rowView.findViewById(R.id.textView1);
        TextView routeVia = (TextView) rowView.findViewById(R.id.routeViaDisplay);
        routeVia.setText("");

		extratxt.setText("");
		String route = itemname.get(position);
		txtTitle.setText(route);
		// The check is case-sensitive and looks only at the start of the label, so "route 1" or
		// "My Route" take the configured-route branch.
		if (route.startsWith("Route")) {
            routeVia.setText(context.getString(R.string.from_point_a_b));
			extratxt.setText(context.getString(R.string.click_to_setup));
			extratxt.setTextColor(Color.parseColor("#e40307"));
		} else {
			// The key comes from the row position, not the label: position 2 reads "route_2_via".
			// A missing key gives an empty via line. Stored values must therefore stay in step
			// with the list order.
			String routeVals = pref.getString("route_" + position + "_via", "");
			routeVia.setText(routeVals);
			extratxt.setTextColor(Color.parseColor("#0047a4"));
			extratxt.setText("Change or Remove"); }
		
		return rowView;
	}
}
