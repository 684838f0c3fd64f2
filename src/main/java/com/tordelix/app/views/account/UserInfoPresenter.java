/*
 * Drives the profile screen. refresh fetches UserInfo through executeRequest, and onDataLoaded
 * fetches the nickname separately when the loaded one is empty. navigateToPassword uses the loaded
 * data to choose between the set-password and change-password screens. saveProfile either uploads
 * a picked avatar first (scale, write to file, fetch an upload token, send the file with the Qiniu
 * UploadManager) and then posts the profile with the token's key, or posts the nickname alone.
 * Network callbacks check isViewAttached before touching the view, and onStop deletes the avatar
 * files left in the pictures directory.
 */
package com.tordelix.app.views.account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Request;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.QiniuAvatarToken;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LogUtil;

import org.json.JSONObject;

import java.io.File;

public class UserInfoPresenter extends MvpLcePresenter<UserInfoPresenter.UserInfoView, UserInfo> {
    /**
     * saveProfile reads getAvatarBitmap and getNickName at call time, so the presenter keeps no
     * copy of unsaved edits.
     */
    public interface UserInfoView extends MvpLceView<UserInfo> {
        void openChangePassword();

        void openSetPassword();

        Bitmap getAvatarBitmap();

        String getNickName();

        void showNickName(String nickName);

        void showSaveSuccess();
    }

    public void navigateToPassword() {
        // data comes from the base presenter and stays null until the first load finishes, so an
        // early tap opens nothing.
        if (data != null) {
            if (data.isHasPassword()) {
                getView().openChangePassword();
            } else {
                getView().openSetPassword();
            }
        }
    }

    public void saveProfile() {
        String nickName = getView().getNickName();
        File avatarFile = null;
        Bitmap bitmap = getView().getAvatarBitmap();
        if (bitmap != null) {
            // The picked bitmap goes to scaleBitmap with 400 by 400 before it is written to a
            // file, so the upload does not carry the full-size gallery image.
            Bitmap smallBitmap = BitmapUtils.scaleBitmap(bitmap, 400, 400);
            avatarFile = BitmapUtils.saveImageToGallery(getView().getContext(), "avatar", smallBitmap);
        }
        // A null file sends the nickname alone with a null avatar key. That happens when nothing
        // was picked or when saveImageToGallery returns null.
        if (avatarFile != null) {
            uploadAvatar(avatarFile, nickName);
        } else {
            updateUserInfo(null, nickName);
        }
    }

    public void uploadAvatar(final File avatarFile, final String nickName) {
        // Progress stays up during the token fetch and the upload. updateUserInfo shows it again,
        // and its callbacks dismiss it.
        getView().showProgress("", false);
        Request request = AccountApi.getAvatarUptoken(new RequestCallback<QiniuAvatarToken>() {
            @Override
            public void onSuccess(QiniuAvatarToken model) {
                if (isViewAttached()) {
                    // upload the avatar file with the received token, then save the profile with its key
                    Configuration.Builder configBuilder = new Configuration.Builder()
                            .chunkSize(256 * 1024)
                            .putThreshhold(512 * 1024)
                            .connectTimeout(10)
                            .responseTimeout(60)
                            .recorder(null);
                    if (DeviceConstant.useCustomServer) {
                        // A developer server takes the upload on its api host:port.
                        ServerAddress address = new ServerAddressDAO(getView().getContext()).getSelectedAddress();
                        ServiceAddress up = new ServiceAddress("http://" + address.getAddress() + ":" + address.getPort());
                        configBuilder.zone(new Zone(up, up));
                    }
                    Configuration config = configBuilder.build();
                    // The key from the token response, not the callback's uploadKey, is what
                    // updateUserInfo sends. It is final so the completion handler can capture it.
                    final String key = model.getAvatarKey();
                    String token = model.getToken();
                    UploadManager ul = new UploadManager(config);
                    // The trailing null passes no UploadOptions.
                    ul.put(avatarFile, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String uploadKey, ResponseInfo info, JSONObject response) {
                            LogUtil.log("user", "key\n" + info + ",\n" + response);
                            // The profile update is sent from the upload callback while the view is
                            // still attached. info and response are only logged: the profile
                            // update is refused for a key whose picture never arrived.
                            if (!isViewAttached()) {
                                return;
                            }
                            updateUserInfo(key, nickName);
                        }

                    }, null);
                }
            }

            // A token failure ends the save here: progress is dismissed, the server's message is
            // shown, and nothing is uploaded.
            @Override
            public void onError(int code, String msg) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(msg);
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    // Failures without a server message show a fixed string resource instead.
                    getView().showMessage(getView().getContext().getString(2131100393));
                }
            }
        });
        // The request joins the application-wide Volley queue, which delivers its callbacks on the
        // main thread.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * avatarKey is null for a nickname-only save and is passed to AccountApi.updateUser unchanged.
     */
    private void updateUserInfo(String avatarKey, String nickName) {
        getView().showProgress("", false);
        Request request = AccountApi.updateUser(avatarKey, nickName, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult model) {
                if (isViewAttached()) {
                    // A user-info sync starts before the success dialog, so other screens can pick
                    // up the new name and avatar.
                    SyncService.startSyncUserInfo(getView().getContext());
                    getView().dismissProgress();
                    getView().showSaveSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(msg);
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(2131100393));
                }
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void fetchNickname() {
        // The result is saved to ConfigHelp and shown in the name field. Both failure callbacks do
        // nothing, so the field keeps its empty text.
        Request request = AccountApi.getAccountName(new RequestCallback<String>() {
            @Override
            public void onSuccess(String model) {
                if (isViewAttached()) {
                    ConfigHelp.getInstance(getView().getContext()).saveAccountName(model);
                    getView().showNickName(model);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onUnknownError() {

            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void clearAvatarCache() {
        File file = BitmapUtils.getAppPicturesDir();
        // A missing pictures directory, or one that is not a directory, is skipped. Inside it,
        // every file whose name starts with "avatar" is deleted.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File imageFile : files) {
                if (imageFile.getName().startsWith("avatar")) {
                    imageFile.delete();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, after the base class's own stop handling.
        clearAvatarCache();
    }

    @Override
    public void onDataLoaded(UserInfo data) {
        super.onDataLoaded(data);
        // An empty nickname in the loaded profile triggers a separate account-name request that
        // fills the field when it returns.
        if (TextUtils.isEmpty(data.getNickName())) {
            fetchNickname();
        }
    }

    @Override
    public void refresh() {
        // The presenter itself is the callback, and executeRequest in the base class runs the
        // request and feeds the result to onDataLoaded.
        Request request = AccountApi.getUserInfo(this);
        executeRequest(request);
    }
}
