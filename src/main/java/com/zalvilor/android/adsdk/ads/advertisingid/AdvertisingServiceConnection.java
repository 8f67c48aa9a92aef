/*
 * Hands the binder from the asynchronous bindService callback to one waiting thread through a
 * blocking queue; takeBinder may be called once per connection and blocks until onServiceConnected
 * has run.
 */
package com.zalvilor.android.adsdk.ads.advertisingid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingServiceConnection implements ServiceConnection {

    /**
     * Set by the first takeBinder call before it waits, so an interrupted wait still counts as the
     * one allowed call.
     */
    boolean connected = false;
    private final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.binderQueue.put(service);
        } catch (InterruptedException e) {
            // ignore
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * A second call throws IllegalStateException, and an interrupt while waiting is rethrown
     * unchecked.
     */
    public IBinder takeBinder() {
        if (connected) {
            throw new IllegalStateException();
        } else {
            connected = true;
            try {
                return binderQueue.take();
            } catch (InterruptedException e) {
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
