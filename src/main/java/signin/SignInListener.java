/*
 * One abstract callback, handed the whole response whether the sign-in succeeded or not.
 */
package signin;

/**
 * Told by the sign-in client when a sign-in completes.
 */
public abstract class SignInListener {
    public abstract void onSignInComplete(SignInResponse response);
}
