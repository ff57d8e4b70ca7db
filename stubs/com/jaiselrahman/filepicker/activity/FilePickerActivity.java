// Stands in for FilePicker's com.jaiselrahman.filepicker.activity.FilePickerActivity: lists the
// MediaStore files of the kinds its "CONFIGS" allow (asking for the storage permission first if
// told to), lets up to maxSelection be ticked, and returns them as "MEDIA_FILES" with RESULT_OK,
// each named by its title: the display name less its extension.
package com.jaiselrahman.filepicker.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends AppCompatActivity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private final ArrayList<MediaFile> files = new ArrayList<>();
    private Configurations configs;
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A plain text list of names, where FilePicker shows its files as a grid of thumbnails.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (configs.getMaxSelection() > 0 && list.getCheckedItemCount() > configs.getMaxSelection()) {
                list.setItemChecked(position, false);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText("Hecho");
        done.setOnClickListener(v -> returnChecked());
        root.addView(done);
        setContentView(root);
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (configs.isCheckPermission() && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFiles();
        } else {
            finish();
        }
    }

    private void loadFiles() {
        List<String> kinds = new ArrayList<>();
        List<String> args = new ArrayList<>();
        String[] prefixes = {"audio/", "image/", "video/"};
        boolean[] shown = {configs.isShowAudios(), configs.isShowImages(), configs.isShowVideos()};
        StringBuilder others = new StringBuilder();
        for (int i = 0; i < prefixes.length; i++) {
            if (shown[i]) {
                kinds.add(MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?");
                args.add(prefixes[i] + "%");
            }
            others.append(others.length() == 0 ? "" : " AND ").append(MediaStore.Files.FileColumns.MIME_TYPE).append(" NOT LIKE ?");
        }
        if (configs.isShowFiles()) {
            kinds.add("(" + others + ")");
            for (String prefix : prefixes) {
                args.add(prefix + "%");
            }
        }
        if (kinds.isEmpty()) {
            return;
        }
        String selection = "(" + String.join(" OR ", kinds) + ")";
        if (configs.isSkipZeroSizeFiles()) {
            selection += " AND " + MediaStore.Files.FileColumns.SIZE + " > 0";
        }
        Uri external = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE};
        // Queries on the main thread, where FilePicker loads its media in the background.
        try (Cursor cursor = getContentResolver().query(external, projection, selection, args.toArray(new String[0]), MediaStore.Files.FileColumns.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                MediaFile file = new MediaFile(cursor.getString(1).replaceFirst("\\.[^.]*$", ""), cursor.getString(2), ContentUris.withAppendedId(external, cursor.getLong(0)));
                files.add(file);
                adapter.add(file.getName());
            }
        }
    }

    private void returnChecked() {
        ArrayList<MediaFile> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                picked.add(files.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
        finish();
    }
}
