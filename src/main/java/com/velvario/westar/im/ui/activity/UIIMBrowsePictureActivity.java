/*
 * Shows one picture full screen. The thumbnail from the intent appears at once, while a background
 * thread downloads the picture at the URL extra, decodes it and swaps it in on the UI thread. A
 * tap anywhere on the view finishes the activity.
 */
package com.velvario.westar.im.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.velvario.westar.engine.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows one picture full screen: the thumbnail passed as "img_thumbnail" at once, then the
 * picture of EXTRA_URL once it is loaded. A tap closes it.
 */
public class UIIMBrowsePictureActivity extends Activity {

    public static final String EXTRA_URL = "url";

    private ImageView pictureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureView = new ImageView(this);
        pictureView.setBackgroundColor(Color.BLACK);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pictureView.setOnClickListener(v -> finish());
        setContentView(pictureView);
        Bitmap thumbnail = getIntent().getParcelableExtra("img_thumbnail");
        if (thumbnail != null) {
            pictureView.setImageBitmap(thumbnail);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // The download runs off the UI thread, so the activity stays responsive while the picture
        // loads.
        new Thread(() -> load(url), "Thread_BrowsePicture").start();
    }

    private void load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only connecting is bounded at 5000 ms, and no read time-out is set here.
            connection.setConnectTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and then the thumbnail or
                // the black background stays.
                if (picture != null) {
                    runOnUiThread(() -> pictureView.setImageBitmap(picture));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, no connection or a failed read, is only logged and
            // leaves the view as it was.
            Logger.error("picture " + url + ": " + e);
        }
    }
}
