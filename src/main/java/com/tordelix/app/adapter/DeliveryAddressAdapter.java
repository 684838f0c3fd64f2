/*
 * lists delivery addresses with edit and delete buttons and, in editable mode, a default-address
 * marker; all of these report clicks to one listener that reads the row position from the view's
 * tag. Rows can be removed at once or after a 200 ms collapse animation. The animated path removes
 * the list entry only when the animation ends and flags the row's holder as removed, so getView
 * will not reuse a view whose height was shrunk and which is hidden. The adapter keeps the list it
 * was given, so removals change the caller's list.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.DeliveryAddress;

import java.util.List;

public class DeliveryAddressAdapter extends BaseAdapter {

    List<DeliveryAddress> addresses;

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * when true the default marker is shown and tagged; otherwise it is hidden but keeps its
     * space.
     */
    private boolean editable = false;

    public DeliveryAddressAdapter(Context context,
            List<DeliveryAddress> addresses, boolean editable) {
        super();
        this.addresses = addresses;
        this.inflater = LayoutInflater.from(context);
        this.editable = editable;
    }

    // shrinks the view's height to zero, then hides it
    private void collapseView(final View view, Animation.AnimationListener listener) {
        // the starting height comes from the last measure before the animation runs, so the view
        // must already have been laid out.
        final int origHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                // each frame subtracts the elapsed share of the height: with 200 px at
                // interpolatedTime 0.25 the height becomes 200 − 50 = 150. On the final frame the
                // view is hidden instead of being set to height zero.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = origHeight
                            - (int) (origHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }

        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        anim.setDuration(200);
        view.startAnimation(anim);
    }

    public DeliveryAddress getAddress(int position) {
        return addresses.get(position);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * the position is captured when this is called and used when the animation ends, so the entry
     * removed is whichever one sits at that index at that moment.
     */
    public void removeWithAnimation(final View convertView, final int position) {
        collapseView(convertView, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // the list shrinks only after the collapse has been drawn, so the row stays in
                // place during the animation.
                addresses.remove(position);
                DeliveryAddressViewHolder holder = (DeliveryAddressViewHolder) convertView.getTag();
                // without this flag getView would hand the collapsed, hidden view to another row.
                holder.removed = true;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * removes the entry at once with no animation; the row's view is not flagged, so it can be
     * recycled as usual.
     */
    public void removeAddress(int position) {
        addresses.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryAddressViewHolder holder = null;
        // a collapsed view must not be reused
        if (convertView == null || ((DeliveryAddressViewHolder) convertView
                .getTag()).removed) {
            convertView = inflater.inflate(R.layout.layout_address_item,
                    parent, false);
            holder = new DeliveryAddressViewHolder(this);
            holder.removed = false;
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.address);
            holder.editButton = (TextView) convertView
                    .findViewById(R.id.edit_button);
            holder.deleteButton = (TextView) convertView
                    .findViewById(R.id.delete_button);
            holder.defaultIcon = (ImageView) convertView
                    .findViewById(R.id.default_icon);
            convertView.setTag(holder);
        } else {
            holder = (DeliveryAddressViewHolder) convertView.getTag();
        }

        DeliveryAddress address = getAddress(position);
        // each missing field becomes an empty string so the text below never contains "null". The
        // address parts are joined with no separator: province "P", city null, district "D" and
        // detail "7" give "PD7".
        String receiverName = address.getReceiverName() != null ? address
                .getReceiverName() : "";
        String phone = address.getPhone() != null ? address.getPhone() : "";
        String province = address.getProvince() != null ? address
                .getProvince() : "";
        String city = address.getCity() != null ? address.getCity() : "";
        String district = address.getDistrict() != null ? address
                .getDistrict() : "";
        String detailed = address.getDetailed() != null ? address
                .getDetailed() : "";
        holder.nameText.setText(receiverName);
        holder.phoneText.setText(phone);
        holder.addressText.setText(province + city + district + detailed);

        // tags and listeners are attached only once a listener has been set.
        if (clickListener != null) {
            holder.editButton.setTag(Integer.valueOf(position));
            holder.deleteButton.setTag(Integer.valueOf(position));
            holder.editButton.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);
            holder.defaultIcon.setOnClickListener(clickListener);
        }

        if (editable) {
            holder.defaultIcon.setVisibility(View.VISIBLE);
            holder.defaultIcon.setTag(Integer.valueOf(position));
            // the marker is checked for the default address and unchecked otherwise, and its tag
            // is the position, like the buttons'.
            holder.defaultIcon.setImageResource(address.isDefault() ? R.drawable.checkbox_circle_checked
                    : R.drawable.checkbox_circle_unchecked);
        } else {
            holder.defaultIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
