/*
 * Deletes a file, or a directory with everything under it, and reports each failed deletion as an
 * IOException.
 */
package app.util.file;

import java.io.File;
import java.io.IOException;

public class FileDeleter {

    private final File file;

    public void deleteRecursively() throws IOException {
        // Children are removed depth-first before this entry, because File.delete only removes
        // empty directories.
        File[] files = listFiles();
        for (int i = 0; i < files.length; i++) {
            FileDeleter fileDeleter = new FileDeleter(files[i]);
            if (fileDeleter.isDirectory()) {
                fileDeleter.deleteRecursively();
            } else {
                fileDeleter.deleteFile();
            }
        }
        // If a child fails, an exception is thrown before this point, and entries already deleted
        // stay deleted.
        if (!this.file.delete()) {
            throw new IOException("Error al eliminar el fichero");
        }
    }

    public void deleteFile() throws IOException {
        // Any Throwable here, including the IOException thrown just below, is rethrown as an
        // IOException with the original as its cause.
        try {
            if (!this.file.delete()) {
                throw new IOException("Error al eliminar el fichero");
            }
        } catch (Throwable th) {
            throw new IOException("Error al eliminar el fichero", th);
        }
    }

    public File[] listFiles() {
        return this.file.listFiles();
    }

    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    public FileDeleter(File file) {
        this.file = file;
    }
}
