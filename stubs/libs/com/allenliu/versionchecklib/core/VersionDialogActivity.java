// Stand-in for allenliu versionchecklib: shows the new version's title and message;
// dealAPK() hands the APK URL to the system DownloadManager and closes.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class VersionDialogActivity extends Activity {
    static final String TITLE = "title";
    static final String MSG = "text";
    static final String URL = "downloadUrl";
    protected String versionTitle;
    protected String versionUpdateMsg;
    protected String downloadUrl;
    private VersionParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionTitle = getIntent().getStringExtra(TITLE);
        versionUpdateMsg = getIntent().getStringExtra(MSG);
        downloadUrl = getIntent().getStringExtra(URL);
        params = (VersionParams) getIntent().getSerializableExtra(AllenChecker.PARAMS);
        showVersionDialog();
    }

    public void showVersionDialog() {
        new AlertDialog.Builder(this).setTitle(versionTitle).setMessage(versionUpdateMsg)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dealAPK())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                .show();
    }

    public void dealAPK() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl)).setTitle(versionTitle);
        if (params != null && params.downloadAPKPath != null) {
            request.setDestinationUri(Uri.fromFile(new File(params.downloadAPKPath, "update.apk")));
        }
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        finish();
    }
}
