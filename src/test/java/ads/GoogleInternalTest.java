/*
 * Checks AdvertisingIdServiceStub.asInterface both ways. A local implementation comes back as the
 * same object. A plain Binder is wrapped in a proxy whose calls cross as parcels to the Binder
 * built by remote(), which checks the interface token and writes a reply chosen by transaction
 * code.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import ads.identifier.AdvertisingIdService;
import ads.identifier.AdvertisingIdServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Google-internal files' public calls: the advertising id service answers locally and through its binder proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleInternalTest {
    /**
     * This is the token remote() enforces; enforceInterface throws SecurityException when the
     * incoming parcel carries a different one.
     */
    private static final String ID_SERVICE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    interface Answer {
        void answer(int code, Parcel data, Parcel reply);
    }

    /** The remote side of a binder call: checks the interface token, then answers by code. */
    private static Binder remote(String descriptor, Answer answer) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(descriptor);
                // The no-exception header goes first because the proxy reads it before any result,
                // as AIDL-style proxies do.
                reply.writeNoException();
                answer.answer(code, data, reply);
                // Returns true for every code, so a code the answer ignores still succeeds with
                // only the header in the reply.
                return true;
            }
        };
    }

    @Test
    public void advertisingIdServiceAnswersLocallyAndThroughItsProxy() throws RemoteException {
        AdvertisingIdServiceStub local = new AdvertisingIdServiceStub() {
            @Override public String getAdvertisingId() { return "local-id"; }
            @Override public boolean isAdTrackingLimited() { return false; }
            @Override public boolean setAdTrackingLimited(boolean z) { return z; }
        };
        assertSame(local, AdvertisingIdServiceStub.asInterface(local));
        assertEquals("local-id", AdvertisingIdServiceStub.asInterface(local).getAdvertisingId());
        assertNull(AdvertisingIdServiceStub.asInterface(null));

        // The answer echoes the sent int back, so setAdTrackingLimited must return true for true
        // and false for false, and a reply of 1 must read as limited.
        AdvertisingIdService proxy = AdvertisingIdServiceStub.asInterface(remote(ID_SERVICE, (code, data, reply) -> {
            if (code == 1) reply.writeString("remote-id");
            if (code == 2) reply.writeInt(data.readInt());
            if (code == 6) reply.writeInt(1);
        }));
        assertEquals("remote-id", proxy.getAdvertisingId());
        assertTrue(proxy.isAdTrackingLimited());
        assertTrue(proxy.setAdTrackingLimited(true));
        assertFalse(proxy.setAdTrackingLimited(false));
    }
}
