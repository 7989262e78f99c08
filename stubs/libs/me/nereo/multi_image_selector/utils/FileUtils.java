// Stand-in for nereo multi_image_selector: the app's cache directory (external when mounted).
package me.nereo.multi_image_selector.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
