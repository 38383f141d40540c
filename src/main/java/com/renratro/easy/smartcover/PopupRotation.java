/*
 * Shows a popup of six orientation buttons that lets the user pick a forced screen mode, store it
 * under the ROTATION preference and start OrientLockerService. onCreate picks a portrait or
 * landscape layout, then popupDetailAppScreen looks up the buttons and wires their listeners. Each
 * mode tap goes through startRotation, which saves the mode, sets SERVICE to True, starts the
 * service and calls rotationCheck to redraw the checked mark. The button fields are shared by
 * these methods and must be bound before btnColorReset or rotationCheck runs, so each
 * setContentView is followed by popupDetailAppScreen.
 */
package com.renratro.easy.smartcover;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renratro.easy.smartcover.service.OrientLockerService;
import com.renratro.easy.smartcover.util.Tools;

public class PopupRotation extends Activity {
    /**
     * Built once in onCreate and used both to start and to stop the service; it stays null if
     * onCreate throws before it is built.
     */
    private Intent intentService;
    /**
     * Each button stands for one saved mode: seven FORCE_PORTRAIT, eight FORCE_LANDSCAPE, nine
     * FORCE_REV_PORTRAIT, ten FORCE_REV_LANDSCAPE, elev FORCE_AUTO_ROTATION and fourty
     * FORCE_AUTO_LAND_ROTATION.
     */
    private Button seven_btn_service, eight_btn_service, nine_btn_service, ten_btn_service, elev_btn_service, fourty_btn_service;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	try {
        	// Runs before either layout is inflated, so whatever Tools.setLanguage changes is
        	// already in place when the views are built.
        	Tools.setLanguage(getApplicationContext(), getBaseContext());
        	// Every orientation other than portrait, including undefined, gets the landscape layout.
        	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        		setContentView(R.layout.popup_rotation_select);
        	}else {
        		setContentView(R.layout.popup_rotation_select_landscape);
        	}
        	intentService = new Intent(this, OrientLockerService.class);
        	// Must follow setContentView, because it looks the buttons up in the layout that was
        	// just set.
        	popupDetailAppScreen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called when the system hands the change to the running activity instead of recreating
        // it, so the layout is swapped here by hand.
        super.onConfigurationChanged(newConfig);
        
