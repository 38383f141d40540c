/*
 * Exercises CoverMainActivity, the settings screen, under Robolectric. It covers how saved
 * preferences appear at start and how the device-admin request and the service switch start or
 * stop SensorOnService. It also covers option switches that save, redraw and restart the service,
 * the sound, delay, vibration and timer dialogs with their daily alarms, language changes that
 * restart the activity, market links, uninstall, and the two back-key flows chosen by screen
 * width. Preferences, the device-policy shadow, the queues of started and stopped services and the
 * alarm shadow all live on the one application, so helpers pop or drain queued entries before a
 * test asserts on the next one. Several helpers are static because the other test classes use them
 * too.
 */
package com.renratro.easy.smartcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renratro.easy.smartcover.service.SensorOnService;
import com.renratro.easy.smartcover.util.AlarmReceiverAwake;
import com.renratro.easy.smartcover.util.AlarmReceiverSleep;
import com.renratro.easy.smartcover.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CoverMainActivityTest {

	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * The admin component the activity is expected to request and, on uninstall, remove.
	 */
	private final ComponentName admin = new ComponentName(context, CoverMainActivity.MyAdmin.class);
	private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	/**
	 * getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
	 * drawable; its resource id is how the tests tell a switch is checked or unchecked.
	 */
	static int rightDrawable(Activity activity, int buttonId) {
		Button button = (Button) activity.findViewById(buttonId);
		return shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	/**
	 * Makes the device-policy shadow report MyAdmin as active, so a start does not launch the
	 * admin request.
	 */
	public static void setAdminActive(Context context) {
		shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(context, CoverMainActivity.MyAdmin.class));
	}

	/** Waits for work on other threads, running what they post to the main looper meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		// Absolute deadline; the loop polls every 20 ms until the condition holds or the deadline
		// passes.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Runs tasks posted to the main looper, so results that background work hands to the
			// UI thread are applied while the test waits.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is read once more after the loop, so the method returns false on timeout
		// instead of throwing.
		return condition.getAsBoolean();
	}

	private String pref(String key) throws Exception {
		return Tools.getPreferences(context, key);
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Activity start() {
		Activity activity = Robolectric.buildActivity(CoverMainActivity.class).setup().get();
		// The host records the activity's own launch first.
		shadowOf(activity).getNextStartedActivity();
		return activity;
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs what the button click posted, so dialog callbacks have finished before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity startWithAdminAndService() throws Exception {
		// With admin active and the service preference "True", start neither asks for admin nor
		// stops the service, leaving the service start as the first queued entry.
		setAdminActive(context);
		Tools.savePreferences(context, "exeServiceYn", "True");
		return start();
	}

	private String nextStartedService() {
		Intent intent = shadowOf(context).getNextStartedService();
		// null when nothing more was started, which lets a test assert that a click started no
		// service.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void clearStartedServices() {
		// Pops entries until the queue is empty, so a later nextStartedService sees only what a
		// following click started.
		while (shadowOf(context).getNextStartedService() != null) {
		}
	}

	private AlertDialog clickForDialog(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the latest AlertDialog shown anywhere, so this relies on the click having shown
		// one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private TimePickerDialog pickTime(Activity activity, int id, int hour, int minute) {
		activity.findViewById(id).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker's fields; the positive button then delivers that time to the
		// activity's time-set handling.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return picker;
	}

	@Test
	public void settingsScreenShowsSavedSettings() throws Exception {
		Tools.savePreferences(context, "exeServiceYn", "True");
		Tools.savePreferences(context, "exeRebootYn", "True");
		// The delay is saved as an index into the delay list; checks below show how each index is
		// labelled.
		Tools.savePreferences(context, "timeoutOffValue", "3");

		Activity activity = start();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.settingLayoutScroolRl).getVisibility());
		assertEquals(R.drawable.checked, rightDrawable(activity, R.id.btnServiceYn));
		assertEquals(R.drawable.checked, rightDrawable(activity, R.id.btnRebootYn));
		assertEquals(R.drawable.unchecked, rightDrawable(activity, R.id.btnExeCall));
		assertEquals(R.drawable.unchecked, rightDrawable(activity, R.id.btnSoundWhileClose));
		// Index 3 is shown as "2 seconds", trailing space included, like every delay label.
		assertEquals("Current - 2 seconds ", text(activity, R.id.tvTimeoutOffValue));
		// An empty saved delay is stored as "0" and shown as its first item.
		assertEquals("0", pref("timeoutOnValue"));
		assertEquals("Current - Right Away", text(activity, R.id.tvTimeoutOnValue));
		assertEquals("Version - 1.0", text(activity, R.id.tvVersion));
		// The language spinner is expected to offer 20 entries.
		assertEquals(20, ((Spinner) activity.findViewById(R.id.sp_language)).getAdapter().getCount());
		// A saved "True" makes start launch SensorOnService even with admin inactive.
		assertEquals(SensorOnService.class.getName(), nextStartedService());
	}

	@Test
	public void deviceAdminIsRequestedAndItsAnswerSwitchesTheService() throws Exception {
		// No admin is set here, so start is expected to launch the add-device-admin request for a
		// result.
		Activity activity = start();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		// Answering the request with RESULT_OK saves "True", starts the service and shows the
		// settings panel.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("True", pref("exeServiceYn"));
		assertEquals(SensorOnService.class.getName(), nextStartedService());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settingLayoutScroolRl).getVisibility());

		// Without admin the service switch asks again; declining turns the service off.
		activity.findViewById(R.id.btnServiceYn).performClick();
		request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		// A cancelled answer saves "False", stops the service and hides the settings panel.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("False", pref("exeServiceYn"));
		assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.settingLayoutScroolRl).getVisibility());
	}

	@Test
	public void serviceSwitchStopsAndStartsTheService() throws Exception {
		Activity activity = startWithAdminAndService();
		// Drops the service start queued by launch, so the later start can only come from the
		// second click.
		clearStartedServices();

		// With admin active the switch does not ask again and turns the service off directly.
		activity.findViewById(R.id.btnServiceYn).performClick();
		assertEquals("False", pref("exeServiceYn"));
		assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.settingLayoutScroolRl).getVisibility());
		assertEquals(R.drawable.unchecked, rightDrawable(activity, R.id.btnServiceYn));

		activity.findViewById(R.id.btnServiceYn).performClick();
		assertEquals("True", pref("exeServiceYn"));
		assertEquals(SensorOnService.class.getName(), nextStartedService());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settingLayoutScroolRl).getVisibility());
	}

	@Test
	public void optionSwitchesSaveRestartAndRedraw() throws Exception {
		Activity activity = startWithAdminAndService();
		// buttons and keys are parallel arrays; entry i of keys is the preference the click on
		// buttons[i] flips.
		int[] buttons = { R.id.btnRebootYn, R.id.btnNotification, R.id.btnLandscape, R.id.btnDisableWhilePlugHeadset,
				R.id.btnDisableWhenLowBattery, R.id.btnExeCall, R.id.btnExcludeAppPop };
		String[] keys = { "exeRebootYn", "exeNotification", "exeLandscape", "exeHeadsetWhilePlug", "exeLowBattery",
				"exeCall", "btnExcludeAppPop" };
		for (int i = 0; i < buttons.length; i++) {
			String before = pref(keys[i]);
			// Any saved value other than "True", including none, is expected to become "True"
			// after the click.
			String after = "True".equals(before) ? "False" : "True";
			clearStartedServices();
			activity.findViewById(buttons[i]).performClick();
			assertEquals(keys[i], after, pref(keys[i]));
			assertEquals(keys[i], "True".equals(after) ? R.drawable.checked : R.drawable.unchecked,
					rightDrawable(activity, buttons[i]));
			// Reboot only redraws; every other switch restarts the service.
			assertEquals(keys[i], i == 0 ? null : SensorOnService.class.getName(), nextStartedService());
		}
		// The clicks in the loop leave ExcludeAppList as the next started activity.
		assertEquals(ExcludeAppList.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void vibrateOnCloseOpensTheStrengthDialog() throws Exception {
		Activity activity = startWithAdminAndService();
		// One click both turns vibration on and opens the strength dialog.
		AlertDialog dialog = clickForDialog(activity, R.id.btnVibrateWhileClose);
		assertEquals("True", pref("exeVibrateWhileClose"));
		assertEquals(R.drawable.checked, rightDrawable(activity, R.id.btnVibrateWhileClose));

		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBarJinDong);
		// The seek bar runs to 1000 and starts at 200; moving it saves the value at once and
		// updates the "ms" label.
		assertEquals(1000, seekBar.getMax());
		assertEquals("200 ms", ((TextView) dialog.findViewById(R.id.textViewJinDong)).getText().toString());
		seekBar.setProgress(350);
		assertEquals("350", pref("shake_jindong_int_value"));
		assertEquals("350 ms", ((TextView) dialog.findViewById(R.id.textViewJinDong)).getText().toString());
	}

	@Test
	public void soundListsSaveTheChoice() throws Exception {
		Activity activity = startWithAdminAndService();
		AlertDialog close = clickForDialog(activity, R.id.btnSoundWhileClose);
		assertEquals("Sound on close", shadowOf(close).getTitle().toString());
		// The list index chosen is saved as a string, for example item 2 gives "2".
		shadowOf(close).clickOnItem(2);
		assertEquals("2", pref("soundOffValue"));
		assertEquals(R.drawable.checked, rightDrawable(activity, R.id.btnSoundWhileClose));

		AlertDialog open = clickForDialog(activity, R.id.btnSoundWhileOpen);
		assertEquals("Sound on open", shadowOf(open).getTitle().toString());
		shadowOf(open).clickOnItem(8);
		assertEquals("8", pref("soundOnValue"));
		// Choosing item 8 is expected to leave the open-sound switch unchecked, unlike item 2 for
		// the close sound.
		assertEquals(R.drawable.unchecked, rightDrawable(activity, R.id.btnSoundWhileOpen));
	}

	@Test
	public void delayListsSaveTheChosenIndex() throws Exception {
		Activity activity = startWithAdminAndService();
		AlertDialog off = clickForDialog(activity, R.id.rlTimeoutValueOff);
		assertEquals("Screen-off delay", shadowOf(off).getTitle().toString());
		shadowOf(off).clickOnItem(5);
		assertEquals("5", pref("timeoutOffValue"));
		// Index 5 of the screen-off list is labelled "Never".
		assertEquals("Current - Never", text(activity, R.id.tvTimeoutOffValue));

		AlertDialog on = clickForDialog(activity, R.id.rlTimeoutValueOn);
		assertEquals("Screen-on delay", shadowOf(on).getTitle().toString());
		shadowOf(on).clickOnItem(1);
		assertEquals("1", pref("timeoutOnValue"));
		// Index 1 of the screen-on list is labelled "0.5 seconds".
		assertEquals("Current - 0.5 seconds ", text(activity, R.id.tvTimeoutOnValue));
	}

	@Test
	public void timersSetAndCancelDailyAlarms() throws Exception {
		Activity activity = startWithAdminAndService();
		ShadowAlarmManager alarms = shadowOf(alarmManager);

		// 15:05 is saved as 24-hour parts "15" and "5" and shown as "PM 3 : 05".
		pickTime(activity, R.id.btnSleepTimeOff, 15, 5);
		assertEquals("True", pref("pickerTimerStop_yn"));
		assertEquals("15", pref("pickerTimerStop_int_hour_value"));
		assertEquals("5", pref("pickerTimerStop_int_min_value"));
		assertEquals("Current - PM 3 : 05", text(activity, R.id.tvSleepTimeOffComment));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The stop timer is a daily repeating alarm whose PendingIntent targets
		// AlarmReceiverSleep.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiverSleep.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		pickTime(activity, R.id.btnSleepTimeOn, 7, 30);
		assertEquals("True", pref("pickerTimerStart_yn"));
		assertEquals("Current - AM 7 : 30", text(activity, R.id.tvSleepTimeOnComment));
		// Each timer keeps its own alarm, so setting the start timer adds a second one.
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Clicking a timer that is on turns it off and cancels only its alarm, leaving the
		// AlarmReceiverAwake one.
		activity.findViewById(R.id.btnSleepTimeOff).performClick();
		assertEquals("False", pref("pickerTimerStop_yn"));
		assertEquals(R.drawable.unchecked, rightDrawable(activity, R.id.btnSleepTimeOff));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmReceiverAwake.class.getName(),
				shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void timeRules() throws Exception {
		// Saved times show on a 12-hour clock with the minute padded to two digits.
		Tools.savePreferences(context, "pickerTimerStop_int_hour_value", "12");
		// Hour 12 shows as "PM 12", 23 as "PM 11", and minutes "7" and "0" are padded to "07" and
		// "00".
		Tools.savePreferences(context, "pickerTimerStop_int_min_value", "7");
		Tools.savePreferences(context, "pickerTimerStart_int_hour_value", "23");
		Tools.savePreferences(context, "pickerTimerStart_int_min_value", "0");
		Activity activity = startWithAdminAndService();
		assertEquals("Current - PM 12 : 07", text(activity, R.id.tvSleepTimeOffComment));
		assertEquals("Current - PM 11 : 00", text(activity, R.id.tvSleepTimeOnComment));

		// A time already passed today first rings tomorrow; a time still ahead rings today.
		for (int offsetMinutes : new int[] { -2, 2 }) {
			Calendar picked = Calendar.getInstance();
			// A time two minutes back and one two minutes ahead of now.
			picked.add(Calendar.MINUTE, offsetMinutes);
			long before = System.currentTimeMillis();
			TimePickerDialog picker = pickTime(activity, R.id.btnSleepTimeOff,
					picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
			long trigger = shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime;
			assertTrue(trigger > before);
			// For −2 the trigger must come later, within one day; for +2 it must be within three
			// minutes, which leaves room for the seconds not set by the picker.
			assertTrue(trigger <= before + (offsetMinutes < 0 ? AlarmManager.INTERVAL_DAY : 3 * 60000L));
			// Turns the timer off again so the next pass's peek sees only the newly set alarm.
			activity.findViewById(R.id.btnSleepTimeOff).performClick();
		}
	}

	@Test
	public void languageChoiceRestartsInThatLanguage() throws Exception {
		// With Simplified Chinese qualifiers, setLanguage saves position 12.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		Tools.setLanguage(context, context);
		assertEquals("12", pref("spinnerLanguageKindPosition"));
		// Removing the saved position makes the next start count as a first launch.
		Tools.deletePreferences(context, "spinnerLanguageKindPosition");
		// A first launch on a Traditional Chinese device keeps the device's language.
		RuntimeEnvironment.setQualifiers("zh-rTW");
		Activity activity = startWithAdminAndService();
		// Traditional Chinese maps to position 13, and the spinner shows that entry.
		assertEquals("13", pref("spinnerLanguageKindPosition"));
		assertEquals(context.getResources().getStringArray(R.array.languagespiner)[13],
				((Spinner) activity.findViewById(R.id.sp_language)).getSelectedItem().toString());
		assertEquals("Smart Cover 服務", ((Button) activity.findViewById(R.id.btnServiceYn)).getText().toString());
		((Spinner) activity.findViewById(R.id.sp_language)).setSelection(2);
		// Runs the spinner's posted selection callback, which saves the new position and restarts
		// the activity.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("2", pref("spinnerLanguageKindPosition"));
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(CoverMainActivity.class.getName(), restart.getComponent().getClassName());

		// Starting from the captured restart intent checks the new language is applied: the
		// spinner shows entry 2 and the service label is German.
		Activity restarted = Robolectric.buildActivity(CoverMainActivity.class, restart).setup().get();
		assertEquals(context.getResources().getStringArray(R.array.languagespiner)[2],
				((Spinner) restarted.findViewById(R.id.sp_language)).getSelectedItem().toString());
		assertEquals("Smart-Cover-Dienst", ((Button) restarted.findViewById(R.id.btnServiceYn)).getText().toString());
	}

	@Test
	public void likeItAndScreenFilterOpenTheMarket() throws Exception {
		Activity activity = startWithAdminAndService();
		activity.findViewById(R.id.btnLikeIt).performClick();
		// Both buttons open a market details intent for their package.
		assertEquals("market://details?id=com.renratro.easy.smartcover",
				shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.btnGoScreenFilter).performClick();
		assertEquals("market://details?id=com.renratro.screenfilter",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, starting an intent no activity resolves fails, and the activity
		// is expected to answer with a toast.
		shadowOf(context).checkActivities(true);
		activity.findViewById(R.id.btnLikeIt).performClick();
		assertEquals("No search app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uninstallConfirmsStopsRemovesAdminAndOpensTheSystemScreen() throws Exception {
		Activity activity = startWithAdminAndService();
		AlertDialog cancelled = clickForDialog(activity, R.id.btnDeleteIcon);
		// Cancelling closes the dialog and leaves the service setting unchanged.
		click(cancelled, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(cancelled.isShowing());
		assertEquals("True", pref("exeServiceYn"));

		AlertDialog confirm = clickForDialog(activity, R.id.btnDeleteIcon);
		assertEquals("Uninstall", shadowOf(confirm).getTitle().toString());
		// Confirming stops the service, removes the device admin and opens the system delete
		// screen for this package.
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals("False", pref("exeServiceYn"));
		assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		assertFalse(((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(admin));
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.renratro.easy.smartcover", uninstall.getDataString());
	}

	/**
	 * Depth-first search returning the view itself or its first descendant of the given type, or
	 * null when there is none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View popupView(Activity activity, int id) {
		// The quit popup is added to the window manager rather than to the activity's view tree,
		// so every window view that the shadow holds is searched.
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		for (View view : wm.getViews()) {
			// Returns the first window that holds the id, or null once the popup has been removed.
			if (view.findViewById(id) != null) {
				return view.findViewById(id);
			}
		}
		return null;
	}

	@Test
	public void backOnANarrowScreenShowsTheQuitPopup() throws Exception {
		Activity activity = startWithAdminAndService();
		// With default qualifiers the screen is narrow, so back shows the popup holding an AdView.
		activity.onBackPressed();
		assertNotNull(find(popupView(activity, R.id.adLayoutAlpha), AdView.class));
		popupView(activity, R.id.btnAdCancel).performClick();
		// Cancel removes the popup window and leaves the activity running; Quit finishes it.
		assertNull(popupView(activity, R.id.btnAdCancel));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		popupView(activity, R.id.btnAdQuit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w600dp-h900dp")
	public void backOnAWideScreenShowsTheExitDialog() throws Exception {
		Activity activity = startWithAdminAndService();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Do you want to quit?", shadowOf(dialog).getMessage().toString());
		assertNotNull(find(dialog.findViewById(R.id.adLayoutAlpha), AdView.class));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
