/*
 * Robolectric tests run the same checks against both home screen widget providers, indexing
 * PROVIDERS and LAYOUTS together in each loop. Widgets are created through the app widget
 * manager's shadow, and their views are read back after each tap to check the service state icons,
 * service start and stop, locking, and the activities opened. The WidgetHost shadow forwards an
 * update made for a whole provider to that provider's widget ids, which is how a redraw after a
 * tap reaches the views these tests read.
 */
package com.renratro.easy.smartcover.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.renratro.easy.smartcover.CoverMainActivity;
import com.renratro.easy.smartcover.CoverMainActivityTest;
import com.renratro.easy.smartcover.PopupRotation;
import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.service.SensorOnService;
import com.renratro.easy.smartcover.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The custom shadow stands in for AppWidgetManager in every test of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.WidgetHost.class)
public class WidgetsTest {

	/** The home screen's part, which the host leaves out: an update by provider reaches its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Looks up the ids currently bound to the provider and updates each through the per-id
			// overload, so getViewFor returns the redrawn views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * Index 0 pairs the power provider with widget_button, and index 1 pairs the four-button
	 * provider with widget_button_four.
	 */
	private static final Class<?>[] PROVIDERS = { WidgetPowerProvider.class, WidgetProvider_four.class };
	private static final int[] LAYOUTS = { R.layout.widget_button, R.layout.widget_button_four };

	private final Application context = RuntimeEnvironment.getApplication();
	private final AppWidgetManager widgets = AppWidgetManager.getInstance(context);
	private final KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

	@SuppressWarnings("unchecked")
	private int add(int i) {
		// createWidget binds a new id with the given layout and runs the provider's onUpdate; the
		// cast is needed because the array holds Class<?>.
		return shadowOf(widgets).createWidget((Class<? extends AppWidgetProvider>) PROVIDERS[i], LAYOUTS[i]);
	}

	/**
	 * Reads the widget's current view, so it reflects the latest update.
	 */
	private View view(int widgetId, int id) {
		return shadowOf(widgets).getViewFor(widgetId).findViewById(id);
	}

	private void tap(int widgetId, int id) {
		view(widgetId, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertShowsServiceOn(int widgetId, boolean on) {
		// The start icon shows while the service is on and the stop icon while it is off; the
		// hidden one is INVISIBLE, not GONE.
		assertEquals(on ? View.VISIBLE : View.INVISIBLE, view(widgetId, R.id.image_servce_start).getVisibility());
		assertEquals(on ? View.INVISIBLE : View.VISIBLE, view(widgetId, R.id.image_servce_stop).getVisibility());
	}

	/**
	 * Without the admin, taps only show the widget_regist_message toast.
	 */
	private void removeAdmin() {
		((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.removeActiveAdmin(new ComponentName(context, CoverMainActivity.MyAdmin.class));
	}

	@Test
	public void addedWidgetsShowTheServiceState() throws Exception {
		for (int i = 0; i < PROVIDERS.length; i++) {
			// Each widget reads the preference when it is added, so one added after the change
			// shows the other state.
			Tools.savePreferences(context, "exeServiceYn", "True");
			assertShowsServiceOn(add(i), true);
			Tools.savePreferences(context, "exeServiceYn", "False");
			assertShowsServiceOn(add(i), false);
		}
	}

	@Test
	public void serviceTapSwitchesTheServiceOnlyWithAdmin() throws Exception {
		for (int i = 0; i < PROVIDERS.length; i++) {
			// The admin is set again on each pass because the previous pass removed it.
			CoverMainActivityTest.setAdminActive(context);
			Tools.savePreferences(context, "exeServiceYn", "True");
			int widget = add(i);

			// The visible start icon stops the service, and the stop icon then starts it again,
			// each with its toast and redraw.
			tap(widget, R.id.image_servce_start);
			assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
			assertEquals("False", Tools.getPreferences(context, "exeServiceYn"));
			assertEquals("Smart Cover stopped", ShadowToast.getTextOfLatestToast());
			assertShowsServiceOn(widget, false);

			tap(widget, R.id.image_servce_stop);
			assertEquals(SensorOnService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
			assertEquals("True", Tools.getPreferences(context, "exeServiceYn"));
			assertEquals("Smart Cover started", ShadowToast.getTextOfLatestToast());
			assertShowsServiceOn(widget, true);

			removeAdmin();
			// Without the admin the tap leaves the saved state True and only shows the message.
			tap(widget, R.id.image_servce_start);
			assertEquals("True", Tools.getPreferences(context, "exeServiceYn"));
			assertEquals(context.getString(R.string.widget_regist_message), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void powerTapLocksOnlyWithAdmin() throws Exception {
		for (int i = 0; i < PROVIDERS.length; i++) {
			// Reset to unlocked so each pass's lock comes from its own tap.
			shadowOf(keyguard).setKeyguardLocked(false);
			CoverMainActivityTest.setAdminActive(context);
			int widget = add(i);
			tap(widget, R.id.image_power);
			assertTrue(keyguard.isKeyguardLocked());

			shadowOf(keyguard).setKeyguardLocked(false);
			removeAdmin();
			tap(widget, R.id.image_power);
			assertFalse(keyguard.isKeyguardLocked());
			assertEquals(context.getString(R.string.widget_regist_message), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void homeTapOpensTheApp() {
		for (int i = 0; i < PROVIDERS.length; i++) {
			tap(add(i), R.id.image_home);
			assertEquals(CoverMainActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rotationTapOpensTheRotationPopup() {
		// Only the four-button provider, at index 1, is tapped here for rotation.
		tap(add(1), R.id.image_rotate);
		assertEquals(PopupRotation.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}
}
