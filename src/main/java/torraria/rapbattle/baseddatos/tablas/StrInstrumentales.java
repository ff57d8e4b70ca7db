/*
 * Realm-stored record describing one instrumental beat: a long primary key, file path, title,
 * genre, author, a favorite flag and a file URL. Each public getter or setter forwards to a read
 * or store method that touches the field itself, so adding a field means adding both layers.
 */
package torraria.rapbattle.baseddatos.tablas;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class StrInstrumentales extends RealmObject {

    /**
     * Realm primary key; values must be unique among stored instrumentals, and no method in this
     * class assigns one.
     */
    @PrimaryKey
    private long instrumentalId;
    private String filePath;
    private String title;
    private String genre;
    private String author;
    /**
     * Starts as false, the Java default, until setFavorite stores true.
     */
    private boolean favorite;
    private String fileUrl;

    public StrInstrumentales() {
        // Realm proxies get their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getInstrumentalId() {
        return readInstrumentalId();
    }

    public String getFilePath() {
        return readFilePath();
    }

    public String getTitle() {
        return readTitle();
    }

    public String getAuthor() { return readAuthor(); }

    public String getGenre() { return readGenre(); }

    /**
     * Boolean getter with the is prefix that still reads through readFavorite rather than the
     * field.
     */
    public boolean isFavorite() { return readFavorite(); }

    public String getFileUrl() { return readFileUrl(); }



    public void setFilePath(String filePath) { storeFilePath(filePath); }

    public void setTitle(String title) { storeTitle(title); }

    public void setGenre(String genre) { storeGenre(genre); }

    public void setAuthor(String author) { storeAuthor(author); }

    public void setFavorite(boolean favorite) { storeFavorite(favorite); }

    public void setFileUrl(String fileUrl) { storeFileUrl(fileUrl); }



    public String readFilePath() {
        return filePath;
    }

    public String readTitle() { return title; }

    public String readGenre() { return genre; }

    public long readInstrumentalId() {
        return instrumentalId;
    }

    public boolean readFavorite() { return favorite; }

    public String readAuthor() { return author; }

    public String readFileUrl() { return fileUrl; }




    /**
     * Store methods assign without validation, so null strings are kept as null.
     */
    public void storeFilePath(String filePath) { this.filePath = filePath; }

    public void storeTitle(String title) { this.title = title; }

    public void storeGenre(String genre) { this.genre = genre; }

    public void storeFavorite(boolean favorite) { this.favorite = favorite; }

    public void storeAuthor(String author) { this.author = author; }

    public void storeFileUrl(String fileUrl) { this.fileUrl = fileUrl; }

}
