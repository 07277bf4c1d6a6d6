/*
 * Declares the profile of a third-party user as paired getters and setters for identity, age,
 * gender, birthday, zodiac codes and names, location, distance, photos, friendship flag, head
 * image and charm, plus a read-only score and distance-time string. Codes such as age, gender,
 * zodiac, friend and headId are bytes, so each is limited to -128..127.
 */
package com.velvario.westar.sdk.api.user;

public interface TPUser {
  public byte getAge();

  public String getBirthday();

  public int getCharm();

  public byte getChineseZodiac();

  public String getChineseZodiacName();

  public String getConstellationName();

  public int getDistance();

  public String getDistanceTimeString();

  public String getFeedImageId();

  public byte getFriend();

  public byte getGender();

  public byte getHeadId();

  public String getHeadUrl();

  public double getLatitude();

  public double getLongitude();

  public String getName();

  public String[] getPhotos();

  public long getPlayerId();

  /**
   * Has no setter, so the score cannot be assigned through this interface; BaseTPUser returns 0.
   */
  public float getScore();

  public String getSign();

  public long getUid();

  public String getUserId();

  public byte getZodiac();

  public void setAge(byte age);

  public void setBirthday(String birthday);

  public void setCharm(int charm);

  public void setChineseZodiac(byte chineseZodiac);

  public void setChineseZodiacName(String chineseZodiacName);

  public void setConstellationName(String constellationName);

  public void setDistance(int distance);

  public void setFeedImageId(String feedImageId);

  public void setFriend(byte friend);

  public void setGender(byte gender);

  public void setHeadId(byte headId);

  public void setHeadUrl(String headUrl);

  public void setLatitude(double latitude);

  public void setLongitude(double longitude);

  public void setName(String name);

  public void setPhotos(String[] photos);

  public void setPlayerId(long playerId);

  public void setSign(String sign);

  public void setUid(long uid);

  public void setUserId(String userId);

  public void setZodiac(byte zodiac);
}
