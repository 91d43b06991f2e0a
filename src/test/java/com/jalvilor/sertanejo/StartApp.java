/*
 * Starts the app through Support.start, waits for the top songs list to show rows, prints the
 * server address, the action bar title and each shown row as index, song and artist. It then draws
 * the decor view into an ARGB_8888 bitmap and saves it as a PNG; NATIVE graphics mode makes that
 * drawing paint real pixels.
 */
package com.jalvilor.sertanejo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvilor.sertanejo.extras.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The start: runs the app under Robolectric against the catalogue server from stubs/, prints the
 * home screen and writes target/start-screen.png. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppCompatActivity activity = Support.start();
        System.out.println("Catalogue server on " + Config.API_URL);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_top_song_list);
        // Rows come from the server on another thread, so the looper runs until the first is laid
        // out.
        Support.idleUntil(() -> list.getChildCount() > 0);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_song_index)).getText() + ". "
                    + ((TextView) row.findViewById(R.id.tv_song_name)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.tv_artist_name)).getText());
        }
        View window = activity.getWindow().getDecorView();
        // The decor view gets its size from the activity setup; createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
