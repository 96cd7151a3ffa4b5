/*
 * Lists manual entries in a ListView-style list, showing a category name with an arrow or a manual
 * name without one. Rows are recycled through a Holder stored as the view tag, and getItem returns
 * the typed ManualModel so callers need no cast.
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

public class ManualAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	ArrayList<ManualModel> manualList;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row filled in the current getView call; reassigned on each call.
	 */
	private Holder holder;

	public ManualAdapter(Context context, ArrayList<ManualModel> manualList) {
		this.context = context;
		this.manualList = manualList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.manual_row, null);
			holder.tvManualName = convertView.findViewById(R.id.txtManualName);
			holder.imgArrow = convertView.findViewById(R.id.imgArrow);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ManualModel data = getItem(position);

		// A category name takes precedence over a manual name. If both are empty the text is
		// cleared and the arrow hidden, so a recycled row keeps nothing of its earlier entry.
		if (!TextUtils.isEmpty(data.categoryName)) {
			holder.tvManualName.setText(data.categoryName);
            holder.imgArrow.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(data.manualName)) {
			holder.tvManualName.setText(data.manualName);
            holder.imgArrow.setVisibility(View.GONE);
		} else {
			holder.tvManualName.setText("");
            holder.imgArrow.setVisibility(View.GONE);
		}
		// Set on every bind, so a recycled row shows white whatever background it carried before.
		convertView.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	private class Holder {
		TextView tvManualName;
        ImageView imgArrow;
	}

}
