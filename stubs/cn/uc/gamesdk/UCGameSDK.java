/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls. Sign-in is a small dialog that hands
 * out a session id; the sid check of the HTTP stand-in turns it into the UC user id (a number
 * per account name; "xiaoxing" is the account the game server stand-in already knows). Pay answers
 * unpaid unless a test's own call says otherwise.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UCGameSDK {

    private static final UCGameSDK instance = new UCGameSDK();

    /** UC's side: the live session ids and the UC user id of each. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    /** UC's side: the user id of each account name. */
    private static final Map<String, Long> accounts = new ConcurrentHashMap<String, Long>(Map.of("xiaoxing", 10001L));

    private GameParamInfo gameParams;

    private String sid;

    private boolean paid;

    private UCCallbackListener<String> logoutListener;

    private TextView floatButton;

    private final Map<String, JSONObject> extendData = new ConcurrentHashMap<String, JSONObject>();

    private PaymentInfo lastPayment;

    public static UCGameSDK defaultSDK() {
        return instance;
    }

    /** The sid check: the UC user id of a live session, or null. */
    public static String userIdOf(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    /** UC's side ends a session (it expires). */
    public static void expireSession(String sid) {
        sessions.remove(sid);
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        logoutListener = listener;
    }

    public void setOrientation(UCOrientation orientation) {
    }

    public void setLoginUISwitch(UCLoginFaceType faceType) {
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        gameParams = info;
        listener.callback(0, "init success");
    }

    /** Shows the sign-in: an account name, sign in or close. */
    public void login(Context context, final UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        if (gameParams == null) {
            listener.callback(-10, "not initialised");
            return;
        }
        final EditText account = new EditText(context);
        account.setText("xiaoxing");
        new AlertDialog.Builder(context).setTitle("UC 账号登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    sid = UUID.randomUUID().toString();
                    long userId = accounts.computeIfAbsent(account.getText().toString().trim(), name -> 20000L + accounts.size());
                    sessions.put(sid, String.valueOf(userId));
                    listener.callback(0, "login success");
                })
                .setNegativeButton("关闭", (dialog, which) -> listener.callback(-600, "login closed"))
                .show();
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        if (logoutListener == null) {
            throw new UCCallbackListenerNullException();
        }
        if (gameParams == null) {
            logoutListener.callback(-10, "not initialised");
        } else if (sid == null) {
            logoutListener.callback(-11, "not logged in");
        } else {
            boolean live = sessions.remove(sid) != null;
            sid = null;
            logoutListener.callback(live ? 0 : -2, live ? "logout success" : "logout failed");
        }
    }

    public void enterUserCenter(Activity activity, UCCallbackListener<String> listener) {
        listener.callback(sid == null ? -11 : 0, "user center");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        if (sid == null) {
            throw new UCFloatButtonCreateException("not logged in");
        }
        floatButton = new TextView(activity);
        floatButton.setText("UC");
        floatButton.setTextColor(Color.WHITE);
        floatButton.setGravity(Gravity.CENTER);
        floatButton.setBackgroundColor(Color.rgb(0xE8, 0x6A, 0x10));
        listener.callback(0, "float button created");
    }

    /** Shows the float button at x, y percent of the screen. */
    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
        if (floatButton == null) {
            return;
        }
        if (floatButton.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(48, 48);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            params.leftMargin = (int) (Math.max(content.getWidth() - 48, 0) * x / 100);
            params.topMargin = (int) (Math.max(content.getHeight() - 48, 0) * y / 100);
            content.addView(floatButton, params);
        }
        floatButton.setVisibility(visible ? TextView.VISIBLE : TextView.GONE);
    }

    public void destoryFloatButton(Activity activity) {
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        floatButton = null;
    }

    /** Asks the player; answers -702 only when the exit is confirmed. */
    public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.callback(-702, "exit"))
                .setNegativeButton("继续游戏", null)
                .show();
    }

    public void submitExtendData(String type, JSONObject data) {
        extendData.put(type, data);
    }

    public JSONObject getExtendData(String type) {
        return extendData.get(type);
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        lastPayment = info;
        if (paid) {
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.getAmount(), 1, "stand-in"));
        } else {
            listener.callback(-500, null);
        }
    }

    /** For a test's own call only: whether the next payments go through. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public PaymentInfo getLastPayment() {
        return lastPayment;
    }
}
