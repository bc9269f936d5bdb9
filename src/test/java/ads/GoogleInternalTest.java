package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;

import ads.dynamite.DynamiteLoader;
import ads.dynamite.LoaderException;
import ads.identifier.AdvertisingIdService;
import ads.identifier.AdvertisingIdServiceStub2;
import ads.options.AdOptions;
import ads.overlay.ButtonConfig;
import ads.overlay.InterstitialCloseView;
import api.request.ApiFeatureRequestCreator;
import app.diagnostics.FavaDiagnosticsEntityCreator;
import app.remote.RemoteProxy;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;
import com.google.android.gms.internal.ads.a11;
import com.google.android.gms.internal.ads.a20;
import com.google.android.gms.internal.ads.e20;
import com.google.android.gms.internal.ads.eg1;
import com.google.android.gms.internal.ads.ek0;
import com.google.android.gms.internal.ads.l11;
import com.google.android.gms.internal.ads.ll1;
import com.google.android.gms.internal.ads.nl1;
import com.google.android.gms.internal.ads.o00;
import com.google.android.gms.internal.ads.q00;
import com.google.android.gms.internal.ads.u10;
import com.google.android.gms.internal.ads.u21;
import com.google.android.gms.internal.ads.x10;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Set;

import o2.w_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each decompiled Google-internal file answers one call: binder proxies over local Binders that
 * play the remote side, safe-parcel creators over parcels written here, and the plain builders.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleInternalTest {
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
                reply.writeNoException();
                answer.answer(code, data, reply);
                return true;
            }
        };
    }

    @Test
    public void advertisingIdServiceAnswersLocallyAndThroughItsProxy() throws RemoteException {
        AdvertisingIdServiceStub2 local = new AdvertisingIdServiceStub2() {
            @Override public String getAdvertisingId() { return "local-id"; }
            @Override public boolean isAdTrackingLimited() { return false; }
            @Override public boolean setAdTrackingLimited(boolean z) { return z; }
        };
        assertSame(local, AdvertisingIdServiceStub2.asInterface(local));
        assertEquals("local-id", AdvertisingIdServiceStub2.asInterface(local).getAdvertisingId());
        assertNull(AdvertisingIdServiceStub2.asInterface(null));

        AdvertisingIdService proxy = AdvertisingIdServiceStub2.asInterface(remote(ID_SERVICE, (code, data, reply) -> {
            if (code == 1) reply.writeString("remote-id");
            if (code == 2) reply.writeInt(data.readInt());
            if (code == 6) reply.writeInt(1);
        }));
        assertEquals("remote-id", proxy.getAdvertisingId());
        assertTrue(proxy.isAdTrackingLimited());
        assertTrue(proxy.setAdTrackingLimited(true));
    }

    static final class EchoProxy extends RemoteProxy {
        EchoProxy(IBinder remote) {
            super(remote, "test.IEcho");
        }

        String echo(String text) throws RemoteException {
            Parcel request = newRequestParcel();
            request.writeString(text);
            Parcel reply = transact(5, request);
            String answer = reply.readString();
            reply.recycle();
            return answer;
        }
    }

    @Test
    public void remoteProxiesTransactOnTheirBinder() throws Exception {
        Binder echo = remote("test.IEcho", (code, data, reply) -> reply.writeString(code + ":" + data.readString()));
        assertEquals("5:hello", new EchoProxy(echo).echo("hello"));

        Constructor<o00> constructor = o00.class.getDeclaredConstructor(IBinder.class);
        constructor.setAccessible(true);
        Binder attribution = remote("com.google.android.gms.ads.internal.formats.client.IAttributionInfo", (code, data, reply) -> {
            if (code == 2) reply.writeString("Ad");
            if (code == 3) reply.writeList(Arrays.asList("icon1", "icon2"));
        });
        q00 info = constructor.newInstance(attribution);
        assertEquals("Ad", info.f());
        assertEquals(Arrays.asList("icon1", "icon2"), info.g());
        assertSame(attribution, info.asBinder());
    }

    /** Starts a safe-parcel field whose size follows the header; returns where its data starts. */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    private static void writeString(Parcel parcel, int id, String value) {
        int start = begin(parcel, id);
        parcel.writeString(value);
        end(parcel, start);
    }

    @Test
    public void safeParcelCreatorsReadTheirFieldsAndSkipUnknownOnes() {
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel, 0x4F45);
        writeString(parcel, 4, "com.example");
        int list = begin(parcel, 1);
        parcel.writeTypedList(Arrays.asList(new Feature("ads", 3), new Feature("games", 7)));
        end(parcel, list);
        writeInt(parcel, 9, 42);
        writeInt(parcel, 2, 1);
        writeString(parcel, 3, "session");
        end(parcel, object);
        parcel.setDataPosition(0);
        ApiFeatureRequest request = (ApiFeatureRequest) new ApiFeatureRequestCreator().createFromParcel(parcel);
        assertEquals(2, request.apiFeatures.size());
        assertEquals("games", request.apiFeatures.get(1).name);
        assertEquals(7, request.apiFeatures.get(1).version);
        assertTrue(request.isUrgent);
        assertEquals("session", request.sessionId);
        assertEquals("com.example", request.callingPackage);
        parcel.recycle();

        parcel = Parcel.obtain();
        object = begin(parcel, 0x4F45);
        writeInt(parcel, 3, 17);
        writeString(parcel, 7, "unknown");
        writeString(parcel, 2, "adUnitId");
        writeInt(parcel, 1, 1);
        end(parcel, object);
        parcel.setDataPosition(0);
        FavaDiagnosticsEntity entity = (FavaDiagnosticsEntity) new FavaDiagnosticsEntityCreator().createFromParcel(parcel);
        assertEquals(1, entity.versionCode);
        assertEquals("adUnitId", entity.fieldName);
        assertEquals(17, entity.fieldId);
        parcel.recycle();
    }

    @Test
    public void dynamiteLoaderFailsWithoutPlayServices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            DynamiteLoader.getRemoteContext(activity);
            fail("the ads module loaded without Google Play services");
        } catch (LoaderException e) {
            assertTrue(e.getCause() instanceof com.google.android.gms.dynamite.DynamiteModule.LoadingException);
        }
        boolean[] called = {false};
        try {
            DynamiteLoader.invokeRemote(activity, "com.google.android.gms.ads.ChimeraAdManagerCreatorImpl", binder -> called[0] = true);
            fail("the remote call ran without Google Play services");
        } catch (LoaderException e) {
            assertFalse(called[0]);
        }
    }

    @Test
    public void adOptionsBuilderKeepsEachValue() {
        w_2 video = new w_2();
        AdOptions.Builder builder = new AdOptions.Builder();
        AdOptions defaults = builder.build();
        AdOptions options = builder.setTimeoutMs(5).setRetryCount(2).setVerbose(true).setEnabled(true)
                .setOffsetAndTestMode(3, true).setListener(video).setMaxItems(4).build();
        assertEquals(1, defaults.getTimeoutMs());
        assertFalse(defaults.isEnabled());
        assertEquals(5, options.getTimeoutMs());
        assertEquals(2, options.getRetryCount());
        assertTrue(options.isVerbose());
        assertTrue(options.isEnabled());
        assertFalse(options.isDebug());
        assertEquals(3, options.getOffset());
        assertTrue(options.isTestMode());
        assertSame(video, options.getListener());
        assertEquals(4, options.getMaxItems());
    }

    @Test
    public void interstitialCloseViewHostsTheCloseButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] closes = {0};
        InterstitialCloseView view = new InterstitialCloseView(activity, new ButtonConfig(8, 8, 4, 32), () -> closes[0]++);
        ImageButton button = (ImageButton) view.getChildAt(0);
        assertEquals("Interstitial close button", button.getContentDescription());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (48 * density), button.getLayoutParams().width);
        assertEquals((int) (36 * density), button.getLayoutParams().height);
        button.performClick();
        view.performClick();
        assertEquals(2, closes[0]);
        view.setButtonHidden(true);
        assertEquals(View.GONE, button.getVisibility());
        view.setButtonHidden(false);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void l11AndLl1BuildTheirObjects() {
        u21 listener = new u21() { };
        Set<?> set = (Set<?>) new l11(new a11(), () -> listener).b();
        eg1 pair = (eg1) set.iterator().next();
        assertEquals(1, set.size());
        assertSame(listener, pair.a);
        assertSame(ek0.f, pair.b);

        x10 a = new x10();
        u10 b = new u10();
        e20 value = new e20();
        a20 extra = new a20();
        nl1 built = new ll1().b(a).a(b).c("banner", value, null).c("native", new e20(), extra).g();
        assertSame(a, built.a);
        assertSame(b, built.b);
        assertEquals(2, built.f.size());
        assertSame(value, built.f.get("banner"));
        assertEquals(1, built.g.size());
        assertSame(extra, built.g.get("native"));
    }
}
