// Stand-in for the ad SDK's view binder (the SDK is not served): which layout and view ids an ad fills.
package com.googe.android.apptracking.ads.view.binder;

public class AdViewBinder {
    public final int layoutId;
    public int sponsorNameId, adChoiceId, coverId, iconId, titleId, installId;

    private AdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final AdViewBinder binder;

        public Builder(int layoutId) {
            binder = new AdViewBinder(layoutId);
        }

        public Builder sponsorNameId(int id) {
            binder.sponsorNameId = id;
            return this;
        }

        public Builder adChoiceId(int id) {
            binder.adChoiceId = id;
            return this;
        }

        public Builder coverId(int id) {
            binder.coverId = id;
            return this;
        }

        public Builder iconId(int id) {
            binder.iconId = id;
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder installId(int id) {
            binder.installId = id;
            return this;
        }

        public AdViewBinder build() {
            return binder;
        }
    }
}
