// Stand-in for the ShareSDK share service: a share target. No share service or client app is
// reachable, so share() reports an error to the listener at once.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Unlike ShareSDK, which sends the params to the platform and reports later, this ignores them
     * and calls onError at once, on the calling thread.
     */
    public void share(ShareParams params) {
        if (mListener != null) {
            mListener.onError(this, ACTION_SHARE, new IllegalStateException(mName + " share service not available"));
        }
    }

    public static class ShareParams {
        private String mTitle;
        private String mText;
        private String mUrl;
        private String mTitleUrl;
        private String mImageUrl;
        private String mImagePath;
        private int mShareType;

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}
