/*
 * Connects the game framework's SDK application layer to the UC game SDK. agreement() adds the
 * prompt view and starts ucSdkInit, whose success callback calls ucSdkLogin; a successful login
 * stores the session id and runs verifyGameUser on a background timer. That task fetches a user id
 * over HTTP through getUCId and records it in commonSDKApi, then shows the float button and tells
 * gamesApi the agreement was accepted, or else writes a retry prompt into the agreement view.
 * Several SDK status codes loop back into init or login. initSDKApplication must run first so that
 * commonSDKApi and ucPayment exist.
 */
package com.sdk.uc;

import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.util.Log;
import android.view.ViewGroup;
import android.view.View;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.velvario.westar.sdk.SDKApi;
import com.velvario.westar.sdk.SDKPayment;
import com.velvario.westar.sdk.SDKProfile;
import com.velvario.westar.sdk.activity.IActivityListener;
import com.velvario.westar.sdk.application.BaseSDKApplication;
import com.sdk.uc.widget.UCAgreementAutoView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class UcApplication extends BaseSDKApplication implements IActivityListener {

	/**
	 * Set false before each login attempt and after failed verification, and true once login
	 * returns 0; it stops a -600 login callback from overwriting the prompt while verification
	 * runs.
	 */
	boolean startVerify;
	/**
	 * Session id read from the SDK after a successful login and sent as the sid query parameter in
	 * verifyGameUser.
	 */
	String sid;
	private CommonSDKProfile commonSDKProfile = new CommonSDKProfile();
	/**
	 * One timer is shared by verifyGameUser and submitExtendData, and each of them cancels the
	 * previous one through stopVerifyGameUser before scheduling, so starting one drops any pending
	 * task of the other.
	 */
	private Timer timer;

	CommonSDKApi commonSDKApi;
	UCAgreementAutoView  ucAgreementAutoView;
	private UcPayment ucPayment;
	private boolean ucLogin;
	
	final void ucSdkCreateFloatButton() {
		// SDK view calls are posted to the UI thread because callers include the verification
		// timer thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(activity,
							new UCCallbackListener<String>() {

								@Override
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode + "  data == " + data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	final void ucSdkDestoryFloatButton(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(activity);
			}
		});
	}
	
	
	private void ucSdkEnterUserCenter() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(activity,
					new UCCallbackListener<String>() {

						@Override
						public void callback(int statuscode, String data) {
							// Status -11 restarts login and -10 restarts init; every other code is
							// ignored.
							switch (statuscode) {
							case -11:
								ucSdkLogin();
								break;

							case -10:
								ucSdkInit();
								break;
							default:
								break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ucSdkExit() {
		UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener<String>() {

			@Override
			public void callback(int statuscode, String data) {
				// 仅在确认退出时关闭悬浮按钮并结束进程
				if (-702 == statuscode) {
					ucSdkDestoryFloatButton();
					System.exit(0);
				}
			}
		});
	}
	
	/**
	 * Registers the logout listener before initSDK so notifications after init are handled; init
	 * status 0 chains straight into ucSdkLogin, and code -10 in either listener re-enters this
	 * method.
	 */
	final void ucSdkInit() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().setLogoutNotifyListener(
							new UCCallbackListener<String>() {

								@Override
								public void callback(int code, String msg) {

									Log.e("UCGameSDK", "游戏接收到用户退出通知。" + msg + code);
									if (code == -10) {
										ucSdkInit();
									}
									if (code == -11) {
										ucSdkLogin();
									}
									if (code == 0) {
										ucSdkDestoryFloatButton();
										ucSdkLogin();
									}
									// Logs out and restores the login prompt, so the next tap on
									// the agreement view runs init again through the click handler
									// set in agreement.
									if (code == -2) {
										ucSdkLogout();
										setAgreementTextView("点击屏幕登录");
									}
								}
							});
				} catch (UCCallbackListenerNullException e) {
				}
				// 设置参数
				try {

					GameParamInfo gameParams = new GameParamInfo();
					gameParams.setCpId(UCSdkConfig.cpId);
					gameParams.setGameId(UCSdkConfig.gameId);
					gameParams.setServerId(UCSdkConfig.serverId);
					gameParams.setFeatureSwitch(new FeatureSwitch(true, false));
					UCGameSDK.defaultSDK().setOrientation(
							UCOrientation.LANDSCAPE);
					// 登录界面形式
					UCGameSDK.defaultSDK().setLoginUISwitch(
							UCLoginFaceType.USE_WIDGET);

					// 初始化SDK
					UCGameSDK.defaultSDK().initSDK(activity,
							UCLogLevel.DEBUG, UCSdkConfig.debugMode,
							gameParams,
							new UCCallbackListener<String>() {

								@Override
								public void callback(int statuscode, String data) {

									Log.e("UCGameSDK",
											"UCGameSDK初始化接口返回数据 msg:" + data
													+ ",code:" + statuscode
													+ ",debug:" + UCSdkConfig.debugMode + "\n");
									switch (statuscode) {
									case 0:
										// 初始化成功后调用登录
										ucSdkLogin();
										break;
									default:
										break;
									}
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	final void ucSdkLogin() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					UCCallbackListener<String> callback = new UCCallbackListener<String>() {

						@Override
						public void callback(int statuscode, String data) {

							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + statuscode
									+ ",msg=" + data);

							if (statuscode == 0) {

								// sid must be stored before verifyGameUser, because the timer task
								// reads the field when it runs.
								sid = UCGameSDK.defaultSDK().getSid();
								startVerify = true;
								verifyGameUser();

							}
							if (statuscode == -10) {
								ucSdkInit();

							}
							if (statuscode == -600) {
								if(!startVerify){
									setAgreementTextView("点击屏幕登录");
								}
								
							}

						}

					};

					// Cleared before the SDK call so a -600 result from this attempt shows the
					// prompt unless a success has since set the flag.
					startVerify = false;
					UCGameSDK.defaultSDK().login(activity, callback);

				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
					// If the SDK rejects the listener, the prompt is shown so the user can retry
					// by tapping.
					setAgreementTextView("点击屏幕登录");
				}
			}
		});
	}
	
	final void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}

	final void ucSdkShowFloatButton() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(activity, 100, 50,
							true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Schedules a single run with zero delay on a new timer thread, which keeps the blocking
	 * request in getUCId off the UI thread.
	 */
	final void verifyGameUser() {
		stopVerifyGameUser();
		timer = new Timer("Timer-UIOpen-UpdateUserInfo");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A base URL B and sid "abc" give B?sid=abc.
				String  verifyUrl = UCSdkConfig.getSidInfoUrl(activity) + "?sid="+sid;
				String ucId = getUCId(verifyUrl);
				boolean isVerify = false;
				// Any non-empty response body counts as verified, and that body is stored as both
				// login UID and login name, with an empty password.
				if(null!=ucId&&ucId.length()>0){
					isVerify = true;
					commonSDKApi.setLoginUID(ucId);
					commonSDKApi.setLoginName(ucId);
					commonSDKApi.setLoginPassWord("");
				}
					
				if (isVerify) {
					ucSdkCreateFloatButton();
					ucSdkShowFloatButton();
					// Reached only after verification, this lets the game framework continue past
					// the agreement screen.
					gamesApi.onSDKAgreementAgree(true);
				} else {
					startVerify = false;
					setAgreementTextView("授权失败, 点击屏幕登录");
				}
			}
		}, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	
	/**
	 * 弹出免责协议信息
	 */
	@Override
	public void agreement(ViewGroup groupView) {

		// The view is built on the first call and then reused; later calls add the same instance
		// again.
		if (ucAgreementAutoView == null) {
			ucAgreementAutoView =new UCAgreementAutoView(activity);
			ucAgreementAutoView.setUcApplication(this);
			ucAgreementAutoView.getResetImageView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = ucAgreementAutoView.getResetTextView().getText()
							.toString();
					// Re-init runs only when the text shows a login prompt, since both prompts set
					// in this class end with 登录; clearing the text first means further taps do
					// nothing until a new prompt is set.
					if(null!=text && text.endsWith("登录")){
						ucAgreementAutoView.getResetTextView().setText("");
						ucSdkInit();
					}
				}
			});
		}
		groupView.addView(ucAgreementAutoView);
		// Init starts on every agreement call, not only when the view is first built.
		ucSdkInit();
	}
	
	
	@Override
	public void sdkExit() {
		super.sdkExit();
		ucSdkExit();
	}
	
	
	private static final int IO_BUFFER_SIZE = 4 * 1024;  
	/**
	 * Copies in 4 KB chunks until read returns -1; neither stream is closed here, the caller owns
	 * both.
	 */
	public void copy(InputStream in, OutputStream out) throws IOException {  
        byte[] buffer = new byte[IO_BUFFER_SIZE];  
        int read;  
        while ((read = in.read(buffer)) != -1) {  
            out.write(buffer, 0, read);  
              
        }  
}
	
	/**
	 * Performs a blocking GET and returns the whole body decoded as UTF-8, or null on a non-200
	 * status, a missing entity or any exception.
	 */
	public String  getUCId(String url) {
		String ucId = null;
		final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(url);
        InputStream inputStream = null;
        BufferedOutputStream out = null;
        try {
        	HttpResponse response = client.execute(getRequest);
        	final int statusCode = response.getStatusLine().getStatusCode();
        	if (statusCode != 200) {
        		Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap");
                return ucId;
        	}
            
        	final HttpEntity entity = response.getEntity();
            if (entity != null) {
            	try {
            	   inputStream = entity.getContent();
            	   final ByteArrayOutputStream dataStream  = new ByteArrayOutputStream(); 
           		   // Wraps a memory stream; the flush below is needed before toByteArray, or bytes
           		   // still in the buffer would be lost.
           		   out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
                   copy(inputStream, out);  
                   out.flush(); 
                   byte[] data = dataStream.toByteArray();
                   String json = new String(data, "UTF-8");
                   return json;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    // Consuming the entity releases the connection once the body has been read or
                    // the read has failed.
                    entity.consumeContent();
                }
        	}
        } catch (IOException e) {
        	// Aborting releases the connection, and ucId stays null, so the caller treats the
        	// request as failed.
        	getRequest.abort();
        } catch (IllegalStateException e) {
        	getRequest.abort();
        } catch (Exception e) {
        	getRequest.abort();
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (client != null) {
                client.close();
            }
        }
		return ucId;
    }

	@Override
	public void onResume() {
	}
	
	
	@Override
	public SDKProfile getSDKProfile() {
		return commonSDKProfile;
	}


	@Override
	public void destory() {
		// Goes through the same SDK exit flow as sdkExit.
		ucSdkExit();
	}


	@Override
	public void initSDKApplication() {
		// Creates the API and payment objects that verification, getSDKApi and getSDKPayment
		// depend on; ucPayment receives commonSDKApi so it can read the login name.
		commonSDKApi =  new CommonSDKApi();
		commonSDKApi.startActivity(activity);
		commonSDKApi.setGamesApi(gamesApi);
		ucPayment = new UcPayment(activity, gamesApi);
		ucPayment.setSdkApi(commonSDKApi);
	}

	@Override
	public SDKApi getSDKApi() {
		return commonSDKApi;
	}


	@Override
	public void login() {
		// Reports success immediately; the real UC login is driven from agreement through
		// ucSdkInit.
		gamesApi.onSDKApplicationLoginSuccess();
	}

	@Override
	public boolean isUserLogout() {
		return false;
	}


	@Override
	public SDKPayment getSDKPayment() {
		return ucPayment;
	}


	/**
	 * Cancels any pending task and clears the field; it does nothing when no timer exists.
	 */
	public void stopVerifyGameUser() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Posted to the UI thread because callers include the timer thread and SDK callbacks; it has
	 * no effect before agreement has created the view.
	 */
	public void setAgreementTextView(final String content) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ucAgreementAutoView != null) {
					ucAgreementAutoView.getResetTextView().setText(content);
				}
			}
		});
	}
	
	
	@Override
	public void submitExtendData(String... datas) {
		// Needs at least three values, role id, name and level, in that order; fewer throw here
		// before anything is scheduled, and copying them into a final array lets the timer task
		// read them.
		final String[] roleValues = { datas[0], datas[1], datas[2] };
		stopVerifyGameUser();
		timer = new Timer("submitExtendData");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					JSONObject gameUserSidJson = new JSONObject();
					gameUserSidJson.put("roleId", roleValues[0]);
					gameUserSidJson.put("roleName", roleValues[1]);
					gameUserSidJson.put("roleLevel", roleValues[2]);
					gameUserSidJson.put("zoneId", "uc"); // 服务器id
					gameUserSidJson.put("zoneName", "渠道服务器");

					// Exceptions from building the JSON or submitting it are swallowed, so the log
					// line is reached only when both succeed.
					UCGameSDK.defaultSDK().submitExtendData("loginGameRole", gameUserSidJson);
					Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
				} catch (Exception e) {
				}
			}
		}, 0);
	}

}
