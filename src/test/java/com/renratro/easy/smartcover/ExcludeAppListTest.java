/*
 * Checks ExcludeAppList, the screen that lists installed apps and lets each be marked as excluded.
 * setUp installs two user apps and one system app into the package-manager shadow and marks Zebra
 * excluded by saving "ExcludeList" under its package name. The list loads in a background task
 * behind a progress dialog, so helpers wait for that dialog to close before reading the adapter.
 * names keeps only the test packages, so apps already in the shadow cannot disturb order checks.
 * The last test checks Tools.isRunningExcludeAppProcess against a faked front process.
 */
package com.renratro.easy.smartcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renratro.easy.smartcover.util.Tools;
import com.renratro.easy.smartcover.vo.SysListVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExcludeAppListTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private Activity activity;
	private ListView list;

	private void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(context.getPackageManager()).installPackage(info);
		// Each app gets its own drawable instance, which a test later compares by identity with
		// the row's icon.
		shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(label.length()));
	}

	@Before
	public void setUp() throws Exception {
		install("com.example.zebra", "Zebra", 0);
		install("com.example.alpha", "Alpha", 0);
		install("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
		// An exclusion is a preference keyed by package name with the value "ExcludeList".
		Tools.savePreferences(context, "com.example.zebra", "ExcludeList");
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(ExcludeAppList.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listViewSys);
	}

	/** Waits for the loading task; the progress dialog is closed once the list is in place. */
	private void waitForList(Dialog progress) throws Exception {
		assertTrue(CoverMainActivityTest.waitFor(() -> !progress.isShowing(), 3000));
	}

	private void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		// Assumes the click shows a new loading dialog as the latest dialog.
		waitForList(ShadowDialog.getLatestDialog());
	}

	/** The listed test apps, in list order. */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			SysListVO app = (SysListVO) adapter.getItem(i);
			// Filters on package name to the com.example. apps installed in setUp.
			if (app.getValue().startsWith("com.example.")) {
				names.add(app.getName());
			}
		}
		return names;
	}

	private int position(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((SysListVO) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private View row(String name) {
		// Each call builds a fresh row view from the adapter, so state after a click must be read
		// from a new row().
		return list.getAdapter().getView(position(name), null, list);
	}

	@Test
	public void opensWithTheUserAppsExcludedFirst() throws Exception {
		open();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitForList(progress);
		// The default order puts excluded apps first, so Zebra comes before Alpha despite the
		// alphabet; the system app is left out.
		assertEquals(List.of("Zebra", "Alpha"), names());

		View zebra = row("Zebra");
		ImageView icon = (ImageView) zebra.findViewById(R.id.imgSubApp);
		Drawable zebraIcon = context.getPackageManager().getApplicationIcon("com.example.zebra");
		// The icon is set after the row is built, so the test waits up to two seconds for it.
		assertTrue(CoverMainActivityTest.waitFor(() -> icon.getDrawable() == zebraIcon, 2000));
		assertTrue(((CheckBox) zebra.findViewById(R.id.checkBoxKill)).isChecked());
		// Excluded rows are checked and use the red name colour; others are unchecked and use
		// cus_root.
		assertEquals(context.getResources().getColor(R.color.panel_color_red_nor),
				((TextView) zebra.findViewById(R.id.textViewAppname)).getCurrentTextColor());
		View alpha = row("Alpha");
		assertFalse(((CheckBox) alpha.findViewById(R.id.checkBoxKill)).isChecked());
		assertEquals(context.getResources().getColor(R.color.cus_root),
				((TextView) alpha.findViewById(R.id.textViewAppname)).getCurrentTextColor());
	}

	@Test
	public void allAppsAddsSystemAppsAndUserAppsDropsThem() throws Exception {
		open();
		waitForList(ShadowDialog.getLatestDialog());
		// All adds the system app Settings, and User removes it again.
		click(R.id.btnAll);
		assertTrue(names().contains("Settings"));
		click(R.id.btnUser);
		assertFalse(names().contains("Settings"));
	}

	@Test
	public void sortOrdersAreChosenAndKeptForReloads() throws Exception {
		// The first load is held back, the wait is cancelled and a sort is chosen before the apps
		// are in.
		PausedExecutorService loader = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loader);
		open();
		// Cancelling the loading dialog frees the screen so the sort button can be clicked before
		// any app has loaded.
		ShadowDialog.getLatestDialog().cancel();
		activity.findViewById(R.id.btnSort).performClick();
		AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sort", shadowOf(sort).getTitle().toString());
		shadowOf(sort).clickOnItem(1);
		// Sort item 1 is chosen while nothing has loaded, so the list is still empty.
		assertEquals(0, list.getCount());
		loader.runAll();
		// runAll does the background work, and idle delivers its result on the main thread, which
		// yields alphabetical order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Alpha", "Zebra"), names());
		// Restores the normal executor so the reload started by User completes while waitForList
		// waits; the chosen sort survives that reload.
		ShadowPausedAsyncTask.overrideExecutor(null);
		click(R.id.btnUser);
		assertEquals(List.of("Alpha", "Zebra"), names());

		activity.findViewById(R.id.btnSort).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 is applied at once, with no reload wait, and brings back the excluded-first
		// order.
		assertEquals(List.of("Zebra", "Alpha"), names());
	}

	@Test
	public void tappingARowSwitchesItsExclusion() throws Exception {
		open();
		waitForList(ShadowDialog.getLatestDialog());
		// A tap saves "ExcludeList" for the package; a second tap saves "" and unchecks the row.
		list.performItemClick(row("Alpha"), position("Alpha"), 0);
		assertEquals("ExcludeList", Tools.getPreferences(context, "com.example.alpha"));
		assertTrue(((CheckBox) row("Alpha").findViewById(R.id.checkBoxKill)).isChecked());

		list.performItemClick(row("Alpha"), position("Alpha"), 0);
		assertEquals("", Tools.getPreferences(context, "com.example.alpha"));
		assertFalse(((CheckBox) row("Alpha").findViewById(R.id.checkBoxKill)).isChecked());
	}

	@Test
	public void theAppInFrontCountsOnlyWhenListed() throws Exception {
		ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(
				"com.example.zebra", 4321, new String[] { "com.example.zebra" });
		// The field is set by reflection because the test cannot reach it otherwise.
		ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(top, 2);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(top));
		// The front process lists Zebra, which is excluded, so the check is true.
		assertTrue(Tools.isRunningExcludeAppProcess(context));

		// The same info object is changed in place; its package list now names only Alpha, which
		// is not excluded, so the check turns false.
		top.pkgList = new String[] { "com.example.alpha" };
		assertFalse(Tools.isRunningExcludeAppProcess(context));
	}
}
