/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk;

/** Receives an SDK call's answer: a status code and its data. */
public interface UCCallbackListener<T> {

    void callback(int statusCode, T data);
}
