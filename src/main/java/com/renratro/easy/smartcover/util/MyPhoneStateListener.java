/*
 * Reacts to call-state changes by switching SensorOnService's listener on and off. When a call has
 * fully ended, it asks for registration with "ACTION_SCREEN_OFF"; when a call rings or goes
 * off-hook, it asks for unregistration. One shared instance comes from getInstance, and PhoneState
 * attaches that instance to the telephony service.
 */
package com.renratro.easy.smartcover.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renratro.easy.smartcover.service.SensorOnService;

public class MyPhoneStateListener extends PhoneStateListener{
	private static MyPhoneStateListener listener = null;

	public static MyPhoneStateListener getInstance(Context context){
		if(MyPhoneStateListener.listener == null){
			MyPhoneStateListener.listener = new  MyPhoneStateListener(context);
		}
		return MyPhoneStateListener.listener;
	}
	/**
	 * The context is not kept, and the listener holds no state of its own.
	 */
	private MyPhoneStateListener(Context _context){

	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		//call start stop listener


		switch(state){

		case TelephonyManager.CALL_STATE_IDLE:	//전화 통화가 완전히 끊어졌을 때
			try {
				SensorOnService.setRegisterListener("ACTION_SCREEN_OFF");
			}catch (Exception e) {e.printStackTrace();}// receiver regist 
			break;
	  	case TelephonyManager.CALL_STATE_OFFHOOK:	//전화를 걸거나 수화기를 들었을때
			try {
				SensorOnService.setUnRegisterListener();
			}catch (Exception e) {e.printStackTrace();}// receiver unregist 
			break;
	  	case TelephonyManager.CALL_STATE_RINGING:	//전화가 걸려오는 도중 
	  		try {
				SensorOnService.setUnRegisterListener();
			}catch (Exception e) {e.printStackTrace();}// receiver unregist
			break;	
		}
	}

}
