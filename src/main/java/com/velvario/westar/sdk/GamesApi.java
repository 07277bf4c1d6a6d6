package com.velvario.westar.sdk;

/**
 * The game's side of a channel SDK: told when the player agrees and when the login is done.
 */
public interface GamesApi {

  void onSDKAgreementAgree(boolean agree);

  void onSDKApplicationLoginSuccess();
}
