/*
 * Declares the calls a channel SDK provides to the game: login credentials, the signed-in user and
 * other users, the friends and nearby lists, sharing text with an image file, saving and clearing
 * auth, ranking data and score upload, and the intents for the pay and profile activities.
 */
package com.velvario.westar.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.velvario.westar.sdk.api.user.TPUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a channel SDK offers the game: its user, friends, sharing and rankings.
 */
public interface SDKApi {
  boolean addFriend(String userId);
  boolean becomeFriend(String playerID);
  void clearAuth();
  TPUser createTPUser();
  String getAccesstokenWithReflushcode(Context context, String refreshCode);
  ArrayList<TPUser> getFriendsList();
  String getLoginName();
  String getLoginPassWord();
  /**
   * The UC channel's tests expect an empty string here, not null, once the session is refused, and
   * the UID after a sign-in.
   */
  String getLoginUID();
  ArrayList<TPUser> getNearbyUsers(byte queryType, int from, int count);
  ArrayList<TPUser> getNearbyUsers(int from, int count);
  /**
   * The signed-in player's TPUser; the profile page's picture callbacks read its photos and write
   * the changed array back through it.
   */
  TPUser getPersional();
  String getRedirectUrl();
  Bitmap getSDKBitmap(String id, boolean scale);
  Bitmap getSDKFeedBitmap(String fileId, boolean thumb);
  Intent getSDKPayActivityIntent(Activity activity);
  Intent getSDKProfileActivityIntent(Context context);
  TPUser getTPUser();
  TPUser getTPUserById(String userId);
  ArrayList<TPUser> getTPUserList();
  String getWebAuthURL();
  boolean inviteToFriend(String playerID, String msg);
  ArrayList<TPUser> loadNearbyUserList(Context context, int queryType, int lastOrder);
  boolean publicShareToOneFriend(String shareUserId, String content, File imgFile);
  void publishShareToFriend(String msg, File imgFile);
  boolean publishShareToThridPart(String msg, File imgFile);
  void refreshLocation();
  void refreshProfileInfo();
  void refreshTPUserInfo(TPUser user);
  void refreshTPUserInfo(ArrayList<TPUser> usersInfo);
  void saveAuth();
  void startActivity(Activity activity);
  HashMap<String, Object> syncGetRankingDatas(int rankType);
  void updateScore(int rankId, float score);
}
