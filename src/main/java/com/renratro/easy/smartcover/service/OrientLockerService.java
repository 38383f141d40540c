/*
 * Forces a screen orientation by attaching an empty View to the WindowManager with one of seven
 * orientation-specific LayoutParams, chosen by the saved "ROTATION" mode. onCreate registers
 * BroadCastRcvrCover for SCREEN_ON and USER_PRESENT, and that receiver starts this service again
 * with a command. onStartCommand then either removes the overlay and resets rotation while
 * isLockScreen holds, or rereads the mode and calls rotationStart. Every apply branch removes the
 * current overlay before adding a new one through the shared view field. onDestroy unregisters the
 * receiver, removes the overlay, resets the system rotation settings and clears the saved mode.
 */
package com.renratro.easy.smartcover.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.renratro.easy.smartcover.receiver.BroadCastRcvrCover;
import com.renratro.easy.smartcover.rotationlayout.ForceAutoLandRotationLockLayoutParams;
import com.renratro.easy.smartcover.rotationlayout.ForceAutoPortRotationLockLayoutParams;
import com.renratro.easy.smartcover.rotationlayout.ForceAutoRotationLockLayoutParams;
import com.renratro.easy.smartcover.rotationlayout.ForceRevLandscapeLockLayoutParams;
import com.renratro.easy.smartcover.rotationlayout.ForceRevPortraitLockLayoutParams;
import com.renratro.easy.smartcover.rotationlayout.LandscapeLockLayoutParams;
import com.renratro.easy.smartcover.rotationlayout.PortraitLockLayoutParams;
import com.renratro.easy.smartcover.util.Tools;

public class OrientLockerService extends Service{
		
	/**
	 * Holds the mode string last read from the "ROTATION" preference in onStartCommand. Being
	 * static and public, it outlives the service instance.
	 */
	public static 	String 										staticRotationVal;

	private WindowManager 										wm;                                
    /**
     * The single overlay; null means nothing is attached. It is created by createViewWmInstance
     * and set back to null only after a successful removal.
     */
    private View 												view;  
    /**
     * Built once in onCreate, one object per mode, and reused on every addView.
     */
    private PortraitLockLayoutParams 							portraitLockLayoutParams;
    private LandscapeLockLayoutParams 							landscapeLockLayoutParams;
    private ForceRevPortraitLockLayoutParams 					forceRevPortraitLockLayoutParams;
    private ForceRevLandscapeLockLayoutParams 					forceRevLandscapeLockLayoutParams;
    private ForceAutoRotationLockLayoutParams 					forceAutoRotationLockLayoutParams;
    private ForceAutoPortRotationLockLayoutParams 				forceAutoPortRotationLockLayoutParams;
    private ForceAutoLandRotationLockLayoutParams 				forceAutoLandRotationLockLayoutParams;
    private Context												mContext;
    private Vibrator											vib;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; its screen-on and unlock handling
     * loops back into onStartCommand.
     */
    private BroadCastRcvrCover 									receiver;                     
      
    /**
     * OrientLockerService 클래스에서 참조할 것들은 초기화 해 준다.
     */
	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
	        mContext = getApplicationContext();
	        IntentFilter filter = new IntentFilter();            
	       
	        // SCREEN_ON is delivered only to receivers registered at runtime, which is why these
	        // actions are registered here in code.
	        filter.addAction("android.intent.action.SCREEN_ON");
	        filter.addAction("android.intent.action.USER_PRESENT");
	        receiver = new BroadCastRcvrCover();
	        registerReceiver(receiver, filter);
	        
