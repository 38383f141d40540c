/*
 * Runs a proximity-sensor listener inside a service and turns cover close and open readings into
 * screen lock and screen wake. onCreate registers the listener, builds the wake lock, sound pool,
 * notification intents and an optional broadcast receiver. onStartCommand either redraws the
 * notification, handles a power-off request, or reloads delays, sounds and vibration from
 * preferences. Each reading flows through onSensorChanged into runCloseScreenStart_PROXIMITY,
 * which starts a ScreenSleepTimer on a zero reading or a ScreenWakeTimer otherwise, each
 * cancelling the other. The static sm, sensorEventListener, proxSensor and isStart let static
 * helpers re-register the same listener, and isStart makes the first reading after onCreate or a
 * screen-off re-registration only arm the logic.
 */
package com.renratro.easy.smartcover.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.renratro.easy.smartcover.CleanerPopIntent;
import com.renratro.easy.smartcover.CoverMainActivity;
import com.renratro.easy.smartcover.PopupRotation;
import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.receiver.BroadCastRcvrCover;
import com.renratro.easy.smartcover.util.Tools;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * Listens to its own proximity sensor; the timer threads below read the delay, sound and flag
 * fields that onStartCommand refreshes.
 */
public class SensorOnService extends Service implements SensorEventListener {

	private PowerManager.WakeLock mWakeLock;
	private DevicePolicyManager mDPM;
	/**
	 * These three statics are set only in onCreate, so the static helpers reach a null sm before
	 * that and the NullPointerException lands in their catch.
	 */
	public static SensorManager sm;
	public static SensorEventListener sensorEventListener;
	public static Sensor proxSensor;
	private BroadCastRcvrCover receiver;
	/**
	 * Hold "True" or "False"; onStartCommand sets both to "True" and a timeout preference of "5"
	 * turns the matching one off.
	 */
	private String screenOff_yn = "False", screenOn_yn = "False";
	private ComponentName mAdminName;
	private PowerManager powerManager;
	/**
	 * While false, the next proximity reading only sets it to true and triggers nothing; it is
	 * static so setRegisterListener can reset it.
	 */
	private static boolean isStart = false;
	private Vibrator vib;
	private SoundPool sound_pool;
	private int sound_click, sound_dororong, sound_star, sound_horse,
			sound_cow;
	private ScreenSleepTimer sleepTimerThread;
	private ScreenWakeTimer wakeTimerThread;
	private Context mContext;
	private IntentFilter filter;
	/**
	 * Delays in milliseconds before locking and waking; they stay 1000 until onStartCommand maps a
	 * timeout preference, e.g. "3" gives 2000.
	 */
	private int spinnerCoverTimingOn = 1000, spinnerCoverTimingOff = 1000,
			sound_ring, sound_ring_1, sound_ring_2;
	private String soundOffValue = "", soundOnValue = "",
			excludeApp_yn = "", jinDong_yn = "True", orient_yn = "True";
	/**
	 * Vibration length in milliseconds after a lock, replaced by the shake_jindong_int_value
	 * preference when that is non-empty.
	 */
	private int jindongProgressVal = 200;
	private PendingIntent mPendingIntent = null,mPendingIntentRotation = null,mPendingIntentTaskKill = null;
	private RemoteViews remoteViews =null;
	private Notification mNot = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mContext = getApplicationContext();
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

			// ACQUIRE_CAUSES_WAKEUP turns the screen on when ScreenWakeTimer acquires the lock;
			// the flags are separate bits, so adding them equals OR-ing them.
			mWakeLock = powerManager.newWakeLock(
					PowerManager.ON_AFTER_RELEASE
							+PowerManager.ACQUIRE_CAUSES_WAKEUP
							+PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            , "AutoWakeLock");
			// The service stores itself so setRegisterListener and setUnRegisterListener work on
			// this same listener instance.
			sensorEventListener = this;
			sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			proxSensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			sm.registerListener(sensorEventListener, proxSensor,SensorManager.SENSOR_DELAY_NORMAL);
			mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			mAdminName = new ComponentName(this, CoverMainActivity.MyAdmin.class);
			setJinSound();

