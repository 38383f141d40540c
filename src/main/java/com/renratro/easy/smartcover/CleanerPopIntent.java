/*
 * Shows a popup that, on creation, ends each running process not named after this app's package,
 * optionally plays a short sound, then reports how many processes were ended along with a RAM
 * breakdown in a list. onCreate runs these steps in a fixed order: it binds the views, the kill
 * loop raises killingAppCount, and only then does displayScreen read that count. A pull-down
 * button swaps between the RAM report and an ad panel, showing one while hiding the other, with
 * zoom animations. onDestroy releases the ad view and the sound pool.
 */
package com.renratro.easy.smartcover;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.easy.smartcover.adapter.ListCustomAdapter;
import com.renratro.easy.smartcover.util.Tools;
import com.renratro.easy.smartcover.vo.StaticVoSetting;
import com.renratro.easy.smartcover.vo.SysListVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CleanerPopIntent extends Activity implements View.OnClickListener {
	private LinearLayout adLayoutAlpha, changeLayout;
	private TextView tvRamReleased, tvRamReleasedNumber, tvRamReleasedNumberEtc;
	private ListView listViewSys;
	private Button btnPulldown;
	/**
	 * killingAppCount starts at zero and rises by one per process ended; only displayScreen reads
	 * it, so the kill loop must run first.
	 */
	private int killingAppCount=0, sound_ring_1;
	/**
	 * The Handler is created with the activity on the UI thread, so runnables posted to it may
	 * change views.
	 */
	private Handler handler = new Handler();
	private AdView adView;
	private SoundPool sound_pool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Tools.setLanguage(getApplicationContext(), getBaseContext());
			setContentView(R.layout.cleaner_pop_intent);
			this.btnPulldown = (Button) findViewById(R.id.btnPulldown);
			this.tvRamReleased = (TextView) findViewById(R.id.tvRamReleased);
			this.tvRamReleasedNumber = (TextView) findViewById(R.id.tvRamReleasedNumber);
			this.tvRamReleasedNumberEtc = (TextView) findViewById(R.id.tvRamReleasedNumberEtc);
			this.tvRamReleasedNumberEtc.setTextColor(getResources().getColor(R.color.dim_black));
			this.listViewSys = (ListView) findViewById(R.id.listViewSys);
			this.btnPulldown.setOnClickListener(this);
			this.adLayoutAlpha = (LinearLayout) findViewById(R.id.adLayoutAlpha);
			this.changeLayout = (LinearLayout) findViewById(R.id.changeLayout);
			// The ad panel starts hidden and the report visible; onClick tests
			// adLayoutAlpha.isShown() to decide which way to toggle.
			this.adLayoutAlpha.setVisibility(View.INVISIBLE);
			this.changeLayout.setVisibility(View.VISIBLE);

			// KillMemory
			killOptimizerMethodFromNoti(getApplicationContext());

			// 소리설정
			if ("True".equals(Tools.getPreferences(getApplicationContext(), "memory_sounYn"))) {
				// A one-stream pool is enough for the single ring sound. It exists only when the
				// memory_sounYn preference equals the string True, so onDestroy checks it for
				// null.
				this.sound_pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				this.sound_ring_1 = sound_pool.load(getApplicationContext(), R.raw.ring, 1);
				// SoundPool.load is asynchronous; the pause gives it time to finish before play
				// uses the returned sample ID.
				Thread.sleep(300);
				sound_pool.play(sound_ring_1, 1, 1, 0, 0, 1);
			}
			// AdView
			displayAdView();
			// This runs after the kill step so the count and RAM figures reflect the processes
			// already ended.
			displayScreen(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the running processes and, for each one not named after this package, kills it three
	 * ways and counts it once. An exception leaves the loop early but keeps the count reached so
	 * far.
	 */
	private void killOptimizerMethodFromNoti(Context context) {
		try {

			ActivityManager activitymanager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activitymanager.getRunningAppProcesses();

			for (ActivityManager.RunningAppProcessInfo rapi : appProcessInfo) {
				// Skipping this package keeps the loop from ending the activity's own process.
				if (!rapi.processName.equals(context.getPackageName())) {
					activitymanager.killBackgroundProcesses(rapi.processName);
					android.os.Process.killProcess(rapi.pid);
					activitymanager.restartPackage(rapi.processName);
					killingAppCount = killingAppCount + 1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or non-numeric RAM_FREE_TOT_MEMORY makes parseInt throw after the two text views
	 * are already set; onCreate catches it and the list stays unbound.
	 */
	private void displayScreen(Context mContext) throws Exception {
		this.tvRamReleased.setText(getString(R.string.ads_ram_recoverd_completed));
		String popOptimizerMessage = getString(R.string.ads_killed_process) + " : " + killingAppCount;
		this.tvRamReleasedNumberEtc.setText(popOptimizerMessage);
		HashMap<String, String> hmRamMemory = Tools.getRamTotUsage();
		String RAM_TOT_MEMORY = hmRamMemory.get("RAM_TOT_MEMORY");
		String RAM_FREE_MEMORY = hmRamMemory.get("RAM_FREE_MEMORY");
		String RAM_FREE_TOT_MEMORY = hmRamMemory.get("RAM_FREE_TOT_MEMORY");
		String RAM_USE_MEMORY = hmRamMemory.get("RAM_USE_MEMORY");
		String RAM_BUFFERS_MEMORY = hmRamMemory.get("RAM_BUFFERS_MEMORY");
		String RAM_CACHED_MEMORY = hmRamMemory.get("RAM_CACHED_MEMORY");
		String RAM_SWAPCACHED_MEMORY = hmRamMemory.get("RAM_SWAPCACHED_MEMORY");
		// RAM_FREE_TOT_MEMORY is treated as kilobytes. For example, 524288 becomes 536870912
		// bytes.
		this.tvRamReleasedNumber.setText(Tools.getByteToGigaFormatSize(Integer.parseInt(RAM_FREE_TOT_MEMORY) * 1024L));
		// Gives the used share as a whole percent, truncated. For example, used 1500 of total 4000
		// gives 0.375 × 100 = 37.5, which the cast turns into 37.
		int RamUsedPercentage = (int) ((Float.valueOf(hmRamMemory.get("RAM_USE_MEMORY")) / Float.valueOf(hmRamMemory.get("RAM_TOT_MEMORY"))) * 100);
		ArrayList<SysListVO> listVo = new ArrayList<SysListVO>();
		listVo.add(new SysListVO("Free", RAM_FREE_MEMORY, "+", Color.parseColor("#b6283c99")));
		listVo.add(new SysListVO("Buffers", RAM_BUFFERS_MEMORY, "+", Color.parseColor("#b6283c99")));
		listVo.add(new SysListVO("Cached", RAM_CACHED_MEMORY, "+", Color.parseColor("#b6283c99")));
		// The Swapcached row shows 100 minus the used percent, so with 37% used it reads 63%.
		listVo.add(new SysListVO("Swapcached", RAM_SWAPCACHED_MEMORY, String.valueOf((100 - RamUsedPercentage)) + "%", Color.parseColor("#b6283c99")));
		listVo.add(new SysListVO("Used", RAM_USE_MEMORY, String.valueOf(RamUsedPercentage) + "%", getResources().getColor(R.color.red)));
		listVo.add(new SysListVO("= Total", RAM_TOT_MEMORY, "100%", getResources().getColor(R.color.white)));
		ListCustomAdapter listCustomAdapter = new ListCustomAdapter(getApplicationContext(), R.layout.list_row, listVo);
		this.listViewSys.setAdapter(listCustomAdapter);
	}
	
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btnPulldown:
				if (this.adLayoutAlpha.isShown()) {
					this.adLayoutAlpha.setVisibility(View.INVISIBLE);
					this.changeLayout.setVisibility(View.VISIBLE);
					this.adLayoutAlpha.setAnimation(Tools.animatZoomExit(getApplicationContext()));
					this.changeLayout.setAnimation(Tools.animatZoomAppearAds(getApplicationContext()));
				} else {
					this.adLayoutAlpha.setVisibility(View.VISIBLE);
					this.changeLayout.setVisibility(View.INVISIBLE);
					this.adLayoutAlpha.setAnimation(Tools.animatZoomAppearAdsToUpper(getApplicationContext()));
					this.changeLayout.setAnimation(Tools.animatZoomDisappearAds(getApplicationContext()));
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 애드뷰
	private void displayAdView() {
		try {
			this.adView = new AdView(CleanerPopIntent.this);
			this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			this.adView.setAdUnitId(StaticVoSetting.publisherId);
			this.adLayoutAlpha.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			this.adView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its run posts to handler the same swap as onClick's show-ads branch, so the view changes
	 * happen on the UI thread.
	 */
	private class exeAds extends Thread {
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						adLayoutAlpha.setVisibility(View.VISIBLE);
						changeLayout.setVisibility(View.INVISIBLE);
						adLayoutAlpha.setAnimation(Tools.animatZoomAppearAdsToUpper(getApplicationContext()));
						changeLayout.setAnimation(Tools.animatZoomDisappearAds(getApplicationContext()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// adView stays null if onCreate failed before displayAdView assigned it.
		if (adView != null) {
			adView.destroyDrawingCache();
			adView.destroy();
		}
		if (sound_pool != null) {
			sound_pool.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Calls finish directly and then sets the zoom transition, which must follow finish to
		// apply to this exit.
		finish();
		overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
