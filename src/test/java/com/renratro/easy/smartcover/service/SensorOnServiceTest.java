/*
 * Robolectric tests drive the cover sensor service through fake proximity readings, its foreground
 * notification panel, broadcasts and the boot and timer receivers. A reading of 5 is treated as
 * open and 0 as covered; a close becomes a lock seen as the keyguard turning locked, which the
 * tests poll for. setUp gives every test a registered proximity sensor, an active device admin, an
 * unlocked and interactive device, the notification on and both delay codes at 0. start replaces
 * any earlier service, and commands a receiver queues reach the running one only through
 * deliverStartedCommand.
 */
package com.renratro.easy.smartcover.service;

import static com.renratro.easy.smartcover.CoverMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.easy.smartcover.CleanerPopIntent;
import com.renratro.easy.smartcover.CoverMainActivity;
import com.renratro.easy.smartcover.CoverMainActivityTest;
import com.renratro.easy.smartcover.PopupRotation;
import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.util.AlarmReceiverAwake;
import com.renratro.easy.smartcover.util.AlarmReceiverSleep;
import com.renratro.easy.smartcover.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SensorOnServiceTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	private final KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	private final PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	/**
	 * Added to the sensor manager in setUp, before any service starts, so the service finds a
	 * proximity sensor to register with.
	 */
	private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	/**
	 * Holds the current service; start destroys it before building the next.
	 */
	private ServiceController<SensorOnService> controller;

	@Before
	public void setUp() throws Exception {
		shadowOf(sensorManager).addSensor(proximity);
		// Makes the app an active device admin, which the locking paths tested here rely on.
		CoverMainActivityTest.setAdminActive(context);
		// Starting unlocked and interactive lets a lock show up as isKeyguardLocked turning true
		// and a wake as a wake lock being held.
		shadowOf(keyguard).setKeyguardLocked(false);
		shadowOf(power).setIsInteractive(true);
		save("exeNotification", "True");
		save("timeoutOffValue", "0");
		save("timeoutOnValue", "0");
	}

	private void save(String key, String value) throws Exception {
		Tools.savePreferences(context, key, value);
	}

	private SensorOnService start() {
		// Readings go to every registered listener, so an earlier service from the same test is
		// destroyed to keep it from reacting too.
		if (controller != null) {
			controller.destroy();
		}
		// The service is started with no intent and start id 1.
		controller = Robolectric.buildService(SensorOnService.class).create().startCommand(0, 1);
		return controller.get();
	}

	/**
	 * Each reading is a single-value event sent to all listeners registered for the proximity
	 * sensor.
	 */
	private void reading(float value) {
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { value }).build());
	}

	private boolean sensing(SensorOnService service) {
		return shadowOf(sensorManager).hasListener(service, proximity);
	}

	/**
	 * Locking is not checked at once but polled until it happens or the time runs out; false means
	 * no lock within the window.
	 */
	private boolean locksWithin(long millis) throws InterruptedException {
		return waitFor(keyguard::isKeyguardLocked, millis);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the exact runtime class, so the field must be declared
		// there and not in a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private View panel(SensorOnService service) {
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// Inflates the last foreground notification's RemoteViews afresh; each call builds a new
		// view, so the panel is read again after every state change.
		return notification.contentView.apply(context, null);
	}

	private static int image(View panel, int id) {
		return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String label(View panel) {
		return ((TextView) panel.findViewById(R.id.textViewtServiceNm)).getText().toString();
	}

	private void tap(View panel, int id) {
		panel.findViewById(id).performClick();
		// Idling the main looper delivers what the click sent before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the command the receiver sent on to the running service, as the system would. */
	private void deliverStartedCommand() {
		// The panel's receiver only queues a service start; this hands it to the running
		// controller as start id 2 so the panel is rebuilt.
		controller.withIntent(shadowOf(context).getNextStartedService()).startCommand(0, 2);
	}

	private void broadcast(Intent intent) {
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startRegistersTheSensorAndRunsInTheForegroundWithThePanel() throws Exception {
		SensorOnService service = start();
		assertTrue(sensing(service));
		View panel = panel(service);
		assertEquals("Sensor On", label(panel));
		assertEquals(R.drawable.button_stop, image(panel, R.id.service_togle));
		assertEquals(R.drawable.button_power, image(panel, R.id.powerOff));
		assertEquals(R.drawable.button_rotate, image(panel, R.id.rotation_service));
		assertEquals(R.drawable.cleaner, image(panel, R.id.task_service));
		assertEquals(R.drawable.button_navi, image(panel, R.id.home_service));
		assertFalse(shadowOf(service).isForegroundStopped());

		save("exeNotification", "False");
		// With the notification preference off, a fresh service ends up out of the foreground.
		assertTrue(shadowOf(start()).isForegroundStopped());
	}

	@Test
	public void closingLocksWithFeedbackAndOpeningWakesWithSound() throws Exception {
		save("exeVibrateWhileClose", "True");
		save("shake_jindong_int_value", "150");
		save("soundOffValue", "2");
		save("soundOnValue", "5");
		SensorOnService service = start();
		SoundPool sounds = (SoundPool) field(service, "sound_pool");

		// The first reading only arms the service, so a 5 comes before the closing 0.
		reading(5);
		reading(0);
		assertTrue(locksWithin(2000));
		assertTrue(waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.star), 2000));
		// The vibration length equals the saved value, 150 ms.
		assertEquals(150, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// A non-interactive device makes the next opening wake the screen with a wake lock instead
		// of only playing a sound.
		shadowOf(power).setIsInteractive(false);
		reading(5);
		assertTrue(waitFor(() -> ShadowPowerManager.getLatestWakeLock().isHeld(), 2000));
		assertTrue(waitFor(() -> shadowOf(sounds).wasResourcePlayed(R.raw.ring), 2000));
	}

	@Test
	public void coverRules() throws Exception {
		// The first reading after the start only arms the service.
		start();
		reading(0);
		assertFalse(locksWithin(500));

		// An opening within the off delay cancels the pending lock.
		save("timeoutOffValue", "1");
		// With off delay code 1 the open follows the close at once, and the 900 ms wait checks
		// that the cancelled lock never fires.
		start();
		reading(5);
		reading(0);
		reading(5);
		assertFalse(locksWithin(900));

		// Delay code 5 ("Never") turns locking off.
		save("timeoutOffValue", "5");
		start();
		reading(5);
		reading(0);
		assertFalse(locksWithin(500));
	}

	@Test
	public void excludedForegroundAppMakesTheServiceIgnoreReadings() throws Exception {
		save("btnExcludeAppPop", "True");
		// The package name is the key and ExcludeList the value that marks it excluded.
		save("com.example.reader", "ExcludeList");
		ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(
				"com.example.reader", 4321, new String[] { "com.example.reader" });
		top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// processState has no public setter, so the test sets it through reflection.
		ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(top, 2);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(top));
		start();

		// Arming and closing while the excluded app is in front must not lock.
		reading(5);
		reading(5);
		reading(0);
		assertFalse(locksWithin(500));

		// The test changes the same process record it registered, which moves another package to
		// the front, so the next close locks.
		top.pkgList = new String[] { "com.example.other" };
		reading(5);
		reading(0);
		assertTrue(locksWithin(2000));
	}

	@Test
	public void landscapeDropsTheSensorAndPortraitBringsItBack() throws Exception {
		save("exeLandscape", "True");
		SensorOnService service = start();
		Configuration config = new Configuration();
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// onConfigurationChanged is called directly; with the landscape option on, landscape
		// unregisters the sensor and portrait registers it again.
		service.onConfigurationChanged(config);
		assertFalse(sensing(service));
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		service.onConfigurationChanged(config);
		assertTrue(sensing(service));
	}

	@Test
	public void notificationButtonsReachTheirTargets() throws Exception {
		SensorOnService service = start();

		// The toggle unregisters the sensor at once, but the panel only shows Sensor Off and the
		// play icon after the queued command is delivered.
		tap(panel(service), R.id.service_togle);
		assertFalse(sensing(service));
		assertEquals("Cover sensor off", ShadowToast.getTextOfLatestToast());
		deliverStartedCommand();
		assertEquals("Sensor Off", label(panel(service)));
		assertEquals(R.drawable.button_play, image(panel(service), R.id.service_togle));

		// Tapping the label switches sensing back on, the same as the toggle.
		tap(panel(service), R.id.textViewtServiceNm);
		assertTrue(sensing(service));
		assertEquals("Cover sensor on", ShadowToast.getTextOfLatestToast());
		deliverStartedCommand();
		assertEquals("Sensor On", label(panel(service)));

		// The power button's lock also waits for the queued command to reach the service.
		tap(panel(service), R.id.powerOff);
		deliverStartedCommand();
		assertTrue(locksWithin(2000));

		// Index-matched arrays: each panel button must start the activity at the same index.
		int[] buttons = { R.id.rotation_service, R.id.task_service, R.id.home_service };
		Class<?>[] screens = { PopupRotation.class, CleanerPopIntent.class, CoverMainActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(panel(service), buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void earphoneBatteryAndCallsPauseTheSensor() throws Exception {
		save("exeHeadsetWhilePlug", "True");
		save("exeLowBattery", "True");
		save("exeCall", "True");
		SensorOnService service = start();

		// Plug state 1 pauses the sensor and state 0 resumes it.
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertFalse(sensing(service));
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertTrue(sensing(service));

		broadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		assertFalse(sensing(service));
		assertEquals("Cover sensor off", ShadowToast.getTextOfLatestToast());

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The phone-state broadcast is sent first; the call states set through the shadow
		// afterwards pause the sensor while ringing and resume it when idle.
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(sensing(service));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(sensing(service));
	}

	@Test
	public void bootStartsTheServiceAndSetsTheTimersAgain() throws Exception {
		// Only the stop timer is enabled, at 22:30, so exactly one daily repeating alarm aimed at
		// the sleep receiver is expected after boot.
		save("exeServiceYn", "True");
		save("exeRebootYn", "True");
		save("pickerTimerStop_yn", "True");
		save("pickerTimerStop_int_hour_value", "22");
		save("pickerTimerStop_int_min_value", "30");
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiverSleep.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void timerAlarmsStartAndStopTheService() throws Exception {
		// Starting from False makes the awake receiver's change to True visible.
		save("exeServiceYn", "False");
		save("pickerTimerStart_yn", "True");
		save("pickerTimerStop_yn", "True");

		broadcast(new Intent(context, AlarmReceiverAwake.class));
		assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
		assertEquals("True", Tools.getPreferences(context, "exeServiceYn"));

		broadcast(new Intent(context, AlarmReceiverSleep.class));
		assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		assertEquals("False", Tools.getPreferences(context, "exeServiceYn"));
	}
}