			Intent intentSetting = new Intent(mContext,	CoverMainActivity.class);
			intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					  Intent.FLAG_ACTIVITY_SINGLE_TOP|
					  Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Intent intentRotationSetting = new Intent(mContext,	PopupRotation.class);
			intentRotationSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					  Intent.FLAG_ACTIVITY_SINGLE_TOP|
					  Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Intent intentTaskKillSetting = new Intent(mContext,	CleanerPopIntent.class);
			intentTaskKillSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					  Intent.FLAG_ACTIVITY_SINGLE_TOP|
					  Intent.FLAG_ACTIVITY_NEW_TASK);
			// The three activity intents are built once and reused by every setNotification call
			// for the rotation, cleaner and home buttons.
			mPendingIntent = PendingIntent.getActivity(mContext, 26,	intentSetting, PendingIntent.FLAG_UPDATE_CURRENT);
			mPendingIntentRotation = PendingIntent.getActivity(mContext, 36,intentRotationSetting, PendingIntent.FLAG_UPDATE_CURRENT);
			mPendingIntentTaskKill = PendingIntent.getActivity(mContext, 46,intentTaskKillSetting, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// One RemoteViews instance is mutated by each setNotification call instead of being
			// rebuilt.
			remoteViews = new RemoteViews(getPackageName(),R.layout.noti_toggle_select);
			
			// The listener was just registered, so the notification starts in the running state
			// with the Stop button.
			setNotification("StartSensor");
			
			// 이어폰, 배터리 부족, 폰콜 설정이 있을경우 리시버 등록 
			if("True".equals(Tools.getPreferences(this,"exeHeadsetWhilePlug")) || 
					"True".equals(Tools.getPreferences(this,"exeLowBattery")) || 
					"True".equals(Tools.getPreferences(this,"exeCall"))){
				// The receiver exists only if one of the three preferences is on, and the filter
				// holds only the enabled actions; these preferences are read here alone, so
				// changing them matters only when the service is created again.
				receiver = new BroadCastRcvrCover();
				filter = new IntentFilter();
				
				if("True".equals(Tools.getPreferences(this,"exeHeadsetWhilePlug"))){
					filter.addAction(Intent.ACTION_HEADSET_PLUG);
				}
				
				if("True".equals(Tools.getPreferences(this,"exeLowBattery"))){
					filter.addAction(Intent.ACTION_BATTERY_LOW);
				}

				if("True".equals(Tools.getPreferences(this,"exeCall"))){
					filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); //폰콜중인경우 실행하기 위해....
				}
				
				registerReceiver(receiver, filter);
			}
			
			// Ensures the first reading received after creation only arms the logic instead of
			// locking or waking.
			isStart = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	// 알림바에 아이콘 설정
	@SuppressLint("NewApi")
	private void setNotification(String flag) {
		try {		
			
			if("True".equals(Tools.getPreferences(mContext,"exeNotification"))){ //Notification 사용 여부 확인
				
				//Notification 버전별로 분리
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							
						remoteViews.setImageViewResource(R.id.powerOff, R.drawable.button_power);
						// All broadcast PendingIntents use request code 0, but their actions
						// differ, so with FLAG_UPDATE_CURRENT they don't overwrite one another.
						remoteViews.setOnClickPendingIntent(R.id.powerOff, PendingIntent.getBroadcast(mContext, 0, new Intent("android.intent.action.easy.POWEROFF"),PendingIntent.FLAG_UPDATE_CURRENT));
						
						if("StartSensor".equals(flag)){ //대기 화면에서 켜짐 화면으로 전환.
							remoteViews.setImageViewResource(R.id.service_togle, R.drawable.button_stop);
							// Icon and label send the same broadcast, so tapping either one
							// toggles the sensor.
							remoteViews.setOnClickPendingIntent(R.id.service_togle, PendingIntent.getBroadcast(mContext, 0, new Intent("android.intent.action.easy.cover.StopSensor"),PendingIntent.FLAG_UPDATE_CURRENT));
							
							remoteViews.setTextViewText(R.id.textViewtServiceNm,"Sensor On");
							remoteViews.setOnClickPendingIntent(
									R.id.textViewtServiceNm,
									PendingIntent.getBroadcast(this, 0,
											new Intent("android.intent.action.easy.cover.StopSensor"),
											PendingIntent.FLAG_UPDATE_CURRENT));
							
						}else{ // 켜짐 화면에서 대기 화면으로 전환.
							remoteViews.setImageViewResource(R.id.service_togle, R.drawable.button_play);
							remoteViews.setOnClickPendingIntent(R.id.service_togle, PendingIntent.getBroadcast(mContext, 0, new Intent("android.intent.action.easy.cover.StartSensor"),PendingIntent.FLAG_UPDATE_CURRENT));
							
							remoteViews.setTextViewText(R.id.textViewtServiceNm,"Sensor Off");
							remoteViews.setOnClickPendingIntent(
									R.id.textViewtServiceNm,
									PendingIntent.getBroadcast(this, 0,
											new Intent("android.intent.action.easy.cover.StartSensor"),
											PendingIntent.FLAG_UPDATE_CURRENT));
						}
						
						remoteViews.setImageViewResource(R.id.rotation_service, R.drawable.button_rotate);
						remoteViews.setOnClickPendingIntent(R.id.rotation_service, mPendingIntentRotation);
						
						remoteViews.setImageViewResource(R.id.task_service, R.drawable.cleaner);
						remoteViews.setOnClickPendingIntent(R.id.task_service, mPendingIntentTaskKill);
						
						remoteViews.setImageViewResource(R.id.home_service, R.drawable.button_navi);
						remoteViews.setOnClickPendingIntent(R.id.home_service, mPendingIntent);
						
						 // Ongoing and not auto-cancelled, so the toggle notification stays while
						 // the service runs.
						 mNot = new NotificationCompat.Builder(mContext)
								 .setContentTitle(mContext.getString(R.string.app_name))
								 .setContentText(mContext.getString(R.string.app_toast_message_smartcover_excute))
								 .setSmallIcon(R.drawable.ic_launcher)
								 .setTicker(mContext.getString(R.string.app_toast_message_smartcover_excute))
								 .setAutoCancel(false)// 클릭했을때 고정 유/무
								 .setOngoing(true)
								 .setContent(remoteViews)
								 .build();
						
                }else{
                      // 하위 버전은 커스텀 뷰 없이 기본 알림 사용
                	mNot = new NotificationCompat.Builder(mContext)
                			.setContentTitle(mContext.getString(R.string.app_name))
                			.setContentText(mContext.getString(R.string.app_toast_message_smartcover_excute))
                			.setSmallIcon(R.drawable.ic_launcher)
                			.setTicker(mContext.getString(R.string.app_toast_message_smartcover_excute))
                			.setAutoCancel(false)// 클릭했을때 고정 유/무
                			.setOngoing(true)
                			.setContentIntent(mPendingIntent)
                			.build(); 
                }
              
				
				// Every call uses the same id, so a new notification replaces the shown one rather
				// than adding a second.
				startForeground(7851, mNot);
			}else{
				//noti 없어질때....
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
					stopForeground(true);
				}else{
					startForeground(7851, new Notification());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
}
	
	
	public static void setUnRegisterListener(){
		try {
			sm.unregisterListener(sensorEventListener, proxSensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unregistering first keeps the listener from being registered twice; "ACTION_SCREEN_OFF" also
	 * clears isStart so the next reading only re-arms.
	 */
	public static void setRegisterListener(String actionFlag){
		try {
			if("ACTION_SCREEN_OFF".equals(actionFlag)){
				isStart = false;
			}
			setUnRegisterListener();
			sm.registerListener(sensorEventListener, proxSensor,SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * A null intent or a missing extra leaves command empty or null, which falls through to the
	 * preference reload branch.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String command = "";

			if (intent != null) {
				command = intent.getStringExtra("command");
			}

			if ("StopSensor".equals(command)	|| "StartSensor".equals(command)) {
				// Only the notification changes here; the sensor registration itself is left as it
				// is.
				setNotification(command);
			} else if ("PowerOff".equals(command)) { // 파워 버튼: 대기 없이 바로 화면 잠금
				// Any pending sleep timer is interrupted first; the "Power" flag makes the new
				// timer skip the off delay and lock at once.
				if (sleepTimerThread != null) {
					sleepTimerThread.interrupt();
					sleepTimerThread = null;
				}
				sleepTimerThread = new ScreenSleepTimer("Power");
				sleepTimerThread.start();
			} else {
				soundOffValue = Tools.getPreferences(mContext, "soundOffValue");
				soundOnValue = Tools.getPreferences(mContext, "soundOnValue");
				jinDong_yn = Tools.getPreferences(mContext, "exeVibrateWhileClose");
				orient_yn = Tools.getPreferences(mContext, "exeLandscape");
				excludeApp_yn = Tools.getPreferences(mContext, "btnExcludeAppPop");

				String imsiTimeoutOff = Tools.getPreferences(mContext,"timeoutOffValue");
				String imsiTimeoutOn = Tools.getPreferences(mContext,"timeoutOnValue");
				
				// Reset before mapping, so only the value "5" below can turn a direction off.
				screenOff_yn = "True";
				screenOn_yn = "True";
				
				// Integer.parseInt throws on non-numeric text, and the outer catch then skips the
				// timeout mapping that follows.
				if(Tools.getPreferences(mContext, "shake_jindong_int_value")!=null && !"".equals(Tools.getPreferences(mContext, "shake_jindong_int_value"))){
					jindongProgressVal =  Integer.parseInt(Tools.getPreferences(mContext, "shake_jindong_int_value"));
				}

				// Index to delay: 0 gives 0, 1 gives 500, 2 gives 1000, 3 gives 2000, 4 gives
				// 3000, 5 disables locking, any other value keeps the previous delay.
				if ("0".equals(imsiTimeoutOff)) {
					spinnerCoverTimingOff = 0;
				} else if ("1".equals(imsiTimeoutOff)) {
					spinnerCoverTimingOff = 500;
				} else if ("2".equals(imsiTimeoutOff)) {
					spinnerCoverTimingOff = 1000;
				} else if ("3".equals(imsiTimeoutOff)) {
					spinnerCoverTimingOff = 2000;
				} else if ("4".equals(imsiTimeoutOff)) {
					spinnerCoverTimingOff = 3000;
				} else if ("5".equals(imsiTimeoutOff)) {
					screenOff_yn = "False";
				}

				// Same index table for the wake delay, with 5 disabling wake.
				if ("0".equals(imsiTimeoutOn)) {
					spinnerCoverTimingOn = 0;
				} else if ("1".equals(imsiTimeoutOn)) {
					spinnerCoverTimingOn = 500;
				} else if ("2".equals(imsiTimeoutOn)) {
					spinnerCoverTimingOn = 1000;
				} else if ("3".equals(imsiTimeoutOn)) {
					spinnerCoverTimingOn = 2000;
				} else if ("4".equals(imsiTimeoutOn)) {
					spinnerCoverTimingOn = 3000;
				} else if ("5".equals(imsiTimeoutOn)) {
					screenOn_yn = "False";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * With the landscape preference on, landscape stops listening and portrait resumes; this path
	 * leaves isStart as it is, so the first reading after resuming is acted on.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			if ("True".equals(orient_yn)) {
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					sm.unregisterListener(sensorEventListener, proxSensor);
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					sm.registerListener(sensorEventListener, proxSensor,SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Eight clips are loaded into a pool of eight streams; the returned ids feed the index tables
	 * in doIngAfterLock and ScreenWakeTimer.
	 */
	private void setJinSound() {
		try {
			vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

			sound_pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

			sound_click = sound_pool.load(mContext, R.raw.click01, 1);
			sound_dororong = sound_pool.load(mContext, R.raw.hangout, 1);
			sound_star = sound_pool.load(mContext, R.raw.star, 1);
			sound_horse = sound_pool.load(mContext, R.raw.horse, 1);
			sound_cow = sound_pool.load(mContext, R.raw.cow, 1);
			sound_ring = sound_pool.load(mContext, R.raw.ring, 1);
			sound_ring_1 = sound_pool.load(mContext, R.raw.ring_one, 1);
			sound_ring_2 = sound_pool.load(mContext, R.raw.ring_two, 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The receiver is unregistered in its own try, so a failure in the sensor, wake lock or sound
	 * teardown does not skip it.
	 */
	@Override
	public void onDestroy() {
		try {
			sm.unregisterListener(sensorEventListener, proxSensor);
			if (mWakeLock.isHeld())
				mWakeLock.release();
			stopForeground(true);
			if (sound_pool != null)
				sound_pool.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			// Callbacks are serialized on the service, but the timer threads they start run
			// unsynchronized on their own.
			synchronized (this) { //이벤트 중복으로 일어나는것 방지!!!!
				switch (event.sensor.getType()) {
				case Sensor.TYPE_PROXIMITY:		
					// With app exclusion on, a reading is dropped whenever getTopPkgYn reports the
					// foreground app as excluded.
					if("True".equals(excludeApp_yn)){
						if(!getTopPkgYn()){	
							// values[0] is the proximity distance; only exactly 0 counts as
							// covered and any other value counts as open.
							runCloseScreenStart_PROXIMITY(event.values[0]);
						}
					}else{
						runCloseScreenStart_PROXIMITY(event.values[0]);
					}
						
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: isStart true, reading 0, screenOff_yn "True", delay 1000, so the wake timer is
	 * cancelled and a sleep timer locks after one second unless a non-zero reading interrupts it
	 * first.
	 */
	public void runCloseScreenStart_PROXIMITY(float xVal) throws Exception {
		if (isStart) {			
			if (xVal == 0 || xVal == 0.0) {
				if (wakeTimerThread != null) {
					wakeTimerThread.interrupt();
					wakeTimerThread = null;
				}

				if ("True".equals(screenOff_yn)) {
					if (sleepTimerThread != null) {
						sleepTimerThread.interrupt();
						sleepTimerThread = null;
					}
					sleepTimerThread = new ScreenSleepTimer("Cover");
					sleepTimerThread.start();
				}
			} else {		
				if (sleepTimerThread != null) {
					sleepTimerThread.interrupt();
					sleepTimerThread = null;
				}

				if ("True".equals(screenOn_yn)) {
					if (wakeTimerThread != null) {
						wakeTimerThread.interrupt();
						wakeTimerThread = null;
					}
					wakeTimerThread = new ScreenWakeTimer();
					wakeTimerThread.start();
				}
			}
		} else {
			isStart = true;
		}
	}
	/**
	 * "Cover" waits spinnerCoverTimingOff before locking, any other flag locks at once; an
	 * interrupt during sleep throws InterruptedException into the catch, which only releases the
	 * wake lock.
	 */
	public class ScreenSleepTimer extends Thread {
		private String powerFlag;

		public ScreenSleepTimer(String mPowerFlag) {
			powerFlag = mPowerFlag;
		}

		public void run() {
			try {
				if ("Cover".equals(powerFlag)) {
					sleep(spinnerCoverTimingOff);
				}

				// interrupted() catches an interrupt that arrives after the sleep ends, or during
				// the "Power" path where there is no sleep.
				if (!interrupted()) {
					System.out.println("powerManager.isScreenOn()=====> "
							+ powerManager.isScreenOn());
					if (powerManager.isScreenOn()) { // 화면이 켜져있을경우
						// The wake lock is released first, since a held bright lock would keep the
						// screen on after lockNow.
						if (mWakeLock.isHeld())
							mWakeLock.release();
						
						// The screen is locked, then after 300 ms Tools.setLockScreenOn runs, then
						// the screen is locked a second time. The feedback in doIngAfterLock plays
						// only after the second lock.
						mDPM.lockNow();
						sleep(300);
						Tools.setLockScreenOn(mContext);
						mDPM.lockNow();
						doIngAfterLock();
					}
				}
			} catch (Exception e) {
				try {
					if (mWakeLock.isHeld())
						mWakeLock.release();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Vibrates for jindongProgressVal ms, then plays by index: 0 click, 1 hangout, 2 star, 3
	 * horse, 4 cow, 5 ring, 6 ring_one, 7 ring_two; any other value is silent.
	 */
	private void doIngAfterLock() {
		try {
			if ("True".equals(jinDong_yn)) {
				vib.vibrate(jindongProgressVal);
			}
			
			if ("0".equals(soundOffValue)) {
				// Full volume on both channels, priority 0, no loop, normal rate.
				sound_pool.play(sound_click, 1f, 1f, 0, 0, 1f);
			} else if ("1".equals(soundOffValue)) {
				sound_pool.play(sound_dororong, 1f, 1f, 0, 0, 1f);
			} else if ("2".equals(soundOffValue)) {
				sound_pool.play(sound_star, 1f, 1f, 0, 0, 1f);
			} else if ("3".equals(soundOffValue)) {
				sound_pool.play(sound_horse, 1f, 1f, 0, 0, 1f);
			} else if ("4".equals(soundOffValue)) {
				sound_pool.play(sound_cow, 1f, 1f, 0, 0, 1f);
			} else if ("5".equals(soundOffValue)) {
				sound_pool.play(sound_ring, 1f, 1f, 0, 0, 1f);
			} else if ("6".equals(soundOffValue)) {
				sound_pool.play(sound_ring_1, 1f, 1f, 0, 0, 1f);
			} else if ("7".equals(soundOffValue)) {
				sound_pool.play(sound_ring_2, 1f, 1f, 0, 0, 1f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waits spinnerCoverTimingOn, then wakes the screen only if it is off and plays the
	 * soundOnValue clip from the same index table as doIngAfterLock.
	 */
	@SuppressLint("Wakelock")
	public class ScreenWakeTimer extends Thread {
		public void run() {
			try {
				try {
					sleep(spinnerCoverTimingOn);
					if (!interrupted()) {
						if (!powerManager.isScreenOn()) {
							// Releasing before acquiring keeps the lock from being held twice
							// over. The acquire uses the timeout from Tools.getScreenOffTimeout, so the
							// lock ends on its own.
							if (mWakeLock.isHeld())
								mWakeLock.release();
							mWakeLock.acquire(Tools.getScreenOffTimeout(mContext));
							
							if ("0".equals(soundOnValue)) {
								sound_pool.play(sound_click, 1f, 1f, 0, 0, 1f);
							} else if ("1".equals(soundOnValue)) {
								sound_pool.play(sound_dororong, 1f, 1f, 0, 0,
										1f);
							} else if ("2".equals(soundOnValue)) {
								sound_pool.play(sound_star, 1f, 1f, 0, 0, 1f);
							} else if ("3".equals(soundOnValue)) {
								sound_pool.play(sound_horse, 1f, 1f, 0, 0, 1f);
							} else if ("4".equals(soundOnValue)) {
								sound_pool.play(sound_cow, 1f, 1f, 0, 0, 1f);
							} else if ("5".equals(soundOnValue)) {
								sound_pool.play(sound_ring, 1f, 1f, 0, 0, 1f);
							} else if ("6".equals(soundOnValue)) {
								sound_pool.play(sound_ring_1, 1f, 1f, 0, 0, 1f);
							} else if ("7".equals(soundOnValue)) {
								sound_pool.play(sound_ring_2, 1f, 1f, 0, 0, 1f);
							}							
						}
					}
				} catch (Exception e) {
					// An interrupt during the wait lands here, and the lock is released so a
					// cancelled wake leaves no lock held.
					if (mWakeLock.isHeld())
						mWakeLock.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Accuracy changes are ignored; only distance readings matter.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}


	//화면 커버할 예외 앱 설정
	private boolean getTopPkgYn(){
		boolean returnFlag = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			returnFlag = getPreLollipop();
		} else {
			returnFlag = getLollipop();
		}
		return returnFlag;
	}
	
	//예외 앱 설정 깔끔히 뿌림
	@SuppressLint("NewApi")
	private boolean getPreLollipop(){
		boolean rtnFlag = false;
		try {
			ActivityManager am = activityManager();
			// getRunningTasks(1) gives just the top task; any failure, including an empty list,
			// yields false, so the cover reaction goes ahead.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			
			System.out.println("->"+componentInfo.getPackageName());
			if ("ExcludeList".equals(Tools.getPreferences(mContext, componentInfo.getPackageName()))) { //패키지명 비교
				rtnFlag = true;
			}else{
				rtnFlag = false;
			}
			
		} catch (Exception ignore) {
			rtnFlag = false;
		}
		return rtnFlag;
	}
	
	//예외 앱 설정
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean getLollipop(){
		boolean rtnFlag = false;
		try {
			// The field is read by reflection; if it is missing, the catch leaves the result
			// false.
			Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
			List<ActivityManager.RunningAppProcessInfo> servicesList = activityManager().getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> processes = servicesList.iterator();
			while (processes.hasNext()) {
				ActivityManager.RunningAppProcessInfo process = processes.next();
				// Once any package of a matching process is excluded, the flag stays true; break
				// only leaves the inner package loop.
				if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND // 중요도가 포그라운드 이상이고,
					&& process.importanceReasonCode == 0 // 중요도 변화가  없어야 하며,
					&& processStateField.getInt(process) == 2){ // 프로세스 상태가 PROCESS_STATE_TOP 

					int pkgListLen = process.pkgList.length;//같은 프로세스에 복수개의 패키지명들이 있을때...
					for(int i=0;i<pkgListLen;i++){
						if ("ExcludeList".equals(Tools.getPreferences(mContext,	process.pkgList[i]))) { // 패키지명 비교
							rtnFlag = true;
							break;
						}
					} // for.. 문
				}
			}
		} catch (Exception ignore) {
			
		}
		return rtnFlag;
	}
	
	/**
	 * Looks up the ActivityManager through the application context on each call.
	 */
	private ActivityManager activityManager() {
        return (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}
}
