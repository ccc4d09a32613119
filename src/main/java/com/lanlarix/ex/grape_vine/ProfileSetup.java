/*
 * Shows four saved route slots from the "TrafficView" shared preferences in a list and lets the
 * user set, update or clear each one. loadUI builds the whole screen and is called from both
 * onCreate and onResume. On the first run it seeds route_0 to route_3 with the "Route (Not Set)"
 * placeholder and shows an intro dialog. Tapping an unset slot opens CheckNewRoutePage with that
 * slot's key. Tapping a set slot offers update or remove; both write preferences and then restart
 * this activity so the list is rebuilt. The up button and the back key both start MainActivity
 * with the task cleared.
 */
package com.lanlarix.ex.grape_vine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.ShareButton;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.CustomListImagesAdapter;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.PlacesTask;

import java.util.ArrayList;

/**
 * Setup defaults for travels. E.g. set routes for home-work etc
 */

public class ProfileSetup extends ControllerActivity  implements FragmentManager.OnBackStackChangedListener {

    public ListView list;
    PlacesTask placesTask;
    /**
     * Labels of the four slots, indexed by slot number, so a list position maps straight to the
     * key "route_" + position.
     */
    ArrayList<String> itemname = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUI();
    }


    /**
     * The up button does not pop back; it starts MainActivity with NEW_TASK and CLEAR_TASK, which
     * drops this screen from the task.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Rebuilds layout, action bar, first-run seeding and list from scratch; since onResume calls
     * it too, every return to this screen rereads the saved routes.
     */
    private void loadUI() {
        setContentView(R.layout.activity_profile_setup);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("SETUP");
        actionBar.setSubtitle("My Routes");
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The editor is captured by every dialog listener below, so all slot edits go through this
        // one editor on the "TrafficView" file.
        final SharedPreferences pref = this.getSharedPreferences("TrafficView", MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        // Only the presence of "firstTime" matters here; the stored false value is never read in
        // this file.
        if (!pref.contains("firstTime")) {
                editor.putBoolean("firstTime", false);
                // Seeds exactly four slots; the count must match the reading loop further down, or
                // slots would be missing from the list.
                for (int i = 0; i < 4; i++) {
                    editor.putString("route_" + i, "Route (Not Set)");
                }
                // commit writes synchronously, so the loadUI call from the following onResume
                // already sees "firstTime" and does not show the intro dialog a second time.
                editor.commit();

                LayoutInflater li = LayoutInflater.from(this);
                View promptView = li.inflate(R.layout.info_dialog, null);
                AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(this);
                _alertDialogBuilder.setView(promptView);

                TextView messageHeader = ((TextView) promptView.findViewById(R.id.messageInfoTitle));
                TextView messageContent = ((TextView) promptView.findViewById(R.id.messageInfo));
                ShareButton fbShareButton = (ShareButton) promptView.findViewById(R.id.fbshare_btn);
                fbShareButton.setVisibility(View.GONE);
                // The later call wins, so the share button ends INVISIBLE: hidden, but still
                // taking its place in the dialog layout.
                fbShareButton.setVisibility(View.INVISIBLE);

                messageHeader.setText("Set up your usual routes");
                messageContent.setText("Setup the routes you use often or would be interested in viewing " +
                        "for traffic status.\n\nExamples:\n\n- Route from home to work\n- Route from home to relative's house");

                // Continue only closes the dialog and leaves the user on this screen; "later" also
                // finishes the activity.
                _alertDialogBuilder.setCancelable(true).setPositiveButton(getString(R.string.continue_button), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {


                            }
                        }).setNeutralButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                );

                AlertDialog alertDg = _alertDialogBuilder.create();

                alertDg.show();

        }

        // Cleared first because loadUI runs again on each resume; without it the list would grow
        // by four entries every time.
        itemname.clear();

        for(int i = 0;i < 4;i++) {
            // The empty default only applies if a slot key is missing; after seeding, each slot
            // holds either the placeholder or a saved name.
            itemname.add(pref.getString("route_" + i, ""));
        }

        CustomListImagesAdapter adapter = new CustomListImagesAdapter(this, itemname, "ProfileSetup");

        list = (ListView)findViewById(R.id.listProfile);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // A slot counts as unset when its label contains "Not Set", which is the
                // placeholder text written at seeding and on removal; any saved name containing
                // that text is also treated as unset.
                if (itemname.get(position).contains("Not Set")) {

                    String key = "route_" + position;


                    Intent intent = new Intent(ProfileSetup.this,CheckNewRoutePage.class);

                    // The key, for example "route_2" for the third row, tells the next screen
                    // which slot to fill, and "comingFrom" makes RoutingResult build its list in
                    // ProfileSetup mode.
                    intent.putExtra("settingUp", key);
                    intent.putExtra("comingFrom", "ProfileSetup");
                    startActivity(intent);
                }
                else {

                    final String key = "route_" + position;


                    LayoutInflater li = LayoutInflater.from(ProfileSetup.this);
                    View promptView = li.inflate(R.layout.route_update_remove_dialog, null);

                    final TextView savedAs = (TextView)promptView.findViewById(R.id.currentRoute);
                    final TextView viaRoute = (TextView)promptView.findViewById(R.id.viaRouteName);
                    savedAs.setText(pref.getString(key, ""));
                    // The via text is read from the companion key, for example "route_2_via"; it
                    // is empty if none was saved.
                    viaRoute.setText(pref.getString(key + "_via", ""));


                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileSetup.this);
                    alertDialogBuilder.setView(promptView);


                    // make dialog can be cancelled by going back

                    alertDialogBuilder
                            .setCancelable(true)
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                    dialog.cancel();
                                }


                            });

                    // create alert dialog
                    final AlertDialog alertD = alertDialogBuilder.create();


                    // Buttons are added to the built dialog so the UPDATE handler can refer to
                    // alertD and close it after opening the rename dialog.
                    alertD.setButton(AlertDialog.BUTTON_POSITIVE, "UPDATE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            LayoutInflater li = LayoutInflater.from(ProfileSetup.this);
                            View promptView = li.inflate(R.layout.route_save_dialog, null);

                            final EditText suppliedFrom = (EditText)promptView.findViewById(R.id.routeFrom);
                            suppliedFrom.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                            final EditText suppliedTO = (EditText)promptView.findViewById(R.id.routeTo);
                            suppliedTO.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                            final TextView viarouteName = (TextView)promptView.findViewById(R.id.viaRouteName);

                            final TextView txtHeading = (TextView)promptView.findViewById(R.id.textView);
                            TextView txtInstruction = (TextView)promptView.findViewById(R.id.txtInstruction);
                            txtInstruction.setVisibility(View.VISIBLE);
                            // The rename dialog starts with the current name and via text, copied
                            // from the dialog being replaced.
                            txtHeading.setText(savedAs.getText());
                            viarouteName.setText(viaRoute.getText());
                            txtHeading.setTextSize(20);
                            viarouteName.setTextSize(15);


                            // setup alert builder
                            AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(ProfileSetup.this);

                            // set dialog message
                            _alertDialogBuilder.setView(promptView);


                            // make dialog can be cancelled by going back
                            _alertDialogBuilder
                                    .setCancelable(true)
                                    .setPositiveButton(getString(R.string.continue_button),new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {

                                            // Both fields must be non-blank after trimming;
                                            // otherwise nothing is saved, though the dialog still
                                            // closes. From "Home" and To "Work" are stored as
                                            // "Home - Work", untrimmed. Only the name key changes;
                                            // the slot's via, points, streets and towns keys stay
                                            // as they were.
                                            if (!suppliedFrom.getText().toString().trim().equals("") && !suppliedTO.getText().toString().trim().equals("")) {
                                                editor.putString(key, suppliedFrom.getText().toString() + " - " + suppliedTO.getText().toString());
                                                editor.commit();
                                                // Finishing and restarting with the same intent
                                                // rebuilds the list so the new name shows.
                                                finish();
                                                startActivity(getIntent());
                                            }
                                        }
                                    }).setNegativeButton(getString(R.string.cancel),

                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }

                                    }
                            );

                            // create alert dialog
                            AlertDialog alertDg = _alertDialogBuilder.create();

                            // show it
                            alertDg.show();

                            // The update/remove dialog is closed only after the rename dialog is
                            // on screen.
                            if (alertD.isShowing()) {
                                alertD.dismiss();
                            }
                        }

                    });

                    alertD.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.remove), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {


                            // Recomputes the same slot key as the enclosing click handler, from
                            // the captured position.
                            String key = "route_" + position;

                            // Removes every derived key of the slot, then writes the placeholder
                            // back, so the "Not Set" check treats the slot as unset on the next
                            // tap.
                            editor.remove(key + "_via");
                            editor.remove(key + "_points");
                            editor.remove(key + "_streets");
                            editor.remove(key + "_towns");
                            editor.putString(key, "Route (Not Set)");
                            // Raises a flag in the shared file so other code reading it can tell
                            // that the saved routes changed.
                            editor.putBoolean("routesChanged", true);
                            // apply updates the in-memory preferences at once, so the restarted
                            // activity reads the placeholder even though the disk write finishes
                            // later.
                            editor.apply();


                            finish();
                            startActivity(getIntent());

                        }


                    });

                    alertD.show();

                }

            }

        });
    }

    /**
     * Calls loadUI again so a slot filled on CheckNewRoutePage is listed when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUI();

    }

    @Override
    public void onBackStackChanged() {

    }

    /**
     * Back leaves setup for MainActivity with the task cleared instead of returning to the
     * previous screen; other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(mainIntent);

            return true;
        }


        return super.onKeyDown(keyCode, event);
    }


}
