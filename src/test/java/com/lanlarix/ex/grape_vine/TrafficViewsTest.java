/*
 * Tests the traffic viewing screens end to end against the backend at server.backendRoot(), which
 * report() fills by POSTing JSON reports over HTTP. Saved routes are written straight into
 * preference slot 0 by saveRoute. Each screen is then built with Robolectric and followed through
 * the intents it starts, using the RoutesTest helpers. Town names and emails carry
 * System.nanoTime() suffixes, so a town-based lookup matches only the current test's reports,
 * while the worldwide list also sees reports from other tests. Reports arrive after setup returns,
 * so tests poll with waitFor until a dialog or the pictures list appears. Geocoding runs through
 * the RoutesTest.TownGeocoder shadow.
 */
package com.lanlarix.ex.grape_vine;

import static com.lanlarix.ex.grape_vine.RoutesTest.click;
import static com.lanlarix.ex.grape_vine.RoutesTest.mapOf;
import static com.lanlarix.ex.grape_vine.RoutesTest.notices;
import static com.lanlarix.ex.grape_vine.RoutesTest.press;
import static com.lanlarix.ex.grape_vine.RoutesTest.registered;
import static com.lanlarix.ex.grape_vine.RoutesTest.routeResult;
import static com.lanlarix.ex.grape_vine.RoutesTest.row;
import static com.lanlarix.ex.grape_vine.RoutesTest.startedOf;
import static com.lanlarix.ex.grape_vine.RoutesTest.supportDialog;
import static com.lanlarix.ex.grape_vine.RoutesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.AuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoutesTest.TownGeocoder.class)
public class TrafficViewsTest extends AppTestBase {

	/**
	 * The routeName extra for the worldwide view is a title and a subtitle joined by '|', matching
	 * the first row of the routes list.
	 */
	private static final String WORLD = "TrafficM8 World|Latest 50 traffic reports worldwide";

	@Test
	public void viewTrafficListsWorldSavedRoutesAndAddNew() throws Exception {
		registered("viewer" + System.nanoTime() + "@test.example");
		saveRoute("-1.30,36.70|-1.30,36.80", "Karen, Kenya");
		String town = "Worldtown" + System.nanoTime() + ", Utopia";
		// Both reports share one fresh town; the second one is posted later with two properties,
		// so it heads the worldwide pictures list.
		report(town, 10.0, 10.0, "1 Old Rd", "Slow traffic");
		report(town, 10.1, 10.1, "2 New Rd", "*** Accident", "Slow traffic");

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(home.findViewById(R.id.btnViewTraffic));
		IncidentsListPage page = Robolectric.buildActivity(IncidentsListPage.class, startedOf(home, IncidentsListPage.class)).setup().get();
		// Three rows: the worldwide entry, the single saved route in slot 0, and the row for
		// adding a route.
		assertEquals(3, page.list.getAdapter().getCount());
		assertEquals("TrafficM8 World", text(row(page.list, 0), R.id.item));
		assertEquals("Latest 50 traffic reports worldwide", text(row(page.list, 0), R.id.routeViaDisplay));
		assertEquals("Home - Work", text(row(page.list, 1), R.id.item));
		assertEquals("Via Direct", text(row(page.list, 1), R.id.routeViaDisplay));
		assertEquals("*** Add a new route", text(row(page.list, 2), R.id.textView1));
		page.list.performItemClick(row(page.list, 2), 2, 2);
		startedOf(page, ProfileSetup.class);

		// Row 0 opens the worldwide view, whose routeName is the WORLD string itself.
		page.list.performItemClick(row(page.list, 0), 0, 0);
		Intent world = startedOf(page, ViewTrafficViews.class);
		assertEquals(WORLD, world.getStringExtra("routeName"));
		ListView pictures = picturesOf(Robolectric.buildActivity(ViewTrafficViews.class, world).setup().get());
		View newest = row(pictures, 0);
		assertEquals("2 New Rd", text(newest, R.id.textView8));
		// In the list, properties are joined by a comma and a tab, while the shared text puts each
		// property on its own line.
		assertEquals("*** Accident,\tSlow traffic", text(newest, R.id.routeStatus));
		assertEquals("Reported by reporter@test.example", text(newest, R.id.textView2));
		// "1 Old Rd" was posted first, so it comes second in the newest-first order.
		assertEquals("1 Old Rd", text(row(pictures, 1), R.id.textView8));

		ViewTrafficViews list = (ViewTrafficViews) pictures.getContext();
		press(newest.findViewById(R.id.btnShareTView));
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent, and the message is read from that inner
		// intent's EXTRA_TEXT.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("TrafficM8 App ALERT: Traffic status for 2 New Rd\n*** Accident\nSlow traffic"));

		press(newest.findViewById(R.id.btnViewInMap));
		// Viewing one report on the map shows only that report's marker, at its own coordinates.
		GoogleMap map = mapOf(startedOf(list, RouteMapView.class));
		assertEquals(1, map.getMarkers().size());
		assertAt(new LatLng(10.1, 10.1), map.getMarkers().get(0).getPosition());
		assertTrue(map.getMarkers().get(0).getSnippet().startsWith("Reported by reporter@test.example\nOn "));
	}

