/*
 * Builds the Android views of the inspection form in code: headings, display boxes, text fields,
 * yes/no radio pairs, checkboxes and multi-option radio groups. Most init* and add* methods append
 * one or more views at the end of the caller's LinearLayout and return that same layout so calls
 * can be chained. Several methods instead return a detached EditText or a row LinearLayout that
 * the caller must add itself. Whether a control is enabled, clickable or editable is decided from
 * the task's InspectionTaskStatus or from edit, update, preview and readOnly flags. Interactive
 * radios and checkboxes write each answer at once through LiveRecordService, keyed by the
 * LiveRecord id, and their view ids come from createButId. createPreviewSinViews chooses, for each
 * record, which builder to use from the status, the record's step and index, and the task type.
 */
package one.widebox.dsejims2.components;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectTaskBean;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.internal.InspectionVersion;
import one.widebox.dsejims2.service.LiveRecordService;

import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_1;
import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_2;
import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_3;
import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_4;
import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_5;
import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_6;
import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_7;
import static one.widebox.dsejims2.entity.LiveRecord.ANSWER_NUM_8;

/**
 * Holds no instance state: every member is static, and each builder creates new views from the
 * Context it is given. Calls from different screens share only the three constants below and
 * whatever LiveRecordService persists.
 */
public class ViewUtil {

    /**
     * Fixed at false and read only by the two blocks in createPreviewSinViews that build the
     * free-text field beside the other-situations checkbox.
     */
    public static final boolean unifiedEnabled = false;

    /**
     * Returns the current number of children. Callers in this class pass it as the index to
     * addView, and an index equal to the count appends, so each new view lands after every
     * existing one.
     */
    public static int getChildCount(LinearLayout linearLayout) {
        return linearLayout.getChildCount();
    }

