/*
 * Caches one comment row's avatar, author, text and time views.
 */
package com.tordelix.app.views.comment;

import android.widget.ImageView;
import android.widget.TextView;

class CommentsActivity$CommentsAdapter$ViewHolder {
    ImageView avatar;
    TextView user, content, time;
}
