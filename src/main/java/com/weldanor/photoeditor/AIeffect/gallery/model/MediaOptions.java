/*
 * Holds a gallery page's settings, built through Builder; unset options default to both photos and
 * videos enabled and an empty selection.
 */
package com.weldanor.photoeditor.AIeffect.gallery.model;

import java.util.ArrayList;
import java.util.List;

/** What a gallery page offers: photos and/or videos, and what is selected already. */
public class MediaOptions {
    public final boolean photoEnabled;
    public final boolean videoEnabled;
    public final List<?> selectedMedia;

    private MediaOptions(Builder builder) {
        photoEnabled = builder.photoEnabled;
        videoEnabled = builder.videoEnabled;
        // The builder's list is kept as is, not copied, so later changes to it show here.
        selectedMedia = builder.selectedMedia;
    }

    public static class Builder {
        private boolean photoEnabled = true;
        private boolean videoEnabled = true;
        private List<?> selectedMedia = new ArrayList<>();

        public Builder setPhotoEnabled(boolean enabled) {
            photoEnabled = enabled;
            return this;
        }

        public Builder setVideoEnabled(boolean enabled) {
            videoEnabled = enabled;
            return this;
        }

        /**
         * Shortcut for setPhotoEnabled(true) plus setVideoEnabled(false).
         */
        public Builder photosOnly() {
            photoEnabled = true;
            videoEnabled = false;
            return this;
        }

        public Builder setSelectedMedia(List<?> selected) {
            selectedMedia = selected;
            return this;
        }

        /**
         * Each build gives a new MediaOptions, but all built from one builder share its selection
         * list.
         */
        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
