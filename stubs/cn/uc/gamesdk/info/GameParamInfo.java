/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk.info;

/** The game's ids with UC, given at init. */
public class GameParamInfo {

    private int cpId;

    private int gameId;

    private int serverId;

    private FeatureSwitch featureSwitch;

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
        this.featureSwitch = featureSwitch;
    }
}