        // An orientation that is neither portrait nor landscape keeps the current layout here,
        // whereas onCreate would pick the landscape one.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.popup_rotation_select);
        } else 
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.popup_rotation_select_landscape);
        }
        // Rewires the listeners, then redraws the checked mark of the saved mode, as onResume does.
        popupDetailAppScreen();
        try {
            rotationCheck(Tools.getPreferences(getApplicationContext(), "ROTATION"));
        } catch (Exception e) {
            e.printStackTrace();
        }
   }
	
	/**
	 * Throws whatever the preference calls throw; if saving fails, the service is not started and
	 * the marks are not redrawn, and the caller only prints the error.
	 */
	private void startRotation(String rotVal)  throws Exception{
		//Save the selected orientation and start the locker service
		Tools.savePreferences(getApplicationContext(), "ROTATION", rotVal);
		Tools.savePreferences(getApplicationContext(), "SERVICE", "True");
		
		startService(intentService);
		// Redraws the marks at once, since a tap does not pass through onResume.
		rotationCheck(rotVal);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		try {
			rotationCheck(Tools.getPreferences(getApplicationContext(), "ROTATION"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the views of the current layout and attaches a listener to each; a failed lookup
	 * throws inside the try, so listeners after that point are not set.
	 */
	private void popupDetailAppScreen(){
		try {
			seven_btn_service	= (Button) findViewById(R.id.seven_btn_service);
			eight_btn_service	= (Button) findViewById(R.id.eight_btn_service);
			nine_btn_service	= (Button) findViewById(R.id.nine_btn_service);
			ten_btn_service		= (Button) findViewById(R.id.ten_btn_service);
			elev_btn_service	= (Button) findViewById(R.id.elev_btn_service);
			fourty_btn_service	= (Button) findViewById(R.id.fourty_btn_service);
			
			Button pop_btnClosing		= (Button) findViewById(R.id.btnClosing);
			Button pop_btnRunningStop	= (Button) findViewById(R.id.btnRunningStop);
			
			// Each mode button toggles: if ROTATION already equals its own mode it stores CLEAR,
			// otherwise its own mode. For example, FORCE_PORTRAIT stored plus a tap here gives
			// CLEAR, while any other value, null included, gives FORCE_PORTRAIT. CLEAR still goes
			// through startRotation, so the service is started and SERVICE set to True even when
			// no button ends up checked.
			seven_btn_service.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!"FORCE_PORTRAIT".equals(Tools.getPreferences(getApplicationContext(), "ROTATION"))){
							startRotation("FORCE_PORTRAIT");
						}else {
							startRotation("CLEAR");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			eight_btn_service.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!"FORCE_LANDSCAPE".equals(Tools.getPreferences(getApplicationContext(), "ROTATION"))){
							startRotation("FORCE_LANDSCAPE");
						}else {
							startRotation("CLEAR");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			nine_btn_service.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!"FORCE_REV_PORTRAIT".equals(Tools.getPreferences(getApplicationContext(), "ROTATION"))){
							startRotation("FORCE_REV_PORTRAIT");
						}else {
							startRotation("CLEAR");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ten_btn_service.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!"FORCE_REV_LANDSCAPE".equals(Tools.getPreferences(getApplicationContext(), "ROTATION"))){
							startRotation("FORCE_REV_LANDSCAPE");
						}else {
							startRotation("CLEAR");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			elev_btn_service.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!"FORCE_AUTO_ROTATION".equals(Tools.getPreferences(getApplicationContext(), "ROTATION"))){
							startRotation("FORCE_AUTO_ROTATION");
						}else {
							startRotation("CLEAR");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			fourty_btn_service.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!"FORCE_AUTO_LAND_ROTATION".equals(Tools.getPreferences(getApplicationContext(), "ROTATION"))){
							startRotation("FORCE_AUTO_LAND_ROTATION");
						}else {
							startRotation("CLEAR");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//Service disable
			pop_btnRunningStop.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Stops the service and records SERVICE as False but leaves ROTATION
						// untouched, so the next open still shows the last mode checked.
						stopService(intentService);
						Tools.savePreferences(getApplicationContext(), "SERVICE", "False");
						finish();
						// The animation override comes right after finish so it applies to this
						// exit; the close button and back use the same pair.
						overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			pop_btnClosing.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives every mode button its disabled icon on the left and the unchecked mark on the right.
	 */
	private void btnColorReset(){
		seven_btn_service	.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noti_mo_gen_po_force_60_disable		, 0, R.drawable.unchecked, 0);
		eight_btn_service	.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noti_mo_gen_la_force_60_disable		, 0, R.drawable.unchecked, 0);
		nine_btn_service	.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noti_po_re_force_60_disable			, 0, R.drawable.unchecked, 0);
		ten_btn_service		.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noti_la_re_force_60_disable			, 0, R.drawable.unchecked, 0);
		elev_btn_service	.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noti_auto_rot_force_60_disable		, 0, R.drawable.unchecked, 0);
		fourty_btn_service	.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noti_auto_la_force_60_disable		, 0, R.drawable.unchecked, 0);
	}
	
	/**
	 * Resets all six buttons first, then marks only the one whose mode equals rotationVal. CLEAR,
	 * null or any other unknown value leaves every button unchecked.
	 */
	private void rotationCheck(String rotationVal){
		btnColorReset();
		try {
			if("FORCE_PORTRAIT".equals(rotationVal)){
				seven_btn_service .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mo_gen_po_force_60 		, 0, R.drawable.checked, 0);
			}else 
			if("FORCE_LANDSCAPE".equals(rotationVal)){
				eight_btn_service .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mo_gen_la_force_60 		, 0, R.drawable.checked, 0);
			}else 
			if("FORCE_REV_PORTRAIT".equals(rotationVal)){
				nine_btn_service  .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mo_gen_po_re_force_60 	, 0, R.drawable.checked, 0);
			}else 
			if("FORCE_REV_LANDSCAPE".equals(rotationVal)){
				ten_btn_service	  .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mo_gen_la_re_force_60 	, 0, R.drawable.checked, 0);
			}else 
			if("FORCE_AUTO_ROTATION".equals(rotationVal)){
				elev_btn_service  .setCompoundDrawablesWithIntrinsicBounds(R.drawable.mo_auto_rot_force_60 		, 0, R.drawable.checked, 0);				
			}else
			if("FORCE_AUTO_LAND_ROTATION".equals(rotationVal)){
				fourty_btn_service.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mo_auto_la_rot_force_60 		, 0, R.drawable.checked, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
