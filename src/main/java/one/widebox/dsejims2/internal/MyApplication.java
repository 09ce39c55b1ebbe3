/*
 * Start-up for the whole process. When Android creates the application, onCreate stores the
 * instance and its context in static fields for later lookups and starts Bugly crash reporting. It
 * then makes a Realm configuration the default, with a schema version taken from the installed
 * package's version code and MyMigration applied to stored data.
 */
package one.widebox.dsejims2.internal;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {
    public static MyApplication application;
    private static Context context;

    /**
     * A boxed flag kept on the one application instance and reachable through the static
     * application field; it is false until setDialogShow changes it.
     */
    private Boolean isDialogShow = false;

    /**
     * 获取全局上下文
     */
    public static Context getAppContext() {
        // Null until onCreate has run; after that it is the application context, which lasts as
        // long as the process.
        return context;
    }

    /**
     * 版本号
     */
    public static String getVersionCode(Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            return String.valueOf(versionCode);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            // This null reaches Long.parseLong in onCreate, which throws NumberFormatException for
            // a null string.
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        context = getApplicationContext();

        //Bugly崩溃分析工具集成
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true); // App ID,在Bugly（bugly.qq.com）上注册产品后获得

        // Has to run before RealmConfiguration.Builder is created, because the builder needs the
        // initialised library.
        Realm.init(this);
        // The schema version is the app's versionCode, as in SampleApplicationLike, so each
        // release with a new code runs MyMigration on the stored rows.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(Long.parseLong(getVersionCode(this)))
                .migration(new MyMigration())
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

    public Boolean getDialogShow() {
        return isDialogShow;
    }

    public void setDialogShow(Boolean dialogShow) {
        isDialogShow = dialogShow;
    }
}
