/*
 * Drives ActionTask through each of its kinds, picked by the pair of objects it is built from, and
 * checks what each leaves behind: sign-in endings on a ClientConnection, default parameters and
 * resets on the measurement service, flag lookups, task continuations, token requests, a toast and
 * posted sign-in results. Tests a0 to a11 each cover one main path; the later tests cover endings
 * and edge cases. Robolectric supplies the application, the main looper, and the log and toast
 * shadows.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.h_2;
import com.google.android.gms.common.internal.l_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.e_2;
import com.google.android.gms.tasks.b_2;
import com.google.android.gms.tasks.c_2;
import com.google.android.gms.tasks.f_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.razorpay.w0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import callbacks.ServiceCallback;
import connection.ApiClient;
import connection.ConnectionStatus;
import metrics.AppInfo;
import metrics.ConfigFlags;
import metrics.MeasurementConnection;
import metrics.ServiceHost;
import signin.SignInResponse;
import tasks.ChainedContinuation;
import tasks.ContinuationRunner;
import tasks.TaskExecutionException;
import tasks.TokenRequest;

@RunWith(RobolectricTestRunner.class)
public class ActionTaskTest {
    /**
     * JUnit builds a new test instance for each test method, so this host, the clients and the
     * collected reports start fresh in every test.
     */
    private final com.google.android.gms.measurement.internal.l_2 host =
            new com.google.android.gms.measurement.internal.l_2(RuntimeEnvironment.getApplication());
    /**
     * Package name used as the key of the stored service defaults and of the processor's app map.
     */
    private final String app = RuntimeEnvironment.getApplication().getPackageName();
    /**
     * Compared by identity later, so the tests show the scopes are handed on as this same set.
     */
    private final Set<Scope> scopes = Set.of(new Scope("profile"));
    private final ApiClient signIn = new ApiClient();
    private final ApiClient api = new ApiClient();
    private final ClientConnection connection = new ClientConnection(api);
    /**
     * Codes read from the error reports that setDefaults collects, in order.
     */
    private final List<Integer> reported = new ArrayList<>();
    private final com.google.android.gms.common.internal.e_2 accessor = new com.google.android.gms.common.internal.e_2();

    private SignInResponse response(int status, int resolveStatus, boolean withAccessor) {
        // For example, response(0, 8, true) has sign-in status 0 and a resolve response with
        // status 8 that carries the accessor.
        return new SignInResponse(new ConnectionStatus(status), new l_2(new ConnectionStatus(resolveStatus), withAccessor ? accessor : null));
    }

    /** Runs kind 0 on response and returns the failure it reports; every ending disconnects. */
    private ConnectionStatus signInEnding(SignInResponse response) {
        // A fresh client per call, so the disconnect check below concerns this ending alone.
        ApiClient client = new ApiClient();
        // Cleared first because the failure field keeps its last value, and one test calls this
        // four times.
        connection.failure = null;
        new ActionTask(new SignInHandler(connection, client, scopes), response).run();
        // Every ending, success included, must leave the sign-in client disconnected.
        assertFalse(client.connected);
        return connection.failure;
    }

    /** Runs kind 2 on params with reports collected, and returns the stored defaults. */
    private Bundle setDefaults(Bundle params) {
        // Replaced on every call; each report's Bundle must carry an int under "code".
        host.v().callback = data -> reported.add(data.getInt("code"));
        new ActionTask(host.v(), params).run();
        return host.t().w.a();
    }

    private static Throwable failure(c_2 task) {
        // Relies on l() of a failed task throwing TaskExecutionException and returns the cause
        // inside it; any other throw passes up unchanged.
        try {
            task.l();
        } catch (TaskExecutionException e) {
            return e.getCause();
        }
        throw new AssertionError("task did not fail");
    }

    private static f_2 task(Consumer<f_2> end) {
        f_2 task = new f_2();
        // end acts before the task is returned, so ActionTask only ever sees a source that is
        // already settled.
        end.accept(task);
        return task;
    }

    /** Runs kind 7 on source and returns its result. */
    private static f_2 runner(ContinuationRunner.Continuation continuation, c_2 source) {
        ContinuationRunner runner = new ContinuationRunner(continuation, new f_2());
        new ActionTask(runner, source).run();
        return runner.result;
    }

    /** Runs kind 8 on source and returns its result. */
    private static f_2 chained(b_2 continuation, c_2 source) {
        ChainedContinuation chained = new ChainedContinuation(continuation, new f_2());
        new ActionTask(chained, source).run();
        return chained.result;
    }

    private boolean logged(String text) {
        // Searches every Measurement log of the test so far, so a matching message logged earlier
        // also counts.
        return ShadowLog.getLogsForTag("Measurement").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void a0_signInHandsAccessorAndScopesToConnection() {
        // Ready, so the accessor and scopes go straight on to api.requestService; compare the
        // not-ready case in signInEndingsReportAndDisconnect.
        connection.serviceReady = true;
        assertNull(signInEnding(response(0, 0, true)));
        assertSame(accessor, connection.accountAccessor);
        assertSame(scopes, connection.scopes);
        assertSame(accessor, api.accessor);
        assertSame(scopes, api.scopes);
    }

    @Test
    public void a1_appInfoReachesProcessor() {
        ServiceHost serviceHost = new ServiceHost();
        AppInfo info = new AppInfo(app, null);
        // ensureInitialized() is never called here, so the test also needs the task to leave apps
        // built.
        new ActionTask(serviceHost, info).run();
        assertSame(info, serviceHost.processor.apps.get(app));
    }

    @Test
    public void a2_defaultParamsStoredAndSent() {
        e_2 service = new e_2();
        // A service is installed first, so the defaults are sent at once as well as stored.
        host.y().e = service;
        Bundle params = new Bundle();
        params.putString("level", "five");
        params.putLong("score", 7L);
        Bundle stored = setDefaults(params);
        assertEquals(2, stored.size());
        Bundle sent = service.defaults.get(app);
        assertEquals("five", sent.getString("level"));
        assertEquals(7L, sent.getLong("score"));
    }

    @Test
    public void a3_appFlagResolvedAndWaiterNotified() throws InterruptedException {
        // Lookup key for the store: the flag is read under "app-1" and then under APP_FLAG.key.
        host.q().appId = "app-1";
        host.g.store.values.put("app-1", Map.of(ConfigFlags.APP_FLAG.key, "on"));
        AtomicReference<String> flag = new AtomicReference<>();
        long waited;
        // The monitor is taken before the worker starts, so the worker's notify can only come once
        // wait() has released the monitor, and none can be lost.
        synchronized (flag) {
            new Thread(new ActionTask(host.v(), flag)).start();
            long start = System.nanoTime();
            flag.wait(10_000);
            waited = System.nanoTime() - start;
        }
        assertEquals("on", flag.get());
        // Under 9 s shows the wait ended by notify, not by the 10 s timeout.
        assertTrue("not notified", waited < 9_000_000_000L);
    }

    @Test
    public void a4_resetDataOnService() {
        e_2 service = new e_2();
        host.y().e = service;
        service.defaults.put(app, new Bundle());
        new ActionTask(host.y(), new AppInfo(app, null)).run();
        assertTrue(service.defaults.isEmpty());
    }

    @Test
    public void a5_connectedServiceInstalledAndQueueRun() {
        Bundle params = new Bundle();
        params.putString("level", "five");
        // Stored before any service is installed in this test, so it can reach the new service
        // only through the connect step.
        setDefaults(params);
        MeasurementConnection measurement = new MeasurementConnection(host.y());
        measurement.connecting = true;
        e_2 service = new e_2();
        new ActionTask(measurement, service).run();
        assertFalse(measurement.connecting);
        assertSame(service, host.y().e);
        // The new service received the defaults that were stored before it connected.
        assertEquals("five", service.defaults.get(app).getString("level"));
    }

    @Test
    public void a6_dynamiteCallbackHandedToHost() {
        ServiceCallback callback = data -> { };
        // The dynamite service is built around host, and the task hands callback on to host.v().
        new ActionTask(new AppMeasurementDynamiteService(host), callback).run();
        assertSame(callback, host.v().callback);
    }

    @Test
    public void a7_continuationRunOnFinishedTask() {
        // The source is settled by t(20) and the continuation adds one to its l(), so result gives
        // 21.
        assertEquals(21, runner(task -> (Integer) task.l() + 1, task(t -> t.t(20))).l());
    }

    @Test
    public void a8_chainedContinuationFollowsNextTask() {
        f_2 next = new f_2();
        // The continuation maps "a" to next, so result must follow next rather than end with the
        // source's value.
        f_2 result = chained(value -> "a".equals(value) ? next : null, task(t -> t.t("a")));
        // Settled only after the chained run, so result waits on next and gives "b".
        next.t("b");
        assertEquals("b", result.l());
    }

    @Test
    public void a9_messagingTokenRequested() throws IOException {
        FirebaseMessaging messaging = new FirebaseMessaging();
        TokenRequest request = new TokenRequest();
        new ActionTask(messaging, request).run();
        // Compared with a fresh a() call, so this checks that the token passes through, whatever
        // its value.
        assertEquals(messaging.a(), request.result.l());

        IOException offline = new IOException("offline");
        TokenRequest failing = new TokenRequest();
        new ActionTask(new FirebaseMessaging() {
            @Override
            public String a() throws IOException {
                throw offline;
            }
        }, failing).run();
        // The same IOException instance becomes the failure cause, not a wrapper around it.
        assertSame(offline, failure(failing.result));
    }

    @Test
    public void a10_toastShownInPaymentContext() {
        new ActionTask(new w0_2(RuntimeEnvironment.getApplication()), "Payment done").run();
        // The toast is shown from a main-looper task; idle() runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment done", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void a11_resultPostedToFlowOrDropped() {
        SignInFlow flow = new SignInFlow(new h_2(), connection, signIn, scopes);
        // Status 13 with no accessor; handling is posted as message 1, not run inline.
        new WeakResultPoster(flow).onSignInComplete(response(13, 0, false));
        assertTrue(flow.manager.e.hasMessages(1));
        // Still connected: nothing is handled until the main looper runs the message.
        assertTrue(signIn.connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, connection.failure.code);
        // After idle(), the failure has reached connection and the sign-in client is disconnected.
        assertFalse(signIn.connected);

        ApiClient other = new ApiClient();
        WeakResultPoster gone = new WeakResultPoster(new SignInFlow(flow.manager, connection, other, scopes));
        // With ownerRef cleared the poster has no flow, so the result is dropped: no message is
        // queued and other stays connected.
        gone.ownerRef.clear();
        gone.onSignInComplete(response(0, 0, false));
        assertFalse(flow.manager.e.hasMessages(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.connected);
    }

    @Test
    public void signInEndingsReportAndDisconnect() {
        // Three failing shapes: resolve status 8 is reported as 8, success without an accessor as
        // 4, and sign-in status 17 as 17 even though an accessor is present.
        assertEquals(8, signInEnding(response(0, 8, true)).code);
        assertEquals(4, signInEnding(response(0, 0, false)).code);
        assertEquals(17, signInEnding(response(17, 0, true)).code);
        // Not ready: the accessor is kept and the service not yet requested.
        assertNull(signInEnding(response(0, 0, true)));
        assertSame(accessor, connection.accountAccessor);
        assertNull(api.accessor);
    }

    @Test
    public void defaultParamsRules() {
        Bundle old = new Bundle();
        old.putString("old", "x");
        // After host.t().w.b(old), a call with null params must leave the stored bundle empty, so
        // nothing from old survives.
        host.t().w.b(old);
        assertTrue(setDefaults(null).isEmpty());

        Bundle params = new Bundle();
        params.putString("_reserved", "x");
        params.putInt("count", 3);
        params.putString("long", "x".repeat(101));
        params.putDouble("ok", 1.5);
        // Of four entries only the double "ok" is stored; the rest are dropped with one report,
        // code 27, and an invalid-name log.
        Bundle stored = setDefaults(params);
        assertEquals(Set.of("ok"), stored.keySet());
        assertEquals(List.of(27), reported);
        assertTrue(logged("Invalid default event parameter name"));

        reported.clear();
        Bundle many = new Bundle();
        // 27 keys, inserted from k26 down; keeping the first 25 inserted would keep k25 and fail
        // the checks below.
        for (int i = 26; i >= 0; i--) {
            many.putLong(String.format("k%02d", i), i);
        }
        stored = setDefaults(many);
        // Cut to 25, the value getMaxEventParams() gives: k24 is kept and k25 is not, and "ok"
        // from the previous call is absent, so each call replaces the stored defaults.
        assertEquals(25, stored.size());
        assertTrue(stored.containsKey("k24") && !stored.containsKey("k25") && !stored.containsKey("ok"));
        // One report, code 26, for the whole cut, not one per dropped key.
        assertEquals(List.of(26), reported);
    }

    @Test
    public void continuationEndings() {
        IOException cause = new IOException("down");
        TaskExecutionException wrapper = new TaskExecutionException(new Error("fatal"));
        int[] runs = {0};
        // A source settled by u never runs the continuation: runs stays 0 while the result's n()
        // is true.
        assertTrue(runner(task -> runs[0]++, task(f_2::u)).n());
        assertEquals(0, runs[0]);
        // A failed source fails result with cause itself, not with a wrapper around it.
        assertSame(cause, failure(runner(task -> task.l(), task(t -> t.s(cause)))));
        // A thrown TaskExecutionException around an Error is not unwrapped: the failure is the
        // wrapper itself.
        assertSame(wrapper, failure(runner(task -> {
            throw wrapper;
        }, task(t -> t.t(1)))));

        assertSame(cause, failure(chained(value -> task(t -> t.t(value)), task(t -> t.s(cause)))));
        assertSame(wrapper, failure(chained(value -> {
            throw wrapper;
        }, task(t -> t.t(1)))));
        assertTrue(chained(value -> task(t -> t.t(value)), task(f_2::u)).n());
        // A continuation that gives null fails result with NullPointerException.
        assertTrue(failure(chained(value -> null, task(t -> t.t(1)))) instanceof NullPointerException);
        // The next task's failure and cancel end the result too.
        f_2 failingNext = new f_2();
        f_2 cancelledNext = new f_2();
        f_2 toFailure = chained(value -> failingNext, task(t -> t.t(1)));
        f_2 toCancel = chained(value -> cancelledNext, task(t -> t.t(1)));
        // Settled after chained has returned, so result follows the next task's later ending too.
        failingNext.s(cause);
        cancelledNext.u();
        assertSame(cause, failure(toFailure));
        assertTrue(toCancel.n());
    }

    @Test
    public void resetDataLoggedWhenNotConnectedOrRemoteError() {
        AppInfo info = new AppInfo(app, null);
        // No service is installed, so the reset is only logged and lastUsed stays 0.
        new ActionTask(host.y(), info).run();
        assertTrue(logged("not connected to service"));
        assertEquals(0, host.y().lastUsed);

        host.y().e = new e_2() {
            @Override
            public void u0(AppInfo appInfo) throws RemoteException {
                throw new RemoteException("binder died");
            }
        };
        new ActionTask(host.y(), info).run();
        assertTrue(logged("remote exception: android.os.RemoteException: binder died"));
        // Set even though the call threw, so an attempt on a connected service counts as use.
        assertTrue(host.y().lastUsed > 0);
    }

    @Test
    public void connectedServiceKeptWhenAlreadyConnected() {
        e_2 first = new e_2();
        host.y().e = first;
        MeasurementConnection measurement = new MeasurementConnection(host.y());
        measurement.connecting = true;
        // A second service arrives while first is installed: first is kept, yet connecting is
        // still cleared.
        new ActionTask(measurement, new e_2()).run();
        assertFalse(measurement.connecting);
        assertSame(first, host.y().e);
    }

    @Test
    public void appFlagWithoutKeyOrStoredValueIsDefault() {
        AtomicReference<String> flag = new AtomicReference<>();
        // Run on this thread, unlike a3; with no appId set by the test, the flag gets APP_FLAG's
        // default.
        new ActionTask(host.v(), flag).run();
        assertSame(ConfigFlags.APP_FLAG.defaultValue, flag.get());

        host.q().appId = "app-2";
        // Preset so the test shows the task writes the default over it when nothing is stored
        // under "app-2".
        flag.set("stale");
        new ActionTask(host.v(), flag).run();
        assertSame(ConfigFlags.APP_FLAG.defaultValue, flag.get());
    }
}
