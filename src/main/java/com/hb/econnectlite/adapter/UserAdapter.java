/*
 * Lists saved user accounts, one inflat_user_item row per UserList entry, with username, installer
 * domain and an avatar. getView reuses a Holder kept in each row view's tag, fills the views from
 * the entry and highlights the default account. refreshAdapter swaps in new contents in place. A
 * tap on a row's option-menu icon is passed with the row position to the ViewClickListener, when
 * one is set.
 */
package com.hb.econnectlite.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.hb.econnectlite.database.UserList;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    private Context context;
    private List<UserList> userList;
    private Holder holder;
    private LayoutInflater mInflater;
    ViewClickListener viewclicklistener;
    /**
     * Text colors of the domain label, captured whenever a row is inflated. They are restored on
     * non-default rows after a recycled default row turned the label white.
     */
    private ColorStateList txtColor;

    public UserAdapter(Context context, List<UserList> userList, ViewClickListener viewclicklistener) {

        this.context = context;
        this.userList = userList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewclicklistener = viewclicklistener;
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
        // The position doubles as the id, so ids follow list order rather than the accounts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new Holder();

            convertView = mInflater.inflate(R.layout.inflat_user_item,
                    null);
            holder.rlMain = convertView.findViewById(R.id.rlMain);
            holder.tvUserName = convertView.findViewById(R.id.txtUserName);
            holder.txtDomainName = convertView.findViewById(R.id.txtDomainName);
            holder.imgOptionMenu = convertView.findViewById(R.id.imgOptionMenu);
            holder.imgUserType = convertView.findViewById(R.id.imgUserType);
            // Read before any color is changed on the new view, so it holds the layout's own
            // colors.
            txtColor = holder.txtDomainName.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        final UserList userLoginModel = (UserList) getItem(position);
        if (!TextUtils.isEmpty(userLoginModel.getUsername())) {
            holder.tvUserName.setText(userLoginModel.getUsername());
        } else {
            holder.tvUserName.setText("");
        }

        // Only a non-empty domain gets the installer domain label and a " : " separator. Otherwise
        // the text is cleared so a recycled row shows no stale domain.
        if (!TextUtils.isEmpty(userLoginModel.getDomain())) {
            holder.txtDomainName.setText(context.getResources().getString(R.string.installer_domain) + " : " + userLoginModel.getDomain());
        } else {
            holder.txtDomainName.setText("");
        }

        if (!TextUtils.isEmpty(userLoginModel.getUserImage())) {
            holder.imgUserType.setImageBitmap(GeneralUtils.loadImageFromStorage(userLoginModel.getUserImage()));
        } else if (!TextUtils.isEmpty(userLoginModel.getUserType())) {
            if (userLoginModel.getUserType().equalsIgnoreCase("installer")) {
                holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.installer));
            } else if (userLoginModel.getUserType().equalsIgnoreCase("user")) {
                holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
            } else {
                holder.imgUserType.setImageDrawable(context.getResources().getDrawable(R.drawable.distributor));
            }
        } else {
            // Clearing the avatar keeps a recycled row from showing the previous account's
            // picture.
            holder.imgUserType.setImageDrawable(null);
        }

        // Only the value "1" marks the default account, shown with a green box, white dots and
        // white text. Null or any other value resets the row to the plain style, which matters
        // when a highlighted view is recycled.
        if (userLoginModel.isDefaultAccount() != null && userLoginModel.isDefaultAccount().equalsIgnoreCase("1")) {
            holder.rlMain.setBackground(context.getResources().getDrawable(R.drawable.box_green));
            holder.imgOptionMenu.setImageResource(R.drawable.img_dot_white);
            holder.tvUserName.setTextColor(Color.WHITE);
            holder.txtDomainName.setTextColor(Color.WHITE);
        } else {
            holder.rlMain.setBackgroundColor(Color.WHITE);
            holder.imgOptionMenu.setImageResource(R.drawable.btn_cotext_menu);
            holder.tvUserName.setTextColor(Color.BLACK);
            holder.txtDomainName.setTextColor(txtColor);
        }

        holder.imgUserType.setBorderColor(context.getResources().getColor(R.color.white));
        holder.imgUserType.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.image_border));

        // A new listener is set on every bind so the captured position matches the entry now
        // shown, not the one the view was first inflated for.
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
     * Empties and refills the list given to the constructor, so that caller-owned list must be
     * mutable and is changed too. Passing the same list as myList would leave it empty.
     */
    public void refreshAdapter(List<UserList> myList) {
        userList.clear();
        userList.addAll(myList);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so lookups happen only at inflation.
     */
    private class Holder {

        RelativeLayout rlMain;
        TextView tvUserName;
        TextView txtDomainName;
        ImageView imgOptionMenu;
        CircularImageView imgUserType;
    }
}
