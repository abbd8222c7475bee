/*
 * Bundles ten deferred actions into one Runnable. Each constructor fixes dispatchKind and stores
 * its two arguments in the untyped primary and secondary fields, and run() switches on
 * dispatchKind and casts those fields back to the types that constructor took. The branches handle
 * a sign-in response, pass app info to a processor, validate and store default event parameters,
 * resolve a config flag for a waiting thread, reset or attach a measurement service, complete task
 * continuations, fetch a messaging token and show a toast. Each instance runs the single branch
 * chosen at construction on whatever thread calls run().
 */
package app.async;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.e_2;
import com.google.android.gms.measurement.internal.o_2;
import com.google.android.gms.measurement.internal.q_2;
import com.google.android.gms.tasks.c_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.razorpay.w0_2;

import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import callbacks.ServiceCallback;
import connection.ConnectionStatus;
import metrics.AppInfo;
import metrics.ConfigFlag;
import metrics.ConfigFlags;
import metrics.EventScope;
import metrics.MeasurementConnection;
import metrics.MeasurementSettings;
import metrics.ServiceHost;
import signin.SignInResponse;
import tasks.ChainedContinuation;
import tasks.ContinuationRunner;
import tasks.DirectExecutors;
import tasks.TaskExecutionException;
import tasks.TokenRequest;

/**
 * Runnable that performs one of several deferred actions, selected by the constructor used.
 */
public final class ActionTask implements Runnable {

    /**
     * Chooses the branch run() takes; kind 10 has no case of its own and reaches the default
     * branch.
     */
    public final int dispatchKind;
    /**
     * Both fields hold constructor arguments as Object, so a value of the wrong type fails with
     * ClassCastException only when run() executes, not when the task is built.
     */
    public Object primary;
    public Object secondary;

    /**
     * Kind 4 carries a client and the app info used by the service reset branch.
     */
    public ActionTask(o_2 client, AppInfo appInfo) {
        this.dispatchKind = 4;
        this.primary = client;
        this.secondary = appInfo;
    }

