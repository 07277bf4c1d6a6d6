package com.velvario.westar.sdk;

/**
 * What a channel brings of its own: user system, login, power and pay channel.
 */
public interface SDKProfile {

  boolean hasEmptyLogon();

  /** True when the channel keeps the players' profiles, so the game does not edit them. */
  boolean hasUserSystem();

  boolean hasKakaoSystem();

  boolean hasPowerSystem();

  int payChannelType();
}
