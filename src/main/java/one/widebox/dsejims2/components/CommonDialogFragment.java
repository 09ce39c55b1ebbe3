/*
 * Wraps a dialog built by the caller in a DialogFragment, so it is shown through the fragment
 * lifecycle. The factory methods set cancelability and an optional cancel listener. onCreateDialog
 * asks the OnCallDialog for the dialog, passing the hosting activity as context. onStart then
 * adjusts the dialog window, and onCancel passes a cancel on to the listener.
 */
package one.widebox.dsejims2.components;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

/**
 * The dialog is built by the supplied OnCallDialog; that callback is not saved in the arguments,
 * so after the fragment is recreated it is null and the fragment dismisses itself.
 */
public class CommonDialogFragment extends DialogFragment {
    public interface OnCallDialog{
        Dialog getDialog(Context context);
    }

    public interface OnDialogCancelListener{
        void onCancel();
    }

    private OnCallDialog onCallDialog;
    private OnDialogCancelListener onDialogCancelListener;

    /**
     * Works like the three-argument factory but sets no cancel listener, so a cancel only closes
     * the dialog.
     */
    public static CommonDialogFragment newInstance( OnCallDialog onCallDialog,boolean cancelable){
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.onDialogCancelListener = null;
        fragment.onCallDialog = onCallDialog;
        return fragment;
    }

    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable, OnDialogCancelListener onDialogCancelListener){
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.onDialogCancelListener = onDialogCancelListener;
        fragment.onCallDialog = onCallDialog;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment has no callback to build its dialog, so it closes itself.
        if (onCallDialog == null) {
            dismiss();
            // The method is marked NonNull, so it must still return a dialog after dismiss; the
            // base class supplies a plain one.
            return super.onCreateDialog(savedInstanceState);
        }
        return onCallDialog.getDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On API 19 and below, progress and date-picker dialogs get a toast window type and a
            // transparent background. Other dialog types, and newer releases, skip this step.
            if (Build.VERSION.SDK_INT <= 19) {
                if (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog) {
                    getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            Window window = getDialog().getWindow();

            WindowManager.LayoutParams params =  window.getAttributes();
            // Dims the content behind the dialog to half strength, for every dialog shown through
            // this fragment.
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only when the dialog is cancelled, for example by the back key or a touch outside
        // it, where cancelable allows that. It does not run when the dialog is dismissed in code.
        // The base handling in super runs before the listener.
        if(onDialogCancelListener!=null)
            onDialogCancelListener.onCancel();
    }
}
