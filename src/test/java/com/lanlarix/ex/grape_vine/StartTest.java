package com.lanlarix.ex.grape_vine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.AuthenticatorActivity;
import com.lanlarix.ex.grape_vine.com.grape_vine.ex.services.LanguageSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void firstRunGoesToLanguageSelect() {
		AuthenticatorActivity aa = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
		Intent next = shadowOf(aa).getNextStartedActivity();
		assertEquals(LanguageSelect.class.getName(), next.getComponent().getClassName());
	}
}
