package com.hb.econnectlite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.databinding.InflatNotificationItemBinding;
import com.hb.econnectlite.interfaces.RecyclerViewClickListener;
import com.hb.econnectlite.models.NotificationData;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over its own copy of the notifications. Clicks on a row's views go to the
 * listener along with the row's adapter position.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<NotificationData> mDataset = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    private InflatNotificationItemBinding binding;

    // Provide a suitable constructor (depends on the kind of dataSet)
    public NotificationListAdapter(RecyclerViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Copies sourceList, so later changes to it are not seen until updateData runs again.
     * notifyDataSetChanged rebinds every visible row.
     */
    public void updateData(List<NotificationData> sourceList) {
        mDataset.clear();
        mDataset.addAll(sourceList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.inflat_notification_item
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

            NotificationData notificationData = mDataset.get(position);
            // get data from module at this position
            // update the view
            rowViewHolder.binding.txtName.setText(notificationData.getMessage());

            // Both branches set visibility because holders are reused. A row without a time must
            // hide a view that an earlier row made visible.
            if (!TextUtils.isEmpty(notificationData.getTime())) {
                rowViewHolder.binding.txtTime.setVisibility(View.VISIBLE);
                rowViewHolder.binding.txtTime.setText(notificationData.getTime());
            } else {
                rowViewHolder.binding.txtTime.setVisibility(View.GONE);
            }

            // Action buttons appear only for notifications that carry a non-empty DVR index.
            if (!TextUtils.isEmpty(notificationData.getDvrIndex())) {
                rowViewHolder.binding.llActionButtons.setVisibility(View.VISIBLE);
            } else {
                rowViewHolder.binding.llActionButtons.setVisibility(View.GONE);
            }

        }
    }

    // Return the size of your dataSet (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private InflatNotificationItemBinding binding;
        private RecyclerViewClickListener mListener;

        RowViewHolder(InflatNotificationItemBinding itemRowBinding, RecyclerViewClickListener listener) {
            super(itemRowBinding.getRoot());
            this.mListener = listener;
            this.binding = itemRowBinding;
            // All five views share one handler. The listener tells them apart by the View it
            // receives.
            itemRowBinding.txtName.setOnClickListener(this);
            itemRowBinding.llEvent.setOnClickListener(this);
            itemRowBinding.llFastPlayback.setOnClickListener(this);
            itemRowBinding.llRealTime.setOnClickListener(this);
            itemRowBinding.imgDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed, so
            // the listener has to check it before indexing.
            mListener.onItemClick(view, this.getAdapterPosition());
        }
    }
}
