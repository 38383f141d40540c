/*
 * Attaches the shared MyPhoneStateListener to the telephony service for call-state events, at most
 * once per process, through a singleton with an isRegist guard.
 */
package com.renratro.easy.smartcover.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneState {
	private static PhoneState phoneListener = null;
	
	private Context mContext;
	private boolean isRegist = false;
	
	public static PhoneState getInstance(Context context){
		if(PhoneState.phoneListener == null){
			PhoneState.phoneListener =  new PhoneState(context);
		}
		return PhoneState.phoneListener;
	}
	private PhoneState(Context context){
		// Only the context from the first getInstance call is kept; contexts passed by later
		// callers are ignored.
		mContext = context;
	}
	public void registListener() throws Exception{
		// Repeat calls return without touching the telephony service.
		if(!isRegist){
			TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			MyPhoneStateListener customPhoneListener = MyPhoneStateListener.getInstance(mContext);
			telManager.listen(customPhoneListener,PhoneStateListener.LISTEN_NONE); //해당 리스너를 초기화 시킨다.
			telManager.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			isRegist = true;
		}
	}
}
