/*
 * Binds each RoutesViewBean route result to a row showing its name, usual travel time and
 * distance, and sets up action buttons whose visibility depends on calledFrom. When calledFrom is
 * "ProfileSetup" the row shows map and save buttons; for any other value it shows map and
 * traffic-view buttons. All three buttons turn the route's list of "lat"/"lng" string maps into
 * LatLng points. The map button draws them as a polyline in RouteMapView. Save writes the route
 * under keys derived from settingUp in the "TrafficView" preferences, and the traffic-view button
 * passes the points to GetRouteTowns.
 */
package com.lanlarix.ex.grape_vine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.GetRouteTowns;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.RoutesViewBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are recycled by the ListView, so getView rebinds text, visibility and every touch listener
 * on each call rather than only when a row is first inflated.
 */
public class CustomListAdapter extends BaseAdapter {

	private ArrayList<RoutesViewBean> listData = new ArrayList<RoutesViewBean>();
	private LayoutInflater layoutInflater;
	private Context ctx;
	private Activity actv;
	private String fromPoint;
	private String toPoint;
	/**
	 * Compared with "ProfileSetup" in getView; it must not be null, since equals is called on it.
	 */
	private String calledFrom;
	/**
	 * Preference key prefix for the route slot being edited; the save button writes to this key
	 * and to this key plus "_via", "_points" and "_towns".
	 */
	private String settingUp;

	public CustomListAdapter(Activity actv, Context aContext, ArrayList<RoutesViewBean> listData, String calledFrom,
			String settingUp) {
		this.listData = listData;
		layoutInflater = LayoutInflater.from(aContext);
		this.ctx = aContext;
		this.actv = actv;
		this.calledFrom = calledFrom;
		this.settingUp = settingUp;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up the child views once per new row; recycled rows get their cached
		// views back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.route_result_listview, null);
			holder = new ViewHolder();
			holder.routeName = (TextView) convertView.findViewById(R.id.custListText);
			holder.travelTime = (TextView) convertView.findViewById(R.id.travelTime);
			holder.travelDistance = (TextView) convertView.findViewById(R.id.travelDistance);
			holder.mapButton = (Button) convertView.findViewById(R.id.btn_map);
			holder.saveButton = (Button) convertView.findViewById(R.id.btn_saveButton);
			holder.viewTraffikViews = (Button) convertView.findViewById(R.id.btn_TrafficViews);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the save dialog, which runs later, still has this row's route name.
		final String routeName = listData.get(position).getRouteName();
		holder.routeName.setText(ctx.getString(R.string.via) + " " + (listData.get(position).getRouteName()));
		holder.travelTime.setText(ctx.getString(R.string.usual_travel_time) + "\n" + listData.get(position)
				.getTravelTime());
		holder.travelDistance.setText(ctx.getString(R.string.distance) + " " + listData.get(position)
				.getTravelDistance());

		// Both optional buttons are hidden first because a recycled row keeps whatever visibility
		// it had when it was last bound.
		holder.saveButton.setVisibility(View.GONE);
		holder.viewTraffikViews.setVisibility(View.GONE);
		if (calledFrom.equals("ProfileSetup")) {
			holder.saveButton.setVisibility(View.VISIBLE);
			holder.mapButton.setVisibility(View.VISIBLE);
		} else {
			holder.viewTraffikViews.setVisibility(View.VISIBLE);
			holder.mapButton.setVisibility(View.VISIBLE);
		}

		ctx.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);

