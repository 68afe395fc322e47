/*
 * Tests the main wheel screen under Robolectric: what a new install shows and spins by button or
 * by shake, with clicks counted from the sound pool. It also covers settings carried back from
 * Configure, the store, feedback and more-apps links, and the interstitial counter kept in default
 * shared preferences. Further tests check the fallbacks for no decisions, an empty decision and a
 * saved id that is gone. Time moves only when the main looper is idled, so spin and shake timings
 * are looper time.
 */
package com.RalriNor.WheelOfDecision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.RalriNor.Feedback.FeedbackActivity;
import com.RalriNor.MoreAppsByDeveloper.MoreAppsByDeveloperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WheelDisplayTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same default preferences the main screen uses, read here for the "titleId" and
	 * "interStitialCount" keys.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * This manager's shadow delivers the added accelerometer's readings to registered listeners.
	 */
	private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The name on each visible row of the wheel, top to bottom. */
	private static String wheelRows(WheelDisplay main) {
		ViewGroup wheel = (ViewGroup) main.findViewById(R.id.wheel_display);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < wheel.getChildCount(); i++) {
			// Every row must have a decision_name view, or getText throws.
			rows.append(((TextView) wheel.getChildAt(i).findViewById(R.id.decision_name)).getText()).append('|');
		}
		return rows.toString();
	}

	/** Lets the click load, as the sound pool reports it on a phone. */
	private static SoundPool loadedClick(WheelDisplay main) {
		// The field is private, so it is read by name through reflection.
		SoundPool pool = ReflectionHelpers.getField(main, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.click_sound, true);
		return pool;
	}

	/** Runs the main looper past a whole spin and returns how many clicks played. */
	private static int clicksAfterSpin(SoundPool pool) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		// Counts every play of click_sound since the pool was built, so one pool measures one
		// spin.
		return shadowOf(pool).getResourcePlaybacks(R.raw.click_sound).size();
	}

	/** The phone's accelerometer, with the shake detector starting over. */
	private Sensor addAccelerometer() {
		// ShakeDetector is used statically, so a registration left by an earlier test is dropped
		// before the new sensor is added.
		ShakeDetector.unregister();
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		return accelerometer;
	}

	/** An accelerometer reading, in m/s², the given milliseconds after the last. */
	private void shake(Sensor accelerometer, long afterMillis, float... values) {
		// Idling first puts the reading afterMillis later on the looper clock, which the
		// instrumented app sees as its current time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMillis));
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
	}

	private static void assertOneClickAnItem(int clicks) {
		// Accepts 301 through 350 inclusive and prints the actual count on failure.
		assertTrue("clicks: " + clicks, clicks >= 301 && clicks <= 350);
	}

	@Test
	public void newInstallShowsTheFirstDefaultDecision() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		assertEquals("Yes or No", text(main, R.id.wheel_display_text));
		assertEquals("Choices 2", text(main, R.id.wheel_display_count));
		// The three visible rows wrap around the two choices, so Yes appears above and below No.
		assertEquals("Yes|No|Yes|", wheelRows(main));
		View image = ((ViewGroup) main.findViewById(R.id.wheel_display)).getChildAt(1).findViewById(R.id.decision_image);
		// The middle row shows its image.
		assertEquals(View.VISIBLE, image.getVisibility());
	}

	@Test
	public void spinButtonTurnsTheWheelWithAClickAnItem() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		SoundPool pool = loadedClick(main);
		main.findViewById(R.id.btn_make_decision).performClick();
		assertOneClickAnItem(clicksAfterSpin(pool));
	}

	// Instrumented, the app's System.currentTimeMillis follows the looper's clock.
	@Test
	@Config(instrumentedPackages = "com.RalriNor.WheelOfDecision")
	public void shakingThePhoneSpinsTheWheel() {
		Sensor accelerometer = addAccelerometer();
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		SoundPool pool = loadedClick(main);
		// A reading of 30 m/s² along x, 200 ms after the start, counts as a shake.
		shake(accelerometer, 200, 30, 0, 0);
		assertOneClickAnItem(clicksAfterSpin(pool));
	}

	@Test
	@Config(instrumentedPackages = "com.RalriNor.WheelOfDecision")
	public void shakeNeedsMoreThanTwoAndAHalfGAndTwoHundredMillisecondsApart() {
		Sensor accelerometer = addAccelerometer();
		Robolectric.buildActivity(WheelDisplay.class).create();
		final int[] shakes = {0};
		// register returns true once the accelerometer exists.
		assertTrue(ShakeDetector.register(new ShakeListener() {
			public void onShake() {
				shakes[0]++;
			}
		}));
		shake(accelerometer, 200, 24, 0, 0);
		shake(accelerometer, 200, 0, 26, 0);
		shake(accelerometer, 199, 0, 0, 26);
		// 24 m/s² is below the threshold, and the third comes 199 ms after the second.
		assertEquals(1, shakes[0]);
		// Unregistering keeps this listener from hearing later tests' readings.
		ShakeDetector.unregister();
	}

	@Test
	public void configureSavesTheBackgroundAndSoundThatTheMainScreenApplies() {
		ActivityController<WheelDisplay> controller = Robolectric.buildActivity(WheelDisplay.class).setup();
		WheelDisplay main = controller.get();
		shadowOf(main).clickMenuItem(R.id.menu_changebackground);
		Configure configure = Screens.opened(main, Configure.class, 1);

		// Configure saves the sound-off choice, and it is checked after the main screen resumes.
		configure.findViewById(R.id.rbSoundOff).performClick();
		GridView grid = (GridView) configure.findViewById(R.id.backgroundGridView);
		assertEquals(11, grid.getAdapter().getCount());
		// Picking index 3 saves the background that the main screen draws from widgetbackground3.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		Screens.handBack(main, configure);

		View background = main.findViewById(R.id.mainlayout_wheel_display);
		assertEquals(R.drawable.widgetbackground3, shadowOf(background.getBackground()).getCreatedFromResId());
		// Pausing and resuming makes the main screen apply the saved sound setting, so the spin
		// plays no click.
		controller.pause().resume();
		SoundPool pool = loadedClick(main);
		main.findViewById(R.id.btn_make_decision).performClick();
		assertEquals(0, clicksAfterSpin(pool));
	}

	@Test
	public void backgroundOutOfRangeFallsBackToTheDefault() {
		View layout = new View(context);
		// Both -1 and 11 fall outside the 11 indices 0 to 10, and each gives menubackground.
		for (int index : new int[] {-1, 11}) {
			WheelBackgrounds.getInstance().applyBackground(index, context, layout);
			assertEquals(R.drawable.menubackground, shadowOf(layout.getBackground()).getCreatedFromResId());
		}
	}

	/** The main screen as a build whose app_store resource names Amazon. */
	public static class AmazonWheelDisplay extends WheelDisplay {
		/**
		 * Built once and cached, so every getResources call returns the same object.
		 */
		private Resources amazon;

		@Override
		public Resources getResources() {
			if (amazon == null) {
				Resources base = super.getResources();
				amazon = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public String getString(int id) {
						// Only app_store is changed; every other string comes from the real
						// resources.
						return id == R.string.app_store ? "Amazon" : super.getString(id);
					}
				};
			}
			return amazon;
		}
	}

	@Test
	public void rateMeOpensTheStoreThatTheBuildNames() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		shadowOf(main).clickMenuItem(R.id.menu_rateme);
		// The default build opens the Google Play details page for the package.
		assertEquals("market://details?id=com.RalriNor.WheelOfDecision",
				shadowOf(main).getNextStartedActivity().getDataString());

		WheelDisplay amazon = Robolectric.setupActivity(AmazonWheelDisplay.class);
		shadowOf(amazon).clickMenuItem(R.id.menu_rateme);
		// The Amazon build opens Amazon's page for the package, without the showAll parameter that
		// more-apps adds.
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.RalriNor.WheelOfDecision",
				shadowOf(amazon).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackOpensMailWithTheAppAndVersion() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		shadowOf(main).clickMenuItem(R.id.menu_feedback);
		Intent feedback = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());

		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		// App name, a space, then the version name 1.0.
		assertEquals("Wheel of Decision 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreAppsOpensTheDevelopersAppsInTheNamedStore() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		shadowOf(main).clickMenuItem(R.id.menu_moreappsbydeveloper);
		Intent moreApps = shadowOf(main).getNextStartedActivity();
		// The main screen names Google as the store in this extra.
		assertEquals("Google", moreApps.getStringExtra("Application Store"));

		MoreAppsByDeveloperActivity google = Robolectric.buildActivity(MoreAppsByDeveloperActivity.class, moreApps).setup().get();
		assertEquals("market://search?q=pub:RalriNor", shadowOf(google).getNextStartedActivity().getDataString());
		MoreAppsByDeveloperActivity amazon = Robolectric.buildActivity(MoreAppsByDeveloperActivity.class,
				new Intent(moreApps).putExtra("Application Store", "amazon")).setup().get();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.RalriNor.WheelOfDecision&showAll=1",
				shadowOf(amazon).getNextStartedActivity().getDataString());
		assertTrue(google.isFinishing() && amazon.isFinishing());
	}

	@Test
	public void exitFinishesTheMainScreen() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void interstitialIsRequestedOnTheResumeWhereTheCountWrapsToZero() {
		ActivityController<WheelDisplay> controller = Robolectric.buildActivity(WheelDisplay.class).setup();
		// After the first resume the stored count is 4.
		assertEquals(4, preferences.getInt("interStitialCount", -1));
		controller.pause().resume();
		// 4 + 1 wraps to 0.
		assertEquals(0, preferences.getInt("interStitialCount", -1));
		// No interstitial request is logged on the resume that wraps the count.
		assertTrue(ShadowLog.getLogsForTag("AdManager").isEmpty());

		controller.pause().resume();
		View loading = controller.get().findViewById(R.id.tvLoading);
		// The next resume, starting from 0, shows the loading text while the interstitial is
		// requested.
		assertEquals(View.VISIBLE, loading.getVisibility());
		// No ad server fills the request: the failure hides the loading text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(context.getString(R.string.error_load_interstitial), ShadowLog.getLogsForTag("AdManager").get(0).msg);
		// Afterwards the count has moved on to 1.
		assertEquals(1, preferences.getInt("interStitialCount", -1));
	}

	@Test
	public void noDecisionsShowsThePlaceholderAndSaysSo() {
		DecisionDatabase database = new DecisionDatabase(context).open();
		// Deleting the seventeen seeded ids leaves no decisions.
		for (long id = 1; id <= 17; id++) {
			database.deleteDecision(id);
		}
		database.close();
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		assertEquals(context.getString(R.string.warning_no_decisions), text(main, R.id.wheel_display_text));
		// The placeholder row counts as one choice.
		assertEquals("Choices 1", text(main, R.id.wheel_display_count));
		assertTrue(wheelRows(main).contains(context.getString(R.string.warning_create)));
		assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.wheel_display)).getChildAt(1)
				.findViewById(R.id.decision_image).getVisibility());
		assertEquals(context.getString(R.string.no_modify), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no decision to show, the saved titleId becomes -1.
		assertEquals(-1, preferences.getInt("titleId", 0));
	}

	@Test
	public void decisionWithNoChoicesShowsAnEmptyWheel() {
		DecisionDatabase database = new DecisionDatabase(context).open();
		// An empty names string still makes title 18, holding no choices.
		database.addDecision("Empty", "");
		database.close();
		// commit writes synchronously, so the preference is in place before the screen reads it.
		preferences.edit().putInt("titleId", 18).commit();
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		assertEquals("Empty", text(main, R.id.wheel_display_text));
		assertEquals("Choices 0", text(main, R.id.wheel_display_count));
	}

	@Test
	public void savedDecisionThatIsGoneFallsBackToTheFirstTitle() {
		// No decision 99 exists, so the screen falls back to id 1, saves that id and shows no
		// dialog.
		preferences.edit().putInt("titleId", 99).commit();
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		assertEquals("Yes or No", text(main, R.id.wheel_display_text));
		assertEquals(1, preferences.getInt("titleId", 0));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
