/*
 * Adapter for rows of the dialog_adapter layout, each showing the name from the single LiveRecord
 * given at construction next to a radio button. Binding checks the radio button and then disables
 * it, so it acts as a read-only indicator the user cannot toggle. No click handling is attached,
 * so the adapter only displays.
 */
package one.widebox.dsejims2.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.entity.LiveRecord;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyViewHolder>{

    private LayoutInflater layoutInflater;
    /**
     * Shared by every row, so each bound row shows this same record's name.
     */
    private LiveRecord liveRecord;

    public DialogAdapter(Context context, LiveRecord liveRecord) {
        this.layoutInflater = LayoutInflater.from(context);
        this.liveRecord = liveRecord;
    }

    @NonNull
    @Override
    public DialogAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.dialog_adapter, parent, false);
        return new DialogAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogAdapter.MyViewHolder holder, int position) {
        holder.nameText.setText(liveRecord.getName());
        holder.radioButton.setText("1111");
        holder.radioButton.setChecked(true);
        // Disabled after being checked, so a tap cannot change the fixed selection.
        holder.radioButton.setEnabled(false);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Holds the row root, the name label and the radio button, looked up once when the row view is
     * inflated.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout itemRoot;
        TextView nameText;
        RadioButton radioButton;

        MyViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.item_root);
            nameText = itemView.findViewById(R.id.name_text);
            radioButton = itemView.findViewById(R.id.rb_question_item);
        }
    }
}
