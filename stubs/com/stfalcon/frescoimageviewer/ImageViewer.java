// Stand-in for FrescoImageViewer's ImageViewer: only the members DivineDrive calls.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen dialog showing images one at a time, starting with the first. Each image is named
 * by a URL: http(s) is loaded with Glide, content:// through the content resolver, and file:// or
 * a plain path from the file. Tapping shows the next image; tapping the last one (or Back) closes it.
 */
public class ImageViewer {

    private static final String TAG = "ImageViewer";

    /** Turns one of the caller's image objects into its URL or path. */
    public interface Formatter<T> {
        String format(T t);
    }

    private final Context context;
    private final List<String> urls;
    private final Dialog dialog;
    private final ImageView imageView;
    private int position;

    private ImageViewer(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position + 1 < ImageViewer.this.urls.size()) {
                    showImage(position + 1);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
    }

    private void showImage(int index) {
        position = index;
        String url = urls.get(index);
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Glide.with(context).load(url).into(imageView);
        } else if ("content".equalsIgnoreCase(scheme)) {
            imageView.setImageBitmap(decodeContent(uri));
        } else {
            String path = "file".equalsIgnoreCase(scheme) ? uri.getPath() : url;
            imageView.setImageBitmap(decodeFile(path));
        }
    }

    /** Decodes a file, scaled down by a power of two so it is no larger than needed for the screen. */
    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return decodeFile(path, options);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.w(TAG, "cannot read image " + path, e);
            return null;
        }
    }

    private Bitmap decodeContent(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read image " + uri, e);
            return null;
        }
    }

    private int sampleSize(int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 1);
        int sample = 1;
        while (width / (sample * 2) >= maxSide || height / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** Collects the images and options, then shows the viewer. */
    public static class Builder<T> {

        private final Context context;
        private final List<T> images;
        private Formatter<T> formatter;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images != null ? images : new ArrayList<T>();
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        /** Opens the viewer on the first image; with no images nothing is shown. */
        public ImageViewer show() {
            List<String> urls = new ArrayList<>();
            for (T image : images) {
                urls.add(formatter != null ? formatter.format(image) : (image == null ? null : image.toString()));
            }
            ImageViewer viewer = new ImageViewer(context, urls);
            if (!urls.isEmpty()) {
                viewer.showImage(0);
                viewer.dialog.show();
            }
            return viewer;
        }
    }
}