    /**
     * Appends a heading TextView holding the task item's title and returns the same layout so
     * further views can be chained onto it. addBeginArrivalTimeView calls it to put the heading
     * directly above its field.
     */
    public static LinearLayout initTitle(LinearLayout liner, Context fragmentContext, InspectTaskBean.InspectTaskDataBean taskDataBean) {
        TextView tx = new TextView(fragmentContext);
        tx.setTextColor(fragmentContext.getResources().getColor(R.color.black));
        // Text size is in density-independent units taken from unifiedTitleFontSize (24), while
        // the padding below and the margins after addView are raw pixel values.
        tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedTitleFontSize);
        tx.setPadding(7, 7, 7, 7);
        tx.setText(taskDataBean.getIt_title());
        // The view must be added before its layout params are touched. A new TextView has no
        // LayoutParams until LinearLayout.addView assigns generated LinearLayout.LayoutParams, so
        // moving the cast and setMargins above this call would dereference null.
        liner.addView(tx, liner.getChildCount());
        ((LinearLayout.LayoutParams) tx.getLayoutParams()).setMargins(40, 12, 40, 6);
        // Stretches the heading across the parent, so long titles wrap inside the 40 px side
        // margins instead of sizing the view to the text.
        tx.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Returns the instance it was given, so callers may write liner = initTitle(liner, ...) or
        // ignore the result.
        return liner;
    }

    /**
     * Red, centred variant of the heading, used for notice lines. createPreviewSinViews places it
     * before the record whose lrId matches getTYPE_116Or216. It has the same size, padding and
     * margins as initTitle and also returns the passed layout after appending.
     */
    public static LinearLayout initTitleRed(LinearLayout liner, Context inspectedFragmentContext, String title) {
        TextView tx = new TextView(inspectedFragmentContext);
        tx.setTextColor(inspectedFragmentContext.getResources().getColor(R.color.colorRed));
        tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedTitleFontSize);
        tx.setPadding(7, 7, 7, 7);
        // Gravity centres the text inside the view, and the MATCH_PARENT width set below makes
        // that the centre of the row.
        tx.setGravity(Gravity.CENTER);
        tx.setText(title);
        liner.addView(tx, liner.getChildCount());
        ((LinearLayout.LayoutParams) tx.getLayoutParams()).setMargins(40, 12, 40, 6);
        tx.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return liner;
    }

    /**
     * Red centred notice like initTitleRed, but with a fixed 18 dip text size instead of
     * unifiedTitleFontSize and a 6 px top margin instead of 12, so it sits closer to the view
     * before it.
     */
    public static LinearLayout initTitleRed2(LinearLayout liner, Context inspectedFragmentContext, String title) {
        TextView tx = new TextView(inspectedFragmentContext);
        tx.setTextColor(inspectedFragmentContext.getResources().getColor(R.color.colorRed));
        tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tx.setPadding(7, 7, 7, 7);
        tx.setGravity(Gravity.CENTER);
        tx.setText(title);
        liner.addView(tx, liner.getChildCount());
        ((LinearLayout.LayoutParams) tx.getLayoutParams()).setMargins(40, 6, 40, 6);
        tx.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return liner;
    }

    /**
     * Heading for one LiveRecord question. addSinViews and createPreviewSinViews call it with the
     * record name, or with a fixed section title, just before appending that question's answer
     * row, so each title and its row stay adjacent in the layout.
     */
    public static LinearLayout initRecordTitle(LinearLayout liner, Context context, String name) {
        TextView tx = new TextView(context);
        tx.setTextColor(context.getResources().getColor(R.color.black));
        tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedTitleFontSize);
        tx.setPadding(7, 7, 7, 7);
        tx.setText(name);
        liner.addView(tx, liner.getChildCount());
        ((LinearLayout.LayoutParams) tx.getLayoutParams()).setMargins(40, 12, 40, 6);
        tx.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return liner;
    }

    /**
     * Body text size in dip for fields, radio buttons and checkboxes. As a boxed Integer rather
     * than an int it is not a compile-time constant: it is set once at class initialisation and
     * unboxed, then widened to float, at each setTextSize call.
     */
    public static final Integer unifiedFontSize = 22;
    /**
     * Text size in dip for the headings built by initTitle, initTitleRed and initRecordTitle.
     * initTitleRed2 uses its own 18.
     */
    public static final Integer unifiedTitleFontSize = 24;

    /**
     * Appends a display box for a plain string and returns the layout. The box uses the same
     * bordered style as the locked edit fields. With visible false it is added as GONE, so it
     * takes no space but is still a child and counts toward later child indices.
     */
    public static LinearLayout addTextView(LinearLayout liner, Context fragmentContext, boolean visible, String value) {
        TextView tx = new TextView(fragmentContext);
        tx.setTextColor(fragmentContext.getResources().getColor(R.color.black));
        // A value that StringHelper.isBlank reports as blank, or the four-letter text "null", is
        // replaced with an empty string. For example, a value of "null" gives an empty box rather
        // than the word.
        value = (StringHelper.isBlank(value) || "null".equals(value)) ? "" : value;
        tx.setText(value);
        int count = getChildCount(liner);
        // GONE rather than INVISIBLE, so a hidden box collapses and the views after it move up.
        int visibility = visible ? View.VISIBLE : View.GONE;
        tx.setVisibility(visibility);
        liner.addView(tx, count);
        // setBackground does not depend on the parent, so only the margin and size changes below
        // need the view to be attached first.
        tx.setBackground(fragmentContext.getResources().getDrawable(R.drawable.edt_enabled_bg));
        tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        ((LinearLayout.LayoutParams) tx.getLayoutParams()).setMargins(90, 0, 90, 0);
        tx.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Padding is applied after setBackground because setting a drawable background can replace
        // the view's padding with the drawable's own. Calling setPadding last keeps 20 px at the
        // sides and 15 px at top and bottom.
        tx.setPadding(20, 15, 20, 15);
        tx.setGravity(Gravity.CENTER_VERTICAL);
        tx.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return liner;
    }

    /**
     * Appends the item title followed by a field that only displays it_text. Unlike the other text
     * builders, it shows it_text as given, without turning blank input or the text "null" into an
     * empty string.
     */
    public static LinearLayout addBeginArrivalTimeView(LinearLayout liner, Context fragmentContext, InspectTaskBean.InspectTaskDataBean taskDataBean) {
        // initTitle returns the layout it received, so the reassignment keeps the same reference
        // and the title becomes the child directly above the field.
        liner = initTitle(liner, fragmentContext, taskDataBean);
        String text = taskDataBean.getIt_text();
        EditText edit = new EditText(fragmentContext);
        // Both focus flags are cleared, not only touch focus, so neither taps nor keyboard
        // navigation can move focus into the field.
        edit.setFocusable(false);
        edit.setFocusableInTouchMode(false);
        edit.setText(text);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        edit.setTextColor(fragmentContext.getResources().getColor(R.color.black));
        liner.addView(edit, getChildCount(liner));
        ((LinearLayout.LayoutParams) edit.getLayoutParams()).setMargins(90, 0, 90, 0);
        // Disabled after being attached. The field is a display of it_text only.
        edit.setEnabled(false);
        edit.setPadding(20, 15, 20, 15);
        edit.setBackground(fragmentContext.getResources().getDrawable(R.drawable.edt_enabled_bg));
        edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return liner;
    }

    /**
     * Creates, but does not attach, the field for a name. The caller must add it to a layout and
     * set any layout params itself. The field starts from it_text and keeps the editable
     * background unless the task is INSPECTED or CANCELLED, in which case it is disabled.
     */
    public static EditText addTeacherNameEditView(Context context, InspectionTaskStatus inspectedFragmentTaskStatus, InspectTaskBean.InspectTaskDataBean taskDataBean) {
        EditText edit = new EditText(context);
        edit.setTextColor(context.getResources().getColor(R.color.black));
        String text = taskDataBean.getIt_text();
        // Null, blank or the text "null" from the bean becomes an empty field, so the word never
        // shows.
        text = (StringHelper.isNotBlank(text) && !"null".equals(text)) ? text : "";
        edit.setText(text);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        // Touch does not give the field focus, even in the editable branch, so a tap alone does
        // not start typing into it.
        edit.setFocusableInTouchMode(false);
        // A null status matches neither constant, so it falls into the editable branch; only
        // INSPECTED and CANCELLED lock the field. Example: PENDING gives an enabled field with
        // edt_bg, while CANCELLED gives a disabled field with edt_enabled_bg.
        if (!InspectionTaskStatus.INSPECTED.equals(inspectedFragmentTaskStatus) && !InspectionTaskStatus.CANCELLED.equals(inspectedFragmentTaskStatus)) {
            edit.setBackgroundResource(R.drawable.edt_bg);
        } else {
            edit.setEnabled(false);
            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
        }
        // The caller decides where the returned field goes. Until it is added, getLayoutParams is
        // null, so margins cannot be set on it yet.
        return edit;
    }

    /**
     * Builds the same kind of detached field as addTeacherNameEditView, with the same text cleanup
     * and the same INSPECTED/CANCELLED lock. The two share no code, so a change to the lock rule
     * in one is not applied to the other.
     */
    public static EditText addOrganizationStaffNameEditView(Context context, InspectionTaskStatus inspectedFragmentTaskStatus, InspectTaskBean.InspectTaskDataBean taskDataBean) {
        EditText edit = new EditText(context);
        edit.setTextColor(context.getResources().getColor(R.color.black));
        String text = taskDataBean.getIt_text();
        text = (StringHelper.isNotBlank(text) && !"null".equals(text)) ? text : "";
        edit.setText(text);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        edit.setFocusableInTouchMode(false);
        if (!InspectionTaskStatus.INSPECTED.equals(inspectedFragmentTaskStatus) && !InspectionTaskStatus.CANCELLED.equals(inspectedFragmentTaskStatus)) {
            edit.setBackgroundResource(R.drawable.edt_bg);
        } else {
            edit.setEnabled(false);
            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
        }
        return edit;
    }

    /**
     * Appends a tall field for supplementary text and returns the layout. Its lock rule differs
     * from the name and quantity fields: it is disabled only for CANCELLED or FINISHED, so an
     * INSPECTED task can still edit it. When the field is locked and ver is V2, the displayed text
     * is rebuilt through LiveRecordService.getCombinationRemark from the task id, the task type
     * and it_text.
     */
    public static LinearLayout addSupplementEditView(LinearLayout liner, Context context, Long inspectionTaskId, String taskType, InspectionTaskStatus inspectedFragmentTaskStatus, InspectTaskBean.InspectTaskDataBean taskDataBean, Integer ver) {
        EditText edit = new EditText(context);
        edit.setTextColor(context.getResources().getColor(R.color.black));
        String text = taskDataBean.getIt_text();
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        edit.setFocusableInTouchMode(false);
        // Added before the text and layout params are set, because the margin and size changes
        // below rely on the LayoutParams that addView assigns.
        liner.addView(edit, getChildCount(liner));
        // A null status is neither CANCELLED nor FINISHED, so it is treated as editable.
        if (!InspectionTaskStatus.CANCELLED.equals(inspectedFragmentTaskStatus) && !InspectionTaskStatus.FINISHED.equals(inspectedFragmentTaskStatus)) {
            edit.setBackgroundResource(R.drawable.edt_bg);
        } else {
            edit.setEnabled(false);
            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
            // InspectionVersion.V2.equals(ver) is false for a null ver, so a missing version keeps
            // the raw it_text even on a locked field.
            if (InspectionVersion.V2.equals(ver)) {
                text = LiveRecordService.getCombinationRemark(inspectionTaskId, taskType, taskDataBean.getIt_text());
            }
        }
        // Cleanup runs after the possible combination call, so an empty, blank or "null" result
        // from getCombinationRemark also shows as an empty field. Example: with FINISHED, V2 and a
        // combination result of "null", the field is blank.
        text = (StringHelper.isNotBlank(text) && !"null".equals(text)) ? text : "";
        edit.setText(text);
        ((LinearLayout.LayoutParams) edit.getLayoutParams()).setMargins(90, 0, 90, 0);
        edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        edit.setGravity(Gravity.CENTER_VERTICAL);
        // The 200 px minimum height keeps the box several lines tall even when empty, while the
        // WRAP_CONTENT height lets it grow with longer text.
        edit.setMinHeight(200);
        edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        edit.setPadding(20, 15, 20, 15);
        // Returns the layout, which now ends with this field.
        return liner;
    }

    /**
     * Appends the remark field and returns the layout. The combined text replaces it_text under a
     * wider rule than in addSupplementEditView: any status other than PENDING, with ver V2.
     * INSPECTED tasks therefore show the combined remark in a field they can still edit, while
     * locking happens only for CANCELLED or FINISHED.
     */
    public static LinearLayout addRemarkEditView(LinearLayout liner, Context context, Long inspectionTaskId, String taskType, InspectionTaskStatus inspectedFragmentTaskStatus, InspectTaskBean.InspectTaskDataBean taskDataBean, Integer ver) {
        EditText edit = new EditText(context);
        edit.setTextColor(context.getResources().getColor(R.color.black));
        String text = taskDataBean.getIt_text();
        // A null status is not PENDING, so with ver V2 it also takes the combination path; a null
        // ver never does. Example: INSPECTED with V2 gives combined text in an editable field,
        // while PENDING with V2 gives raw it_text, also editable.
        if (!InspectionTaskStatus.PENDING.equals(inspectedFragmentTaskStatus) && InspectionVersion.V2.equals(ver)) {
            text = LiveRecordService.getCombinationRemark(inspectionTaskId, taskType, taskDataBean.getIt_text());
        }
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        edit.setFocusableInTouchMode(false);
        liner.addView(edit, getChildCount(liner));
        // Locking depends only on CANCELLED and FINISHED and is independent of ver and of the
        // combination step above.
        if (!InspectionTaskStatus.CANCELLED.equals(inspectedFragmentTaskStatus) && !InspectionTaskStatus.FINISHED.equals(inspectedFragmentTaskStatus)) {
            edit.setBackgroundResource(R.drawable.edt_bg);
        } else {
            edit.setEnabled(false);
            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
        }
        // Applied to whichever text was chosen above, combined or raw.
        text = (StringHelper.isNotBlank(text) && !"null".equals(text)) ? text : "";
        edit.setText(text);
        ((LinearLayout.LayoutParams) edit.getLayoutParams()).setMargins(90, 0, 90, 0);
        edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        edit.setGravity(Gravity.CENTER_VERTICAL);
        edit.setMinHeight(200);
        edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        edit.setPadding(20, 15, 20, 15);
        return liner;
    }

    /**
     * Appends a numeric field for a quantity and returns the layout. It follows the
     * INSPECTED/CANCELLED lock of the name fields. With isVisible false it is still added, but
     * hidden as GONE.
     */
    public static LinearLayout addEquipmentQtyEditView(LinearLayout liner, Context context, InspectionTaskStatus inspectedFragmentTaskStatus, InspectTaskBean.InspectTaskDataBean taskDataBean, boolean isVisible) {
        EditText edit = new EditText(context);
        edit.setTextColor(context.getResources().getColor(R.color.black));
        String text = taskDataBean.getIt_text();
        // The same null, blank and "null" cleanup as the name fields.
        text = (StringHelper.isNotBlank(text) && !"null".equals(text)) ? text : "";
        edit.setText(text);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        // Asks the soft keyboard for number input.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setFocusableInTouchMode(false);
        // Visibility is chosen before the view is added. A GONE field takes no space but still
        // occupies a child index.
        edit.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        liner.addView(edit, getChildCount(liner));
        // INSPECTED and CANCELLED lock the field, as for the name fields; FINISHED does not.
        if (!InspectionTaskStatus.INSPECTED.equals(inspectedFragmentTaskStatus) && !InspectionTaskStatus.CANCELLED.equals(inspectedFragmentTaskStatus)) {
            edit.setBackgroundResource(R.drawable.edt_bg);
        } else {
            edit.setEnabled(false);
            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
        }
        ((LinearLayout.LayoutParams) edit.getLayoutParams()).setMargins(90, 0, 90, 0);
        edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        edit.setGravity(Gravity.CENTER_VERTICAL);
        edit.setPadding(20, 15, 20, 15);
        return liner;
    }

    /**
     * Any of the three click flags makes the field read-only. The first setBackground call is a
     * default that both branches replace.
     */
    public static EditText addEditView(Context context, Integer value, boolean onEditClick, boolean onUpdateClick, boolean onPreviewClick) {
        EditText edit = new EditText(context);
        // Centres the number within the fixed 180 px width set below.
        edit.setTextAlignment(edit.TEXT_ALIGNMENT_CENTER);
        edit.setTextColor(context.getResources().getColor(R.color.black));
        edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
        edit.setFocusableInTouchMode(false);
        // Number keyboard for an integer answer.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Fixes the height to a single text line.
        edit.setLines(1);
        // A null value shows an empty field instead of the text "null"; otherwise the Integer is
        // shown with toString, so 7 becomes "7".
        edit.setText(value == null ? "" : value.toString());
        if (onEditClick || onUpdateClick || onPreviewClick) {
            edit.setEnabled(false);
            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
        } else {
            edit.setBackgroundResource(R.drawable.edt_bg);
        }
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        // setWidth fixes the width at 180 px regardless of content, so short and long values get
        // the same box size.
        edit.setWidth(180);
        // No horizontal padding, so the centred digits can use the whole 180 px. It is set last so
        // that it replaces any padding from the background drawable chosen above.
        edit.setPadding(0, 15, 0, 15);
        return edit;
    }

    /**
     * Appends, for each LiveRecord in order, its name heading and a horizontal yes/no radio pair,
     * and returns the layout. An empty list leaves the layout untouched. Answers are read from the
     * Boolean getAnswer, and every click writes the new Boolean through
     * LiveRecordService.saveOrUpdate, keyed by the record id. isEditOrUpdate is unboxed, so it
     * must not be null.
     */
    public static LinearLayout addSinViews(LinearLayout liner, Context fragmentContext, List<LiveRecord> liveRecords, Boolean isEditOrUpdate) {
        // Records are rendered in list order, and the layout grows by two children per record: a
        // heading and a row.
        for (LiveRecord lm : liveRecords) {
            liner = initRecordTitle(liner, fragmentContext, lm.getName());
            // One row per record wraps the RadioGroup, so the row, not the group, carries the 65
            // px side margins in the parent.
            LinearLayout row = new LinearLayout(fragmentContext);
            RadioGroup rGroup;
            RadioButton radioButton;
            RadioButton radioButton2;
            rGroup = new RadioGroup(fragmentContext);
            // The record id is stored as the group's tag, so code holding the group can tell which
            // LiveRecord it belongs to.
            rGroup.setTag(lm.getId());
            // A null answer means unanswered, and both buttons then start unchecked. Example:
            // answer true checks yes and leaves no unchecked; answer false does the reverse; null
            // checks neither.
            boolean isDefaultCheck = (lm.getAnswer() == null);
            rGroup.setOrientation(RadioGroup.HORIZONTAL);
            radioButton = new RadioButton(fragmentContext);
            radioButton.setText(fragmentContext.getResources().getString(R.string.general_yes));
            radioButton.setChecked(isDefaultCheck ? false : lm.getAnswer());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(fragmentContext.getResources().getColor(R.color.black));
            radioButton2 = new RadioButton(fragmentContext);
            radioButton2.setText(fragmentContext.getResources().getString(R.string.general_no));
            radioButton2.setChecked(isDefaultCheck ? false : !lm.getAnswer());
            radioButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton2.setTextColor(fragmentContext.getResources().getColor(R.color.black));
            // In edit/update mode only the record's current choice stays enabled: null disables
            // both, true disables no, and false disables yes. Outside that mode both buttons stay
            // enabled. Disabled buttons receive no clicks, so their listeners never save.
            if (isEditOrUpdate) {
                if (lm.getAnswer() == null) {
                    radioButton.setEnabled(false);
                    radioButton2.setEnabled(false);
                } else {
                    if (!lm.getAnswer()) {
                        radioButton.setEnabled(false);
                    }
                    if (lm.getAnswer()) {
                        radioButton2.setEnabled(false);
                    }
                }
            }
            // Clicking yes checks it, clears no and stores true for this record immediately. There
            // is no separate save step, so every tap is written, even when the choice has not
            // changed.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButton2.setChecked(false);
                    radioButton.setChecked(true);
                    // The checked states change before the write, so the display already shows the
                    // new choice if saveOrUpdate throws.
                    LiveRecordService.saveOrUpdate(lm.getId(), true);
                }
            });
            rGroup.addView(radioButton);
            // Mirror of the yes listener: checks no, clears yes and stores false.
            radioButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButton.setChecked(false);
                    radioButton2.setChecked(true);
                    LiveRecordService.saveOrUpdate(lm.getId(), false);
                }
            });
            // The buttons are children of a RadioGroup, whose generated RadioGroup.LayoutParams
            // extend LinearLayout.LayoutParams, so the cast that follows is valid. The 80 px side
            // margins on the no button separate it from yes.
            rGroup.addView(radioButton2);
            ((LinearLayout.LayoutParams) radioButton2.getLayoutParams()).setMargins(80, 0, 80, 0);
            // The group goes into the row before its margins are set, since the row creates its
            // LayoutParams.
            row.addView(rGroup);
            ((LinearLayout.LayoutParams) rGroup.getLayoutParams()).setMargins(20, 0, 20, 0);
            // The row is appended after the heading added at the start of this iteration, so each
            // heading is directly followed by its own answers.
            liner.addView(row, getChildCount(liner));
            ((LinearLayout.LayoutParams) row.getLayoutParams()).setMargins(65, 0, 65, 0);
        }
        return liner;
    }

    /**
     * Builds a preview of saved answers for a list of LiveRecords. For each record it decides what
     * to show from the task status, the record's step and index, the task type, and another
     * record, answerLR, whose answer decides whether a block of questions is skipped. Each shown
     * record gets a heading and an answer row appended to liner, and the layout is returned. Only
     * PENDING, INSPECTED and FINISHED produce output, and a null status throws
     * NullPointerException at the switch.
     */
    public static LinearLayout createPreviewSinViews(LinearLayout liner, Context context, List<LiveRecord> lms, InspectionTaskStatus inspectedFragmentTaskStatusNew, String className, Boolean isPreviewAgain, String taskType, Boolean readOnly, LiveRecord answerLR) {

        // Holds the row built for the current record. Every case either assigns it and breaks or
        // continues to the next record, so it is always set before the shared addView at the end
        // of the loop.
        LinearLayout child;
        // Makes the fixed section heading numbered 17 appear once, before the first STEP_3 record
        // reached, however many STEP_3 records follow. It is declared outside the loop so that it
        // persists across records.
        boolean showOtherTitle = false;
        // An empty list adds nothing and returns liner unchanged.
        for (LiveRecord lm : lms) {

            // Dispatch happens per record, but the status is the same for all records, so one call
            // follows a single case throughout.
            switch (inspectedFragmentTaskStatusNew) {
                case PENDING:
                    // PENDING shows only STEP_1 records; records of other steps are skipped
                    // without a heading.
                    if (!LiveRecord.STEP_1.equals(lm.getStep())) continue;
                    // Skips records whose index lies in [IDX_10, IDX_15) when answerLR's answerNum
                    // is ANSWER_NUM_2. The index tests come first, so answerLR is only
                    // dereferenced for records inside that range, and a null answerLR fails only
                    // if such a record is reached. Example: with answerLR answered ANSWER_NUM_2, a
                    // record at IDX_10 is skipped while one at IDX_15 is shown.
                    if (lm.getIdx() >= LiveRecord.IDX_10 && lm.getIdx() < LiveRecord.IDX_15 && LiveRecord.ANSWER_NUM_2.equals(answerLR.getAnswerNum()))
                        continue;
                    // True for any className other than "PreviewActivity"; it is passed to
                    // createPreviewRadioQuestion1To14 as its hightline argument.
                    boolean isWaitInspect = !"PreviewActivity".equals(className);
                    liner = initRecordTitle(liner, context, lm.getName());
                    // Up to four options, all disabled, with the saved answer checked.
                    child = createPreviewRadioQuestion1To14(context, isWaitInspect, lm);
                    break;
                case INSPECTED:
                    // In INSPECTED, STEP_3 records are handled first and never reach the index
                    // skip further down.
                    if (LiveRecord.STEP_3.equals(lm.getStep())) {
                        // The heading is added only for the first STEP_3 record, and the flag then
                        // suppresses it for the rest.
                        if (!showOtherTitle) {
                            liner = initRecordTitle(liner, context, "17. 其他異常情況");
                            showOtherTitle = true;
                        }
                        // The STEP_3 record whose lrId equals getTYPE_122Or221 for this task type
                        // gets a checkbox plus a text field showing answerOther. Every other
                        // STEP_3 record gets a plain disabled checkbox from createPreviewCheckBox.
                        if (LiveRecord.getTYPE_122Or221(taskType).equals(lm.getLrId())) {
                            child = new LinearLayout(context);

                            // Uses the same id scheme as the other builders, with ANSWER_NUM_1
                            // standing for the checked state.
                            int id = createButId(lm, ANSWER_NUM_1);
                            CheckBox checkbox = new CheckBox(context);
                            checkbox.setId(id);
                            // substring(3) drops the first three characters of the record name for
                            // the label; a name shorter than three characters throws
                            // StringIndexOutOfBoundsException.
                            checkbox.setText(lm.getName().substring(3));
                            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
                            checkbox.setTextColor(context.getResources().getColor(R.color.black));
                            // The listener is attached before the checked state is set, so the
                            // setChecked(true) below fires it and writes ANSWER_NUM_1 for the
                            // record again. The box is disabled afterwards, so users cannot
                            // trigger it.
                            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_1);
                                    } else {
                                        LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_2);
                                    }
                                }
                            });

                            // Checked only when the stored answerNum is ANSWER_NUM_1. Both
                            // branches disable the box, so in this status it only displays the
                            // saved answer.
                            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                                checkbox.setChecked(true);
                                checkbox.setClickable(false);
                                checkbox.setEnabled(false);
                            } else {
                                checkbox.setEnabled(false);
                            }
                            // The checkbox goes into the row first, so the text field added next
                            // sits to its right.
                            child.addView(checkbox);
                            ((LinearLayout.LayoutParams) checkbox.getLayoutParams()).setMargins(20, 0, 20, 0);

                            // Text field beside the checkbox for the free-text answer stored in
                            // answerOther; touch does not give it focus.
                            EditText edit = new EditText(context);
                            edit.setTextColor(context.getResources().getColor(R.color.black));
                            edit.setFocusableInTouchMode(false);
                            // An answerOther that StringHelper.isBlank reports as blank shows as
                            // an empty field.
                            String text = !StringHelper.isBlank(lm.getAnswerOther()) ? lm.getAnswerOther() : "";
                            edit.setText(text);
                            edit.setEnabled(unifiedEnabled);
                            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
                            edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
                            edit.setEnabled(!unifiedEnabled);
                            child.addView(edit);
                            edit.setPadding(20, 15, 20, 15);
                            ((LinearLayout.LayoutParams) edit.getLayoutParams()).setMargins(0, 0, 25, 0);
                            edit.setGravity(Gravity.CENTER_VERTICAL);
                            // MATCH_PARENT width in the horizontal row lets the field take the
                            // space left to the right of the checkbox, less the 25 px right
                            // margin.
                            edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // All other STEP_3 records get a checkbox that is always disabled and
                            // has no listener, so it never writes.
                            child = createPreviewCheckBox(context, false, lm, false, readOnly);
                        }
                        break;
                    }
                    // STEP_2 records also bypass the index rule and always show, using fully
                    // disabled radios.
                    if (LiveRecord.STEP_2.equals(lm.getStep())) {
                        // A red notice line is inserted above the record whose lrId equals
                        // getTYPE_116Or216 for this task type.
                        if (LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId())) {
                            liner = initTitleRed(liner, context, "只供巡查人員填寫，不對外公開");
                        }
                        liner = initRecordTitle(liner, context, lm.getName());
                        // In createPreviewRadioQuestion15And16 every button is disabled whatever
                        // the flags, and only options 1 to 4 are shown.
                        child = createPreviewRadioQuestion15And16(context, true, lm, false, taskType, readOnly);
                        break;
                    }
                    // The remaining INSPECTED records, those neither STEP_2 nor STEP_3, fall under
                    // the same IDX_10 to IDX_15 skip as in PENDING.
                    if (lm.getIdx() >= LiveRecord.IDX_10 && lm.getIdx() < LiveRecord.IDX_15 && LiveRecord.ANSWER_NUM_2.equals(answerLR.getAnswerNum()))
                        continue;
                    liner = initRecordTitle(liner, context, lm.getName());
                    // Up to four options, all disabled, with the saved answer checked.
                    child = createPreviewRadioQuestion1To14(context, false, lm);
                    break;
                case FINISHED:
                    // FINISHED repeats the INSPECTED handling of STEP_3 records, including the
                    // single section heading and the special checkbox with its text field.
                    if (LiveRecord.STEP_3.equals(lm.getStep())) {
                        if (!showOtherTitle) {
                            liner = initRecordTitle(liner, context, "17. 其他異常情況");
                            showOtherTitle = true;
                        }
                        // Same lrId test and same checkbox-plus-text layout as in the INSPECTED
                        // case.
                        if (LiveRecord.getTYPE_122Or221(taskType).equals(lm.getLrId())) {
                            child = new LinearLayout(context);

                            int id = createButId(lm, ANSWER_NUM_1);
                            CheckBox checkbox = new CheckBox(context);
                            checkbox.setId(id);
                            checkbox.setText(lm.getName().substring(3));
                            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
                            checkbox.setTextColor(context.getResources().getColor(R.color.black));
                            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_1);
                                    } else {
                                        LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_2);
                                    }
                                }
                            });

                            // Here too the box is disabled either way. A stored ANSWER_NUM_1 shows
                            // it checked and, because the listener is already attached, writes
                            // ANSWER_NUM_1 again.
                            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                                checkbox.setChecked(true);
                                checkbox.setClickable(false);
                                checkbox.setEnabled(false);
                            } else {
                                checkbox.setEnabled(false);
                            }
                            child.addView(checkbox);
                            ((LinearLayout.LayoutParams) checkbox.getLayoutParams()).setMargins(20, 0, 20, 0);

                            EditText edit = new EditText(context);
                            edit.setTextColor(context.getResources().getColor(R.color.black));
                            edit.setFocusableInTouchMode(false);
                            String text = !StringHelper.isBlank(lm.getAnswerOther()) ? lm.getAnswerOther() : "";
                            edit.setText(text);
                            edit.setEnabled(unifiedEnabled);
                            edit.setBackground(context.getResources().getDrawable(R.drawable.edt_enabled_bg));
                            edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
                            edit.setEnabled(!unifiedEnabled);
                            child.addView(edit);
                            edit.setPadding(20, 15, 20, 15);
                            ((LinearLayout.LayoutParams) edit.getLayoutParams()).setMargins(0, 0, 25, 0);
                            edit.setGravity(Gravity.CENTER_VERTICAL);
                            edit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            edit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // Other STEP_3 records get the disabled, listener-free checkbox.
                            child = createPreviewCheckBox(context, false, lm, false, readOnly);
                        }
                        break;
                    }
                    // Unlike INSPECTED, FINISHED applies the index skip to every non-STEP_3
                    // record, STEP_2 included.
                    if (lm.getIdx() >= LiveRecord.IDX_10 && lm.getIdx() < LiveRecord.IDX_15 && LiveRecord.ANSWER_NUM_2.equals(answerLR.getAnswerNum()))
                        continue;
                    // The red notice is added for the matching record at any remaining step, not
                    // only STEP_2.
                    if (LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId())) {
                        liner = initTitleRed(liner, context, "只供巡查人員填寫，不對外公開");
                    }
                    liner = initRecordTitle(liner, context, lm.getName());
                    // Shows up to eight options, all disabled, for every remaining record, STEP_2
                    // ones included.
                    child = createPreviewRadioQuestion1To16(context, false, lm, isPreviewAgain, taskType, readOnly);
                    break;
                // Any other status, CANCELLED among them, contributes nothing, so the method
                // returns liner unchanged for such tasks.
                default:
                    continue;
            }

            // Appended after the heading added in the same case, then given 65 px side margins.
            // This must follow addView because the LayoutParams come from the parent.
            liner.addView(child, liner.getChildCount());
            ((LinearLayout.LayoutParams) child.getLayoutParams()).setMargins(65, 0, 65, 0);
        }

        // Same layout instance that was passed in, now with the new headings and rows appended.
        return liner;
    }

    /**
     * Returns a detached horizontal row holding one checkbox for a record, labelled with the
     * record name minus its first three characters; the caller appends it. Checking stores
     * ANSWER_NUM_1 and unchecking stores ANSWER_NUM_2 through LiveRecordService. isEditOrUpdate is
     * unboxed and must not be null, while a null readOnly counts as false.
     */
    public static LinearLayout getCheckBoxs(Context context, Boolean isEditOrUpdate, LiveRecord lm, Boolean hightline, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        // ANSWER_NUM_1 stands for the checked state in this id, matching the value the listener
        // stores on check.
        int id = createButId(lm, ANSWER_NUM_1);
        CheckBox checkbox = new CheckBox(context);
        checkbox.setId(id);
        // The label drops the first three characters of the name; names shorter than that throw.
        checkbox.setText(lm.getName().substring(3));
        checkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        checkbox.setTextColor(context.getResources().getColor(R.color.black));

        // Because the listener is registered before setChecked(true) below, building a row for a
        // record already answered ANSWER_NUM_1 writes ANSWER_NUM_1 again while the row is being
        // built.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_1);
                } else {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_2);
                }
            }
        });

        // Answered case: the box shows checked. Outside edit/update mode, or when readOnly is
        // true, it is made unclickable but stays enabled, so a tap cannot uncheck it.
        if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
            checkbox.setChecked(true);
            if (!isEditOrUpdate) {
                checkbox.setClickable(false);
            }
            if (readOnly != null&& readOnly) {
                checkbox.setClickable(false);
            }
        } else {
            // Unanswered case, meaning answerNum is null or any value other than ANSWER_NUM_1: the
            // box is disabled outside edit/update mode, and made both unclickable and disabled
            // when readOnly is true. Example: with isEditOrUpdate true and readOnly null, it stays
            // enabled and clickable, so a tap stores ANSWER_NUM_1.
            if (!isEditOrUpdate) {
                checkbox.setEnabled(false);
            }
            if (readOnly != null && readOnly) {
                checkbox.setClickable(false);
                checkbox.setEnabled(false);
            }
        }
        // The checkbox is the row's only child. Its 20 px side margins are set after adding
        // because the LinearLayout row supplies the LayoutParams.
        child.addView(checkbox);
        ((LinearLayout.LayoutParams) checkbox.getLayoutParams()).setMargins(20, 0, 20, 0);

        return child;
    }

    /**
     * Builds the same detached checkbox row as getCheckBoxs, with identical listener and state
     * rules, including the repeated write of ANSWER_NUM_1 when an answered record is built. The
     * two methods share no code, so a change to one must be repeated in the other to keep them
     * alike.
     */
    public static LinearLayout createInspectedCheckBox(Context context, Boolean isEditOrUpdate, LiveRecord lm, Boolean hightline, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        int id = createButId(lm, ANSWER_NUM_1);
        CheckBox checkbox = new CheckBox(context);
        checkbox.setId(id);
        checkbox.setText(lm.getName().substring(3));
        checkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        checkbox.setTextColor(context.getResources().getColor(R.color.black));

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_1);
                } else {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_2);
                }
            }
        });

        // Example: answerNum ANSWER_NUM_1, isEditOrUpdate false and readOnly false give a checked,
        // enabled box that cannot be clicked.
        if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
            checkbox.setChecked(true);
            if (!isEditOrUpdate) {
                checkbox.setClickable(false);
            }
            if (readOnly != null&& readOnly) {
                checkbox.setClickable(false);
            }
        } else {
            if (!isEditOrUpdate) {
                checkbox.setEnabled(false);
            }
            if (readOnly != null && readOnly) {
                checkbox.setClickable(false);
                checkbox.setEnabled(false);
            }
        }
        child.addView(checkbox);
        ((LinearLayout.LayoutParams) checkbox.getLayoutParams()).setMargins(20, 0, 20, 0);

        return child;
    }

    /**
     * Display-only checkbox row: no listener is attached, so nothing is saved. The box is disabled
     * in every case and is checked only when answerNum is ANSWER_NUM_1.
     */
    public static LinearLayout createPreviewCheckBox(Context context, Boolean hightline, LiveRecord lm, Boolean isPreviewAgain, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        int id = createButId(lm, ANSWER_NUM_1);
        CheckBox checkbox = new CheckBox(context);
        checkbox.setId(id);
        checkbox.setText(lm.getName().substring(3));
        checkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        checkbox.setTextColor(context.getResources().getColor(R.color.black));
        // Both branches disable the box; the only difference is whether it is shown checked.
        if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
            checkbox.setChecked(true);
            checkbox.setEnabled(false);
        } else {
            checkbox.setEnabled(false);
        }
        // The checkbox is the row's only child, inset 20 px on each side.
        child.addView(checkbox);
        ((LinearLayout.LayoutParams) checkbox.getLayoutParams()).setMargins(20, 0, 20, 0);

        return child;
    }

    /**
     * Returns a detached row with a RadioGroup offering up to eight options, one button per
     * non-blank option1 to option8 in that order. Blank options are left out and leave no gap.
     * Each button's id comes from createButId with its answer number, and a click stores that
     * number through LiveRecordService and checks the button in the group. isEditOrUpdate and
     * hightline are unboxed and must not be null.
     */
    public static LinearLayout getRadioButtons(Context context, Boolean isEditOrUpdate, LiveRecord lm, Boolean hightline, String taskType, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        RadioGroup rGroup;
        // A RadioGroup is vertical by default, so the options stack one per line.
        rGroup = new RadioGroup(context);

        // Option 1 appears only when its text is not blank; an answerNum that points at a blank
        // option then checks nothing.
        if (StringHelper.isNotBlank(lm.getOption1())) {
            int id = createButId(lm, ANSWER_NUM_1);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption1());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            // Saving comes before rGroup.check, and check(id) unchecks any other button in the
            // group. The ids must therefore differ per option, which createButId provides by
            // appending the answer number.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_1);
                    // check keeps the group's own checked id in line with the tap.
                    rGroup.check(v.getId());
                }
            });
            // Enabled state is decided in three steps whose order matters: isEditOrUpdate sets the
            // base, hightline true disables, and the saved answer's button is then checked and
            // re-enabled regardless of both. Example: isEditOrUpdate false, hightline false and
            // answerNum ANSWER_NUM_1 leave option 1 enabled and checked and the other options
            // disabled.
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            // Checking before the button is added lets RadioGroup.addView record it as the group's
            // checked button.
            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            // Applies only to records whose lrId equals the getTYPE_116Or216 or getTYPE_117Or217
            // id for taskType, and only when readOnly is true. The answered button stays enabled
            // but cannot be clicked, and every other button is disabled, so the answer cannot
            // change. A null readOnly skips this step.
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            // Margins are set after addView since the RadioGroup supplies the LayoutParams; the 10
            // px below each button spaces the options apart.
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 2 repeats the option 1 rules with ANSWER_NUM_2, both for its id and for the value
        // saved on click.
        if (StringHelper.isNotBlank(lm.getOption2())) {
            int id = createButId(lm, ANSWER_NUM_2);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption2());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_2);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 3 follows the same rules with ANSWER_NUM_3.
        if (StringHelper.isNotBlank(lm.getOption3())) {
            int id = createButId(lm, ANSWER_NUM_3);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption3());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_3);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 4 follows the same rules with ANSWER_NUM_4.
        if (StringHelper.isNotBlank(lm.getOption4())) {
            int id = createButId(lm, ANSWER_NUM_4);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption4());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_4);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 5 follows the same rules with ANSWER_NUM_5.
        if (StringHelper.isNotBlank(lm.getOption5())) {
            int id = createButId(lm, ANSWER_NUM_5);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption5());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_5);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_5.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_5.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 6 follows the same rules with ANSWER_NUM_6.
        if (StringHelper.isNotBlank(lm.getOption6())) {
            int id = createButId(lm, ANSWER_NUM_6);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption6());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_6);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_6.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_6.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 7 follows the same rules with ANSWER_NUM_7.
        if (StringHelper.isNotBlank(lm.getOption7())) {
            int id = createButId(lm, ANSWER_NUM_7);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption7());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_7);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_7.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_7.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 8, with ANSWER_NUM_8, is the last option this method reads.
        if (StringHelper.isNotBlank(lm.getOption8())) {
            int id = createButId(lm, ANSWER_NUM_8);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption8());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_8);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_8.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_8.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // The group becomes the row's only child, inset 20 px on each side.
        child.addView(rGroup);
        ((LinearLayout.LayoutParams) rGroup.getLayoutParams()).setMargins(20, 0, 20, 0);
        return child;
    }

    /**
     * Display-only radio list for up to eight options. Every button is unclickable, disabled and
     * has no listener, and the one matching answerNum is shown checked. Nothing is written to
     * LiveRecordService, whatever flags are passed in.
     */
    public static LinearLayout createPreviewRadioQuestion1To16(Context context, Boolean hightline, LiveRecord lm, Boolean isPreviewAgain, String taskType, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        RadioGroup rGroup;
        rGroup = new RadioGroup(context);
        // Each option appears only when its text is not blank, so the group may hold fewer than
        // eight buttons, or none.
        if (StringHelper.isNotBlank(lm.getOption1())) {
            int id = createButId(lm, ANSWER_NUM_1);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption1());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            // Clicks are blocked before the checked state is set; setChecked still applies because
            // it is a programmatic change.
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            // Disabled after checking; setChecked does not depend on the enabled state.
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Options 2 to 8 follow the same display-only pattern, each with its own answer number.
        if (StringHelper.isNotBlank(lm.getOption2())) {
            int id = createButId(lm, ANSWER_NUM_2);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption2());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        if (StringHelper.isNotBlank(lm.getOption3())) {
            int id = createButId(lm, ANSWER_NUM_3);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption3());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        if (StringHelper.isNotBlank(lm.getOption4())) {
            int id = createButId(lm, ANSWER_NUM_4);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption4());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        if (StringHelper.isNotBlank(lm.getOption5())) {
            int id = createButId(lm, ANSWER_NUM_5);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption5());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_5.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        if (StringHelper.isNotBlank(lm.getOption6())) {
            int id = createButId(lm, ANSWER_NUM_6);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption6());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_6.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        if (StringHelper.isNotBlank(lm.getOption7())) {
            int id = createButId(lm, ANSWER_NUM_7);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption7());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_7.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 8 is the last one this method reads.
        if (StringHelper.isNotBlank(lm.getOption8())) {
            int id = createButId(lm, ANSWER_NUM_8);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption8());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_8.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        // The returned row holds only the group, and nothing here touches the caller's layout.
        child.addView(rGroup);
        ((LinearLayout.LayoutParams) rGroup.getLayoutParams()).setMargins(20, 0, 20, 0);
        return child;
    }

    /**
     * Returns a detached row with up to four radio options taken from option1 to option4; options
     * 5 to 8 are not read. The enabled state follows isEditOrUpdate, hightline true disables every
     * button, and the button matching answerNum is checked and re-enabled. isEditOrUpdate and
     * hightline must not be null.
     */
    public static LinearLayout createInspectedRadioQuestion1To14(Context context, Boolean isEditOrUpdate, LiveRecord lm, Boolean hightline, String taskType, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        RadioGroup rGroup;
        rGroup = new RadioGroup(context);
        if (StringHelper.isNotBlank(lm.getOption1())) {
            int id = createButId(lm, ANSWER_NUM_1);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption1());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The base enabled state is isEditOrUpdate; hightline true then disables the button.
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            // A saved ANSWER_NUM_1 overrides both flags and leaves this button checked and
            // enabled.
            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 2 uses ANSWER_NUM_2 for its id and for the checked test.
        if (StringHelper.isNotBlank(lm.getOption2())) {
            int id = createButId(lm, ANSWER_NUM_2);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption2());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        if (StringHelper.isNotBlank(lm.getOption3())) {
            int id = createButId(lm, ANSWER_NUM_3);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption3());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Option 4 is the last option read.
        if (StringHelper.isNotBlank(lm.getOption4())) {
            int id = createButId(lm, ANSWER_NUM_4);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption4());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // The group is inset 20 px inside the returned row.
        child.addView(rGroup);
        ((LinearLayout.LayoutParams) rGroup.getLayoutParams()).setMargins(20, 0, 20, 0);
        return child;
    }

    /**
     * Display-only row with up to four options, each unclickable and disabled, with the saved
     * answer shown checked; nothing is saved. createPreviewSinViews uses it for PENDING records
     * and for INSPECTED records outside STEP_2 and STEP_3.
     */
    public static LinearLayout createPreviewRadioQuestion1To14(Context context, Boolean hightline, LiveRecord lm) {
        LinearLayout child = new LinearLayout(context);
        RadioGroup rGroup;
        rGroup = new RadioGroup(context);
        // Option 1 is shown only when its text is not blank.
        if (StringHelper.isNotBlank(lm.getOption1())) {
            int id = createButId(lm, ANSWER_NUM_1);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption1());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setEnabled(hightline);
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Options 2 to 4 use the same display-only pattern with their answer numbers.
        if (StringHelper.isNotBlank(lm.getOption2())) {
            int id = createButId(lm, ANSWER_NUM_2);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption2());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        if (StringHelper.isNotBlank(lm.getOption3())) {
            int id = createButId(lm, ANSWER_NUM_3);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption3());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Fourth and last option; a record that also has option5 or later set still shows only
        // these four here.
        if (StringHelper.isNotBlank(lm.getOption4())) {
            int id = createButId(lm, ANSWER_NUM_4);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption4());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // The returned row holds only the group; the caller adds it and sets its outer margins.
        child.addView(rGroup);
        ((LinearLayout.LayoutParams) rGroup.getLayoutParams()).setMargins(20, 0, 20, 0);
        return child;
    }

    /**
     * Follows the same interactive rules as getRadioButtons, but for options 1 to 4 only. Clicks
     * store the option's answer number and check it in the group, and isEditOrUpdate and hightline
     * set the base enabled state. The saved answer is checked and re-enabled, and for the
     * getTYPE_116Or216 or getTYPE_117Or217 record with readOnly true the answer is locked.
     */
    public static LinearLayout createInspectedRadioQuestion15And16(Context context, Boolean isEditOrUpdate, LiveRecord lm, Boolean hightline, String taskType, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        RadioGroup rGroup;
        rGroup = new RadioGroup(context);

        // Option 1 is shown only if its text is not blank.
        if (StringHelper.isNotBlank(lm.getOption1())) {
            int id = createButId(lm, ANSWER_NUM_1);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption1());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_1);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            // The saved answer's button is checked and re-enabled even when hightline or a false
            // isEditOrUpdate disabled it just above.
            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            // With readOnly true on the getTYPE_116Or216 or getTYPE_117Or217 record, the answered
            // button is kept but made unclickable, and the others are disabled.
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        if (StringHelper.isNotBlank(lm.getOption2())) {
            int id = createButId(lm, ANSWER_NUM_2);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption2());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_2);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        if (StringHelper.isNotBlank(lm.getOption3())) {
            int id = createButId(lm, ANSWER_NUM_3);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption3());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_3);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Fourth and last option handled; option5 onward are not read here.
        if (StringHelper.isNotBlank(lm.getOption4())) {
            int id = createButId(lm, ANSWER_NUM_4);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption4());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRecordService.saveOrUpdateAnswerNum(lm.getId(), ANSWER_NUM_4);
                    rGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(isEditOrUpdate);
            if (hightline) {
                radioButton.setEnabled(false);
            }
            if (lm.getAnswerNum() != null && ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
                radioButton.setEnabled(true);
            }
            if ((LiveRecord.getTYPE_116Or216(taskType).equals(lm.getLrId()) || LiveRecord.getTYPE_117Or217(taskType).equals(lm.getLrId())) && readOnly != null && readOnly) {
                if (LiveRecord.ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                    radioButton.setClickable(false);
                } else {
                    radioButton.setEnabled(false);
                }
            }
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        // The group is attached after all its options are inside it, then inset 20 px in the row.
        child.addView(rGroup);
        ((LinearLayout.LayoutParams) rGroup.getLayoutParams()).setMargins(20, 0, 20, 0);
        return child;
    }

    /**
     * Display-only counterpart for options 1 to 4: buttons are unclickable, disabled and have no
     * listeners. createPreviewSinViews uses it for INSPECTED STEP_2 records.
     */
    public static LinearLayout createPreviewRadioQuestion15And16(Context context, Boolean hightline, LiveRecord lm, Boolean isPreviewAgain, String taskType, Boolean readOnly) {
        LinearLayout child = new LinearLayout(context);
        RadioGroup rGroup;
        rGroup = new RadioGroup(context);
        // Each option appears only when its text is not blank, so the group can have fewer than
        // four buttons, or none.
        if (StringHelper.isNotBlank(lm.getOption1())) {
            int id = createButId(lm, ANSWER_NUM_1);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption1());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_1.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        if (StringHelper.isNotBlank(lm.getOption2())) {
            int id = createButId(lm, ANSWER_NUM_2);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption2());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_2.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        if (StringHelper.isNotBlank(lm.getOption3())) {
            int id = createButId(lm, ANSWER_NUM_3);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption3());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_3.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }

        // Fourth and last option read by this method.
        if (StringHelper.isNotBlank(lm.getOption4())) {
            int id = createButId(lm, ANSWER_NUM_4);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(lm.getOption4());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setClickable(false);
            if (lm.getAnswerNum() != null && ANSWER_NUM_4.equals(lm.getAnswerNum())) {
                radioButton.setChecked(true);
            }
            radioButton.setEnabled(false);
            rGroup.addView(radioButton);
            ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(0, 0, 0, 10);
        }
        // The caller appends the returned row and sets its margins.
        child.addView(rGroup);
        ((LinearLayout.LayoutParams) rGroup.getLayoutParams()).setMargins(20, 0, 20, 0);
        return child;
    }

    // View id made of the record id followed by the answer number
    public static int createButId(LiveRecord lm, int num) {
        // Concatenates the decimal record id and the answer number as text, then parses the
        // result. Example: id 12 with num 3 gives "123" and so 123, but id 1 with num 23 also
        // gives 123, so ids stay distinct only while every answer number has the same digit count.
        // A concatenation outside the int range, or a null id turned into the text "null", makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt("" + lm.getId() + num);
    }

}
