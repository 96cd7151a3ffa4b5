/*
 * Fills a ListView-style list of DVR entries, building each row's name, channel text, connection
 * mode, auto-login and cloud icons, avatar and default highlight from a DvrList record. Rows are
 * recycled through a Holder stored as the view tag, so each getView call writes over the fields it
 * sets. A tap on a row's option menu icon goes to the ViewClickListener with that row's position.
 * refreshDvrAdapter replaces the contents of the same list object the caller passed to the
 * constructor.
 */
package com.hb.econnectlite.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.CircularImageView;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.callback.ViewClickListener;
import com.hb.econnectlite.database.DvrList;

import java.util.ArrayList;
import java.util.List;

public class DvrAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<DvrList> dvrList;
    /**
     * Holder of the row being filled in the current getView call; reassigned on every call.
     */
    private Holder holder;
    private ViewClickListener viewClick;
    /**
     * Default text colors of the channel-type label, captured whenever a new row is inflated and
     * put back on rows that are not the default DVR, after a default row has turned them white.
     */
    private ColorStateList txtColor;
    private String dvrModelProColor, dvrModelSmbColor;

    public DvrAdapter(Context context, List<DvrList> dvrList, ViewClickListener viewClick) {
        this.context = context;
        this.dvrList = dvrList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewClick = viewClick;
        // Both colors are looked up once here and reused in getView for entries with no color of
        // their own: model "3" takes dvrModelSmbColor and any model other than "1", "2" or "3"
        // takes dvrModelProColor.
        dvrModelProColor = GeneralUtils.getDvrModelColor(context, "4");
        dvrModelSmbColor = GeneralUtils.getDvrModelColor(context, "3");
    }

    @Override
    public int getCount() {
        return dvrList.size();
    }

    @Override
    public Object getItem(int position) {
        return dvrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when refreshDvrAdapter reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.inflat_dvr_item, null);
            holder.txtDVRName = convertView.findViewById(R.id.txtDVRName);
            holder.rlMain = convertView.findViewById(R.id.rlMain);
            holder.tvChannelType = convertView.findViewById(R.id.txtChannelType);
            holder.tvIpMode = convertView.findViewById(R.id.txtIpMode);
            holder.imgCloudDevice = convertView.findViewById(R.id.imgCloudDevice);
            holder.imgOptionMenu = convertView.findViewById(R.id.imgOptionMenu);
            holder.imgAutoLogin = convertView.findViewById(R.id.imgAutoLogin);
            holder.imgUserType = convertView.findViewById(R.id.imgUserType);
            txtColor = holder.tvChannelType.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DvrList data = (DvrList) getItem(position);

        if (!TextUtils.isEmpty(data.getName())) {
            holder.txtDVRName.setText(data.getName());
        } else {
            holder.txtDVRName.setText("");
        }
        // Channel text is written only when both number and type are present, else cleared. Any
        // type other than "main" is shown as a sub channel.
        if (!TextUtils.isEmpty(data.getChannelNO()) &&
                !TextUtils.isEmpty(data.getChannelType())) {
            if (data.getChannelType().equalsIgnoreCase("main")) {
                holder.tvChannelType.setText(context.getResources().getString(R.string.main_channel)
                        + " : " + data.getChannelNO());
            } else {
                holder.tvChannelType.setText(context.getResources().getString(R.string.sub_channel)
                        + " : " + data.getChannelNO());
            }
        } else {
            holder.tvChannelType.setText("");
        }
        // Maps the four known mode values, ignoring case, to their labels; an empty or unknown
        // value leaves tvIpMode unchanged.
        if (!TextUtils.isEmpty(data.getIsPanelIP())) {
            if (data.getIsPanelIP().equalsIgnoreCase("Yes")) {
                holder.tvIpMode.setText(context.getResources().getString(R.string.panelip));
            } else if (data.getIsPanelIP().equalsIgnoreCase("No")) {
                holder.tvIpMode.setText(context.getResources().getString(R.string.static_ip));
            } else if (data.getIsPanelIP().equalsIgnoreCase("P2P")) {
                holder.tvIpMode.setText(context.getResources().getString(R.string.econnect_p2p));
            } else if (data.getIsPanelIP().equalsIgnoreCase("P2P_auto")) {
                holder.tvIpMode.setText(context.getResources().getString(R.string.autonat_p2p));
            }
        }
        // Only "1" shows the auto-login icon; any other value or an empty one hides it.
        if (!TextUtils.isEmpty(data.getAutoLogin())) {
            if (data.getAutoLogin().equalsIgnoreCase("1")) {
                holder.imgAutoLogin.setVisibility(View.VISIBLE);
            } else {
                holder.imgAutoLogin.setVisibility(View.GONE);
            }
        } else {
            holder.imgAutoLogin.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getDvrType())) {
            if (data.getDvrType().equalsIgnoreCase(GeneralUtils.CLOUD)) {
                // contains matches both "P2P" and "P2P_auto"; a missing mode is neither. Those
                // modes also need a device serial number before the connected cloud icon is shown.
                if (!TextUtils.isEmpty(data.getIsPanelIP()) && data.getIsPanelIP().contains("P2P")) {
                    if (TextUtils.isEmpty(data.getDvrUserName()) || TextUtils.isEmpty(data.getDvrPassword()) || TextUtils.isEmpty(data.getDeviceSN())) {
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud_disconnect);
                    } else {
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud);
                    }
                } else {
                    // Other modes show the connected cloud icon when both user name and password
                    // are set, with no serial number needed.
                    if (TextUtils.isEmpty(data.getDvrUserName()) || TextUtils.isEmpty(data.getDvrPassword())) {
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud_disconnect);
                    } else {
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud);
                    }
                }
                // Entries that are not cloud type, or have no type, hide the cloud icon instead.
                holder.imgCloudDevice.setVisibility(View.VISIBLE);
            } else {
                holder.imgCloudDevice.setVisibility(View.GONE);

            }
        } else {
            holder.imgCloudDevice.setVisibility(View.GONE);
        }

        // Avatar order: a stored image path first, then the entry's own color under the model line
        // art (premium for model "2", smart otherwise), then plain line art for models "1" and
        // "2", then a precomputed model color. With no image path and no model, imgUserType is
        // left as it was.
        if (!TextUtils.isEmpty(data.getDvrImage())) {
            holder.imgUserType.setImageBitmap(GeneralUtils.loadImageFromStorage(data.getDvrImage()));
        } else if (!TextUtils.isEmpty(data.getDvrModel())) {
            if (!TextUtils.isEmpty(data.getDvrColor())) {
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on a string it can't parse.
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(data.getDvrColor()));

                Drawable drawable;
                if (data.getDvrModel().equalsIgnoreCase("2")) {
                    drawable = context.getResources().getDrawable(R.drawable.premium_line_1);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.smart_line_1);
                }

                // The color is the first layer, so it lies behind the line drawable and gives the
                // line art a solid background.
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable,
                        drawable});
                holder.imgUserType.setImageDrawable(layerDrawable);

            } else if (data.getDvrModel().equalsIgnoreCase("1")) {
                holder.imgUserType.setImageDrawable(context.getResources().
                        getDrawable(R.drawable.smart_line));
            } else if (data.getDvrModel().equalsIgnoreCase("2")) {
                holder.imgUserType.setImageDrawable(context.getResources().
                        getDrawable(R.drawable.premium_line));
            } else {
                String colorCode = null;
                if (data.getDvrModel().equalsIgnoreCase("3")) {
                    colorCode = dvrModelSmbColor;
                } else {
                    colorCode = dvrModelProColor;
                }
                // An empty precomputed color skips the avatar update.
                if (!TextUtils.isEmpty(colorCode)) {
                    ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorCode));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.smart_line_1);
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable,
                            drawable});
                    holder.imgUserType.setImageDrawable(layerDrawable);
                }
            }
        }

        // An entry flagged "1" gets the green box, white text and a white menu icon; any other
        // value or null resets the white background and black name, and gives the other two labels
        // the saved default colors.
        if (data.getIsDefaultDvr() != null) {
            if (data.getIsDefaultDvr().equalsIgnoreCase("1")) {
                holder.rlMain.setBackground(context.getResources().getDrawable(
                        R.drawable.box_green));
                holder.imgOptionMenu.setImageResource(R.drawable.img_dot_white);
                holder.txtDVRName.setTextColor(Color.WHITE);
                holder.tvChannelType.setTextColor(Color.WHITE);
                holder.tvIpMode.setTextColor(Color.WHITE);
            } else {
                holder.rlMain.setBackgroundColor(Color.WHITE);
                holder.imgOptionMenu.setImageResource(R.drawable.btn_cotext_menu);
                holder.txtDVRName.setTextColor(Color.BLACK);
                holder.tvChannelType.setTextColor(txtColor);
                holder.tvIpMode.setTextColor(txtColor);
            }
        } else {
            holder.rlMain.setBackgroundColor(Color.WHITE);
            holder.imgOptionMenu.setImageResource(R.drawable.btn_cotext_menu);
            holder.txtDVRName.setTextColor(Color.BLACK);
            holder.tvChannelType.setTextColor(txtColor);
            holder.tvIpMode.setTextColor(txtColor);
        }

        // A new listener that holds this position is set on every call, so a recycled row never
        // reports the position it had before.
        final int pos = position;
        holder.imgOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClickLisetner(v, pos);
                }
            }
        });

        return convertView;
    }

    /**
     * Clears and refills the list held since construction, then redraws; a caller holding that
     * same list sees the new contents too.
     */
    public void refreshDvrAdapter(ArrayList<DvrList> list) {
        dvrList.clear();
        dvrList.addAll(list);
        notifyDataSetChanged();

    }

    private class Holder {
        TextView txtDVRName;
        TextView tvChannelType;
        TextView tvIpMode;
        ImageView imgOptionMenu;
        ImageView imgCloudDevice;
        RelativeLayout rlMain;
        AppCompatImageView imgAutoLogin;
        CircularImageView imgUserType;
    }

}
