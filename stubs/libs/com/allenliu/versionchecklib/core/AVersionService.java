// Stand-in for allenliu versionchecklib: when started, GETs the request URL (okhttp, background
// thread), hands a successful answer's body to onResponses on the main thread, then stops;
// showVersionDialog opens the dialog activity.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {
    private VersionParams params;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        params = (VersionParams) intent.getSerializableExtra(AllenChecker.PARAMS);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(params.requestUrl).build()).execute()) {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    main.post(() -> onResponses(this, body));
                }
            } catch (IOException e) {
                // no answer: no dialog
            }
            main.post(this::stopSelf);
        }).start();
        return START_NOT_STICKY;
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        startActivity(new Intent(this, params.customDownloadActivityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(VersionDialogActivity.TITLE, title)
                .putExtra(VersionDialogActivity.MSG, updateMsg)
                .putExtra(VersionDialogActivity.URL, downloadUrl)
                .putExtra(AllenChecker.PARAMS, params));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
