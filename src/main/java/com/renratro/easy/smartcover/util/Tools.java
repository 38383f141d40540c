/*
 * Static helpers shared by the receivers, services and screens. They cover a string store in
 * SharedPreferences with one file per key, keyguard disabling and re-enabling through one shared
 * lock, and readings such as screen-off timeout, RAM figures and the low-battery level. They also
 * cover size and precision formatting, animation loading and locale selection. Packages are marked
 * in the same store under their package name, and the value "ExcludeList" drives both the
 * installed-app list and the foreground-app check. setLanguage keeps the chosen language as an
 * index string under spinnerLanguageKindPosition and maps it back to a language code on later
 * calls.
 */
package com.renratro.easy.smartcover.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.vo.SysListVO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/***************************************************************
 * <p>설명: 유틸클래스
 *
 ****************************************************************/
public class Tools
{
	/**
	 * Created lazily by setLockScreenOff or setLockScreenOn and kept for the life of the process,
	 * so both methods work on the same KeyguardLock.
	 */
	public  static KeyguardManager km = null;
	public  static KeyguardManager.KeyguardLock keyLock = null;
	/*
	 * Preferences setting(setting value) 
	 */
	public static String getPreferences(Context _context, String WritePkgName) throws Exception{
		// The key names both the preferences file and the entry inside it, so every key lives in
		// its own file; a key never saved returns an empty string, not null.
		SharedPreferences mySharedPreferences = _context.getSharedPreferences(WritePkgName, Context.MODE_PRIVATE);
		return mySharedPreferences.getString(WritePkgName,"");
	}
	
	/*
	 * Preferences setting(save value)
	 */
	
