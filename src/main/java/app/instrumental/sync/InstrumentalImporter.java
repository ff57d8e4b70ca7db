/*
 * Builds an AsyncProcess that handles the picked MP3s in list order. For each one it takes a free
 * file in the storage directory, streams the content into it, and then records a Realm row. An
 * error stops the loop, and the entries already handled stay imported.
 */
package app.instrumental.sync;

import com.renletra.android.framework.core.errores.ErrorGeneral;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.instrumental.sync.model.Instrumental;
import app.instrumental.sync.model.InstrumentalList;
import app.process.chain.AsyncProcess;
import app.process.chain.Process;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;
import io.realm.Realm;
import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

/**
 * Imports the user's own MP3s: each is copied into the beats folder and stored as an instrumental
 * whose code starts with "U" (not one of the server's beats).
 */
public class InstrumentalImporter {

    public static Process<Void> createImportTask(InstrumentalList list) {
        return new AsyncProcess<Void>() {
            @Override
            protected Void computeResult() throws ErrorGeneral {
                RoostfieDirectory directory = StorageManager.getInstance().getDirectory();
                if (directory == null) {
                    throw new ErrorGeneral("No se puede acceder al directorio de bases");
                }
                for (Instrumental base : list.getBases()) {
                    File file = directory.getUniqueFile(base.getName());
                    copy(base.getStream(), file);
                    save(file.getName());
                }
                return null;
            }
        };
    }

    private static void copy(InputStream in, File file) throws ErrorGeneral {
        // The try also closes the picked stream, so each Instrumental's content can be imported
        // only once.
        try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A partial copy is removed before the error is passed on.
            file.delete();
            throw new ErrorGeneral(e);
        }
    }

    private static void save(String fileName) {
        // Only a .mp3 ending, in any case, is cut from the title: "Beat.MP3" gives "Beat", while
        // "beat.wav" stays whole.
        String title = fileName.toLowerCase().endsWith(".mp3") ? fileName.substring(0, fileName.length() - 4) : fileName;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Number idMax = r.where(StrInstrumentales.class).max("instrumentalId");
                // Ids go on from the highest stored one: with 7 as the maximum the new row is 8
                // and its url is U8; an empty table starts at 1.
                long id = (idMax != null ? idMax.longValue() : 0) + 1;
                StrInstrumentales entity = r.createObject(StrInstrumentales.class, id);
                entity.setTitle(title);
                entity.setFilePath(fileName);
                entity.setFileUrl("U" + id);
            });
        }
    }
}
