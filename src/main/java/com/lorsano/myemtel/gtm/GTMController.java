package com.lorsano.myemtel.gtm;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lorsano.myemtel.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote texts of the app (stand-in for the Google Tag Manager container, which can't be had
 * here): init loads the default container shipped as res/raw/gtm_default_container, a JSON
 * object of key to text, and getString reads it. Screens register one ready listener and build
 * their views in onReady.
 */
public class GTMController {

    private static final String TAG = GTMController.class.getSimpleName();
    private static GTMController instance;

    /** Replaced as a whole on each load, so readers on other threads see one complete map. */
    private volatile Map<String, String> container = Collections.emptyMap();
    /**
     * Read and written without locking, so init and setOnReadyListener must run on the same
     * thread.
     */
    private boolean loaded;
    private OnReadyListener onReadyListener;

    /**
     * Called by whoever registered when the container can be read. Registering while it is
     * already loaded calls onReady at once, on the registering thread.
     */
    public interface OnReadyListener {
        void onReady();
    }

    /**
     * Loads the default container synchronously. A listener registered before the first load is
     * told once; a second call only reloads the texts.
     */
    public static void init(Context context) {
        GTMController controller = getInstance();
        controller.load(context.getApplicationContext());
        // The flag is set even when loading failed, so onReady still runs and screens then show
        // empty texts.
        if (!controller.loaded) {
            controller.loaded = true;
            if (controller.onReadyListener != null) {
                controller.onReadyListener.onReady();
            }
        }
    }

    public static synchronized GTMController getInstance() {
        if (instance == null) {
            instance = new GTMController();
        }
        return instance;
    }

    /**
     * Keeps only this listener (the latest registration wins) and calls it at once when the
     * container is already loaded.
     */
    public void setOnReadyListener(OnReadyListener listener) {
        // Passing null clears the registration.
        onReadyListener = listener;
        if (loaded && listener != null) {
            listener.onReady();
        }
    }

    /**
     * The text for the key, or "" for a key the container does not hold (never null).
     */
    public String getString(String key) {
        // A null key also gives "".
        String value = key == null ? null : container.get(key);
        return value == null ? "" : value;
    }

    private void load(Context context) {
        // A broken container leaves the texts empty; the app still runs, with blank labels.
        InputStream in = context.getResources().openRawResource(R.raw.gtm_default_container);
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            Map<String, String> values = new Gson().fromJson(reader,
                    new TypeToken<HashMap<String, String>>() { }.getType());
            // An empty resource makes Gson return null, and the earlier map stays.
            if (values != null) {
                // Assigned only after a full parse, so a failed reload keeps the earlier texts.
                container = Collections.unmodifiableMap(values);
            }
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Cannot read the default container: " + e.getMessage());
        } finally {
            try {
                // Closed in finally, so the raw resource is released when parsing fails too.
                in.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }
}
