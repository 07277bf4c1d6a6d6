package com.sdk.uc;

import com.velvario.westar.sdk.SDKProfile;

/**
 * What the UC channel brings: sign-in and pay only; the game keeps the profiles and the power.
 */
public class CommonSDKProfile implements SDKProfile {

	/** The pay channel the game server is told of for UC. */
	private static final int PAY_CHANNEL_UC = 1;

	@Override
	public boolean hasEmptyLogon() {
		return false;
	}

	@Override
	public boolean hasUserSystem() {
		return false;
	}

	@Override
	public boolean hasKakaoSystem() {
		return false;
	}

	@Override
	public boolean hasPowerSystem() {
		return true;
	}

	@Override
	public int payChannelType() {
		return PAY_CHANNEL_UC;
	}
}
