package com.velvario.westar.sdk.activity;

import android.content.Intent;

/**
 * SDK Activity的相关接口
 * 
 * 
 */
public interface IActivityListener {
	/**
	 * Activity的onActivityResult方法中调用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Activity的onResume方法中调用
	 */
	public void onResume();
}