    @Override
    public final void run() {
        switch (this.dispatchKind) {
            // Every path through this branch ends by disconnecting handler.client, whether the
            // sign-in status, the resolve status or the returned account data failed or succeeded.
            case 0 -> {
                SignInHandler handler = (SignInHandler) primary;
                SignInResponse response = (SignInResponse) secondary;
                ConnectionStatus status = response.status;
                if (status.isSuccess()) {
                    com.google.android.gms.common.internal.l_2 resolveResponse = response.resolveResponse;
                    Objects.requireNonNull(resolveResponse, "null reference");
                    ConnectionStatus resolveStatus = resolveResponse.c;
                    // A successful sign-in can still carry a failed resolve step, and then that
                    // inner status is reported to the connection instead of the outer one.
                    if (!resolveStatus.isSuccess()) {
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: " + resolveStatus, new Exception());
                        ((ClientConnection) handler.callbacks).onFailure(resolveStatus);
                        handler.client.disconnect();
                        return;
                    }
                    com.google.android.gms.common.internal.e_2 accessor = resolveResponse.E();
                    Set<Scope> scopes = handler.scopes;
                    ClientConnection connection = (ClientConnection) handler.callbacks;
                    Objects.requireNonNull(connection);
                    // Accessor and scopes are stored on the connection whenever both are present,
                    // but the service request is sent now only if serviceReady is already set.
                    if (accessor != null && scopes != null) {
                        connection.accountAccessor = accessor;
                        connection.scopes = scopes;
                        if (connection.serviceReady) {
                            connection.client.requestService(accessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        // The missing sign-in data is reported as a failure.
                        connection.onFailure(new ConnectionStatus(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                    handler.client.disconnect();
                    return;
                }
                ((ClientConnection) handler.callbacks).onFailure(status);
                handler.client.disconnect();
                return;
            }
            case 1 -> {
                ((ServiceHost) primary).processor.ensureInitialized();
                ((ServiceHost) primary).processor.onAppInfo((AppInfo) secondary);
                return;
            }
            // A null bundle clears the stored defaults by saving an empty one; otherwise each
            // entry of params is merged into the currently stored bundle, which is then capped and
            // handed to the client.
            case 2 -> {
                EventScope scope = (EventScope) secondary;
                Bundle params = (Bundle) primary;
                if (params == null) {
                    scope.host.t().w.b(new Bundle());
                    return;
                } else {
                    Bundle bundle = scope.host.t().w.a();
                    for (String s : params.keySet()) {
                        Object obj = params.get(s);
                        // Only null, String, Long and Double values are accepted; any other type
                        // is logged and may report code 27 through scope.callback, and its key is
                        // left untouched.
                        if (obj == null || (obj instanceof String) || (obj instanceof Long) || (obj instanceof Double)) {
                            // Names for which q_2.V returns true are logged and skipped before the
                            // value is examined, so even a null value cannot remove them.
                            if (q_2.V(s)) {
                                scope.host.d().l.b("Invalid default event parameter name. Name", s);
                                continue;
                            } else if (obj == null) {
                                bundle.remove(s);
                                continue;
                            } else {
                                q_2 validator = scope.host.A();
                                Objects.requireNonNull(scope.host);
                                // A non-null value is written into the bundle only when N accepts
                                // it, called with the limit argument 100.
                                if (validator.N("param", s, 100, obj)) {
                                    scope.host.A().B(bundle, s, obj);
                                }
                            }
                        } else {
                            if (scope.host.A().T(obj)) {
                                scope.host.A().A(scope.callback, null,
                                        27, null, null, 0);
                            }
                            scope.host.d().l.c("Invalid default event parameter type. Name, value", s, obj);
                        }
                    }
                    scope.host.A();
                    int n = scope.host.g.getMaxEventParams();
                    if (bundle.size() > n) {
                        // The loop walks a TreeSet copy, so removing from bundle inside it is
                        // allowed; with n = 2 and keys c, a, b the order is a, b, c and only c is
                        // removed.
                        int i = 0;
                        // Keep only the first n keys in sorted order
                        for (String key : new TreeSet<>(bundle.keySet())) {
                            i++;
                            if (i > n) {
                                bundle.remove(key);
                            }
                        }
                        // The overflow is reported once with code 26 through the callback and
                        // logged once, however many keys were dropped.
                        scope.host.A().A(scope.callback, null, 26, null, null, 0);
                        scope.host.d().l.a("Too many default event parameters set. Discarding beyond event parameter limit");
                    }
                    // The same capped bundle object is stored locally and passed to
                    // SetDefaultParamsTask for the client to run.
                    scope.host.t().w.b(bundle);
                    o_2 client = scope.host.y();
                    client.i();
                    client.j();
                    AppInfo appInfo = client.r(false);
                    client.u(new SetDefaultParamsTask(client, appInfo, bundle));
                    return;
                }
            }
            case 3 -> {
                // Holding the reference's lock is what allows notify(); the finally block wakes
                // one waiting thread even if resolving the flag throws, in which case no value is
                // set here.
                synchronized ((AtomicReference) secondary) {
                    try {
                        MeasurementSettings settings = ((EventScope) primary).host.g;
                        // With a null lookup key the flag resolves from null instead of from a
                        // stored value.
                        String lookupKey = ((EventScope) primary).host.q().n();
                        ConfigFlag flag = ConfigFlags.APP_FLAG;
                        Objects.requireNonNull(settings);
                        ((AtomicReference) secondary).set(lookupKey == null
                                ? (String) flag.resolve(null)
                                : (String) flag.resolve(settings.store.get(lookupKey, flag.key)));
                    } finally {
                        ((AtomicReference) secondary).notify();
                    }
                }
                return;
            }
            case 4 -> {
                o_2 client = (o_2) primary;
                e_2 service = client.e;
                // A null service means none is bound. The reset is logged and skipped, and t() is
                // not called.
                if (service == null) {
                    client.b.d().g.a("Failed to reset data on the service: not connected to service");
                } else {
                    // A RemoteException from u0 is only logged, and t() still runs afterward.
                    try {
                        Objects.requireNonNull(secondary, "null reference");
                        service.u0((AppInfo) secondary);
                    } catch (RemoteException e) {
                        client.b.d().g.b("Failed to reset data on the service: remote exception", e);
                    }
                    client.t();
                }
                return;
            }
            case 5 -> {
                // Clearing connecting and installing the service happen under the connection's
                // lock; the service is installed only when client.o() returns false, otherwise the
                // branch just clears the flag.
                synchronized ((MeasurementConnection) primary) {
                    ((MeasurementConnection) primary).connecting = false;
                    if (!((MeasurementConnection) primary).client.o()) {
                        ((MeasurementConnection) primary).client.b.d().o.a("Connected to service");
                        o_2 client = ((MeasurementConnection) primary).client;
                        e_2 service = (e_2) secondary;
                        client.i();
                        // A null service throws here, after connecting was cleared but before
                        // client.e is replaced.
                        Objects.requireNonNull(service, "null reference");
                        client.e = service;
                        client.t();
                        client.s();
                    }
                    return;
                }
            }
            case 6 -> {
                ((AppMeasurementDynamiteService) primary).a.v().y((ServiceCallback) secondary);
                return;
            }
            case 7 -> {
                // When secondary.n() returns true the continuation is never applied and the result
                // is completed through u() instead.
                if (((c_2) secondary).n()) {
                    ((ContinuationRunner) primary).result.u();
                    return;
                }
                Object value;
                try {
                    value = ((ContinuationRunner) primary).continuation.apply((c_2) secondary);
                } catch (TaskExecutionException e) {
                    // A TaskExecutionException is unwrapped so the result gets its underlying
                    // Exception; a cause that is null or not an Exception, such as an Error,
                    // leaves the wrapper itself to be passed on.
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationRunner) primary).result.s((Exception) e.getCause());
                        return;
                    } else {
                        ((ContinuationRunner) primary).result.s(e);
                        return;
                    }
                } catch (Exception e) {
                    ((ContinuationRunner) primary).result.s(e);
                    return;
                }
                ((ContinuationRunner) primary).result.t(value);
                return;
            }
            case 8 -> {
                c_2 next;
                try {
                    // Unlike kind 7, the continuation receives secondary.l() and must return
                    // another task; a CancellationException goes to u(), and an unwrapped cause
                    // goes to the ChainedContinuation's onFailure rather than straight to its
                    // result.
                    next = ((ChainedContinuation) primary).continuation.l(((c_2) secondary).l());
                } catch (TaskExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((ChainedContinuation) primary).onFailure((Exception) e.getCause());
                        return;
                    } else {
                        ((ChainedContinuation) primary).result.s(e);
                        return;
                    }
                } catch (CancellationException e) {
                    ((ChainedContinuation) primary).result.u();
                    return;
                } catch (Exception e) {
                    ((ChainedContinuation) primary).result.s(e);
                    return;
                }
                // A null task cannot be chained, so it becomes a NullPointerException on the
                // result.
                if (next == null) {
                    ((ChainedContinuation) primary).result.s(new NullPointerException("Continuation returned null"));
                    return;
                } else {
                    // The ChainedContinuation is registered on the returned task through each of
                    // f, d and a, all with DirectExecutors.DIRECT.
                    Executor executor = DirectExecutors.DIRECT;
                    next.f(executor, (ChainedContinuation) primary);
                    next.d(executor, (ChainedContinuation) primary);
                    next.a(executor, (ChainedContinuation) primary);
                    return;
                }
            }
            case 9 -> {
                FirebaseMessaging messaging = (FirebaseMessaging) secondary;
                TokenRequest request = (TokenRequest) primary;
                Objects.requireNonNull(messaging);
                // Any exception from messaging.a() goes to request.result through s; otherwise the
                // returned token goes to it through t.
                try {
                    String token = messaging.a();
                    request.result.t(token);
                } catch (Exception e) {
                    request.result.s(e);
                }
            }
            // Kind 10 and any unknown kind land here; the toast text is secondary and primary's f
            // is passed as its context.
            default -> {
                Toast.makeText(((w0_2) primary).f, ((String) secondary), Toast.LENGTH_LONG).show();
            }
        }
    }

    public ActionTask(SignInHandler handler, SignInResponse response) {
        this.dispatchKind = 0;
        this.primary = handler;
        this.secondary = response;
    }

    public ActionTask(ServiceHost host, AppInfo appInfo) {
        this.dispatchKind = 1;
        this.primary = host;
        this.secondary = appInfo;
    }

    /**
     * Kind 2 stores the bundle in primary and the scope in secondary, the reverse of argument
     * order.
     */
    public ActionTask(EventScope scope, Bundle params) {
        this.dispatchKind = 2;
        this.secondary = scope;
        this.primary = params;
    }

    public ActionTask(EventScope scope, AtomicReference atomicReference) {
        this.dispatchKind = 3;
        this.primary = scope;
        this.secondary = atomicReference;
    }

    public ActionTask(MeasurementConnection connection, e_2 service) {
        this.dispatchKind = 5;
        this.primary = connection;
        this.secondary = service;
    }

    public ActionTask(ContinuationRunner runner, c_2 task) {
        this.dispatchKind = 7;
        this.primary = runner;
        this.secondary = task;
    }

    public ActionTask(ChainedContinuation continuation, c_2 task) {
        this.dispatchKind = 8;
        this.primary = continuation;
        this.secondary = task;
    }

    /**
     * Kind 9 likewise stores the request in primary and the messaging instance in secondary.
     */
    public ActionTask(FirebaseMessaging messaging, TokenRequest request) {
        this.dispatchKind = 9;
        this.secondary = messaging;
        this.primary = request;
    }

    public ActionTask(w0_2 w0, String str) {
        this.dispatchKind = 10;
        this.primary = w0;
        this.secondary = str;
    }

    public ActionTask(AppMeasurementDynamiteService appMeasurementDynamiteService, ServiceCallback callback) {
        this.dispatchKind = 6;
        this.primary = appMeasurementDynamiteService;
        this.secondary = callback;
    }
}
