/*
 * Reads the running app's own package details and converts plane coordinates to geographic ones.
 * The three package lookups each query PackageManager for the current package, log the version
 * name and code, and return a default instead of throwing. Gauss2LonLat is a standalone
 * calculation that takes a northing and an easting in metres and returns longitude and latitude in
 * degrees. getInstance hands out one lazily created shared object, although every other member is
 * static and needs no instance.
 */
package one.widebox.dsejims2.components;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import one.widebox.dsejims2.components.utils.LogUtil;

public class DeviceInfo {

    private static volatile DeviceInfo instance = null;


    public static DeviceInfo getInstance(){
        // Uses double-checked locking. The first check skips the lock once the instance exists.
        // The second check stops two threads that both saw null from each creating an instance.
        // Because the field is volatile, other threads see the finished object.
        if (instance == null){
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }


    /**
     * Returns this app's versionName, or null if the lookup throws. The exception is printed, not
     * rethrown.
     */
    public static String getVersionName(Context context) {

        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            // API 28 and later log getLongVersionCode, while older releases log the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= 28) {
                LogUtil.d4k("info.versionName " + info.versionName + " " + info.getLongVersionCode() + " ");
            } else {
                LogUtil.d4k("info.versionName " + info.versionName + " " + info.versionCode + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getVersionCode(Context context) {

        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Returns the int versionCode, or 0 when the lookup fails, so a result of 0 cannot be
            // told apart from a failure.
            versionCode = info.versionCode;
            if (Build.VERSION.SDK_INT >= 28) {
                LogUtil.d4k("info.versionName " + info.versionName + " " + info.getLongVersionCode() + " ");
            } else {
                LogUtil.d4k("info.versionName " + info.versionName + " " + info.versionCode + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getPackageName(Context context) {

        String packageName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Returns the package name read back from PackageInfo, or null on failure.
            packageName = info.packageName;
            if (Build.VERSION.SDK_INT >= 28) {
                LogUtil.d4k("info.versionName " + info.versionName + " " + info.getLongVersionCode() + " ");
            } else {
                LogUtil.d4k("info.versionName " + info.versionName + " " + info.versionCode + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
          * 将高斯投影xy坐标转为经纬度
          * @param N:高斯投影位置的纬度
          * @param E:高斯投影位置的经度
          */

        public static double[] Gauss2LonLat(double N,double E){

            //k值默认为1，L为当前投影带的经度
            double k0=1;
            // Angles stay in radians until the final conversion. L is the zone's central meridian
            // in degrees and is added only at the end.
            double L = 117;
            double phaif1 = 0;
            double latitude1 = 0,longitude1 = 0;
            double latitude0=0,longitude0 = 0;

            // 带号后加上500KM
            double x = N-0;
            // Removes the 500 km false easting, so an easting of exactly 500000 lies on the
            // central meridian.
            double y = E-500000;

            // a and b are the semi-major and semi-minor axes in metres. e2 below is the second
            // eccentricity squared, (a² − b²)/b².
            double a = 6378137.000;

            double b = 6356752.3141 ;

            // 第一偏心率的平方
            double e = 0.0066943799901;

            // e1 equals (a − b)/(a + b) and drives the series that turns the rectifying latitude
            // miu into the footpoint latitude.
            double e1 = (1.0 - b/a)/( 1.0 + b/a );

            double e2 = ((a*a) - (b*b))/(b*b);

            double M = x/k0;

            // 底点纬度（子午线弧长系数 a*(1 - e/4 - 3e²/64 - 5e³/256)）
            double miu = M/6367449.145960882;

            // Computes the footpoint latitude, the latitude on the central meridian whose arc
            // length matches the northing. With N = 0, M and miu are 0, every sine is 0, and so
            // phaif1 is 0.
            phaif1 = miu + (3 * e1/2 - Math.pow(e1, 3) * 27/32) * Math.sin(2 * miu) +
            (Math.pow(e1, 2) * 21/16 - Math.pow(e1, 4) * 55/32) * Math.sin(4 * miu) +
            (Math.pow(e1, 3) * 151/96) * Math.sin(6 * miu) + (Math.pow(e1, 4) * 1097/512) * Math.sin(8 * miu);

            // 底点纬度处的卯酉圈曲率半径
            double N1 = a/Math.sqrt(1 - e * Math.sin(phaif1) * Math.sin(phaif1));

            //底点纬度处的子午圈曲率半径
            double M1 = a * (1 - e)/Math.pow((1 - e*Math.sin(phaif1) * Math.sin(phaif1)),1.5);

            //底点纬度处的Delta i
            double Delta1 = Math.tan(phaif1)*Math.tan(phaif1);

            //底点纬度处的Etai^2
            double Etai1 = e2 * Math.cos(phaif1) * Math.cos(phaif1);

            //底点纬度处的高斯坐标y0
            double y0 = y/(k0*N1);

            Log.e("TAG","e1 = "+e1+",e\u00B2 = "+e);
            // Latitude is the footpoint latitude minus a series in even powers of y0, so on the
            // central meridian (y0 = 0) it equals phaif1.
            latitude0 = phaif1 - (N1*Math.tan(phaif1)/M1) * ( Math.pow(y0,2)/2 - (5 +
                    3*Delta1 + Etai1 - 9 * Delta1 * Etai1) * Math.pow(y0,4)/24
                    + (61 + 90 * Delta1 + Math.pow(Delta1, 2) * 45) * Math.pow(y0,6)/720);

            // This is the offset from the central meridian in radians: a series in odd powers of
            // y0, scaled by sec(phaif1). It is 0 when y0 is 0.
            longitude0 = 1/Math.cos(phaif1)* (y0 - ( 1 + 2 * Delta1 + Etai1) * Math.pow(y0,3)/6 + (5 +
                    28 * Delta1 + 6 * Etai1 + 8 * Delta1 * Etai1 + Math.pow(Delta1, 2) * 24) *
                    Math.pow(y0,5)/120);

            //得到经纬度值(度)
            longitude1 = (longitude0 * 180 /Math.PI + L);
            latitude1 = (latitude0 * 180/Math.PI);
            // Returns longitude first, then latitude. For example, N = 0 and E = 500000 give y0 =
            // 0 and phaif1 = 0, so the result is {117.0, 0.0}.
            return new double[]{longitude1, latitude1};
        }

}
