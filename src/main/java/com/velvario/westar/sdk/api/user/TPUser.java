package com.velvario.westar.sdk.api.user;

/**
 * Contract for a user record exposed by SDKApi. Fields declared as byte hold only -128 to 127.
 */
public interface TPUser {
  public byte getAge();

  public String getBirthday();

  public int getCharm();

  /**
   * BaseTPUser resolves this code through ChineseZodiac, where 1-12 are the signs and 0 is
   * UNKNOWN.
   */
  public byte getChineseZodiac();

  /**
   * In BaseTPUser this is derived from the numeric code, so the setter below does not change what
   * it returns.
   */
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

  public float getScore();

  public String getSign();

  public long getUid();

  public String getUserId();

  /**
   * BaseTPUser resolves this code through Zodiac, where 1-12 are the signs and 0 is UNKNOWN.
   */
  public byte getZodiac();

  public void setAge(byte age);

  public void setBirthday(String paramString);

  public void setCharm(int charm);

  public void setChineseZodiac(byte paramByte);

  public void setChineseZodiacName(String affectiveStatusName);

  public void setConstellationName(String paramString);

  public void setDistance(int distance);

  public void setFeedImageId(String paramString);

  public void setFriend(byte paramByte);

  public void setGender(byte paramByte);

  public void setHeadId(byte headId);

  public void setHeadUrl(String headUrl);

  public void setLatitude(double paramDouble);

  public void setLongitude(double paramDouble);

  public void setName(String paramString);

  public void setPhotos(String[] paramArrayOfString);

  public void setPlayerId(long playerId);

  public void setSign(String paramString);

  public void setUid(long uid);

  public void setUserId(String paramString);

  public void setZodiac(byte paramByte);
}
