package com.velvario.westar.game.model;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.sdk.SDKApi;
import com.velvario.westar.sdk.SDKPayment;
import com.velvario.westar.sdk.SDKProfile;
import com.velvario.westar.sdk.application.BaseSDKApplication;

import java.io.IOException;
import java.util.HashMap;

/**
 * The game's shared context: its texts and the channel SDK; and the game's running state shared
 * by the screens: the scene being played and the ids of the default roles (rows of the config
 * table) that a new player starts from.
 */
public final class GameContext {

    /** The id of the default girl role in the config table. */
    public static int girlId = 1;

    /** The id of the default boy role in the config table. */
    public static int boyId = 2;

    private static final GameContext instance = new GameContext();

    public final SceneManager sceneManager = new SceneManager();

    private GameContext() {
    }

    public static GameContext getInstance() {
        return instance;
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

        public static String getZodiacName1() {
            return "白羊座";
        }

        public static String getZodiacName2() {
            return "金牛座";
        }

        public static String getZodiacName3() {
            return "双子座";
        }

        public static String getZodiacName4() {
            return "巨蟹座";
        }

        public static String getZodiacName5() {
            return "狮子座";
        }

        public static String getZodiacName6() {
            return "处女座";
        }

        public static String getZodiacName7() {
            return "天秤座";
        }

        public static String getZodiacName8() {
            return "天蝎座";
        }

        public static String getZodiacName9() {
            return "射手座";
        }

        public static String getZodiacName10() {
            return "摩羯座";
        }

        public static String getZodiacName11() {
            return "水瓶座";
        }

        public static String getZodiacName12() {
            return "双鱼座";
        }

        public static String getChineseZodiacName1() {
            return "鼠";
        }

        public static String getChineseZodiacName2() {
            return "牛";
        }

        public static String getChineseZodiacName3() {
            return "虎";
        }

        public static String getChineseZodiacName4() {
            return "兔";
        }

        public static String getChineseZodiacName5() {
            return "龙";
        }

        public static String getChineseZodiacName6() {
            return "蛇";
        }

        public static String getChineseZodiacName7() {
            return "马";
        }

        public static String getChineseZodiacName8() {
            return "羊";
        }

        public static String getChineseZodiacName9() {
            return "猴";
        }

        public static String getChineseZodiacName10() {
            return "鸡";
        }

        public static String getChineseZodiacName11() {
            return "狗";
        }

        public static String getChineseZodiacName12() {
            return "猪";
        }

        /** The opening's state line once its welcome is fully shown. */
        public static String getStateTextOverlay() {
            return "点击屏幕继续";
        }

        /** The opening's state line while its welcome comes in. */
        public static String getStateTextDefault() {
            return "正在准备舞台……";
        }

        public static String getNickNameErrorTitle() {
            return "昵称";
        }

        public static String getNickNameErrorMessage() {
            return "请输入昵称";
        }

        public static String getNetworkErrorMessage() {
            return "网络连接失败，请稍后再试";
        }

        /** The sound file of a touch. */
        public static String getTouchSound() {
            return "touch.ogg";
        }

        public static String getCallInSound() {
            return "callin.ogg";
        }

        public static String getMenuSound() {
            return "menu.ogg";
        }

        public static String getOpenSound() {
            return "open.ogg";
        }

        public static String getCallInMessage() {
            return "你错过了一个来电，可以在事件里查看";
        }

        public static String getPayPrompt() {
            return "首次充值送双倍钻石";
        }

        /**
         * The head style of the player heads on the main screen and the player card.
         */
        public static String getPersonHeadKey() {
            return "head_round";
        }

        /** The sound file of going back. */
        public static String getBackSound() {
            return "back.ogg";
        }

        /** The music of the rankings. */
        public static String rankingBgm() {
            return "ranking.ogg";
        }

        public static String addFriendTitle() {
            return "加为好友";
        }

        public static String addFriendMessage() {
            return "向TA发送好友请求吗？";
        }

        public static String cancelText() {
            return "取消";
        }

        public static String confirmText() {
            return "确定";
        }

        /** The title of the game's tip and confirm dialogs. */
        public static String getTipTitle() {
            return "提示";
        }

        /** The text before a daily reward row's needed count of hired members. */
        public static String getRewardPrefix() {
            return "雇佣满";
        }

        /** The text after a daily reward row's needed count of hired members. */
        public static String getRewardSuffix() {
            return "人可领取";
        }

        public static String getRewardInfoFailedMessage() {
            return "读取今日奖励失败，请稍后再试";
        }

        /** The employ-love text: prefix, the love earned, middle, the love needed, suffix. */
        public static String getEmployLovePrefix() {
            return "雇主已为你赢得";
        }

        public static String getEmployLoveMiddle() {
            return "点爱心，满";
        }

        public static String getEmployLoveSuffix() {
            return "点可领取";
        }

        /** The name shown on the employee card when nobody employs the player. */
        public static String getEmployEmptyName() {
            return "暂无雇主";
        }

        /** The statistics event of the player card's buttons. */
        public static String getStatEvent() {
            return "player_card_action";
        }

        public static String getFullMessage() {
            return "好友位已满，不能再雇佣了";
        }

        public static String getNotEnoughMessage() {
            return "还没有达到领取条件";
        }

        public static String getUnavailableMessage() {
            return "今天没有可领取的奖励了";
        }

        public static String getRewardClaimedMessage() {
            return "领取成功";
        }

        public static String getEmployedMessage() {
            return "雇佣成功";
        }

        public static String getFriendRequestSentMessage() {
            return "好友请求已发送";
        }

        public static String getSexName1() {
            return "男";
        }

        public static String getSexName2() {
            return "女";
        }

        public static String getOperationSuccessText() {
            return "操作成功";
        }

        public static String getOperationFailedText() {
            return "操作失败，请稍后再试";
        }

        /**
         * The address of the player's studio page, setting studio.url.
         */
        public static String getStudioUrl() {
            return GameConfig.getInstance().getStudioUrl();
        }

        public static String getStudioTitle() {
            return "我的工作室";
        }

        public static String getLogoutConfirmText() {
            return "确定要注销当前账号吗？";
        }

        // the avatar shop

        /** The sound file of a button click. */
        public static String getClickSound() {
            return "click.ogg";
        }

        /** The avatar shop's music. */
        public static String shopMusic() {
            return "shop.ogg";
        }

        public static String notEnoughCoins() {
            return "金币不足";
        }

        public static String notEnoughLovers() {
            return "爱心不足";
        }

        public static String notEnoughDiamonds() {
            return "钻石不足";
        }

        public static String coinName() {
            return "金币";
        }

        public static String loverName() {
            return "爱心";
        }

        public static String diamondName() {
            return "钻石";
        }

        /** The recharge prompt; %s is the currency that is short. */
        public static String rechargePromptFormat() {
            return "%s不足，要去充值吗？";
        }

        public static String unownedPartsPrompt() {
            return "试穿的服饰还没有购买，离开后不会保留。确定：继续挑选；取消：直接离开";
        }

        public static String myShopTitle() {
            return "我的商店";
        }

        public static String myWishTitle() {
            return "我的心愿";
        }

        /** Followed by the partner's name. */
        public static String giveTitlePrefix() {
            return "送给";
        }

        public static String getTitle() {
            return "商店";
        }

        /** A part of a suit is sold with its suit. */
        public static String getMessage() {
            return "这件服饰属于套装，请到套装里挑选";
        }

        /** The item is owned already. */
        public static String getSuccessText() {
            return "你已经拥有这件服饰了";
        }

        /** A discount; %.1f is the price factor times ten (8.0 for 20 % off). */
        public static String getDiscountFormat() {
            return "%.1f折";
        }

        /** The sound file of the wish box buttons. */
        public static String getWishClickTag() {
            return "wish.ogg";
        }

        /** The sound file of the buy button. */
        public static String getBuyClickTag() {
            return "buy.ogg";
        }

        // ---- the lovers dance's song select

        public static String getSelectionInvalidText() {
            return "请先选择可用的歌曲和舞台";
        }

        public static String getItemLimitText() {
            return "最多只能选择3个道具";
        }

        public static String getSongLockedText() {
            return "这首歌曲还没有解锁";
        }

        public static String getSongUnavailableText() {
            return "这首歌曲暂时不能选择";
        }

        public static String getSongNotInListText() {
            return "这首歌曲不在本次舞会的歌单中";
        }

        // ---- the lovers room

        public static String loversRoomTitle() {
            return "情侣房间";
        }

        public static String cancelMatchingConfirm() {
            return "正在匹配，确定取消匹配吗？";
        }

        public static String exitRoomConfirm() {
            return "确定离开房间吗？";
        }

        /** The text around the number of friend asks left in the room. */
        public static String addFriendTextPrefix() {
            return "还可以邀请";
        }

        public static String addFriendTextSuffix() {
            return "次加好友";
        }

        /** After "LV" and the level, once the feeling is full. */
        public static String feelsLevelSuffix() {
            return "已满";
        }

        public static String loversInviteSentLabel() {
            return "已发出情侣邀请";
        }

        public static String loversInviteReceivedLabel() {
            return "TA向你发出了情侣邀请";
        }

        public static String loversInviteLaunchLabel() {
            return "可以发出情侣邀请了";
        }

        public static String feelingHintLabel() {
            return "一起互动可以增加好感";
        }

        public static String searchUnavailableText() {
            return "暂不可用";
        }

        /** Before the state of a search that is closed. */
        public static String searchStatePrefix() {
            return "状态";
        }

        // the stadium

        /** The lock hint of a stage not bought yet (HTML). */
        public static String getUnlockHint() {
            return "用<font color='#4FC3F7'>钻石</font>解锁这个舞台";
        }

        public static String getNoRewardText() {
            return "这个舞台没有奖励";
        }

        /** The music of the stadium. */
        public static String getStadiumMusic() {
            return "stadium.mp3";
        }

        public static String getEasyLockedText() {
            return "还不能选择简单难度";
        }

        public static String getNormalLockedText() {
            return "通过简单难度后才能选择普通难度";
        }

        public static String getHardLockedText() {
            return "通过普通难度后才能选择困难难度";
        }

        public static String getDownloadPrompt() {
            return "这个舞台的歌曲还没有下载，现在下载吗？";
        }

        /** Before the player's place on a song's ranking. */
        public static String getRankPrefix() {
            return "排名 ";
        }

        public static String getDownloadingText() {
            return "正在下载歌曲...";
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

    /**
     * Knows the scene the player is in.
     */
    public static final class SceneManager {

        private final Scene currentScene = new Scene();

        public Scene getCurrentScene() {
            return currentScene;
        }
    }

    /**
     * A scene of the game; it plays the scene's sound effects, files of the resource directory
     * under "sound", each loaded once.
     */
    public static final class Scene {

        private SoundPool sounds;

        private final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();

        public synchronized void playSound(String name) {
            if (sounds == null) {
                sounds = new SoundPool.Builder().setMaxStreams(4).build();
                sounds.setOnLoadCompleteListener((pool, soundId, status) -> {
                    if (status == 0) {
                        pool.play(soundId, 1f, 1f, 1, 0, 1f);
                    }
                });
            }
            Integer soundId = soundIds.get(name);
            if (soundId == null) {
                soundIds.put(name, sounds.load(GamePaths.getResPath() + "/sound/" + name, 1));
            } else {
                sounds.play(soundId, 1f, 1f, 1, 0, 1f);
            }
        }
    }

    /** The game's sounds. */
    public final Audio audio = new Audio();

    /**
     * The game's sounds: the effects play on the current scene.
     */
    public final class Audio {

        private final Effects effects = new Effects();

        public Effects effects() {
            return effects;
        }

        private final Music music = new Music();

        public Music music() {
            return music;
        }
    }

    /**
     * Plays sound effects (files of the resource directory under "sound") on the current scene.
     */
    public final class Effects {

        public void play(String name) {
            sceneManager.getCurrentScene().playSound(name);
        }
    }

    /** Where the game's statistics events go. */
    public final StatsHolder statsHolder = new StatsHolder();

    /**
     * Holds the tracker of the game's statistics events.
     */
    public static final class StatsHolder {

        private final Tracker tracker = new Tracker();

        public Tracker getTracker() {
            return tracker;
        }
    }

    /**
     * Records statistics events: each goes to the log with how often it happened in this run.
     */
    public static final class Tracker {

        private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

        public synchronized void logEvent(String event) {
            Integer count = counts.get(event);
            counts.put(event, count == null ? 1 : count + 1);
            Logger.info("stat " + event + " #" + counts.get(event));
        }
    }

    /**
     * Plays one piece of background music at a time, looped: a file of the resource directory
     * under "sound". A piece that cannot be played is logged and leaves the music off.
     */
    public static final class Music {

        private MediaPlayer player;

        public synchronized void play(String name) {
            stop();
            player = new MediaPlayer();
            try {
                player.setDataSource(GamePaths.getResPath() + "/sound/" + name);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException | RuntimeException e) {
                Logger.error("cannot play " + name + ": " + e);
                stop();
            }
        }

        public synchronized void stop() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
