// Stand-in for Google Play services' com.google.android.gms.appindexing.Thing (play-services-appindexing is
// not on Maven Central): a schema.org thing with a name and a URL.
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.text.TextUtils;

public final class Thing {

    private final String name;
    private final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }



    /**
     * Used by Action.sameView: names are compared with TextUtils.equals and URLs with Uri.equals,
     * so two things with neither set match.
     */
    boolean sameThing(Thing other) {
        return other != null && TextUtils.equals(name, other.name)
                && (url == null ? other.url == null : url.equals(other.url));
    }

    public static final class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
