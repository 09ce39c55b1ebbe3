/*
 * Gives every screen a shared frame: onCreate installs a base layout and a progress dialog, and
 * the setContentView override stacks a hidden status header and the subclass's own layout inside
 * that frame. Request results arrive as Message objects on the handler. The handler closes the
 * progress dialog, then passes success and additional results to the two abstract callbacks, or
 * maps each error code to a toast, a dialog or another screen. Lifecycle methods keep a flag
 * saying whether dialogs may be shown, and drop or rebuild the progress dialog. Runtime permission
 * requests report back through a stored listener.
 */
package one.widebox.dsejims2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.HeadStatusLayoutActivity;
import one.widebox.dsejims2.components.MyProgressDialog;
import one.widebox.dsejims2.components.photo.PermissionListener;
import one.widebox.dsejims2.components.photo.PermissionsManagerCompat;
import one.widebox.dsejims2.components.utils.DialogHelper;
import one.widebox.dsejims2.components.utils.MessageUtil;
import one.widebox.dsejims2.components.utils.RxNetUtil;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.ApplicationConstants;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.webService.WebServiceClient;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used by the dialog helpers and the network check, so it is null
     * until onCreate has run.
     */
    public Context mContext;

    /**
     * Built in onCreate, and set to null on stop, on destroy and on the back key;
     * showProgressDialog builds a new one when it finds null, so a screen that comes back after
     * onStop can still show it.
     */
    private MyProgressDialog myProgressDialog;

    /**
     * Null until the first onStart, true after onStart or onResume, and false after
     * onSaveInstanceState or onDestroy; the checks use Boolean.TRUE.equals, so null counts as
     * false.
     */
    private Boolean myStateEnable;

    protected PermissionsManagerCompat mPermissionsManagerCompat;

    //动态获取权限的请求码
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Kept from requestRunPermission until the answer arrives in onRequestPermissionsResult; each
     * new request replaces it.
     */
    private PermissionListener myPermissionListener;

    //=======================================================================================
    //
    //   请求后的返回 Handler
    //
    //=======================================================================================
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        // Every message closes the progress dialog first, whatever its code, so a caller that
        // showed the dialog before a request needs no close of its own on any outcome.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            dismissProgressDialog();

            switch (msg.what) {

                //成功
                case ApplicationConstants.REQUEST_SUCCESSFUL_CODE:
                    // msg.obj is passed on unchanged; the subclass decides what type it is.
                    onSuccessFromRequest(msg.obj);
                    break;


                //失败
                case ApplicationConstants.ADDITIONAL:
                   // msg.obj must be non-null for this code, since toString on null throws a
                   // NullPointerException.
                   String additional = msg.obj.toString();
                    onAdditionalFromRequest(additional);
                    break;

                case ApplicationConstants.REQUEST_TIME_OUT:
                    showToast(R.string.app_400);
                    break;

                case ApplicationConstants.REQUEST_401:
                    showToast(R.string.app_401);
                    break;

                case ApplicationConstants.REQUEST_403:
                    showToast(R.string.app_403);
                    break;

                case ApplicationConstants.REQUEST_404:
                    showToast(R.string.app_404);
                    break;

                case ApplicationConstants.HTTP_4002:
                    showToast(R.string.app_4002);
                    break;

                case ApplicationConstants.API_INVALID:
                    showToast(R.string.app_5001);
                    break;

                //弹出对话框，迫使使用者重新登入
                case ApplicationConstants.TOKEN_INVALID:
                    // The dialog-shown flag lives in SampleApplicationLike, so it is shared by all
                    // activities. It keeps several screens that get 5003 at once from stacking
                    // re-login dialogs. It is cleared by the dialog's confirm button. A screen
                    // whose state is saved or that is destroyed shows no dialog and sets no flag.
                    if (Boolean.TRUE.equals(myStateEnable) && !SampleApplicationLike.getDialogShow()) {
                        SampleApplicationLike.setDialogShow(true);
                        showConfirmDialogAndBackToLogin(getString(R.string.general_confirm),
                                getString(R.string.app_5003));
                    }
                    break;

                case ApplicationConstants.SERVICE_ERROR:
                    showToast(R.string.app_6001);
                    break;

                case ApplicationConstants.TASK_DOES_NOT_EXIST:
                    showToast(R.string.app_7001);
                    break;

                case ApplicationConstants.TASK_DISABLED:
                    showToast(R.string.app_7002);
                    break;

                case ApplicationConstants.TASK_LACK_SIGNATURE:
                    showToast(R.string.app_7003);
                    break;

                //提示后弹出对话框返回首页
                case ApplicationConstants.COURSE_CANCELLED:
                    showToast(R.string.app_7004);
                    // Uses the same shared-flag gate as the 5003 case; the toast above shows even
                    // when the dialog is held back. The dialog's button clears the flag again.
                    if(Boolean.TRUE.equals(myStateEnable) && !SampleApplicationLike.getDialogShow()){
                        SampleApplicationLike.setDialogShow(true);
                        showDialogBackToActivity(getString(R.string.app_7004),"\u8fd4\u56de\u9996\u9801");
                    }
                    break;

                case ApplicationConstants.LOGIN_ERROR:
                    showToast(R.string.app_9001);
                    break;

                case ApplicationConstants.DISABLED:
                    showToast(R.string.app_9002);
                    break;

                case ApplicationConstants.PERMISSION_DENIED:
                    showToast(R.string.app_9003);
                    break;

                case ApplicationConstants.PASS_INCORRECT:
                    showToast(R.string.app_9004);
                    break;

                //跳转到升级页面
                case ApplicationConstants.APP_UPGRADE:
                    // If an upgrade screen is already in the AppManager stack, the code goes back
                    // to it instead of starting a second copy; otherwise it starts a new one.
                    if (AppManager.getAppManager().isActivityExist(UpgradeActivity.class)) {
                        AppManager.getAppManager().backToLoginActivity(UpgradeActivity.class);

                    } else {
                        Intent upgradeActivity = new Intent(BaseActivity.this, UpgradeActivity.class);
                        startActivity(upgradeActivity);
                    }
                    break;

                default:
                    // Any code not listed above gets its text from MessageUtil, looked up by the
                    // code number.
                    showToastLengthShortByCode(msg.what);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This calls the parent's setContentView directly to install the base frame, because the
        // override below adds views into that frame and needs it in place.
        super.setContentView(R.layout.activity_base);

        mContext = this;

        myProgressDialog = new MyProgressDialog(this);
    }

    @Override
    public void setContentView(int layoutResID) {

        // Precondition: onCreate has run, since root_linear_layout comes from activity_base. Each
        // call adds two more children, so calling it twice stacks two headers and two layouts.
        LinearLayout contentLayout = this.findViewById(R.id.root_linear_layout);

        // The header is added hidden; a subclass that wants it must make it visible.
        HeadStatusLayoutActivity headStatusLayout = new HeadStatusLayoutActivity(this);
        headStatusLayout.setVisibility(View.GONE);
        //把他(子布局)加到主布局中
        contentLayout.addView(headStatusLayout, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        //把我们自己页面布局，填充到父布局中
        contentLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }


    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {
        // Null here after onStop, onDestroy or the back key.
        if (myProgressDialog == null){
            myProgressDialog = new MyProgressDialog(this);
        }
        myProgressDialog.show();
    }

    /**
     * 关闭进度对话框
     */
    public void dismissProgressDialog() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    /**
     * 根据code显示toast
     *
     * @param code
     */
    private void showToastLengthShortByCode(final Integer code) {

        // 显示提示信息
        Toast toast = Toast.makeText(BaseActivity.this, MessageUtil.get(BaseActivity.this, code),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * resourceId is unboxed, so passing a null Integer throws.
     */
    public void showToast(Integer resourceId) {
        Toast.makeText(BaseActivity.this, getString(resourceId), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     *
     * 当成功的时候 调用的方法
     *
     * @param object
     */
    protected abstract void onSuccessFromRequest(Object object);

    protected abstract void onAdditionalFromRequest(String message);


    @Override
    protected void onStart() {
        // The flag is set in both onStart and onResume, so a value cleared by onSaveInstanceState
        // is restored when the screen comes back.
        myStateEnable = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        myStateEnable = true;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // While this is false, the 5003 and 7004 cases show no dialog and leave the shared flag
        // alone.
        myStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // onStop closes and drops the dialog but leaves myStateEnable as it is, so a stopped
        // screen can still pass the dialog gate.
        dismissProgressDialog();
        myProgressDialog = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        myStateEnable = false;
        dismissProgressDialog();
        myProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 当"返回"按钮点击时，屏蔽系统默认处理
            dismissProgressDialog();
            myProgressDialog = null;
            // finishActivity takes no argument, so AppManager decides which screen it closes.
            AppManager.getAppManager().finishActivity();

            return false;

        } else {

            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * 自定义 对话框，迫使使用者重新登入
     */
    protected void showConfirmDialogAndBackToLogin(String confirm, String message) {

        // Clicking confirm while online leads to backToLogin, which clears the shared flag;
        // offline, the flag is cleared in the branch below.
        AlertDialog dialog = DialogHelper.simpleDialog(mContext,
                this.getString(R.string.title_label),
                message,
                null,
                confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // When offline, the click only shows a toast and clears the shared dialog
                        // flag, so the next 5003 shows the re-login dialog again.
                        if (!RxNetUtil.isAvailable(mContext)) {

                            SampleApplicationLike.setDialogShow(false);
                            showToast(R.string.general_network_errors);

                        } else {

                            // 回到登陆页
                            backToLogin();

                        }
                    }
                });
        dialog.show();;

        // The style is applied after show(), and showDialogBackToActivity keeps the same order.
        DialogHelper.settingDialogStyle(dialog, mContext);

    }

    //弹出一个对话窗返回首页；
    protected void showDialogBackToActivity(String message,String confirm) {

        AlertDialog dialog = DialogHelper.simpleDialog(mContext,
                BaseActivity.this.getString(R.string.title_label), message,
                null,confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The flag is cleared before going back, so the next 7004 or 5003 can show
                        // its dialog again.
                        SampleApplicationLike.setDialogShow(false);
                        dialog.dismiss();
                        AppManager.getAppManager().backToActivity(MainActivity.class);
                    }
                });
        dialog.show();
        DialogHelper.settingDialogStyle(dialog,mContext);
    }

    /**
     * 登出并重新跳转到登入页
     */
    private void backToLogin(){

        // The flag is cleared first, then the logout request is sent, then the login screen is
        // reused from the AppManager stack or started new.
        SampleApplicationLike.setDialogShow(false);
        WebServiceClient.logoutPost();
        if (AppManager.getAppManager().isActivityExist(WebLoginActivity.class)) {
            // 回到已存在的登陆页
            AppManager.getAppManager().backToLoginActivity(WebLoginActivity.class);

        } else {

            startActivity(new Intent(BaseActivity.this, WebLoginActivity.class));
        }
    }


    /**
     * ====================
     * <p/>
     * 动态获取权限
     * =====================
     */

    public void requestRunPermission(String[] permissions, PermissionListener myPermissionListener) {

        // The listener is stored before any check, so it replaces an earlier one even when every
        // permission is already held.
        this.myPermissionListener = myPermissionListener;

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23 nothing is added to the list, so the listener is told it is granted
            // straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
        }
        if (!permissionList.isEmpty()) {

            // Only the missing permissions are asked for; the answer comes back to
            // onRequestPermissionsResult with code 100.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
        } else {

            // The listener must be non-null here.
            myPermissionListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A screen created again while the system asked (a rotation, say) has no listener: the
        // request that set it went with the old screen.
        if (requestCode == PERMISSION_REQUEST_CODE && myPermissionListener != null) {

            // An empty grantResults array calls neither onGranted nor onDenied, so the listener
            // hears nothing for that request.
            if (grantResults.length > 0) {

                List<String> deniedPermission = new ArrayList<>();


                // permissions and grantResults share each index. For example, asking for camera
                // and storage with only camera refused gives onDenied a one-element list holding
                // camera.
                for (int i = 0; i < grantResults.length; i++) {

                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {

                        deniedPermission.add(permission);
                    }
                }
                if (deniedPermission.isEmpty()) {

                    myPermissionListener.onGranted();

                } else {


                    myPermissionListener.onDenied(deniedPermission);

                }
            }
        }

    }



    /**
     * Forwards the two PermissionsManagerCompat callbacks to the overridable hooks below.
     */
    private class MyOnPermissionsCallback implements PermissionsManagerCompat.OnPermissionsCallback{

        @Override
        public void hasPermissions() {
            hasPermission();
        }

        @Override
        public void noPermissions() {
            noPermission();
        }
    }

    /**
     * Empty by default; a subclass overrides it to react to missing permissions.
     */
    protected void noPermission(){

    }

    /**
     * Empty by default; a subclass overrides it to react to granted permissions.
     */
    protected void hasPermission(){

    }
}
