/*
 * Stops SensorOnService when an alarm broadcast arrives, provided the device admin is active and
 * both exeServiceYn and pickerTimerStop_yn read "True". It then writes exeServiceYn back to
 * "False", so AlarmReceiverAwake may start the service again.
 */
package com.renratro.easy.smartcover.util;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renratro.easy.smartcover.CoverMainActivity;
import com.renratro.easy.smartcover.service.SensorOnService;

//알람 리시버 클래스를 만든다.
public class AlarmReceiverSleep extends BroadcastReceiver
{
	private DevicePolicyManager mDPM;
	private ComponentName     mAdminName;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			mDPM       = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE); // 단말의장치정책을관리한다.
	        mAdminName = new ComponentName( context, CoverMainActivity.MyAdmin.class); //단말매니저

	        //단말매니저가 활성화 되어있는지 확인한다..
	   	    if ( mDPM.isAdminActive(mAdminName) )
	   	    {
	   	    	// An unset flag reads as an empty string and passes neither receiver's test, so a
	   	    	// stop happens only after a start has marked the flag "True".
	   	    	if("True".equals(Tools.getPreferences(context, "exeServiceYn")))
	   	    	{
	   	    		if("True".equals(Tools.getPreferences(context, "pickerTimerStop_yn")))
		   		    {
	   	    			ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
	   	    			Intent intentService = new Intent();
	   	    			intentService.setComponent(cn);
	   	    			context.stopService(intentService);

	   	    			Tools.savePreferences(context, "exeServiceYn", "False");
		   		    }

	   	    	}
	   	    }


		}
		catch(Exception e){
			// Any failure, including one thrown by the preference helpers, is only printed, and
			// the flag is left as it was.
			e.printStackTrace();
		}
	} // onReceive end
}
