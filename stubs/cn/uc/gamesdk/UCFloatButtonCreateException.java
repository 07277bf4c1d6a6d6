/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk;

/** Thrown when the float button cannot be made. */
public class UCFloatButtonCreateException extends Exception {

    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
