/*
 * Builds and drives the settings screen of a cover-sensor app. Every option is stored as a string
 * preference through Tools, and SensorOnService is started, stopped or restarted after each
 * change. onCreate inflates the settings layout, fills in first-run defaults, asks for
 * device-admin rights, loads a banner ad and preloads a quit-screen ad, then binds the buttons in
 * layoutSetting. Each click or dialog writes a preference and then calls
 * layoutSettingAfterDisplay, which redraws every checkbox and label from the stored preferences.
 * Sleep and wake times are stored as hour and minute preferences and scheduled as daily repeating
 * AlarmManager broadcasts, and the back key shows a quit prompt that holds an ad.
 */
package com.renratro.easy.smartcover;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.easy.smartcover.service.SensorOnService;
import com.renratro.easy.smartcover.util.AlarmReceiverAwake;
import com.renratro.easy.smartcover.util.AlarmReceiverSleep;
import com.renratro.easy.smartcover.util.Tools;
import com.renratro.easy.smartcover.vo.StaticVoSetting;

import java.util.Calendar;

public class CoverMainActivity extends Activity implements View.OnClickListener {

	/**
	 * Application context, set at the start of onCreate; it is used for preference reads and
	 * writes and for starting the service and activities from listeners.
	 */
	private Context mContext;

	/**
	 * Used only in onCreate to read the display size into displayMetrics.
	 */
	private WindowManager wm;
	private DisplayMetrics displayMetrics;

	/**
	 * Container for the banner ad, found in displayAdView; the ad listeners animate it when an ad
	 * loads.
	 */
	private LinearLayout layoutAds;
	private AdView adView;

	// Device Admin
	private ComponentName mAdminName;
	/**
	 * Policy manager used to check whether MyAdmin is an active device admin, and to remove it
	 * before uninstalling.
	 */
	private DevicePolicyManager mDPM;
	/**
	 * Request code for the device-admin activation screen; onActivityResult acts only on results
	 * that carry this code.
	 */
	private int REQUEST_ENABLE = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every setup step below sits in one try, so an exception prints a stack trace and leaves
		// the activity with whatever was set up before the failure.
		super.onCreate(savedInstanceState);

