// Stand-in for the esafirm image picker library's ImagePicker, written from the app's calls.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick images with the system picker (ACTION_GET_CONTENT for image/*). The result
 * comes back to the caller's onActivityResult; getImages turns it into local files. The picker's
 * look belongs to the system, so theme, folder mode and folder title have nothing to change.
 */
public class ImagePicker {
    /** Kept from create() so getImages, which gets only the Intent, can read content Uris. */
    private static Context appContext;

    private final Activity activity;
    private final Fragment fragment;
    private String imageTitle;
    private boolean single;

    private ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        Context context = activity != null ? activity : fragment.requireContext();
        appContext = context.getApplicationContext();
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity, null);
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(null, fragment);
    }

    public ImagePicker theme(int themeRes) {
        return this;
    }

    public ImagePicker returnAfterFirst(boolean returnAfterFirst) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String title) {
        return this;
    }

    /** The title handed to the system picker. */
    public ImagePicker imageTitle(String title) {
        imageTitle = title;
        return this;
    }

    /** Only one image may be picked. */
    public ImagePicker single() {
        single = true;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        intent.putExtra(Intent.EXTRA_TITLE, imageTitle);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The picked images; a content Uri is copied to a file in the app's cache first. */
    public static List<Image> getImages(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == null) {
                continue;
            }
            if ("file".equals(uri.getScheme())) {
                images.add(new Image(uri.getPath()));
                continue;
            }
            try {
                images.add(new Image(copyToCache(uri)));
            } catch (IOException | RuntimeException e) {
                Log.e("ImagePicker", "Cannot read " + uri, e);
            }
        }
        return images;
    }

    private static String copyToCache(Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File file = new File(appContext.getCacheDir(),
                "picked_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("No stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
