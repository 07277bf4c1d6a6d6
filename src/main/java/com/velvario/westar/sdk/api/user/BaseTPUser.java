/*
 * Holds a third-party user profile as plain mutable fields behind the TPUser getters and setters,
 * with strings defaulting to empty, numbers to zero and photos to null. The star sign and Chinese
 * zodiac are stored as byte codes, and their display names are looked up from those codes through
 * the Zodiac and ChineseZodiac enums on each call. getScore returns 0 and getDistanceTimeString
 * returns null whatever the fields hold.
 */
package com.velvario.westar.sdk.api.user;

import com.velvario.westar.sdk.api.enumeration.ChineseZodiac;
import com.velvario.westar.sdk.api.enumeration.Zodiac;

public class BaseTPUser implements TPUser {
  String name = "";
  byte gender = 0; 
  byte age = 0; 
  String birthday = "";
  String sign = "";
  protected String headUrl = "";
  double longitude = 0;
  double latitude = 0;

  /**
   * Both zodiac codes default to 1, so a fresh user reports the ARIES and RAT names rather than
   * the unknown text.
   */
  byte zodiac = 1; // 1-12
  // 属相1-12(鼠牛虎兔龙蛇马羊猴鸡狗猪)
  byte chineseZodiac = 1;
  String userId = ""; // 用户id
  String[] photos = null;
  String feedImageId = "";

  int distance = 0; // 距离
  String constellationName = "";
  // 是否好友
  byte friend = 0;

  // 头像id
  byte headId = 0;
  long uid = 0;
  int charm = 0;

  long playerId = 0;
  
  public byte getAge() {
    return age;
  }

  public String getBirthday() {
    return birthday;
  }

  public int getCharm() {
    return charm;
  }

  public byte getChineseZodiac() {
    return chineseZodiac;
  }

  public String getChineseZodiacName() {
    // The byte widens to int for the lookup; a negative byte or a value above 12 yields the
    // localized unknown text.
    return ChineseZodiac.getZodiacName(this.chineseZodiac);
  }

  public String getConstellationName() {
    // Derived from the zodiac code on each call, so for example zodiac 5 gives the LEO name.
    return Zodiac.getZodiacName(this.zodiac);
  }

  public int getDistance() {
    return distance;
  }

  public String getDistanceTimeString() {
    return null;
  }

  public String getFeedImageId() {
    return feedImageId;
  }

  public byte getFriend() {
    return friend;
  }

  public byte getGender() {
    return gender;
  }

  public byte getHeadId() {
    return headId;
  }

  public String getHeadUrl() {
    return headUrl;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getName() {
    return name;
  }

  public String[] getPhotos() {
    // Returns the stored array itself, which stays null until setPhotos is called.
    return photos;
  }

  public long getPlayerId() {
    return playerId;
  }

  public float getScore() {
    return 0;
  }
  
  public String getSign() {
    return sign;
  }

  public long getUid() {
    return uid;
  }

  public String getUserId() {
    return userId;
  }

  public byte getZodiac() {
    return zodiac;
  }

  public void setAge(byte age) {
    this.age = age;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public void setCharm(int charm) {
    this.charm = charm;
  }

  public void setChineseZodiac(byte chineseZodiac) {
    this.chineseZodiac = chineseZodiac;
  }

  public void setChineseZodiacName(String chineseZodiacName) {
    this.chineseZodiacName = chineseZodiacName;
  }

  public void setConstellationName(String constellationName) {
    this.constellationName = constellationName;
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

  public void setFeedImageId(String feedImageId) {
    this.feedImageId = feedImageId;
  }

  public void setFriend(byte friend) {
    this.friend = friend;
  }

  public void setGender(byte gender) {
    this.gender = gender;
  }

  public void setHeadId(byte headId) {
    this.headId = headId;
  }

  public void setHeadUrl(String headUrl) {
    this.headUrl = headUrl;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPhotos(String[] photos) {
    // Keeps the caller's array reference, so later changes to that array show through getPhotos.
    this.photos = photos;
  }

  public void setPlayerId(long playerId) {
    this.playerId = playerId;
  }
  
  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setZodiac(byte zodiac) {
    this.zodiac = zodiac;
  }

  private String chineseZodiacName;

}
