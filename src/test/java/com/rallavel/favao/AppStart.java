/*
 * Launches the sign-in activity with the local server running and renders the whole window into a
 * bitmap of the window's own size. It then saves the bitmap as a PNG under target and prints the
 * visible text in tree order. Native graphics mode makes the drawing produce real pixels.
 */
package com.rallavel.favao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavel.favao.activity.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: with the stand-in server running, launches the launcher activity as Robolectric
 * does, saves its screen as target/start-screen.png and prints the text on it. Run by the README's
 * start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.startServer();
        try {
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as " + png.getAbsolutePath() + "; its text:");
            printText(screen);
        } finally {
            // Stops the server with no delay, also when drawing or saving fails, so the port is
            // free for the next run.
            server.stop(0);
        }
    }

    private static void printText(View view) {
        // A hidden view ends the walk for its whole subtree, since the return comes before the
        // children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            // Edit fields print in brackets even when empty, so blank inputs still show; other
            // text views, buttons included, print only when they have text.
            System.out.println("[" + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
