/*
 * Static factory methods for account-related server calls: login and registration, verification
 * codes, passwords, profile and interests, delivery preference, identity checks and avatar upload
 * tokens. Each method builds a URL with UrlBuilder, adds its arguments as named parameters, and
 * wraps the URL in a TordelixRequest together with an HTTP method, a result parser and the
 * caller's callback. Nothing in these methods submits the Request; each one only constructs it and
 * returns it. Three kinds of parser appear: GsonResultParse with a target class and often a key,
 * EmptyResultParse for calls that deliver an EmptyResult, and the nested RegisterSetPasswordParse
 * for a yes/no answer. The class keeps no state, so the calls are independent of each other.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.ResultParse;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.DeliveryInterest;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.FillUserInfo;
import com.tordelix.app.net.model.Identity;
import com.tordelix.app.net.model.LoginWeixinResult;
import com.tordelix.app.net.model.QiniuAvatarToken;
import com.tordelix.app.net.model.RankInfo;
import com.tordelix.app.net.model.SupportInfo;
import com.tordelix.app.net.model.UserInfo;

import org.json.JSONObject;

/**
 * Holds no fields; every call is a static method that returns a new Request each time it runs.
 */
public class AccountApi implements ApiConfig {

    /**
     * 获取客服常见问题列表
     * @param session 消息ID
     * @param callback 回调
     */
    public static Request fetchCommonQuestion(int session, RequestCallback<SupportInfo> callback) {
        // The int session is turned into decimal text for msg_id, so 42 is sent as "42".
        String url = new UrlBuilder("http://api.shop.example/api/get_kefu_common_question")
                .addParam("msg_id", String.valueOf(session))
                .build();
        // The reply is parsed into SupportInfo, with "info" given to GsonResultParse as the key.
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(SupportInfo.class, "info"), callback);
    }

    /**
     * 获取当前用户的账号名
     * @param callback 回调
     */
    public static Request getAccountName(RequestCallback<String> callback) {
        // Sends no parameters and uses a different host from most calls in this class; the account
        // name comes back as a plain String under the key "account".
        String url = new UrlBuilder("http://m.shop.example/get_account_name/").build();
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(String.class, "account"), callback);
    }

    /**
     * 保存用户配送方式
     * @param interest 用户配送数据
     * @param callback 回调
     */
    public static Request saveDeliveryInterest(DeliveryInterest interest
            , RequestCallback<EmptyResult> callback) {
        // The mode is sent through its paramsValue field and the default flag through
        // String.valueOf. A null interest, or a null delivery mode, throws NullPointerException
        // here, before any request exists.
        String url = new UrlBuilder("http://api.shop.example/api/deliver_interest")
                .addParam("deliver_interest", interest.getDeliveryMode().paramsValue)
                .addParam("default_deliver_interest", String.valueOf(interest.getDefaultDeliverInterest()))
                .build();
        // Same path as getDeliveryInterest: this POST writes the choice, and that method's GET
        // reads it back.
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 用户提交个人信息
     * @param info 个人信息
     * @param callback 回调
     */
    public static Request submitPersonalInfo(FillUserInfo info
            , RequestCallback<Integer> callback) {
        // Each text field is sent as its value, or as "" when TextUtils.isEmpty reports null or
        // empty, so every parameter is present. For example, a null height is sent as height="".
        // has_baby is the only boolean and is spelled out as "true" or "false". A null info throws
        // at the first getter.
        String url = new UrlBuilder("http://api.shop.example/api/personal_info")
                .addParam("sex", !TextUtils.isEmpty(info.getSex()) ? info.getSex() : "")
                .addParam("age", !TextUtils.isEmpty(info.getAge()) ? info.getAge() : "")
                .addParam("height", !TextUtils.isEmpty(info.getHeight()) ? info.getHeight() : "")
                .addParam("weight", !TextUtils.isEmpty(info.getWeight()) ? info.getWeight() : "")
                .addParam("bust_size", !TextUtils.isEmpty(info.getBustSize()) ? info.getBustSize() : "")
                .addParam("weist_size", !TextUtils.isEmpty(info.getWaistSize()) ? info.getWaistSize() : "")
                .addParam("occupation", !TextUtils.isEmpty(info.getOccupation()) ? info.getOccupation() : "")
                .addParam("income", !TextUtils.isEmpty(info.getIncome()) ? info.getIncome() : "")
                .addParam("has_baby", info.isHasBaby() ? "true" : "false")
                .addParam("baby_sex", !TextUtils.isEmpty(info.getBabySex()) ? info.getBabySex() : "")
                .addParam("baby_age", !TextUtils.isEmpty(info.getBabyAge()) ? info.getBabyAge() : "")
                .build();
        // The reply is read as an Integer under "add_hercoin". POST on this path submits the data,
        // while getPersonalInfo uses GET on the same path to read it.
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(Integer.class, "add_hercoin"), callback);
    }

    /**
     * 发起验证码请求
     * @param phone 手机号码
     * @param callback 回调
     */
    public static Request genPhoneCode(String phone, RequestCallback<EmptyResult> callback) {
        // The fixed source "fresh_man" goes with every code request; loginWithVerifyCode sends the
        // same source value.
        String url = new UrlBuilder("http://m.shop.example/phone_gen_code/")
                .addParam("source", "fresh_man")
                .addParam("phone", phone)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 同步推送uid到服务器
     * @param xgToken 推送渠道ID
     * @param uid  用户id
     */
    public static Request syncUid(String xgToken, String uid) {
        // Pairs the push channel id with the user id. Both are passed exactly as given.
        String url = new UrlBuilder("http://m.shop.example/app_support/sync_uid/")
                .addParam("channel_id", xgToken)
                .addParam("user_id", uid)
                .build();
        // No callback is given, so no caller is told the result through one.
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), null);
    }

    /**
     * 修改用户密码
     * @param orignPassword 原密码
     * @param newPassword 新密码
     * @param callback 回调
     */
    public static Request modifyPassword(String orignPassword, String newPassword
            , RequestCallback<EmptyResult> callback) {
        // The new password fills both password and password2, so the confirmation field always
        // matches. Any check that the user typed it twice has to happen before this call.
        String url = new UrlBuilder("http://api.shop.example/api/modify_password")
                .addParam("source", "modify_password")
                .addParam("old_password", orignPassword)
                .addParam("password", newPassword)
                .addParam("password2", newPassword)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     *  微信账号绑定手机号
     * @param weixinOpenid 微信openid
     * @param phone 手机号
     * @param verifyCode 验证码
     * @param callback 回调
     */
    public static Request bindAccountWithPhone(String weixinOpenid
            , String phone, String verifyCode, RequestCallback<EmptyResult> callback) {
        // Sends the Weixin openid, the phone and the verify code together in one request.
        String url = new UrlBuilder("http://api.shop.example/api/bind_account_with_phone_verify_code/")
                .addParam("openid", weixinOpenid)
                .addParam("phone", phone)
                .addParam("verify_code", verifyCode)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 保存用户兴趣
     * @param interests 选中的兴趣
     * @param callback 回调
     */
    public static Request saveInterests(String[] interests, RequestCallback<EmptyResult> callback) {
        StringBuilder sb = new StringBuilder();
        // Joins the interests with commas: {"shoes","bags"} becomes "shoes,bags", and an empty
        // array gives "". A null array throws NullPointerException at interests.length.
        for (int i = 0; i < interests.length; i++) {
            sb.append(interests[i]);
            // The separator is added only after items other than the last, so there is no trailing
            // comma.
            if (i < interests.length - 1) {
                sb.append(",");
            }
        }
        // The joined text is sent as a single interest parameter. getInterests reads the list back
        // as a String[] from the same path with GET.
        String url = new UrlBuilder("http://api.shop.example/api/interest")
                .addParam("interest", sb.toString())
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 获取当前登录用户信息
     * @param callback 回调
     */
    public static Request getUserInfo(RequestCallback<UserInfo> callback) {
        // Sends no parameters; the user is read under the key "user_info".
        String url = new UrlBuilder("http://api.shop.example/api/user_info").build();
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(UserInfo.class, "user_info"), callback);
    }

    /**
     * 微信登录
     * @param weixinAuthCode 微信认证code
     * @param callback 回调
     */
    public static Request loginWithWeixin(String weixinAuthCode
            , RequestCallback<LoginWeixinResult> callback) {
        // The auth code is the only parameter.
        String url = new UrlBuilder("http://api.shop.example/api/login_with_weixin/")
                .addParam("code", weixinAuthCode).build();
        // GsonResultParse is built with no key here, unlike most calls, using the constructor that
        // takes only the class.
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(LoginWeixinResult.class), callback);
    }
    /**
     * 补填手机号与用户名
     * @param phone 手机号码
     * @param username 用户名
     * @param callback 回调
     */
    public static Request fillPhone(String phone, String username
            , RequestCallback<EmptyResult> callback) {
        // Sends the phone and the username in the same request.
        String url = new UrlBuilder("http://api.shop.example/api/fill_phone")
                .addParam("phone", phone)
                .addParam("username", username)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 获取用户个人信息
     * @param callback 回调
     */
    public static Request getPersonalInfo(final RequestCallback<FillUserInfo> callback) {
        // GET with no parameters; the result is read into FillUserInfo under "info", the same type
        // that submitPersonalInfo sends.
        String url = new UrlBuilder("http://api.shop.example/api/personal_info").build();
        return new TordelixRequest<>(Request.Method.GET, url
                , new GsonResultParse<>(FillUserInfo.class, "info"), callback);
    }

    /**
     * 即时登录
     * @param phone 手机号码
     * @param callback 回调
     */
    public static Request immediateLogin(String phone, RequestCallback<EmptyResult> callback) {
        // Sends only the phone number, with no code or password.
        String url = new UrlBuilder("http://api.shop.example/api/immediate_login/")
                .addParam("phone", phone)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 使用验证码登录
     * @param phone 手机号码
     * @param verifyCode 验证码
     * @param callback 回调
     */
    public static Request loginWithVerifyCode(String phone, String verifyCode
            , RequestCallback<EmptyResult> callback) {
        // This is the only URL in this class with an https scheme. It sends the phone and
        // verify_code, plus the same source value that genPhoneCode sends.
        String url = new UrlBuilder("https://m.shop.example/login_with_verify_code/")
                .addParam("source", "fresh_man")
                .addParam("phone", phone)
                .addParam("verify_code", verifyCode)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 获取用户兴趣
     * @param callback 回调
     */
    public static Request getInterests(final RequestCallback<String[]> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/interest").build();
        // The interests come back as a String[] under "interest", the reverse of the comma-joined
        // text that saveInterests sends.
        return new TordelixRequest<>(Request.Method.GET, url
                , new GsonResultParse<>(String[].class, "interest"), callback);
    }

    /**
     * 通过邮箱申请重置密码
     * @param mail 邮箱
     * @param callback 回调
     */
    public static Request requestResetPasswordByEmail(String mail
            , RequestCallback<EmptyResult> callback) {
        // The email address is the only parameter.
        String url = new UrlBuilder("http://api.shop.example/api/request_reset_password_by_email/")
                .addParam("email", mail)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 检测手机号是否存在
     * @param phone 手机号
     * @param verifyCode 验证码
     * @param callback 回调
     */
    public static Request isPhoneExists(String phone, String verifyCode
            , RequestCallback<Boolean> callback) {
        // Unlike most calls, the reply goes through RegisterSetPasswordParse rather than a Gson
        // parser, which turns it into a Boolean.
        String url = new UrlBuilder("http://api.shop.example/api/is_phone_exists/")
                .addParam("phone", phone)
                .addParam("verify_code", verifyCode)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new RegisterSetPasswordParse(), callback);
    }

    /**
     * 获取配送方式
     * @param callback 回调
     */
    public static Request getDeliveryInterest(RequestCallback<DeliveryInterest> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/deliver_interest").build();
        // GET on the same path that saveDeliveryInterest posts to; the result is read under
        // "deliver_interest".
        return new TordelixRequest<>(Request.Method.GET, url
                , new GsonResultParse<>(DeliveryInterest.class, "deliver_interest"), callback);
    }

    /**
     * 通过手机号设置密码，注册并登录
     * @param phone 手机号
     * @param password  密码
     * @param callback 回调
     */
    public static Request registerAndLogin(String phone
            , String password, RequestCallback<EmptyResult> callback) {
        // Sends the phone and the plain password as parameters; the reply is read through
        // EmptyResultParse.
        String url = new UrlBuilder("http://api.shop.example/api/register_and_login/")
                .addParam("phone", phone)
                .addParam("password", password)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 获取用户等级
     * @param callback 回调
     */
    public static Request getUserRank(RequestCallback<RankInfo> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/user_rank").build();
        // The type argument is written out instead of the diamond, with the same effect. RankInfo
        // is parsed with no key.
        return new TordelixRequest<RankInfo>(Request.Method.POST, url
                , new GsonResultParse<>(RankInfo.class), callback);
    }

    /**
     * 请求重置手机密码
     * @param phone 手机号
     * @param verifyCode  验证码
     * @param callback 回调
     */
    public static Request requestResetPassword(String phone
            , String verifyCode, RequestCallback<EmptyResult> callback) {
        // Sends the phone together with its verify code. resetPassword, by contrast, sends the
        // phone and the new password with no code.
        String url = new UrlBuilder("http://api.shop.example/api/request_reset_password/")
                .addParam("phone", phone)
                .addParam("verify_code", verifyCode)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 获取用户身份验证信息
     * @param callback 回调
     */
    public static Request getIdentity(RequestCallback<Identity> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/identity").build();
        // GET with no parameters; identity data is read under "identity".
        return new TordelixRequest<>(Request.Method.GET, url
                , new GsonResultParse<>(Identity.class, "identity"), callback);
    }

    /**
     * 修改重置密码
     * @param phone 手机号
     * @param password 密码
     * @param callback 回调
     */
    public static Request resetPassword(String phone
            , String password, RequestCallback<EmptyResult> callback) {
        // Sends the phone and the new password.
        String url = new UrlBuilder("http://api.shop.example/api/reset_password/")
                .addParam("phone", phone)
                .addParam("password", password)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 获取用户头像上传七牛token
     * @param callback 回调
     */
    public static Request getAvatarUptoken(RequestCallback<QiniuAvatarToken> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/avatar_uptoken").build();
        // GET; the avatar upload token is read into QiniuAvatarToken under "uptoken".
        return new TordelixRequest<>(Request.Method.GET, url
                , new GsonResultParse<>(QiniuAvatarToken.class, "uptoken"), callback);
    }

    /**
     * 个人身份验证
     * @param realName 真实姓名
     * @param identityCard 身份证号
     * @param callback 回调
     */
    public static Request verifyIdentity(String realName
            , String identityCard, RequestCallback<EmptyResult> callback) {
        // The real name and ID card number are sent as realname and id_card.
        String url = new UrlBuilder("http://api.shop.example/api/identity_verify")
                .addParam("realname", realName)
                .addParam("id_card", identityCard)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * 更新用户信息
     * @param avatarKey 头像key
     * @param nickName 昵称名称
     * @param callback 回调
     */
    public static Request updateUser(String avatarKey
            , String nickName, RequestCallback<EmptyResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/user_update");
        // Each argument is added only when it is non-null, so one field can be updated on its own:
        // updateUser(null, "x") sends only nickname. An empty string is not null and is still
        // sent; with both null, the URL carries no parameters.
        if (avatarKey != null) {
            builder.addParam("avatar_key", avatarKey);
        }
        if (nickName != null) {
            builder.addParam("nickname", nickName);
        }
        String url = builder.build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * Turns the is_phone_exists reply into the Boolean passed to isPhoneExists' callback.
     */
    static class RegisterSetPasswordParse implements ResultParse<Boolean> {

        @Override
        public Boolean parse(JSONObject jsonObject) {
            // optInt returns 0 when "exist" is missing or is not a number, so such replies count
            // as false. exist=1 gives true; 0 or any negative value gives false.
            int exists = jsonObject.optInt("exist");
            return exists > 0;
        }
    }

}
