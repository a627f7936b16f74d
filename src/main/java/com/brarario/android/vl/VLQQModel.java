/*
 * Wraps the Tencent QQ SDK to log a user in and to share to Qzone, on top of VLModel. In onCreate
 * a subclass configures it through onConfig and the setters, and only then is the Tencent instance
 * created, when enabled and given an app id. login runs the SDK login, stores the open id, token
 * and expiry in shared preferences, checks the session and then asks for the profile. It reports a
 * string array or an error through VLAsyncHandler. clearLogin removes what login stored.
 */
package com.brarario.android.vl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class VLQQModel extends VLModel {

    /**
     * Preference keys under which login saves the open id, access token and expiry; clearLogin
     * removes the same three.
     */
    private static final String  KEY_QQ_OPEN_ID = "KEY_QQ_OPEN_ID";
    private static final String  KEY_QQ_TOKEN = "KEY_QQ_TOKEN";
    private static final String  KEY_QQ_EXPIRES = "KEY_QQ_EXPIRES";

    /**
     * Checked in onCreate through a debug assertion against what the application declares.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET"
    };

    /**
     * Set to true in onCreate just before onConfig runs, so a subclass turns QQ off by calling
     * setEnabled(false) there; login refuses to run while it is false.
     */
    private boolean enabled;
    private String appId;
    private String appKey;
    /**
     * Null unless onCreate saw enabled set and a non-empty app id; login and qzoneShare both fail
     * at once while it is null.
     */
    private Tencent tencent;

    @Override
    protected void onCreate() {
        super.onCreate();
        enabled = true;
        // The setters must be called in here, because the enabled flag and app id are read right
        // after it to decide whether to create the SDK instance; setting them later does not
        // create it.
        onConfig();
        VLDebug.Assert(VLUtils.androidCheckUsePermission(getConcretApplication(), PERMISSIONS));
        if (enabled && VLUtils.stringIsNotEmpty(appId))
            tencent = Tencent.createInstance(appId, getConcretApplication());
    }

    protected abstract void onConfig();

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Asserts a non-empty id; it only matters when called from onConfig, since the instance is
     * created straight after.
     */
    protected void setAppId(String appId) {
        VLDebug.Assert(VLUtils.stringIsNotEmpty(appId));
        this.appId = appId;
    }

    protected void setAppKey(String appKey) {
        VLDebug.Assert(VLUtils.stringIsNotEmpty(appKey));
        this.appKey = appKey;
        VLUtils.dummy(this.appKey);
    }

    /**
     * Only the stored preferences change; the Tencent instance is not called.
     */
    public void clearLogin() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(KEY_QQ_OPEN_ID);
        editor.remove(KEY_QQ_TOKEN);
        editor.remove(KEY_QQ_EXPIRES);
        editor.commit();
    }

    /**
     * On success the handler gets {openId, token, nickname, imageUrl}, where the last two are
     * empty strings if the profile request fails or is cancelled. Every failure goes to
     * handlerError, and a null handler drops the result.
     */
    public void login(final Activity activity, String permissions, final VLAsyncHandler<String[]> asyncHandler) {
        if (!enabled || tencent == null) {
            if (asyncHandler != null)
                asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "QQ登录没有激活");
            return;
        }
        tencent.login(activity, permissions, new IUiListener() {

            @Override
            public void onError(UiError error) {
                // Passes the SDK error code and message on unchanged.
                if (asyncHandler != null)
                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, error.errorCode, error.errorMessage);
            }

            @Override
            public void onComplete(Object response) {
                // Anything other than a JSON object counts as a failed login.
                if (response == null || !(response instanceof JSONObject)) {
                    if (asyncHandler != null)
                        asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "f");
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                final String openId = VLUtils.jsonGetString(jsonResponse, "openid", "");
                final String token = VLUtils.jsonGetString(jsonResponse, "access_token", "");
                final String expires = VLUtils.jsonGetString(jsonResponse, "expires_in", "");

                // The values are saved before they are checked, so an incomplete response still
                // overwrites an earlier stored login, possibly with empty strings.
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putString(KEY_QQ_OPEN_ID, openId);
                editor.putString(KEY_QQ_TOKEN, token);
                editor.putString(KEY_QQ_EXPIRES, expires);
                editor.commit();

                // All three must be non-empty; a missing field, read with an empty default, fails
                // here.
                if (token == null || token.length() == 0 || expires == null || expires.length() == 0
                        || openId == null || openId.length() == 0) {
                    if (asyncHandler != null)
                        asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "f");
                    return;
                }

                // Loads the returned credentials into the SDK so isSessionValid can judge them; an
                // invalid session is logged out before failure is reported.
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
                if (!tencent.isSessionValid()) {
                    tencent.logout(activity);
                    if (asyncHandler != null)
                        asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "f");
                    return;
                }

                // The profile lookup is best effort: its error and cancel paths still report
                // success with the credentials, just without nickname and image.
                final UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onError(UiError e) {
                        if (asyncHandler != null)
                            asyncHandler.handlerSuccess(new String[] {openId, token, "", ""});
                    }

                    @Override
                    public void onComplete(Object response) {
                        JSONObject json = (JSONObject) response;
                        final String nickname = VLUtils.jsonGetString(json, "nickname", "");
                        // This field becomes the fourth element of the result array.
                        final String imageUrl = VLUtils.jsonGetString(json, "figureurl_qq_2", "");
                        if (asyncHandler != null)
                            asyncHandler.handlerSuccess(new String[] {openId, token, nickname, imageUrl});
                    }

                    @Override
                    public void onCancel() {
                        if (asyncHandler != null)
                            asyncHandler.handlerSuccess(new String[] {openId, token, "", ""});
                    }
                });
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported with VLAsyncResCanceled and a null message, so
                // callers can tell it apart from a failure.
                if (asyncHandler != null)
                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResCanceled, null);
            }
        });
    }

    /**
     * Checks only that the SDK instance exists, not the enabled flag; on completion handlerSuccess
     * receives null.
     */
    public void qzoneShare(Activity activity, String title, String summary, String imageUrl, String targetUrl, final VLAsyncHandler<Object> asyncHandler) {
        if (tencent == null) {
            if (asyncHandler != null)
                asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "disabled");
            return;
        }
        Bundle info = new Bundle();
        info.putInt("req_type", 1);
        info.putString("title", title);
        info.putString("summary", summary);
        info.putString("targetUrl", targetUrl);
        // The one image URL goes in as a single-element list under imageUrl.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        info.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, info, new IUiListener() {
            @Override
            public void onError(UiError error) {
                if (asyncHandler != null)
                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, error.errorMessage);
            }

            @Override
            public void onComplete(Object response) {
                if (asyncHandler != null)
                    asyncHandler.handlerSuccess(null);
            }

            @Override
            public void onCancel() {
                if (asyncHandler != null)
                    asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResCanceled, null);
            }
        });
    }

}
