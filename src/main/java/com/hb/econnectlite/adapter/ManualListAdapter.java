/*
 * Shows one row per ManualModel, with only its manualName on a white background. getView inflates
 * manual_row only when no recycled view is offered. It caches the child views in a Holder stored
 * as the view's tag and reads that Holder back whenever the list hands over a recycled row.
 */
package com.hb.econnectlite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.models.ManualModel;

import java.util.ArrayList;

public class ManualListAdapter extends BaseAdapter {

    Context context;
    ArrayList<ManualModel> manualList;
    private Holder holder;
    private LayoutInflater mInflater;

    public ManualListAdapter(Context context, ArrayList<ManualModel> manualList) {

        this.context = context;
        this.manualList = manualList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return manualList.size();
    }

    @Override
    public ManualModel getItem(int position) {
        return manualList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so no per-row id is derived from the model.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row, so a new row is inflated and its view
        // lookups are done once here.
        if (convertView == null) {
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.manual_row,
                    null);

            holder.tvManualName = convertView.findViewById(R.id.txtManualName);
            holder.imgArrow = convertView.findViewById(R.id.imgArrow);
            // The arrow is hidden once at inflation and nothing later shows it, so recycled rows
            // keep it hidden.
            holder.imgArrow.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        final ManualModel manualModel = manualList.get(position);
        if (!TextUtils.isEmpty(manualModel.manualName)) {
            holder.tvManualName.setText(manualModel.manualName);
        } else {
            holder.tvManualName.setText("");
        }


        convertView.setBackgroundColor(Color.WHITE);

        return convertView;
    }

    private class Holder {

        TextView tvManualName;
        ImageView imgArrow;

    }
}
