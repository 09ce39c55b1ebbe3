/*
 * Builds two NumberPicker wheels with two-digit labels, hours 0-23 and minutes 0-59, and places
 * them in a row with a colon between them inside an AlertDialog. The constructor casts the
 * creating context to the callback interface, so a context that does not implement it fails right
 * there with a ClassCastException. Confirm copies the wheel values into fields before calling
 * back, and that is how the listener reads the chosen time. Cancel, whether from the button or the
 * back key, leaves the stored values as they were.
 */
package one.widebox.dsejims2.components;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.DialogHelper;

/**
 * Dialog for picking a time of day (24 h) with an hour and a minute wheel. The context that creates
 * it must implement TimePickerDialogInterface: confirm stores the picked time for getHour() and
 * getMinute() and then calls dialogConfirmListener(); cancel calls dialogCancelListener().
 */
public class TimePickerDialog {

    /**
     * The callbacks carry no arguments; dialogConfirmListener reads the chosen time through
     * getHour() and getMinute().
     */
    public interface TimePickerDialogInterface {
        void dialogConfirmListener();

        void dialogCancelListener();
    }

    private Context mContext;
    private TimePickerDialogInterface timePickerDialogInterface;
    /**
     * These are 0 until the first confirm. Cancelling, or scrolling and then cancelling, does not
     * change them.
     */
    private int mHour;
    private int mMinute;

    public TimePickerDialog(Context context) {
        this.mContext = context;
        // The cast is made once, here, so a context without the interface fails when the dialog is
        // created rather than when a button is pressed.
        this.timePickerDialogInterface = (TimePickerDialogInterface) context;
    }

    /**
     * Shows the picker preset to hour:minute.
     */
    public void showHourDialog(int hour, int minute) {
        // The wheels start at the values passed in; for example, showHourDialog(9, 5) opens at
        // 09:05.
        final NumberPicker hourPicker = newPicker(23, hour);
        final NumberPicker minutePicker = newPicker(59, minute);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(hourPicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView colon = new TextView(mContext);
        colon.setText(":");
        colon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        // This padding is in raw pixels, 30 on each side, unlike the dp-based text size above it.
        colon.setPadding(30, 0, 30, 0);
        layout.addView(colon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(minutePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("請選擇時間")
                .setView(layout)
                .setPositiveButton(mContext.getString(R.string.general_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wheels are read only when confirm is pressed, so the stored time
                        // always matches the last confirmed choice.
                        mHour = hourPicker.getValue();
                        mMinute = minutePicker.getValue();
                        // The fields are set before this call, so the listener already sees the
                        // new hour and minute.
                        timePickerDialogInterface.dialogConfirmListener();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button and the back key (handled just below) both end in the
                        // same cancel callback.
                        timePickerDialogInterface.dialogCancelListener();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The back key counts as cancel.
                        timePickerDialogInterface.dialogCancelListener();
                    }
                })
                .create();
        alertDialog.show();
        // The buttons and title exist only after show().
        DialogHelper.settingTimePickerDialogStyle(alertDialog, mContext);
    }

    /**
     * Creates one wheel running from 0 to maxValue. The formatter pads single digits, so 7 shows
     * as "07" and 12 stays "12".
     */
    private NumberPicker newPicker(int maxValue, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });
        // The value is set after the range. Setting it earlier, while the maximum was still 0,
        // would clamp the value to 0.
        picker.setValue(value);
        // Wheel only: no soft keyboard for typing into the picker.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * Hour (0-23) chosen at the last confirm.
     */
    public int getHour() {
        return mHour;
    }

    /**
     * Minute (0-59) chosen at the last confirm.
     */
    public int getMinute() {
        return mMinute;
    }
}