	@Test
	public void savedRouteKeepsReportsWithin100mNewestFirstOnTheMap() throws Exception {
		registered("near" + System.nanoTime() + "@test.example");
		String town = "Neartown" + System.nanoTime() + ", Kenya";
		// The saved route runs along latitude -1.30 from longitude 36.70 to 36.80, and its towns
		// are this test's town, so reports in that town are checked against it.
		saveRoute("-1.30,36.70|-1.30,36.80", town);
		// One degree of latitude is about 111 km: 0.0005 degrees gives about 55 m and 0.0004 about
		// 45 m, both inside 100 m, while 0.0100 gives about 1.1 km and is dropped.
		report(town, -1.3005, 36.75, "near, 55 m off", "Slow traffic");
		report(town, -1.3100, 36.75, "far, 1.1 km off", "Accident");
		report(town, -1.2996, 36.72, "near, 45 m off", "Road works");

		IncidentsListPage page = Robolectric.buildActivity(IncidentsListPage.class).setup().get();
		// Row 1 is the saved route, because row 0 is always the worldwide entry.
		page.list.performItemClick(row(page.list, 1), 1, 1);
		ViewTrafficViews views = Robolectric.buildActivity(ViewTrafficViews.class, startedOf(page, ViewTrafficViews.class)).setup().get();
		AlertDialog found = foundDialog();
		assertEquals("2 traffic reports found on this route. View them on the map or as pictures.",
				((TextView) found.findViewById(R.id.tm8Header)).getText().toString());

		// Neutral opens the map; in the city check below, positive opens the pictures list.
		click(found, DialogInterface.BUTTON_NEUTRAL);
		GoogleMap map = mapOf(startedOf(views, RouteMapView.class));
		// The route's polyline keeps both stored points, in order.
		assertEquals(Arrays.asList(new LatLng(-1.30, 36.70), new LatLng(-1.30, 36.80)), map.getPolylines().get(0).getPoints());
		// start and end of the route, then the two near reports, newest first
		assertEquals(4, map.getMarkers().size());
		// Markers 0 and 1 mark the route's ends; "Road works" was posted last, so it takes index 2
		// and the 55 m report takes index 3.
		assertAt(new LatLng(-1.2996, 36.72), map.getMarkers().get(2).getPosition());
		assertTrue(map.getMarkers().get(2).getSnippet().endsWith("\nRoad works"));
		assertAt(new LatLng(-1.3005, 36.75), map.getMarkers().get(3).getPosition());
		// The map holds two circles, as many as the reports kept.
		assertEquals(2, map.getCircles().size());
	}

