/*
 * Drives the app's start screen through its entry paths with Robolectric: a first run with no
 * language stored, a run where the language is set but the permission notice has not been seen,
 * and runs by a returning guest and by an active user. Each test builds AuthenticatorActivity,
 * then follows the activity it starts or the latest dialog it shows, and checks what was written
 * to the preferences returned by prefs(). The helpers read the latest dialog, press its buttons
 * and read text views inside it. The outcomes are keyed on the preference entries app_lang,
 * sawperms, profileUser and proStatus.
 */
package com.lanlarix.ex.grape_vine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.AuthenticatorActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.LanguageSelect;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	/**
	 * The cast holds only while the latest dialog is a support AlertDialog; any other dialog type
	 * throws ClassCastException here.
	 */
	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** v7 dialog buttons post their click to the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Without idling, the posted click stays queued, and the test would check state before the
		// dialog's listener has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails with NullPointerException if the dialog has no view with this id, and with
	 * ClassCastException if that view is not a TextView.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Job 1: the first run goes to LanguageSelect; accepting a language restarts AA in it. */
	@Test
	public void firstRunChoosesLanguageAndRestartsInIt() {
		// With no app_lang stored, setup() ends with the authenticator forwarding to
		// LanguageSelect and finishing itself.
		AuthenticatorActivity aa = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
		Intent next = shadowOf(aa).getNextStartedActivity();
		assertEquals(LanguageSelect.class.getName(), next.getComponent().getClassName());
		assertTrue(aa.isFinishing());

		LanguageSelect ls = Robolectric.buildActivity(LanguageSelect.class, next).setup().get();
		CheckBox eng = (CheckBox) ls.findViewById(R.id.lang_eng);
		CheckBox esp = (CheckBox) ls.findViewById(R.id.lang_esp);
		// English is clicked, then Spanish, so the assertions show that the later choice clears
		// the earlier box.
		eng.performClick();
		esp.performClick();
		assertTrue(esp.isChecked());
		assertFalse(eng.isChecked());
		// The accept button is driven by a raw ACTION_DOWN touch at point 0,0 rather than by a
		// click.
		ls.findViewById(R.id.accButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

		assertEquals("es", prefs().getString("app_lang", null));
		assertTrue(ls.isFinishing());
		Intent restart = shadowOf(ls).getNextStartedActivity();
		assertEquals(AuthenticatorActivity.class.getName(), restart.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK makes the restarted authenticator the only activity in its
		// task, so no screen in the old language stays behind it.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		AuthenticatorActivity again = Robolectric.buildActivity(AuthenticatorActivity.class, restart).setup().get();
		// The restart applies the stored "es" both to the JVM default locale and to the base
		// context's resource configuration.
		assertEquals("es", Locale.getDefault().getLanguage());
		assertEquals("es", again.getBaseContext().getResources().getConfiguration().locale.getLanguage());
		assertFalse(again.isFinishing());
		// the log-on page and the permission notice read in Spanish
		assertEquals("Iniciar sesión", ((TextView) again.findViewById(R.id.submit)).getText().toString());
		// The permission notice is opened during setup, so it is already the latest dialog here.
		assertTrue(text(latestDialog(), R.id.messageInfo).startsWith("TrafficM8 solicita estos permisos"));
	}

	/** Job 2: after the language, the permission notice shows once, then "later" enters as a guest. */
	@Test
	public void permissionNoticeThenContinueAsGuest() {
		// Storing a language first skips the LanguageSelect step, so the authenticator stays open
		// and shows the permission notice.
		prefs().edit().putString("app_lang", "en").commit();
		AuthenticatorActivity aa = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();

		AlertDialog notice = latestDialog();
		assertEquals(aa.getString(R.string.why_perms), text(notice, R.id.messageInfo));
		// Accepting the notice stores sawperms as "yes", the value that later starts check before
		// showing it.
		press(notice, DialogInterface.BUTTON_POSITIVE);
		assertEquals("yes", prefs().getString("sawperms", null));

		AlertDialog access = latestDialog();
		assertEquals(aa.getString(R.string.profile_access), text(access, R.id.tm8Header));
		assertEquals(aa.getString(R.string.logon_create_later), text(access, R.id.alertMessage));
		// The neutral button is the "later" choice: it stores the user as an unregistered guest,
		// shows a welcome toast and opens MainActivity.
		press(access, DialogInterface.BUTTON_NEUTRAL);

		assertEquals("No", prefs().getString("registered", null));
		assertEquals("Guest", prefs().getString("proStatus", null));
		assertEquals("Welcome GUEST.", ShadowToast.getTextOfLatestToast());
		Intent home = shadowOf(aa).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

		// the notice is not shown again on the next start
		Robolectric.buildActivity(AuthenticatorActivity.class).setup();
		// On this fresh start the latest dialog is already the profile access dialog, because
		// sawperms is now "yes".
		assertEquals(aa.getString(R.string.profile_access), text(latestDialog(), R.id.tm8Header));
	}

	/** A returning guest (the guest identity MA gives) is offered log on / sign up; an active user goes home. */
	@Test
	public void returningGuestIsOfferedLogOnButActiveUserGoesHome() {
		// The guest identity with sawperms set sends the start screen straight to the profile
		// access dialog.
		prefs().edit().putString("app_lang", "en").putString("sawperms", "yes")
				.putString("profileUser", "guest").putString("profileUserEmail", "guest@app.example").commit();
		AuthenticatorActivity aa = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
		AlertDialog access = latestDialog();
		assertEquals(aa.getString(R.string.profile_access), text(access, R.id.tm8Header));
		// Positive closes the dialog and leaves the log-on page open; proStatus then reads ""
		// rather than null, so this path writes an empty status.
		press(access, DialogInterface.BUTTON_POSITIVE);
		assertFalse(access.isShowing());
		assertEquals("", prefs().getString("proStatus", null));

		aa.findViewById(R.id.signUp).performClick();
		Intent signUp = shadowOf(aa).getNextStartedActivity();
		assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());

		prefs().edit().putString("profileUser", "Ann").putString("profileUserEmail", "ann.start@app.example")
				.putString("proStatus", "Active").commit();
		// A named user whose proStatus is "Active" skips the log-on page: the authenticator opens
		// MainActivity and finishes.
		AuthenticatorActivity active = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
		Intent home = shadowOf(active).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(active.isFinishing());
	}
}
