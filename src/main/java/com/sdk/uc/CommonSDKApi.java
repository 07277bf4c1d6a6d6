package com.sdk.uc;

import android.app.Activity;

import com.velvario.westar.sdk.api.BaseSDKApi;
import com.velvario.westar.sdk.api.user.BaseTPUser;
import com.velvario.westar.sdk.api.user.TPUser;

/**
 * The UC channel's SDK API: the signed-in UC user is the player's own user record.
 */
public class CommonSDKApi extends BaseSDKApi {

	private final BaseTPUser persional = new BaseTPUser();

	@Override
	public void startActivity(Activity activity) {
		setActivity(activity);
	}

	@Override
	public void setLoginUID(String loginUID) {
		super.setLoginUID(loginUID);
		persional.setUserId(loginUID);
	}

	@Override
	public void setLoginName(String loginName) {
		super.setLoginName(loginName);
		persional.setName(loginName);
	}

	@Override
	public TPUser getPersional() {
		return persional;
	}
}
