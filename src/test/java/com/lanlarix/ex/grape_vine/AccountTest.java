/*
 * Robolectric tests that sign up and log in through the app's screens, then check both the
 * "TrafficView" preferences and the profile the server stored, read back through a ProfileEndpoint
 * client. Each test makes unique addresses with email(), so profiles on the server do not clash
 * between tests. Sign-up starts from the log-on screen or from a directly built SignUpActivity and
 * ends at an activation-code dialog. Log-in goes from the log-on screen through the code dialog
 * and a permissions dialog. Background work is awaited with waitFor before asserting.
 */
package com.lanlarix.ex.grape_vine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dordefen.ex.viewbeans.profileEndpoint.ProfileEndpoint;
import com.dordefen.ex.viewbeans.profileEndpoint.model.Profile;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.AuthenticatorActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.CustomAutoCompleteTextView;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Jobs 3 and 4: signing up and logging in against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	@Test
	public void signUpWithInviterActivatesAndOpensProfileSetup() throws Exception {
		String inviter = email("inviter");
		// The inviter must already have a profile on the server for the sign-up to be accepted.
		createProfile(inviter);
		String email = email("newbie");

		SignUpActivity su = openSignUpFromLogonScreen();
		type(su, R.id.name, "Newbie");
		type(su, R.id.accountName, email);
		type(su, R.id.inviter, inviter);
		// the country is picked from the suggestions, which must pass the no-comma check
		CustomAutoCompleteTextView country = (CustomAutoCompleteTextView) su.findViewById(R.id.country);
		country.setText("South Af");
		// Suggestions arrive from a background request, so the test waits until the adapter holds
		// at least one before taking the first.
		waitFor(() -> country.getAdapter() != null && country.getAdapter().getCount() > 0);
		country.setText((String) ((ListAdapter) country.getAdapter()).getItem(0));
		CustomAutoCompleteTextView city = (CustomAutoCompleteTextView) su.findViewById(R.id.city);
		city.setText("Johannes");
		waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0);
		String suggestion = (String) ((ListAdapter) city.getAdapter()).getItem(0);
		// The city suggestion is a full description, yet the stored profile later keeps only
		// "Johannesburg" as its first alert town.
		assertEquals("Johannesburg, Gauteng, South Africa", suggestion);
		city.setText(suggestion);
		su.findViewById(R.id.submit).performClick();

		AlertDialog codeDialog = waitForDialogWith(R.id.activateCode);
		assertEquals("NOT ACTIVE", prefs().getString("proStatus", null));
		// An extra 9 is typed and then removed with a DEL key, so the submitted field equals the
		// server's code only if key editing works.
		typeKeys(codeDialog, server.activationCode(email) + "9");
		codeDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> shadowOf(su).peekNextStartedActivity() != null);
		Intent home = shadowOf(su).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.hasExtra("setupProfile"));
		assertEquals("Active", prefs().getString("proStatus", null));
		assertEquals(email, prefs().getString("profileUserEmail", null));
		assertEquals("Yes", prefs().getString("receiveAlerts", null));

		Profile stored = api().getProfile(email).execute();
		// Status is 1 after activation, while createProfile stores 2 for a pending profile.
		assertEquals(Integer.valueOf(1), stored.getStatus());
		assertEquals(inviter, stored.getInvitedBy());
		assertEquals("South Africa", stored.getResCountry());
		assertEquals("Johannesburg", stored.getAlertTowns().get(0));
		assertTrue(api().getProfile(inviter).execute().getInvitedMates().contains(email));

		MainActivity ma = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// The setupProfile extra makes MainActivity start ProfileSetup.
		assertEquals(ProfileSetup.class.getName(), shadowOf(ma).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signUpRefusesOwnOrUnknownInviter() throws Exception {
		String email = email("lonely");
		SignUpActivity su = filledSignUp(email, email);
		su.findViewById(R.id.submit).performClick();
		// Using one's own email as inviter is rejected on the field itself.
		assertEquals(su.getString(R.string.inviter_cannot_be_same), ((TextView) su.findViewById(R.id.inviter)).getError().toString());

		type(su, R.id.inviter, email("nobody"));
		su.findViewById(R.id.submit).performClick();
		waitFor(() -> "Could not retrieve Inviter Details".equals(latestDialogText()));
		// The refused sign-up leaves no profile, so getProfile returns null for the address.
		assertNull(api().getProfile(email).execute());

		// an inviter that cannot be looked up is not taken as existing: no account is asked for
		Dialog unknown = ShadowDialog.getLatestDialog();
		withServerStopped(() -> {
			su.findViewById(R.id.submit).performClick();
			// The new dialog is told apart from the previous one by identity, since both show the
			// same text.
			waitFor(() -> ShadowDialog.getLatestDialog() != unknown && !latestDialogText().isEmpty());
			assertEquals("Could not retrieve Inviter Details", latestDialogText());
		});
	}

	@Test
	public void wrongCodeKeepsAskingAndDuplicateSignUpFails() throws Exception {
		String email = email("twice");
		SignUpActivity su = filledSignUp(email, "");
		su.findViewById(R.id.submit).performClick();
		AlertDialog codeDialog = waitForDialogWith(R.id.activateCode);
		((TextView) codeDialog.findViewById(R.id.activateCode)).setText(String.valueOf(server.activationCode(email) + 1));
		codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(su.getString(R.string.invalid_verification_code), ShadowToast.getTextOfLatestToast());
		// A wrong code only toasts; the dialog stays open and the profile stays NOT ACTIVE.
		assertTrue(codeDialog.isShowing());
		assertEquals("NOT ACTIVE", prefs().getString("proStatus", null));

		SignUpActivity again = filledSignUp(email, "");
		again.findViewById(R.id.submit).performClick();
		// A second sign-up with the same email is refused by the server, and its reason is shown
		// after the fixed prefix.
		waitFor(() -> latestDialogText().startsWith("Couldn't create profile."));
		assertEquals("Couldn't create profile.  Reason:\n\nTechnical problem on server", latestDialogText());
	}

	@Test
	public void logInAsksForEmailedCodeThenActivates() throws Exception {
		String email = email("member");
		createProfile(email);

		ActivityController<AuthenticatorActivity> aa = logonScreen();
		type(aa.get(), R.id.accountName, email);
		aa.get().findViewById(R.id.submit).performClick();
		// the screen reloads and asks for the code that requestCode sent
		waitFor(() -> prefs().getString("activationCode", null) != null);
		assertEquals("Member", prefs().getString("profileUser", null));
		// The code stored locally must match the one the server issued.
		assertEquals(server.activationCode(email).toString(), prefs().getString("activationCode", null));

		AlertDialog codeDialog = waitForDialogWith(R.id.activateCode);
		typeKeys(codeDialog, server.activationCode(email).toString());
		codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the code leads to a permissions explanation that must be confirmed before
		// MainActivity starts.
		AlertDialog perms = waitForDialogWith(R.id.messageInfo);
		assertEquals(aa.get().getString(R.string.why_perms), ((TextView) perms.findViewById(R.id.messageInfo)).getText().toString());
		perms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Activity screen = aa.get();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.hasExtra("setupProfile"));
		assertEquals("Active", prefs().getString("proStatus", null));
		assertEquals(Integer.valueOf(1), api().getProfile(email).execute().getStatus());
	}

	@Test
	public void logInRejectsBadAndUnknownEmail() throws Exception {
		AuthenticatorActivity aa = logonScreen().get();
		type(aa, R.id.accountName, "not-an-email");
		aa.findViewById(R.id.submit).performClick();
		// A malformed address is flagged on the field itself.
		assertEquals(aa.getString(R.string.error_invalid_email), ((TextView) aa.findViewById(R.id.accountName)).getError().toString());

		type(aa, R.id.accountName, email("stranger"));
		aa.findViewById(R.id.submit).performClick();
		waitFor(() -> latestDialogText().startsWith("Login Failed."));
		assertEquals("Login Failed.\nReason: " + aa.getString(R.string.could_not_find_supp_email), latestDialogText());
		// A failed login stores no profile user.
		assertNull(prefs().getString("profileUser", null));
	}

	/** The log-on screen as a first-time user reaches it: the profile-access offer answered with "log on or create". */
	private static ActivityController<AuthenticatorActivity> logonScreen() {
		// Both preferences are saved before the activity starts; the assertion below then expects
		// the profile-access offer as the latest dialog.
		prefs().edit().putString("app_lang", "en").putString("sawperms", "yes").commit();
		ActivityController<AuthenticatorActivity> aa = Robolectric.buildActivity(AuthenticatorActivity.class).setup();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(aa.get().getString(R.string.profile_access), ((TextView) offer.findViewById(R.id.tm8Header)).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return aa;
	}

	private static SignUpActivity openSignUpFromLogonScreen() {
		AuthenticatorActivity aa = logonScreen().get();
		aa.findViewById(R.id.signUp).performClick();
		// SignUpActivity is built from the intent the log-on screen started, so it sees the same
		// extras a real tap gives it.
		return Robolectric.buildActivity(SignUpActivity.class, shadowOf(aa).getNextStartedActivity()).setup().get();
	}

	private static SignUpActivity filledSignUp(String email, String inviter) {
		// Built without the log-on screen. The city is typed as a full suggestion text and the
		// country as a plain name, with no waiting for suggestions.
		SignUpActivity su = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(su, R.id.name, "Sam");
		type(su, R.id.accountName, email);
		type(su, R.id.inviter, inviter);
		type(su, R.id.country, "Kenya");
		type(su, R.id.city, "Nairobi, Nairobi County, Kenya");
		return su;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types digits into the code field with the keyboard, as key events the dialog passes on. */
	private static void typeKeys(AlertDialog codeDialog, String digits) {
		codeDialog.findViewById(R.id.activateCode).requestFocus();
		for (char c : digits.toCharArray()) {
			// Digit key codes are consecutive, so '7' maps to KEYCODE_0 + 7, which is KEYCODE_7.
			int key = KeyEvent.KEYCODE_0 + (c - '0');
			codeDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			codeDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
	}

	private static AlertDialog waitForDialogWith(int viewId) throws Exception {
		// All three checks target the latest dialog, so an older dialog that is still open never
		// matches.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String latestDialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when there is no dialog or no alertMessage view, so callers can compare
		// without null checks.
		TextView message = d == null ? null : (TextView) d.findViewById(R.id.alertMessage);
		return message == null ? "" : message.getText().toString();
	}

	private static String email(String who) {
		// nanoTime makes each address unique, so "member" becomes "member<nanoTime>@mail.example".
		return who + System.nanoTime() + "@mail.example";
	}

	static ProfileEndpoint api() {
		// A fresh client that runs on the JVM, using Java's HTTP transport and Gson, pointed at
		// the server's backend root.
		return new ProfileEndpoint.Builder(new NetHttpTransport(), new GsonFactory(), null).setRootUrl(server.backendRoot()).build();
	}

	/** A pending profile as sign-up leaves it on the server. */
	static void createProfile(String email) throws IOException {
		// The display name "Member" is what the log-in test later reads back as profileUser.
		api().insertProfile(new Profile().setMainEmail(email).setDisplayName("Member").setStatus(2).setAlerts(0)).execute();
	}
}
