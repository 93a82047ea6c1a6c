package com.jalreto.game.SuperCombos.score;

/**
 * Holds one value computed on a background thread. The callback runs on whichever thread calls set
 * or setOnDefined.
 */
public class Future<T> {

    private volatile boolean defined = false;
    private T value;
    private volatile Thread computation;
    private Future.OnDefined<T> callback;

    public static abstract class Compute<T> {
        public abstract T run();
    };

    public static abstract class OnDefined<T> {
        public abstract void run(T res);
    }

    public boolean isDefined() {
        return defined;
    }

    public boolean isComputing() {
        // True only while a callback is registered and no value has arrived. A running computation
        // with no callback counts as not computing.
        return !defined && callback != null;
    }

    public Future() {
    }

    public Future(Compute<T> compute) {
        this();
        run(compute);
    }

    /**
     * Joins the worker thread until set has run. Requires run to have been called first, otherwise
     * computation is null and the unset value is returned.
     */
    public T get() {
        Thread c;
        while (!defined && (c = computation) != null) {
            try {
                c.join();
            }
            catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return value;
    }

    public synchronized void setOnDefined(OnDefined<T> onDefined) {
        callback = onDefined;
        runCallback();
    }

    public synchronized void set(T x) {
        value = x;
        defined = true;
        computation = null;
        runCallback();
    }

    private void runCallback() {
        if (defined && callback != null)
            callback.run(value);
    }

    // Interrupts any running computation and starts a new one on its own thread
    public void run(Compute<T> compute) {
        if (computation != null)
            computation.interrupt();
        final  Future<T> future = this;
        computation = new Thread(new Runnable() {
            public void run() {
                try {
                    T x = compute.run();
                    future.set(x);
                } catch (Exception e) {
                    // An exception from compute defines the value as null.
                    future.set(null);
                }
            }
        });
        computation.start();
    }
}
