/*
 * Robolectric tests for push-token registration, incoming push messages and the operator broadcast
 * screen. runRegistration runs the registration service by hand after a MainActivity launch has
 * queued it, and the resulting token is read from prefs under regId. Backend profiles are created
 * and checked through AccountTest's helpers. Incoming messages go through pushAndOpen, which feeds
 * the receiver service and returns the intent of the notification it posts; that intent then
 * launches MainActivity, whose dialog is read with dialogText. Emails carry System.nanoTime
 * because the server and its profiles persist across tests.
 */
package com.lanlarix.ex.grape_vine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordefen.ex.viewbeans.tViewEndpoint.TViewEndpoint;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.GeoPt;
import com.dordefen.ex.viewbeans.tViewEndpoint.model.TView;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.GCMPushReceiverService;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.GCMRegistrationIntentService;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.ViewAlertTrafficView;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.actv_comms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 6, 7 and 18: push registration, incoming push alerts and the operator broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

	@Test
	public void registeredUserSendsTokenToProfile() throws Exception {
		String email = "alerted" + System.nanoTime() + "@mail.example";
		AccountTest.createProfile(email);
		prefs().edit().putString("registered", "Yes").putString("profileUser", "Member")
				.putString("profileUserEmail", email).putString("receiveAlerts", "Yes").commit();
		// Launching MainActivity queues the registration service start that runRegistration then
		// picks up.
		MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();

		runRegistration();
		String token = prefs().getString("regId", null);
		assertNotNull(token);
		// The "Profile Updated" note is shown once the token has been saved to the profile, so
		// after this wait the backend reads below see it.
		waitFor(() -> shownNote(ma, "Profile Updated"));
		// The backend must hold the same token as prefs, and registering also sets alerts to 1.
		assertEquals(token, AccountTest.api().getProfile(email).execute().getRegId());
		assertEquals(Integer.valueOf(1), AccountTest.api().getProfile(email).execute().getAlerts());
		assertEquals(token, prefs().getString("regId", null));
	}

	@Test
	public void tokenIsSentOnlyWithAlertsOnAndDroppedWhenServerFails() throws Exception {
		String email = "muted" + System.nanoTime() + "@mail.example";
		AccountTest.createProfile(email);
		prefs().edit().putString("registered", "Yes").putString("profileUserEmail", email)
				.putString("receiveAlerts", "No").commit();
		// With receiveAlerts "No", registration is expected to leave no token in prefs.
		Robolectric.buildActivity(MainActivity.class).setup();
		runRegistration();
		assertNull(prefs().getString("regId", null));

		// the same device as a profile the server does not know
		prefs().edit().putString("profileUserEmail", "gone" + System.nanoTime() + "@mail.example")
				.putString("receiveAlerts", "Yes").commit();
		// Alerts are now on, but the email is unknown to the server, so the profile update fails:
		// the expected result is the failure dialog and regId removed from prefs.
		runRegistration();
		// screens left open by earlier tests also hear the token and may show the dialog first
		waitFor(() -> dialogText(R.id.alertMessage).startsWith("Could not update profile.")
				&& prefs().getString("regId", null) == null);
		// The first profile never receives a token, from either run.
		assertNull(AccountTest.api().getProfile(email).execute().getRegId());
	}

	@Test
	public void operatorBroadcastReachesGuestDevice() throws Exception {
		// Nothing is seeded, so the launch fills in the guest identity, and a guest still
		// registers and gets a token.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("guest@app.example", prefs().getString("profileUserEmail", null));
		runRegistration();
		String token = prefs().getString("regId", null);
		assertNotNull(token);

		actv_comms ac = Robolectric.buildActivity(actv_comms.class).setup().get();
		String header = "Road closed " + System.nanoTime();
		((EditText) ac.findViewById(R.id.alertHeader)).setText(header);
		// The push count is recorded so the test can show that a click with only the header filled
		// sends nothing and shows the required-fields snackbar.
		int pushes = server.pushed().size();
		ac.findViewById(R.id.fab).performClick();
		// A condition that is always true makes waitFor idle the main looper once and return.
		waitFor(() -> true);
		assertEquals("All entries are required!",
				((TextView) ac.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
		assertEquals(pushes, server.pushed().size());

		((EditText) ac.findViewById(R.id.alertMessageHeader)).setText("Use north gate");
		// Guests are chosen as the target; the pushed message is the header and body joined by
		// "|", the same form pushedMessageShowsHeaderAndBody splits into title and body.
		ac.findViewById(R.id.radioGuests).performClick();
		ac.findViewById(R.id.fab).performClick();
		String msg = header + "|Use north gate";
		waitFor(() -> dialogText(R.id.alertMessage).startsWith("Sent!"));
		assertEquals("Sent!  :) to guests Message: " + msg, dialogText(R.id.alertMessage));
		// AsyncTasks run one at a time: the guest's token reached NotifyApi first, so the push went to it
		assertTrue(server.pushed().contains(token + " {\"message\":\"" + msg + "\"}"));
	}

	@Test
	public void pushedAlertOpensIncidentReport() throws Exception {
		// The report is stored on the backend first, so the id carried in the push can be fetched
		// back by ViewAlertTrafficView.
		TView report = new TView().setReportAddress("12 Main Road -> North").setReportTown("Pretoria, South Africa")
				.setIncidentProperties(Arrays.asList("*** Accident")).setReportedBy("reporter@mail.example")
				.setReportedTime("05 Jan 2017 14:3").setTvGeoPoint(new GeoPt().setLatitude(-25.75f).setLongitude(28.23f));
		TView stored = new TViewEndpoint.Builder(new NetHttpTransport(), new GsonFactory(), null)
				.setRootUrl(server.backendRoot()).build().insertTview("reporter@mail.example", report).execute();
		// The dialog is expected to split this text before "Details:", putting the summary
		// sentences in messageInfo and the rest in messageInfoDetail.
		String msg = "Accident on Main Road. Reported on 05 Jan 14:30. Details: *** Accident";

		// The report id travels in the "image" field of the push data and comes back on the
		// tviewID extra.
		Intent open = pushAndOpen(msg, stored.getTvId().toString());
		MainActivity ma = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertEquals("TRAFFICM8 ALERT!", dialogText(R.id.messageInfoTitle));
		assertEquals("Accident on Main Road. Reported on 05 Jan 14:30.", dialogText(R.id.messageInfo));
		assertEquals("Details: *** Accident", dialogText(R.id.messageInfoDetail));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("VIEW INCIDENT", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The VIEW INCIDENT button starts ViewAlertTrafficView for the reported incident.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> true);

		Intent view = shadowOf(ma).getNextStartedActivity();
		assertEquals(ViewAlertTrafficView.class.getName(), view.getComponent().getClassName());
		ViewAlertTrafficView va = Robolectric.buildActivity(ViewAlertTrafficView.class, view).setup().get();
		ListView list = (ListView) va.findViewById(R.id.custom_list_singlescroll);
		// The list is filled from a background fetch and must hold exactly one row, for the one
		// stored report.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("12 Main Road -> North", ((TextView) row.findViewById(R.id.textView8)).getText().toString());
		assertEquals("*** Accident", ((TextView) row.findViewById(R.id.routeStatus)).getText().toString());
	}

	@Test
	public void pushedMessageShowsHeaderAndBody() throws Exception {
		// With no report id, the detail line and the view button are both GONE, and "|" splits the
		// title from the body.
		Robolectric.buildActivity(MainActivity.class, pushAndOpen("Road works|Expect delays on the bridge", null)).setup();
		assertEquals("Road works", dialogText(R.id.messageInfoTitle));
		assertEquals("Expect delays on the bridge", dialogText(R.id.messageInfo));
		AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, message.findViewById(R.id.messageInfoDetail).getVisibility());
		assertEquals(View.GONE, message.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}

	/** Runs the registration service MainActivity started, as the system would, and delivers its broadcast. */
	private static void runRegistration() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This uses the service start MainActivity queued; if none is queued, a fresh intent is
		// built so the service still runs.
		Intent started = shadowOf(app).getNextStartedService();
		if (started == null) {
			started = new Intent(app, GCMRegistrationIntentService.class);
		}
		assertEquals(GCMRegistrationIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work on this thread, and the idle that follows delivers
		// the broadcast it sends to receivers in open activities.
		Robolectric.buildIntentService(GCMRegistrationIntentService.class, started).create().handleIntent();
		waitFor(() -> true);
	}

	/** Delivers a push to the receiver service and returns the intent its notification opens. */
	private static Intent pushAndOpen(String message, String tvId) {
		Bundle data = new Bundle();
		data.putString("message", message);
		data.putString("image", tvId);
		// The message and the report id reach the receiver through the data bundle, just as a real
		// push would deliver them.
		Robolectric.buildService(GCMPushReceiverService.class).create().get().onMessageReceived("100000000001", data);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted with id 0 is read, and its content intent's saved intent is the
		// launch target that the assertions check.
		Notification n = shadowOf(nm).getNotification(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(message, open.getStringExtra("alertNotification"));
		assertEquals(tvId, open.getStringExtra("tviewID"));
		return open;
	}

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when there is no dialog or no such view, so waits using startsWith can poll
		// before the dialog exists without throwing.
		TextView view = d == null ? null : (TextView) d.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** True when the activity's notice area shows the text. */
	private static boolean shownNote(MainActivity ma, String text) {
		// Only direct TextView children of the notice layout are checked; nested views are not
		// searched.
		ViewGroup notes = (ViewGroup) ma.findViewById(R.id.dLyout);
		for (int i = 0; i < notes.getChildCount(); i++) {
			if (notes.getChildAt(i) instanceof TextView && text.equals(((TextView) notes.getChildAt(i)).getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
