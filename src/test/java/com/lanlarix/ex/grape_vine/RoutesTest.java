/*
 * Robolectric tests for planning and storing routes. They go from the home screen or ProfileSetup
 * to CheckNewRoutePage, which takes a start and a destination. From there they go to
 * RoutingResult, which lists alternatives and saves one into a route_N slot in prefs, and on to
 * RouteMapView or back to ProfileSetup. Reverse geocoding comes from the TownGeocoder shadow,
 * whose static fields answer() resets before each test; tests needing a locality or an offline
 * geocoder set those fields after that call. Activities are built by hand from the intents each
 * screen starts, found with startedOf, and results are read from prefs, dialogs, the dLyout
 * notices and list adapters.
 */
package com.lanlarix.ex.grape_vine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.CustomAutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoutesTest.TownGeocoder.class)
public class RoutesTest extends AppTestBase {

	/** Reverse geocoding answers every point with the address the test sets. */
	@Implements(Geocoder.class)
	public static class TownGeocoder {
		static String street, town, country, locality;
		/**
		 * When true, every lookup throws IOException instead of answering.
		 */
		static boolean offline;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
			if (offline) {
				throw new IOException("no network");
			}
			// A new Address for each call, carrying the queried coordinates back, so every point
			// along a route gets the same town.
			Address a = new Address(Locale.getDefault());
			a.setAddressLine(0, street);
			a.setAddressLine(1, town);
			a.setLocality(locality);
			a.setCountryName(country);
			a.setLatitude(lat);
			a.setLongitude(lng);
			return new ArrayList<>(Collections.singletonList(a));
		}

