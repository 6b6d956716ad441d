/*
 * Location constants: three coordinate-type identifiers for Baidu and national-survey coordinates,
 * plus a five-value float table.
 */
package com.raldeno.location;

public class Utils {
	public static final String CoorType_BD09LL = "bd09ll";//百度坐标
	public static final String CoorType_GCJ02 = "gcj02";//国测局坐标
	public static final String CoorType_BD09MC = "bd09";//百度墨卡托
	
	public static float[]  EARTH_WEIGHT = new float[]{0.1f,0.2f,0.4f,0.6f,0.8f};
    
	
}