	        // If an earlier step in this try throws, wm and the layout params stay null. Later
	        // rotationStart calls then fail inside their own catch.
	        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
	        portraitLockLayoutParams 				= new PortraitLockLayoutParams();
	        landscapeLockLayoutParams 				= new LandscapeLockLayoutParams();
	        forceRevPortraitLockLayoutParams 		= new ForceRevPortraitLockLayoutParams();
	        forceRevLandscapeLockLayoutParams 		= new ForceRevLandscapeLockLayoutParams();
	        forceAutoRotationLockLayoutParams 		= new ForceAutoRotationLockLayoutParams();
	        forceAutoPortRotationLockLayoutParams 	= new ForceAutoPortRotationLockLayoutParams();
	        forceAutoLandRotationLockLayoutParams 	= new ForceAutoLandRotationLockLayoutParams();
	        vib =  (Vibrator) getSystemService(VIBRATOR_SERVICE);        

		} catch(Exception ex){ ex.printStackTrace(); }
		
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Started-only service; binding is not supported.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String command = "";
		try{
			
			// A null Intent, or one without the extra, leaves command empty or null, which falls
			// to the final branch and reapplies the saved mode.
			if(intent!=null){
				command = intent.getStringExtra("command");
			}
			
			
			// When the screen turns on while isLockScreen holds, the overlay is removed and
			// rotation is reset; the saved mode is reapplied when USER_PRESENT arrives.
			if("ACTION_SCREEN_ON".equals(command)){
				// Outside the lock screen, a screen-on command does nothing, and the current
				// overlay stays attached.
				if(Tools.isLockScreen(getApplicationContext())){
					initGeneralInstance();
				}
			}else if("ACTION_USER_PRESENT".equals(command)){
				staticRotationVal = Tools.getPreferences(getApplicationContext(), "ROTATION");
				rotationStart(staticRotationVal, "ONLINE");
			}else{
				staticRotationVal = Tools.getPreferences(getApplicationContext(), "ROTATION");
				rotationStart(staticRotationVal, "ONLINE");
			}
		}catch(Exception ex){ ex.printStackTrace(); }
		
		return super.onStartCommand(intent, flags, startId);
	}
	
    
	/**
	 * For each known mode: vibrates for 300 ms when "rotation_jinYn" is "True", removes the old
	 * overlay, makes sure a View exists and adds it with that mode's params. Any other value,
	 * including empty or null, takes the final branch.
	 */
	public void rotationStart(String rotationVal, String SCREEN){
    	try{
    		
	    	if ("FORCE_PORTRAIT".equals(rotationVal)) {
	    		
	    		if("True".equals((Tools.getPreferences(mContext, "rotation_jinYn")))){
					vib.vibrate(300);
				}
	    		
				// Only the two portrait modes write user_rotation (0 here, 180 for reverse), and
				// only on API level HONEYCOMB or higher; the landscape and auto modes leave it
				// unchanged.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)Settings.System.putInt(getContentResolver(), "user_rotation", Surface.ROTATION_0);
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, portraitLockLayoutParams);  
				wm.updateViewLayout(view, portraitLockLayoutParams);  
			} else if ("FORCE_LANDSCAPE".equals(rotationVal)) {
				
				if("True".equals((Tools.getPreferences(mContext, "rotation_jinYn")))){
					vib.vibrate(300);
				}
				
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, landscapeLockLayoutParams);  
				wm.updateViewLayout(view, landscapeLockLayoutParams); 
			} else if ("FORCE_REV_PORTRAIT".equals(rotationVal)) {
				
				if("True".equals((Tools.getPreferences(mContext, "rotation_jinYn")))){
					vib.vibrate(300);
				}
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)Settings.System.putInt(getContentResolver(), "user_rotation", Surface.ROTATION_180);
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceRevPortraitLockLayoutParams);  
				wm.updateViewLayout(view, forceRevPortraitLockLayoutParams);           
			} else if ("FORCE_REV_LANDSCAPE".equals(rotationVal)) {
				
				if("True".equals((Tools.getPreferences(mContext, "rotation_jinYn")))){
					vib.vibrate(300);
				}
				
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceRevLandscapeLockLayoutParams);  
				wm.updateViewLayout(view, forceRevLandscapeLockLayoutParams);           
			} else if ("FORCE_AUTO_ROTATION".equals(rotationVal)) {
				
				if("True".equals((Tools.getPreferences(mContext, "rotation_jinYn")))){
					vib.vibrate(300);
				}
				
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceAutoRotationLockLayoutParams);  
				wm.updateViewLayout(view, forceAutoRotationLockLayoutParams);            
			} else if ("FORCE_AUTO_PORT_ROTATION".equals(rotationVal)) {
				
				if("True".equals((Tools.getPreferences(mContext, "rotation_jinYn")))){
					vib.vibrate(300);
				}
				
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceAutoPortRotationLockLayoutParams);  
				wm.updateViewLayout(view, forceAutoPortRotationLockLayoutParams);            
			} else if ("FORCE_AUTO_LAND_ROTATION".equals(rotationVal)) {
				
				if("True".equals((Tools.getPreferences(mContext, "rotation_jinYn")))){
					vib.vibrate(300);
				}
				
				nullViewWmInstance();
				createViewWmInstance();
				wm.addView(view, forceAutoLandRotationLockLayoutParams);  
				wm.updateViewLayout(view, forceAutoLandRotationLockLayoutParams);            
			}else{
				
				// Example: after onDestroy has stored ROTATION as "", a later start lands here.
				// Rotation is then fixed at 0 with auto-rotate off, and no overlay is attached.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)Settings.System.putInt(getContentResolver(), "user_rotation", Surface.ROTATION_0);
				Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 0);
				nullViewWmInstance();

			}
    	}catch(Exception ex){ ex.printStackTrace();}
    }
    

    
    /**
     * 초기화 
     */
    private void initGeneralInstance(){
    	try{
    		// The overlay is removed first, so the settings written next are not overridden by an
    		// orientation the window still requests.
    		nullViewWmInstance();
    		Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 0);
    		Settings.System.putInt(getContentResolver(), "user_rotation", Surface.ROTATION_0);
    	}catch(Exception ex){ ex.printStackTrace(); }
    }
    
    
    /**
     * View 생성 
     */
    private void createViewWmInstance(){
    	try{
    		// Callers always remove first, so a new View is normally made. If removal threw, the
    		// old View is kept and reused.
    		if(view==null){
    			view = new View(getApplicationContext());
    		}
    	}catch(Exception ex){ ex.printStackTrace(); }
    }
    
    
    /**
     * View 삭제 
     */
    private void nullViewWmInstance(){
    	try{
    		// view is cleared only after removeView returns. A throw leaves the reference in place
    		// and is caught here.
    		if(view!=null){
    			wm.removeView(view);
    			view = null;
    		}
    	}catch(Exception ex){ ex.printStackTrace(); }
    }
    
    
    /**
     * OrientLockerService 가 종료되었을때 ...
     */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try{
			
			// Unregistering first stops further screen commands. initGeneralInstance still needs
			// wm, so it must run before wm is nulled. The empty ROTATION stored last is what the
			// receiver's SCREEN_ON check treats as no saved mode.
			unregisterReceiver(receiver);
			initGeneralInstance();
			wm = null;
			Tools.savePreferences(getApplicationContext(), "ROTATION", "");
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