		holder.mapButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, MotionEvent event) {

				// Fresh lists on each touch, so repeated presses never add onto points from an
				// earlier press.
				ArrayList<LatLng> points = new ArrayList<LatLng>();
				PolylineOptions lineOptions = new PolylineOptions();

				// Only the press shows a dialog, dismissed after 3000 ms whether or not the map
				// opens. Other touch events are consumed with nothing done.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return true;
				}
				final ProgressDialog progress_dialog = ProgressDialog.show(ctx, null, null);
				progress_dialog.setContentView(R.layout.progressbar);

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							progress_dialog.dismiss();
						} catch (Exception ex) {

						}
					}
				}, 3000);

				layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A route with no points still shows the progress dialog but opens no map.
					if (listData.get(position).getRoutePoints().size() > 0) {
						try {
							// If a coordinate is missing or fails to parse, the exception ends the
							// loop and only the points parsed before it are used.
							for (int i = 0; i < listData.get(position).getRoutePoints().size(); i++) {
								HashMap<String, String> point = listData.get(position).getRoutePoints().get(i);
								double lat = Double.parseDouble(point.get("lat"));
								double lng = Double.parseDouble(point.get("lng"));
								LatLng pos = new LatLng(lat, lng);
								points.add(pos);
							}
							lineOptions.addAll(points);
							lineOptions.width(30);
							lineOptions.color(Color.BLUE);
						} catch (Exception e) {

						}

						if (points.size() > 0 && points != null) {
							Intent mainIntent = new Intent(ctx, RouteMapView.class);
							// Sends the text shown in the row, which includes the "via" prefix,
							// not the bare route name.
							mainIntent.putExtra("routeName", holder.routeName.getText());
							// PolylineOptions is Parcelable, so the whole line, with its points,
							// width and color, travels in the intent.
							mainIntent.putExtra("travelPoints", lineOptions);
							ctx.startActivity(mainIntent);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
			}
		});

		holder.saveButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Listener runs for every touch event, but only ACTION_DOWN opens the dialog; each
				// press builds a new one.
				layoutInflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final SharedPreferences pref = ctx.getSharedPreferences("TrafficView", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = pref.edit();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					View promptView = LayoutInflater.from(ctx).inflate(R.layout.route_save_dialog, null);

					final EditText suppliedFrom = (EditText) promptView.findViewById(R.id.routeFrom);
					suppliedFrom.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

					final EditText suppliedTO = (EditText) promptView.findViewById(R.id.routeTo);
					suppliedTO.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

					final TextView viarouteName = (TextView) promptView.findViewById(R.id.viaRouteName);
					TextView txtHeading = (TextView) promptView.findViewById(R.id.textView);
					viarouteName.setText(ctx.getString(R.string.via) + " " + routeName);

					txtHeading.setTextSize(20f);
					viarouteName.setTextSize(15f);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
					alertDialogBuilder.setView(promptView);

					// With settingUp "route_0" these become "route_0_via", "route_0_points" and
					// "route_0_towns", the keys IncidentsListPage reads for its route slots.
					final String key = settingUp + "_via";
					final String keyPoints = settingUp + "_points";
					final String keyTowns = settingUp + "_towns";

					alertDialogBuilder.setCancelable(true).setPositiveButton(ctx.getString(R.string.save),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									// Both labels must have text after trimming; otherwise nothing
									// is stored and a red notification is shown instead.
									if (suppliedFrom.getText().toString().trim().length() != 0 &&
											suppliedTO.getText().toString().trim().length() != 0) {

										ArrayList<LatLng> points = new ArrayList<LatLng>();

										String stringPoints = "";
										if (listData.get(position).getRoutePoints().size() > 0) {
											try {
												for (int i = 0; i < listData.get(position).getRoutePoints().size(); i++) {
													HashMap<String, String> point = listData.get(position).getRoutePoints().get(i);

													String lat = point.get("lat");
													String lng = point.get("lng");

													double latd = Double.parseDouble(point.get("lat"));
													double lngd = Double.parseDouble(point.get("lng"));

													LatLng pos = new LatLng(latd, lngd);
													points.add(pos);

													// Joins the original strings from the map, so the
													// stored text matches the source exactly; two points
													// (1.5, 2.5) and (3.0, 4.0) give "1.5,2.5|3.0,4.0".
													if (stringPoints.length() == 0) {
														stringPoints = lat + "," + lng;
													} else {
														stringPoints = stringPoints + "|" + lat + "," + lng;
													}
												}
											} catch (Exception ex) {

											}
										}

										// Slot key holds the label the user typed, joined as "From
										// - To", for example "Home - Work".
										editor.putString(settingUp, suppliedFrom.getText().toString() + " - " + suppliedTO
												.getText().toString());
										editor.putString(key, viarouteName.getText().toString());
										editor.putString(keyPoints, stringPoints.trim());
										// Set along with the route so the change is recorded in
										// the same write.
										editor.putBoolean("routesChanged", true);
										// apply updates the in-memory preferences at once and
										// writes to disk in the background.
										editor.apply();

										// No stored email reads as "" and is treated as a
										// non-guest, so the towns lookup still runs.
										if (!pref.getString("profileUserEmail", "").equals("guest@app.example")) {
											// Gets the same parsed points plus the towns key for
											// this slot, in "setup" mode.
											GetRouteTowns getRouteTowns = new GetRouteTowns(ctx, points, keyTowns,
													"setup");
											getRouteTowns.execute();
										} else {
											//Guest profile: only confirm the save
											Toast.makeText(ctx, ctx.getString(R.string.route_saved), Toast.LENGTH_SHORT)
													.show();
										}

									} else {
										Configuration cfg = new Configuration.Builder()
												.setAnimDuration(700)
												.setDispalyDuration(1500)
												.setBackgroundColor("#b90104")
												.setTextColor("#FFffff")
												.setIconBackgroundColor("#b90104")
												.setTextPadding(5)
												.setViewHeight(48)
												.setTextLines(4)
												.setTextGravity(Gravity.CENTER)
												.build();

										// Attached to actv, the activity passed to the
										// constructor, not to ctx.
										NiftyNotificationView.build(actv, "Not Saved. Route Info not supplied",
												Effects.flip, R.id.dLyout, cfg)
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												})
												.show();
									}
								}
							})
							.setNegativeButton(ctx.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					AlertDialog alert = alertDialogBuilder.create();
					alert.show();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {


				}
				return true;
			}
		});


		holder.viewTraffikViews.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Unlike the map button, this listener does nothing at all for touch events other
				// than ACTION_DOWN.
				ArrayList<LatLng> points = new ArrayList<LatLng>();
				layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					final ProgressDialog progress_dialog = ProgressDialog.show(ctx, null, null);
					progress_dialog.setContentView(R.layout.progressbar);

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try {
								progress_dialog.dismiss();
							} catch (Exception ex) {

							}
						}
					}, 3000);

					if (listData.get(position).getRoutePoints().size() > 0) {
						try {
							String stringPoints = "";
							for (int i = 0; i < listData.get(position).getRoutePoints().size(); i++) {
								HashMap<String, String> point = listData.get(position).getRoutePoints().get(i);

								double lat = Double.parseDouble(point.get("lat"));
								double lng = Double.parseDouble(point.get("lng"));
								LatLng pos = new LatLng(lat, lng);
								points.add(pos);

								// Built from the parsed doubles, so numbers go through
								// Double.toString; an input of "1" appears as "1.0".
								if (stringPoints.length() == 0) {
									stringPoints = lat + "," + lng;
								} else {
									stringPoints = stringPoints + "|" + lat + "," + lng;
								}

							}

							// Passes the joined point string where the save path passes a
							// preference key, with a null mode.
							GetRouteTowns getRouteTowns = new GetRouteTowns(ctx, points, stringPoints, null);
							getRouteTowns.execute();

						} catch (Exception e) {

						}

					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Holds the six child views found when a row is inflated, stored as the row's tag for reuse.
	 */
	static class ViewHolder {
		TextView routeName;
		TextView travelTime;
		TextView travelDistance;
		Button mapButton;
		Button saveButton;
		Button viewTraffikViews;

	}

}
