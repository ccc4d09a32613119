package com.lanlarix.ex.grape_vine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ControllerActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.IncidentsListAdapter;

import java.util.ArrayList;

/**
 * Lists the two once-off checks: traffic in a city or town, and a route from point A to point B.
 * The route row ends in "**", which IncidentsListAdapter draws with the point A to point B text.
 */
public class CheckMyRoutesPage extends ControllerActivity
{

    ListView list;
    ArrayList<String> checks = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_incidents_list);

        checks.add(getString(R.string.city_or_town));
        checks.add(getString(R.string.from_point_a_b) + " **");

        list = (ListView) findViewById( R.id.list );
        list.setAdapter(new IncidentsListAdapter(this, checks, "CheckMyRoutesPage"));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (checks.get(position).endsWith("**")) {
                    Intent routeCheck = new Intent(CheckMyRoutesPage.this, CheckNewRoutePage.class);
                    routeCheck.putExtra("comingFrom", "CheckMyRoutesPage");
                    startActivity(routeCheck);
                } else {
                    // without "forReport" TraffcViewsByCity opens the city's traffic views
                    Intent cityCheck = new Intent(CheckMyRoutesPage.this, TraffcViewsByCity.class);
                    startActivity(cityCheck);
                }
            }
        });
    }

}
