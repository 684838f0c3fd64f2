/*
 * Renders a list of comments into recycled rows and loads each avatar asynchronously through the
 * shared image loader. It keeps the caller's list by reference, so the owner changes that list in
 * place and calls notifyDataSetChanged to redraw.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Comment;

import java.util.List;

class CommentsActivity$CommentsAdapter extends BaseAdapter {
    private List<Comment> comments;
    private LayoutInflater inflater;
    /**
     * One option set shared by every adapter instance: a placeholder image for empty, failed and
     * in-progress loads, memory and disk caching, RGB_565 at two bytes per pixel, and downsampling
     * by an integer factor.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
            .showImageOnLoading(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public CommentsActivity$CommentsAdapter(Context context, List<Comment> data) {
        comments = data;
        inflater = LayoutInflater.from(context);
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentsActivity$CommentsAdapter$ViewHolder holder;
        // A new row is inflated and its child views are looked up once and stored as its tag; a
        // recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(2130903257, parent, false);
            holder = new CommentsActivity$CommentsAdapter$ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(2131558554);
            holder.user = (TextView) convertView.findViewById(2131558952);
            holder.content = (TextView) convertView.findViewById(2131558954);
            holder.time = (TextView) convertView.findViewById(2131559061);
            convertView.setTag(holder);
        } else {
            holder = (CommentsActivity$CommentsAdapter$ViewHolder) convertView.getTag();
        }
        // Every field is rewritten for each position because a recycled row still shows the
        // comment it held before.
        Comment comment = getComment(position);
        // userAvatar
        ImageLoader.getInstance().displayImage(comment.getAvatar(), holder.avatar, displayOptions);
        holder.user.setText(comment.getUser());
        holder.content.setText(comment.getText());
        holder.time.setText(comment.getCreateTime());
        return convertView;
    }
}
