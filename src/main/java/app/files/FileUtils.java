/*
 * File and file-name helpers. Name parts are cut at the last dot, and uniqueFileName builds free
 * names in a folder from those parts. The copy, delete and media-length helpers report failure as
 * false or 0 and do not throw.
 */
package app.files;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.file.FileDeleter;

public class FileUtils {

    /**
     * Extension without the dot: "a.m4a" gives "m4a"; a name without a dot gives "".
     */
    public static String getExtension(String name) {
        // Only the last dot counts, so "a.b.m4a" gives "m4a".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Name without its extension: "a.m4a" gives "a".
     */
    public static String normalizeName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Title shown for a file: its name without the extension; null stays null.
     */
    public static String toTitle(String fileName) {
        return fileName == null ? null : normalizeName(fileName);
    }

    /**
     * Returns false if the copy fails; a partial target may be left behind.
     */
    public static boolean copyFile(File source, File target) {
        // Both streams are closed by try-with-resources, even when the copy fails.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a folder and everything in it; returns false at the first entry that can't be deleted.
     */
    public static boolean deleteRecursive(File dir) {
        try {
            new FileDeleter(dir).deleteRecursively();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The name itself if no file of that name is in dir, else "name_1.ext", "name_2.ext"... the first
     * one free.
     */
    public static String uniqueFileName(String name, File dir) {
        String unique = name;
        String base = normalizeName(name);
        // The extension keeps its dot: "song.mp3" splits into "song" and ".mp3", so the second try
        // is "song_1.mp3"; a name without a dot just gets "_1" added.
        String extension = name.substring(base.length());
        // Tries candidates from _1 upward and checks each one against dir.
        for (int i = 1; new File(dir, unique).exists(); i++) {
            unique = base + "_" + i + extension;
        }
        return unique;
    }

    /**
     * Duration of a media file in milliseconds, 0 when the file is missing or can't be read.
     */
    public static long getLength(Context context, File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // The retriever is released in finally, whatever happened while reading.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key comes back as a decimal string of milliseconds; a value that is not
            // a number throws NumberFormatException, which is a RuntimeException, and gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
