package com.evbenex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.evbenex.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher and walks in as a user would: sign-in, EULA, the Loan tab.
 * With -DServiceAddress=... it signs in against a service started by hand (README); otherwise
 * it starts the stand-in service on a free port itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public final TestHost.Service service = new TestHost.Service();

	@Before
	public void startService() throws Exception {
		if (System.getProperty("ServiceAddress") == null) {
			service.start();
		}
	}

	@Test
	public void launcherLeadsThroughSignInToTheLoanTab() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("jdoe");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.next).performClick();
		TestHost.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertNotNull("sign-in did not open the main screen", main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		TestHost.openMain(main);
		// Robolectric does not start a TabActivity's tabs, so the Loan tab's activity is started here as the tab would.
		LoanActivity loan = Robolectric.buildActivity(LoanActivity.class).setup().get();
		assertEquals(Utils.getStringFromDate(Utils.getSystemDate()),
				((EditText) loan.findViewById(R.id.edittext_effectivedate)).getText().toString());
	}
}
