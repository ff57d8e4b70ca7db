/*
 * Realm-stored record describing one recording: a long primary key plus file name, title, artist,
 * genre and URL strings. Public getters call read methods and setters call store methods, and the
 * read and store methods are where the fields are read and written.
 */
package torraria.rapbattle.baseddatos.tablas;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class StrGrabaciones extends RealmObject {

    /**
     * Realm primary key, so its value must be unique among stored recordings; nothing in this
     * class writes it, so it keeps the Java default of 0 unless assigned elsewhere.
     */
    @PrimaryKey
    private long recordingId;
    private String fileName;
    private String title;
    private String artist;
    private String genre;
    private String url;

    public StrGrabaciones() {
        // Realm proxies get their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns the key through readRecordingId, the same two-step path each getter here follows.
     */
    public long getRecordingId() {
        return readRecordingId();
    }

    public String getFileName() {
        return readFileName();
    }

    public String getUrl() {
        return readUrl();
    }

    public String getTitle() {
        return readTitle();
    }

    public String getArtist() {
        return readArtist();
    }

    public String getGenre() {
        return readGenre();
    }

    public void setUrl(String url) { storeUrl(url); }

    public void setTitle(String title) { storeTitle(title); }

    public void setArtist(String artist) { storeArtist(artist); }

    public void setAlbum(String album) { storeAlbum(album); }

    public void setGenre(String genre) { storeGenre(genre); }

    public void setFileName(String fileName) { storeFileName(fileName); }

    public void setDate(Date date) { storeDate(date); }

    public String readFileName() {
        return fileName;
    }

    public String readTitle() {
        return title;
    }

    public long readRecordingId() {
        return recordingId;
    }

    public String readUrl() {
        return url;
    }

    public String readArtist() {
        return artist;
    }

    public String readGenre() {
        return genre;
    }

    public void storeAlbum(String album) {

    }

    /**
     * Store methods with a matching field write it directly with no null check, so passing null
     * clears the value.
     */
    public void storeFileName(String fileName) { this.fileName = fileName; }

    public void storeDate(Date date) {

    }

    public void storeTitle(String title) { this.title = title; }

    public void storeUrl(String url) { this.url = url; }

    public void storeArtist(String artist) { this.artist = artist; }

    public void storeGenre(String genre) { this.genre = genre; }

}
