/*
 * Adapter that shows each TView report as a row with its picture, address, reporter, load time and
 * incident list. Rows are recycled through a ViewHolder kept in the view's tag. Each bind attaches
 * two touch handlers. One builds a share message, and for reports with a picture a JPEG on
 * external storage, and passes them to shareReport. The other starts RouteMapView with the
 * report's single location and details. Both handlers read the report from the adapter's list by
 * position when touched, so they see the list's current contents.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanlarix.ex.grape_vine.R;
import com.lanlarix.ex.grape_vine.RouteMapView;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.TView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 *Provides the set-up for displaying traffic views in the application
 */
public class CustomListViews extends ArrayAdapter<TView> {
    /**
     * Holds the row's child views so a recycled row skips findViewById; it is stored with setTag
     * and read back with getTag.
     */
    static class ViewHolder {
        ImageView trafficViewImage;
        TextView statusFor;
        TextView reportedState;
        TextView reportedBy;
        TextView reportedTime;
        Button alertOthers, showInMap;
    }

    /**
     * The same list given to the ArrayAdapter superclass; getView indexes it directly by position.
     */
    private final List<TView> tViews;
    private final Activity context;
    private LayoutInflater layoutInflater;

    public CustomListViews(Activity context, List<TView> tViews) {
        super(context, R.layout.content_view_traffic_views, tViews);
        this.context = context;
        this.tViews = tViews;
        layoutInflater = LayoutInflater.from(context);
    }

