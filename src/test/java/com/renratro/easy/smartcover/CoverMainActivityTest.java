package com.renratro.easy.smartcover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.renratro.easy.smartcover.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoverMainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	static int rightDrawable(Activity activity, int buttonId) {
		Button button = (Button) activity.findViewById(buttonId);
		return shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void settingsScreenShowsSavedSettings() throws Exception {
		Tools.savePreferences(context, "exeServiceYn", "True");
		Tools.savePreferences(context, "exeRebootYn", "True");
		Tools.savePreferences(context, "timeoutOffValue", "3");

		Activity activity = Robolectric.buildActivity(CoverMainActivity.class).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.settingLayoutScroolRl).getVisibility());
		assertEquals(R.drawable.checked, rightDrawable(activity, R.id.btnServiceYn));
		assertEquals(R.drawable.checked, rightDrawable(activity, R.id.btnRebootYn));
		assertEquals(R.drawable.unchecked, rightDrawable(activity, R.id.btnExeCall));
		assertEquals("Current - 2 seconds ", ((TextView) activity.findViewById(R.id.tvTimeoutOffValue)).getText().toString());
		assertEquals("Version - 1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
		assertEquals(20, ((Spinner) activity.findViewById(R.id.sp_language)).getAdapter().getCount());
	}
}
