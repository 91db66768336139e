/*
 * A lazily created singleton that posts a raw parameter string to the password-login endpoint
 * through GetDataImpl and parses the unzipped reply into a ResultCode. The first context is kept
 * in a static field, and a later one replaces it only while that field is null.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GetDataImpl;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
    private static Context ctx;
    private static NetUtil instance;
    private static final String TAG = "NetUtil";

    private NetUtil(Context context) {
        super();
        ctx = context;
    }

    public static NetUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetUtil(context);
        }
        if (ctx == null) {
            ctx = context;
        }
        return instance;
    }

    public ResultCode login(String reqParam) {
        InputStream resp = GetDataImpl.getInstance(ctx).doRequest(Constant.URL_LOGIN_NORMAL, reqParam);
        ResultCode result = new ResultCode();
        try {
            // If unzipping yields null, or the text is not valid JSON, the caller gets the freshly
            // constructed ResultCode.
            String json = GetDataImpl.unzip(resp);

            if (json != null) {
                result.regJson(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
