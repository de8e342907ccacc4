// Stand-in for Android-Image-Cropper's CropImageActivity: it "crops" to the whole image.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the source image of the request (file:// or content://) to a new file in the cache
 * directory and finishes at once. On success the result is RESULT_OK with the copy's file Uri;
 * on failure RESULT_CANCELED with the error. {@link CropImage#getActivityResult} reads both back.
 * The whole image is kept: the requested rotation and aspect ratio are not applied.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
            if (source == null) {
                throw new IllegalArgumentException("no source image given");
            }
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            copy(source, out);
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    /** Copies the image at source into out; on failure out is deleted. */
    private void copy(Uri source, File out) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) {
                throw new FileNotFoundException("cannot open " + source);
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
            throw e;
        }
    }
}
