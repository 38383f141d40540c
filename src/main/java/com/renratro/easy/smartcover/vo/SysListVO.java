/*
 * Carries the values for one list row, such as a name, a text value, an icon, a pss and pid pair,
 * a cpu string, an importance label, an ext cache size, two string flags and a color. Four
 * overloaded constructors each fill a different subset of fields, and any field a constructor
 * skips keeps the Java default: null for references, 0 for the numbers and the color. Every field
 * then has a plain getter and setter, so callers can fill in the rest after construction.
 */
package com.renratro.easy.smartcover.vo;

import android.graphics.drawable.Drawable;

public class SysListVO {

	
    /**
     * These fields have no access modifier, so code in the same package can read and write them
     * directly, bypassing the setters.
     */
    String rowNum;
    String name;
    String value;
    Drawable drawable;
    int pss;
    int pid;
    /**
     * The cpu and importance values are held as strings, while pss and pid are ints and extCache
     * is a long.
     */
    String cpu;
    String importance;
    long extCache;
    String appInstallSdCardFlag;
    String whiteListApp;
    
    /**
     * Color is the only private field, and among the constructors only the four-argument one sets
     * it; the others leave it 0 until setColor is called.
     */
    private int color ;   

    
    /**
     * Fills every field except color, which stays 0.
     */
    public SysListVO (String rowNum, String name, String value, Drawable drawable, int pss,
							    		int pid, String cpu, String importance, long extCache,
							    		String appInstallSdCardFlag, String whiteListApp){
        this.rowNum     = rowNum;
        this.name       = name;
        this.value      = value;
        this.drawable   = drawable;
        this.pss        = pss;
        this.pid        = pid;
        this.cpu        = cpu;
        this.importance = importance;
        this.extCache   = extCache;
        this.appInstallSdCardFlag =  appInstallSdCardFlag;
        this.whiteListApp =  whiteListApp;   
        
    }


    /**
     * Sets only name and pss; value, drawable, cpu and the other references stay null, and pid and
     * extCache stay 0.
     */
    public SysListVO (String name, int pss){
        this.name     = name;
        this.pss      = pss;
    }
 
 
    /**
     * Takes the int first, which tells this overload apart from the (String, int) one, and adds
     * value to what that one sets.
     */
    public SysListVO (int pss, String name, String value){
        this.pss      = pss;
        this.name    = name;
        this.value    = value;
    }
      
    
    /**
     * Sets name, value, importance and color; pss, pid and extCache stay 0 and drawable stays
     * null.
     */
    public SysListVO (String name, String value, String importance, int color){
        this.name       = name;
        this.value      = value;
        this.importance = importance;
        this.color      = color;        
    }
    

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
        
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
    
    
    public int getPss() {
        return pss;
    }

    public void setPss(int pss) {
        this.pss = pss;
    }
    
    
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    
    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    
    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    
    public long getExtCache() {
        return extCache;
    }

    public void setExtCache(long extCache) {
        this.extCache = extCache;
    }    
    
    
    public String getAppInstallSdCardFlag() {
        return appInstallSdCardFlag;
    }

    public void setAppInstallSdCardFlag(String appInstallSdCardFlag) {
        this.appInstallSdCardFlag = appInstallSdCardFlag;
    }
    
     
    public String getWhiteListApp() {
        return whiteListApp;
    }

    public void setWhiteListApp(String whiteListApp) {
        this.whiteListApp = whiteListApp;
    }
    
    
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
    
}