    @SuppressLint({"SimpleDateFormat", "CutPasteId"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        // reuse views
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder built once.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.content_view_traffic_views, null);
            // configure view holder
            holder = new ViewHolder();
            holder.trafficViewImage = (ImageView) convertView.findViewById(R.id.imageView);
            holder.statusFor = (TextView) convertView.findViewById(R.id.textView8);
            holder.reportedState = (TextView) convertView.findViewById(R.id.routeStatus);
            holder.reportedBy = (TextView) convertView.findViewById(R.id.textView2);
            holder.reportedTime = (TextView) convertView.findViewById(R.id.textView3);
            holder.alertOthers = (Button) convertView.findViewById(R.id.btnShareTView);
            holder.showInMap = (Button) convertView.findViewById(R.id.btnViewInMap);
            convertView.setTag(holder);
        } else {
            // reset recycled view
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous report's content, so text and image are
            // cleared before new values are set.
            holder.trafficViewImage.setImageDrawable(null);
            holder.statusFor.setText("");
            holder.reportedState.setText("");
            holder.reportedBy.setText("");
            holder.reportedTime.setText("");
        }
        // Reports with an image get full-size layout params. This also restores a recycled row
        // that an image-less report had squashed to a height of 1.
        if (tViews.get(position).getImage() != null) {
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.trafficViewImage.setLayoutParams(imageViewParams);
            // The stored image string is turned into a Bitmap on every bind, with no caching
            // between rows.
            Bitmap img = ImageConverter.stringToimageConverter(tViews.get(position).getImage());
            holder.trafficViewImage.setImageBitmap(img);
            holder.trafficViewImage.requestLayout();
        } else {
            holder.trafficViewImage.setImageDrawable(null);
            holder.trafficViewImage.setImageResource(android.R.color.black);
            // Without a picture the image view is cut to 1 pixel high instead of hidden, so it
            // takes almost no space.
            holder.trafficViewImage.getLayoutParams().height = 1;
            holder.trafficViewImage.requestLayout();
        }
        holder.statusFor.setText(tViews.get(position).getReportAddress());
        holder.reportedBy.setText(context.getString(R.string.reported_by) + " " + tViews.get(position).getReportedBy());
        // Formats the day and month, then "@ HH:mm" on a second line, in the device's default
        // time zone. Month names of any length fit.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM'\n@ 'HH:mm");
        // Building a zone from the default zone's ID gives the same zone as TimeZone.getDefault().
        sdf.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        String retTime = sdf.format(tViews.get(position).getLoadedTime().getValue());
        holder.reportedTime.setText(retTime);
        holder.reportedState.setTextColor(Color.parseColor("#fd076001"));
        holder.reportedState.setText("");
        // Incident properties are joined with ",\t": ["Accident", "Slow"] becomes
        // "Accident,\tSlow". While the text so far is blank after trimming, the next item replaces
        // it rather than being appended.
        if (tViews.get(position).getIncidentProperties() != null) {
            for (int i = 0; i < tViews.get(position).getIncidentProperties().size(); i++) {
                if (holder.reportedState.getText().toString().trim().length() == 0) {
                    holder.reportedState.setText(tViews.get(position).getIncidentProperties().get(i));
                } else {
                    holder.reportedState.setText((holder.reportedState.getText() + ",\t" + tViews.get(position).getIncidentProperties().get(i)), TextView.BufferType.SPANNABLE);
                }
            }
        }
        // Anonymous listeners need a final reference. Listeners are set again on every bind, so a
        // recycled row's buttons act on its current position.
        final ViewHolder holder1 = holder;
        holder.alertOthers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN starts the share, and returning true consumes every touch
                // event, so the button's own click handling never runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String myImage = tViews.get(position).getImage();
                    String inviteMessage = "TrafficM8 App ALERT: Traffic status for";
                    Uri uri = null;
                    if (myImage != null) {
                        // The picture goes to one fixed file in a "TrafficM8" folder on external
                        // storage, so each share overwrites the last one.
                        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TrafficM8";
                        File dir = new File(file_path);
                        if (!dir.exists())
                            dir.mkdirs();
                        File file = new File(dir, "TrafficM8_Share.jpg");
                        Bitmap abmp = ImageConverter.stringToimageConverter(tViews.get(position).getImage());
                        // Write errors are ignored, and the file's URI is still attached below
                        // even if writing failed.
                        try {
                            FileOutputStream fOut = new FileOutputStream(file);
                            abmp.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
                            fOut.flush();
                            fOut.close();
                        } catch (Exception e) {
                        }
                        // With a picture, the message becomes the address text alone and drops the
                        // "Traffic status for" prefix. Without one, the address is appended after
                        // the prefix. Each incident then follows on its own line.
                        if (holder1.statusFor.getText() != null) {
                            inviteMessage = "" + holder1.statusFor.getText();
                        } else {
                            inviteMessage = inviteMessage + " where I am.";
                        }
                        if (tViews.get(position).getIncidentProperties() != null) {
                            for (String trafStat : tViews.get(position).getIncidentProperties()) {
                                inviteMessage = inviteMessage + "\n" + trafStat;
                            }
                        }
                        uri = Uri.fromFile(file);
                    } else {
                        if (holder1.statusFor.getText() != null) {
                            inviteMessage = inviteMessage + " " + holder1.statusFor.getText();
                        } else {
                            inviteMessage = inviteMessage + " where I am.";
                        }
                        if (tViews.get(position).getIncidentProperties() != null) {
                            for (String trafStat : tViews.get(position).getIncidentProperties()) {
                                inviteMessage = inviteMessage + "\n" + trafStat;
                            }
                        }
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM'\n@ 'HH:mm");
                    sdf.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                    String retTime = sdf.format(tViews.get(position).getLoadedTime().getValue());
                    // The final text has the form "ON dd MMM\n@ HH:mm: " followed by the message,
                    // with the time formatted as in the row display.
                    String trafStatus = "ON " + retTime + ": " + inviteMessage;
                    shareReport(trafStatus, uri);
                }
                // Returns true so no other handler receives the touch.
                return true;
            }
        });
        holder.showInMap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ArrayList<LatLng> points = new ArrayList<>();
                    ArrayList<String> incidents = new ArrayList<>();
                    String incidentDetails;
                    PolylineOptions lineOptions = new PolylineOptions();
                    // The coordinates pass through floatValue, so they keep only float precision
                    // before being widened to double.
                    double lat = tViews.get(position).getTvGeoPoint().getLatitude().floatValue();
                    double lng = tViews.get(position).getTvGeoPoint().getLongitude().floatValue();
                    LatLng pos = new LatLng(lat, lng);
                    // Unlike the row display, the map details use getReportedTime rather than the
                    // formatted load time.
                    incidentDetails = context.getString(R.string.reported_by) + " " + tViews.get(position).getReportedBy() + "\nOn " + tViews.get(position).getReportedTime() + "\n";
                    if (tViews.get(position).getIncidentProperties() != null) {
                        if (tViews.get(position).getIncidentProperties().size() > 0) {
                            for (int i = 0; i < tViews.get(position).getIncidentProperties().size(); i++) {
                                incidentDetails = incidentDetails + "\n" + tViews.get(position).getIncidentProperties().get(i);
                            }
                        }
                    }
                    // The points and incidents lists each hold one entry at index 0, which pairs
                    // the location with its details.
                    points.add(pos);
                    incidents.add(incidentDetails);
                    Intent intent = new Intent(context, RouteMapView.class);
                    intent.putExtra("trafView", "true");
                    // An empty PolylineOptions is passed as "travelPoints", so no route line is
                    // supplied with a single report.
                    intent.putExtra("travelPoints", lineOptions);
                    intent.putExtra("incidentPoints", points);
                    intent.putExtra("incidentDetails", incidents);
                    context.startActivity(intent);
                }
                return true;
            }
        });
        return convertView;
    }

    // sharing action- built-in
    private void shareReport(String trafStatus, Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (uri == null) {
            shareIntent.setType("text/plain");
        } else {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "TrafficM8 App Alert");
        shareIntent.putExtra(Intent.EXTRA_TEXT, trafStatus);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

}
