/*
 * Binds the shared list of Comment objects to list rows, each showing the commenter's avatar,
 * name, text and time, plus the reviewed goods' thumbnail, name, count and price. getView inflates
 * a row only when no recycled view is passed in. It keeps the row's child views in a ViewHolder
 * stored as the view's tag, and then refills every field from the comment at that position. The
 * caller owns the list, so changes made there appear after notifyDataSetChanged.
 */
package com.tordelix.app.views.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Comment;
import com.tordelix.app.net.model.CommentGoodsList;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

class UserCommentsActivity$UserCommentsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Comment> comments;
    private int thumbnailSize;
    /**
     * Shared by every adapter instance. The default drawable stands in while loading, on failure
     * and for an empty URL. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and
     * IN_SAMPLE_INT shrinks images by whole-number subsampling.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bg_img_default)
            .showImageOnFail(R.drawable.bg_img_default)
            .showImageOnLoading(R.drawable.bg_img_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    public UserCommentsActivity$UserCommentsAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        // Pixel size of the goods thumbnail, read once here rather than for each row.
        thumbnailSize = (int) context.getResources().getDimensionPixelSize(R.dimen.product_thumbnail);
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    public int getCount() {
        return comments.size();
    }

    public Object getItem(int position) {
        return getComment(position);
    }

    /**
     * Ids are just positions, so an id does not stay with its comment when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCommentsActivity$UserCommentsAdapter$ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
            holder = new UserCommentsActivity$UserCommentsAdapter$ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.text = (TextView) convertView.findViewById(R.id.comment_text);
            holder.createTime = (TextView) convertView.findViewById(R.id.comment_create_time);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_num);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            convertView.setTag(holder);
        } else {
            holder = (UserCommentsActivity$UserCommentsAdapter$ViewHolder) convertView.getTag();
        }
        // Every field is set on every call, so a recycled row never keeps text or images from the
        // comment it showed before.
        Comment comment = getComment(position);
        ImageLoader.getInstance().displayImage(comment.getAvatar(), holder.avatar, displayOptions);
        holder.userName.setText(comment.getUser());
        holder.text.setText(comment.getText());
        holder.createTime.setText(comment.getCreateTime());
        // getGoods is used without a null check, so each comment must carry goods.
        CommentGoodsList.CommentGoods goods = comment.getGoods();
        ThumbnailImageViewUtils.displayThumbnail(holder.goodsImage, goods.getImage(), thumbnailSize, 0, 2130837762, false);
        holder.goodsName.setText(goods.getName());
        // Count and price go through format string resources rather than being shown raw.
        holder.goodsNum.setText(context.getString(R.string.order_item_nums, goods.getNum()));
        holder.goodsPrice.setText(context.getString(R.string.order_item_price, goods.getPrice()));
        return convertView;
    }
}