	@Test
	public void routeEndKeepsItsLastPoint() throws Exception {
		// the report lies at the route's end only: cutting the last character would end the route 6 km short
		String town = "Endtown" + System.nanoTime() + ", Utopia";
		report(town, 51.5, -0.19, "at the end", "Slow traffic");
		// The routeName is title|via, then the bracketed points, then the town; dropping one
		// character before the bracket turns -0.19 into -0.1, which is the start point itself.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewTrafficViews.class)
				.putExtra("routeName", "Home - Work|Via Direct[51.5,-0.1|51.5,-0.19]" + town);
		final ViewTrafficViews views = Robolectric.buildActivity(ViewTrafficViews.class, open).setup().get();
		// Waiting also stops if the screen finishes, so a dropped report ends the wait instead of
		// hanging, and the next assertion tells the two cases apart.
		waitFor(() -> supportDialog() != null || views.isFinishing());
		assertNotNull("the report at the route's end was dropped", supportDialog());
		click(supportDialog(), DialogInterface.BUTTON_NEUTRAL);
		List<LatLng> line = mapOf(startedOf(views, RouteMapView.class)).getPolylines().get(0).getPoints();
		// The last point of the polyline must be the route's true end.
		assertEquals(new LatLng(51.5, -0.19), line.get(line.size() - 1));
	}

	@Test
	public void reportTimeKeepsDayMonthAndTimeWithLongMonthNames() throws Exception {
		Locale before = Locale.getDefault();
		// the language chosen in the app becomes the default locale; Arabic month names are long
		Locale.setDefault(new Locale("ar"));
		try {
			// The time is taken before posting, and the expected text is built with the same
			// default locale the screen uses.
			long sent = System.currentTimeMillis();
			report("Timetown" + System.nanoTime() + ", Utopia", 1.0, 1.0, "4 Clock Sq", "Slow traffic");
			Intent world = new Intent(RuntimeEnvironment.getApplication(), ViewTrafficViews.class).putExtra("routeName", WORLD);
			View newest = row(picturesOf(Robolectric.buildActivity(ViewTrafficViews.class, world).setup().get()), 0);
			assertEquals("4 Clock Sq", text(newest, R.id.textView8));
			String shown = text(newest, R.id.textView3);
			// Either the posting minute or the checking minute is accepted, because the clock may
			// move past a minute between them.
			assertTrue(shown, shown.equals(dayAndTime(sent)) || shown.equals(dayAndTime(System.currentTimeMillis())));
		} finally {
			// The default locale is restored so later tests in the same JVM do not run in Arabic.
			Locale.setDefault(before);
		}
	}

	@Test
	public void guestOpeningSavedRouteIsOfferedLogOnFirst() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening MainActivity with no profile stored gives the user the guest email.
		assertEquals("guest@app.example", prefs().getString("profileUserEmail", null));
		// Towns are stored as null, as the save dialog does for unregistered users.
		saveRoute("-1.30,36.70|-1.30,36.80", null);
		IncidentsListPage page = Robolectric.buildActivity(IncidentsListPage.class).setup().get();

		page.list.performItemClick(row(page.list, 0), 0, 0);
		assertEquals(WORLD, startedOf(page, ViewTrafficViews.class).getStringExtra("routeName"));
		// The worldwide view opens for a guest without any dialog.
		assertNull(supportDialog());

		page.list.performItemClick(row(page.list, 1), 1, 1);
		AlertDialog offer = supportDialog();
		assertEquals("Profile Needed", ((TextView) offer.findViewById(R.id.tm8Header)).getText().toString());
		assertEquals("Log on or create a profile", ((TextView) offer.findViewById(R.id.alertMessage)).getText().toString());
		// Positive sends the guest to the log-on screen.
		click(offer, DialogInterface.BUTTON_POSITIVE);
		startedOf(page, AuthenticatorActivity.class);

