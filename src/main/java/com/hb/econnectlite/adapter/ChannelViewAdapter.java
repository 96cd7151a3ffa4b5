/*
 * Lists channels in a RecyclerView with a check mark each, and keeps a selection whose size the
 * caller caps. channelModels holds each channel's check state, and selectedCh records checked
 * channels in the order they were picked so the oldest can be dropped at the limit. Row taps only
 * report a position to the ItemClickListener; check state changes only through setItemSelected and
 * setCurrentChannelSelection. getSelectedChannels reports the result as one-based numbers.
 */
package com.hb.econnectlite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.interfaces.ItemClickListener;
import com.hb.econnectlite.models.ChannelModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelViewAdapter extends RecyclerView.Adapter<ChannelViewAdapter.ViewHolder> {

    /**
     * Checked channels in pick order, oldest first; setItemSelected removes index 0 when the limit
     * is reached.
     */
    private List<ChannelModel> selectedCh = new ArrayList<>();
    private ArrayList<ChannelModel> channelModels;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public ChannelViewAdapter(Context context, ArrayList<ChannelModel> channelModels,
            ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.channelModels = channelModels;
        this.context = context;
        this.mClickListener = itemClickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_channel, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChannelModel model = channelModels.get(position);
        holder.txtChannelNo.setText(String.valueOf(model.channel));
        holder.imgCheck.setSelected(model.isChecked);
        // Available channels are drawn in the app color and the rest in black; tapping an
        // unavailable one in setItemSelected only shows a toast.
        if (model.isAvailable) {
            holder.txtChannelNo.setTextColor(ContextCompat.getColor(context, R.color.app_color));
        } else {
            holder.txtChannelNo.setTextColor(Color.BLACK);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return channelModels.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llChannelView;
        public ImageView imgCheck;
        public TextView txtChannelNo;

        public ViewHolder(View itemView) {
            super(itemView);
            llChannelView = itemView.findViewById(R.id.llChannel);
            imgCheck = itemView.findViewById(R.id.imageCheck);
            txtChannelNo = itemView.findViewById(R.id.txtChannelNo);

            // The listener is built by the outer adapter and reads mClickListener at click time,
            // so a later setClickListener call also reaches rows that already exist.
            setItemClickListener(this);
        }
    }

    private void setItemClickListener(final RecyclerView.ViewHolder itemViewHolder) {
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The position is read at click time, so it follows inserts and removals; it
                    // can be RecyclerView.NO_POSITION while a layout update is pending.
                    mClickListener.onItemClick(v, itemViewHolder.getAdapterPosition());
                }
            }
        });
    }


    // convenience method for getting data at click position
    public ChannelModel getItem(int id) {
        return channelModels.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Reports positions, not the channel fields: a checked model at index 2 is returned as "3".
     * This equals the channel number only when channel n sits at index n-1.
     */
    public List<String> getSelectedChannels() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < channelModels.size(); i++) {
            if (channelModels.get(i).isChecked) {
                list.add(String.valueOf(i + 1));
            }
        }
        return list;
    }

    /**
     * With maxSelection 1, every check is cleared first. wasChecked is read before that, so tapping the
     * already checked channel leaves nothing checked.
     */
    public void setItemSelected(View view, int pos, int maxSelection) {
        if (channelModels.get(pos).isAvailable) {
            // Taken before any change, so its size is the number checked before this tap.
            List<String> oldlist = getSelectedChannels();
            boolean wasChecked = channelModels.get(pos).isChecked;

            // when the limit is reached, drop the oldest selection
            if (maxSelection != 1) {
                // Example with maxSelection 4 and channels 2, 5, 7, 9 picked in that order:
                // tapping unchecked channel 3 unchecks channel 2 at index 1, as ch - 1 expects,
                // and drops it from selectedCh; channel 3 is then checked and appended. Tapping an
                // already checked channel skips this block.
                if (!wasChecked && oldlist.size() >= maxSelection) {
                    if (selectedCh != null && selectedCh.size() > 0) {
                        int ch = selectedCh.get(0).channel;
                        channelModels.get(ch - 1).isChecked = false;
                        selectedCh.remove(0);
                    }
                }
            }

            if (maxSelection == 1) {
                for (int i = 0; i < channelModels.size(); i++) {
                    ChannelModel model = channelModels.get(i);
                    if (model.isChecked) {
                        model.isChecked = false;
                    }
                }

            }
            // view.setSelected gives immediate feedback; notifyDataSetChanged then rebinds every
            // row, including any channel unchecked above.
            channelModels.get(pos).isChecked = !wasChecked;
            view.setSelected(!wasChecked);

            if (channelModels.get(pos).isChecked) {
                selectedCh.add(channelModels.get(pos));
            } else {
                selectedCh.remove(channelModels.get(pos));
            }
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, context.getString(R.string.channel_nt_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears every check and the pick order, then checks each model whose channel equals one of
     * the given numbers and appends it to selectedCh in the list's order, which becomes the
     * oldest-first order. A null or empty list leaves nothing checked.
     */
    public void setCurrentChannelSelection(List<String> currentChannel) {
        selectedCh.clear();
        for (int i = 0; i < channelModels.size(); i++) {
            channelModels.get(i).isChecked = false;
        }

        if (currentChannel != null && currentChannel.size() > 0) {

            for (int i = 0; i < currentChannel.size(); i++) {

                // Each entry must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException; a number that matches no channel is skipped.
                int ch = Integer.valueOf(currentChannel.get(i));
                for (int j = 0; j < channelModels.size(); j++) {
                    ChannelModel model = channelModels.get(j);
                    if (ch == model.channel) {
                        model.isChecked = true;
                        selectedCh.add(model);
                    }
                }

            }
        }
        notifyDataSetChanged();
    }
}
