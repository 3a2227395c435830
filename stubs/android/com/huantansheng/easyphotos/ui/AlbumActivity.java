/*
 * Stand-in for the album screen of the EasyPhotos album library, which the library declares in its
 * own manifest (here the app's manifest declares this one). It shows nothing itself: it asks the
 * device's picture picker or camera and hands back RESULT_OK with EasyPhotos.RESULT_PHOTOS, the
 * pictures as models.album.entity.Photo (at most the count), each path a readable file in the
 * cache; a picked content: picture is copied there, the camera writes a new file there that it gets
 * through the FileProvider authority AlbumBuilder was given. A cancel hands back RESULT_CANCELED.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {

    public static final String EXTRA_CAMERA = "camera";
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_AUTHORITY = "authority";

    /** The camera's output file; null when the picker was asked. */
    private File shot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent ask;
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                shot = File.createTempFile("camera", ".jpg", getCacheDir());
                Uri output = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), shot);
                ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                ask = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
            }
        } catch (IOException e) {
            finish();
            return;
        }
        startActivityForResult(ask, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            try {
                if (shot != null && shot.length() > 0) {
                    photos.add(new Photo(Uri.fromFile(shot), shot.getPath()));
                } else if (shot == null && data != null) {
                    for (Uri uri : picked(data)) {
                        photos.add(new Photo(uri, copy(uri).getPath()));
                    }
                }
            } catch (IOException e) {
                photos.clear();
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        }
        finish();
    }

    /** The picker's answer: several pictures as ClipData, one as the data Uri; at most the count. */
    private List<Uri> picked(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris.subList(0, Math.min(uris.size(), getIntent().getIntExtra(EXTRA_COUNT, 1)));
    }

    /** A copy of the picture in the cache, named with its type's extension (the app's filter reads it). */
    private File copy(Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = File.createTempFile("album", "." + (extension == null ? "jpg" : extension), getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
