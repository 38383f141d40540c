/*
 * Drives the CleanerPopIntent activity under Robolectric and checks what it shows. It covers the
 * recovered-RAM header, a six-row memory table whose sizes and percentages follow fixed rules, a
 * pull-down button that swaps the result panel with the ad panel, and the back key closing the
 * popup. open builds a fully set-up activity and text reads a text view's string for every view
 * check. The last test pins the size-formatting and precision rules of Tools on their own.
 */
package com.renratro.easy.smartcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renratro.easy.smartcover.util.Tools;
import com.renratro.easy.smartcover.vo.SysListVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CleanerPopIntentTest {

	/**
	 * Digits with an optional two-digit fraction and an optional KB, MB or GB suffix, so "500",
	 * "1KB" and "1.50MB" all match, as sizeFormatRules shows.
	 */
	private static final String SIZE = "\\d+(\\.\\d\\d)?(KB|MB|GB)?";
	private final Application context = RuntimeEnvironment.getApplication();

	private Activity open() {
		// setup() runs create, start, resume and visible, so the activity's start-up work has run
		// before any assertion.
		return Robolectric.buildActivity(CleanerPopIntent.class).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void openEndsOtherProcessesAndShowsTheRamTable() throws Exception {
		// Three fake processes, one of them this app's own, so the expected "Ended processes : 2"
		// shows the app leaves its own process out of the count.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 100, null),
				new ActivityManager.RunningAppProcessInfo("com.example.mail", 201, null),
				new ActivityManager.RunningAppProcessInfo("com.example.game", 202, null)));
		Activity activity = open();

		assertEquals("RAM recovered", text(activity.getWindow().getDecorView(), R.id.tvRamReleased));
		assertEquals("Ended processes : 2", text(activity.getWindow().getDecorView(), R.id.tvRamReleasedNumberEtc));
		// Real sizes depend on the host running the test, so only the format is checked.
		assertTrue(text(activity.getWindow().getDecorView(), R.id.tvRamReleasedNumber).matches(SIZE));

		ListView list = (ListView) activity.findViewById(R.id.listViewSys);
		ListAdapter rows = list.getAdapter();
		String[] names = { "Free", "Buffers", "Cached", "Swapcached", "Used", "= Total" };
		assertEquals(names.length, rows.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((SysListVO) rows.getItem(i)).getName());
			assertTrue(names[i], text(rows.getView(i, null, list), R.id.tvUsageNumber).matches(SIZE));
		}
		// Percentages are held as strings such as "42%", so the sign is stripped before parsing.
		int used = Integer.parseInt(((SysListVO) rows.getItem(4)).getImportance().replace("%", ""));
		int swapCached = Integer.parseInt(((SysListVO) rows.getItem(3)).getImportance().replace("%", ""));
		assertTrue(used >= 0 && used <= 100);
		// The test requires the Used and Swapcached shares to add up to exactly 100, while Total
		// is always "100%".
		assertEquals(100, used + swapCached);
		assertEquals("100%", ((SysListVO) rows.getItem(5)).getImportance());

		TextView usedTitle = (TextView) rows.getView(4, null, list).findViewById(R.id.tvTitle);
		int red = context.getResources().getColor(R.color.red);
		// The red title colour is expected to arrive after the activity is set up, so waitFor
		// polls for up to two seconds while running main-looper tasks.
		assertTrue(CoverMainActivityTest.waitFor(() -> usedTitle.getCurrentTextColor() == red, 2000));
	}

	@Test
	public void pullDownSwitchesBetweenTheResultAndTheAd() {
		Activity activity = open();
		View ad = activity.findViewById(R.id.adLayoutAlpha);
		View result = activity.findViewById(R.id.changeLayout);
		// Before any click the ad panel is hidden and the result panel is shown.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals(View.VISIBLE, result.getVisibility());

		activity.findViewById(R.id.btnPulldown).performClick();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(View.INVISIBLE, result.getVisibility());

		// A second click restores the first state, so the button toggles rather than only opening.
		activity.findViewById(R.id.btnPulldown).performClick();
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals(View.VISIBLE, result.getVisibility());
	}

	@Test
	public void backClosesThePopup() {
		Activity activity = open();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sizeFormatRules() {
		// Below 1024 the bare number is returned; 1536 bytes (1.5 KB) gives "1KB" with no
		// fraction, while MB and GB keep two decimals.
		assertEquals("500", Tools.getByteToGigaFormatSize(500));
		assertEquals("1KB", Tools.getByteToGigaFormatSize(1536));
		// 1572864 is 1.5 × 1024 × 1024, hence "1.50MB"; 3L << 30 is 3 × 1024³, hence "3.00GB".
		assertEquals("1.50MB", Tools.getByteToGigaFormatSize(1572864));
		assertEquals("3.00GB", Tools.getByteToGigaFormatSize(3L << 30));
		// fixPrecision pads the string "3" to two decimals and returns null when the precision
		// argument is null.
		assertEquals("3.00", Tools.fixPrecision("3", 2));
		assertNull(Tools.fixPrecision(1.5, null));
	}
}