	public static void savePreferences(Context _context, String WritePkgName, String Value) throws Exception{
		// commit writes synchronously before this method returns.
		SharedPreferences preferences = _context.getSharedPreferences(WritePkgName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();   
		editor.putString(WritePkgName, Value);
		editor.commit();
	}
	
	
	/*
	 * Preferences setting(delete value)
	 */
	public static void deletePreferences(Context _context,String WritePkgName) throws Exception{
		// After removal, getPreferences for this key returns an empty string again.
		SharedPreferences preferences = _context.getSharedPreferences(WritePkgName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();   
        editor.remove(WritePkgName);
        editor.commit();
	}
	
	/*
	 * Screen LOCK release(LOCK Screen OFF)
	 */
	public static void setLockScreenOff(Context context){
		// The manager and lock are created only on first use; later calls reuse them even if a
		// different context is passed.
		if(km==null)
		{
			km  = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		}
		if(keyLock == null){
			keyLock = km.newKeyguardLock("keyguard");
		}
		// The keyguard stays disabled until reenableKeyguard is called on this same lock, which is
		// what setLockScreenOn does.
		keyLock.disableKeyguard();
	}
	
	/*
	 * Screen LOCK Setting(LOCK Screen ON)
	 */
	public static void setLockScreenOn(Context context){
		if(km==null){
			km  = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		}
		if(keyLock == null){
			keyLock = km.newKeyguardLock("keyguard");
		}
		keyLock.reenableKeyguard();
	}
	
	/* 
     * 단말의 화면 꺼짐 시간값을 리턴한다.
     */
    public static int getScreenOffTimeout(Context context)
    {
        int result = 15000;
        // SCREEN_OFF_TIMEOUT is in milliseconds; if the setting is absent, getInt throws and 15000
        // is returned instead.
        try {
            result = Settings.System.getInt(context.getContentResolver() , Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            result = 15000;
        }
        return result;
    }
	/* 
     * 사용자 단말의 스크린이 설정된 상태인지 확인한다.
     */
    public static boolean isLockScreen(Context context)
    {
        KeyguardManager km  = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }
    
	/**
	 * Runs cat /proc/meminfo in a shell and returns the first memory figures as strings in kB,
	 * plus the used and freeable totals derived from them.
	 */
	public static HashMap<String, String> getRamTotUsage(){
		Runtime runtime = Runtime.getRuntime();
		HashMap<String,String> hm = new HashMap<String,String>();
		Process process = null;
		try {
			// The meminfo lines are read in the order the variables take them: total, free,
			// buffers, cached and swap cached. Newer kernels put MemAvailable after free; it is skipped.
			String[] cmd={"/system/bin/sh", "-c", "cat /proc/meminfo"};
			process = runtime.exec(cmd);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String temp = buffer.readLine();
			// A line such as "MemTotal:  2000000 kB" is split at the colon and again at "kB",
			// leaving "  2000000 " in element 0, which is trimmed before parsing.
			String[] space_splite = temp.split(":");
			space_splite = space_splite[1].split("kB");
			temp = buffer.readLine();
			String[] space2_splite = temp.split(":");
			space2_splite = space2_splite[1].split("kB");
			temp = buffer.readLine();
			if(temp.startsWith("MemAvailable")){
				temp = buffer.readLine();
			}
			String[] space3_splite = temp.split(":");
			space3_splite = space3_splite[1].split("kB");
			temp = buffer.readLine();
			String[] space4_splite = temp.split(":");
			space4_splite = space4_splite[1].split("kB");
			temp = buffer.readLine();
			String[] space5_splite = temp.split(":");
			space5_splite = space5_splite[1].split("kB");
			
 
			int total_mem = Integer.parseInt(space_splite[0].trim());
			int free_mem  = Integer.parseInt(space2_splite[0].trim());
			int buffer_mem = Integer.parseInt(space3_splite[0].trim());
			int cached_mem = Integer.parseInt(space4_splite[0].trim());
			int swapCached = Integer.parseInt(space5_splite[0].trim());
			
			// Example: total 2000000, free 500000, buffers 100000, cached 600000 and swap cached 0
			// give used 800000 and RAM_FREE_TOT_MEMORY 1200000.
			int used_mem = total_mem - free_mem - buffer_mem - cached_mem - swapCached;
			hm.put("RAM_TOT_MEMORY", Integer.toString(total_mem));
			hm.put("RAM_FREE_MEMORY", Integer.toString(free_mem));
			hm.put("RAM_BUFFERS_MEMORY", Integer.toString(buffer_mem));
			hm.put("RAM_CACHED_MEMORY", Integer.toString(cached_mem));
			hm.put("RAM_SWAPCACHED_MEMORY", Integer.toString(swapCached));
			hm.put("RAM_USE_MEMORY", Integer.toString(used_mem));
			hm.put("RAM_FREE_TOT_MEMORY", Integer.toString(free_mem+buffer_mem+cached_mem+swapCached));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ending the shell also closes its output stream, which the reader wraps.
			if (process != null) process.destroy();
		}
		
		// Every put comes after all the parsing, so a failure while reading or parsing leaves the
		// map empty, and callers must expect missing keys.
		return hm;
	}
	
	/**
	 * Turns a byte count into a short string. Below 1024 it returns the plain number with no unit.
	 * Below 1024 KB it returns a whole number of KB, with the fraction cut rather than rounded.
	 * Otherwise it returns MB or GB with two decimals, for example 3145728 gives "3.00MB".
	 */
	public static String getByteToGigaFormatSize(long paramSize){
		String rtnNum          = String.valueOf(paramSize);
		String converUnitName  = "";
		double formatSize      = 0.0;
		 
		float tempSize = paramSize;
 
		
		if (tempSize >= 1024) // byte 값이 1024크거나 값이 같을경우 
		{
			converUnitName = "KB";
			
			tempSize = tempSize/1024; //1024로 나누었을때 계산값의 별단위지정
			
			if (tempSize >= 1024) // KB
			{
				converUnitName = "MB";
				
				tempSize = tempSize/1024;
				
				// Going through String.valueOf keeps the float's printed digits, for example 1.1
				// rather than the widened 1.100000023841858.
				formatSize = Double.parseDouble(String.valueOf(tempSize));
				
				rtnNum = Tools.fixPrecision(formatSize, "####.00") + converUnitName;
				
				if (tempSize >= 1024) // MB
				{
					converUnitName = "GB";
					
					tempSize = tempSize/1024;
					
					formatSize = Double.parseDouble(String.valueOf(tempSize));
					
					// This replaces the MB string, so for 2147483648 bytes the result is "2.00GB"
					// instead of "2048.00MB".
					rtnNum = Tools.fixPrecision(formatSize, "####.00") + converUnitName;
				}
			}
			else
			{
			    // String.valueOf(float) always has a fractional part here, such as "1.5" for 1536
			    // bytes, and fixPrecision with precision 1 then drops it, so 1536 bytes gives
			    // "1KB".
			    rtnNum = Tools.fixPrecision(String.valueOf(tempSize), 1) + converUnitName;
			}
		}
		return rtnNum;
	}
	
	/**
	 * Formats with a DecimalFormat pattern, and a null or empty pattern yields null; with
	 * "####.00", 3.0 becomes "3.00".
	 */
	public static String fixPrecision(final double aSrc, final String aFormat){
		String rtn = null;
		if ((aFormat != null) && (!aFormat.equals("")))
		{
			final DecimalFormat newFormat = new DecimalFormat(aFormat);
			rtn = newFormat.format(aSrc);
		}  
		return rtn;
	}

	/**
	 * Pads or cuts the digits after the last dot of a number string: null stays null, and "7" with
	 * precision 2 becomes "7.00".
	 */
	public static String fixPrecision(final String aSrc, final int aPrecisionSize){
		String rtn = null;
				
		if (aSrc == null)
		{
			rtn = null;
		}
		else
		{
			rtn = aSrc;
			
			final int index = aSrc.lastIndexOf(".");
			
			if (index >= 0){//소수점이하 자리수보다 작은경우...
				final int len = aSrc.length();
				// Pads only when there are fewer fraction digits than asked; the loop adds the
				// precision minus the existing digits as zeros, so "2.5" with precision 3 becomes
				// "2.500".
				if (aPrecisionSize > (len - index - 1)){
					for (int i = (len - index); i <= aPrecisionSize; i++) 	{
						rtn += '0';
					}
				}
				else{
					// When the fraction is already as long as the precision or longer, the dot and
					// every digit after it are removed, so "1.5" with precision 1 becomes "1".
					rtn = rtn.substring(0, index);
				}
			}
			else if (aPrecisionSize > 0){
				// A string without a dot gains one only when the precision is positive; with
				// precision 0 it is returned unchanged.
				rtn += '.';
				for (int i = 0; i < aPrecisionSize; i++)
				{
					rtn += '0';    
				}
			}
		}
		return rtn;
	}
	/**
	 * 화면전환 효과 zoom_center_to_center 함수
	 * context ->화면전환함수를 부른 context  부분
	 */
	public static Animation animatZoomCenterToCenter(Context context) {
		// Each animat method loads a new Animation from its own anim resource on every call and
		// sets repeat mode RESTART, so callers never share one instance.
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_center);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	/**
	 * 화면전환 효과 zoom_right_to_center 함수
	 * context ->화면전환함수를 부른 context  부분
	 */
	public static Animation animatZoomRightToCenter(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_right);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	  /**
	   * 화면전환 효과 zoom_left_to_center 함수
	   * context ->화면전환함수를 부른 context  부분
	   */
	public static Animation animatZoomLeftToCenter(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_left);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	  /**
	   * 화면전환 효과 zoom_bottom_to_center 함수
	   * context ->화면전환함수를 부른 context  부분
	   */
	public static Animation animatZoomBottomToCenter(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_bottom);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	  /**
	   * 화면전환 효과 zoom_top_to_center 함수
	   * context ->화면전환함수를 부른 context  부분
	   */
	public static Animation animatZoomTopToCenter(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_from_top);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	/**
	 * ads 화면전환 효과 zoom_appear_ads 함수
	 * context ->화면전환함수를 부른 context  부분
	 */
	public static Animation animatZoomAppearAds(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_appear_ads);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	/**
	 * ads 화면전환 효과 zoom_disappear_ads 함수
	 * context ->화면전환함수를 부른 context  부분
	 */
	public static Animation animatZoomDisappearAds(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_disappear_ads);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}
	/**
	 * ads 화면전환 효과 zoom_appear_to_upper 함수
	 * context ->화면전환함수를 부른 context  부분
	 */
	public static Animation animatZoomAppearAdsToUpper(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_appear_to_upper);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}	
	/**
	 * 화면전환 효과 zoom_exit 함수
	 * context ->화면전환함수를 부른 context  부분
	 */
	public static Animation animatZoomExit(Context context) {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.zoom_exit);
		ani.setRepeatMode(Animation.RESTART);
		return ani;
	}	
	/**
	 * 1~5 사이의 랜덤값을 리턴한다.
	 */
	public static int randomNumber() {
		// Math.random is in [0, 1), so the value before the cast is in [1, 6) and the cast gives 1
		// to 5; for example, 0.99 gives 5.95 and then 5.
		return (int) (Math.random() * 5 + 1);
	}
	/**
	 * 모든나라에서 언어가 변경되는 함수
	 */
	public static void setLocale(Context mContext, String character) {
		// Only "zh-rTW" is special-cased to traditional Chinese; any other string is taken as a
		// bare language code with no country.
		Locale locale = null;
		 if ("zh-rTW".equals(character))
	     {
			 locale = Locale.TRADITIONAL_CHINESE;
	     }
		 else
		 {
			 locale = new Locale(character);
		 }
		 // Sets both the process default locale and the resources of the given context; the new
		 // Configuration carries only the locale.
		 Locale.setDefault(locale);
		 Configuration config = new Configuration();
		 config.locale = locale;
		 mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }
	/**
	 * 언어설정  value를 이용한 value값을 이용한 언어 변경입니다.
	 */
	public static void setLanguage(Context _context,Context BaseContext) throws Exception {
		// With no stored choice, matches the current locale's language against a fixed list and
		// saves its index; otherwise it turns the stored index back into a language code and
		// applies it.
		String position = null;
		Locale locale = _context.getResources().getConfiguration().locale;
		position      = Tools.getPreferences(_context, "spinnerLanguageKindPosition"); 
		// On this first-run path a matching language is only saved, not applied; only an unmatched
		// language also switches the context to English.
		if(position == null || "".equals(position)){
			if("en".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "0");
			}
			else if("ko".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "1");
			}
			else if("de".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "2");
			}
			else if("ru".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "3");
			}
			else if("cs".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "4");
			}
			else if("sk".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "5");
			}
			else if("es".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "6");

			}
			else if("fr".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "7");
			}
			else if("pt".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "8");
			}
			else if("it".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "9");
			}
			else if("th".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "10");
			}
			else if("tr".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "11");
			}
			else if("zh".equals(locale.getLanguage()) && !"TW".equals(locale.getCountry()))
			{
				// Chinese is split by country: "TW" saves 13 and any other country saves 12, and
				// index 13 later applies "zh-rTW".
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "12");
			}
			else if("zh".equals(locale.getLanguage()) && "TW".equals(locale.getCountry()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "13");
			}
			else if("ja".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "14");
			}	
			else if("el".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context,"spinnerLanguageKindPosition", "15");	
			}
			else if("nl".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context, "spinnerLanguageKindPosition", "16");	
			}
			else if("no".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context, "spinnerLanguageKindPosition", "17");	
			}
			else if("in".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context, "spinnerLanguageKindPosition", "18");	
			}
			else if("vi".equals(locale.getLanguage()))
			{
				Tools.savePreferences(_context, "spinnerLanguageKindPosition", "19");	
			}
			else
			{
				Tools.savePreferences(_context, "spinnerLanguageKindPosition", "0");	
				Tools.setLocale(BaseContext, "en");
			}	
		}
		else
		{
			// These indexes mirror the save order above. A stored value that is not an integer
			// makes parseInt throw to the caller, and an index outside 0 to 19 falls back to
			// English.
			if(Integer.parseInt(position) == 0)
			{
				Tools.setLocale(BaseContext, "en");
			}
			else if(Integer.parseInt(position) == 1)
			{
				Tools.setLocale(BaseContext, "ko");
			}
			else if(Integer.parseInt(position) == 2)
			{
				Tools.setLocale(BaseContext, "de");
			}
			else if(Integer.parseInt(position) == 3)
			{
				Tools.setLocale(BaseContext, "ru");
			}
			else if(Integer.parseInt(position) == 4)
			{
				Tools.setLocale(BaseContext, "cs");
			}
			else if(Integer.parseInt(position) == 5)
			{
				Tools.setLocale(BaseContext, "sk");
			}
			else if(Integer.parseInt(position) == 6)
			{
				Tools.setLocale(BaseContext, "es");
			}
			else if(Integer.parseInt(position) == 7)
			{
				Tools.setLocale(BaseContext, "fr");
			}
			else if(Integer.parseInt(position) == 8)
			{
				Tools.setLocale(BaseContext, "pt");
			}
			else if(Integer.parseInt(position) == 9)
			{
				Tools.setLocale(BaseContext, "it");
			}
			else if(Integer.parseInt(position) == 10)
			{
				Tools.setLocale(BaseContext, "th");
			}
			else if(Integer.parseInt(position) == 11)
			{
				Tools.setLocale(BaseContext, "tr");
			}
			else if(Integer.parseInt(position) == 12)
			{
				Tools.setLocale(BaseContext, "zh");
			}
			else if(Integer.parseInt(position) == 13)
			{
				Tools.setLocale(BaseContext, "zh-rTW");
			}
			else if(Integer.parseInt(position) == 14)
			{
				Tools.setLocale(BaseContext, "ja");
			}
			else if(Integer.parseInt(position) == 15)
			{
				Tools.setLocale(BaseContext, "el");
			}
			else if(Integer.parseInt(position) == 16)
			{
				Tools.setLocale(BaseContext, "nl");
			}
			else if(Integer.parseInt(position) == 17)
			{
				Tools.setLocale(BaseContext, "no");
			}
			else if(Integer.parseInt(position) == 18)
			{
				Tools.setLocale(BaseContext, "in");
			}
			else if(Integer.parseInt(position) == 19)
			{
				Tools.setLocale(BaseContext, "vi");
			}
			else
			{
				Tools.setLocale(BaseContext, "en");
			}
		}

	}

	public static int getLowBatteryWarningLevel()
    {
    	int ret = -1;
	    try
	    {
	    	// Looks up the framework's integer resource by name; if it is not found, getIdentifier
	    	// gives 0, getInteger throws and -1 is returned.
	    	ret =  Resources.getSystem().getInteger(Resources.getSystem().getIdentifier("config_lowBatteryWarningLevel", "integer", "android"));
	    }
	    catch(Exception e)
	    {
	    	ret = -1;
	    }
	    return ret;
    }

	//조건별 리스트 만들기
	public static ArrayList<SysListVO> getDownLoadAppInfo(Context _context, String flag) throws Exception{
		// Lists installed applications: flag "all" keeps every one, and any other flag keeps only
		// those without FLAG_SYSTEM. Each entry carries the app label, the package name and the
		// value stored under that package name, which is empty when none was saved.
		ArrayList<SysListVO> listVo       = new ArrayList<SysListVO>();
		final PackageManager pm           = _context.getPackageManager();
		// This call sits outside the try, so its failure reaches the caller, while a failure
		// inside the loop stops it and returns the entries gathered so far.
		List<ApplicationInfo> packs       = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
		ApplicationInfo app;
		try{
			for (Iterator<ApplicationInfo> iterator = packs.iterator(); iterator.hasNext();) {
				app = iterator.next();
				if("all".equals(flag)){
					listVo.add(new SysListVO("1", app.loadLabel(pm).toString(), app.packageName, null, 0, 0, "", "0", 0, "",Tools.getPreferences(_context, app.packageName)));
				}else{
					if(((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) ){ //사용자 어플리케이션 정보를 추출하기 위해 flag를 이용했습니다. 중요한것은 FLAG_SYSTEM을 빼고 리스트 생성해야한다.
						listVo.add(new SysListVO("1", app.loadLabel(pm).toString(), app.packageName, null, 0, 0, "", "0", 0, "",Tools.getPreferences(_context, app.packageName)));
					}
				}
			}
		}catch(Exception e){
		}
		return listVo;
	}
	/*
	 * 최상위에 실행중인 앱이 제외리스트에 있는지 확인한다.
	 */
	public static boolean isRunningExcludeAppProcess(Context _context){
		boolean rtnFlag = false;
		ActivityManager am = null;
		ActivityManager.RunningTaskInfo info = null;
		try{
			am = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
			// On Lollipop and later, the foreground is found among the running processes by
			// reading the processState field through reflection; a failed lookup is caught below
			// and yields false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// From Android 5 getRunningTasks lists only this app's own tasks. The app in front
				// is the process in the top state (2), as SensorOnService.getLollipop reads it.
				Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
					if (processStateField.getInt(process) == 2) {
						for (String pkg : process.pkgList) {
							// Any package of a top-state process that is marked "ExcludeList"
							// makes the answer true.
							if ("ExcludeList".equals(Tools.getPreferences(_context, pkg))) {
								return true;
							}
						}
					}
				}
				return false;
			}
			// Before Lollipop, the top task's top activity gives the foreground package; an empty
			// task list or any other exception leaves the result false.
			info = am.getRunningTasks(1).get(0);
			String topString = info.topActivity.getPackageName();
			if("ExcludeList".equals(Tools.getPreferences(_context, topString))){
				rtnFlag = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rtnFlag;
		
	}
	/* 
     * 이름순 정렬
     */
    public static final Comparator<SysListVO> myComparatorNameAsc = new Comparator<SysListVO>() {
    // Collator.getInstance uses the default locale, so names are ordered by that locale's rules
    // rather than by raw character codes.
    private final Collator collator = Collator.getInstance();
        public int compare( SysListVO object1, SysListVO object2 ) {
                return collator.compare( object1.getName(), object2.getName() );
        }
    };
    /* 
     * 제외리스트 값 기준 정렬
     */
    public static final Comparator<SysListVO> myComparatorExcludeListDesc = new Comparator<SysListVO>(){
    	private final Collator co = Collator.getInstance();
    	public int compare(SysListVO o1, SysListVO o2) {
    		// The arguments are swapped, which gives descending order of the getWhiteListApp
    		// value.
    		return co.compare(o2.getWhiteListApp(), o1.getWhiteListApp());
		}
    };
}
