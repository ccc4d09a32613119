/*
 * Robolectric tests that launch the home screen MainActivity and follow it into the screens and
 * dialogs it opens: tile labels, the launch counter, route upload, the rewards currency dialog,
 * subscription, profile, invite and menu. Device state is seeded into the shared preferences
 * before home() builds the activity, because the activity reads them during setup. Backend state
 * is created and read directly over HTTP through call against the server's profile endpoint. Work
 * the app does in background tasks is awaited with waitFor, which keeps idling the main looper.
 * The server is started once and kept for later tests, so each test that creates a backend profile
 * uses its own email.
 */
package com.lanlarix.ex.grape_vine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.AuthenticatorActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.FBLike;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.LanguageSelect;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.MyProfileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	// ---- helpers ----

	private static String call(String method, String path, String body) throws Exception {
		// The path is appended under the profile endpoint of the backend root and may carry its
		// own query string, as backendProfile shows.
		HttpURLConnection c = (HttpURLConnection) new URL(server.backendRoot() + "profileEndpoint/v1/" + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			// Only a non-null body switches the connection to output and sends it as UTF-8 JSON;
			// GET calls pass null, so nothing is written.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// A 204 means the backend has nothing to return, for example no profile for a guest, and
		// callers get null rather than text.
		if (c.getResponseCode() == 204) return null;
		try (InputStream in = c.getInputStream()) {
			// The "\\A" delimiter makes Scanner return the whole stream as one token, so the full
			// JSON body comes back as a single string.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** A profile as the app's sign-up leaves it on the backend, plus extra fields. */
	private static void createProfile(String email, String extra) throws Exception {
		// extra is spliced in verbatim before the closing brace, so it must be empty or begin with
		// a comma, as in the subscription test.
		call("POST", "insertProfile", "{\"mainEmail\":\"" + email + "\",\"displayName\":\"Ann\",\"status\":1,"
				+ "\"subscribed\":0,\"alerts\":0,\"levelColor\":\"AMBER\"" + extra + "}");
	}

	private static JsonObject backendProfile(String email) throws Exception {
		return JsonParser.parseString(call("GET", "getProfile?mainEmail=" + URLEncoder.encode(email, "UTF-8"), null)).getAsJsonObject();
	}

	/** Stores what login and verification leave in the prefs of a registered, active user. */
	private static void registered(String email) {
		// commit() writes synchronously, so the values are in place before home() builds an
		// activity that reads them.
		prefs().edit().putString("registered", "Yes").putString("proStatus", "Active").putString("profileUser", "Ann")
				.putString("profileUserEmail", email).putString("receiveAlerts", "No").commit();
	}

	private static MainActivity home() {
		// setup() takes the activity through create, start and resume, so the work it does on
		// launch has already run when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void touch(Activity a, int id) {
		// Only an ACTION_DOWN is dispatched; the started-activity checks after each touch show
		// that the tiles act on it.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static AlertDialog latestDialog() {
		// The cast fails with ClassCastException if the latest dialog is not a v7 AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** v7 dialog buttons post their click to the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String started(Activity a) {
		// This takes the next queued start off the queue; if nothing was started, getComponent()
		// is called on null and the test fails there.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The first not yet taken start of this activity, or null. */
	private static Intent startOf(Activity a, Class<?> cls) {
		// Each getNextStartedActivity call removes the intent it returns, so starts of other
		// activities queued before the match are discarded as well.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			// Intents with no component, such as an ACTION_VIEW for a web page, are skipped.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
		}
		return null;
	}

	/** Opens rewards -> "show payouts in my currency" and picks the entry ending in this "Country - CODE". */
	private static Dialog pickCurrency(MainActivity ma, String entry) {
		// The rewards tile opens one dialog, and its myCurrency control opens a second dialog that
		// holds the currency spinner.
		touch(ma, R.id.btnRewards);
		latestDialog().findViewById(R.id.myCurrency).performClick();
		Dialog currency = ShadowDialog.getLatestDialog();
		Spinner spinner = (Spinner) currency.findViewById(R.id.currencyDropDown);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Matching on the suffix means only the end of the entry has to be given; the first
			// matching entry is selected.
			if (spinner.getItemAtPosition(i).toString().endsWith(entry)) {
				spinner.setSelection(i);
				break;
			}
		}
		// The spinner's selection callback is delivered through the main looper, so idling here
		// lets the dialog react to the new currency.
		shadowOf(Looper.getMainLooper()).idle();
		return currency;
	}

	// ---- job 5: home screen ----

	@Test
	public void homeShowsEightTilesCountsLaunchAndMakesNewUserGuest() {
		// The route change is flagged before launch; for a guest the flag must end up false, as
		// the last assertion below checks.
		prefs().edit().putBoolean("routesChanged", true).commit();
		MainActivity ma = home();

		assertEquals("View Traffic", text(ma, R.id.btnViewTraffic));
		assertEquals("Report Traffic", text(ma, R.id.btnPublishTrafficView));
		assertEquals("Once-off Check", text(ma, R.id.btnOnceOff));
		assertEquals("My Routes", text(ma, R.id.btnSetupRoutes));
		assertEquals("My Profile", text(ma, R.id.btnProfileView));
		assertEquals("Invite Others", text(ma, R.id.btnInvite));
		assertEquals("Get Paid", text(ma, R.id.btnRewards));
		assertEquals("Register", text(ma, R.id.btnRegister));
		// The first launch counts as one, and with no stored user the app fills in the guest name
		// and email.
		assertEquals(1, prefs().getInt("fbLikeCount", 0));
		assertEquals("guest@app.example", prefs().getString("profileUserEmail", null));
		assertEquals("guest", prefs().getString("profileUser", null));
		// a guest's route change is dropped, not sent
		assertFalse(prefs().getBoolean("routesChanged", true));

		// started() takes each start off the queue, so every check sees only the start caused by
		// its own tile.
		touch(ma, R.id.btnViewTraffic);
		assertEquals(IncidentsListPage.class.getName(), started(ma));
		touch(ma, R.id.btnPublishTrafficView);
		assertEquals(ReportIncidentPage.class.getName(), started(ma));
		touch(ma, R.id.btnOnceOff);
		assertEquals(CheckMyRoutesPage.class.getName(), started(ma));
		touch(ma, R.id.btnSetupRoutes);
		assertEquals(ProfileSetup.class.getName(), started(ma));
	}

	@Test
	public void changedRouteTownsReachBackendForRegisteredUser() throws Exception {
		String email = "routes.home@app.example";
		// The profile must exist on the backend before launch, so that the route upload has a
		// record to update.
		createProfile(email, "");
		registered(email);
		// Expected trace: towns are split on "|" and each is cut at its comma, so "Alpha, North"
		// becomes "Alpha"; routes 0 and 2 are then joined in order into ["Alpha","Beta","Gamma"],
		// and the absent route_1 adds nothing.
		prefs().edit().putBoolean("routesChanged", true).putString("route_0_towns", "Alpha, North|Beta")
				.putString("route_2_towns", "Gamma").commit();
		home();

		// The flag is already false once setup returns, while the upload itself finishes later,
		// hence the waitFor below.
		assertFalse(prefs().getBoolean("routesChanged", true));
		waitFor(() -> backendProfile(email).has("alertTowns"));
		assertEquals("[\"Alpha\",\"Beta\",\"Gamma\"]", backendProfile(email).get("alertTowns").toString());
	}

	@Test
	public void launchCounterOpensLikePageOnlyOnSixthLaunch() {
		// Starting at 4: the next launch makes 5 and opens nothing, the sixth launch opens the
		// like page and sets the counter to 15, and a further launch leaves 15 and opens nothing.
		prefs().edit().putInt("fbLikeCount", 4).commit();
		assertNull(startOf(home(), FBLike.class));
		assertEquals(5, prefs().getInt("fbLikeCount", 0));
		assertNotNull(startOf(home(), FBLike.class));
		assertEquals(15, prefs().getInt("fbLikeCount", 0));
		assertNull(startOf(home(), FBLike.class));
		assertEquals(15, prefs().getInt("fbLikeCount", 0));
	}

	// ---- job 19: like page ----

	@Test
	public void sixthLaunchLikePageOpensPageInBrowser() {
		prefs().edit().putInt("fbLikeCount", 5).commit();
		Intent like = startOf(home(), FBLike.class);
		// FBLike is built from the intent home started, so it receives whatever extras home put on
		// it.
		FBLike fb = Robolectric.buildActivity(FBLike.class, like).setup().get();
		fb.findViewById(R.id.btnLikePage).performClick();
		Intent page = shadowOf(fb).getNextStartedActivity();
		// Clicking must hand the page to a browser through a view intent and then finish FBLike.
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.app.example/download.html", page.getDataString());
		assertTrue(fb.isFinishing());
	}

	// ---- job 8: rewards payout calculator ----

	@Test
	public void rewardsShowPayoutTiersInChosenCurrency() throws Exception {
		MainActivity ma = home();
		Dialog currency = pickCurrency(ma, " - JPY");
		// Visibility of the last tier row is taken as the sign that the rate has arrived and all
		// three rows are filled.
		waitFor(() -> currency.findViewById(R.id.example2_res).getVisibility() == View.VISIBLE);

		// 151.62 JPY per USD: 151.62 x 0.15 = 22.743 -> 22.75 x 350, and so on (each step rounds up)
		assertEquals("1 USD = 151.6200 JPY", text(currency, R.id.currencyRate));
		// Trace of the first tier: 22.743 rounded up to 22.75 per mate, times 350 mates, gives
		// 7962.50; the other two tiers are checked only as final values.
		assertEquals("Payout:  7962.50 JPY per month", text(currency, R.id.example0_res));
		assertEquals("Payout: 13268.50 JPY per month", text(currency, R.id.example1_res));
		assertEquals("Payout: 26533.50 JPY per month", text(currency, R.id.example2_res));
		assertTrue(text(currency, R.id.noFriendsLevel).contains("350mates x 22.75 JPY"));
	}

	@Test
	public void currencyWithoutRateShowsConnectionProblem() throws Exception {
		MainActivity ma = home();
		// For a currency the server gives no rate for, the dialog is expected to show the
		// connection-problem toast and keep the payout rows hidden.
		Dialog currency = pickCurrency(ma, " - ISK");
		String problem = ma.getString(R.string.problem_connecting_to_server);
		waitFor(() -> problem.equals(ShadowToast.getTextOfLatestToast()));
		// != VISIBLE accepts both INVISIBLE and GONE.
		assertTrue(currency.findViewById(R.id.example0_res).getVisibility() != View.VISIBLE);
	}

	@Test
	public void hyphenatedCountryNameStillFetchesItsCurrency() throws Exception {
		MainActivity ma = home();
		// The country name itself contains a hyphen, yet the entry must still resolve to USD; a
		// rate of 1 gives 0.15 per mate, and 0.15 x 350 = 52.50.
		Dialog currency = pickCurrency(ma, "Timor-Leste - USD");
		// The wait also ends on any toast, so a failed lookup stops the wait early and the
		// assertions below report the wrong text instead of a timeout.
		waitFor(() -> currency.findViewById(R.id.example0_res).getVisibility() == View.VISIBLE
				|| ShadowToast.getTextOfLatestToast() != null);
		assertEquals("1 USD = 1.0000 USD", text(currency, R.id.currencyRate));
		assertEquals("Payout:  52.50 USD per month", text(currency, R.id.example0_res));
	}

	// ---- job 9: how to join / register ----

	/** Home "rewards" -> "how to join" -> continue, then the subscription page it opens. */
	private static SubscribeActivity subscriptionFromHowToJoin() {
		MainActivity ma = home();
		touch(ma, R.id.btnRewards);
		// The first press goes from the rewards dialog to the how-to-join dialog, which is
		// recognised by its rewards_payout view; the second press starts the subscription
		// activity.
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		AlertDialog howTo = latestDialog();
		assertTrue(howTo.findViewById(R.id.rewards_payout) != null);
		press(howTo, DialogInterface.BUTTON_POSITIVE);
		Intent subscribe = shadowOf(ma).getNextStartedActivity();
		assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
		// Building from the started intent runs the subscription page with the extras home gave
		// it.
		return Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup().get();
	}

	@Test
	public void howToJoinOpensSubscriptionTheBackendHolds() throws Exception {
		// a guest has no profile on the backend (204): not subscribed, not a connection problem
		SubscribeActivity guest = subscriptionFromHowToJoin();
		String notSubscribed = guest.getString(R.string.not_subscribed);
		// The status text is set when a background backend call returns, so the test waits for it
		// rather than reading it at once.
		waitFor(() -> notSubscribed.equals(text(guest, R.id.subscriptionStatus)));

		String email = "subscriber.home@app.example";
		long since = 1709640000000L; // 2024-03-05T12:00:00Z
		// extra repeats subscribed with 1 and adds the date; the expected date line uses the
		// device's default date format for that instant.
		createProfile(email, ",\"subscribed\":1,\"subscriptionDate\":\"2024-03-05T12:00:00.000Z\"");
		registered(email);
		SubscribeActivity sa = subscriptionFromHowToJoin();
		String subscribed = sa.getString(R.string.subscribed);
		waitFor(() -> subscribed.equals(text(sa, R.id.subscriptionStatus)));
		assertEquals(sa.getString(R.string.subscription_date) + " " + DateFormat.getDateInstance().format(new Date(since)),
				text(sa, R.id.subscriptionDate));

		// the server stopped: the call fails
		withServerStopped(() -> {
			// Inside this block the same flow must end in the connection-problem text; the server
			// is then restarted on the same port, so backendRoot stays valid for later tests.
			SubscribeActivity down = subscriptionFromHowToJoin();
			String problem = down.getString(R.string.problem_connecting_to_server);
			waitFor(() -> problem.equals(text(down, R.id.subscriptionStatus)));
		});
	}

	@Test
	public void registerTileOffersGuestLogOnAndShowsRegisteredUserNotSubscribed() throws Exception {
		MainActivity guestHome = home();
		// A guest on the register tile gets the profile-needed offer, and its positive button
		// leads to the log-on screen.
		touch(guestHome, R.id.btnRegister);
		AlertDialog offer = latestDialog();
		assertEquals(guestHome.getString(R.string.profile_needed), text(offer, R.id.tm8Header));
		assertEquals(guestHome.getString(R.string.logon_create), text(offer, R.id.alertMessage));
		press(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals(AuthenticatorActivity.class.getName(), started(guestHome));

		String email = "register.home@app.example";
		createProfile(email, "");
		registered(email);
		MainActivity ma = home();
		// A registered user goes straight to subscription, which shows not subscribed because the
		// base profile carries subscribed 0.
		touch(ma, R.id.btnRegister);
		Intent subscribe = shadowOf(ma).getNextStartedActivity();
		assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
		SubscribeActivity sa = Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup().get();
		String notSubscribed = sa.getString(R.string.not_subscribed);
		waitFor(() -> notSubscribed.equals(text(sa, R.id.subscriptionStatus)));
	}

	// ---- job 10: my profile ----

	@Test
	public void myProfileShowsStoredValuesAndOffersGuestLogOn() {
		MainActivity guestHome = home();
		touch(guestHome, R.id.btnProfileView);
		AlertDialog offer = latestDialog();
		assertEquals(guestHome.getString(R.string.profile_needed), text(offer, R.id.tm8Header));
		press(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals(AuthenticatorActivity.class.getName(), started(guestHome));

		// No backend profile is created for this email: the profile view is expected to show the
		// values seeded into prefs here.
		registered("profile.home@app.example");
		prefs().edit().putString("proColor", "GREEN").putLong("proPoints", 42).putInt("invitedMates", 3)
				.putInt("registeredMates", 2).commit();
		MainActivity ma = home();
		touch(ma, R.id.btnProfileView);
		Intent view = shadowOf(ma).getNextStartedActivity();
		assertEquals(MyProfileView.class.getName(), view.getComponent().getClassName());

		MyProfileView pv = Robolectric.buildActivity(MyProfileView.class, view).setup().get();
		// Each row is its label string, a space, then the stored value; for example, proPoints 42
		// shows as the points label followed by " 42".
		assertEquals(pv.getString(R.string.profile_name) + " Ann", text(pv, R.id.profileName));
		assertEquals(pv.getString(R.string.profile_email) + " profile.home@app.example", text(pv, R.id.profileEmail));
		assertEquals(pv.getString(R.string.profile_status) + " Active", text(pv, R.id.profileStatus));
		assertEquals(pv.getString(R.string.profile_level) + " GREEN", text(pv, R.id.profileLevel));
		assertEquals(pv.getString(R.string.profile_points) + " 42", text(pv, R.id.profilePoints));
		assertEquals(pv.getString(R.string.profile_invited) + " 3", text(pv, R.id.profileInvited));
		assertEquals(pv.getString(R.string.profile_registered) + " 2", text(pv, R.id.profileRegistered));
		assertEquals(pv.getString(R.string.profile_alerts) + " No", text(pv, R.id.profileAlerts));
	}

	// ---- job 11: invite others ----

	private static String inviteText(MainActivity ma) {
		// The invite tile opens a dialog whose positive button starts a chooser wrapping a
		// plain-text send intent, and that send intent's text is returned.
		touch(ma, R.id.btnInvite);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void inviteSharesOwnEmailButNotTheGuestAddress() {
		registered("inviter.home@app.example");
		String invite = inviteText(home());
		assertTrue(invite.contains("Use my email: inviter.home@app.example"));
		assertTrue(invite.endsWith("https://play.google.com/store/apps/details?id=com.lanlarix.ex.grape_vine"));

		// Only the registered flag changes and the user's email stays in prefs, yet the invite
		// must contain no "@", so the text follows the flag and not the stored address.
		prefs().edit().putString("registered", "No").commit();
		String guestInvite = inviteText(home());
		assertFalse(guestInvite.contains("@"));
		assertTrue(guestInvite.contains("try it"));
	}

	// ---- job 12: menu ----

	@Test
	public void menuOpensLanguageSelectAndAbout() {
		MainActivity ma = home();
		// clickMenuItem calls the activity's option-item handling directly, without the menu being
		// shown.
		shadowOf(ma).clickMenuItem(R.id.abt_trafficm8);
		AlertDialog about = latestDialog();
		assertEquals(ma.getString(R.string.menu_about) + " TrafficM8", text(about, R.id.tm8Header));
		assertEquals(ma.getString(R.string.about_us), text(about, R.id.alertMessage));

		shadowOf(ma).clickMenuItem(R.id.lang_settings);
		assertEquals(LanguageSelect.class.getName(), started(ma));
		assertTrue(ma.isFinishing());
	}

	@Test
	public void menuAlertsOnAndOffUpdateBackendAndOffClearsRegId() throws Exception {
		String email = "alerts.home@app.example";
		createProfile(email, "");
		registered(email);
		MainActivity ma = home();

		// In the alerts dialog the positive button turns alerts on: the backend gets alerts 1 and
		// the prefs get receiveAlerts "Yes" once the background update returns.
		shadowOf(ma).clickMenuItem(R.id.alerts);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> backendProfile(email).get("alerts").getAsInt() == 1);
		waitFor(() -> "Yes".equals(prefs().getString("receiveAlerts", null)));

		// A regId is seeded so the off path can be checked: the neutral button clears it from
		// prefs at once, with no wait, while the backend's alerts 0 and empty regId arrive later.
		prefs().edit().putString("regId", "token-1").commit();
		shadowOf(ma).clickMenuItem(R.id.alerts);
		press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertNull(prefs().getString("regId", null));
		waitFor(() -> backendProfile(email).get("alerts").getAsInt() == 0);
		assertEquals("", backendProfile(email).get("regId").getAsString());
		waitFor(() -> "No".equals(prefs().getString("receiveAlerts", null)));
	}
}
