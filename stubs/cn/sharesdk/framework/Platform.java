/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which Maven Central does not serve.
 * A plain stand-in: there is no sign-in or sharing service behind it, so showUser and share report an
 * error to the PlatformActionListener (on the main thread, after the call returns); no account or user
 * data is ever made up.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /**
     * These are private here, while ShareSDK exposes ACTION_USER_INFOR and ACTION_SHARE as public
     * constants of Platform that listeners compare the action argument against.
     */
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /**
     * removeCookie is ignored here, while ShareSDK also clears the web sign-in cookies when it is
     * true.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Chooses web sign-in over the client app; kept, though no sign-in happens here. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in (when needed) and fetches the user's profile: no sign-in service here, so it fails. */
    public void showUser(String account) {
        reportError(ACTION_USER_INFOR, name + " sign-in is not available in this build");
    }

    public void share(ShareParams params) {
        reportError(ACTION_SHARE, name + " sharing is not available in this build");
    }

    private void reportError(final int action, final String message) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new IllegalStateException(message));
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String imagePath;
        private String imageUrl;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
