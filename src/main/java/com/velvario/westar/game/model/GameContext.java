package com.velvario.westar.game.model;

import com.velvario.westar.sdk.SDKApi;
import com.velvario.westar.sdk.SDKPayment;
import com.velvario.westar.sdk.SDKProfile;
import com.velvario.westar.sdk.application.BaseSDKApplication;

/**
 * The game's shared context: its texts and the channel SDK.
 */
public final class GameContext {

    private GameContext() {
    }

    /**
     * The game's texts.
     */
    public static final class StringRes {

        private StringRes() {
        }

        public static String getUnknownText() {
            return "未知";
        }

        public static String getAvatarErrorMessage() {
            return "形象数据有误，请重新选择";
        }

        public static String getEmptyCartMessage() {
            return "购物车是空的";
        }

        public static String getRankingMessage() {
            return "排行榜已更新";
        }
    }

    /**
     * The channel SDK the game was started with.
     */
    public static final class GameSdk {

        private static BaseSDKApplication application;

        private GameSdk() {
        }

        public static void setApplication(BaseSDKApplication sdkApplication) {
            application = sdkApplication;
        }

        public static BaseSDKApplication getApplication() {
            return application;
        }

        public static SDKApi getSDKApi() {
            return application.getSDKApi();
        }

        public static SDKProfile getSDKProfile() {
            return application.getSDKProfile();
        }

        public static SDKPayment getSDKPayment() {
            return application.getSDKPayment();
        }

        public static boolean isUserLogout() {
            return application.isUserLogout();
        }
    }
}
