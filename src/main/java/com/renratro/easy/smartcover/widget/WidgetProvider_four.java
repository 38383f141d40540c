/*
 * Drives a four-button home-screen widget. It mirrors the three-button provider and adds a
 * rotation button that opens the PopupRotation activity. onUpdate builds a RemoteViews from
 * widget_button_four in which each button fires a broadcast carrying one of this class's four
 * action strings, and it shows the start or stop image according to the "exeServiceYn" preference
 * read through Tools. onReceive dispatches on the action: the service action toggles
 * SensorOnService and the preference, the power action locks the screen, the rotation action opens
 * PopupRotation, and the home action opens this app's launch activity. The service and power
 * actions require the CoverMainActivity.MyAdmin device admin to be active. The policy manager and
 * admin component are cached in fields, and every exception is caught, logged, and followed by the
 * superclass call.
 */
package com.renratro.easy.smartcover.widget;

import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renratro.easy.smartcover.CoverMainActivity;
import com.renratro.easy.smartcover.PopupRotation;
import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.service.SensorOnService;
import com.renratro.easy.smartcover.util.Tools;

public class WidgetProvider_four extends AppWidgetProvider {
    
    /**
     * These four action strings are separate from the ones used by the three-button provider, so
     * each provider's onReceive reacts only to its own buttons; the click intents and the
     * comparisons in onReceive must use the same values.
     */
    private String ACTION_SERVICE  = "com.record.widget.easy.four.SERVICE";
    private String ACTION_POWER    = "com.record.widget.easy.four.POWER";
    private String ACTION_HOME     = "com.record.widget.easy.four.HOME";
    private String ACTION_ROTATION = "com.record.widget.easy.four.ROTATION";
    
    /**
     * Written only by convertAppDetail, which keeps the last launch intent it started.
     */
    private Intent intentSetting;
    
    /**
     * setDevicePolicyManager fills both fields on first use, and the same instance reuses them
     * afterwards.
     */
    private DevicePolicyManager mDPM;
    private ComponentName mAdminName;    
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        try {
        
            // The layout is rebuilt in full on every update because updateAppWidget replaces the
            // widget's views; any button whose click intent is not set here would stop responding.
            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_button_four);           
            
            setDevicePolicyManager(context);                       
            
            Intent recordIntent = new Intent(ACTION_SERVICE);
            // Request code 0 is shared by all four PendingIntents, and their differing actions
            // keep them distinct; FLAG_UPDATE_CURRENT refreshes extras on a matching existing one.
            PendingIntent recordPendingIntent = PendingIntent.getBroadcast(context, 0, recordIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.image_servce_start, recordPendingIntent);
            // A single PendingIntent serves both the start and the stop image, so either image
            // runs the same toggle.
            rViews.setOnClickPendingIntent(R.id.image_servce_stop, recordPendingIntent);
            
            Intent recordIntentPower = new Intent(ACTION_POWER);
            PendingIntent pendingPower = PendingIntent.getBroadcast(context, 0, recordIntentPower, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.image_power, pendingPower);
            
            Intent recordIntentHome = new Intent(ACTION_HOME);
            PendingIntent pendingHome = PendingIntent.getBroadcast(context, 0, recordIntentHome, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.image_home, pendingHome);        
            
            // This fourth button is the only one the three-button provider lacks; it sends the
            // rotation action handled in onReceive.
            Intent recordIntentRotation = new Intent(ACTION_ROTATION);
            PendingIntent pendingRotation = PendingIntent.getBroadcast(context, 0, recordIntentRotation, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.image_rotate, pendingRotation);
            
            // Only the exact value "True" shows the start image; null or anything else shows the
            // stop image.
            if("True".equals(Tools.getPreferences(context, "exeServiceYn"))){                
                rViews.setViewVisibility(R.id.image_servce_start, View.VISIBLE);                 
                rViews.setViewVisibility(R.id.image_servce_stop, View.INVISIBLE);
            } else {
                rViews.setViewVisibility(R.id.image_servce_start, View.INVISIBLE);                 
                rViews.setViewVisibility(R.id.image_servce_stop, View.VISIBLE);                 
            }
            
            // Each widget id gets the same views, and an empty array results in no update.
            final int N = appWidgetIds.length;
            for (int i = 0; i < N; i++) {
                int widgetID = appWidgetIds[i];
                appWidgetManager.updateAppWidget(widgetID, rViews);
            }                       
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Runs even if the try block threw, because the catch above only logs the exception.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
    
    /**
     * Assigns a field only while it is null, so the values come from the first context seen.
     */
    private void setDevicePolicyManager(Context context) throws Exception{
        
        if(mDPM == null) mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if(mAdminName == null) mAdminName = new ComponentName(context, CoverMainActivity.MyAdmin.class);
    }
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            
            if(intent != null && intent.getAction().equals(ACTION_SERVICE)){
                
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // This branch builds a complete layout again, including the rotation click,
                // because the update at its end replaces the views of every instance of this
                // provider.
                RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_button_four);           
                
                setDevicePolicyManager(context);
                
