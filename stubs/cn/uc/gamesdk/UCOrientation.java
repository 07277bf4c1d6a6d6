/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk;

/** The orientation of the SDK's screens. */
public enum UCOrientation {
    LANDSCAPE
}
