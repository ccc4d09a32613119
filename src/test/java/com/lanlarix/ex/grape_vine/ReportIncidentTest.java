/*
 * Robolectric tests for reporting traffic incidents. Each test opens the report page with the
 * intent the home screen starts, picks statuses, feeds a GPS fix through the shadow
 * LocationManager and presses publish. It then reads the uploads back from the backend's
 * listWorldTViews endpoint and checks what the page stored in prefs. Reverse geocoding goes
 * through the PlaceGeocoder shadow, whose static answer and refusal setUp resets before every
 * test. File Uri scans go to the MediaScan provider registered under the media authority.
 * Background steps are awaited with waitFor and waitForDialog, and each test uses a fresh email so
 * reportsBy matches only that test's uploads.
 */
package com.lanlarix.ex.grape_vine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportIncidentTest.PlaceGeocoder.class)
public class ReportIncidentTest extends AppTestBase {
	/**
	 * Coordinates of the GPS fix in most tests; samePlaceAndTooManyRules moves 0.018 degrees of
	 * latitude north of them, about 2 km (0.018 × 111 km), to leave the same-place distance.
	 */
	private static final double LAT = 6.6018;
	private static final double LNG = 3.3515;
	/**
	 * Reporter email for the current test, made unique in setUp so reportsBy does not match
	 * reports left by other tests.
	 */
	private String email;
	private LocationManager locationManager;

