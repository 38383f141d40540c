/*
 * Starts SensorOnService when an alarm broadcast arrives, but only while the app's device admin is
 * active, the stored exeServiceYn flag reads "False" and pickerTimerStart_yn reads "True". It then
 * writes exeServiceYn as "True", the value AlarmReceiverSleep requires before it stops the
 * service.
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
public class AlarmReceiverAwake extends BroadcastReceiver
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

	        //단말매니저가 활성화 되어있는지 확인한다.
	   	    if ( mDPM.isAdminActive(mAdminName) )
	   	    {
	   	    	// An unset flag reads back as an empty string, so the service is started here only
	   	    	// after exeServiceYn has been saved as "False" at least once.
	   	    	if("False".equals(Tools.getPreferences(context, "exeServiceYn")))
		   	    {
		   	    	if("True".equals(Tools.getPreferences(context, "pickerTimerStart_yn")))
					{
					    ComponentName cn = new ComponentName(context.getPackageName(), SensorOnService.class.getName());
					    Intent intentService = new Intent();
					    intentService.setComponent(cn);
					    context.startService(intentService);

					    Tools.savePreferences(context, "exeServiceYn", "True");
					}
		   	    }

	   	    }

		}
		catch(Exception e){
			e.printStackTrace();
		}
	} // onReceive end
}
