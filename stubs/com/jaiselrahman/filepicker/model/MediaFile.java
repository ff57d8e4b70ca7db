// Stands in for FilePicker's com.jaiselrahman.filepicker.model.MediaFile: a picked file's name, MIME
// type and content uri.
package com.jaiselrahman.filepicker.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only name, MIME type and uri, while FilePicker's MediaFile also holds the path, size and
 * other MediaStore fields.
 */
public class MediaFile implements Parcelable {
    private final String name;
    private final String mimeType;
    private final Uri uri;

    public MediaFile(String name, String mimeType, Uri uri) {
        this.name = name;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in.readString(), in.readString(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
