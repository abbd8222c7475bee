/*
 * Runnable that defers sign-in handling: each run() builds a new ActionTask from handler and
 * response and runs it at once on the calling thread.
 */
package app.async;

import signin.SignInResponse;

/**
 * The object of message 1 on the manager's handler: when run, the handler handles the response
 * through ActionTask's sign-in handling (kind 0).
 */
public final class SignInResultTask implements Runnable {
    /** The flow that posted the response. */
    public final SignInFlow flow;
    public final SignInHandler handler;
    public final SignInResponse response;

    public SignInResultTask(SignInFlow flow, SignInHandler handler, SignInResponse response) {
        this.flow = flow;
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        // A fresh ActionTask per call, so running this twice handles the response twice.
        new ActionTask(handler, response).run();
    }
}
