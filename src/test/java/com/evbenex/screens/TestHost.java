package com.evbenex.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.stubservice.QcalcService;
import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.ValidateFields;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the app tests share: the stand-in service, the app's static state, MainActivity with its
 * EULA, waiting for background work, and a finger on the screens' views and keypad.
 */
public final class TestHost {

	private TestHost() {
	}

	/**
	 * The stand-in service on a free port, with ServiceAddress and GmailAddress pointing at it while the test runs.
	 * Started only when a test calls start; stopped, and the address cleared, after the test.
	 */
	public static final class Service extends ExternalResource {

		private HttpServer server;

		public void start() throws Exception {
			start(null);
		}

		/** Starts the service, which appends the usage reports it gets to statsFile (if not null). */
		public void start(String statsFile) throws Exception {
			server = QcalcService.start(0, statsFile, null);
			System.setProperty("ServiceAddress", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			System.setProperty("GmailAddress", System.getProperty("ServiceAddress"));
		}

		/** Stops answering but keeps ServiceAddress, so the app's next call meets a closed port. */
		public void halt() {
			server.stop(0);
		}

		@Override
		protected void after() {
			if (server != null) {
				server.stop(0);
				System.clearProperty("ServiceAddress");
				System.clearProperty("GmailAddress");
			}
		}
	}

	/**
	 * The database singleton and the screens' flags are static and outlive a test (and its app data):
	 * puts them back as the app finds them on a fresh start.
	 */
	public static void resetStaticState() throws Exception {
		Field instance = QcalcDatabase.class.getDeclaredField("mCNHDBInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		GlobalFields.retrieveLoan = GlobalFields.retrieveLease = false;
		GlobalFields.historyBackPressedLoan = GlobalFields.historyBackPressedLease = false;
		GlobalFields.isLoanExisting = GlobalFields.isExisting = GlobalFields.fromSettings = false;
		GlobalFields.termsInMonths = "";
		GlobalFields.setLoanCv(null);
		GlobalFields.setLeaseCv(null);
		LeaseActivity.isExistingRecord = false;
		ValidateFields.advancePaymentFilled = false;
		ValidateFields.irregularPaymentFilled = false;
	}

	/**
	 * Builds MainActivity (it sets the settings gear and the saved-record view the calculators use)
	 * and accepts the EULA through its dialog.
	 */
	public static MainActivity openMain(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.eula_accept).performClick();
		return main;
	}

	/**
	 * Runs the main looper until the condition holds or twenty seconds pass (AsyncTasks work on a real
	 * background thread); tells whether it holds.
	 */
	public static boolean idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Puts amount, term and rate into the calculator's fields. */
	public static void fill(Activity calculator, String amount, String term, String rate) {
		((EditText) calculator.findViewById(R.id.edittext_amount_financed)).setText(amount);
		((EditText) calculator.findViewById(R.id.edittext_term_in_months)).setText(term);
		((EditText) calculator.findViewById(R.id.edittext_rate)).setText(rate);
	}

	/** A finger put down on the middle of the view and lifted. */
	public static void tap(View view) {
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the key with this code on the screen's in-screen keypad. */
	public static void press(Activity screen, int code) {
		KeyboardView keypad = screen.findViewById(R.id.keyboardview);
		for (Keyboard.Key key : keypad.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				touch(keypad, key.x + key.width / 2f + keypad.getPaddingLeft(),
						key.y + key.height / 2f + keypad.getPaddingTop());
				return;
			}
		}
		throw new AssertionError("no key " + code);
	}

	/** Touches the keys of the in-screen keypad one after another. */
	public static void typeKeys(Activity screen, String keys) {
		for (char c : keys.toCharArray()) {
			press(screen, c);
		}
	}

	/** One drag a step: a finger moved up 40 px brings the wheel's next item, down 40 px the previous. */
	public static void drag(Activity screen, int wheelId, int items) {
		View wheel = screen.findViewById(wheelId);
		float from = items > 0 ? 100 : 60;
		float to = items > 0 ? 60 : 100;
		for (int i = 0; i < Math.abs(items); i++) {
			long time = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, from, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, to, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, to, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
