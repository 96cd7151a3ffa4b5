/*
 * Shows alarm entries in a RecyclerView, each row holding a name and a trigger control that a
 * progress bar replaces while isShowProgress is set. Callers replace the whole list through
 * updateData. A tap on a row's trigger control goes to the shared RecyclerViewClickListener with
 * the row's current adapter position, and the listener looks up the entry by that position.
 */
package com.hb.econnectlite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.databinding.InflatAlarmStatusItemBinding;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;
import com.hb.econnectlite.models.AlarmStatusModel;

import java.util.ArrayList;
import java.util.List;

public class AlarmStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AlarmStatusModel> mDataset = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    /**
     * Holds the binding of the most recently inflated row; onBindViewHolder uses it only to reach
     * a Context for string lookups.
     */
    private InflatAlarmStatusItemBinding binding;


    public AlarmStatusAdapter(RecyclerViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list, then
     * redraws every row; an empty list clears the display.
     */
    public void updateData(List<AlarmStatusModel> list) {
        mDataset.clear();
        mDataset.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.inflat_alarm_status_item, viewGroup, false);
        return new RowViewHolder(binding, mListener);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RowViewHolder) {
            RowViewHolder rowViewHolder = (RowViewHolder) viewHolder;
            rowViewHolder.binding.txtName.setText(mDataset.get(position).name);
            // Status 1 shows the clear label and marks both texts selected; any other status shows
            // the trigger label and unselects them, so a recycled row never keeps the previous
            // row's state.
            if (mDataset.get(position).status == 1) {
                rowViewHolder.binding.txtTrigger.setText(binding.getRoot().getContext().getString(R.string.clear));
                rowViewHolder.binding.txtTrigger.setSelected(true);
                rowViewHolder.binding.txtName.setSelected(true);
            } else {
                rowViewHolder.binding.txtTrigger.setText(binding.getRoot().getContext().getString(R.string.trigger));
                rowViewHolder.binding.txtTrigger.setSelected(false);
                rowViewHolder.binding.txtName.setSelected(false);
            }
            // The progress bar replaces the trigger view, and a GONE view takes no clicks, so an
            // entry in progress can't be tapped again until this flag is cleared.
            if (mDataset.get(position).isShowProgress) {
                rowViewHolder.binding.txtTrigger.setVisibility(View.GONE);
                rowViewHolder.binding.progressBar.setVisibility(View.VISIBLE);
            } else {
                rowViewHolder.binding.txtTrigger.setVisibility(View.VISIBLE);
                rowViewHolder.binding.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewClickListener mListener;
        private InflatAlarmStatusItemBinding binding;

        RowViewHolder(InflatAlarmStatusItemBinding itemRowBinding, RecyclerViewClickListener listener) {
            super(itemRowBinding.getRoot());
            mListener = listener;
            binding = itemRowBinding;
            // Only the trigger view gets this listener; tapping the name reports nothing.
            itemRowBinding.txtTrigger.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
