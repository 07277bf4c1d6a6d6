/*
 * Starts UC SDK payments for the game framework: sdkPayment unpacks positional parameters into a
 * PaymentInfo and calls the SDK pay method, and the result arrives later in payResultListener. The
 * SDK api must be set beforehand, as initSDKApplication does, because the custom info uses the
 * login name.
 */
package com.sdk.uc;

import android.app.Activity;
import android.content.Intent;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.velvario.westar.sdk.GamesApi;
import com.velvario.westar.sdk.payment.SDKPaymentAdapter;

public class UcPayment extends SDKPaymentAdapter {

	
	/**
	 * Handles only status 0 with a non-null order, and then only prints the order details; nothing
	 * is reported back to gamesApi.
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>(){
		@Override
		public void callback(int statuscode, OrderInfo data) {
	        if (0 == statuscode) {
	            //支付结果处理
	            if(null != data){
        	    	String orderId = data.getOrderId();
        	    	float orderAmount = data.getOrderAmount();
        	    	int payWay = data.getPayWay();
        	    	String payWayName = data.getPayWayName();
					System.out.print(orderId +","+ orderAmount +","+  payWay  +"," + payWayName);
	            }
	        }
		}
	};
	
	public UcPayment(Activity activity, GamesApi gamesApi) {
		super(activity, gamesApi);
	}

	
	/**
	 * Expects product name, role name, role id, notify URL and amount in that order; fewer than
	 * five values throw, and a non-numeric amount makes Float.valueOf throw.
	 */
	private void ucSdkPay(String... params){

		String productName = params[0];
		String roleName = params[1];
		String roleId = params[2];
		String notifyUrl = params[3];
		String amount = params[4];
		
        final PaymentInfo pi = new PaymentInfo(); // 支付
        // Login name "u1" and product "gem" give custom info "u1#gem".
        pi.setCustomInfo(getSdkApi().getLoginName() + "#" + productName);
        pi.setServerId(0);
        pi.setRoleId(roleId);
        pi.setRoleName(roleName);
        pi.setNotifyUrl(notifyUrl);
        pi.setAmount(Float.valueOf(amount));
        try {
			UCGameSDK.defaultSDK().pay(activity, pi, payResultListener);
		} catch (UCCallbackListenerNullException e) {
		}

	}
	
	
	@Override
	public Intent sdkPayment(Activity activity, String... params) {
		ucSdkPay(params);
		// Returns null because the SDK shows its own payment UI and reports the result through the
		// listener.
		return null;
	}

}