		/**
		 * Sets the answer and clears locality and offline, so a test that changes those must do it
		 * after this call.
		 */
		static void answer(String aStreet, String aTown, String aCountry) {
			street = aStreet;
			town = aTown;
			country = aCountry;
			locality = null;
			offline = false;
		}
	}

	@Before
	public void geocoder() {
		// Runs before each test, replacing the static state a previous test left with the Oxford
		// answer.
		TownGeocoder.answer("1 High St", "Oxford", "United Kingdom");
	}

	@Test
	public void setUpRouteFromEmptySlotThenMapAndSave() throws Exception {
		// A unique registered email; the town lookup after saving happens here but not for the
		// guest in guestSavesRouteWithoutTownLookup.
		registered("routes" + System.nanoTime() + "@test.example");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(home.findViewById(R.id.btnSetupRoutes));
		ProfileSetup setup = Robolectric.buildActivity(ProfileSetup.class, startedOf(home, ProfileSetup.class)).setup().get();
		// ProfileSetup opens with a support dialog that is accepted before the list is used.
		click(supportDialog(), DialogInterface.BUTTON_POSITIVE);
		// Four slots, route_0 to route_3; slot 1 is empty and offers set-up.
		assertEquals(4, setup.list.getAdapter().getCount());
		assertEquals("Route (Not Set)", text(row(setup.list, 1), R.id.item));
		assertEquals("Tap to set up this route", text(row(setup.list, 1), R.id.textView1));

		// Clicking an empty slot starts CheckNewRoutePage with that slot's key as settingUp.
		setup.list.performItemClick(row(setup.list, 1), 1, 1);
		Intent check = startedOf(setup, CheckNewRoutePage.class);
		assertEquals("ProfileSetup", check.getStringExtra("comingFrom"));
		assertEquals("route_1", check.getStringExtra("settingUp"));
		CheckNewRoutePage page = Robolectric.buildActivity(CheckNewRoutePage.class, check).setup().get();
		final CustomAutoCompleteTextView from = (CustomAutoCompleteTextView) page.findViewById(R.id.dirFrom);
		from.setText("Oxfo");
		// Suggestions arrive in the background, so the test waits for the adapter to fill.
		waitFor(() -> from.getAdapter() != null && from.getAdapter().getCount() > 0);
		assertEquals("Oxford, England, United Kingdom", from.getAdapter().getItem(0));
		// "my location" puts the fix's street address in the start field, and Go routes from it
		fixAt(51.7536, -1.2546);
		press(page.findViewById(R.id.myLocation));
		// Worked example: the shadow's lines "1 High St" and "Oxford" and country "United Kingdom"
		// are joined with ", ".
		waitFor(() -> from.getText().toString().equals("1 High St, Oxford, United Kingdom"));
		((TextView) page.findViewById(R.id.dirTo)).setText("London");
		press(page.findViewById(R.id.search_go_btn));

		RoutingResult result = Robolectric.buildActivity(RoutingResult.class, startedOf(page, RoutingResult.class)).setup().get();
		ListView routes = (ListView) result.findViewById(R.id.custom_list);
		// Three alternatives come back for Oxford to London, and row 0 is "Via Direct".
		assertEquals(3, routes.getAdapter().getCount());
		View direct = row(routes, 0);
		assertEquals("Via Direct", text(direct, R.id.custListText));
		assertEquals(View.VISIBLE, direct.findViewById(R.id.btn_saveButton).getVisibility());
		// In the set-up flow a row offers save and hides the TrafficViews button.
		assertEquals(View.GONE, direct.findViewById(R.id.btn_TrafficViews).getVisibility());

		press(direct.findViewById(R.id.btn_map));
		// The polyline runs from the route's first point (51.752, -1.2577) to London (51.5074,
		// -0.1278), with two markers.
		GoogleMap map = mapOf(startedOf(result, RouteMapView.class));
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(new LatLng(51.752, -1.2577), line.get(0));
		assertEquals(new LatLng(51.5074, -0.1278), line.get(line.size() - 1));
		assertEquals(2, map.getMarkers().size());

		press(direct.findViewById(R.id.btn_saveButton));
		AlertDialog save = supportDialog();
		assertEquals("Via Direct", ((TextView) save.findViewById(R.id.viaRouteName)).getText().toString());
		((EditText) save.findViewById(R.id.routeFrom)).setText("Home");
		((EditText) save.findViewById(R.id.routeTo)).setText("Work");
		// Saving writes the name as "from - to", the via label and the points as "lat,lng" pairs
		// joined by "|", then sets routesChanged.
		click(save, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Home - Work", prefs().getString("route_1", null));
		assertEquals("Via Direct", prefs().getString("route_1_via", null));
		String points = prefs().getString("route_1_points", "");
		assertTrue(points, points.startsWith("51.752,-1.2577|") && points.endsWith("|51.5074,-0.1278"));
		assertTrue(prefs().getBoolean("routesChanged", false));

		// registered: the towns along the route are looked up, then setup shows the saved slot
		ProfileSetup back = Robolectric.buildActivity(ProfileSetup.class, startedOf(result, ProfileSetup.class)).setup().get();
		// Every lookup along the line answers Oxford, United Kingdom, and the towns value holds it
		// once.
		assertEquals("Oxford, United Kingdom", prefs().getString("route_1_towns", null));
		assertEquals("Home - Work", text(row(back.list, 1), R.id.item));
		assertEquals("Via Direct", text(row(back.list, 1), R.id.routeViaDisplay));
	}

	@Test
	public void setRouteCanBeRenamedThenRemoved() throws Exception {
		// Seeds four slots with slot 2 set, including its via, points and towns keys, committed
		// before ProfileSetup reads them.
		prefs().edit().putBoolean("firstTime", false).putString("route_0", "Route (Not Set)")
				.putString("route_1", "Route (Not Set)").putString("route_3", "Route (Not Set)")
				.putString("route_2", "Home - Work").putString("route_2_via", "Via Direct")
				.putString("route_2_points", "51.752,-1.2577|51.5074,-0.1278")
				.putString("route_2_towns", "Oxford, United Kingdom").commit();
		ProfileSetup setup = Robolectric.buildActivity(ProfileSetup.class).setup().get();
		// A set slot offers "Change or Remove" instead of set-up.
		assertEquals("Change or Remove", text(row(setup.list, 2), R.id.textView1));

		setup.list.performItemClick(row(setup.list, 2), 2, 2);
		AlertDialog choice = supportDialog();
		assertEquals("Home - Work", ((TextView) choice.findViewById(R.id.currentRoute)).getText().toString());
		assertEquals("Via Direct", ((TextView) choice.findViewById(R.id.viaRouteName)).getText().toString());
		// Positive on the choice dialog opens the rename dialog.
		click(choice, DialogInterface.BUTTON_POSITIVE);
		AlertDialog rename = supportDialog();
		((EditText) rename.findViewById(R.id.routeFrom)).setText("Home");
		((EditText) rename.findViewById(R.id.routeTo)).setText("Gym");
		// Renaming replaces only the name and keeps the via; ProfileSetup then finishes and starts
		// itself again.
		click(rename, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Home - Gym", prefs().getString("route_2", null));
		assertEquals("Via Direct", prefs().getString("route_2_via", null));
		assertTrue(setup.isFinishing());

		ProfileSetup again = Robolectric.buildActivity(ProfileSetup.class, startedOf(setup, ProfileSetup.class)).setup().get();
		again.list.performItemClick(row(again.list, 2), 2, 2);
		// Neutral on the choice dialog removes the route: the slot goes back to "Route (Not Set)"
		// and its via, points and towns keys are deleted.
		click(supportDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Route (Not Set)", prefs().getString("route_2", null));
		assertFalse(prefs().contains("route_2_via"));
		assertFalse(prefs().contains("route_2_points"));
		assertFalse(prefs().contains("route_2_towns"));
		assertTrue(prefs().getBoolean("routesChanged", false));
	}

	@Test
	public void guestSavesRouteWithoutTownLookup() throws Exception {
		// An email without the registered flag, so this user is the guest case.
		prefs().edit().putString("profileUserEmail", "guest@app.example").commit();
		// Starts straight in the set-up flow for slot route_0, skipping ProfileSetup.
		Intent check = new Intent(RuntimeEnvironment.getApplication(), CheckNewRoutePage.class)
				.putExtra("comingFrom", "ProfileSetup").putExtra("settingUp", "route_0");
		RoutingResult result = routeResult(check, "Reading", "London");
		View direct = row((ListView) result.findViewById(R.id.custom_list), 0);

		press(direct.findViewById(R.id.btn_saveButton));
		AlertDialog save = supportDialog();
		// Blank from and to names save nothing, and the page posts a notice instead.
		click(save, DialogInterface.BUTTON_POSITIVE);
		assertNull("blank names save nothing", prefs().getString("route_0", null));
		assertEquals("Not Saved. Route Info not supplied", notices(result).get(0));

		press(direct.findViewById(R.id.btn_saveButton));
		save = supportDialog();
		((EditText) save.findViewById(R.id.routeFrom)).setText("Home");
		((EditText) save.findViewById(R.id.routeTo)).setText("Office");
		// With both names given the route is saved and "Route saved." is toasted.
		click(save, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Home - Office", prefs().getString("route_0", null));
		assertEquals("Route saved.", ShadowToast.getTextOfLatestToast());
		// Idling lets posted work run first, so the checks show that a guest gets no towns key and
		// RoutingResult starts no activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs().contains("route_0_towns"));
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void routeTownsComeFromTheLocalityAndSkipFailedLookups() throws Exception {
		registered("towns" + System.nanoTime() + "@test.example");
		Intent check = new Intent(RuntimeEnvironment.getApplication(), CheckNewRoutePage.class)
				.putExtra("comingFrom", "ProfileSetup").putExtra("settingUp", "route_0");
		RoutingResult result = routeResult(check, "Oxford", "London");
		// a one-line address names its town as the locality
		TownGeocoder.answer("High St, Oxford OX1 4AA", null, "United Kingdom");
		TownGeocoder.locality = "Oxford";
		saveDirect(result, "Home", "Work");
		// ProfileSetup starting is taken as the sign that the save and its town lookup are done.
		startedOf(result, ProfileSetup.class);
		assertEquals("Oxford, United Kingdom", prefs().getString("route_0_towns", null));

		// no lookup succeeds: the route is still saved, with no towns
		TownGeocoder.offline = true;
		saveDirect(result, "Home", "Gym");
		startedOf(result, ProfileSetup.class);
		assertEquals("Home - Gym", prefs().getString("route_0", null));
		assertEquals("", prefs().getString("route_0_towns", null));
	}

	@Test
	public void goOverWifiAloneListsRoutesThatStayAfterRotation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Mobile data off and Wi-Fi on; Go must still fetch routes.
		Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		CheckNewRoutePage page = Robolectric.buildActivity(CheckNewRoutePage.class,
				new Intent(app, CheckNewRoutePage.class).putExtra("comingFrom", "CheckMyRoutesPage")).setup().get();
		((TextView) page.findViewById(R.id.dirFrom)).setText("Oxford");
		((TextView) page.findViewById(R.id.dirTo)).setText("London");
		press(page.findViewById(R.id.search_go_btn));
		Intent routes = startedOf(page, RoutingResult.class);

		// recreate() rebuilds RoutingResult as a rotation would, and the three rows must survive
		// it.
		RoutingResult rotated = Robolectric.buildActivity(RoutingResult.class, routes).setup().recreate().get();
		assertEquals(3, ((ListView) rotated.findViewById(R.id.custom_list)).getAdapter().getCount());
	}

	@Test
	public void myLocationFillsStartFromTheFix() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Location is enabled and allowed, but no fix is simulated.
		fixAt(null, null);
		CheckNewRoutePage page = Robolectric.buildActivity(CheckNewRoutePage.class,
				new Intent(app, CheckNewRoutePage.class).putExtra("comingFrom", "CheckMyRoutesPage")).setup().get();
		final TextView from = (TextView) page.findViewById(R.id.dirFrom);

		// no fix yet: the user is told the location could not be found
		press(page.findViewById(R.id.myLocation));
		// The message comes in a support AlertDialog and the start field stays empty.
		waitFor(() -> supportDialog() != null);
		assertEquals("Could not find your current location.",
				((TextView) supportDialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals("", from.getText().toString());
		// Dismissed so supportDialog() does not return it again.
		supportDialog().dismiss();

		fixAt(51.7536, -1.2546);
		press(page.findViewById(R.id.myLocation));
		waitFor(() -> from.getText().length() > 0);
		assertEquals("1 High St, Oxford, United Kingdom", from.getText().toString());
	}

	@Test
	public void goRefusesMissingSameOrUnknownPlaces() throws Exception {
		CheckNewRoutePage page = Robolectric.buildActivity(CheckNewRoutePage.class,
				new Intent(RuntimeEnvironment.getApplication(), CheckNewRoutePage.class)
						.putExtra("comingFrom", "ProfileSetup").putExtra("settingUp", "route_0")).setup().get();
		// With both fields empty, each gets its own notice in the dLyout container, in this order.
		press(page.findViewById(R.id.search_go_btn));
		assertEquals(Arrays.asList("Start Address/Place not supplied.",
				"Enter the destination address or place."), notices(page));

		((TextView) page.findViewById(R.id.dirFrom)).setText("Oxford");
		((TextView) page.findViewById(R.id.dirTo)).setText("Oxford ");
		// Worked example: "Oxford" and "Oxford " differ only by a trailing space yet count as the
		// same place; this notice is the third child because earlier ones stay in the container.
		press(page.findViewById(R.id.search_go_btn));
		assertEquals("The start and the destination cannot be the same place.", notices(page).get(2));

		// a place the directions service cannot find gives no routes to list
		((TextView) page.findViewById(R.id.dirTo)).setText("Atlantis");
		press(page.findViewById(R.id.search_go_btn));
		// Atlantis yields no routes, so the page toasts problem_connecting_to_server and starts
		// nothing.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(page.getString(R.string.problem_connecting_to_server), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		// with the server down no route can be fetched, and the page says so
		withServerStopped(() -> {
			((TextView) page.findViewById(R.id.dirTo)).setText("London");
			// With the backend stopped, Go ends in the "Could not retrieve route.." notice and
			// starts no RoutingResult.
			press(page.findViewById(R.id.search_go_btn));
			waitFor(() -> notices(page).contains("Could not retrieve route.."));
		});
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	// ---- helpers ----

	/** Location on and allowed, with a GPS fix at this point if one is given. */
	static void fixAt(Double lat, Double lng) {
		// Grants fine location and turns on location and the GPS provider; with a null lat that is
		// all it does, which gives the no-fix case. lng is unboxed, so it must be non-null
		// whenever lat is.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		if (lat != null) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(fix);
		}
	}

	/**
	 * Marks the user registered with the given email and the name Tester; commit writes
	 * synchronously, before the next activity reads prefs.
	 */
	static void registered(String email) {
		prefs().edit().putString("registered", "Yes").putString("profileUserEmail", email)
				.putString("profileUser", "Tester").commit();
	}

	/** Types the places into the route page, presses Go and opens the alternatives that come back. */
	static RoutingResult routeResult(Intent check, String fromPlace, String toPlace) throws Exception {
		// Built from the caller's intent, so the caller picks the flow through comingFrom and
		// settingUp.
		CheckNewRoutePage page = Robolectric.buildActivity(CheckNewRoutePage.class, check).setup().get();
		((TextView) page.findViewById(R.id.dirFrom)).setText(fromPlace);
		((TextView) page.findViewById(R.id.dirTo)).setText(toPlace);
		press(page.findViewById(R.id.search_go_btn));
		// Waits for the RoutingResult start and builds that activity from its intent.
		return Robolectric.buildActivity(RoutingResult.class, startedOf(page, RoutingResult.class)).setup().get();
	}

	/** Saves the first route listed under the given names through its save dialog. */
	private static void saveDirect(RoutingResult result, String fromName, String toName) {
		// Row 0 is built fresh from the adapter; see row.
		press(row((ListView) result.findViewById(R.id.custom_list), 0).findViewById(R.id.btn_saveButton));
		AlertDialog save = supportDialog();
		((EditText) save.findViewById(R.id.routeFrom)).setText(fromName);
		((EditText) save.findViewById(R.id.routeTo)).setText(toName);
		click(save, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Sends only ACTION_DOWN, so views pressed this way act on the down event, and no up event
	 * follows.
	 */
	static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The next activity of that class the given one started, waiting for background work. */
	static Intent startedOf(final Activity a, final Class<?> cls) throws Exception {
		// A one-element array lets the lambda hand the match out.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each getNextStartedActivity call consumes an intent, so starts of other classes seen
			// while searching are discarded and later calls cannot find them.
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The newest support-library dialog still showing, or null. */
	static AlertDialog supportDialog() {
		// Scans shown dialogs from newest to oldest, skipping dismissed ones and any that are not
		// support AlertDialogs.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** Presses a dialog button; the dialog hands the click to its listener through the main looper. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView list, int position) {
		// Asks the adapter for a new row with no convertView, so the result is a detached view
		// built from the same data, not the one shown in the list.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The messages the notification bar shows in the page's dLyout container. */
	static List<String> notices(Activity a) {
		// Counts only direct TextView children, in child order; other views in the container are
		// skipped.
		ViewGroup box = (ViewGroup) a.findViewById(R.id.dLyout);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) box.getChildAt(i)).getText().toString());
			}
		}
		return texts;
	}

	static GoogleMap mapOf(Intent mapIntent) {
		RouteMapView view = Robolectric.buildActivity(RouteMapView.class, mapIntent).setup().get();
		// Reads the map through the fragment's getMap() once RouteMapView is set up, so its
		// polylines and markers can be inspected.
		return ((SupportMapFragment) view.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	}
}
