/*
 * Besides the start command, it holds the helpers the other tests share: readJson parses a file,
 * toMap and toArray copy org.json values into the React Native JavaOnlyMap and JavaOnlyArray the
 * updater takes, and awaitImages waits for Glide. start() chains them: it creates the service,
 * runs the updater on the test thread, waits for images, prints each public View field's
 * visibility and content, then draws the floating view to a PNG. NATIVE graphics mode makes that
 * drawing render real pixels rather than going through Robolectric's legacy graphics shadows.
 */
package com.ixbenor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start command, kept out of the default test run:
 * {@code mvn -q test -Dtest=StartWidget -Dwidget.data=src/test/resources/widget-data.json}.
 * It does the host's part: it starts the service, runs the updater with the file's data on the
 * main thread as the React Native side would, prints the widget's views and writes
 * target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWidget {

    @After
    public void tearDown() {
        // Resets Glide's process-wide instance so its loads and caches do not carry into later
        // tests.
        Glide.tearDown();
    }

    @Test
    public void start() throws Exception {
        LiveExWidgetService service = Robolectric.buildService(LiveExWidgetService.class).create().get();
        // The widget.data system property picks the file and defaults to the test fixture.
        JavaOnlyMap data = readData(new File(System.getProperty("widget.data", "src/test/resources/widget-data.json")));
        new LiveExWidgetUpdater(service, data).run();
        awaitImages(service);

        for (Field field : LiveExWidgetService.class.getFields()) {
            // instanceof also skips fields that are still null.
            if (field.get(service) instanceof View) {
                View view = (View) field.get(service);
                // Any visibility other than VISIBLE or GONE prints as invisible.
                String shown = view.getVisibility() == View.VISIBLE ? "shown"
                        : view.getVisibility() == View.GONE ? "gone" : "invisible";
                // Buttons are TextViews, so they print their label; an ImageView is marked only
                // once it holds a drawable.
                String content = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                        : view instanceof ImageView && ((ImageView) view).getDrawable() != null ? " (image)" : "";
                System.out.println(field.getName() + ": " + shown + content);
            }
        }

        View widget = service.floatingView;
        // createBitmap rejects a zero width or height, so an unmeasured view still yields a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, widget.getWidth()), Math.max(1, widget.getHeight()), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        File png = new File("target/widget.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("widget window: " + png.getAbsolutePath());
    }

    /** Idles the main looper until Glide has delivered the contest icon, the last image asked for. */
    static void awaitImages(LiveExWidgetService service) throws InterruptedException {
        // Each round advances the main looper 10 ms to deliver Glide's posted results and sleeps
        // 20 ms of real time for its background threads; after 100 rounds, about two seconds of
        // sleep, it returns without failing, and the caller's own check catches a missing image.
        for (int i = 0; i < 100 && service.contestIcon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** Reads a JSON object into the map type the React Native side hands the updater. */
    static JavaOnlyMap readData(File file) throws Exception {
        return toMap(readJson(file));
    }

    static JSONObject readJson(File file) throws Exception {
        // Reads the whole file as UTF-8 so that characters such as the rupee sign in the fixture
        // come through intact.
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static JavaOnlyMap toMap(JSONObject json) throws Exception {
        JavaOnlyMap map = new JavaOnlyMap();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Parsed JSON holds only objects, arrays, booleans, numbers, strings and
            // JSONObject.NULL, so the final String cast covers what is left.
            Object value = json.get(key);
            if (value instanceof JSONObject) map.putMap(key, toMap((JSONObject) value));
            else if (value instanceof JSONArray) map.putArray(key, toArray((JSONArray) value));
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value == JSONObject.NULL) map.putNull(key);
            else map.putString(key, (String) value);
        }
        return map;
    }

    private static JavaOnlyArray toArray(JSONArray json) throws Exception {
        JavaOnlyArray array = new JavaOnlyArray();
        // Mirrors toMap element by element, pushing in order so indexes match the JSON's.
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONObject) array.pushMap(toMap((JSONObject) value));
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value == JSONObject.NULL) array.pushNull();
            else array.pushString((String) value);
        }
        return array;
    }
}