		page.list.performItemClick(row(page.list, 1), 1, 1);
		// Neutral opens the route anyway; the null towns end up in routeName as the text "null".
		click(supportDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Home - Work|Via Direct[-1.30,36.70|-1.30,36.80]null",
				startedOf(page, ViewTrafficViews.class).getStringExtra("routeName"));
	}

	@Test
	public void onceOffCityCheckListsTheCitysReports() throws Exception {
		String city = "Cityville" + System.nanoTime();
		report(city + ", Utopia", 5.0, 5.0, "3 Market St", "Heavy traffic");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(home.findViewById(R.id.btnOnceOff));
		CheckMyRoutesPage checks = Robolectric.buildActivity(CheckMyRoutesPage.class, startedOf(home, CheckMyRoutesPage.class)).setup().get();
		// The once-off check offers two rows: a city or town, and a route from A to B.
		assertEquals(2, checks.list.getAdapter().getCount());
		assertEquals("City or town", text(row(checks.list, 0), R.id.item));
		assertEquals("Check the traffic in a city or town", text(row(checks.list, 0), R.id.textView1));
		assertEquals("Check a route from point A to point B", text(row(checks.list, 1), R.id.textView1));

		checks.list.performItemClick(row(checks.list, 0), 0, 0);
		TraffcViewsByCity byCity = Robolectric.buildActivity(TraffcViewsByCity.class, startedOf(checks, TraffcViewsByCity.class)).setup().get();
		// The street field is hidden in the city check.
		assertEquals(View.GONE, byCity.findViewById(R.id.trafficStreet).getVisibility());
		press(byCity.findViewById(R.id.submit_btn));
		// Submitting with empty fields shows the required-fields notice and starts nothing.
		assertEquals("All fields are required!\n\n Please supply all fields.", notices(byCity).get(0));
		((TextView) byCity.findViewById(R.id.trafficCity)).setText(city + ", North Region");
		((TextView) byCity.findViewById(R.id.trafficCountry)).setText("Utopia");
		// Only the text before the first comma of the city is kept, and the country is added, so
		// "X, North Region" with "Utopia" becomes "X, Utopia".
		press(byCity.findViewById(R.id.submit_btn));
		Intent open = startedOf(byCity, ViewTrafficViews.class);
		assertEquals(city + ", Utopia", open.getStringExtra("routeName"));
		// The city mode flag travels as the string "true", not as a boolean extra.
		assertEquals("true", open.getStringExtra("cityView"));

		ViewTrafficViews views = Robolectric.buildActivity(ViewTrafficViews.class, open).setup().get();
		assertEquals(city + ", Utopia", views.getSupportActionBar().getSubtitle().toString());
		// Positive picks the pictures list, which holds just this city's one report.
		click(foundDialog(), DialogInterface.BUTTON_POSITIVE);
		ListView pictures = (ListView) views.findViewById(R.id.custom_list_singlescroll);
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals("3 Market St", text(row(pictures, 0), R.id.textView8));
	}

	@Test
	public void onceOffRouteCheckShowsReportsAlongTheRoute() throws Exception {
		String town = "Didcot" + System.nanoTime();
		// The geocoder shadow answers with this fresh town, which then appears at the end of the
		// checked route's routeName.
		RoutesTest.TownGeocoder.answer("1 Station Rd", town, "United Kingdom");
		// on the straight route from Oxford to Reading, half way
		report(town + ", United Kingdom", 51.60315, -1.1179, "A34 half way", "Slow traffic");
		CheckMyRoutesPage checks = Robolectric.buildActivity(CheckMyRoutesPage.class).setup().get();
		checks.list.performItemClick(row(checks.list, 1), 1, 1);
		Intent check = startedOf(checks, CheckNewRoutePage.class);
		assertEquals("CheckMyRoutesPage", check.getStringExtra("comingFrom"));

		RoutingResult result = routeResult(check, "Oxford", "Reading");
		View direct = row((ListView) result.findViewById(R.id.custom_list), 0);
		// A once-off check hides the save button on the route result.
		assertEquals(View.GONE, direct.findViewById(R.id.btn_saveButton).getVisibility());
		press(direct.findViewById(R.id.btn_TrafficViews));
		Intent open = startedOf(result, ViewTrafficViews.class);
		String route = open.getStringExtra("routeName");
		// The route string opens with the first point and ends with the last point followed by the
		// town.
		assertTrue(route, route.startsWith("[51.752,-1.2577|") && route.endsWith("|51.4543,-0.9781]" + town + ", United Kingdom"));

		ViewTrafficViews views = Robolectric.buildActivity(ViewTrafficViews.class, open).setup().get();
		click(foundDialog(), DialogInterface.BUTTON_NEUTRAL);
		GoogleMap map = mapOf(startedOf(views, RouteMapView.class));
		// Start, end and the report: (51.752+51.4543)/2 = 51.60315 and (-1.2577-0.9781)/2 =
		// -1.1179, the midpoint of the straight route.
		assertEquals(3, map.getMarkers().size());
		assertAt(new LatLng(51.60315, -1.1179), map.getMarkers().get(2).getPosition());
	}

	@Test
	public void rateAppIsAskedOnTheFifthOpening() throws Exception {
		report("Ratetown, Utopia", 1.0, 1.0, "4 Rate Rd", "Slow traffic");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ViewTrafficViews.class).putExtra("routeName", WORLD);
		// The first four openings show no rating dialog.
		for (int i = 1; i <= 4; i++) {
			picturesOf(Robolectric.buildActivity(ViewTrafficViews.class, open).setup().get());
			assertNull("asked on opening " + i, supportDialog());
		}
		ViewTrafficViews fifth = Robolectric.buildActivity(ViewTrafficViews.class, open).setup().get();
		AlertDialog ask = supportDialog();
		assertEquals("Enjoying TrafficM8? Please take a moment to rate the app in the Play Store.",
				((TextView) ask.findViewById(R.id.alertMessage)).getText().toString());
		click(ask, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(fifth).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.lanlarix.ex.grape_vine", market.getDataString());
		assertEquals("Yes", prefs().getString("ratedApp", null));
		// The reports still load on the fifth screen after the dialog is answered.
		picturesOf(fifth);

		// After the user has accepted, a sixth opening does not ask again.
		picturesOf(Robolectric.buildActivity(ViewTrafficViews.class, open).setup().get());
		assertNull("asked again", supportDialog());
	}

	// ---- helpers ----

	/** Report positions travel as floats (GeoPt), so they match to float precision. */
	private static void assertAt(LatLng expected, LatLng actual) {
		// Positions are compared to 1e-5 degrees; near 51 degrees a float step is about 3.8e-6,
		// well inside that.
		assertEquals(expected.latitude, actual.latitude, 1e-5);
		assertEquals(expected.longitude, actual.longitude, 1e-5);
	}

	private static String dayAndTime(long millis) {
		Date t = new Date(millis);
		// No locale is passed, so both formats use the default locale, as the screen does; for
		// example, 5 March at 14:07 gives "05 Mar\n@ 14:07" in English.
		return new SimpleDateFormat("dd MMM").format(t) + "\n@ " + new SimpleDateFormat("HH:mm").format(t);
	}

	/** Stores a saved route in slot 0 the way the save dialog does (towns only for registered users). */
	private static void saveRoute(String points, String towns) {
		// Slot 0 holds the name, the via text, the points joined by '|', and the towns.
		prefs().edit().putString("route_0", "Home - Work").putString("route_0_via", "Via Direct")
				.putString("route_0_points", points).putString("route_0_towns", towns).commit();
	}

	/** Posts a report to the stand-in backend as a reporter's app would. */
	private static void report(String town, double lat, double lng, String address, String... properties) throws Exception {
		StringBuilder props = new StringBuilder();
		for (String p : properties) {
			// Each property is quoted and joined by commas, so ("A", "B") becomes "A","B" inside
			// the JSON array.
			props.append(props.length() == 0 ? "" : ",").append('"').append(p).append('"');
		}
		String body = String.format(Locale.ROOT, "{\"reportTown\":\"%s\",\"reportAddress\":\"%s\",\"reportedBy\":\"reporter@test.example\","
				+ "\"incidentProperties\":[%s],\"tvGeoPoint\":{\"latitude\":%s,\"longitude\":%s}}", town, address, props, lat, lng);
		// profile_Id is the percent-encoded form of the same reporter email used in reportedBy.
		HttpURLConnection c = (HttpURLConnection) new URL(server.backendRoot()
				+ "tViewEndpoint/v1/insertTview?profile_Id=reporter%40test.example").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code completes the request; any status other than 200 fails the
		// test.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** Waits for the route's reports and returns the dialog that counts them. */
	private static AlertDialog foundDialog() throws Exception {
		// The count dialog appears only after the route's reports have been fetched.
		waitFor(() -> supportDialog() != null);
		return supportDialog();
	}

	/** Waits until the screen lists its reports as pictures. */
	private static ListView picturesOf(ViewTrafficViews views) throws Exception {
		final ListView list = (ListView) views.findViewById(R.id.custom_list_singlescroll);
		// The list gets its adapter only once the reports have loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}
}
