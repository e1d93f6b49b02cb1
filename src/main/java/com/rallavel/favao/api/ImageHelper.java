/*
 * Stores and loads JPEG photos in the app's internal files directory, in one subfolder per kind,
 * and offers two static helpers: a blocking HTTP image download and a calculation of downscaling
 * options for decoding large pictures. Each kind is a weekly self photo keyed by day, or a recipe
 * or exercise photo keyed by id. Each kind has a fixed file name pattern that its save and get
 * methods both build with String.format, so the two must stay in step. saveBitmap creates the
 * folder, replaces any existing file and writes at JPEG quality 50. getBitmap returns null when
 * the file is absent or cannot be decoded.
 */
package com.rallavel.favao.api;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rallavel.favao.Favao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHelper
{

    /**
     * Relative to getFilesDir. The leading and trailing slashes let a file name be built as path
     * plus name, for example "/photos/week3.jpg".
     */
    private static String WEEKLY_PHOTOS_PATH = "/photos/";
    private static String RECIPE_PHOTOS_PATH = "/recipes/";
    private static String EXERCISE_PHOTOS_PATH = "/exercises/";

    // Legacy locations, no longer used
    private static String WEEKLY_PHOTOS_PATH_OLD = "/rallavel/favao/photos/";
    private static String RECIPE_PHOTOS_PATH_OLD = "/rallavel/favao/images/recipes/";
    private static String EXERCISE_PHOTOS_PATH_OLD = "/rallavel/favao/images/exercises/";

    /**
     * Decided once in the constructor: true only if external storage was mounted at that moment.
     */
    private boolean _isExternalAvailable;

    public ImageHelper() {
        _isExternalAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            _isExternalAvailable = true;
        }
    }

    /**
     * Day 3 is written to "/photos/week3.jpg" under the files directory, replacing any earlier
     * photo for that day.
     */
    public boolean saveSelfPhoto(Bitmap image, int day) {
        return saveBitmap(image, WEEKLY_PHOTOS_PATH,
                String.format("%sweek%d.jpg", WEEKLY_PHOTOS_PATH, day));
    }

    public boolean saveRecipePhoto(Bitmap image, int id) {
        return saveBitmap(image, RECIPE_PHOTOS_PATH,
                String.format("%smeal%d.jpg", RECIPE_PHOTOS_PATH, id));
    }

    /**
     * path is the folder to create, and filename must already include that same path, because both
     * are resolved against the same root.
     */
    private boolean saveBitmap(Bitmap image, String path, String filename) {
        boolean isSaved = false;
        if (image != null) {
            String root = Favao.getContext().getFilesDir().getPath();
            File dir = new File(root, path);
            if(!dir.exists())
            {
                dir.mkdirs();
            }

            File file = new File(root, filename);

            // The old file is removed before the new one is written, so if writing then fails, no
            // photo remains for that key.
            if (file.exists()) {
                file.delete();
            }

            try {
                OutputStream out = new FileOutputStream(file);
                // Quality 50 keeps stored files smaller than the quality-100 encoding used for
                // uploads.
                image.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
                // Reached only after flush and close succeed; any exception leaves the result
                // false.
                isSaved = true;
            } catch (Exception e) {

            }
        }

        return isSaved;
    }

    public Bitmap getSelfPhoto(int day) {
        return getBitmap(
                String.format("%sweek%d.jpg", WEEKLY_PHOTOS_PATH, day));
    }

    public Bitmap getRecipePhoto(int id) {
        return getBitmap(
                String.format("%smeal%d.jpg", RECIPE_PHOTOS_PATH, id));
    }

    @SuppressWarnings("unused")
    private Bitmap getBitmapOld(String filenameWithPath) {
        Bitmap image = null;

        Context context = Favao.getContext();

        try {
            FileInputStream fis = context.openFileInput(filenameWithPath);
            image = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
        }
        return image;
    }

    /**
     * Returns null when the file is missing; BitmapFactory.decodeFile also yields null for data it
     * cannot decode.
     */
    private Bitmap getBitmap(String filenameWithPath) {
        Bitmap image = null;

        String root = Favao.getContext().getFilesDir().getPath();
        File file = new File(root, filenameWithPath);

        if (file.exists()) {
            try {
                image = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
            }
        }

        return image;
    }

    public boolean doesSelfPhotoExist(int day) {
        // Decodes the whole image just to test for it, so this costs as much as loading the photo.
        return getSelfPhoto(day) != null;
    }

    @SuppressWarnings("unused")
    private boolean doesBitmapExist(String filenameWithPath) {
        boolean result = false;

        if (_isExternalAvailable) {
            String sdCard = Environment.getExternalStorageDirectory().toString();
            final File file = new File(sdCard, filenameWithPath);
            result = file.exists();
        }
        return result;
    }


    /**
     * Blocks until the download finishes, so callers must run it off the UI thread. Returns null
     * on any IOException.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        Bitmap image = null;

        try {

            // Only spaces are escaped, for example "a b.jpg" becomes "a%20b.jpg"; other characters
            // pass through unchanged.
            url = url.replace(" ", "%20");
            URL imageFile = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)imageFile.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            image = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (IOException e) {
            Log.e("url", url);
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Options that decode the picture at location reduced by the largest power of two that still
     * covers the screen, so a full-size camera photo is not held whole in memory.
     */
    public static BitmapFactory.Options getSampleOptions(ContentResolver resolver, Uri location) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels. This stream is
        // closed, so the caller must open a new one to decode with the returned options.
        options.inJustDecodeBounds = true;
        InputStream is = resolver.openInputStream(location);
        BitmapFactory.decodeStream(is, null, options);
        is.close();

        DisplayMetrics screen = Favao.getContext().getResources().getDisplayMetrics();
        int side = Math.max(screen.widthPixels, screen.heightPixels);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still be at least the screen's
        // longer side. Example: a 4000 px photo on a 1280 px screen gives 4000/2=2000 ≥ 1280, so
        // the size becomes 2. Then 4000/4=1000 < 1280 stops the loop. If the bounds could not be
        // read, outWidth is -1 and the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= side) {
            options.inSampleSize *= 2;
        }
        // Must be reset, or the caller's decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Id 7 maps to "/exercises/exercise7.jpg", the same name that saveExercisePhoto writes.
     */
    public Bitmap getExercisePhoto(int id) {
        return getBitmap(
                String.format("%sexercise%d.jpg", EXERCISE_PHOTOS_PATH, id));
    }

    public boolean saveExercisePhoto(Bitmap image, int id) {
        return saveBitmap(image, EXERCISE_PHOTOS_PATH,
                String.format("%sexercise%d.jpg", EXERCISE_PHOTOS_PATH, id));
    }
}
