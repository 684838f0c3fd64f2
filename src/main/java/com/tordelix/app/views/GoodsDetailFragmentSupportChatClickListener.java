/*
 * When the support button is clicked, opens the support chat screen, adding FLAG_ACTIVITY_NEW_TASK
 * to the intent so it starts as a new task.
 */
package com.tordelix.app.views;

import android.content.Intent;
import android.view.View;

import com.tordelix.app.views.supportchat.SupportChatActivity;

class GoodsDetailFragmentSupportChatClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentSupportChatClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.context, SupportChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
