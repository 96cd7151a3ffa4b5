/*
 * Shows saved commands in a RecyclerView by their action names. updateData replaces the list and
 * redraws it. Taps on either a row's name or its option menu icon go to one
 * RecyclerViewClickListener with the row's current position, so the listener tells the two apart
 * by the view it receives.
 */
package com.hb.econnectlite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.database.Command;
import com.hb.econnectlite.databinding.InflatCommandItemBinding;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Command> mDataset = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    /**
     * Holds the binding of the most recently inflated row; onBindViewHolder writes through each
     * holder's own binding instead.
     */
    private InflatCommandItemBinding binding;

    /**
     * Copies the commands into the adapter's own list, so later changes to the caller's list show
     * only after the next call.
     */
    public void updateData(List<Command> list) {
        mDataset.clear();
        mDataset.addAll(list);
        this.notifyDataSetChanged();
    }

    public CommandListAdapter(RecyclerViewClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.inflat_command_item, viewGroup, false);
        return new RowViewHolder(binding, mListener);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RowViewHolder) {
            RowViewHolder rowViewHolder = (RowViewHolder) viewHolder;
            rowViewHolder.binding.txtName.setText(mDataset.get(position).getActionName());
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewClickListener mListener;
        private InflatCommandItemBinding binding;

        RowViewHolder(InflatCommandItemBinding itemRowBinding, RecyclerViewClickListener listener) {
            super(itemRowBinding.getRoot());
            mListener = listener;
            binding=itemRowBinding;
            itemRowBinding.txtName.setOnClickListener(this);
            itemRowBinding.imgOptionMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time so it follows list changes; it may be
            // RecyclerView.NO_POSITION during a pending layout.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
