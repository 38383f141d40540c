/*
 * Drives a three-button home-screen widget. onUpdate builds one RemoteViews in which each button
 * fires a broadcast carrying one of this class's action strings, and it picks which start/stop
 * image shows from the shared "exeServiceYn" preference read through Tools. onReceive branches on
 * those actions: the service action toggles SensorOnService and flips the preference, the power
 * action locks the screen through DevicePolicyManager, and the home action opens this app's launch
 * activity. The service and power actions do their work only when the device admin component
 * CoverMainActivity.MyAdmin is active; otherwise they show a toast. Both callbacks catch every
 * exception, log it, and still call the superclass.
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
import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.service.SensorOnService;
import com.renratro.easy.smartcover.util.Tools;

public class WidgetPowerProvider extends AppWidgetProvider {
    
    /**
     * onReceive compares each incoming action with these strings to choose a branch, so the
     * strings placed in the click intents and the ones compared there must stay identical.
     */
    private String ACTION_SERVICE = "com.record.widget.easy.cover.SERVICE";
    private String ACTION_POWER   = "com.record.widget.easy.cover.POWER";
    private String ACTION_HOME    = "com.record.widget.easy.cover.HOME";
    
    /**
     * Written only by convertAppDetail, which stores the last launch intent it started.
     */
    private Intent intentSetting;
    
    /**
     * The policy manager and admin component are filled lazily by setDevicePolicyManager and then
     * reused by every later call on the same instance.
     */
    private DevicePolicyManager mDPM;
    private ComponentName mAdminName;    
    
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        try {
        
            // A full layout is built on each update because updateAppWidget replaces the widget's
            // views, so every click handler and visibility has to be set again each time.
            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_button);           
            
            setDevicePolicyManager(context);                       
            
            Intent recordIntent = new Intent(ACTION_SERVICE);
            // All three PendingIntents use request code 0, but they stay distinct because their
            // intents have different actions; FLAG_UPDATE_CURRENT makes a matching existing
            // PendingIntent take the new intent's extras.
            PendingIntent recordPendingIntent = PendingIntent.getBroadcast(context, 0, recordIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.image_servce_start, recordPendingIntent);
            // The start and stop images share one PendingIntent, so a tap on whichever is visible
            // triggers the same toggle.
            rViews.setOnClickPendingIntent(R.id.image_servce_stop, recordPendingIntent);
            
            Intent recordIntentPower = new Intent(ACTION_POWER);
            PendingIntent pendingPower = PendingIntent.getBroadcast(context, 0, recordIntentPower, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.image_power, pendingPower);
            
            Intent recordIntentHome = new Intent(ACTION_HOME);
            PendingIntent pendingHome = PendingIntent.getBroadcast(context, 0, recordIntentHome, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.image_home, pendingHome);        
            
            // Only the exact string "True" selects the first branch; a missing (null) or any other
            // stored value shows the stop image instead.
            if("True".equals(Tools.getPreferences(context, "exeServiceYn"))){                
                rViews.setViewVisibility(R.id.image_servce_start, View.VISIBLE);                 
                rViews.setViewVisibility(R.id.image_servce_stop, View.INVISIBLE);
            } else {
                rViews.setViewVisibility(R.id.image_servce_start, View.INVISIBLE);                 
                rViews.setViewVisibility(R.id.image_servce_stop, View.VISIBLE);
            }
            
            
            // The same RemoteViews is applied to each widget id, and an empty array updates
            // nothing.
            final int N = appWidgetIds.length;
            for (int i = 0; i < N; i++) {
                int widgetID = appWidgetIds[i];
                appWidgetManager.updateAppWidget(widgetID, rViews);
            }                       
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Reached even after a caught exception, so the base class always runs.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
    
    /**
     * Each field is assigned only while it is null, so the service and component come from the
     * first context passed in.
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
                // This path rebuilds the complete layout with every click intent, since the update
                // further down replaces the views of all of this provider's widgets at once.
                RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_button);           
                
                setDevicePolicyManager(context);
                
                // Without an active device admin, only a toast is shown; the service, the
                // preference and the widget images are left unchanged.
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
                    
                    // An explicit component intent that names SensorOnService in this package,
                    // used for both starting and stopping it.
                    ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());                
                    Intent intentService = new Intent();
                    intentService.setComponent(cn);
    
                    // Toggle: if the preference is "True", the service is stopped, "False" is
                    // saved and the stop image shows; any other value, null included, starts the
                    // service, saves "True" and shows the start image.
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
                    
                    // Addressing the provider class rather than single ids pushes these views to
                    // every placed instance of this widget.
                    ComponentName watchWidget = new ComponentName(context, WidgetPowerProvider.class);
                    appWidgetManager.updateAppWidget(watchWidget, rViews);
                    
                } else {
                    Toast.makeText(context, context.getApplicationContext().getString(R.string.widget_regist_message), Toast.LENGTH_SHORT).show();
                }
                
            } else if(intent != null && intent.getAction().equals(ACTION_POWER) ){

                setDevicePolicyManager(context);
                
                if(mDPM.isAdminActive(mAdminName)) {
                    // Locks, waits 300 ms on the broadcast thread, calls Tools.setLockScreenOn,
                    // then locks again. Changing this order or the delay changes what the user
                    // sees.
                    mDPM.lockNow();
                    Thread.sleep(300);
                    Tools.setLockScreenOn(context);
                    mDPM.lockNow();
                } else {
                    Toast.makeText(context, context.getApplicationContext().getString(R.string.widget_regist_message), Toast.LENGTH_SHORT).show();
                }
                
                
            } else if(intent != null && intent.getAction().equals(ACTION_HOME)){
                
                // Reopens this app's own launcher activity.
                convertAppDetail(context, context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The base onReceive dispatches the standard widget broadcasts, such as the update
        // broadcast that leads to onUpdate, so removing this call would stop onUpdate from
        // running.
        super.onReceive(context, intent);
    }
    
    
    /**
     * getLaunchIntentForPackage returns null when the package has no launcher activity, and then
     * addFlags throws; the exception is declared and ends up in onReceive's catch.
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context, and
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front instead of stacking a new
     * one.
     */
    private void convertAppDetail(Context context, String pkgName) throws Exception {
        
        intentSetting = context.getPackageManager().getLaunchIntentForPackage(pkgName);        
        intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentSetting);
        
    }    

}
