// Stand-in for FrescoImageViewer's ImageViewer: only the members DivineDrive calls.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.util.List;

/** Shows the first image, a file:// URI as the app passes it, in a full-screen dialog. */
public class ImageViewer {

    public interface Formatter<T> {
        String format(T t);
    }

    public static class Builder<T> {

        private final Context context;
        private final List<T> images;
        private Formatter<T> formatter;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        public ImageViewer show() {
            // Shows only the first image, read from a local file path; FrescoImageViewer pages
            // through all images and loads them with Fresco.
            T image = images.get(0);
            String url = formatter != null ? formatter.format(image) : image.toString();
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(url).getPath()));
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(imageView);
            dialog.show();
            return new ImageViewer();
        }
    }
}
