/*
 * Realm-stored record describing one video: a long primary key, title, description, uploader, URL,
 * channel and a featured flag. Public getters forward to read methods and public setters to store
 * methods, and the read and store methods hold the direct field access.
 */
package torraria.rapbattle.baseddatos.tablas;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class StrVideos extends RealmObject {
    /**
     * Realm primary key, unique per stored video; nothing in this class writes it, so it stays 0
     * unless assigned elsewhere.
     */
    @PrimaryKey
    private long videoId;
    private String title;
    private String description;
    private String uploader;
    private String url;
    private String channel;
    /**
     * Java default false until setFeatured stores true; isFeatured reads it back through
     * readFeatured.
     */
    private boolean featured;

    public StrVideos() {
        // Realm proxies get their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /* GETTERS */
    public long getVideoId() { return readVideoId(); }

    public String getTitle() { return readTitle(); }

    public String getDescription() { return readDescription(); }

    public String getUploader() { return readUploader(); }

    public String getUrl() { return readUrl(); }

    public String getChannel() { return readChannel(); }

    /**
     * Boolean getter with the is prefix; like the others it goes through its read method rather
     * than the field.
     */
    public boolean isFeatured() { return readFeatured(); }

    /* SETTERS */

    public void setTitle(String title) { storeTitle(title); }
    public void setDescription(String description) { storeDescription(description); }
    public void setUploader(String uploader) {
        storeUploader(uploader);
    }
    public void setPublished(Date date) {
        storePublished(date);
    }
    public void setThumbnail(String thumb) {
        storeThumbnail(thumb);
    }
    public void setUrl(String url) {
        storeUrl(url);
    }
    public void setChannel(String channel) {
        storeChannel(channel);
    }
    /**
     * Writes the flag through storeFeatured, the counterpart of readFeatured used by isFeatured.
     */
    public void setFeatured(boolean featured) { storeFeatured(featured); }

    /* GETTERS */
    public String readTitle() {
        return title;
    }

    public long readVideoId() {
        return videoId;
    }

    public boolean readFeatured() {
        return featured;
    }

    public String readDescription() {
        return description;
    }

    public String readUrl() {
        return url;
    }

    public String readUploader() {
        return uploader;
    }

    public String readChannel() {
        return channel;
    }

    /* SETTERS */

    public void storeUploader(String uploader) {
        this.uploader = uploader;
    }

    public void storeThumbnail(String thumb) {
    }

    public void storePublished(Date date) {
    }

    public void storeTitle(String title) {
        this.title = title;
    }

    /**
     * Store methods assign the argument as given, so null clears a text field and no trimming or
     * length check applies.
     */
    public void storeFeatured(boolean featured) {
        this.featured = featured;
    }

    public void storeDescription(String description) {
        this.description = description;
    }

    public void storeUrl(String url) {
        this.url = url;
    }

    public void storeChannel(String channel) {
        this.channel = channel;
    }

}