                // With no active admin, the toggle is refused with a toast and nothing else
                // changes.
                if(mDPM.isAdminActive(mAdminName)){
                
                    Intent recordIntent = new Intent(ACTION_SERVICE);
                    PendingIntent recordPendingIntent = PendingIntent.getBroadcast(context, 0, recordIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    rViews.setOnClickPendingIntent(R.id.image_servce_start, recordPendingIntent);
                    rViews.setOnClickPendingIntent(R.id.image_servce_stop, recordPendingIntent);
                    
                    Intent recordIntentPower = new Intent(ACTION_POWER);
                    PendingIntent pendingPower = PendingIntent.getBroadcast(context, 0, recordIntentPower, PendingIntent.FLAG_UPDATE_CURRENT);
                    rViews.setOnClickPendingIntent(R.id.image_power, pendingPower);
                    
                    Intent recordIntentHome = new Intent(ACTION_HOME);
                    PendingIntent pendingHome = PendingIntent.getBroadcast(context, 0, recordIntentHome, PendingIntent.FLAG_UPDATE_CURRENT);
                    rViews.setOnClickPendingIntent(R.id.image_home, pendingHome);
                    
                    Intent recordIntentRotation = new Intent(ACTION_ROTATION);
                    PendingIntent pendingRotation = PendingIntent.getBroadcast(context, 0, recordIntentRotation, PendingIntent.FLAG_UPDATE_CURRENT);
                    rViews.setOnClickPendingIntent(R.id.image_rotate, pendingRotation);
                    
                    // An explicit intent that names SensorOnService in this package, so the same
                    // intent can both start and stop it.
                    ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());                
                    Intent intentService = new Intent();
                    intentService.setComponent(cn);
    
                    // If the preference is "True", the service is stopped and "False" is saved;
                    // otherwise, for example when no value is stored yet, the service is started
                    // and "True" is saved, and the visible image follows in each case.
                    if("True".equals(Tools.getPreferences(context, "exeServiceYn"))){                                                   
                        context.stopService(intentService);
                        Tools.savePreferences(context, "exeServiceYn", "False");
                        
                        rViews.setViewVisibility(R.id.image_servce_start, View.INVISIBLE);                 
                        rViews.setViewVisibility(R.id.image_servce_stop, View.VISIBLE);
                        
                        Toast.makeText(context, context.getApplicationContext().getString(R.string.app_toast_smart_cover_stop), Toast.LENGTH_SHORT).show();
                                                
                    } else {                                                
                        context.startService(intentService);
                        Tools.savePreferences(context, "exeServiceYn", "True");
                                            
                        rViews.setViewVisibility(R.id.image_servce_start, View.VISIBLE);                 
                        rViews.setViewVisibility(R.id.image_servce_stop, View.INVISIBLE);
                        
                        Toast.makeText(context, context.getApplicationContext().getString(R.string.app_toast_smart_cover_start), Toast.LENGTH_SHORT).show();
                    }
                    
                    // Updating by the provider class applies these views to all placed copies of
                    // this widget at once.
                    ComponentName watchWidget = new ComponentName(context, WidgetProvider_four.class);
                    appWidgetManager.updateAppWidget(watchWidget, rViews);
                    
                } else {
                    // Shown when device admin is not active.
                    Toast.makeText(context, context.getApplicationContext().getString(R.string.widget_regist_message), Toast.LENGTH_SHORT).show();
                }
                
            } else if(intent != null && intent.getAction().equals(ACTION_POWER) ){

                setDevicePolicyManager(context);
                
                if(mDPM.isAdminActive(mAdminName)) {
                    // Locks, sleeps 300 ms on the receiver thread, calls Tools.setLockScreenOn,
                    // then locks again. The order and delay are part of the behaviour.
                    mDPM.lockNow();
                    Thread.sleep(300);
                    Tools.setLockScreenOn(context);
                    mDPM.lockNow();
                } else {
                    // Shown when device admin is not active.
                    Toast.makeText(context, context.getApplicationContext().getString(R.string.widget_regist_message), Toast.LENGTH_SHORT).show();
                }
                
                
            } else if(intent.getAction().equals(ACTION_ROTATION)){
                
                // This inner catch logs a failure to open the popup, so control still reaches the
                // superclass call.
                try {
                    
                    // PopupRotation is started from the receiver's context, which requires
                    // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP with SINGLE_TOP reuses an open instance
                    // instead of stacking another.
                    Intent intentRotationSetting = new Intent(context, PopupRotation.class);
                    intentRotationSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                                                       | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentRotationSetting);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else if(intent != null && intent.getAction().equals(ACTION_HOME)){
                
                // Opens this app's own launcher activity.
                convertAppDetail(context, context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The base class handles the standard widget broadcasts, including the update that calls
        // onUpdate; the custom actions above have no effect there.
        super.onReceive(context, intent);
    }
    
    
    /**
     * If getLaunchIntentForPackage finds no launcher activity it returns null, addFlags then
     * throws, and the declared exception is logged by onReceive's catch. The flags start the
     * activity in a task from a non-activity context and bring an existing instance to the front.
     */
    private void convertAppDetail(Context context, String pkgName) throws Exception {
        
        intentSetting = context.getPackageManager().getLaunchIntentForPackage(pkgName);        
        intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentSetting);
        
    }    

}
