/*
 * Does the app's startup work, run by Tinker in place of a normal Application.
 * onBaseContextAttached comes first: it installs MultiDex, hooks Tinker in through Bugly's Beta
 * module, makes patches download and apply automatically, and logs each patch event. onCreate then
 * keeps the Application as a static Context, starts Bugly crash reporting and sets Realm's default
 * configuration. That configuration uses the app versionCode as its schema version and MyMigration
 * as its migration. A static dialog flag is shared through a getter and setter.
 */
package one.widebox.dsejims2.internal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import one.widebox.dsejims2.components.utils.LogUtil;

public class SampleApplicationLike extends DefaultApplicationLike {
    @SuppressLint("StaticFieldLeak")
    private static Context myContext;

    /**
     * Private, so it is read and written only through getDialogShow and setDialogShow, and it is
     * shared by every caller in the process; it starts as false.
     */
    private static Boolean isDialogShow = false;

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static Context getContext() {
        return myContext;
    }

    /**
     * 获取当前本地apk的版本
     */
    public static String getVersionCode(Context context) {
        // Reads the versionCode of the app's own package and returns it as a string. It returns
        // null only when the package manager cannot find the package.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = getApplication();
        //Bugly平台相关设置
        CrashReport.initCrashReport(myContext, "YOUR_BUGLY_APP_ID", true);
        //设置开发者可见日志
        Bugly.setIsDevelopmentDevice(getApplication(), true);
        //Realm初始化
        Realm.init(getApplication());
        // The Realm schema version equals versionCode. For example, upgrading from 30 to 2012
        // makes MyMigration run its steps for thresholds 31, 55, 2009 and 2012.
        long version = Long.parseLong(getVersionCode(myContext));
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(version)
                .migration(new MyMigration())
                .build();
        // Realm.getDefaultInstance calls elsewhere, such as those in InspectionTaskFileService,
        // open with this configuration.
        Realm.setDefaultConfiguration(config);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs before onCreate, so MultiDex and Tinker are installed before the crash-report and
        // Realm setup.
        MultiDex.install(base);
        Beta.installTinker(this);
        //设置自动下载补丁
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        // The listener only logs patch events; the download progress passed to onDownloadReceived
        // is ignored.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFile) {
                LogUtil.d4k("patchLog-补丁下载地址=" + patchFile);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadSuccess(String msg) {
                LogUtil.d4k("patchLog-补丁下载成功=" + msg);
            }

            @Override
            public void onDownloadFailure(String msg) {
                LogUtil.d4k("patchLog-补丁下载失败=" + msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                LogUtil.d4k("patchLog-补丁应用成功=" + msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                LogUtil.d4k("patchLog-补丁应用失败=" + msg);
            }

            @Override
            public void onPatchRollback() {
                LogUtil.d4k("patchLog-补丁回滚");
            }
        };
    }

    /**
     * 通过SDK接口注册Lifecycle回调
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public static Boolean getDialogShow() {
        return isDialogShow;
    }

    public static void setDialogShow(Boolean dialogShow) {
        isDialogShow = dialogShow;
    }
}
