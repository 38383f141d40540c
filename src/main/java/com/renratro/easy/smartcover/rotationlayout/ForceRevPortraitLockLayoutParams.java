/*
 * Window parameters for a zero-size, non-focusable, translucent toast-type overlay at the top,
 * attached by OrientLockerService for the FORCE_REV_PORTRAIT mode.
 */
package com.renratro.easy.smartcover.rotationlayout;

public class ForceRevPortraitLockLayoutParams extends android.view.WindowManager.LayoutParams {
	
	

    public ForceRevPortraitLockLayoutParams(){
            super(
                            0,	// width
                            0,  // height
                            android.view.WindowManager.LayoutParams.TYPE_TOAST,
                            android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            android.graphics.PixelFormat.TRANSLUCENT
            );
            this.gravity=android.view.Gravity.TOP;
            // Requests upside-down portrait, matching the ROTATION_180 the service writes.
            this.screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }
}
