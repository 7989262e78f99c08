// Stand-in for allenliu versionchecklib: where to ask for the version, which service answers and
// which activity shows the dialog.
package com.allenliu.versionchecklib.core;

import java.io.Serializable;

public class VersionParams implements Serializable {
    String requestUrl;
    String downloadAPKPath;
    Class<?> customDownloadActivityClass = VersionDialogActivity.class;
    Class<?> service;

    public static class Builder {
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setDownloadAPKPath(String path) {
            params.downloadAPKPath = path;
            return this;
        }

        /**
         * The flag is ignored in this stub, whereas the library keeps it in the params.
         */
        public Builder setSilentDownload(boolean silentDownload) {
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<?> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
