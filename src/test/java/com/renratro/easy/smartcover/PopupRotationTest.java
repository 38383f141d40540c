/*
 * Robolectric tests drive the rotation popup and the orientation locker service it starts. They
 * check the check marks and icons on the mode buttons, the saved ROTATION and SERVICE preferences,
 * the overlay window the service adds, and the system rotation settings. A popup click only queues
 * a service start, so each test clicks, then calls deliverToLocker, then inspects overlays. The
 * locker field holds one service per test across those deliveries, so later commands act on the
 * same instance and the same overlay.
 */
package com.renratro.easy.smartcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renratro.easy.smartcover.service.OrientLockerService;
import com.renratro.easy.smartcover.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupRotationTest {

	/**
	 * Preferences saved through Tools and every service start or stop the code under test asks for
	 * are recorded against this application, so the tests read both from here.
	 */
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Stays null until the first delivery, and is then reused so the second and later commands
	 * reach the same service; a test may also build it directly, as the last test does.
	 */
	private ServiceController<OrientLockerService> locker;

	/**
	 * Builds the popup through create, start and resume, then consumes the next started activity
	 * the shadow recorded, if there is one.
	 */
	private Activity open() {
		Activity activity = Robolectric.buildActivity(PopupRotation.class).setup().get();
		shadowOf(activity).getNextStartedActivity();
		return activity;
	}

	/**
	 * getCompoundDrawables returns left, top, right and bottom, so index 0 is the mode icon; the
	 * shadow reports which resource id it was inflated from.
	 */
	private static int left(Activity activity, int id) {
		return shadowOf(((android.widget.Button) activity.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** Hands the start the popup asked for on to the locker service, as the system would. */
	private void deliverToLocker() {
		// Pops the oldest queued service start and fails unless it names the locker service, so
		// every delivery must follow an action that started it.
		Intent intent = shadowOf(context).getNextStartedService();
		assertEquals(OrientLockerService.class.getName(), intent.getComponent().getClassName());
		// Created only once, so onCreate runs on the first delivery and later deliveries only add
		// onStartCommand calls.
		if (locker == null) {
			locker = Robolectric.buildService(OrientLockerService.class, intent).create();
		}
		locker.withIntent(intent).startCommand(0, 1);
	}

	private List<View> overlays() {
		// The service's own window manager lists every view it has added, whatever their window
		// type.
		ShadowWindowManagerImpl wm = Shadow.extract(locker.get().getSystemService(Context.WINDOW_SERVICE));
		List<View> overlays = new ArrayList<>();
		for (View view : wm.getViews()) {
			// Only TYPE_TOAST windows count as lock overlays; views of other window types are
			// skipped.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_TOAST) {
				overlays.add(view);
			}
		}
		return overlays;
	}

	private int overlayOrientation() {
		// Exactly one overlay is required, so both a missing lock and a duplicate overlay fail
		// here before the orientation is read.
		assertEquals(1, overlays().size());
		return ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).screenOrientation;
	}

	private int setting(String name) {
		// The default -1 keeps an unset setting apart from a stored 0.
		return Settings.System.getInt(context.getContentResolver(), name, -1);
	}

	@Test
	public void opensWithTheLayoutOfTheOrientationAndTheSavedModeChecked() throws Exception {
		// Saved before the activity is built, so the initial check marks come from the preference
		// rather than from a click.
		Tools.savePreferences(context, "ROTATION", "FORCE_LANDSCAPE");
		ActivityController<PopupRotation> controller = Robolectric.buildActivity(PopupRotation.class).setup();
		Activity activity = controller.get();
		assertEquals(R.drawable.checked, CoverMainActivityTest.rightDrawable(activity, R.id.eight_btn_service));
		assertEquals(R.drawable.mo_gen_la_force_60, left(activity, R.id.eight_btn_service));
		assertEquals(R.drawable.unchecked, CoverMainActivityTest.rightDrawable(activity, R.id.seven_btn_service));
		assertEquals(R.drawable.noti_mo_gen_po_force_60_disable, left(activity, R.id.seven_btn_service));
		// The portrait layout stacks the mode buttons in a vertical LinearLayout.
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.seven_btn_service).getParent()).getOrientation());

		// Switching the qualifiers first makes the configuration change load the landscape layout,
		// where the same parent is horizontal while the saved mode keeps its check mark.
		RuntimeEnvironment.setQualifiers("+land");
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(R.drawable.checked, CoverMainActivityTest.rightDrawable(activity, R.id.eight_btn_service));
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.seven_btn_service).getParent()).getOrientation());
		activity.findViewById(R.id.seven_btn_service).performClick();
		assertEquals("FORCE_PORTRAIT", Tools.getPreferences(context, "ROTATION"));
	}

	@Test
	public void choosingAModeLocksItAndChoosingItAgainClearsIt() throws Exception {
		Activity activity = open();
		// The first pick both stores the mode and sets SERVICE to True, and moves the check mark
		// off the previously checked button.
		activity.findViewById(R.id.seven_btn_service).performClick();
		assertEquals("FORCE_PORTRAIT", Tools.getPreferences(context, "ROTATION"));
		assertEquals("True", Tools.getPreferences(context, "SERVICE"));
		assertEquals(R.drawable.checked, CoverMainActivityTest.rightDrawable(activity, R.id.seven_btn_service));
		assertEquals(R.drawable.unchecked, CoverMainActivityTest.rightDrawable(activity, R.id.eight_btn_service));
		deliverToLocker();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, overlayOrientation());
		// A value of 0 means the natural rotation, so the portrait lock also fixes the system's
		// user rotation.
		assertEquals(0, setting("user_rotation"));

		// Picking the already-checked mode stores CLEAR; the next delivery removes the overlay and
		// leaves auto-rotation off.
		activity.findViewById(R.id.seven_btn_service).performClick();
		assertEquals("CLEAR", Tools.getPreferences(context, "ROTATION"));
		assertEquals(R.drawable.unchecked, CoverMainActivityTest.rightDrawable(activity, R.id.seven_btn_service));
		deliverToLocker();
		assertEquals(0, overlays().size());
		assertEquals(0, setting("accelerometer_rotation"));
	}

	@Test
	public void stopCloseAndBackEndThePopup() throws Exception {
		Activity activity = open();
		// A mode is picked first so that a locker service exists and holds an overlay for Stop to
		// end.
		activity.findViewById(R.id.ten_btn_service).performClick();
		deliverToLocker();
		activity.findViewById(R.id.btnRunningStop).performClick();
		assertEquals(OrientLockerService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		assertEquals("False", Tools.getPreferences(context, "SERVICE"));
		assertTrue(activity.isFinishing());
		// The popup only asks for the stop; destroying the controller does what the system would,
		// after which no overlay may remain and the saved mode is cleared.
		locker.destroy();
		assertEquals(0, overlays().size());
		assertEquals("", Tools.getPreferences(context, "ROTATION"));

		// Each of Close and Back gets a fresh popup, since the earlier one is already finishing.
		Activity closed = open();
		closed.findViewById(R.id.btnClosing).performClick();
		assertTrue(closed.isFinishing());
		Activity backed = open();
		backed.onBackPressed();
		assertTrue(backed.isFinishing());
	}

	@Test
	public void screenOnOverTheKeyguardLiftsTheLockUntilTheUserIsPresent() throws Exception {
		open().findViewById(R.id.eight_btn_service).performClick();
		deliverToLocker();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, overlayOrientation());

		// Restricted input mode makes the keyguard count as showing when the screen turns on.
		shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Broadcasts are dispatched on the main looper, so it is idled before the receiver's
		// service start is read.
		shadowOf(Looper.getMainLooper()).idle();
		deliverToLocker();
		assertEquals(0, overlays().size());

		// Once the user is present the locker is started again and the same landscape lock
		// returns.
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		deliverToLocker();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, overlayOrientation());
	}

	@Test
	public void everyModeLocksItsOrientation() throws Exception {
		// The two arrays are index-matched: the mode at index i must yield the orientation at
		// index i.
		String[] modes = { "FORCE_PORTRAIT", "FORCE_LANDSCAPE", "FORCE_REV_PORTRAIT", "FORCE_REV_LANDSCAPE",
				"FORCE_AUTO_ROTATION", "FORCE_AUTO_PORT_ROTATION", "FORCE_AUTO_LAND_ROTATION" };
		int[] orientations = { ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE };
		// Built without an intent, so each command takes its mode only from the saved preference.
		locker = Robolectric.buildService(OrientLockerService.class).create();
		for (int i = 0; i < modes.length; i++) {
			Tools.savePreferences(context, "ROTATION", modes[i]);
			locker.startCommand(0, i);
			// The mode name is the failure message, so a mismatch shows which mode broke.
			assertEquals(modes[i], orientations[i], overlayOrientation());
		}
		// The two portrait locks also fix the system's own rotation.
		assertEquals(2, setting("user_rotation"));
	}
}
