package com.obroria.plib;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.obroria.plib.models.AflSettings;
import com.obroria.plib.models.ScriptResponse;
import com.obroria.plib.utils.Constant;
import com.obroria.plib.utils.Utils;

import java.nio.charset.StandardCharsets;

/**
 * Fetches the app settings and the video script from the settings server. The server is
 * Constant.SCRIPT_SERVER_URL unless the system property plib.server names another base URL.
 */
public class AFLApi extends ViewModel {

    private static final String TAG = "AFLApi";

    private RequestQueue queue;
    private MutableLiveData<AflSettings> settings;
    private MutableLiveData<ScriptResponse> script;

    public LiveData<AflSettings> appSetting(Context context) {
        // Each LiveData is created and fetched once per ViewModel. Later calls return the same
        // object, even when the first request failed and nothing was ever posted.
        if (settings == null) {
            settings = new MutableLiveData<>();
            fetch(context, "appSetting", AflSettings.class, settings);
        }
        return settings;
    }

    public LiveData<ScriptResponse> videoScript(Context context) {
        if (script == null) {
            script = new MutableLiveData<>();
            fetch(context, "videoScript", ScriptResponse.class, script);
        }
        return script;
    }

    /**
     * Sends the device parameters to the server path and posts the answer parsed as the given
     * type; a failed request posts nothing.
     */
    private <T> void fetch(Context context, String path, Class<T> type, MutableLiveData<T> result) {
        // The queue is built on the application context so it does not hold the calling activity.
        // It is made on the first fetch and shared by both requests.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        // The body is built once, before queuing, and getBody returns these same bytes on every
        // retry.
        final byte[] body = Utils.getParamForEncrptions().toString().getBytes(StandardCharsets.UTF_8);
        // The property is read on every fetch, so a base URL set before the first call redirects
        // both requests.
        String url = System.getProperty("plib.server", Constant.SCRIPT_SERVER_URL) + "/" + path;
        queue.add(new StringRequest(Request.Method.POST, url,
                response -> result.postValue(new Gson().fromJson(response, type)),
                error -> Log.e(TAG, path + " failed", error)) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
    }
}
