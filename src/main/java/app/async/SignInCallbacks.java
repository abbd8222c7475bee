package app.async;

/**
 * Receives the outcome of a sign-in. ActionTask's sign-in handling (kind 0) hands it to a
 * ClientConnection.
 */
public interface SignInCallbacks {
}
