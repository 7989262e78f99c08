// Stand-in for allenliu versionchecklib: starts the params' version service.
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class AllenChecker {
    static final String PARAMS = "version_params";

    public static void startVersionCheck(Context context, VersionParams params) {
        context.startService(new Intent(context, params.service).putExtra(PARAMS, params));
    }
}
