/*
 * Shows and edits the user's profile: avatar, nickname, password state and rank. The presenter
 * loads UserInfo and calls showData, which fills the bound views and remembers the avatar URL.
 * Taps open the image viewer, the gallery picker, or the identity, info and rank screens, or they
 * hand password and save decisions to the presenter. A gallery pick is decoded into pickedBitmap
 * and shown at once. When saving, the presenter reads it back through getAvatarBitmap and reads
 * the nickname from the text field through getNickName.
 */
package com.tordelix.app.views.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.ModifyPasswordActivity;
import com.tordelix.app.views.WebImageViewerActivity;
import com.tordelix.app.widget.CustomDialog;

import java.io.IOException;

public class UserInfoActivity extends MvpLceActivity<UserInfo, UserInfoPresenter.UserInfoView, UserInfoPresenter> implements UserInfoPresenter.UserInfoView {
    /**
     * Package-private so the injector can assign them. They are null before ButterKnife.inject and
     * after reset.
     */
    ImageView avatarView;
    TextView nameView;
    TextView passwordTitleView;
    TextView rankView;

    /**
     * The same drawable is used for an empty URI, a failure and loading. Images are cached in
     * memory and on disk, and decoded as RGB_565 (2 bytes per pixel) with integer subsampling to
     * keep avatars small in memory.
     */
    private static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(2130837761)
            .showImageOnFail(2130837761)
            .showImageOnLoading(2130837761)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * Set only by showData. Until data arrives it is null, and avatar taps do nothing.
     */
    private String avatarUrl;

    void onAvatarClicked() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            String[] imageUrls = new String[]{avatarUrl};
            // The avatar's window position becomes the viewer's origin rectangle. For example, a
            // 120x120 view at (40, 200) sends x 40, y 200, width 120 and height 120.
            int[] location = new int[2];
            avatarView.getLocationInWindow(location);
            Rect bounds = new Rect(location[0], location[1],
                    location[0] + avatarView.getWidth(), location[1] + avatarView.getHeight());
            Intent intent = WebImageViewerActivity.createIntent(UserInfoActivity.this, imageUrls, 0);
            intent.putExtra("extra.origin_x", bounds.left);
            intent.putExtra("extra.origin_y", bounds.top);
            intent.putExtra("extra.origin_width", bounds.width());
            intent.putExtra("extra.origin_height", bounds.height());
            intent.putExtra("extra.image_ratio", 1.0f);
            intent.putExtra("extra.origin_url", imageUrls[0]);
            startActivity(intent);
            // Passing 0 for both animation resources turns off the default activity transition
            // when the viewer opens.
            overridePendingTransition(0, 0);
        }
    }

    void onChangeAvatarClicked() {
        // Request code 101 is the only result this activity handles itself, in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    void onVerifyIndentityClicked() {
        // Request code 100 has no branch in onActivityResult, so its result only reaches super.
        startActivityForResult(new Intent(getContext(), VerifyIdentityActivity.class), 100);
    }

    void onFillInfoClicked() {
        startActivity(new Intent(getContext(), FillUserInfoActivity.class));
    }

    void onRankClicked() {
        startActivity(new Intent(getContext(), RankActivity.class));
    }

    void onSaveClicked() {
        // An empty nickname marks the field with an error and focuses it, and no request is sent.
        // TextUtils.isEmpty checks only the length, so a name made only of spaces still goes to
        // saveProfile.
        if (TextUtils.isEmpty(getNickName())) {
            nameView.setError(getString(2131100509));
            nameView.requestFocus();
        } else {
            ((UserInfoPresenter) presenter).saveProfile();
        }
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * Null until a gallery pick decodes successfully. While it is null, saveProfile skips the
     * avatar upload.
     */
    private Bitmap pickedBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code leaves the current avatar and pickedBitmap as
        // they were.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            LogUtil.log("user", uri.toString());
            try {
                // The whole chosen image is decoded here. On IOException, pickedBitmap keeps its
                // earlier value, which may be null.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                if (bitmap != null) {
                    pickedBitmap = bitmap;
                    avatarView.setImageBitmap(pickedBitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Called for every request code, including 100 from the identity check.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903119);
        // Must follow setContentView, so the ids the injector looks up exist in the view
        // hierarchy.
        ButterKnife.inject(this);
        setTitle(2131100507);
        setTitleBadge(2130837777, 2130837566);
    }

    /**
     * The choice depends on the loaded data's hasPassword flag. Before data loads, the presenter
     * ignores the tap.
     */
    void onPasswordClicked() {
        ((UserInfoPresenter) presenter).navigateToPassword();
    }

    @Override
    public void openChangePassword() {
        startActivity(ModifyPasswordActivity.createModifyIntent(getContext()));
    }

    @Override
    public void openSetPassword() {
        startActivity(ModifyPasswordActivity.createSetIntent(getContext()));
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void showData(UserInfo data) {
        avatarUrl = data.getAvatar();
        // displayImage loads asynchronously and shows the placeholder from avatarOptions until the
        // image arrives or fails.
        ImageLoader.getInstance().displayImage(data.getAvatar(), avatarView, avatarOptions);
        nameView.setText(data.getNickName());
        // The password row's title reflects whether a password exists, matching the screen that
        // navigateToPassword later opens.
        if (data.isHasPassword()) {
            passwordTitleView.setText(2131100444);
        } else {
            passwordTitleView.setText(2131100445);
        }
        rankView.setText(data.getRankName());
    }

    @Override
    public Bitmap getAvatarBitmap() {
        return pickedBitmap;
    }

    @Override
    public String getNickName() {
        return nameView.getText().toString();
    }

    @Override
    public void showNickName(String nickName) {
        nameView.setText(nickName);
    }

    @Override
    public void showSaveSuccess() {
        // The result is set before the dialog appears, so the caller receives RESULT_OK even if
        // the activity closes without the button being pressed.
        setResult(RESULT_OK);
        new CustomDialog.Builder(this)
                .setMessage(2131100514)
                .setPositiveButton(2131100468, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                }).show();
    }
}
