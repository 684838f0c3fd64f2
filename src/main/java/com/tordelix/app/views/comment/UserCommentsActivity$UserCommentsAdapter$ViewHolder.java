/*
 * Holds the views of one comment row, looked up once when the row is inflated and then reused each
 * time the row is rebound.
 */
package com.tordelix.app.views.comment;

import android.widget.ImageView;
import android.widget.TextView;

class UserCommentsActivity$UserCommentsAdapter$ViewHolder
{

    ImageView avatar;
    ImageView goodsImage;
    TextView goodsName;
    TextView goodsNum;
    TextView goodsPrice;
    TextView createTime;
    TextView text;
    TextView userName;

    UserCommentsActivity$UserCommentsAdapter$ViewHolder()
    {
    }
}
