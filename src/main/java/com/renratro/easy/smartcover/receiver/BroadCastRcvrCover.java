/*
 * Routes system broadcasts and the app's own actions to two services by starting them with a
 * "command" extra. Boot restarts SensorOnService and reschedules the daily alarms from saved
 * preferences. Screen-on and unlock are forwarded to OrientLockerService, which registers this
 * receiver for those two actions itself. The stop/start, headset-plug and low-battery actions send
 * StartSensor or StopSensor and also call SensorOnService's static listener methods. Every action
 * is matched in one if/else chain, and any exception, including one from a null action or an
 * unparsable saved time, is caught and printed so the broadcast ends quietly.
 */
package com.renratro.easy.smartcover.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.service.OrientLockerService;
import com.renratro.easy.smartcover.service.SensorOnService;
import com.renratro.easy.smartcover.util.AlarmReceiverAwake;
import com.renratro.easy.smartcover.util.AlarmReceiverSleep;
import com.renratro.easy.smartcover.util.PhoneState;
import com.renratro.easy.smartcover.util.Tools;

import java.util.Calendar;

public class BroadCastRcvrCover extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// A null action throws NullPointerException here, and the catch at the end of the
			// method absorbs it.
			if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

				// Both flags must be exactly "True"; a missing or other value skips all boot work,
				// including rescheduling the alarms.
				if ("True".equals((Tools.getPreferences(context, "exeServiceYn"))) && "True".equals((Tools.getPreferences(context, "exeRebootYn")))) {

					ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
					Intent myIntent = new Intent();
					myIntent.setComponent(cn);
					// Started with no "command" extra, unlike every other start of this service in
					// the chain below.
					context.startService(myIntent);

					String hour	 = "";
					String min	 = "";
					// Flag 1 is the stop timer. A missing or empty hour or minute falls back to
					// "0", so a stop time with no saved values is scheduled for 00:00. Text that
					// is not a number makes parseInt throw, and the start timer below is then
					// skipped too.
					if("True".equals(Tools.getPreferences(context, "pickerTimerStop_yn"))){
						hour = Tools.getPreferences(context, "pickerTimerStop_int_hour_value");
						min = Tools.getPreferences(context, "pickerTimerStop_int_min_value");
						if(hour==null||"".equals(hour)){hour = "0"; }
						if(min==null||"".equals(min)){min = "0"; }
						updateDisplayAlarmSetting(context, 1, Integer.parseInt(hour), Integer.parseInt(min));
					}

					// Flag 2 is the start timer, read and defaulted the same way as the stop timer
					// above.
					if("True".equals(Tools.getPreferences(context, "pickerTimerStart_yn"))){
						hour = Tools.getPreferences(context, "pickerTimerStart_int_hour_value");
						min = Tools.getPreferences(context, "pickerTimerStart_int_min_value");
						if(hour==null||"".equals(hour)){hour = "0"; }
						if(min==null||"".equals(min)){min = "0"; }
						updateDisplayAlarmSetting(context, 2, Integer.parseInt(hour), Integer.parseInt(min));
					}
				}

			} else if (intent.getAction().equals("android.intent.action.SCREEN_ON")){
				// A null ROTATION still passes the first test, because "".equals(null) is false;
				// only an empty string blocks the forward.
				if(!"".equals(Tools.getPreferences(context, "ROTATION")) && "True".equals((Tools.getPreferences(context, "SERVICE")))){

					Intent myIntent = new Intent(context, OrientLockerService.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myIntent.putExtra("command", "ACTION_SCREEN_ON");
					context.startService(myIntent);

				}
			} else if (intent.getAction().equals("android.intent.action.easy.cover.StopSensor")){

				ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
				Intent myIntent = new Intent();
				myIntent.putExtra("command" , "StopSensor");
				myIntent.setComponent(cn);
				context.startService(myIntent);
				// Besides the command sent through the Intent, the listener is also switched
				// directly through the static method, so both paths run on every stop.
				SensorOnService.setUnRegisterListener();

				Toast.makeText(context, context.getApplicationContext().getString(R.string.app_toast_smart_sensor_stop), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("android.intent.action.easy.cover.StartSensor")){

				ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
				Intent myIntent = new Intent();
				myIntent.putExtra("command" , "StartSensor");
				myIntent.setComponent(cn);
				context.startService(myIntent);
				SensorOnService.setRegisterListener("");

				Toast.makeText(context, context.getApplicationContext().getString(R.string.app_toast_smart_sensor_start), Toast.LENGTH_SHORT).show();

			} else if (intent.getAction().equals("android.intent.action.USER_PRESENT")){

				// Unlike SCREEN_ON, this forward checks no preference, so OrientLockerService
				// alone decides what to do after unlock.
				Intent myIntent = new Intent(context, OrientLockerService.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.putExtra("command", "ACTION_USER_PRESENT");
				context.startService(myIntent);

			} else if (intent.getAction().equals("android.intent.action.easy.POWEROFF")){

				ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
				Intent myIntent = new Intent();
				myIntent.putExtra("command" , "PowerOff");
				myIntent.setComponent(cn);
				context.startService(myIntent);

			} else if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")){

				// State 0 (unplugged) restarts the sensor, and 1 (plugged) stops it. A missing
				// extra yields -1, which matches no case, so the built Intent is never sent.
				int state = intent.getIntExtra("state", -1);

				ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
				Intent myIntent = new Intent();
				switch (state) {
					case 0:
						myIntent.putExtra("command" , "StartSensor");
						myIntent.setComponent(cn);
						context.startService(myIntent);
						SensorOnService.setRegisterListener("");
						break;

					case 1:
						myIntent.putExtra("command" , "StopSensor");
						myIntent.setComponent(cn);
						context.startService(myIntent);
						SensorOnService.setUnRegisterListener();
						break;
				}

			} else if (intent.getAction().equals("android.intent.action.BATTERY_LOW")){

				// Low battery takes the same path as the stop action: a StopSensor command, a
				// direct unregister and a toast.
				ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
				Intent myIntent = new Intent();
				myIntent.putExtra("command" , "StopSensor");
				myIntent.setComponent(cn);
				context.startService(myIntent);
				SensorOnService.setUnRegisterListener();

				Toast.makeText(context, context.getApplicationContext().getString(R.string.app_toast_smart_sensor_stop), Toast.LENGTH_SHORT).show();

			} else if(intent.getAction().equals("android.intent.action.PHONE_STATE")) {

				// Each PHONE_STATE broadcast calls registListener again on the instance that
				// getInstance returns.
				PhoneState phonestate = PhoneState.getInstance(context);
				phonestate.registListener();

			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 부팅 시 백그라운드에서 매일 반복되는 알람(1: 잠자기, 2: 깨우기)을 알람 매니저에 다시 등록해 주는 작업.
	 */
	private void updateDisplayAlarmSetting(Context context, int timerFlag, int mHour, int mMinute) throws Exception {

		// Builds today's date at the saved hour and minute, then pushes it to the next day if that
		// moment has passed, so the first repeat is never in the past.
		AlarmManager	am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Calendar		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, mHour);
		c.set(Calendar.MINUTE, mMinute);
		// Seconds and milliseconds are cleared, so the alarm fires on the chosen minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long timeMillis;
		// Example: at 23:00 with a saved 22:30, today's 22:30 is already past, so the first alarm
		// is tomorrow at 22:30. A saved 23:30 stays today at 23:30.
		if (c.getTimeInMillis()<System.currentTimeMillis())
			timeMillis = c.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
		else
			timeMillis = c.getTimeInMillis();

		// Any flag other than 1 or 2 computes a time but schedules nothing.
		if(timerFlag==1){
			// Both alarms use request code 0 but target different receiver classes, so they stay
			// distinct. Calling again with the same flag replaces the earlier repeating alarm for
			// that class.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiverSleep.class), 0);
			am.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, AlarmManager.INTERVAL_DAY, sender);
		}else if(timerFlag==2){
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiverAwake.class), 0);
			am.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, AlarmManager.INTERVAL_DAY, sender);
		}
	}
}
