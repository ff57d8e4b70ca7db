/*
 * Keeps per-mode, per-language edits to a stimulus list as two text files in the customs storage
 * folder: one lists added entries and one lists the texts of removed built-in entries. addItem and
 * removeItem rewrite those files and then log an analytics event. loadList merges the added
 * entries into a caller's base list and drops any whose text is in the removed file. Added
 * pictures are re-encoded as JPEGs into an i subfolder and listed by file name, and readListInto
 * turns those names back into image stimuli. The constructor must succeed first, since it resolves
 * and creates both files.
 */
package app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renletra.android.framework.core.errores.ErrorGeneral;

import app.config.Language;
import app.files.BitmapUtils;
import app.files.FileUtils;
import app.game.mode.GameMode;
import app.settings.SettingsKt;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageFolder;
import app.storage2.StorageManager;
import app.stimulus.Stimulus;
import app.stimulus.TextTransform;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CustomImageStore {
  private Context context;
  /**
   * Lines are plain texts or saved image file names; the path is fixed in initFiles from the
   * language at construction time.
   */
  private File addFile;
  /**
   * Texts of built-in entries the user removed; loadList hides any stimulus whose text is listed
   * here.
   */
  private File deleteFile;
  private GameMode kind;

  /**
   * Throws ErrorGeneral when the customs directory is unavailable or a list file can't be created.
   */
  CustomImageStore(Context context, GameMode kind) throws ErrorGeneral {
    this.context = context;
    this.kind = kind;
    initFiles();
  }

  /**
   * Duplicate lines collapse and order is lost; an empty file gives an empty set, and an
   * IOException is wrapped in ErrorGeneral.
   */
  private static HashSet<String> readLines(File file) throws ErrorGeneral {
    try {
      HashSet<String> items = new HashSet<>();
      try (FileReader fileReader = new FileReader(file)) {
        try (BufferedReader reader = new BufferedReader(fileReader)) {
          String singer = "";

          while ((singer = reader.readLine()) != null) {
            items.add(singer);
          }
        }
      }
      return items;
    } catch (IOException e) {
      throw new ErrorGeneral(e);
    }
  }

  /**
   * Reads the delete file again on every call, keeps source order and compares by exact getText
   * match.
   */
  private List<Stimulus> excludeDeleted(List<Stimulus> source) throws ErrorGeneral {
    List<Stimulus> items = new ArrayList<>();
    HashSet<String> deleted = readLines(this.deleteFile);
    for (Stimulus item : source) {
      if (!deleted.contains(item.getText())) {
        items.add(item);
      }
    }
    return items;
  }

  private void initFiles() throws ErrorGeneral {
    RoostfieDirectory directory = StorageManager.getInstance().getDirectory(StorageFolder.E_CUSTOMS);
    if (directory == null) {
      throw new ErrorGeneral("No existe directorio de customs");
    }
    this.addFile = directory.getFile(this.customFileNameForLang(CustomImageStore.FileKind.ADD));
    this.deleteFile = directory.getFile(this.customFileNameForLang(CustomImageStore.FileKind.DEL));
    try {
      // Creating empty files up front lets readLines and readListInto open them later without a
      // missing-file error.
      if (!this.addFile.exists()) {
        this.addFile.createNewFile();
      }
      if (!this.deleteFile.exists()) {
        this.deleteFile.createNewFile();
      }
    } catch (IOException e) {
      throw new ErrorGeneral(e);
    }
  }

  /**
   * Records EDIT_MODO with the mode name and ADD or DELETE; callers run it only after their file
   * write succeeded.
   */
  private static void logEditEvent(Context context, GameMode kind, boolean remove) {
    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
    Bundle eventBundle = new Bundle();
    eventBundle.putString("item_name", kind.name());
    eventBundle.putString("item_variant", remove ? "DELETE" : "ADD");
    analytics.logEvent("EDIT_MODO", eventBundle);
  }

  /**
   * Removes every file and subfolder in the customs folder, covering all modes, languages and the
   * i image folder; does nothing when the folder is unavailable.
   */
  public static void clearCustoms() {
    RoostfieDirectory directory = StorageManager.getInstance().getDirectory(StorageFolder.E_CUSTOMS);
    if (directory != null) {
      for (File file : directory.listFiles()) {
        if (file.isDirectory()) {
          FileUtils.deleteRecursive(file);
        } else {
          file.delete();
        }
      }
    }
  }

  /**
   * Deletes the stored image file only for active items. Otherwise it returns an empty string, so
   * removeItem calls it only for active items.
   */
  private static String deleteAndGetName(Stimulus stimulus) {
    String text = "";
    if (stimulus.isActive()) {
      File old = new File(stimulus.getSubtitle());
      if (old.exists()) {
        old.delete();
      }
      // Only the base name is returned, e.g. a subtitle ending in i/custom_X---cat.jpg gives
      // custom_X---cat.jpg, the same form addItem wrote to the add file.
      text = old.getName();
    }
    return text;
  }

  private static boolean isCustomFor(Stimulus item, GameMode kind) {
    // Recognises lines written by saveBitmap, e.g. custom_X---cat.jpg matches when kind.toString()
    // is X, while a plain text line does not.
    return item.getText().matches("custom_" + kind.toString() + "---.+.jpg");
  }

  /**
   * Overwrites the whole file with one line per item in the set's iteration order, encoded with
   * the platform default charset that FileReader uses to read it back.
   */
  private static void writeLines(File file, HashSet<String> items) throws ErrorGeneral {
    try {
      try (FileOutputStream stream = new FileOutputStream(file)) {
        for (String item : items) {
          stream.write((item + "\n").getBytes());
        }
      }
    } catch (IOException e) {
      throw new ErrorGeneral(e);
    }
  }

  /**
   * Turns a stored image file name into an active image stimulus: its text comes from the part
   * after the three dashes and its subtitle is the file's full path inside i.
   */
  private static Stimulus fromCustomFile(String filename) {
    RoostfieDirectory directory = StorageManager.getInstance().getDirectory(StorageFolder.E_CUSTOMS);
    if (directory == null) {
      throw new IllegalStateException("No existe directorio de customs");
    }

    File dir = directory.getFile("i");
    if (!dir.exists()) {
      dir.mkdirs();
    }

    // e.g. custom_X---cat.jpg splits into custom_X and cat.jpg, and only cat.jpg is passed to
    // normalizeName.
    String text = FileUtils.normalizeName(filename.split("---")[1]);
    String path = dir.getPath() + "/" + filename;
    return new Stimulus(text, path, true);
  }

  /**
   * A non-null subtitle marks a picked picture: it is saved and the generated file name, not the
   * text, is recorded. Re-adding a listed entry leaves the set unchanged.
   */
  void addItem(Stimulus stimulus) throws ErrorGeneral {
    String filename = stimulus.getText();
    if (stimulus.getSubtitle() != null) {
      filename = saveBitmap(stimulus);
    }
    HashSet<String> items = readLines(this.addFile);
    items.add(filename);
    writeLines(this.addFile, items);
    logEditEvent(context, this.kind, false);
  }

  /**
   * Returns the bare file name, not the path, because that is what the add file stores and
   * fromCustomFile expects.
   */
  private String saveBitmap(Stimulus item) throws ErrorGeneral {
    try {
      String bitmapPath = item.getSubtitle();
      Bitmap bitmap = BitmapUtils.loadScaledBitmap(bitmapPath, 1000);
      String filename = this.customFileName(item);
      RoostfieDirectory directory = StorageManager.getInstance().getDirectory(StorageFolder.E_CUSTOMS);
      if (directory == null) {
        throw new IllegalStateException("No existe directorio de customs");
      }
      File dir = directory.getFile("i");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      File file = new File(dir, filename);
      byte[] bytes;
      try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
        // Encodes at JPEG quality 100 into memory first, so the output file is opened only after
        // compression finished; an existing file of the same name is replaced.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        bytes = stream.toByteArray();
      }
      try (FileOutputStream output = new FileOutputStream(file)) {
        output.write(bytes);
      }
      return filename;
    } catch (IOException e) {
      throw new ErrorGeneral(e);
    }
  }

  /**
   * e.g. mode X and text cat give custom_X---cat.jpg; the three dashes are what fromCustomFile
   * splits on.
   */
  private String customFileName(Stimulus stimulus) {
    String color = "custom_";
    String type = this.kind.name() + "---";
    String text = stimulus.getText();
    String ext = ".jpg";
    return color + type + text + ext;
  }

  /**
   * Reads the current language on each call, e.g. mode X, language code c and ADD give
   * custom_X_c_add.txt.
   */
  private String customFileNameForLang(FileKind kind) {
    Language language = SettingsKt.getLanguage(this.context);

    String color = "custom_";
    String type = this.kind.name() + "_";
    String text = language.getCodigoIdioma() + kind.extension;
    return color + type + text;
  }

  /**
   * Copies source so the caller's list stays unchanged, appends the added entries after the base
   * ones, then filters all of them by the delete file.
   */
  List<Stimulus> loadList(List<Stimulus> source, TextTransform transform) throws ErrorGeneral {
    List<Stimulus> all = new ArrayList<>(source);
    this.readListInto(all, transform);
    return this.excludeDeleted(all);
  }

  /**
   * Each line becomes an active text stimulus; lines in the saved-image form are replaced by an
   * image stimulus, and the transform, when given, is set on every appended item.
   */
  private void readListInto(List<Stimulus> items, TextTransform transform) throws ErrorGeneral {
    try {
      try (FileReader fileReader = new FileReader(this.addFile)) {
        try (BufferedReader reader = new BufferedReader(fileReader)) {
          String line = "";

          while ((line = reader.readLine()) != null) {
            Stimulus item = new Stimulus(line, true);
            if (isCustomFor(item, this.kind)) {
               item = fromCustomFile(line);
            }
            if (transform != null) {
              item.setTransform(transform);
            }
            items.add(item);
          }
        }
      }
    } catch (IOException e) {
      throw new ErrorGeneral(e);
    }
  }

  /**
   * Active stimuli came from the add file, so they are removed from it; other stimuli are
   * built-in, so their text is added to the delete file. For an active image, its JPEG is deleted
   * and the stored file name is used as the key.
   */
  void removeItem(Stimulus stimulus) throws ErrorGeneral {
    String filename = stimulus.getText();
    if (stimulus.getSubtitle() != null && stimulus.isActive()) {
      filename = deleteAndGetName(stimulus);
    }

    HashSet<String> items;
    if (stimulus.isActive()) {
      items = readLines(this.addFile);
      items.remove(filename);
      writeLines(this.addFile, items);
    } else {
      items = readLines(this.deleteFile);
      items.add(filename);
      writeLines(this.deleteFile, items);
    }
    logEditEvent(context, this.kind, true);
  }

  /**
   * Suffixes of the two list files named by customFileNameForLang.
   */
  private enum FileKind {
    ADD("_add.txt"),
    DEL("_del.txt");

    final String extension;

    FileKind(String extension) {
      this.extension = extension;
    }
  }
}
