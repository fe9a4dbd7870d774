/*
 * Stand-in for the media selector library com.devil.library.media, which no registry here serves.
 * Only the members that the app calls; written for this project, not the real library.
 */
package com.devil.library.media.config;

import com.devil.library.media.enumtype.DVMediaType;

/**
 * What to choose. The camera, preview and thumbnail settings of the real library are accepted and
 * change nothing here: the camera is a device.
 */
public class DVListConfig {
    public boolean multiSelect;
    public DVMediaType mediaType = DVMediaType.PHOTO;

    public static class Builder {
        private final DVListConfig config = new DVListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder mediaType(DVMediaType mediaType) {
            config.mediaType = mediaType;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder isUseSystemCamera(boolean useSystemCamera) {
            return this;
        }

        public Builder cameraIconResource(int resource) {
            return this;
        }

        public Builder maxDuration(int seconds) {
            return this;
        }

        public Builder quickLoadVideoThumb(boolean quick) {
            return this;
        }

        public Builder hasPreview(boolean preview) {
            return this;
        }

        public DVListConfig build() {
            return config;
        }
    }
}
