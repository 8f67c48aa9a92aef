/*
 * Reads the device advertising id on a worker thread by binding to the Google Play services
 * advertising id service and speaking its binder protocol by hand. refreshAdvertisingId calls
 * connect to bind, waits on the connection for the binder, and wraps it with asInterface in a
 * proxy that writes raw Parcels. It then makes two transactions and unbinds. A non-empty id
 * replaces the stored one under the instance lock, which getAdvertisingId also takes, so readers
 * see an empty string until the first refresh succeeds. getInstance must run first, because it
 * sets the shared context that the refresh thread reads.
 */
package com.zalvilor.android.adsdk.ads.advertisingid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

public class AdvertisingIdManager {

    /**
     * Created lazily and shared; appContext is static too and is replaced on every getInstance
     * call.
     */
    private static AdvertisingIdManager instance = null;
    private static Context appContext;
    private String advertisingId = "";
    private boolean limitAdTracking = false;

    /**
     * Returns null when the Play Store package lookup throws, when binding throws, or when
     * bindService returns false; otherwise the caller holds the binding and must unbind it.
     */
    static AdvertisingServiceConnection connect(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            return null;
        }

        try {
            AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
            Intent intent = new Intent(
                    "com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, connection,
                    Context.BIND_AUTO_CREATE)) {
                return connection;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A local object found under the service descriptor is used directly only if it already
     * implements AdvertisingIdService; any other binder gets a proxy that transacts.
     */
    public static IInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iInterface = binder
                .queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iInterface != null
                && iInterface instanceof AdvertisingIdService) {
            return iInterface;
        }
        return new AdvertisingIdServiceProxy(binder);
    }

    private AdvertisingIdManager() {

    }

    public synchronized String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Returns at once and the result lands later; a failed or empty read leaves the previous id in
     * place.
     */
    public void refreshAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read when the thread starts, so a getInstance call in between changes which
                // context binds and unbinds.
                final Context context = appContext;
                AdvertisingServiceConnection connection = connect(context);

                if (connection != null) {
                    String id = null;
                    boolean isLimitAdTracking = false;
                    try {
                        // takeBinder blocks until onServiceConnected delivers the binder, so this
                        // cannot run on the thread that receives that callback.
                        AdvertisingIdService idService = (AdvertisingIdService) asInterface(connection.takeBinder());
                        // A RemoteException rethrown unchecked by the proxy lands in the catch
                        // below and leaves id null.
                        id = idService.getAdvertisingId();
                        isLimitAdTracking = idService.setLimitAdTracking(false);
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        if (connection != null) {
                            try {
                                // Unbinding runs even when a call failed, so it releases the
                                // binding that connect made.
                                context.unbindService(connection);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }

                    // A null or empty id skips the update, so limitAdTracking only changes
                    // together with a usable id.
                    if (!TextUtils.isEmpty(id)) {
                        synchronized (AdvertisingIdManager.this) {
                            advertisingId = id;
                            limitAdTracking = isLimitAdTracking;
                        }
                    }
                }
            }
        }).start();
    }

    public static AdvertisingIdManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new AdvertisingIdManager();
        }
        return instance;
    }

    /**
     * Client-side stub: each call writes the service descriptor as the interface token, transacts
     * by code, and lets readException rethrow any exception the service reported.
     */
    private static class AdvertisingIdServiceProxy implements AdvertisingIdService {

        private IBinder binder;

        AdvertisingIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public String getAdvertisingId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 takes no arguments, and the reply holds the id string.
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (RemoteException e) {
                // The RemoteException escapes unchecked, since the interface method declares none.
                throw sneakyThrow(e);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean setLimitAdTracking(boolean isGetAdIdEnabled) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as int 1 or 0 under transaction code 2; a nonzero reply int
                // reads as true, and any failure returns false.
                data.writeInt(isGetAdIdEnabled ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } catch (Exception e) {
                return false;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
