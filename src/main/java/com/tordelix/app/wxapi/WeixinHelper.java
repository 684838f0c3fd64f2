/*
 * Wraps the WeChat Open SDK for sign-in and sharing. Most entry points create an IWXAPI for the
 * app id, check that WeChat is installed, register the app and send a request. When WeChat is
 * missing they show a toast, post a sticky failure event on the default EventBus and return false.
 * Webpage shares carry a thumbnail, read from a raw resource or compressed from a bitmap;
 * shareImagesToTimeline instead hands local image files to WeChat's timeline screen through an
 * explicit intent.
 */
package com.tordelix.app.wxapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordelix.app.R;
import com.tordelix.app.event.WeixinLoginEvent;
import com.tordelix.app.event.WeixinShareEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WeixinHelper {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * true means the auth request was passed to sendReq, whose own result is ignored; false means
     * WeChat is absent and a failed WeixinLoginEvent was posted.
     */
    public static boolean loginWithWeixin(Context context) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_not_installed_wechat, Toast.LENGTH_SHORT).show();
            // Sticky posting keeps the event on the bus, so subscribers that register later still
            // receive it.
            EventBus.getDefault().postSticky(new WeixinLoginEvent(false, null));
            return false;
        }

        if (null != wxApi) {
            wxApi.registerApp(WECHAT_APP_ID);
        }

        SendAuth.Req loginRequest = new SendAuth.Req();
        // Asks for the user-info scope in the authorization request.
        loginRequest.scope = "snsapi_userinfo";
        loginRequest.state = "wechat_sdk_demo_test";
        wxApi.sendReq(loginRequest);

        return true;
    }

    public static boolean shareImageToSession(Context context, String title, Bitmap bitmap) {
        // Passing true selects the session (chat) scene in shareImage.
        return shareImage(context, true, title, bitmap);
    }

    /**
     * Shared by the two webpage share methods; the boolean picks the chat scene when true and the
     * timeline when false.
     */
    private static boolean shareWebpageWithRawThumb(boolean session, final Context context, String url,
            String title, String description, final int rawDrawableId) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_not_installed_wechat, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().postSticky(new WeixinShareEvent(false));
            return false;
        }

        if (null != wxApi) {
            wxApi.registerApp(WECHAT_APP_ID);
        }

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webObj);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The raw resource is copied into memory 1024 bytes at a time, and its bytes are used
        // unchanged as the thumbnail.
        InputStream input = context.getResources().openRawResource(rawDrawableId);
        byte[] tempBuffer = new byte[1024];
        try {
            int count = 0;
            while ((count = input.read(tempBuffer)) > 0) {
                baos.write(tempBuffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        msg.thumbData = baos.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current time makes the transaction string differ between calls.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Chat shares carry both title and description; timeline shares put the description in the
        // title field and drop the title argument.
        if (session) {
            msg.title = title;
            msg.description = description;
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            msg.title = description;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);

        // Returns true whenever WeChat is installed, without checking what sendReq returned.
        return true;
    }

    public static void shareWebpageToTimeline(Context context, String url, String title, String description,
            int drawableId) {
        // The helper's result is discarded, so callers learn of a missing WeChat only from the
        // toast and event.
        shareWebpageWithRawThumb(false, context, url, title, description, drawableId);
    }

    public static void shareWebpageToSession(Context context, String url, String title, String description,
            int drawableId) {
        shareWebpageWithRawThumb(true, context, url, title, description, drawableId);
    }

    /**
     * Opens WeChat's timeline screen directly with a send-multiple intent instead of an SDK
     * request, so registerApp is never called on this path.
     */
    public static boolean shareImagesToTimeline(Context context, String title, File... imgFile) {
        boolean success = true;
       
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_not_installed_wechat, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().postSticky(new WeixinShareEvent(false));
            success = false;
        } else {

            Intent intent = new Intent();
            // Targets WeChat's timeline share activity by package and class; if it can't be
            // started, ActivityNotFoundException becomes a false result.
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (File f : imgFile) {
                // Each file is passed as a file-scheme Uri in EXTRA_STREAM.
                imageUris.add(Uri.fromFile(f));
            }
            intent.putExtra("Kdescription", title);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

            try {
                context.startActivity(intent);
                success = true;
            } catch (ActivityNotFoundException e) {
                success = false;
            }
        }
        return success;
    }

    private static boolean shareImage(Context context, boolean session, String title, Bitmap bitmap) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_not_installed_wechat, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().postSticky(new WeixinShareEvent(false));
            return false;
        }

        if (null != wxApi) {
            wxApi.registerApp(WECHAT_APP_ID);
        }

        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage(imageObject);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // For chat the title goes into the description field; for the timeline it goes into the
        // title field.
        if (session) {
            msg.description = title;
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            msg.title = title;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // Unlike the webpage shares, this returns sendReq's own result.
        return wxApi.sendReq(req);
    }

    /**
     * Works like the raw-thumbnail variant, but the thumbnail is the given bitmap compressed to
     * PNG, a lossless format whose quality setting has no effect; bitmap must not be null.
     */
    public static boolean shareWebpage(Context context, boolean session, String url, String title, String description,
            Bitmap bitmap) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_not_installed_wechat, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().postSticky(new WeixinShareEvent(false));
            return false;
        }

        if (null != wxApi) {
            wxApi.registerApp(WECHAT_APP_ID);
        }

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webObj);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, baos);

        msg.thumbData = baos.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        if (session) {
            msg.title = title;
            msg.description = description;
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            msg.title = description;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);

        return true;
    }
}