	/** Answers reverse geocoding with the address the test sets (Robolectric's own one is per Geocoder instance). */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Static, so one value serves every Geocoder the app creates; setUp replaces it with a
		 * fresh one-address list before each test.
		 */
		static List<Address> answer = new ArrayList<>();
		/**
		 * When set, every lookup throws it instead of answering; setUp clears it, and
		 * anonymousReportWithTypedAddressWhenTownUnknown sets it before opening the page.
		 */
		static SecurityException refusal;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (refusal != null) {
				throw refusal;
			}
			// Returns the same list object on every call, so the page sees the setUp address for
			// any coordinates.
			return answer;
		}
	}

	/** The media store's file scan that sdk 35 applies to a capture intent's file Uri. */
	public static class MediaScan extends ContentProvider {
		/**
		 * Answers any call method the same way, echoing arg as a file path: the bundle holds a
		 * file Uri for that path under EXTRA_STREAM, whatever the method name.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * onCreate returns true so the provider counts as loaded; the other operations do nothing
		 * and return null or zero.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Runs before each test: grants camera, location and storage permissions, registers MediaScan,
	 * enables the GPS provider, resets the geocoder shadow and marks the user registered under a
	 * new email.
	 */
	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(MediaScan.class, "media");
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Worked example: address lines "12 Allen Avenue" and "Ikeja" with country "Nigeria"
		// become reportAddress "12 Allen Avenue, Ikeja, Nigeria -> North" and reportTown "Ikeja,
		// Nigeria" in the first test.
		Address a = new Address(Locale.getDefault());
		a.setAddressLine(0, "12 Allen Avenue");
		a.setAddressLine(1, "Ikeja");
		a.setCountryName("Nigeria");
		// Wrapped in an ArrayList so the page gets a modifiable list; a bare singletonList is
		// immutable.
		PlaceGeocoder.answer = new ArrayList<>(Collections.singletonList(a));
		PlaceGeocoder.refusal = null;
		// System.nanoTime makes the address unique per test, and reportsBy compares reportedBy
		// exactly, so checks such as a size of 0 see only this test's uploads.
		email = "td" + System.nanoTime() + "@mail.example";
		prefs().edit().putString("registered", "Yes").putString("profileUserEmail", email).apply();
	}

	@Test
	public void publishWithPhotoAndShareFromHome() throws Exception {
		// The page is opened from the intent the home screen starts; a camera photo is attached,
		// then Heavy and Slow are selected before publish.
		ActivityController<ReportIncidentPage> c = openFromHome();
		ReportIncidentPage page = c.get();
		File photo = attachPhoto(page);
		// the captioned picture takes the camera file's place
		assertTrue(new File(photo.getParentFile(), "TrafficView_Pic.jpg").length() > 0);
		assertFalse(photo.exists());
		page.findViewById(R.id.btnHeavy).performClick();
		page.findViewById(R.id.btnSlow).performClick();
		// A 10-degree bearing is what yields the " -> North" suffix on reportAddress checked
		// below.
		fix(LAT, LNG, 10);
		String side = page.getString(R.string.which_side_is_incident);
		touch(page.findViewById(R.id.btnPublish));
		// null excludes no dialog; the side question is the first AlertDialog shown after publish.
		AlertDialog sideDialog = waitForDialog(null);
		assertEquals(side, ((TextView) sideDialog.findViewById(R.id.tm8Header)).getText().toString());
		sideDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Publish Successful, Thank You! ".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject sent = reportsBy(email).get(0).getAsJsonObject();
		// The geocoder's address lines and country are joined with ", " and the side is appended;
		// reportTown keeps only the second line and the country.
		assertEquals("12 Allen Avenue, Ikeja, Nigeria -> North", sent.get("reportAddress").getAsString());
		assertEquals("Ikeja, Nigeria", sent.get("reportTown").getAsString());
		// Statuses are sent in the order they were selected, with Heavy carrying its "*** "
		// marker.
		assertEquals("[\"*** Heavy Traffic\",\"Slow\"]", sent.get("incidentProperties").toString());
		// With a picture attached the image field carries encoded data, so more than 100
		// characters tells it apart from an empty field.
		assertTrue(sent.get("image").getAsString().length() > 100);
		// A regular upload records its reportedTime as lastUploadTime and the fix's coordinates,
		// cast to float, as lastUploadPlace; samePlaceAndTooManyRules depends on these values.
		assertEquals(sent.get("reportedTime").getAsString(), prefs().getString("lastUploadTime", null));
		assertEquals((float) LAT + "," + (float) LNG, prefs().getString("lastUploadPlace", null));

		// the points dialog stays usable after a regular upload; "inform others" shares the report
		AlertDialog points = waitForDialog(sideDialog);
		assertTrue(points.isShowing());
		assertFalse(page.isDestroyed());
		// Drains every activity started so far, so the read after the button press returns the
		// chooser and not an earlier start.
		while (shadowOf(page).getNextStartedActivity() != null) {
		}
		assertEquals("100pts", ((TextView) points.findViewById(R.id.oopsMessage)).getText().toString());
		points.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's handler reaches the page through the main looper, so the looper is idled
		// before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		// The share text is reportAddress, then each status after " \n".
		assertEquals("TrafficM8 App: Traffic status for 12 Allen Avenue, Ikeja, Nigeria -> North \n*** Heavy Traffic \nSlow",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// closing the dialog resets the page: no status is selected any more
		waitFor(() -> c.get() != page);
		// The earlier success toast is cleared so the assertion sees only the toast from this
		// press.
		ShadowToast.reset();
		touch(c.get().findViewById(R.id.btnPublish));
		assertEquals(page.getString(R.string.please_supply_one_trafficview), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anonymousReportWithTypedAddressWhenTownUnknown() throws Exception {
		// Every reverse lookup now throws, so the page cannot name a town from the fix.
		PlaceGeocoder.refusal = new SecurityException("location not allowed");
		ActivityController<ReportIncidentPage> c = openFromHome();
		ReportIncidentPage page = c.get();
		page.findViewById(R.id.btnRoadWorks).performClick();
		// Checking anonymous files the upload under the email plus "(Anonymous)", as reportsBy
		// shows at the end.
		page.findViewById(R.id.anonymous_checkBox).performClick();
		fix(LAT, LNG, 100);
		touch(page.findViewById(R.id.btnPublish));
		assertEquals(page.getString(R.string.anonymous_upload), ShadowToast.getTextOfLatestToast());
		waitFor(() -> page.getString(R.string.failed_to_get_location).equals(ShadowToast.getTextOfLatestToast()));
		// The permission toast ends with the SecurityException's own message, appended with no
		// separator.
		assertTrue(ShadowToast.showedToast("Location Permissions not given to app!\nPlease allocate Location permissions"
				+ " for app to be able to get device location.location not allowed"));

		// With no town, the page asks for the address by starting TraffcViewsByCity for result
		// with request code 2; the test drives that activity itself and hands its result back.
		ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(2, ask.requestCode);
		TraffcViewsByCity byCity = Robolectric.buildActivity(TraffcViewsByCity.class, ask.intent).setup().get();
		((EditText) byCity.findViewById(R.id.trafficStreet)).setText("5 Obafemi Awolowo Way, Alausa");
		((EditText) byCity.findViewById(R.id.trafficCity)).setText("Ikeja, Lagos");
		((EditText) byCity.findViewById(R.id.trafficCountry)).setText("Nigeria");
		touch(byCity.findViewById(R.id.submit_btn));
		assertTrue(byCity.isFinishing());
		// Delivering the result lets the waiting publish complete, which the success toast then
		// shows.
		shadowOf(page).receiveResult(ask.intent, shadowOf(byCity).getResultCode(), shadowOf(byCity).getResultIntent());
		waitFor(() -> "Publish Successful, Thank You! ".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject sent = reportsBy(email + "(Anonymous)").get(0).getAsJsonObject();
		// Worked example: street "5 Obafemi Awolowo Way, Alausa" and city "Ikeja, Lagos" are each
		// cut at their first comma and joined with the country, giving "5 Obafemi Awolowo Way,
		// Ikeja, Nigeria" with no side suffix.
		assertEquals("5 Obafemi Awolowo Way, Ikeja, Nigeria", sent.get("reportAddress").getAsString());
		assertEquals("Ikeja, Nigeria", sent.get("reportTown").getAsString());
		// Nothing is filed under the plain email, since reportsBy compares reportedBy exactly.
		assertEquals(0, reportsBy(email).size());
	}

	@Test
	public void homeRecreatedStillGivesTheReportPageItsFix() throws Exception {
		// The fix is given before home exists, and recreate rebuilds MainActivity, so the
		// assertions show the rebuilt instance still passes the coordinates as currLocationLat and
		// currLocationLng extras.
		fix(LAT, LNG, 0);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().recreate();
		Intent report = reportIntentFrom(home.get());
		assertEquals(LAT, report.getDoubleExtra("currLocationLat", 0), 1e-9);
		assertEquals(LNG, report.getDoubleExtra("currLocationLng", 0), 1e-9);
	}

	@Test
	public void statusCountRules() throws Exception {
		ReportIncidentPage page = openFromHome().get();
		// With nothing selected, publish stops at the please_supply_one_trafficview toast.
		touch(page.findViewById(R.id.btnPublish));
		assertEquals(page.getString(R.string.please_supply_one_trafficview), ShadowToast.getTextOfLatestToast());
		// Flowing/Slow and Minor/Major accident exclude each other: these five clicks leave three statuses
		for (int id : new int[]{R.id.btnflowingTraffic, R.id.btnSlow, R.id.btnMinorAccident, R.id.btnAccicentMajor, R.id.btnHeavy}) {
			page.findViewById(id).performClick();
		}
		// Lane Closed makes four statuses and Traffic Lights makes five.
		page.findViewById(R.id.btnClosedLane).performClick();
		page.findViewById(R.id.btnTrafficLights).performClick();
		ShadowToast.reset();
		touch(page.findViewById(R.id.btnPublish));
		// Five statuses are refused with too_many_traff_stats, while four pass below, so four is
		// the most a report carries.
		assertEquals(page.getString(R.string.too_many_traff_stats), ShadowToast.getTextOfLatestToast());
		// back to four: the report goes ahead to the location step
		page.findViewById(R.id.btnTrafficLights).performClick();
		// A 200-degree bearing with the neutral side button still gives a reportAddress ending in
		// " -> North", as the last assertion checks.
		fix(LAT, LNG, 200);
		touch(page.findViewById(R.id.btnPublish));
		AlertDialog sideDialog = waitForDialog(null);
		sideDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> reportsBy(email).size() == 1);
		// The JSON keeps selection order; Flowing and Minor are absent because Slow and Major
		// replaced them.
		assertEquals("[\"Slow\",\"*** Major Accident\",\"*** Heavy Traffic\",\"Lane Closed\"]",
				reportsBy(email).get(0).getAsJsonObject().get("incidentProperties").toString());
		assertTrue(reportsBy(email).get(0).getAsJsonObject().get("reportAddress").getAsString().endsWith(" -> North"));
	}

	@Test
	public void samePlaceAndTooManyRules() throws Exception {
		// the last regular upload was here two hours ago: the hour rule lets the next one through
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ssZ");
		// 2 * 3600 * 1000 = 7,200,000 ms puts the stored time two hours back, outside the hour;
		// the place is written here as double text.
		prefs().edit().putString("lastUploadPlace", LAT + "," + LNG)
				.putString("lastUploadTime", sdf.format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000))).apply();
		ActivityController<ReportIncidentPage> c = openFromHome();
		fix(LAT, LNG, 10);
		ReportIncidentPage first = c.get();
		// The first upload is regular because the last one is two hours old.
		publish(c, "Publish Successful, Thank You! ");
		// The dialog that follows the success toast is closed with its neutral button, and waiting
		// for a new page instance confirms the reset before the next publish.
		waitForDialog(null).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> c.get() != first);
		// Kept to show that the same-place uploads below leave lastUploadTime unchanged.
		String regular = prefs().getString("lastUploadTime", null);
		// Only checks that a time string was stored.
		assertTrue(regular.length() > 16);

		// within the hour and the kilometre: two repeats are marked, then the page refuses
		publish(c, c.get().getString(R.string.same_place_publish));
		// Counter after the regular upload plus one marked repeat; the next repeat takes it to 3,
		// is still uploaded, but gets the too-many toast.
		assertEquals(2, prefs().getInt("samePlaceCounter", 0));
		publish(c, c.get().getString(R.string.too_many_same_place_publish));
		assertEquals(3, prefs().getInt("samePlaceCounter", 0));
		List<JsonElement> sent = reportsBy(email);
		// Three uploads: the regular one and two marked repeats, the newest two carrying "(Same
		// Place)" on reportTown.
		assertEquals(3, sent.size());
		assertEquals("Ikeja, Nigeria(Same Place)", sent.get(0).getAsJsonObject().get("reportTown").getAsString());
		assertEquals("Ikeja, Nigeria(Same Place)", sent.get(1).getAsJsonObject().get("reportTown").getAsString());
		// At counter 3 the page uploads nothing more, and lastUploadTime still holds the regular
		// time.
		publish(c, c.get().getString(R.string.too_many_same_place_publish));
		assertEquals(3, reportsBy(email).size());
		assertEquals(regular, prefs().getString("lastUploadTime", null));

		// two kilometres on, a report is regular again
		fix(LAT + 0.018, LNG, 10);
		publish(c, "Publish Successful, Thank You! ");
		assertEquals(1, prefs().getInt("samePlaceCounter", 0));
		assertEquals("Ikeja, Nigeria", reportsBy(email).get(0).getAsJsonObject().get("reportTown").getAsString());
	}

	@Test
	public void blockedProfileGetsTheBlockedDialog() throws Exception {
		// Stores a profile for this email on the backend with the values shown; with it, the page
		// answers the side choice with the blocked dialog.
		AccountTest.api().insertProfile(new Profile().setMainEmail(email).setDisplayName("Member").setStatus(4).setAlerts(0)).execute();
		ReportIncidentPage page = openFromHome().get();
		page.findViewById(R.id.btnHeavy).performClick();
		fix(LAT, LNG, 10);
		touch(page.findViewById(R.id.btnPublish));
		AlertDialog side = waitForDialog(null);
		side.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// side is excluded so the wait returns the dialog that follows it.
		AlertDialog blocked = waitForDialog(side);
		assertTrue(((TextView) blocked.findViewById(R.id.alertMessage)).getText().toString().startsWith("This profile is currently BLOCKED."));
		// A blocked profile uploads nothing and writes no lastUploadTime.
		assertEquals(0, reportsBy(email).size());
		assertNull(prefs().getString("lastUploadTime", null));
	}

	@Test
	public void hardBlockedProfileCannotOpenTheReportPage() {
		// blockType HARD in prefs makes the home screen's publish button refuse with a toast.
		prefs().edit().putString("blockType", "HARD").apply();
		MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		touch(ma.findViewById(R.id.btnPublishTrafficView));
		assertEquals("This profile is blocked and may Not upload!\nContact support@app.example", ShadowToast.getTextOfLatestToast());
		Intent next;
		// Walks every activity home started and checks that none targets ReportIncidentPage; an
		// intent with no component counts as no match.
		while ((next = shadowOf(ma).getNextStartedActivity()) != null) {
			assertFalse(ReportIncidentPage.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
		}
	}

	/**
	 * The page is built from the exact intent MainActivity starts, so extras such as
	 * currLocationLat arrive as they do in the app; setup() runs it through create, start and
	 * resume.
	 */
	private ActivityController<ReportIncidentPage> openFromHome() {
		return Robolectric.buildActivity(ReportIncidentPage.class,
				reportIntentFrom(Robolectric.buildActivity(MainActivity.class).setup().get())).setup();
	}

	/**
	 * Touches home's publish button, then reads started activities until one targets
	 * ReportIncidentPage; each read consumes one intent, so the ones before it are discarded.
	 */
	private static Intent reportIntentFrom(MainActivity ma) {
		touch(ma.findViewById(R.id.btnPublishTrafficView));
		Intent next;
		do {
			next = shadowOf(ma).getNextStartedActivity();
		} while (!ReportIncidentPage.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
		return next;
	}

	/** Photo through CameraServices: the camera app writes a real JPEG to the file it was given. */
	private File attachPhoto(ReportIncidentPage page) throws Exception {
		// Capture passes through two activities: the page starts CameraServices for result with
		// request code 1, and CameraServices starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file
		// Uri.
		page.findViewById(R.id.button_capture).performClick();
		ShadowActivity.IntentForResult toCamera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(1, toCamera.requestCode);
		CameraServices camera = Robolectric.buildActivity(CameraServices.class, toCamera.intent).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a black 64×48 JPEG at the output path in the camera app's place, so the page has
		// a decodable picture.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// RESULT_OK arrives with a null data intent, so CameraServices has only the file it handed
		// out.
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		// CameraServices' result intent is passed to the page as the answer to request code 1.
		shadowOf(page).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		// Returns the camera's file so callers can check what became of it after captioning.
		return new File(out.getPath());
	}

	/** Picks Heavy, publishes on "my side" and waits for the given toast. */
	private void publish(ActivityController<ReportIncidentPage> c, String toast) throws Exception {
		ReportIncidentPage page = c.get();
		// Selecting Heavy gives publish one status to send.
		page.findViewById(R.id.btnHeavy).performClick();
		// Reset so the wait matches only a toast raised by this press.
		ShadowToast.reset();
		touch(page.findViewById(R.id.btnPublish));
		// The first dialog after publish is the side question; its positive button sends the
		// report.
		waitForDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Idles the main looper so work posted after the toast finishes before the caller checks
		// prefs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pushes a GPS fix stamped with the current time through the shadow LocationManager; the
	 * bearing, in degrees, decides the side suffix on reportAddress.
	 */
	private void fix(double lat, double lng, float bearing) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setBearing(bearing);
		l.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(l);
	}

	/**
	 * Waits until the newest dialog is a showing support AlertDialog other than not, then returns
	 * it; null excludes nothing.
	 */
	private static AlertDialog waitForDialog(Dialog not) throws Exception {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && d != not && d.isShowing();
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Sends a down and then an up MotionEvent at (0,0) through dispatchTouchEvent, so the view's
	 * touch handling runs and not only its click listener.
	 */
	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Reports the stand-in server holds from this reporter, newest first. */
	private static List<JsonElement> reportsBy(String reportedBy) throws Exception {
		// Fetches every report from the backend's listWorldTViews endpoint and keeps those whose
		// reportedBy matches exactly, so "x(Anonymous)" and "x" count as separate reporters.
		URL url = new URL(server.backendRoot() + "tViewEndpoint/v1/listWorldTViews");
		JsonObject all = JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
		List<JsonElement> mine = new ArrayList<>();
		for (JsonElement t : all.getAsJsonArray("items")) {
			if (t.getAsJsonObject().get("reportedBy").getAsString().equals(reportedBy)) mine.add(t);
		}
		return mine;
	}
}
