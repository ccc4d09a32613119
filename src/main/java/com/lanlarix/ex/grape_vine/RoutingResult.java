/*
 * Lists the alternative routes passed under the parcelable extra "AlternativeRoutes" using
 * CustomListAdapter. When the caller tagged itself as ProfileSetup, the adapter also gets that tag
 * and the slot key from "settingUp", so the chosen route can be tied to that slot.
 */
package com.lanlarix.ex.grape_vine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ListView;

import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.RoutesViewBean;

import java.util.ArrayList;

public class RoutingResult extends ControllerActivity implements FragmentManager.OnBackStackChangedListener {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing_result);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setSubtitle("Available Routes");
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(this);



        Intent getterIntent = getIntent();

        ArrayList<RoutesViewBean> values;
        values = getterIntent.getParcelableArrayListExtra("AlternativeRoutes");

        ListView lv1 = (ListView) findViewById(R.id.custom_list);


        // The adapter is set on every creation, so the routes stay listed after a rotation.

        Intent intent = getIntent();


        // The adapter is only set when "comingFrom" is present and non-null; otherwise the list
        // stays empty.
        if (intent.hasExtra("comingFrom")) {
            Bundle extras = intent.getExtras();

            if (extras.get("comingFrom") != null) {

                if (extras.get("comingFrom").equals("ProfileSetup")) {

                    // Passes the slot key, for example "route_2", along with the caller tag.
                    lv1.setAdapter(new CustomListAdapter(this, this, values, (String)extras.get("comingFrom"),(String)extras.get("settingUp")));

                }
                else {

                    // Any other caller gets empty tag and key, so no slot is involved.
                    lv1.setAdapter(new CustomListAdapter(this, this, values,"",""));
                }

            }
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Up returns to the previous screen, the same as back.
                onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackStackChanged() {

    }
}
