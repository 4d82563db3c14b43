/*
 * Drives each library piece the app carries through its public entry points. It covers the sign-in
 * client and its options, the install referrer binder, numbered threads and a looper executor, and
 * object pools. It also covers lazy sequences, bit packing, outcome JSON, saved state parcelling,
 * theme overlays, the circular reveal animator and the crash handler chain. Each test stands alone
 * and uses only the application context this class shares.
 */
package embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.util.Pools.Pool;
import androidx.customview.view.AbsSavedState;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealWidget;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.attribution.AttributionType;
import app.bitarray.BitArray;
import app.crash.CrashHandler;
import app.outcome.OutcomeSource;
import app.outcome.OutcomeSourceBody;
import app.reveal.RevealAnimations;
import app.state.ExtendableSavedState;
import app.theme.ThemeOverlayHelper;
import app.thread.HandlerExecutor;
import app.thread.NumberedThreadFactory;
import installreferrer.ReferrerServiceBinder;
import installreferrer.aidl.InstallReferrerService;
import signin.SignIn;
import signin.SignInClient;
import signin.SignInOptions;
import util.pool.PoolState;
import util.pool.Pools;

/** The library pieces that the app carries, each through its public call. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedLibrariesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInClientIsBuiltAndOptionsKeepWhatTheyAreGiven() throws Exception {
        // The client builder is the same object that the API exposes through zaa.
        assertSame(SignIn.clientBuilder, SignIn.API.zaa());
        // The builder gets default client settings, null options and callbacks that do nothing;
        // the test only checks what type of client comes back.
        Object client = SignIn.clientBuilder.buildClient(context, Looper.getMainLooper(),
                ClientSettings.createDefault(context), null, new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> { });
        assertTrue(client instanceof SignInClient);

        // The constructor is private, so it is reached by reflection with its exact parameter
        // types.
        Constructor<SignInOptions> constructor = SignInOptions.class.getDeclaredConstructor(boolean.class, boolean.class,
                String.class, boolean.class, String.class, boolean.class, Long.class, Long.class);
        constructor.setAccessible(true);
        SignInOptions options = constructor.newInstance(true, false, "server", true, "me", false, 5L, 7L);
        assertTrue(options.isForceCodeForRefreshToken());
        assertEquals("server", options.getServerClientId());
        assertEquals("me", options.getAccountName());
        // The second Long, 7, is read back as the issue time, and the first, 5, is not checked.
        assertEquals(Long.valueOf(7), options.getIssueTime());
    }

    @Test
    public void referrerComesOverTheBinderAndALocalServiceIsUsedDirectly() throws Exception {
        // The binder is wrapped in a proxy, and the call must bring back a bundle.
        Bundle answer = InstallReferrerService.Stub.asInterface(new ReferrerServiceBinder()).getInstallReferrer(null);
        assertNotNull(answer);

        InstallReferrerService.Stub local = new InstallReferrerService.Stub() {
            @Override
            public Bundle getInstallReferrer(Bundle bundle) {
                return bundle;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        // A stub whose asBinder returns itself is local, so asInterface hands back that same
        // object rather than a proxy.
        assertSame(local, InstallReferrerService.Stub.asInterface(local));
    }

    @Test
    public void threadsAreNumberedAndTheLooperExecutorRunsOnItsLooper() {
        NumberedThreadFactory factory = new NumberedThreadFactory("io");
        // The factory numbers threads from 0 upward and adds the count to the given prefix in
        // square brackets.
        assertEquals("io[0]", factory.newThread(() -> { }).getName());
        assertEquals("io[1]", factory.newThread(() -> { }).getName());

        AtomicReference<Thread> ranOn = new AtomicReference<>();
        new HandlerExecutor(Looper.getMainLooper()).execute(() -> ranOn.set(Thread.currentThread()));
        // The executor posts its task to the looper, so it runs only when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    static final class Item implements Pools.Poolable {
        boolean recycled;

        @Override
        public PoolState getState() {
            // The pool reports recycling through this state, which sets the flag checked by the
            // test.
            return recycled -> this.recycled = recycled;
        }
    }

    @Test
    public void poolsHandBackReleasedObjects() {
        // The pool holds up to two items and makes new ones with Item::new when it is empty.
        Pool<Item> pool = Pools.simplePool(2, Item::new);
        Item item = pool.acquire();
        pool.release(item);
        assertTrue(item.recycled);
        assertSame(item, pool.acquire());
        assertFalse(item.recycled);
        // The one pooled item is already taken, so the next acquire makes a new one.
        assertNotSame(item, pool.acquire());

        Pool<List<String>> lists = Pools.listPool(1);
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        // A released list comes back empty, so its earlier contents do not reach the next user.
        assertTrue(lists.acquire().isEmpty());
    }

    @Test
    public void sequencesMapLazilyAndJoinWithDefaults() {
        List<Integer> calls = new ArrayList<>();
        Sequence<String> mapped = app.sequence.SequencesKt.map(SequencesKt.sequenceOf(1, 2, 3), n -> {
            calls.add(n);
            return "#" + n;
        });
        // Nothing has been mapped yet: map only runs when the sequence is iterated.
        assertTrue(calls.isEmpty());
        // Mask 62 leaves out all but the separator.
        assertEquals("#1/#2/#3", app.sequence.SequencesKt.joinToString$default(mapped, "/", null, null, 0, null, null, 62, null));
        // In the mask, each set bit means that parameter takes its default. 57 is bits 0, 3, 4 and
        // 5, so the separator falls back to ", ", and the given prefix and postfix are used.
        assertEquals("<#1, #2, #3>", app.sequence.SequencesKt.joinToString$default(mapped, null, "<", ">", 0, null, null, 57, null));
    }

    @Test
    public void bitArrayPacksBitsIntoBytes() {
        BitArray bits = new BitArray();
        bits.appendBits(0b1010, 4);
        bits.appendBits(0xF, 4);
        bits.appendBit(true);
        byte[] bytes = new byte[2];
        // Bits fill each byte from its highest bit: 1010 then 1111 give 0xAF, and the ninth bit,
        // 1, becomes the top bit of the second byte, 0x80.
        bits.toBytes(0, bytes, 0, 2);
        assertEquals(9, bits.getSize());
        assertEquals((byte) 0xAF, bytes[0]);
        assertEquals((byte) 0x80, bytes[1]);
    }

    @Test
    public void outcomeSourceJsonLeavesOutWhatIsMissing() throws Exception {
        OutcomeSourceBody direct = new OutcomeSourceBody(new JSONArray("[\"n1\"]"), null);
        // Null bodies are left out of the JSON, so only the direct part and its notification ids
        // appear.
        assertEquals("{\"direct\":{\"notification_ids\":[\"n1\"]}}", new OutcomeSource(direct, null).toJson().toString());
        assertEquals(AttributionType.DIRECT, AttributionType.fromName("direct"));
        // A name it does not know maps to UNATTRIBUTED.
        assertEquals(AttributionType.UNATTRIBUTED, AttributionType.fromName("other"));
    }

    @Test
    public void savedStateBundlesSurviveAParcel() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle bundle = new Bundle();
        bundle.putInt("page", 3);
        state.stateBundles.put("pager", bundle);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The parcel is read again from its start, so the created state sees exactly what was
        // written.
        parcel.setDataPosition(0);
        ExtendableSavedState restored = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        assertEquals(3, restored.stateBundles.get("pager").getInt("page"));
        parcel.recycle();
    }

    @Test
    public void themeOverlayWrapsTheContext() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .build();
        // The overlay attribute in the set makes the result a ContextThemeWrapper carrying that
        // style.
        Context wrapped = ThemeOverlayHelper.wrapWithTheme(context, attrs, 0, 0);
        assertEquals(com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dark,
                ((ContextThemeWrapper) wrapped).getThemeResId());
        // Without the attribute, the context is returned unwrapped.
        assertSame(context, ThemeOverlayHelper.wrapWithTheme(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void revealAnimatorEndsAtItsRadius() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircularRevealFrameLayout target = new CircularRevealFrameLayout(activity);
        activity.setContentView(target);
        // The looper is idled so the view is attached and laid out before its reveal info is set.
        shadowOf(Looper.getMainLooper()).idle();
        // The reveal starts at the point (10, 10) with radius 0.
        target.setRevealInfo(new CircularRevealWidget.RevealInfo(10, 10, 0));
        Animator animator = RevealAnimations.createRevealAnimator(target, 10, 10, 50);
        animator.addListener(RevealAnimations.createRevealListener(target));
        animator.start();
        // end() jumps to the final value, so the listener must leave the radius at 50.
        animator.end();
        assertEquals(50f, target.getRevealInfo().radius, 0f);
    }

    @Test
    public void crashHandlerSavesAnSdkCrashAndChains() {
        FacebookSdk.setApplicationId("1");
        FacebookSdk.setClientToken("token");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        // The SDK's background work would reach its server: it is held back.
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.sdkInitialize(context);
        List<Throwable> previous = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler records what it gets, so the test can check that the crash is
        // passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        try {
            CrashHandler.install();
            RuntimeException crash = new RuntimeException("boom");
            // A single frame in com.facebook.FacebookSdk makes the crash come from the SDK.
            crash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.facebook.FacebookSdk", "run", "F.java", 1)});
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The same throwable reaches the previous handler, and one report file is written.
            assertEquals(Arrays.asList(crash), previous);
            File[] reports = com.facebook.internal.instrument.InstrumentUtility.listExceptionReportFiles();
            assertEquals(1, reports.length);
        } finally {
            // The original handler is put back even when an assertion fails, so later tests are
            // not affected.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
