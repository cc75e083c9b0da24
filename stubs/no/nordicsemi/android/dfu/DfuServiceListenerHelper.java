/*
 * Stand-in for DfuServiceListenerHelper of the Nordic DFU library (no.nordicsemi.android.dfu), not
 * served by Maven Central: keeps the registered progress listeners and hands each step that a
 * DfuBaseService reports to them on the main thread.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DfuServiceListenerHelper {

    private static final List<DfuProgressListener> LISTENERS = new ArrayList<>();
    private static Handler mainHandler;

    /**
     * The context is ignored here. The library uses it to register a local broadcast receiver, and
     * that receiver is what carries the service's progress to the listeners.
     */
    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        synchronized (LISTENERS) {
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    /** One step of an update, told to a listener. */
    interface Step {
        void tell(DfuProgressListener listener);
    }

    /** Tells every listener registered now of the step, on the main thread. */
    static void report(final Step step) {
        final List<DfuProgressListener> listeners;
        synchronized (LISTENERS) {
            listeners = new ArrayList<>(LISTENERS);
        }
        synchronized (DfuServiceListenerHelper.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DfuProgressListener listener : listeners) {
                    step.tell(listener);
                }
            }
        });
    }
}