		try {

			// Tools.setLanguage runs before setContentView, so whatever it sets is already in
			// place when the layout is inflated.
			mContext = getApplicationContext();

			// Select Language
			Tools.setLanguage(mContext, getBaseContext());

			setContentView(R.layout.covermain);

			// The settings layout is inflated into includelayout at index 0 after any existing
			// children are cleared, so a repeat of this step never stacks two copies.
			includelayout = (LinearLayout) findViewById(R.id.includelayout);
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			includelayout.removeAllViewsInLayout();
			includelayout
					.addView(layoutInflater.inflate(R.layout.includesetting,
							null), 0);
			// findViewById searches the whole view tree, including the layout just added, so these
			// lookups must stay after the addView above.
			settingLayoutScroolRl = (RelativeLayout) findViewById(R.id.settingLayoutScroolRl);
			relativeTopTab = (RelativeLayout) findViewById(R.id.relativeTopTab);

			/**
			 * Device Admin
			 */
			mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			// mAdminName names the MyAdmin receiver; it is the component passed to the activation
			// request, to isAdminActive and to removeActiveAdmin.
			mAdminName = new ComponentName(this, MyAdmin.class);

			// Both intents target a different receiver class, so the two PendingIntents below stay
			// distinct even though both use request code 0; cancelling one does not cancel the
			// other.
			Intent intentAlarmSleep = new Intent(getApplicationContext(),
					AlarmReceiverSleep.class);
			Intent intentAlarmAwake = new Intent(getApplicationContext(),
					AlarmReceiverAwake.class);

			// alarmManager, senderSleep and senderAwake must be set before any sleep or wake
			// click, because onClick and alarmSetting use them without null checks.
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			senderSleep = PendingIntent.getBroadcast(getApplicationContext(), 0,
					intentAlarmSleep, 0);
			senderAwake = PendingIntent.getBroadcast(getApplicationContext(), 0,
					intentAlarmAwake, 0);

			// The language list comes from a string-array resource; layoutSetting attaches this
			// adapter to the spinner.
			arrayAdapterspinnerLanguageKind = ArrayAdapter
					.createFromResource(this, R.array.languagespiner,
							R.layout.spinner_item);
			arrayAdapterspinnerLanguageKind
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Screen size is read in pixels; SCREEN_WIDTH later chooses between the dialog and the
			// popup form of the quit screen.
			wm = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
			displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			SCREEN_HEIGHT = displayMetrics.heightPixels;
			SCREEN_WIDTH = displayMetrics.widthPixels;

			// initSetting must run before layoutSetting, so first-run defaults are already stored
			// when the checkboxes are drawn.
			initSetting();

			/**
			 * Ask for device admin if it is not active yet
			 */
			adminActiveOnOff();

			/**
			 * Ad by google initlize ad View
			 */
			displayAdView();

			/**
			 * Back event
			 */
			initQuitLayout();

			/**
			 * Bind the setting views and show their current state
			 */
			try {
				// This inner try keeps a failure in binding or drawing the settings from skipping
				// the automatic service start below.
				layoutSetting();
				listViewAnimation(settingLayoutScroolRl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/**
			 * Service auto on
			 */
			if ("True".equals(Tools
					.getPreferences(CoverMainActivity.this, "exeServiceYn"))) {
				// The service is started on every launch while exeServiceYn is "True", not only
				// after a toggle.
				startService(new Intent(this, SensorOnService.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}// onCreat end

	/**
	 * Runs its body only while the install-marker preference is empty, which is only on first
	 * launch. Each of the three options is set to "True" only if it has no value yet, so a value
	 * already stored is kept. The marker is written last, so later launches skip the whole block.
	 */
	private void initSetting() throws Exception {
		if ("".equals(Tools.getPreferences(this,
				"Installed_20150113"))) {

			if ("".equals(Tools.getPreferences(mContext,
					"exeNotification"))) {
				Tools.savePreferences(mContext,
						"exeNotification", "True");
			}

			if ("".equals(Tools.getPreferences(mContext,
					"exeLandscape"))) {
				Tools.savePreferences(mContext,
						"exeLandscape", "True");
			}

			if ("".equals(Tools.getPreferences(mContext,
					"exeHeadsetWhilePlug"))) {
				Tools.savePreferences(mContext,
						"exeHeadsetWhilePlug", "True");
			}

			Tools.savePreferences(mContext,
					"Installed_20150113", "True");

		}
	}// initSetting end

	/**
	 * Opens the system screen that asks the user to activate MyAdmin, with an explanation string;
	 * nothing happens if it is already active. The answer comes back through onActivityResult with
	 * REQUEST_ENABLE.
	 */
	private void adminActiveOnOff() {

		try {
			if (!mDPM.isAdminActive(mAdminName)) {
				Intent intent = new Intent(
						DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						mAdminName);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						getApplicationContext().getString(
								R.string.app_device_manager_explaination));
				startActivityForResult(intent, REQUEST_ENABLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// adminActiveOnOff end

	/**
	 * Turns the outcome of the device-admin request into the service state. RESULT_OK saves
	 * exeServiceYn as "True", starts the service, redraws and installs the slide-in animation on
	 * the settings panel. Any other result saves "False" and stops the service, and the redraw
	 * then hides the panel, because its visibility follows exeServiceYn.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (REQUEST_ENABLE == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
					Tools.savePreferences(this, "exeServiceYn",
							"True");
					startService(new Intent(this, SensorOnService.class));

					layoutSettingAfterDisplay();
					listViewAnimation(settingLayoutScroolRl);

				} else {
					Tools.savePreferences(this, "exeServiceYn",
							"False");
					stopService(new Intent(this, SensorOnService.class));

					layoutSettingAfterDisplay();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}// onActivityResult end

	/**
	 * Views bound in layoutSetting; most are buttons whose right-hand drawable shows the state of
	 * a preference.
	 */
	private Button btnDeleteIcon;
	private TextView tvSleepTimeOffComment;
	private TextView tvSleepTimeOnComment;
	private TextView tvTimeoutOffValue;
	private TextView tvTimeoutOnValue;
	private Button btnServiceYn;
	private Button btnExcludeAppPop;
	private Button btnRebootYn;
	private Button btnNotification;
	private Button btnLandscape;
	private Button btnSoundWhileClose;
	private Button btnSoundWhileOpen;
	private Button btnDisableWhilePlugHeadset;
	private Button btnExeCall;
	private Button btnVibrateWhileClose;
	private Button btnSleepTimeOff;
	private Button btnSleepTimeOn;
	private Button btnDisableWhenLowBattery;
	private Button btnLikeIt;
	private RelativeLayout rlTimeoutValueOff, rlTimeoutValueOn;
	private Button btnGoScreenFilter;

	private Spinner spinnerLanguageKind;
	private ArrayAdapter<CharSequence> arrayAdapterspinnerLanguageKind;
	/**
	 * True until the spinner's first selection callback, which the spinner delivers for its
	 * initial selection; that callback is ignored so that only a later pick by the user saves a
	 * language and restarts the activity.
	 */
	private boolean isDefaultSelectionLanguageKind = true;

	// Alarm Service
	private AlarmManager alarmManager;
	/**
	 * senderSleep is used when timerFlag is 1 and senderAwake when it is 2, in
	 * updateDisplayAlarmSetting; each is also cancelled when its sleep-time button is switched
	 * off.
	 */
	private PendingIntent senderSleep, senderAwake;
	/**
	 * Records which time picker is open: 1 for the stop time, 2 for the start time, and 0 before
	 * either has been chosen. The shared mTimeSetListener and updateDisplayAlarmSetting both
	 * branch on it.
	 */
	private int timerFlag = 0;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int TIME_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID_2 = 2;
	static final int TIMEOUT_OFF_DIALOG_ID = 3;
	static final int TIMEOUT_ON_DIALOG_ID = 4;
	static final int SOUND_OFF_DIALOG_ID = 5;
	static final int SOUND_ON_DIALOG_ID = 6;

	/**
	 * The preferences timeoutOffValue and timeoutOnValue store an index into these arrays, from 0
	 * ("Right Away") to 5 ("Never"); layoutSettingAfterDisplay looks the label up by that index.
	 */
	private String[] TimeoutOffItems = { "Right Away", "0.5 seconds ",
			"1 seconds ", "2 seconds ", "3 seconds ", "Never" };
	private String[] TimeoutOnItems = { "Right Away", "0.5 seconds ",
			"1 seconds ", "2 seconds ", "3 seconds ", "Never" };

	/**
	 * soundOffValue and soundOnValue store an index into these nine items. Index 8, "Never",
	 * counts as off, so the button shows unchecked for 8 or for an empty value.
	 */
	private String[] SoundOutOffItems = { "Click", "Dororong", "Star", "Horse",
			"Cow", "Ring 1", "Ring 2", "Ring 3", "Never" };
	private String[] SoundOutOnItems = { "Click", "Dororong", "Star", "Horse",
			"Cow", "Ring 1", "Ring 2", "Ring 3", "Never" };
	/**
	 * Passed from onClick to onCreateDialog as the checked item of a single-choice dialog. It is
	 * set just before showDialog, and the managed dialog reads it only when it is first created
	 * for that id.
	 */
	private int selectedItem;

	/**
	 * One listener serves both time pickers. timerFlag decides which preferences receive the hour
	 * and minute and which label shows them, and updateDisplayAlarmSetting then schedules the
	 * matching alarm.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			try {
				// Stop-time branch: it marks the timer on and stores the hour (0–23) and minute as
				// strings for onCreateDialog and layoutSettingAfterDisplay to read back.
				if (timerFlag == 1) {
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStop_yn", "True");
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStop_int_hour_value", ""
									+ hourOfDay);
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStop_int_min_value", ""
									+ minute);

					String hourOfDay_text;
					// The 24-hour value becomes AM or PM plus an hour, for example 13 becomes PM
					// 1, while 12 stays PM 12 and 9 stays AM 9.
					if (hourOfDay < 12) {
						hourOfDay_text = "AM";
					} else {
						hourOfDay_text = "PM";
					}
					int hourOfDay_int;
					if (hourOfDay > 12) {
						hourOfDay_int = hourOfDay - 12;
					} else {
						hourOfDay_int = hourOfDay;
					}

					String minute_text;
					// Minutes below ten get a leading zero, for example 5 becomes "05" and 0
					// becomes "00".
					if (minute == 0) {
						minute_text = "00";
					} else if (minute < 10) {
						minute_text = "0" + minute;
					} else {
						minute_text = "" + minute;
					}

					tvSleepTimeOffComment
							.setText(getApplicationContext()
									.getString(
											R.string.app_setting_screen_timeout_value_curren)
									+ " - "
									+ hourOfDay_text
									+ " "
									+ hourOfDay_int + " : " + minute_text);
					// Red text marks the timer as active; layoutSettingAfterDisplay switches the
					// color back to the title color when it is off.
					tvSleepTimeOffComment.setTextColor((getResources()
							.getColor(R.color.panel_color_red_nor)));

				} else if (timerFlag == 2) {
					// Start-time branch: the same steps as above, stored under the
					// pickerTimerStart keys and shown in the start label.
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStart_yn", "True");
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStart_int_hour_value", ""
									+ hourOfDay);
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStart_int_min_value", ""
									+ minute);

					String hourOfDay_text;
					if (hourOfDay < 12) {
						hourOfDay_text = "AM";
					} else {
						hourOfDay_text = "PM";
					}
					int hourOfDay_int;
					if (hourOfDay > 12) {
						hourOfDay_int = hourOfDay - 12;
					} else {
						hourOfDay_int = hourOfDay;
					}

					String minute_text;
					if (minute == 0) {
						minute_text = "00";
					} else if (minute < 10) {
						minute_text = "0" + minute;
					} else {
						minute_text = "" + minute;
					}

					tvSleepTimeOnComment
							.setText(getApplicationContext()
									.getString(
											R.string.app_setting_screen_timeout_value_curren)
									+ " - "
									+ hourOfDay_text
									+ " "
									+ hourOfDay_int + " : " + minute_text);
					tvSleepTimeOnComment.setTextColor((getResources()
							.getColor(R.color.panel_color_red_nor)));
				}

				// Runs for both branches. It schedules the alarm, and through alarmSetting it
				// redraws the whole screen, so the labels are rewritten from the values just
				// saved.
				updateDisplayAlarmSetting(hourOfDay, minute);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};// mTimeSetListener end

	/**
	 * Routes every bound view's click. Toggles follow one pattern: flip the "True"/"False"
	 * preference, start or restart the service, then redraw with layoutSettingAfterDisplay. Sound,
	 * timeout and time options open a dialog and save their values there. Any exception is printed
	 * and the click is dropped.
	 */
	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			case R.id.btnServiceYn:

				// The service cannot be switched until MyAdmin is active; otherwise the click only
				// repeats the activation request.
				if (mDPM.isAdminActive(mAdminName)) {
					serviceOnOff();
				} else {
					adminActiveOnOff();
				}
				break;

			case R.id.btnRebootYn:
				// A value that is missing or not "True" counts as off, so the first click always
				// stores "True".
				if ("True".equals(Tools.getPreferences(this,
						"exeRebootYn"))) {
					Tools.savePreferences(this, "exeRebootYn",
							"False");
				} else {
					Tools.savePreferences(this, "exeRebootYn",
							"True");
				}
				layoutSettingAfterDisplay();
				break;

			case R.id.btnNotification:
				if ("True".equals(Tools.getPreferences(this,
						"exeNotification"))) {
					Tools.savePreferences(this,
							"exeNotification", "False");
				} else {
					Tools.savePreferences(this,
							"exeNotification", "True");
				}
				// Stop then start gives the service a fresh instance after this preference
				// changes, rather than only sending another start command to the running one.
				stopService(new Intent(this, SensorOnService.class));
				startService(new Intent(this, SensorOnService.class));
				layoutSettingAfterDisplay();
				break;

			case R.id.btnLandscape:
				if ("True".equals(Tools.getPreferences(this,
						"exeLandscape"))) {
					Tools.savePreferences(this,
							"exeLandscape", "False");
				} else {
					Tools.savePreferences(this,
							"exeLandscape", "True");
				}
				// This toggle and several others only call startService, which on a running
				// service delivers another start command instead of creating a new instance.
				startService(new Intent(this, SensorOnService.class));
				layoutSettingAfterDisplay();
				break;

			case R.id.btnSoundWhileClose:
				String imsiSound = Tools.getPreferences(
						getApplicationContext(),
						"soundOffValue");
				// Seeds the dialog's checked item from the stored index; with nothing stored it
				// defaults to 8, the "Never" entry.
				if (imsiSound != null && !imsiSound.equals("")) {
					selectedItem = Integer.parseInt(imsiSound);
				} else {
					selectedItem = 8;
				}
				showDialog(SOUND_OFF_DIALOG_ID);
				break;

			case R.id.btnSoundWhileOpen:
				String imsiSoundOn = Tools.getPreferences(
						getApplicationContext(),
						"soundOnValue");
				if (imsiSoundOn != null && !imsiSoundOn.equals("")) {
					selectedItem = Integer.parseInt(imsiSoundOn);
				} else {
					selectedItem = 8;
				}
				showDialog(SOUND_ON_DIALOG_ID);
				break;

			case R.id.btnVibrateWhileClose:
				if ("True".equals(Tools.getPreferences(this,
						"exeVibrateWhileClose"))) {
					Tools.savePreferences(this,
							"exeVibrateWhileClose",
							"False");
				} else {
					// The dialog is shown only when switching this option on, and the preference
					// is written in the same step without waiting for the dialog.
					jindongDialog();
					Tools.savePreferences(this,
							"exeVibrateWhileClose",
							"True");
				}
				startService(new Intent(this, SensorOnService.class));
				layoutSettingAfterDisplay();
				break;

			case R.id.btnDisableWhilePlugHeadset:
				if ("True".equals(Tools.getPreferences(this,
						"exeHeadsetWhilePlug"))) {
					Tools.savePreferences(this,
							"exeHeadsetWhilePlug",
							"False");
				} else {
					Tools.savePreferences(this,
							"exeHeadsetWhilePlug",
							"True");
				}
				stopService(new Intent(this, SensorOnService.class));
				startService(new Intent(this, SensorOnService.class));
				layoutSettingAfterDisplay();
				break;

			case R.id.btnDisableWhenLowBattery:
				try {
					if ("True".equals(Tools.getPreferences(this,
							"exeLowBattery"))) {
						Tools.savePreferences(this,
								"exeLowBattery", "False");
					} else {
						Tools.savePreferences(this,
								"exeLowBattery", "True");
					}
					stopService(new Intent(this, SensorOnService.class));
					startService(new Intent(this, SensorOnService.class));
					layoutSettingAfterDisplay();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.btnExcludeAppPop:
				// The preference key here is the same string as the button's name. Turning it on
				// also opens ExcludeAppList with a zoom transition; turning it off only clears the
				// flag.
				if ("True".equals(Tools.getPreferences(this,
						"btnExcludeAppPop"))) {
					Tools.savePreferences(this,
							"btnExcludeAppPop", "False");
				} else {
					Tools.savePreferences(this,
							"btnExcludeAppPop", "True");
					startActivity(new Intent(mContext, ExcludeAppList.class));
					overridePendingTransition(R.anim.zoom_appear,
							R.anim.zoom_disappear);
				}
				layoutSettingAfterDisplay();
				startService(new Intent(this, SensorOnService.class));
				break;

			case R.id.btnExeCall:
				try {
					if ("True".equals(Tools.getPreferences(this,
							"exeCall"))) {
						Tools.savePreferences(this,
								"exeCall", "False");
					} else {
						Tools.savePreferences(this,
								"exeCall", "True");
					}
					stopService(new Intent(this, SensorOnService.class));
					startService(new Intent(this, SensorOnService.class));
					layoutSettingAfterDisplay();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.rlTimeoutValueOff:
				String imsiOff = Tools.getPreferences(getApplicationContext(),
						"timeoutOffValue");
				// With no stored timeout the dialog opens at index 0, "Right Away".
				if (imsiOff != null && !imsiOff.equals("")) {
					selectedItem = Integer.parseInt(imsiOff);
				} else {
					selectedItem = 0;
				}
				showDialog(TIMEOUT_OFF_DIALOG_ID);
				break;

			case R.id.rlTimeoutValueOn:
				String imsiOn = Tools.getPreferences(getApplicationContext(),
						"timeoutOnValue");
				if (imsiOn != null && !imsiOn.equals("")) {
					selectedItem = Integer.parseInt(imsiOn);
				} else {
					selectedItem = 0;
				}
				showDialog(TIMEOUT_ON_DIALOG_ID);
				break;

			case R.id.btnSleepTimeOff:
				// When the stop timer is on, a click switches it off and cancels its repeating
				// alarm. Otherwise timerFlag is set to 1 before the picker opens, so the shared
				// time listener saves into the stop-time keys.
				if ("True".equals(Tools.getPreferences(getApplicationContext(),
						"pickerTimerStop_yn"))) {
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStop_yn", "False");
					alarmManager.cancel(senderSleep);
					layoutSettingAfterDisplay();
				} else {
					timerFlag = 1;
					showDialog(TIME_DIALOG_ID);
				}
				break;

			case R.id.btnSleepTimeOn:
				// Same as the stop timer, but for the start time, senderAwake and timerFlag 2.
				if ("True".equals(Tools.getPreferences(getApplicationContext(),
						"pickerTimerStart_yn"))) {
					Tools.savePreferences(getApplicationContext(),
							"pickerTimerStart_yn", "False");
					alarmManager.cancel(senderAwake);
					layoutSettingAfterDisplay();
				} else {
					timerFlag = 2;
					showDialog(TIME_DIALOG_ID_2);
				}
				break;

			case R.id.btnLikeIt:
				try {
					// Opens the store page through a market: URI; if no activity handles it,
					// startActivity throws and a short toast is shown instead.
					Uri marketUri = Uri
							.parse("market://details?id=com.renratro.easy.smartcover");
					Intent marketIntent = new Intent(Intent.ACTION_VIEW)
							.setData(marketUri);
					startActivity(marketIntent);
					overridePendingTransition(R.anim.zoom_appear,
							R.anim.zoom_disappear);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"No search app", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.btnGoScreenFilter:
				try {
					Uri marketUri = Uri
							.parse("market://details?id=com.renratro.screenfilter");
					Intent marketIntent = new Intent(Intent.ACTION_VIEW)
							.setData(marketUri);
					startActivity(marketIntent);
					overridePendingTransition(R.anim.zoom_appear,
							R.anim.zoom_disappear);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"No search app", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.btnDeleteIcon:
				// Uninstall flow behind a confirm dialog; Cancel just closes it.
				AlertDialog.Builder d1 = new AlertDialog.Builder(this).setTitle(
						getString(R.string.app_uninstall)).setMessage(
						getString(R.string.app_uninstall_comment)).setIcon(
						R.drawable.ic_delete_pressed).setPositiveButton(
						getString(R.string.app_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {

									// The service is switched off and stopped first; a failure
									// here is only printed, so the steps below still run.
									Tools.savePreferences(mContext,
											"exeServiceYn",
											"False");
									stopService(new Intent(mContext,
											SensorOnService.class));

								} catch (Exception e) {
									e.printStackTrace();
								}

								// An active device admin cannot be uninstalled, so the admin is
								// removed before the system uninstall screen is opened for this
								// package.
								if (mDPM.isAdminActive(mAdminName)) {
									mDPM.removeActiveAdmin(mAdminName);
								}

								Uri packageURI = Uri.parse("package:"
										+ getPackageName());
								// NEW_TASK, CLEAR_TOP and SINGLE_TOP go with the ACTION_DELETE
								// intent for the package: URI built from getPackageName.
								Intent uninstallIntent = new Intent(
										Intent.ACTION_DELETE, packageURI)
										.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
												| Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(uninstallIntent);

							}
						}).setNegativeButton(
						getString(R.string.app_setting_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				d1.show();
				break;

			}// switch end

		} catch (Exception e) {
			e.printStackTrace();
		}
	}// onClick end

	// layoutinflater jindong dialog
	private View jindongLayout;
	/**
	 * Dialog pieces used by jindongDialog; they are rebuilt on each call.
	 */
	private AlertDialog jindongDialogBox;
	private TextView textViewJinDong;
	private LayoutInflater layoutInflater;

	/**
	 * Shows a dialog with a slider from 0 to 1000 labelled in ms, opened when the vibrate-on-close
	 * option is turned on. Each slider change writes shake_jindong_int_value at once, and
	 * releasing the slider sends a start command to the service. The slider starts at the stored
	 * value, or at 200 if none is stored.
	 */
	private void jindongDialog() {

		try {
			jindongLayout = layoutInflater.inflate(R.layout.jindong_dialog,
					(ViewGroup) findViewById(R.id.jindong_root));
			textViewJinDong = (TextView) jindongLayout
					.findViewById(R.id.textViewJinDong);
			SeekBar seekBarJinDong = (SeekBar) jindongLayout
					.findViewById(R.id.seekBarJinDong);
			// The max must be set before setProgress, or a progress above the default max would be
			// clamped.
			seekBarJinDong.setMax(1000);
			seekBarJinDong.setProgress(200);

			seekBarJinDong
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							try {

								// Fires on every step of a drag, so the preference is written many
								// times during one drag.
								textViewJinDong.setText("" + progress + " ms");
								Tools
										.savePreferences(
												mContext,
												"shake_jindong_int_value",
												"" + progress);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}// onProgressChanged end

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

							startService(new Intent(mContext,
									SensorOnService.class));

						}
					});// setOnSeekBarChangeListener

			// Setting the progress here runs onProgressChanged, which rewrites the label and
			// stores the same value back.
			String jindongProgressVal = Tools.getPreferences(
					getApplicationContext(),
					"shake_jindong_int_value");
			if (jindongProgressVal == null || "".equals(jindongProgressVal)) {
				jindongProgressVal = "200";
			}

			seekBarJinDong.setProgress(Integer.parseInt(jindongProgressVal));
			textViewJinDong.setText("" + jindongProgressVal + " ms");

			// The Confirm button has an empty handler; AlertDialog buttons close the dialog on
			// their own after a click.
			jindongDialogBox = new AlertDialog.Builder(this).setMessage(
					getString(R.string.app_setting_sub_advanced_vibrate_close))
					.setPositiveButton("Confirm",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			jindongDialogBox.setView(jindongLayout);
			jindongDialogBox.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Service is on/off
	 * 
	 * @throws Exception
	 */
	private void serviceOnOff() throws Exception {
		// Flips exeServiceYn and starts or stops the service to match, then redraws; the settings
		// panel becomes visible or invisible with it, and the slide-in animation is installed
		// again.
		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeServiceYn"))) {
			Tools.savePreferences(this, "exeServiceYn",
					"False");
			stopService(new Intent(this, SensorOnService.class));
		} else {
			Tools.savePreferences(this, "exeServiceYn",
					"True");
			startService(new Intent(this, SensorOnService.class));
		}

		layoutSettingAfterDisplay();
		listViewAnimation(settingLayoutScroolRl);
	}// serviceOnOff end

	/**
	 * Language changed
	 */
	private void stopFinish() {
		// Finishes and relaunches this activity with its own intent, so onCreate runs again and
		// applies the language just saved.
		finish();
		startActivity(getIntent());
	}// stopFinish

	/**
	 * Pixel sizes from onCreate. Width above 500 picks the dialog form of the quit screen, and the
	 * popup form is sized to the full width and height.
	 */
	private int SCREEN_HEIGHT = 0;
	private int SCREEN_WIDTH = 0;

	/**
	 * Settings panel whose visibility follows exeServiceYn and which receives the slide-in layout
	 * animation.
	 */
	private RelativeLayout settingLayoutScroolRl;

	/**
	 * Header bar that layoutSetting gives a color picked by Tools.randomNumber.
	 */
	private RelativeLayout relativeTopTab;

	/**
	 * Binds every settings view and sets this activity as their click listener, labels the battery
	 * option and sets up the language spinner. It ends with layoutSettingAfterDisplay to show the
	 * stored state. It must run before any other redraw, because the redraw uses the views and
	 * sMyVersion set here.
	 */
	private void layoutSetting() throws Exception {

		/**
		 * On / Off
		 */

		btnServiceYn = (Button) findViewById(R.id.btnServiceYn);
		// Each clickable view is routed to onClick, which switches on the view id.
		btnServiceYn.setOnClickListener(this);

		btnExcludeAppPop = (Button) findViewById(R.id.btnExcludeAppPop);
		btnExcludeAppPop.setOnClickListener(this);

		btnRebootYn = (Button) findViewById(R.id.btnRebootYn);
		btnRebootYn.setOnClickListener(this);

		/**
		 * Basic Setting
		 */
		btnNotification = (Button) findViewById(R.id.btnNotification);
		btnNotification.setOnClickListener(this);
		btnLandscape = (Button) findViewById(R.id.btnLandscape);
		btnLandscape.setOnClickListener(this);

		btnSoundWhileClose = (Button) findViewById(R.id.btnSoundWhileClose);
		btnSoundWhileClose.setOnClickListener(this);

		btnSoundWhileOpen = (Button) findViewById(R.id.btnSoundWhileOpen);
		btnSoundWhileOpen.setOnClickListener(this);

		btnVibrateWhileClose = (Button) findViewById(R.id.btnVibrateWhileClose);
		btnVibrateWhileClose.setOnClickListener(this);

		btnDisableWhilePlugHeadset = (Button) findViewById(R.id.btnDisableWhilePlugHeadset);
		btnDisableWhilePlugHeadset.setOnClickListener(this);

		/**
		 * Sleep Time
		 */
		tvSleepTimeOffComment = (TextView) findViewById(R.id.tvSleepTimeOffComment);
		tvSleepTimeOnComment = (TextView) findViewById(R.id.tvSleepTimeOnComment);

		btnSleepTimeOff = (Button) findViewById(R.id.btnSleepTimeOff);
		btnSleepTimeOff.setOnClickListener(this);
		btnSleepTimeOn = (Button) findViewById(R.id.btnSleepTimeOn);
		btnSleepTimeOn.setOnClickListener(this);

		/**
		 * Advanced
		 */
		rlTimeoutValueOff = (RelativeLayout) findViewById(R.id.rlTimeoutValueOff);
		rlTimeoutValueOff.setOnClickListener(this);

		rlTimeoutValueOn = (RelativeLayout) findViewById(R.id.rlTimeoutValueOn);
		rlTimeoutValueOn.setOnClickListener(this);

		tvTimeoutOffValue = (TextView) findViewById(R.id.tvTimeoutOffValue);
		tvTimeoutOnValue = (TextView) findViewById(R.id.tvTimeoutOnValue);

		/**
		 * Like it~~
		 */
		btnLikeIt = (Button) findViewById(R.id.btnLikeIt);
		btnLikeIt.setOnClickListener(this);

		/**
		 * btnDeleteIcon
		 */
		btnDeleteIcon = (Button) findViewById(R.id.btnDeleteIcon);
		btnDeleteIcon.setOnClickListener(this);

		/**
		 * btnGoScreenFilter
		 */
		btnGoScreenFilter = (Button) findViewById(R.id.btnGoScreenFilter);
		btnGoScreenFilter.setOnClickListener(this);

		/**
		 * btnDisableWhenLowBattery , btnExeCall
		 */
		btnDisableWhenLowBattery = (Button) findViewById(R.id.btnDisableWhenLowBattery);
		btnDisableWhenLowBattery.setOnClickListener(this);

		btnExeCall = (Button) findViewById(R.id.btnExeCall);
		btnExeCall.setOnClickListener(this);

		// The battery option shows the warning level as a percentage only when Tools returns
		// something other than -1.
		if (Tools.getLowBatteryWarningLevel() != -1) {
			btnDisableWhenLowBattery.setText(getString(R.string.app_setting_low_battery_yn)
					+ " (" + Tools.getLowBatteryWarningLevel() + " %)");
		}

		int random = Tools.randomNumber();

		// Values 1 to 4 pick a specific header color; any other value falls back to the default
		// panel color.
		if (random == 1) {
			relativeTopTab.setBackgroundColor(getResources().getColor(
					R.color.dim_grey));
		} else if (random == 2) {
			relativeTopTab.setBackgroundColor(getResources().getColor(
					R.color.panel_color_gblue_hl));
		} else if (random == 3) {
			relativeTopTab.setBackgroundColor(getResources().getColor(
					R.color.panel_color_dblue_nor));
		} else if (random == 4) {
			relativeTopTab.setBackgroundColor(getResources().getColor(
					R.color.panel_color_green_nor));
		} else {
			relativeTopTab.setBackgroundColor(getResources().getColor(
					R.color.panel_color_def_nor));
		}

		// The version name is cached in sMyVersion and shown by layoutSettingAfterDisplay.
		PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
				mContext.getPackageName(), 0);
		sMyVersion = packageInfo.versionName;
		// Reset before the listener is attached, so the spinner's initial callback after this
		// binding is skipped again.
		isDefaultSelectionLanguageKind = true;

		spinnerLanguageKind = (Spinner) findViewById(R.id.sp_language);
		spinnerLanguageKind.setAdapter(arrayAdapterspinnerLanguageKind);
		spinnerLanguageKind
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// A real user selection saves the chosen position and restarts the
						// activity through stopFinish.
						if (isDefaultSelectionLanguageKind == false) {

							try {

								Tools.savePreferences(getApplicationContext(),
										"spinnerLanguageKindPosition", ""
												+ position);

								stopFinish();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}// isDefaultSelect if end

						isDefaultSelectionLanguageKind = false;
					}// onItemSelected end

					public void onNothingSelected(AdapterView<?> arg0) {
					}// onNothingSelected end

				});// setOnItemSelectedListener end

		layoutSettingAfterDisplay();
	}// layoutSetting end

	/**
	 * App version name, set in layoutSetting and shown in the version label.
	 */
	private String sMyVersion;

	/**
	 * Redraws the whole screen from the stored preferences, and is called after every change. A
	 * "True" value, or a sound index other than 8, shows the checked drawable at the right of the
	 * button; anything else shows unchecked. It also rebuilds both time labels and both timeout
	 * labels, selects the saved language and shows or hides the settings panel. The two timeout
	 * preferences are stored as "0" here if they are empty.
	 */
	private void layoutSettingAfterDisplay() throws Exception {

		/**
		 * On / Off
		 */
		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeServiceYn"))) {
			// setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom, so the
			// state icon sits at the right edge of the button.
			btnServiceYn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnServiceYn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"btnExcludeAppPop"))) {
			btnExcludeAppPop.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnExcludeAppPop.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeRebootYn"))) {
			btnRebootYn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnRebootYn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		/**
		 * Sleep Time
		 */
		if ("True".equals(Tools.getPreferences(this,
				"pickerTimerStop_yn"))) {
			// The label color, like the icon, shows whether the stop timer is on: red when active,
			// title color when off.
			btnSleepTimeOff.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
			tvSleepTimeOffComment.setTextColor((getResources().getColor(
					R.color.panel_color_red_nor)));
		} else {
			btnSleepTimeOff.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
			tvSleepTimeOffComment.setTextColor((getResources().getColor(
					R.color.cus_title_color)));
		}

		// Missing values fall back to "0" so the parse below does not throw.
		String hourOfDay_ = Tools.getPreferences(getApplicationContext(),
				"pickerTimerStop_int_hour_value");
		if (hourOfDay_ == null || "".equals(hourOfDay_)) {
			hourOfDay_ = "0";
		}

		String minute_ = Tools.getPreferences(getApplicationContext(),
				"pickerTimerStop_int_min_value");
		// Minutes get a leading zero when stored as one digit: "0" becomes "00" and "7" becomes
		// "07", while a missing value stays "0".
		if (minute_ == null || "".equals(minute_)) {
			minute_ = "0";
		} else if ("0".equals(minute_)) {
			minute_ = "00";
		} else if (minute_.length() < 2) {
			minute_ = "0" + minute_;
		}

		String hourOfDay_text;
		// Hour "15" gives PM and 3; "12" gives PM and 12; "8" gives AM and 8.
		if (Integer.parseInt(hourOfDay_) < 12) {
			hourOfDay_text = "AM";
		} else {
			hourOfDay_text = "PM";
		}

		int hourOfDay_int;
		if (Integer.parseInt(hourOfDay_) > 12) {
			hourOfDay_int = Integer.parseInt(hourOfDay_) - 12;
		} else {
			hourOfDay_int = Integer.parseInt(hourOfDay_);
		}

		tvSleepTimeOffComment
				.setText(getApplicationContext()
						.getString(
								R.string.app_setting_screen_timeout_value_curren)
						+ " - "
						+ hourOfDay_text
						+ " "
						+ hourOfDay_int + " : " + minute_);

		if ("True".equals(Tools.getPreferences(this,
				"pickerTimerStart_yn"))) {
			btnSleepTimeOn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
			tvSleepTimeOnComment.setTextColor((getResources().getColor(
					R.color.panel_color_red_nor)));
		} else {
			btnSleepTimeOn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
			tvSleepTimeOnComment.setTextColor((getResources().getColor(
					R.color.cus_title_color)));
		}

		// The same formatting as the stop time, applied to the start-time preferences.
		String hourOfDay_start = Tools.getPreferences(getApplicationContext(),
				"pickerTimerStart_int_hour_value");
		if (hourOfDay_start == null || "".equals(hourOfDay_start)) {
			hourOfDay_start = "0";
		}

		String minute_start = Tools.getPreferences(getApplicationContext(),
				"pickerTimerStart_int_min_value");
		if (minute_start == null || "".equals(minute_start)) {
			minute_start = "0";
		} else if ("0".equals(minute_start)) {
			minute_start = "00";
		} else if (minute_start.length() < 2) {
			minute_start = "0" + minute_start;
		}

		String hourOfDay_text_start;
		if (Integer.parseInt(hourOfDay_start) < 12) {
			hourOfDay_text_start = "AM";
		} else {
			hourOfDay_text_start = "PM";
		}

		int hourOfDay_int_start;
		if (Integer.parseInt(hourOfDay_start) > 12) {
			hourOfDay_int_start = Integer.parseInt(hourOfDay_start) - 12;
		} else {
			hourOfDay_int_start = Integer.parseInt(hourOfDay_start);
		}

		tvSleepTimeOnComment.setText(getApplicationContext().getString(
				R.string.app_setting_screen_timeout_value_curren)
				+ " - "
				+ hourOfDay_text_start
				+ " "
				+ hourOfDay_int_start
				+ " : "
				+ minute_start);

		/**
		 * Basic Setting
		 */
		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeNotification"))) {
			btnNotification.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnNotification.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeLandscape"))) {
			btnLandscape.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnLandscape.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		// An empty value or "8" means no sound was chosen, so the button is shown unchecked.
		String imsiSound = Tools
				.getPreferences(getApplicationContext(),
						"soundOffValue");
		if (!"".equals(imsiSound) && !"8".equals(imsiSound)) {
			btnSoundWhileClose.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnSoundWhileClose.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		String imsiSoundOpen = Tools
				.getPreferences(getApplicationContext(),
						"soundOnValue");
		if (!"".equals(imsiSoundOpen) && !"8".equals(imsiSoundOpen)) {
			btnSoundWhileOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnSoundWhileOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeVibrateWhileClose"))) {
			btnVibrateWhileClose.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnVibrateWhileClose.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeHeadsetWhilePlug"))) {
			btnDisableWhilePlugHeadset.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.checked, 0);
		} else {
			btnDisableWhilePlugHeadset.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.unchecked, 0);
		}

		if ("True".equals(Tools.getPreferences(this,
				"exeLowBattery"))) {
			btnDisableWhenLowBattery.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.checked, 0);
		} else {
			btnDisableWhenLowBattery.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.unchecked, 0);
		}

		if ("True".equals(Tools.getPreferences(this,
				"exeCall"))) {
			btnExeCall.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.checked, 0);
		} else {
			btnExeCall.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.unchecked, 0);
		}

