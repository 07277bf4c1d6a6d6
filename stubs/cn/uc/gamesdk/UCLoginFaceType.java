/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk;

/** How the sign-in is shown. */
public enum UCLoginFaceType {
    USE_WIDGET
}
