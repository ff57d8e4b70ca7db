// Stands in for FilePicker's com.jaiselrahman.filepicker.config.Configurations: which kinds of files
// FilePickerActivity lists, how many may be picked, and whether it asks for the storage permission.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {
    private final boolean checkPermission;
    private final boolean showAudios;
    private final boolean showFiles;
    private final boolean showImages;
    private final boolean showVideos;
    private final boolean skipZeroSizeFiles;
    private final int maxSelection;

    private Configurations(boolean checkPermission, boolean showAudios, boolean showFiles, boolean showImages,
                           boolean showVideos, boolean skipZeroSizeFiles, int maxSelection) {
        this.checkPermission = checkPermission;
        this.showAudios = showAudios;
        this.showFiles = showFiles;
        this.showImages = showImages;
        this.showVideos = showVideos;
        this.skipZeroSizeFiles = skipZeroSizeFiles;
        this.maxSelection = maxSelection;
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isShowAudios() {
        return showAudios;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showAudios, showFiles, showImages, showVideos, skipZeroSizeFiles});
        dest.writeInt(maxSelection);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            boolean[] b = in.createBooleanArray();
            return new Configurations(b[0], b[1], b[2], b[3], b[4], b[5], in.readInt());
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean checkPermission;
        private boolean showAudios;
        private boolean showFiles;
        private boolean showImages = true;
        private boolean showVideos = true;
        private boolean skipZeroSizeFiles;
        private int maxSelection = -1;

        /** FilePickerActivity offers no capture button either way. */
        public Builder enableImageCapture(boolean enable) {
            // The flag is neither stored nor parcelled, while FilePicker keeps it in
            // Configurations and turns its camera option on with it.
            return this;
        }

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setShowAudios(boolean showAudios) {
            this.showAudios = showAudios;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Configurations build() {
            return new Configurations(checkPermission, showAudios, showFiles, showImages, showVideos, skipZeroSizeFiles, maxSelection);
        }
    }
}