		/**
		 * Advanced
		 */
		String timeoutOffValue = Tools.getPreferences(this,
				"timeoutOffValue");
		// An empty timeout is saved as "0", so later reads and the dialog both see index 0.
		if (timeoutOffValue == null || timeoutOffValue.equals("")) {
			timeoutOffValue = "0";
			Tools.savePreferences(CoverMainActivity.this,
					"timeoutOffValue",
					timeoutOffValue);
		}
		// The stored index is used directly to look up the label, so it must stay within 0–5.
		tvTimeoutOffValue.setText(getString(R.string.app_setting_screen_timeout_value_curren)
				+ " - " + TimeoutOffItems[Integer.parseInt(timeoutOffValue)]);

		String timeoutOnValue = Tools.getPreferences(this,
				"timeoutOnValue");
		if (timeoutOnValue == null || timeoutOnValue.equals("")) {
			timeoutOnValue = "0";
			Tools.savePreferences(CoverMainActivity.this,
					"timeoutOnValue", timeoutOnValue);
		}
		tvTimeoutOnValue.setText(getString(R.string.app_setting_screen_timeout_value_curren)
				+ " - " + TimeoutOnItems[Integer.parseInt(timeoutOnValue)]);

		/**
		 * Version
		 */
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		// Shows the version name cached by layoutSetting.
		tvVersion.setText(getResources().getString(
				R.string.app_setting_version_title)
				+ " - " + sMyVersion);

