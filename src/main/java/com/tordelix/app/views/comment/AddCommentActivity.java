/*
 * Comment form for one goods item. The goods id travels from createIntent through the intent extra
 * into CommentGoodsPresenter. The submit button hands control to that presenter, which reads the
 * text back through getCommentText and reports through the view methods here.
 */
package com.tordelix.app.views.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpActivity;

/**
 * Form for one comment on one goods item. CommentGoodsPresenter posts it; on success the screen
 * closes with RESULT_OK.
 */
public class AddCommentActivity extends MvpActivity<CommentGoodsPresenter$CommentGoodsView, CommentGoodsPresenter>
        implements CommentGoodsPresenter$CommentGoodsView {

    private EditText commentEdit;

    public static Intent createIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, AddCommentActivity.class);
        intent.putExtra("extra.goods_id", goodsId);
        return intent;
    }

    @Override
    protected CommentGoodsPresenter createPresenter() {
        // Reads the extra that createIntent wrote; a missing extra gives the presenter a null
        // goods id.
        return new CommentGoodsPresenter(getIntent().getStringExtra("extra.goods_id"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        setTitle(R.string.title_add_comment);
        setTitleBadge(R.drawable.ic_action_back, R.drawable.ic_panel_bg_left);

        commentEdit = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.btn_submit_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitComment();
            }
        });
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public String getCommentText() {
        // Trimmed, so text made only of spaces reaches the presenter as an empty string.
        return commentEdit.getText().toString().trim();
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showAlert(String title, String message) {
        showAlertDialog(title, message);
    }

    @Override
    public void onSubmitSucceeded() {
        showToast(getString(R.string.msg_comment_posted), Toast.LENGTH_SHORT);
        // CommentGoodsListActivity reloads its list only when it gets RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
