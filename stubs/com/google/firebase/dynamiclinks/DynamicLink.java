// Stand-in for Firebase Dynamic Links (not served here): the link builder and its parameter
// types. There is no shortening server: buildShortDynamicLink() completes at once with the
// long-form link https://DOMAIN/?link=..&apn=..&amv=..&st=..&sd=..&si=.. as the "short" link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {

        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.socialMetaTagParameters = parameters;
            return this;
        }

        /** An already completed Task; its listeners still run on the main looper. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/");
            if (link != null) {
                b.appendQueryParameter("link", link.toString());
            }
            if (androidParameters != null) {
                b.appendQueryParameter("apn", androidParameters.packageName);
                b.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            }
            if (socialMetaTagParameters != null) {
                if (socialMetaTagParameters.title != null) {
                    b.appendQueryParameter("st", socialMetaTagParameters.title);
                }
                if (socialMetaTagParameters.description != null) {
                    b.appendQueryParameter("sd", socialMetaTagParameters.description);
                }
                if (socialMetaTagParameters.imageUrl != null) {
                    b.appendQueryParameter("si", socialMetaTagParameters.imageUrl.toString());
                }
            }
            Uri shortLink = b.build();
            Uri previewLink = shortLink.buildUpon().appendQueryParameter("d", "1").build();
            // This task never fails, whereas the task from Firebase can complete with an exception
            // when its shortening request fails.
            return Tasks.forResult(new ShortDynamicLink(shortLink, previewLink));
        }
    }

    public static final class AndroidParameters {

        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {

            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static final class SocialMetaTagParameters {

        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {

            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
