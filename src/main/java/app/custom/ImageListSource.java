/*
 * Builds the built-in stimulus list for a mode from one of three sources set by the constructor:
 * an encrypted raw resource of text lines, an asset folder of images or a device folder of images.
 * loadImages checks them in that order and caps the count at the mode's non-premium limit unless
 * the tier is premium, where -1 means no cap. Image sources give stimuli titled Roostfy1, Roostfy2
 * and so on with the file path as subtitle and the flag false; the raw source gives one text
 * stimulus per distinct line. Failures are logged and give a shorter or empty list instead of an
 * exception.
 */
package app.custom;

import android.content.Context;
import android.content.res.AssetManager;

import app.android.util.AndroidUtils;
import app.game.mode.AccessTier;
import app.game.mode.GameMode;
import app.logging.Logger;
import app.stimulus.Stimulus;
import app.stimulus.TextTransform;
import app.util.Converter;
import app.util.crypto.CipherUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class ImageListSource {
  /**
   * Tag passed to Logger for every error logged here.
   */
  private static final String tag = "a";
  private String assetPath;
  private File folder;
  /**
   * Boxed so that null means no raw resource was given.
   */
  private Integer rawResourceId;
  private Context context;
  private GameMode kind;

  /**
   * Shared by the public constructors, each of which then sets one source.
   */
  private ImageListSource(Context context, GameMode kind) {
    this.context = context;
    this.kind = kind;
  }

  ImageListSource(Context context, GameMode kind, File folder) {
    this(context, kind);
    this.folder = folder;
  }

  ImageListSource(Context context, GameMode kind, String assetPath) {
    this(context, kind);
    this.assetPath = assetPath;
  }

  ImageListSource(Context context, GameMode kind, int rawResourceId) {
    this(context, kind);
    this.rawResourceId = rawResourceId;
  }

  /**
   * Takes entries in listFiles order, which is not defined, so the cap keeps whichever files come
   * first; a missing or unlistable folder gives an empty list.
   */
  private List<Stimulus> loadFromFolder(int maxItems, TextTransform transform) {
    List<Stimulus> items = new ArrayList<>();
    if (folder != null) {
      File[] files = folder.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length && (maxItems < 0 || i < maxItems); i++) {
          File file = files[i];
          String assetPath = file.getPath();
          // Titles count from 1 by position, e.g. the third file becomes Roostfy3.
          String singer = "Roostfy" + (i + 1);
          Stimulus item = new Stimulus(singer, assetPath, false);
          if (transform != null) {
             item.setTransform(transform);
          }
          items.add(item);
        }
      }
    }
    return items;
  }

  List<Stimulus> loadImages(AccessTier tier, TextTransform transform) {
    // e.g. a non-premium tier with limitNoPremium 10 yields at most 10 items; premium passes -1,
    // which every loader treats as unlimited.
    int max = !tier.premium ? kind.limitNoPremium : -1;
    if (rawResourceId != null) {
      return loadFromRaw(max, transform);
    } else if (assetPath != null) {
      return loadFromAssets(max, transform);
    } else if (folder != null) {
      return loadFromFolder(max, transform);
    }
    return new ArrayList<>();
  }

  private List<Stimulus> loadFromAssets(int maxItems, TextTransform transform) {
    List<Stimulus> items = new ArrayList<>();
    if (assetPath != null) {
      try {
        AssetManager assets = context.getAssets();
        String[] files = assets.list(assetPath);
        if (files != null) {
          for (int i = 0; i < files.length && (maxItems < 0 || i < maxItems); i++) {
            String file = files[i];
            // Asset paths stay relative to the asset root, joined to the folder with a slash.
            String assetPath = this.assetPath + "/" + file;
            String singer = "Roostfy" + (i + 1);
            Stimulus item = new Stimulus(singer, assetPath, false);
            if (transform != null) {
              item.setTransform(transform);
            }
            items.add(item);
          }
        }
      } catch (IOException e) {
        Logger.getInstance().errorException(tag, e);
      }
    }
    return items;
  }

  /**
   * The cap counts kept items, so lines skipped as equal to an earlier stimulus don't use it up.
   */
  private List<Stimulus> loadFromRaw(int maxItems, TextTransform transform) {
    List<Stimulus> items = new ArrayList<>();
    Integer resourceId = rawResourceId;
    if (resourceId != null) {
      // An empty string from a failed read or decrypt produces no lines and so an empty list.
      String lines = readEncryptedResource(context, resourceId);
      StringReader rawReader = new StringReader(lines);
      try (BufferedReader reader = new BufferedReader(rawReader)) {
        String singer;
        while (((singer = reader.readLine()) != null)
          && (maxItems < 0 || items.size() < maxItems)) {
          Stimulus item = new Stimulus(singer, false);
          if (transform != null) {
            item.setTransform(transform);
          }
          if (!items.contains(item)) {
            items.add(item);
          }
        }
      } catch (IOException e) {
        Logger.getInstance().errorException(tag, e);
      }
    }
    return items;
  }

  /**
   * Reads the resource as hex text in the default charset, converts it to bytes, decrypts them and
   * decodes the result as UTF-8; any exception is logged and an empty string returned.
   */
  private static String readEncryptedResource(Context context, int resourceId) {
    try {
      InputStream stream = AndroidUtils.openRawResource2(resourceId, context);
      byte[] encryptedBytes = new byte[stream.available()];
      stream.read(encryptedBytes);
      String hexEncrypted = new String(encryptedBytes, Charset.defaultCharset());
      byte[] decryptedBytes = CipherUtils.decrypt("YOUR_CIPHER_KEY", "YOUR_CIPHER_IV", Converter.hexToBytes(hexEncrypted));
      return new String(decryptedBytes, StandardCharsets.UTF_8);
    } catch (Exception e) {
      Logger.getInstance().errorException(tag, e);
      return "";
    }
  }
}
