/*
 * Lists the routes saved in the "TrafficView" preferences. The list opens with a fixed world-wide
 * entry and ends with an add-route entry while fewer than four routes are saved. loadUI rebuilds
 * the list and its click handling from preferences on create, on resume and whenever a launched
 * activity returns, so edits made elsewhere show up on return. Tapping the add entry opens
 * ProfileSetup. Tapping a route opens ViewTrafficViews with that row's text, but a guest who picks
 * anything other than the world entry is first asked to sign in or create an account.
 */
package com.lanlarix.ex.grape_vine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.AuthenticatorActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.IncidentsListAdapter;

import java.util.ArrayList;


public class IncidentsListPage extends ControllerActivity
{

    ListView list;
    /**
     * Each entry is the full row text handed to the adapter and, on click, passed as the
     * "routeName" extra.
     */
    ArrayList<String> routes = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_incidents_list);

        loadUI();

    }

	public void loadUI() {
	    final SharedPreferences pref = getSharedPreferences("TrafficView", MODE_PRIVATE);

	    // Cleared first because loadUI runs on every create, resume and activity result; without
	    // this, rows would pile up on each call.
	    routes.clear();
	    // Fixed first row in "name|subtitle" form, always at position 0.
	    routes.add("TrafficM8 World|" + getString(R.string.latest_fifty));

	    // Checks the four saved slots, "route_0" to "route_3", and skips any slot that is unset or
	    // still marked "Not Set".
	    for (int i = 0; i < 4; i++) {
	        if (pref.getString("route_" + i, null) != null && !pref.getString("route_" + i, "").contains("Not Set")) {
	            // Builds "label|via[points]towns", for example "Home - Work|via
	            // A4[1.5,2.5|3.0,4.0]" followed by the stored towns value.
	            routes.add(pref.getString("route_" + i, null)
	                    + "|" + pref.getString("route_" + i + "_via", null)
	                    + "[" + pref.getString("route_" + i + "_points", null) + "]"
	                    + pref.getString("route_" + i + "_towns", null));
	        }
	    }

	    // The list holds the fixed row plus up to four routes, so a size under five means a slot
	    // is free; with all four saved the size is five and no add row appears.
	    if (routes.size() < 5) {
	        routes.add("***" + " " + getString(R.string.add_new_route));
	    }

	    final IncidentsListAdapter adapter = new IncidentsListAdapter(this, routes, "IncidentsListPage");

	    list = (ListView) findViewById( R.id.list );
	    list.setAdapter(adapter);

	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	            //Go to customize routes
	            if (routes.get(position).contains("***")){
	                Intent mainIntent = new Intent(IncidentsListPage.this, ProfileSetup.class);
	                startActivity(mainIntent);
	            }else {
	                final String Slecteditem = routes.get(position);

	                // Any profile other than the guest email, including one with no email stored,
	                // goes straight to the traffic views.
	                if (!pref.getString("profileUserEmail", "").equals("guest@app.example")){
	                    Intent routeResults = new Intent(IncidentsListPage.this, ViewTrafficViews.class);
	                    routeResults.putExtra("routeName", Slecteditem);
	                    startActivity(routeResults);
	                }else{
	                    //Check if World, if not then call for account
	                    if (!Slecteditem.startsWith("TrafficM8 World")){
	                        View promptAlerts = LayoutInflater.from(IncidentsListPage.this).inflate(R.layout.dialog_box, null);

	                        final TextView alertsMessage = (TextView) promptAlerts.findViewById(R.id.alertMessage);
	                        alertsMessage.setText("");
	                        TextView msgHeaders = (TextView) promptAlerts.findViewById(R.id.tm8Header);
	                        msgHeaders.setText(getString(R.string.profile_needed));
	                        msgHeaders.setTextSize(16f);
	                        TextView oopsMessages = (TextView) promptAlerts.findViewById(R.id.oopsMessage);
	                        oopsMessages.setText(getString(R.string.logon_create_later));
	                        oopsMessages.setVisibility(View.GONE);

	                        alertsMessage.setText(getString(R.string.logon_create));

	                        AlertDialog.Builder _alertDialogAlerts = new AlertDialog.Builder(IncidentsListPage.this);
	                        _alertDialogAlerts.setView(promptAlerts);
	                        // Not cancelable, so the user has to pick continue or later to close
	                        // the dialog.
	                        _alertDialogAlerts.setCancelable(false)
	                                .setPositiveButton(R.string.continue_button, new DialogInterface.OnClickListener() {
	                                    public void onClick(DialogInterface dialog, int id) {
	                                        Intent newProfile = new Intent(IncidentsListPage.this, AuthenticatorActivity.class);
	                                        startActivity(newProfile);
	                                        dialog.dismiss();
	                                    }
	                                })
	                                .setNeutralButton(getString(R.string.later), new DialogInterface.OnClickListener() {
	                                    // Later lets the guest go on to the same traffic view a
	                                    // signed-in user gets.
	                                    public void onClick(DialogInterface dialog, int id) {
	                                        Intent routeResults = new Intent(IncidentsListPage.this, ViewTrafficViews.class);
	                                        routeResults.putExtra("routeName", Slecteditem);
	                                        startActivity(routeResults);
	                                    }
	                                });

	                        AlertDialog alertsDlg = _alertDialogAlerts.create();
	                        alertsDlg.show();
	                    }else{
	                        Intent routeResults = new Intent(IncidentsListPage.this, ViewTrafficViews.class);
	                        routeResults.putExtra("routeName", Slecteditem);
	                        startActivity(routeResults);
	                    }
	                }
	            }
	        }
	    });

		}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads so routes saved or changed in a launched activity appear at once.
        this.loadUI();
    }

    @Override
    public void onResume(){
        super.onResume();
        this.loadUI();
    }

}
