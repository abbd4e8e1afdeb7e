/*
 * Computes the great-circle distance with the haversine formula on a sphere of radius 6378137 m,
 * taking longitude before latitude in degrees, and offers a variant rounded to whole kilometres.
 */
package com.el.utils;

public class DistanceUtil {
    /**
     * 计算两点间的球面距离（米）
     * @param long1 经度
     * @param lat1  纬度
     * @param long2
     * @param lat2
     * @return
     */
    public static double getDistance(double long1, double lat1, double long2, double lat2)  
    {  
        double a, b, R;  
        R = 6378137; // 地球半径  
        lat1 = lat1 * Math.PI / 180.0;  
        lat2 = lat2 * Math.PI / 180.0;  
        a = lat1 - lat2;  
        b = (long1 - long2) * Math.PI / 180.0;  
        double sa2, sb2;  
        sa2 = Math.sin(a / 2.0);  
        sb2 = Math.sin(b / 2.0);  
        return 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * (sb2 * sb2)));  
    }
    
    public static long getDistanceByKilometer(double long1, double lat1, double long2, double lat2)  
    {  
    	// Divides by 1000 and rounds half up, so 1499 m gives 1 and 1500 m gives 2.
    	return Math.round(getDistance( long1,  lat1,  long2,  lat2)/Math.pow(10,3));
    }
}
