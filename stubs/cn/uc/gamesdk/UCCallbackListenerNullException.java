/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk;

/** Thrown when an SDK call is given no listener. */
public class UCCallbackListenerNullException extends Exception {

    public UCCallbackListenerNullException() {
        super("callback listener is null");
    }
}