		/**
		 * Set language
		 */
		String positionString = Tools
				.getPreferences(getApplicationContext(),
						"spinnerLanguageKindPosition");
		// A stored position other than 0 is selected; otherwise position 0 is selected.
		if (positionString != null && !"".equals(positionString)
				&& !"0".equals(positionString)) {
			spinnerLanguageKind.setSelection(Integer.parseInt(positionString));
		} else {
			spinnerLanguageKind.setSelection(0);
		}

		/**
		 * On / Off
		 */
		if ("True".equals(Tools.getPreferences(CoverMainActivity.this,
				"exeServiceYn"))) {
			// INVISIBLE hides the panel but keeps its space in the layout, unlike GONE.
			settingLayoutScroolRl.setVisibility(View.VISIBLE);
		} else {
			settingLayoutScroolRl.setVisibility(View.INVISIBLE);
		}

	}// layoutSettingAfterDisplay end

	/**
	 * Builds a 30 ms fade-in and a 60 ms slide down from one own-height above the final place,
	 * combined into one set. It installs the set as the layout animation of the given layout. The
	 * 0.5 delay offsets each child's start by half the animation's duration.
	 */
	private void listViewAnimation(RelativeLayout layout) {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(30);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(60);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		layout.setLayoutAnimation(controller);
	}// listViewAnimation

	private AlertDialog dialogBox;

	private LinearLayout includelayout;

	/**
	 * Only calls the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Builds the managed dialogs on their first showDialog call for each id; later calls show the
	 * same instance. Both time pickers open at the stored hour and minute, or 0:00 if none is
	 * stored, in 12-hour mode and share mTimeSetListener. Each list dialog saves the picked index,
	 * updates its label or button, sends a start command to the service and closes. If building
	 * fails, the exception is printed and null is returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			try {
				String hhour = Tools.getPreferences(getApplicationContext(),
						"pickerTimerStop_int_hour_value");
				if (hhour == null || "".equals(hhour)) {
					hhour = "0";
				}
				String mmin = Tools.getPreferences(getApplicationContext(),
						"pickerTimerStop_int_min_value");
				if (mmin == null || "".equals(mmin)) {
					mmin = "0";
				}

				// The last argument, false, makes the picker show a 12-hour clock; it still
				// reports hourOfDay in the range 0–23.
				return new TimePickerDialog(this, mTimeSetListener, Integer
						.parseInt(hhour), Integer.parseInt(mmin), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TIME_DIALOG_ID_2:
			try {
				String hhour_2 = Tools.getPreferences(getApplicationContext(),
						"pickerTimerStart_int_hour_value");
				if (hhour_2 == null || "".equals(hhour_2)) {
					hhour_2 = "0";
				}
				String mmin_2 = Tools.getPreferences(getApplicationContext(),
						"pickerTimerStart_int_min_value");
				if (mmin_2 == null || "".equals(mmin_2)) {
					mmin_2 = "0";
				}

				return new TimePickerDialog(this, mTimeSetListener, Integer
						.parseInt(hhour_2), Integer.parseInt(mmin_2), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TIMEOUT_OFF_DIALOG_ID:
			try {
				return new AlertDialog.Builder(this).setTitle(
						getString(R.string.app_setting_screenoff_timeout_value))
						.setSingleChoiceItems(TimeoutOffItems, selectedItem,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int position) {

										try {
											// The label is updated here and the chosen index is
											// saved as a string for the service and for later
											// redraws.
											tvTimeoutOffValue
													.setText(getString(R.string.app_setting_screen_timeout_value_curren)
															+ " - "
															+ TimeoutOffItems[position]);
											Tools
													.savePreferences(
															getApplicationContext(),
															"timeoutOffValue",
															"" + position);

											startService(new Intent(
													getApplicationContext(),
													SensorOnService.class));

										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}// onClick end
								}).setNegativeButton(
								getString(R.string.app_setting_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								}).create();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TIMEOUT_ON_DIALOG_ID:
			try {
				return new AlertDialog.Builder(this).setTitle(
						getString(R.string.app_setting_screenon_timeout_value))
						.setSingleChoiceItems(TimeoutOnItems, selectedItem,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int position) {

										try {
											tvTimeoutOnValue
													.setText(getString(R.string.app_setting_screen_timeout_value_curren)
															+ " - "
															+ TimeoutOnItems[position]);

											Tools
													.savePreferences(
															getApplicationContext(),
															"timeoutOnValue",
															"" + position);

											startService(new Intent(
													getApplicationContext(),
													SensorOnService.class));

										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}// onClick end
								}).setNegativeButton(
								getString(R.string.app_setting_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								}).create();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SOUND_OFF_DIALOG_ID:
			try {
				return new AlertDialog.Builder(this).setTitle(
						getString(R.string.app_setting_sub_advanced_sound_close))
						.setSingleChoiceItems(SoundOutOffItems, selectedItem,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int position) {

										try {

											// Position 8 is "Never", so the button is shown
											// unchecked; any other sound shows it checked.
											if (position == 8) {
												btnSoundWhileClose
														.setCompoundDrawablesWithIntrinsicBounds(
																0, 0,
																R.drawable.unchecked,
																0);
											} else {
												btnSoundWhileClose
														.setCompoundDrawablesWithIntrinsicBounds(
																0,
																0,
																R.drawable.checked,
																0);
											}

											Tools
													.savePreferences(
															getApplicationContext(),
															"soundOffValue",
															"" + position);

											startService(new Intent(
													getApplicationContext(),
													SensorOnService.class));

										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}// onClick end
								}).setNegativeButton(
								getString(R.string.app_setting_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								}).create();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SOUND_ON_DIALOG_ID:
			try {
				return new AlertDialog.Builder(this).setTitle(
						getString(R.string.app_setting_sub_advanced_sound_open))
						.setSingleChoiceItems(SoundOutOnItems, selectedItem,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int position) {

										try {
											if (position == 8) {
												btnSoundWhileOpen
														.setCompoundDrawablesWithIntrinsicBounds(
																0, 0,
																R.drawable.unchecked,
																0);
											} else {
												btnSoundWhileOpen
														.setCompoundDrawablesWithIntrinsicBounds(
																0,
																0,
																R.drawable.checked,
																0);
											}

											Tools
													.savePreferences(
															getApplicationContext(),
															"soundOnValue",
															"" + position);

											startService(new Intent(
													getApplicationContext(),
													SensorOnService.class));

										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.dismiss();
									}// onClick end
								}).setNegativeButton(
								getString(R.string.app_setting_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								}).create();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}// switch end
		// Reached only when the id is unknown or a builder threw; returning null means no dialog
		// is shown.
		return null;
	}// onCreatDialog end

	/**
	 * Turns the picked hour and minute into the next time they occur and schedules a daily
	 * repeating alarm for it. timerFlag picks the PendingIntent: 1 gives the sleep broadcast and 2
	 * the awake broadcast; any other value schedules nothing.
	 */
	private void updateDisplayAlarmSetting(int mHour, int mMinute)
			throws Exception {
		// The calendar starts at the current date and time, so only the hour and minute fields
		// change.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, mHour);
		calendar.set(Calendar.MINUTE, mMinute);
		// Seconds and milliseconds are cleared, so the alarm fires on the chosen minute.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long sendTimeMillis;
		// If the chosen time today has already passed, the first alarm is pushed one day ahead.
		// For example, picking 07:00 at 09:30 schedules tomorrow 07:00, because INTERVAL_DAY is 24
		// hours.
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			sendTimeMillis = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
		} else {
			sendTimeMillis = calendar.getTimeInMillis();
		}
		if (timerFlag == 1) {
			alarmSetting(sendTimeMillis, AlarmManager.INTERVAL_DAY, senderSleep);
		} else if (timerFlag == 2) {
			alarmSetting(sendTimeMillis, AlarmManager.INTERVAL_DAY, senderAwake);
		}
	}// updateDisplayAlarmSetting end

	/**
	 * RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast. Setting a
	 * repeating alarm with the same PendingIntent replaces the earlier schedule for it. The screen
	 * is redrawn afterwards.
	 */
	private void alarmSetting(long startTime, long intervalTime,
			PendingIntent pIntent) throws Exception {
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime,
				intervalTime, pIntent);

		layoutSettingAfterDisplay();
	}// alarmSetting


	/**
	 * Medium-rectangle ad shown in the quit screen; it is created in initQuitLayout and destroyed
	 * in onDestroy.
	 */
	private AdView quitAdView;

	/**
	 * Pauses the banner ad while the activity is in the background.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * Resumes the banner ad after the superclass call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Both ad views are destroyed, if they were created, before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroyDrawingCache();
			adView.destroy();
		}
		if (quitAdView != null) {
			quitAdView.destroyDrawingCache();
			quitAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Device-admin receiver named by mAdminName. It overrides onReceive with an empty body, so
	 * none of the base class's admin callbacks run; it serves only as the component for activation
	 * and removal.
	 */
	static public class MyAdmin extends DeviceAdminReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

		void showToast(Context context, String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

	}// MyAdmin end

	/**
	 * Ad by google initlize ad View
	 */
	private void displayAdView() {
		// Creates a smart banner with the ad unit id from StaticVoSetting, adds it to the ad
		// container and requests an ad. When one loads, Tools.randomNumber picks one of five zoom
		// entrance animations, with 5 or any other value falling back to top-to-center. A missing
		// container makes addView throw, and the exception is only printed.
		try {
			layoutAds = (LinearLayout) findViewById(R.id.adLayout);
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(StaticVoSetting.publisherId);
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					int random = Tools.randomNumber();
					if (layoutAds != null) {
						if (random == 1) {
							layoutAds.setAnimation(Tools
									.animatZoomCenterToCenter(getApplicationContext()));
						} else if (random == 2) {
							layoutAds.setAnimation(Tools
									.animatZoomRightToCenter(getApplicationContext()));
						} else if (random == 3) {
							layoutAds.setAnimation(Tools
									.animatZoomLeftToCenter(getApplicationContext()));
						} else if (random == 4) {
							layoutAds.setAnimation(Tools
									.animatZoomBottomToCenter(getApplicationContext()));
						} else {
							layoutAds.setAnimation(Tools
									.animatZoomTopToCenter(getApplicationContext()));
						}
					}
				}
			});
			layoutAds.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}// displayAdView end

	/**
	 * Back event
	 */
	private View quitLayout;

	/**
	 * Back never finishes the activity directly: screens wider than 500 pixels get the quit
	 * dialog, and others get the full-screen quit popup.
	 */
	@Override
	public void onBackPressed() {
		if (SCREEN_WIDTH > 500) {
			popupDetailAppScreen();
		} else {
			popupDetailAppScreen2();
		}
	}// onBackPressed

	/**
	 * Runs in onCreate, so the quit ad is already loading before back is first pressed. The layout
	 * variant follows the same 500-pixel width test as onBackPressed. The medium-rectangle ad is
	 * placed in the layout's adLayoutAlpha container, which both layout variants must provide.
	 */
	private void initQuitLayout() {
		if (SCREEN_WIDTH > 500) {
			quitLayout = layoutInflater.inflate(R.layout.ads_rect_pop_quit_intent,
					(ViewGroup) findViewById(R.id.popup_root));
		} else {
			quitLayout = layoutInflater.inflate(
					R.layout.ads_rect_pop_quit_intent2,
					(ViewGroup) findViewById(R.id.popup_root));
		}
		quitAdView = new AdView(this);
		quitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		quitAdView.setAdUnitId(StaticVoSetting.publisherRecId);
		quitAdView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				int random = Tools.randomNumber();
				if (layoutAds != null) {
					if (random == 1) {
						layoutAds.setAnimation(Tools
								.animatZoomCenterToCenter(getApplicationContext()));
					} else if (random == 2) {
						layoutAds.setAnimation(Tools
								.animatZoomRightToCenter(getApplicationContext()));
					} else if (random == 3) {
						layoutAds.setAnimation(Tools
								.animatZoomLeftToCenter(getApplicationContext()));
					} else if (random == 4) {
						layoutAds.setAnimation(Tools
								.animatZoomBottomToCenter(getApplicationContext()));
					} else {
						layoutAds.setAnimation(Tools
								.animatZoomTopToCenter(getApplicationContext()));
					}
				}
			}
		});
		LinearLayout quitAdLayoutAlpha = (LinearLayout) quitLayout
				.findViewById(R.id.adLayoutAlpha);
		quitAdLayoutAlpha.addView(quitAdView);

		AdRequest adRequest = new AdRequest.Builder().build();
		quitAdView.loadAd(adRequest);
	}// initQuitLayout

	/**
	 * Exit finishes the activity; Cancel has an empty handler and the dialog closes itself after
	 * the click. The result is also kept in dialogBox.
	 */
	private AlertDialog create_exitDialog() {
		dialogBox = new AlertDialog.Builder(this).setMessage(
				getString(R.string.app_setting_quit_question)).setPositiveButton(
				"Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CoverMainActivity.this.finish();
					}
				}).setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		return dialogBox;
	}// create_exitDialog end

	/**
	 * Non-null while the quit popup is showing; each way of closing it sets the field back to
	 * null.
	 */
	private PopupWindow popupWindowEnd;

	/**
	 * The dialog is built once and reused; the quit layout is set as its view before each show.
	 */
	private void popupDetailAppScreen() {
		if (dialogBox == null) {
			dialogBox = create_exitDialog();
		}
		dialogBox.setView(quitLayout);
		dialogBox.show();
	}// popupDetailAppScreen

	/**
	 * Toggles a full-screen popup that holds quitLayout. A second back press while it is open
	 * dismisses it. Its cancel button only closes it, and its quit button closes it and finishes
	 * the activity.
	 */
	private void popupDetailAppScreen2() {
		try {

			if (popupWindowEnd == null) {

				// quitAdView is normally created by initQuitLayout, so this branch builds the
				// narrow layout and its ad only when that did not happen.
				if (quitAdView == null) {
					quitLayout = layoutInflater.inflate(
							R.layout.ads_rect_pop_quit_intent2,
							(ViewGroup) findViewById(R.id.popup_root));
					LinearLayout quitAdLayoutAlpha = (LinearLayout) quitLayout
							.findViewById(R.id.adLayoutAlpha);
					quitAdView = new AdView(this);
					quitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
					quitAdView.setAdUnitId(StaticVoSetting.publisherRecId);
					quitAdView.setAdListener(new AdListener() {
						public void onAdLoaded() {
							super.onAdLoaded();
							int random = Tools.randomNumber();
							if (layoutAds != null) {
								if (random == 1) {
									layoutAds
											.setAnimation(Tools
													.animatZoomCenterToCenter(getApplicationContext()));
								} else if (random == 2) {
									layoutAds
											.setAnimation(Tools
													.animatZoomRightToCenter(getApplicationContext()));
								} else if (random == 3) {
									layoutAds
											.setAnimation(Tools
													.animatZoomLeftToCenter(getApplicationContext()));
								} else if (random == 4) {
									layoutAds
											.setAnimation(Tools
													.animatZoomBottomToCenter(getApplicationContext()));
								} else {
									layoutAds
											.setAnimation(Tools
													.animatZoomTopToCenter(getApplicationContext()));
								}
							}
						}
					});
					quitAdLayoutAlpha.addView(quitAdView);

					AdRequest adRequest = new AdRequest.Builder().build();
					quitAdView.loadAd(adRequest);
				}

				// The popup is sized to the full screen in pixels, as read in onCreate.
				popupWindowEnd = new PopupWindow(quitLayout, SCREEN_WIDTH,
						SCREEN_HEIGHT);

				quitLayout.findViewById(R.id.btnAdCancel).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								popupWindowEnd.dismiss();
								popupWindowEnd = null;
							}
						});

				quitLayout.findViewById(R.id.btnAdQuit).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								popupWindowEnd.dismiss();
								popupWindowEnd = null;
								finish();
							}
						});

				popupWindowEnd.update();
				popupWindowEnd.showAtLocation(quitLayout, Gravity.CENTER,
						SCREEN_WIDTH, SCREEN_HEIGHT);

			} else {
				popupWindowEnd.dismiss();
				popupWindowEnd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// popupDetailAppScreen2

}// CoverMainActivity end
