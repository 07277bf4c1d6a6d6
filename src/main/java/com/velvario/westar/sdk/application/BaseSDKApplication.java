package com.velvario.westar.sdk.application;

import android.app.Activity;
import android.view.ViewGroup;

import com.velvario.westar.sdk.GamesApi;
import com.velvario.westar.sdk.SDKApi;
import com.velvario.westar.sdk.SDKPayment;
import com.velvario.westar.sdk.SDKProfile;

/**
 * A channel SDK as the game sees it: the game hands it the activity and itself, then calls
 * initSDKApplication, agreement and login.
 */
public abstract class BaseSDKApplication {

  protected Activity activity;

  protected GamesApi gamesApi;

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public void setGamesApi(GamesApi gamesApi) {
    this.gamesApi = gamesApi;
  }

  /** Builds the channel's API and payment objects. */
  public abstract void initSDKApplication();

  /** Shows the channel's agreement and sign-in in the group. */
  public abstract void agreement(ViewGroup groupView);

  public abstract void login();

  public abstract boolean isUserLogout();

  public abstract SDKApi getSDKApi();

  public abstract SDKProfile getSDKProfile();

  public abstract SDKPayment getSDKPayment();

  /** Reports the player's role to the channel: role id, role name, role level. */
  public abstract void submitExtendData(String... datas);

  public abstract void destory();

  /**
   * The player leaves the game. The base has nothing of its own to release; a channel adds its
   * own exit.
   */
  public void sdkExit() {
  }
}
