/*
 * Keeps one process-wide registry of UI listener collections, keyed by listener interface class,
 * and starts analytics and crash reporting when the process starts. Screens register themselves
 * under each listener interface they implement, and other code fetches the matching collection to
 * deliver results. onCreate calls Analytics.init and GTMController.init, then registers this
 * object as the ready listener, so Analytics.start runs only after GTMController reports it is
 * ready. Crash reporting is switched off when BuildConfig.DEBUG is true.
 */
package com.lorsano.myemtel;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.lorsano.myemtel.gtm.Analytics;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.BaseUIListener;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MyLorsanoApplicationClass extends MultiDexApplication implements GTMController.OnReadyListener {

    /**
     * Set by the constructor, so the application object the system creates becomes the shared
     * instance.
     */
    private static MyLorsanoApplicationClass _instance;
    /**
     * One list per listener class. An object registered under several classes appears in each
     * list.
     */
    private Map<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>> uiListeners;
    private boolean closed;

    public MyLorsanoApplicationClass() {
        _instance = this;
        closed = false;
        uiListeners = new HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>>();
    }

    /**
     * If no instance was constructed yet, builds one, which then becomes the shared instance.
     */
    public static MyLorsanoApplicationClass getInstance() {
        if (null == _instance) {
            _instance = new MyLorsanoApplicationClass();
        }
        return _instance;
    }

    @SuppressWarnings({ "unchecked" })
    public <T extends BaseUIListener> Collection<T> getUIListeners(Class<T> uiListenerClass) {
        if (closed) return Collections.emptyList();

        return Collections.unmodifiableCollection((Collection<T>) getOrCreateUIListeners(uiListenerClass));
    }

    @SuppressWarnings({ "unchecked" })
    private <T extends BaseUIListener> Collection<T> getOrCreateUIListeners(Class<T> uiListenerClass) {
        Collection<T> classUIListeners = (Collection<T>) uiListeners.get(uiListenerClass);
        if (classUIListeners == null) {
            classUIListeners = new ArrayList<T>();
            uiListeners.put(uiListenerClass, classUIListeners);
        }
        return classUIListeners;
    }

    /**
     * ArrayList allows duplicates, so adding the same listener twice delivers to it twice, and one
     * remove drops only the first copy.
     */
    public <T extends BaseUIListener> void addUIListener(Class<T> uiListenerClass, T uiListener) {
        getOrCreateUIListeners(uiListenerClass).add(uiListener);
    }

    public <T extends BaseUIListener> void removeUIListener(Class<T> uiListenerClass, T uiListener) {
        getOrCreateUIListeners(uiListenerClass).remove(uiListener);
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public InputStream getCertificate() throws IOException {
        return getResources().openRawResource(R.raw.myemtel_lorsano_com);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.init(this);
        GTMController.init(this);
        GTMController.getInstance().setOnReadyListener(this);

        Fabric.with(this, new Crashlytics.Builder().core(
                new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build()).build());
    }

    public void initGTMController() {
        GTMController.init(this);
    }

    @Override
    public void onReady() {
        Analytics.start();
    }

}
