/*
 * Builds and restyles support-library AlertDialogs. The confirm path hands an AlertDialog.Builder
 * recipe to a CommonDialogFragment, which creates the dialog with its own Context and shows it
 * under one fixed tag. The positive click's which code is sent to a MyDialogResultListener. The
 * other static helpers take a dialog that already exists and change its window width and
 * background, its button, title and message text, or its button handler, using reflection to reach
 * private AlertController fields. The styling helpers read buttons through getButton, so they
 * expect a dialog that has already been shown.
 */
package one.widebox.dsejims2.components.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.adapters.InspectTaskAdapter;
import one.widebox.dsejims2.components.ButtonHandler;
import one.widebox.dsejims2.components.CommonDialogFragment;
import one.widebox.dsejims2.components.MyDialogResultListener;

public class DialogHelper {

    private static final String TAG_HEAD = "DialogHelper";

    /**
     * Every dialog shown through showFragmentDialog uses this one fragment tag, so two such
     * dialogs open at once carry the same tag.
     */
    private static final String CONFIRM_TAG = TAG_HEAD + ":confirm";

    private static final int CONFIRM_THEME = R.style.Base_AlertDialog;//弹出对话框背景

    public static void showConfirmDialog(FragmentManager supportFragmentManager, final String resultStr, final String message,//resultStr:positive；message:message
                                         final MyDialogResultListener<Integer> listener) {
        // Confirm dialogs always offer a cancel button, are not cancelable (an outside touch does
        // not close them), and pass no cancel listener.
        showFragmentDialog(resultStr, supportFragmentManager, message, listener, true, false, null);
    }


