/*
 * Renders a mixed list of UnifiedList entries in one inflat_dvr_item row layout, where each entry
 * is either an account (table type "users") or a DVR. getView reuses the Holder cached in the
 * row's tag and then picks text, colors, a cloud status icon and an avatar drawable for the
 * entry's kind. Because rows are recycled, each branch resets the styling the other branch may
 * have left behind. Two model colors are resolved once in the constructor and used for DVR rows
 * that have no image and no color of their own. refreshAdapter replaces the list contents in
 * place, and a tap on the option-menu icon is forwarded with the row position to the
 * ViewClickListener.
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

import com.hb.econnectlite.R;
import com.hb.econnectlite.Utils.CircularImageView;
import com.hb.econnectlite.Utils.GeneralUtils;
import com.hb.econnectlite.callback.ViewClickListener;
import com.hb.econnectlite.database.UnifiedList;

import java.util.List;

public class UnifiedListAdapter extends BaseAdapter {

    private Context context;
    private List<UnifiedList> userList;
    private Holder holder;
    private LayoutInflater mInflater;
    private ViewClickListener viewclicklistener;
    /**
     * Text colors of the IP mode label, captured whenever a row is inflated. They are reapplied to
     * the subtitle on plain rows, so a recycled row that had white text gets its layout color
     * back.
     */
    private ColorStateList txtColor;
    private String dvrModelSmbColor;
    private String dvrModelProColor;

    public UnifiedListAdapter(Context context, List<UnifiedList> userList, ViewClickListener viewclicklistener) {

        this.context = context;
        this.userList = userList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewclicklistener = viewclicklistener;
        // Both colors are looked up once, with keys "4" and "3", and held for every later getView.
        // Either may be empty, which the fallback avatar path checks before parsing.
        dvrModelProColor = GeneralUtils.getDvrModelColor(context, "4");
        dvrModelSmbColor = GeneralUtils.getDvrModelColor(context, "3");

    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.inflat_dvr_item,
                    null);
            holder.rlMain = convertView.findViewById(R.id.rlMain);
            holder.txtName = convertView.findViewById(R.id.txtDVRName);
            holder.txtSubName = convertView.findViewById(R.id.txtChannelType);
            holder.tvIpMode = convertView.findViewById(R.id.txtIpMode);
            holder.imgCloudDevice = convertView.findViewById(R.id.imgCloudDevice);
            holder.imgOptionMenu = convertView.findViewById(R.id.imgOptionMenu);
            holder.imgUserType = convertView.findViewById(R.id.imgUserType);
            // Read before any color is changed on this new view, so it holds the layout's own text
            // colors.
            txtColor = holder.tvIpMode.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        final UnifiedList unifiedList = (UnifiedList) getItem(position);
        // getTable_type() is called without a null check, so every entry needs a table type. Any
        // value other than "users" (compared ignoring case) is handled as a DVR.
        if (unifiedList.getTable_type().equalsIgnoreCase("users")) {
            // Account rows never show the cloud icon. Hiding it here also clears one left visible
            // by a recycled DVR row.
            holder.imgCloudDevice.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(unifiedList.getAccount_username())) {
                holder.txtName.setText(unifiedList.getAccount_username());
            } else {
                holder.txtName.setText("");
            }

            if (!TextUtils.isEmpty(unifiedList.getAccount_domain())) {
                holder.txtSubName.setText(context.getResources().getString(R.string.installer_domain) + " : " + unifiedList.getAccount_domain());
            } else {
                holder.txtSubName.setText("");
            }

            if (!TextUtils.isEmpty(unifiedList.getAccount_userImage())) {
                holder.imgUserType.setImageBitmap(GeneralUtils.loadImageFromStorage(unifiedList.getAccount_userImage()));
            } else if (!TextUtils.isEmpty(unifiedList.getAccount_userType())) {
                if (unifiedList.getAccount_userType().equalsIgnoreCase("installer")) {
                    holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.installer));
                } else if (unifiedList.getAccount_userType().equalsIgnoreCase("user")) {
                    holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
                } else {
                    holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.distributor));
                }
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous entry's
                // avatar.
                holder.imgUserType.setImageDrawable(null);
            }

            // Only an isDefaultAccount value of "1" marks the default account, which gets the
            // green box, white menu dots and white text. A null or any other value restores the
            // plain white style.
            if (unifiedList.getAccount_isDefaultAccount() != null && unifiedList.getAccount_isDefaultAccount().equalsIgnoreCase("1")) {
                holder.rlMain.setBackground(context.getResources().getDrawable(R.drawable.box_green));
                holder.imgOptionMenu.setImageResource(R.drawable.img_dot_white);
                holder.txtName.setTextColor(Color.WHITE);
                holder.txtSubName.setTextColor(Color.WHITE);

            } else {
                holder.rlMain.setBackgroundColor(Color.WHITE);
                holder.imgOptionMenu.setImageResource(R.drawable.btn_cotext_menu);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtSubName.setTextColor(txtColor);
            }
            // Account rows have no IP mode, so the label is blanked and no text from a recycled
            // DVR row remains.
            holder.tvIpMode.setText("");
        } else {
            // DVR rows are never highlighted. The plain style is reset first in case this view
            // last showed the default account.
            holder.rlMain.setBackgroundColor(Color.WHITE);
            holder.imgOptionMenu.setImageResource(R.drawable.btn_cotext_menu);
            holder.txtName.setTextColor(Color.BLACK);
            holder.txtSubName.setTextColor(txtColor);

            if (!TextUtils.isEmpty(unifiedList.getDvr_name())) {
                holder.txtName.setText(unifiedList.getDvr_name());
            } else {
                holder.txtName.setText("");
            }

            // The subtitle needs both a channel number and a type. A type of "main" gives the main
            // channel label and any other type the sub channel label; for example, type "sub" with
            // number "2" shows the sub channel label followed by " : 2".
            if (!TextUtils.isEmpty(unifiedList.getDvr_channelNO()) && !TextUtils.isEmpty(unifiedList.getDvr_channelType())) {
                if (unifiedList.getDvr_channelType().equalsIgnoreCase("main"))
                    holder.txtSubName.setText(context.getResources().getString(R.string.main_channel) + " : " + unifiedList.getDvr_channelNO());
                else
                    holder.txtSubName.setText(context.getResources().getString(R.string.sub_channel) + " : " + unifiedList.getDvr_channelNO());
            } else {
                holder.txtSubName.setText("");
            }


            // Four values are recognised, each compared ignoring case: "Yes", "No", "P2P" and
            // "P2P_auto". Each selects its own label, and any other non-empty value sets no text
            // here.
            if (!TextUtils.isEmpty(unifiedList.getDvr_isPanelIP())) {
                if (unifiedList.getDvr_isPanelIP().equalsIgnoreCase("Yes"))
                    holder.tvIpMode.setText(context.getResources().getString(R.string.panelip));
                else if (unifiedList.getDvr_isPanelIP().equalsIgnoreCase("No"))
                    holder.tvIpMode.setText(context.getResources().getString(R.string.static_ip));
                else if (unifiedList.getDvr_isPanelIP().equalsIgnoreCase("P2P"))
                    holder.tvIpMode.setText(context.getResources().getString(R.string.econnect_p2p));
                else if (unifiedList.getDvr_isPanelIP().equalsIgnoreCase("P2P_auto"))
                    holder.tvIpMode.setText(context.getResources().getString(R.string.autonat_p2p));
            }

            // cloud icon
            if (!TextUtils.isEmpty(unifiedList.getDvr_type()) && unifiedList.getDvr_type().equalsIgnoreCase(GeneralUtils.CLOUD)) {
                // A missing getDvr_isPanelIP() is not P2P. P2P modes, including
                // "P2P_auto" because contains is used, also need a device serial before the
                // connected cloud icon shows.
                if (!TextUtils.isEmpty(unifiedList.getDvr_isPanelIP()) && unifiedList.getDvr_isPanelIP().contains("P2P")) {
                    if (!TextUtils.isEmpty(unifiedList.getDvr_username()) && !TextUtils.isEmpty(unifiedList.getDvr_password()) && !TextUtils.isEmpty(unifiedList.getDvr_device_sn())) {
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud);
                    } else {
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud_disconnect);
                    }
                } else {

                    // Non-P2P cloud devices show the connected icon as soon as both username and
                    // password are present.
                    if (!TextUtils.isEmpty(unifiedList.getDvr_username()) && !TextUtils.isEmpty(unifiedList.getDvr_password()))
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud);
                    else
                        holder.imgCloudDevice.setImageResource(R.drawable.cloud_disconnect);
                }
                // The icon appears only for a DVR whose type matches GeneralUtils.CLOUD; every
                // other DVR type hides it below.
                holder.imgCloudDevice.setVisibility(View.VISIBLE);

            } else {
                holder.imgCloudDevice.setVisibility(View.GONE);
            }

            // A stored DVR image takes priority. Otherwise the avatar is built from the model and
            // color fields, and nothing is set when the model is empty.
            if (!TextUtils.isEmpty(unifiedList.getDvr_dvrImage())) {
                holder.imgUserType.setImageBitmap(GeneralUtils.loadImageFromStorage(unifiedList.getDvr_dvrImage()));
            } else {

                if (!TextUtils.isEmpty(unifiedList.getDvr_dvrModel())) {
                    if (!TextUtils.isEmpty(unifiedList.getDvr_dvrColor())) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, so the stored color must be in a form it accepts, such as
                        // "#RRGGBB".
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(unifiedList.getDvr_dvrColor()));
                        Drawable lineDrawable;
                        if (unifiedList.getDvr_dvrModel().equalsIgnoreCase("2")) {
                            lineDrawable = context.getResources().getDrawable(R.drawable.premium_line_1);
                        } else {
                            lineDrawable = context.getResources().getDrawable(R.drawable.smart_line_1);
                        }
                        // The solid color is layer 0 and the line artwork is drawn over it as
                        // layer 1. Model "2" uses the premium artwork and every other model the
                        // smart artwork.
                        Drawable[] layers = new Drawable[2];
                        layers[0] = colorDrawable;
                        layers[1] = lineDrawable;
                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        holder.imgUserType.setImageDrawable(layerDrawable);
                    } else {
                        // With no stored color, models "1" and "2" use their ready-made line
                        // drawables. Any other model gets a colored layer built from the colors
                        // cached in the constructor.
                        if (unifiedList.getDvr_dvrModel().equalsIgnoreCase("1")) {
                            holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.smart_line));
                        } else if (unifiedList.getDvr_dvrModel().equalsIgnoreCase("2")) {
                            holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.premium_line));
                        } else {

                            // Model "3" takes the color cached for key "3" and every other model
                            // the one cached for key "4". For example, model "5" gets the key "4"
                            // color.
                            String dvrModelColor = dvrModelProColor;
                            if (unifiedList.getDvr_dvrModel().equalsIgnoreCase("3")) {
                                dvrModelColor = dvrModelSmbColor;
                            }

                            // If the cached color is empty, no drawable is set on this path.
                            if (!TextUtils.isEmpty(dvrModelColor)) {
                                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(dvrModelColor));
                                Drawable lineDrawable = context.getResources().getDrawable(R.drawable.smart_line_1);
                                Drawable[] layers = new Drawable[2];
                                layers[0] = colorDrawable;
                                layers[1] = lineDrawable;
                                LayerDrawable layerDrawable = new LayerDrawable(layers);
                                holder.imgUserType.setImageDrawable(layerDrawable);
                            }
                        }
                    }
                }
            }
        }

        // The border color and width are applied on every bind, for both row kinds.
        holder.imgUserType.setBorderColor(context.getResources().getColor(R.color.white));
        holder.imgUserType.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.image_border));

        // A new listener is attached on each bind so it captures this call's position. A recycled
        // row therefore reports its current position, not the one it was created for.
        holder.imgOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewclicklistener != null) {
                    viewclicklistener.onViewClickLisetner(view, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Clears and refills the list object given to the constructor instead of replacing the
     * reference, so the caller's list changes too and must be mutable. Passing that same list as
     * myList would empty it before the copy.
     */
    public void refreshAdapter(List<UnifiedList> myList) {
        userList.clear();
        userList.addAll(myList);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class Holder {

        RelativeLayout rlMain;
        TextView txtName;
        TextView txtSubName;
        TextView tvIpMode;
        ImageView imgCloudDevice;
        ImageView imgOptionMenu;
        CircularImageView imgUserType;
    }
}
