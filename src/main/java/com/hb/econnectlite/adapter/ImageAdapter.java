/*
 * Feeds a grid of avatar choices: each cell shows one drawable resource id from imageList, drawn
 * by GeneralUtils.setRoundedImage with the current color. setCurrentColor swaps that color and
 * redraws every cell, so all choices show the newly picked color.
 */
package com.hb.econnectlite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.CircularImageView;
import com.hb.econnectlite.Utils.GeneralUtils;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private Holder holder;
    private int[] imageList;
    /**
     * Color passed to setRoundedImage for every cell; changed only through setCurrentColor.
     */
    private int selectedColor;

    public ImageAdapter(Context context, int selectedColor, int[] imageList) {
        this.context = context;
        this.imageList = imageList;
        this.selectedColor = selectedColor;
        mInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id itself, boxed as an Integer.
        return imageList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.grid_item_image, null);
            holder.imgUserType = convertView
                    .findViewById(R.id.imgv_service_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The bitmap is rebuilt on every bind, recycled cells included, which is how a color
        // change reaches cells already on screen.
        holder.imgUserType.setImageBitmap(GeneralUtils.setRoundedImage(context, selectedColor,
                imageList[position]));
        return convertView;
    }

    public void setCurrentColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    private class Holder {
        CircularImageView imgUserType;
    }

}