    /**
     * cancelable and onDialogCancelListener go to CommonDialogFragment.newInstance unchanged, and
     * that class decides their effect.
     */
    public static void showFragmentDialog(final String resultStr, FragmentManager supportFragmentManager, final String message, final MyDialogResultListener<Integer> listener,
                                          final boolean hasCancelButton, final boolean cancelable, CommonDialogFragment.OnDialogCancelListener onDialogCancelListener) {
        // The dialog is not built here. getDialog runs later, when the fragment asks for its
        // dialog, and receives the fragment's Context, so the title and button strings resolve
        // against that Context.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, CONFIRM_THEME);//R.style.Base_AlertDialog
                builder.setTitle(context.getString(R.string.title_label));
                builder.setMessage(message);
                // consume every key event so keys such as back don't dismiss the dialog
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                builder.setPositiveButton(resultStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For this button, which is DialogInterface.BUTTON_POSITIVE (-1), so the
                        // listener receives -1. A null listener means the click only closes the
                        // dialog.
                        if (listener != null) listener.onDataResult(which);
                    }
                });

                if (hasCancelButton) {
                    // With a null listener the negative button still closes the dialog but reports
                    // nothing, so the result listener never hears about a cancel.
                    builder.setNegativeButton(context.getString(R.string.general_cancel), null);
                }
                return builder.create();
            }
        }, cancelable, onDialogCancelListener);
        dialogFragment.show(supportFragmentManager, CONFIRM_TAG);
    }

    /**
     * Uses the default dialog theme, not CONFIRM_THEME. Null click listeners are accepted, and
     * those buttons then simply close the dialog.
     */
    public static AlertDialog simpleDialog(Context context, String title, String message, View view, String positiveStr, String negativeStr, DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setView(view)
                .setPositiveButton(positiveStr, positiveOnClickListener)
                .setNegativeButton(negativeStr, negativeOnClickListener)
                .create();
    }

    /**
     * Unlike the two-button overload, this dialog is not cancelable: back and outside touches
     * leave it open, and only the positive button closes it.
     */
    public static AlertDialog simpleDialog(Context context, String title, String message, View view, String positiveStr, DialogInterface.OnClickListener positiveOnClickListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setView(view).setCancelable(false)
                .setPositiveButton(positiveStr, positiveOnClickListener)
                .create();
    }


    /**
     * Swaps the private mHandler of the dialog's AlertController for a ButtonHandler bound to this
     * dialog. getDeclaredField searches only the runtime class itself, so the lookup succeeds only
     * when that exact class declares mAlert. On any exception the dialog is left unchanged,
     * because the swap is the last step.
     */
    public static void setDialogAccessible(AlertDialog dialog) {//反射打开Dialog按钮的点击事件
        try {
            Field mAlert = dialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field handler = mAlertController.getClass().getDeclaredField("mHandler");
            handler.setAccessible(true);
            final ButtonHandler mHandler = new ButtonHandler(dialog);
            handler.set(mAlertController, mHandler);
        } catch (Exception e) {
        }
    }

    /**
     * A pair of callbacks for the two buttons of a positive/negative dialog.
     */
    public interface OnItemClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private InspectTaskAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(InspectTaskAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Call this after the dialog is created, so that getWindow returns its window. The padding is
     * in raw pixels: 40px left and right, 80px top and 60px bottom around a width set to
     * MATCH_PARENT.
     */
    public static AlertDialog settingDialogWidthAndHeight(AlertDialog dialog, Context context) {
        Window window = dialog.getWindow();//初始化dialog的宽高
        window.getDecorView().setPadding(40, 80, 40, 60);//(40, 80, 40, 60)会影响弹框的大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//MATCH_PARENT
        window.setAttributes(lp);
        // With a transparent decor background, the padding shows as an empty margin around the
        // dialog content. The same dialog is returned so calls can be chained.
        window.getDecorView().setBackgroundColor(context.getResources().getColor(R.color.Transparent));//设置对话框的背景色
        return dialog;
    }

    /**
     * getButton returns null until the dialog's content is installed, so call this after show(),
     * or the first setTextSize fails outside the try. Buttons get 18dip, which is 36px at density
     * 2.0.
     */
    public static void settingDialogWidthAndHeight2(AlertDialog dialog, Context context) {
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        positive.setTextColor(context.getResources().getColor(R.color.colorTheme));
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        negative.setTextColor(context.getResources().getColor(R.color.black));

        try {
            // The field is looked up on AlertDialog.class, not on getClass(), so it is found for
            // subclasses too.
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            Object alertController = field.get(dialog);//得到mAlert对象
            Field titleField = alertController.getClass().getDeclaredField("mTitleView");
            titleField.setAccessible(true);
            TextView title = (TextView) titleField.get(alertController);//得到mTitleView
            // The title is styled only when the controller holds a title view. The message view
            // has no such check, and an exception there is caught and printed below.
            if (title != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                title.setTextColor(context.getResources().getColor(R.color.black));
            }

            field = alertController.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView messageView = (TextView) field.get(alertController);
            messageView.setTextColor(context.getResources().getColor(R.color.black));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as settingDialogWidthAndHeight2, but the buttons get 22dip, which is 44px at
     * density 2.0, and the title view is used without a null check.
     */
    public static void settingDialogStyle(AlertDialog dialog, Context context) {
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        positive.setTextColor(context.getResources().getColor(R.color.colorTheme));
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        negative.setTextColor(context.getResources().getColor(R.color.black));
        try {
            Field field = AlertDialog.class.getDeclaredField("mAlert");//得到AlertDialog类里面的mAlert属性
            field.setAccessible(true);
            Object alertController = field.get(dialog);//得到mAlert对象
            Field titleField = alertController.getClass().getDeclaredField("mTitleView");//得到mAlert对象里的的mTitleView属性
            titleField.setAccessible(true);
            TextView title = (TextView) titleField.get(alertController);//得到mTitleView
            // Title styling comes before message styling, so an exception here leaves the message
            // text unstyled.
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            title.setTextColor(context.getResources().getColor(R.color.black));
            field = alertController.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView messageView = (TextView) field.get(alertController);
            messageView.setTextColor(context.getResources().getColor(R.color.black));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } catch (Exception e) {
            // Reflection failures go to LogUtil with the stack text rather than to the console.
            LogUtil.postCatchedException("settingDialogStyle:AppVersion_2.0.16\nmsg：" + LogUtil.getStackMsg(e));
        }
    }


    /**
     * Identical styling to settingDialogStyle (22dip buttons, 22dip title, 20dip message), but
     * failures are only printed with printStackTrace. getButton still requires a shown dialog.
     */
    public static void settingTimePickerDialogStyle(AlertDialog dialog, Context context) {
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        positive.setTextColor(context.getResources().getColor(R.color.colorTheme));
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        negative.setTextColor(context.getResources().getColor(R.color.black));
        try {
            Field field = AlertDialog.class.getDeclaredField("mAlert");//得到AlertDialog类里面的mAlert属性
            field.setAccessible(true);
            Object alertController = field.get(dialog);//得到mAlert对象
            Field titleField = alertController.getClass().getDeclaredField("mTitleView");//得到mAlert对象里的的mTitleView属性
            titleField.setAccessible(true);
            TextView title = (TextView) titleField.get(alertController);//得到mTitleView
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            title.setTextColor(context.getResources().getColor(R.color.black));
            field = alertController.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView messageView = (TextView) field.get(alertController);
            messageView.setTextColor(context.getResources().getColor(R.color.black));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
