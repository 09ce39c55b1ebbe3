/*
 * Application subclass that, when the process starts, stores itself and its context in static
 * fields, starts Bugly crash reporting, and sets Realm's default configuration to schema version
 * 55 with MyMigration. Any later opening of the default Realm therefore gets an upgraded store. It
 * also reads the installed version code and holds a shared dialog-shown flag.
 */
package one.widebox.dsejims.internal;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {
    private static Context context;
    public static MyApplication application;
    private Boolean isDialogShow = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // These run first so that the static application field and getAppContext work for other
        // code once onCreate has begun; both are null before that.
        application = this;
        context = getApplicationContext();

        //参数2：BuglyApp Id
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true);

        // realm
        Realm.init(this);

        // Realm.init must already have run. A stored file of an older version is brought up to
        // date by MyMigration, so unsent tasks are kept.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(55L)
                .migration(new MyMigration())
                .build();

        Realm.setDefaultConfiguration(realmConfig);    //这里是设置默认配置

    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    /**
     * Returns versionCode as decimal text, so code 2000 gives "2000". If the package name is not
     * found it returns null, not "0", so callers must check for null.
     */
    public static String getVersionCode(Context context) {

        //获取 versionCode
        int versionCode = 0;
        try {
            //获取软件版本号，对应 AndroidManifest.xml 下的 android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return String.valueOf(versionCode);
    }

    public Boolean getDialogShow() {
        return isDialogShow;
    }

    public void setDialogShow(Boolean dialogShow) {
        isDialogShow = dialogShow;
    }
}
