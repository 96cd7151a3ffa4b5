package com.hb.econnectlite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.databinding.InflatPresetItemBinding;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;
import com.hb.econnectlite.models.PresetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over its own copy of the presets. Only the name text is clickable.
 */
public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PresetModel> mDataSet = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    private InflatPresetItemBinding binding;


    // Provide a suitable constructor (depends on the kind of dataSet)
    public PresetAdapter(RecyclerViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Copies sourceList, so later changes to it are not seen until updateData runs again. The
     * whole list is rebound.
     */
    public void updateData(List<PresetModel> sourceList) {
        mDataSet.clear();
        mDataSet.addAll(sourceList);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.inflat_preset_item
                , parent, false);

        return new RowViewHolder(binding, mListener);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get data from your dataSet at this position
        // - replace the contents of the view with that element

        if (holder instanceof RowViewHolder) {
            RowViewHolder rowViewHolder = (RowViewHolder) holder;
            // get data from module at this position
            // update the view
            rowViewHolder.binding.txtName.setText(mDataSet.get(position).name);

            // Only status 1 marks a preset as selected. Any other value clears the selected state,
            // which matters because a reused holder may still carry it.
            if (mDataSet.get(position).status == 1) {
                rowViewHolder.binding.txtName.setSelected(true);
            } else {
                rowViewHolder.binding.txtName.setSelected(false);
            }
        }
    }

    // Return the size of your dataSet (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private InflatPresetItemBinding binding;
        private RecyclerViewClickListener mListener;

        RowViewHolder(InflatPresetItemBinding itemRowBinding, RecyclerViewClickListener listener) {
            super(itemRowBinding.getRoot());
            this.mListener = listener;
            this.binding = itemRowBinding;
            itemRowBinding.txtName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed, so
            // the listener has to check it.
            mListener.onItemClick(view, this.getAdapterPosition());
        }
    }
}
