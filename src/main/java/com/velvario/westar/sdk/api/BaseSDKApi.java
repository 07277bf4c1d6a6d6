/*
 * Supplies a base SDKApi in which nearly every operation is an inert default: lookups for users,
 * friends, bitmaps, intents, URLs, access tokens and ranking data return null, friend, invite and
 * share calls return false or do nothing, and refresh, auth, location, score and activity-launch
 * calls do nothing. The only state kept is the Activity, the GamesApi and three login strings,
 * which the constructors or setters assign and the matching getters return unchanged. becomeFriend
 * is the one default that reports success. With the no-argument constructor, activity and gamesApi
 * stay null until setActivity and setGamesApi are called.
 */
package com.velvario.westar.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.velvario.westar.sdk.GamesApi;
import com.velvario.westar.sdk.SDKApi;
import com.velvario.westar.sdk.api.user.TPUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseSDKApi implements SDKApi {
  /**
   * Null until the two-argument constructor or setActivity assigns it; being protected, subclasses
   * can read it directly.
   */
  protected Activity activity;

  @Override
  public boolean addFriend(String userId) {
    return false;
  }

  @Override
  public boolean becomeFriend(String playerID) {
    // Unlike addFriend, which returns false, this default reports success without doing anything
    // with playerID.
    return true;
  }

  @Override
  public void clearAuth() {

  }

  @Override
  public TPUser createTPUser() {
    // Returns null here, so callers holding this base type must null-check before using the user.
    return null;
  }

  @Override
  public String getAccesstokenWithReflushcode(Context context, String refreshCode) {
    return null;
  }

  public Activity getActivity() {
    return activity;
  }

  
  protected GamesApi gamesApi;
  /**
   * Login fields start as empty strings, so their getters return an empty string rather than null
   * until a setter runs.
   */
  private String loginName="";
  private String loginUID="";
  private String loginPassWord="";

  @Override
  public ArrayList<TPUser> getFriendsList() {
    return null;
  }

  public GamesApi getGamesApi() {
    return gamesApi;
  }

  @Override
  public String getLoginName() {
    return loginName;
  }
  
  @Override
  public String getLoginPassWord() {
    return loginPassWord;
  }


  @Override
  public String getLoginUID() {
    return loginUID;
  }


  @Override
  public ArrayList<TPUser> getNearbyUsers(byte queryType, int from, int count) {
    return null;
  }

  @Override
  public ArrayList<TPUser> getNearbyUsers(int from, int count) {
    return null;
  }

  @Override
  public TPUser getPersional() {
    return null;
  }

  @Override
  public String getRedirectUrl() {
    return null;
  }

  @Override
  public Bitmap getSDKBitmap(String id, boolean scale) {
    return null;
  }

  @Override
  public Bitmap getSDKFeedBitmap(String fileId, boolean thumb) {
    return null;
  }

  @Override
  public Intent getSDKPayActivityIntent(Activity activity) {
    return null;
  }

  @Override
  public Intent getSDKProfileActivityIntent(Context context) {
    return null;
  }

  @Override
  public TPUser getTPUser() {
    return null;
  }

  @Override
  public TPUser getTPUserById(String userId) {
    return null;
  }

  @Override
  public ArrayList<TPUser> getTPUserList() {
    return null;
  }

  @Override
  public String getWebAuthURL() {
    return null;
  }

  @Override
  public boolean inviteToFriend(String playerID, String msg) {
    return false;
  }

  @Override
  public ArrayList<TPUser> loadNearbyUserList(Context context, int queryType,
      int lastOrder) {
    return null;
  }

  @Override
  public boolean publicShareToOneFriend(String shareUserId, String content, File imgFile) {
    return false;
  }

  @Override
  public void publishShareToFriend(String msg, File imgFile) {

  }

  @Override
  public boolean publishShareToThridPart(String msg, File imgFile) {
    return false;
  }

  @Override
  public void refreshLocation() {

  }

  @Override
  public void refreshProfileInfo() {

  }

  @Override
  public void refreshTPUserInfo(TPUser user) {

  }

  @Override
  public void refreshTPUserInfo(ArrayList<TPUser> usersInfo) {

  }

  @Override
  public void saveAuth() {

  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public void setGamesApi(GamesApi gamesApi) {
    this.gamesApi = gamesApi;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public void setLoginPassWord(String loginPassWord) {
    this.loginPassWord = loginPassWord;
  }

  public void setLoginUID(String loginUID) {
    this.loginUID = loginUID;
  }

  @Override
  public void startActivity(Activity activity) {
    
  }

  @Override
  public HashMap<String, Object> syncGetRankingDatas(int rankType) {
    // Returns null rather than an empty map for every rankType.
    return null;
  }

  @Override
  public void updateScore(int rankId, float score) {
    
  }

  /**
   * Both lines are plain field stores; setGamesApi only assigns the field, so the two styles
   * behave the same.
   */
  public BaseSDKApi(Activity activity, GamesApi gamesApi) {
    super();
    this.activity = activity;
    setGamesApi(gamesApi);
  }

  public BaseSDKApi() {
    super();
  }

}
