/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk.info;

/** Which SDK features the game turns on: pay, and the user center. */
public class FeatureSwitch {

    private final boolean payEnabled;

    private final boolean userCenterEnabled;

    public FeatureSwitch(boolean payEnabled, boolean userCenterEnabled) {
        this.payEnabled = payEnabled;
        this.userCenterEnabled = userCenterEnabled;
    }
}
