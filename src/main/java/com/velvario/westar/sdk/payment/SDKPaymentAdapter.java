package com.velvario.westar.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.velvario.westar.sdk.GamesApi;
import com.velvario.westar.sdk.SDKApi;
import com.velvario.westar.sdk.SDKPayment;

/**
 * Base of a channel's payment: holds the activity, the game and the channel's SDK API.
 */
public abstract class SDKPaymentAdapter implements SDKPayment {

  protected Activity activity;

  protected GamesApi gamesApi;

  private SDKApi sdkApi;

  public SDKPaymentAdapter(Activity activity, GamesApi gamesApi) {
    this.activity = activity;
    this.gamesApi = gamesApi;
  }

  public SDKApi getSdkApi() {
    return sdkApi;
  }

  public void setSdkApi(SDKApi sdkApi) {
    this.sdkApi = sdkApi;
  }

  @Override
  public abstract Intent sdkPayment(Activity activity, String... params);
}
