/*
 * Sends the game's server requests and keeps the player data their replies fill, in one
 * process-wide instance that startSession replaces on each sign-in. Each request method builds a
 * Protocol body field by field and attaches a reply handler that gets this manager plus the
 * caller's SyncObject or result object. It sends through NetworkManager, then polls the
 * SyncObject's running flag every 100 ms on the calling thread until the handler clears it. Only
 * commitGameScore stops waiting on its own, after 30 seconds. Caches of persons, SDK users, scenes
 * and strings sit beside lazily created data objects and the PersonFactory given to
 * setPlayerState, which the update and commit paths read and change.
 */
package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.common.value.IntCounter;
import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GameFiles;
import com.velvario.westar.game.model.ModelCache;
import com.velvario.westar.game.model.data.lottery.LotteryRecord;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.match.MatchData;
import com.velvario.westar.game.model.data.module.AwardData;
import com.velvario.westar.game.model.data.module.ShopData;
import com.velvario.westar.game.model.data.module.dance.DanceData;
import com.velvario.westar.game.model.data.module.lottery.LotteryData;
import com.velvario.westar.game.model.data.module.session.SessionInfo;
import com.velvario.westar.game.model.data.module.task.TaskData;
import com.velvario.westar.game.model.data.person.EmployAction;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.RecordData;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.data.person.TeamData;
import com.velvario.westar.game.model.data.person.TradeInfo;
import com.velvario.westar.game.model.data.person.TradeState;
import com.velvario.westar.game.model.data.person.avatar.AvatarSet;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.model.data.person.avatar.EquipmentGroup;
import com.velvario.westar.game.model.data.person.avatar.EquipmentType;
import com.velvario.westar.game.model.data.person.avatar.Equipments;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.game.model.data.ranking.SongRankingList;
import com.velvario.westar.game.model.data.room.DanceScoreResult;
import com.velvario.westar.game.model.data.room.MatchCondition;
import com.velvario.westar.game.model.data.room.RoomManager;
import com.velvario.westar.game.model.data.score.GameResult;
import com.velvario.westar.game.model.data.score.SongRecord;
import com.velvario.westar.game.model.data.shop.BatchBuyResult;
import com.velvario.westar.game.model.data.shop.SceneInfo;
import com.velvario.westar.game.model.data.song.SongRankingInfo;
import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.game.model.data.store.Inventory;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.event.model.EventData;
import com.velvario.westar.game.ui.view.event.model.LoversEvent;
import com.velvario.westar.game.ui.view.main.MainView;
import com.velvario.westar.game.ui.view.nearby.NearbyPlayer;
import com.velvario.westar.game.ui.view.scene.SceneView;
import com.velvario.westar.game.ui.view.stadiumnew.StadiumView;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.base.client.model.ImPlayer;
import com.velvario.westar.im.base.client.model.UserMapping;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.sdk.api.user.TPUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;

/**
 * 游戏用到的一些数据操作的封装,所有网络数据访问都在这里进行
 * 
 */
public final class GameDataManager {
	/**
	 * The one live manager. startSession swaps in a new object, so a reference taken from an
	 * earlier getInstance call keeps pointing at the previous session's data.
	 */
	private static GameDataManager instance;
	
	/** 是否已经取完数据 */
	public boolean dataReady = false;

	/**
	 * 人物资源准备成功标志
	 */
	public boolean stateReady = false;

	public static String buildDownloadUrl(String url) {
		String result = url;
		// For a name such as "a.png" on a system whose separator is "/", the result is the
		// download base followed by "/?name=a.png".
		if (!result.startsWith("http://")) {
			StringBuilder ubuilder = new StringBuilder();
			ubuilder.append(WeStarActivity.instance.urlFileDownload());
			ubuilder.append(File.separator).append("?name=");
			ubuilder.append(url);
			result = ubuilder.toString();
		}
		return result;
	}

    /**
     * 角色状态管理
     */
    private PersonFactory playerState;
    /**
     * 背包管理
     */
    private Inventory inventory;
    /**
     * Persons by player id. loadPlayer and addPlayerIfAbsent put an entry here only after a
     * successful load, and getPlayerMap hands out this same map rather than a copy.
     */
    private HashMap<Long, Person> playerMap;
    /**
     * 用户信息表
     */
    private HashMap<Long, TPUser> tpUserMap;
    /**
     * 副本数据
     */
    HashMap<Short, SceneInfo> sceneMap;
    /**
     * Created empty by the constructor. getStringMap returns the map itself, so callers share and
     * change this one instance.
     */
    HashMap<String, String> stringMap;
    /**
     * 任务管理
     */
    private TaskData taskData;

    /**
     * Public and created empty by the constructor, so other code reads and writes it directly
     * rather than through an accessor.
     */
    public HashMap<Short, Byte> stageStates;

    /**
     * 领奖数据
     */
    private AwardData awardData;

    /**
     * 抽奖数据
     */
    private LotteryData lotteryData;

    /**
     * Created by the first getDanceData call. resetAllData resets its contents on each full reset.
     */
    private DanceData danceData;

    /**
     * 道具商城数据
     */
    private ShopData shopData;

    /**
     * Created on first use by getPendingPlayerIds. addPendingPlayer appends to it without checking
     * for an id already present.
     */
    private ArrayList<Long> pendingPlayerIds;
    
    /**码豆匹配数据*/
    private MatchData matchData;
    
    /**
     * Created by the first getRecordData call and then kept for the rest of the session.
     */
    private RecordData recordData;

	/**标记用户状态**/
	public SessionInfo sessionInfo;

	/**
	 * The single score timer. startScoreTimer cancels any previous one before it creates and
	 * schedules a new one, so at most one is live.
	 */
	Timer scoreTimer;

    /**
     * Creates the inventory and the empty maps. The player state and the lazily built data objects
     * stay null until setPlayerState or their getters create them.
     */
    private GameDataManager() {
        inventory = new Inventory();
		playerMap = new HashMap<Long, Person>();
		tpUserMap = new HashMap<Long, TPUser>();
		sceneMap = new HashMap<Short, SceneInfo>();
		stringMap = new HashMap<String, String>();
        stageStates = new HashMap<Short, Byte>();
    }
	
	/**
	 * Synchronized, so two threads asking at once still get one instance. The first call creates
	 * it; after that, only startSession replaces it.
	 */
	public static synchronized GameDataManager getInstance() {
		if(instance == null) {
			instance = new GameDataManager();
		}
		
		return instance;
	}

	/**
	 * A new sign-in: the next player's session starts with none of the last player's data.
	 */
	public static synchronized void startSession() {
		// Drops every cache, map and data object of the previous session by building a fresh
		// manager. The previous player's state is not reachable through getInstance afterwards.
		instance = new GameDataManager();
	}

    /**
     * Sends the result of a finished dance and blocks until the reply handler clears
     * progressbar.running, or until 30 seconds pass. The handler receives gameResult, entry and
     * the returned result object and fills them from the reply. The caller reads the outcome from
     * progressbar and from those objects.
     */
    public final DanceCommitResult commitGameScore(final SyncObject progressbar,
    		final GameResult gameResult, RankingEntry entry,LinkedList<Integer> playerIds) {
        Logger.info("提交游戏分数到服务器...");
        progressbar.running = true;
        
        final DanceCommitResult result = new DanceCommitResult();
        
        // Only positive ids are sent. For playerIds [5, 0, -1, 9], sentIds becomes [5, 9], and the
        // count written below is 2.
        LinkedList<Integer> sentIds = new LinkedList<Integer>();
        for(int i = 0; i < playerIds.size(); i++) {
        	if(playerIds.get(i) > 0) {
        		sentIds.add(playerIds.get(i));
        	}
        }
        
        // An exception while building or sending fails the call at once with the network error,
        // as a failed send does; the wait below then ends at once.
        try {
        	// Rewards are cleared before sending, so after the call gameResult holds only the
        	// values the reply handler writes.
        	gameResult.rewardCoin = 0;
            gameResult.rewardExp = 0;
            
        	// A player count of zero or less in gameResult is sent as 1. The same value also goes
        	// to the handler, so both sides use the corrected count.
        	int playerCount = 1;
        	if(gameResult.getPlayerCount() > 0) {
        		playerCount = gameResult.getPlayerCount();
        	}
            // Body order: last count (short), mode (byte), player count (int), dance type (byte),
            // then score, fans, combo, perfect and charm (each a short), then the id count and one
            // int per id. The server reads fields by position, so reordering these writes changes
            // the message.
            Protocol protocol = new Protocol(ProtocolId.ProtocolId_CommitDanceDatas);
            protocol.getBody().writeShort(gameResult.lastCount);
            protocol.getBody().writeByte(gameResult.mode.getValue());
            protocol.getBody().writeInt(playerCount);
            protocol.getBody().writeByte(gameResult.danceType.getValue());
            protocol.getBody().writeShort(gameResult.getScore());
            protocol.getBody().writeShort(gameResult.getFans());
            protocol.getBody().writeShort(gameResult.getCombo());
            protocol.getBody().writeShort(gameResult.getPerfect());
            protocol.getBody().writeShort(gameResult.getCharm());
            // The count written is that of the filtered list, not of playerIds, so it always
            // matches the number of ints that follow.
            protocol.getBody().writeShort(sentIds.size());
            for (int i = 0; i < sentIds.size(); i++) {
				protocol.getBody().writeInt(sentIds.get(i)); 
			}
            
            ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_CommitDanceDatas);
            sync.setHandler(new CommitDanceDataHandler(this, progressbar, gameResult, entry, result, playerCount));
            NetworkManager.getInstance().send(protocol, sync);
        } catch (Exception e) {
            failSend(progressbar);
		}

        // 最多等待30秒，超时按失败处理
        long startTime = System.currentTimeMillis();
        Logger.debug("updateScore:while ( sync.isRunningSync )");
        while (progressbar.running) {
            // After 30 000 ms with no reply, the wait is marked failed with code -1, success false
            // and running false. release is then called on the SyncObject and the loop ends. The
            // result is returned with whatever the handler had written by then.
            if (System.currentTimeMillis() - startTime > 30000) {
                Logger.debug("updateScore:onMsgHandleRemove while ( sync.isRunningSync )");
                progressbar.setCode(-1);
                progressbar.running = false;
                progressbar.setSuccess(false);
            	progressbar.release();
            	break;
            }
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The same object the handler received, so its fields are only those the reply set before
        // the wait ended.
        return result;
    }


    /**
     * Sends the six avatar part ids and the ornament's extra value, then blocks with no time limit
     * until the handler clears running. The returned result is the object the handler fills.
     */
    public final RoleAvatarResult commitRoleAvatars(final SyncObject progressbar,
    		final AvatarSet avatars) {
        final RoleAvatarResult result = new RoleAvatarResult();
        // With no avatar set, nothing is sent. The SyncObject is failed at once with code -1 and
        // the avatar error text, and the result gets code -1 as well.
        if (avatars == null) {
            result.setCode(-1);
            progressbar.running = false;
            progressbar.setCode(-1);
            progressbar.setSuccess(false);
            progressbar.setMessage(GameContext.StringRes.getAvatarErrorMessage());
        } else {
            progressbar.running = true;
            Protocol protocol = new Protocol(ProtocolId.ProtocolId_ComRoleDatas_Wew);
            // Six shorts in a fixed order (hair, upper dress, lower dress, shoes, ornament, face),
            // then one long holding the ornament's extra value.
            protocol.getBody().writeShort(avatars.getAvatarId(AvatarType.Avatar_Type_Hair));
            protocol.getBody().writeShort(avatars.getAvatarId(AvatarType.Avatar_Type_UpDress));
            protocol.getBody().writeShort(avatars.getAvatarId(AvatarType.Avatar_Type_DownDress));
            protocol.getBody().writeShort(avatars.getAvatarId(AvatarType.Avatar_Type_Shoes));
            protocol.getBody().writeShort(avatars.getAvatarId(AvatarType.Avatar_Type_Ornament));
            protocol.getBody().writeShort(avatars.getAvatarId(AvatarType.Avatar_Type_Face));
            protocol.getBody().writeLong(avatars.getExtra(AvatarType.Avatar_Type_Ornament));

            ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_ComRoleDatas_Wew);
            sync.setHandler(new RoleAvatarsHandler(GameDataManager.this, result, progressbar));
            NetworkManager.getInstance().send(protocol, sync);
            // There is no timeout here. The loop ends only when the handler sets running to false.
            while (progressbar.running) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Asks the server about the payment with this order id and blocks until the reply handler ends
     * the wait. The returned TradeInfo is the object the handler updates.
     */
    public final TradeInfo requestPayTrade(final SyncObject progressbar, String orderId) {
        Logger.info("=>客户端提交支付请求");
        progressbar.running = true;
        // Starts in the waiting state with an empty first field and the given order id. A failed
        // or missing reply leaves it that way.
        final TradeInfo result = new TradeInfo("", orderId, TradeState.TradeState_Waiting);
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_RequestPayTrade);
        protocol.getBody().writeString(orderId);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_RequestPayTrade);
        sync.setHandler(new PayTradeHandler(GameDataManager.this, progressbar, result));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Buys the given avatar items in one request and blocks until the handler ends the wait. The
     * returned BatchBuyResult is the object the handler fills.
     */
    public final BatchBuyResult batchBuyAvatars(final SyncObject progressbar,
    		final ArrayList<Short> avatarIds) {
    	
    	final BatchBuyResult result = new BatchBuyResult();
        // An empty cart sends nothing. It fails at once with code -1 and the empty-cart message,
        // returning a result whose code is also -1.
        if (avatarIds.size() == 0) {
            result.setCode(-1);
            progressbar.setCode(-1);
            progressbar.running = false;
            progressbar.setSuccess(false);
            progressbar.setMessage(GameContext.StringRes.getEmptyCartMessage());
            return result;
        }

        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_BatchBuyAvatars);
        // The id count is sent as a short, then each id as a short, in list order.
        protocol.getBody().writeShort(avatarIds.size());
        for (int i = 0; i < avatarIds.size(); i++) {
            protocol.getBody().writeShort(avatarIds.get(i).shortValue());
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_BatchBuyAvatars);
        sync.setHandler(new BatchBuyAvatarsHandler(GameDataManager.this, result, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** Gives the avatar items to the player partnerId; the server takes their prices off this player. */
    public final void batchGiveAvatars(final SyncObject progressbar, long partnerId, short[] avatarIds) {
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_BatchGiveAvatars);
        // The partner, the count as a short, then one short per id.
        protocol.getBody().writeLong(partnerId);
        protocol.getBody().writeShort(avatarIds.length);
        for (short id : avatarIds) {
            protocol.getBody().writeShort(id);
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_BatchGiveAvatars);
        // This request shares the buy handler. Its result object is created only for that handler
        // and is not returned, so the caller learns the outcome only from progressbar.
        sync.setHandler(new BatchBuyAvatarsHandler(GameDataManager.this, new BatchBuyResult(), progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Decodes a list of award items from a reply. The message holds a short count, then for each
	 * item a byte group, a byte type, a short id and an int value, which is 8 bytes per item. A
	 * null message gives an empty list.
	 */
	public final synchronized ArrayList<SetItem> parseAwardItems(SBMessage message) {
        ArrayList<SetItem> items = new ArrayList<SetItem>();

        if (message != null) {
            // A count of zero or less leaves the loop unrun and the list empty. Items are added in
            // the order they are read.
            short count = message.readShort();
            for (short i = 0; i < count; i++) {
            	SetItem item = new SetItem();
                item.setGroup(SetGroup.fromValue(message.readByte()));
                item.setType(SetType.fromValue(message.readByte()));
                item.setId(message.readShort());
                item.setValue(message.readInt());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Asks for the employ state of each given player and blocks until the handler ends the wait.
     * The returned map is the one the handler fills, keyed by player id.
     */
    public final HashMap<Long, Byte> fetchEmployStates(final SyncObject progressbar,
    		LinkedList<Long> playerIds) {
    	progressbar.running = true;
        final HashMap<Long, Byte> states = new HashMap<Long, Byte>();
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetBatchPlayerEmployState);
        // The id count goes first as a short, then each id as a long, in list order.
        protocol.getBody().writeShort(playerIds.size());

        for (long playerId : playerIds) {
            protocol.getBody().writeLong(playerId);
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetBatchPlayerEmployState);
        sync.setHandler(new EmployStateHandler(GameDataManager.this, progressbar, states));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return states;
    }

    /**
     * Goes through getPendingPlayerIds so that the list exists before the first add.
     */
    public final void addPendingPlayer(long playerId) {
    	getPendingPlayerIds().add(playerId);
    }

	/**
	 * Applies reward or change items to the player state. Base items are applied for the base
	 * mode, upgrade items for the upgrade mode, and both for the all-data mode, with the base
	 * items first. A null set does nothing.
	 */
	public final synchronized void applyUpdateSet(UpdateSet set, UpdateSetMode mode) {
        if (set == null) {
            return;
        }

        try {
            Logger.info(set.toString());

            // The all-data mode passes both checks, so with it each present list is applied and
            // the config results are refreshed after each one.
            if (mode == UpdateSetMode.UpdateSetMode_BaseDatas
                    || mode == UpdateSetMode.UpdateSetMode_ALLDatas) {
                if (set.getBaseItems() != null) {
                    applySetGroups(set.getBaseItems());
                    // Refreshed after applying, so that config queries made from what the player
                    // owns see the new values.
                    ConfigDatabase.getInstance().refresh();
                }
            }

            if (mode == UpdateSetMode.UpdateSetMode_UpgradeDatas
                    || mode == UpdateSetMode.UpdateSetMode_ALLDatas) {
                if (set.getUpgrade() != null) {
                    if (set.getUpgrade().getItems() != null) {
                        applySetGroups(set.getUpgrade().getItems());
                        ConfigDatabase.getInstance().refresh();
                    }
                }
            }
        }
        catch (Exception ex) {
            // An exception is printed and swallowed. Items applied before it stay applied, and the
            // rest are skipped.
            ex.printStackTrace();
        }
    }

    /**
     * Null until setPlayerState is called. Many methods here read it without a check, so it must
     * be set before they run.
     */
    public final PersonFactory getPlayerState() {
        return playerState;
    }

    public final void setPlayerState(PersonFactory state) {
        playerState = state;
    }

    /**
     * Sends the pay channel type from the SDK profile and waits on progressbar.running for the
     * handler to end the call.
     */
    public final void topUpProfile(SyncObject<Integer> progressbar) {
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_TopUpProfile);
        // The channel type is narrowed to one byte for the message.
        byte payChannelType = (byte) GameContext.GameSdk.getSDKProfile().payChannelType();
        protocol.getBody().writeByte(payChannelType);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_TopUpProfile);
        sync.setHandler(new TopUpProfileHandler(this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the player's dance state, the ids in payload and, when payload2 is 0, the song's score
     * fields. It then blocks until the handler ends the wait; the handler gets the progressbar for
     * its DanceScoreResult.
     */
    public final void submitDanceScores(SyncObject<DanceScoreResult> progressbar,
    		byte danceStatus, int danceId_single, short playerId_anotherplayer,
            short[] payload, byte payload2, int songId, byte rate, int score,
            int coin, int gem, int combo, int goldlucky, int goldfever)
    {
        Logger.info("=>玩家提交分数和舞蹈信息");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_SubmitDanceScores);

        protocol.getBody().writeByte(danceStatus);
        protocol.getBody().writeInt(danceId_single);
        protocol.getBody().writeShort(playerId_anotherplayer);
        protocol.getBody().writeByte(payload2);
        // The payload length is cast to a byte, then written as a short, and each id is written as
        // one byte. A null array is sent as a count of 0 with no ids.
        if (payload != null) {
        	byte payloadcount = (byte) payload.length;
        	protocol.getBody().writeShort(payloadcount);
        	for (short id : payload) {
                protocol.getBody().writeByte(id);
			}
        } else {
        	protocol.getBody().writeShort(0);
        }
        // The score block is sent only when payload2 is 0; any other value ends the body after the
        // id list.
        if (payload2 == 0) {
	        protocol.getBody().writeInt(songId);
	        protocol.getBody().writeByte(rate);
	        protocol.getBody().writeInt(score);
	        protocol.getBody().writeInt(coin);
	        protocol.getBody().writeShort(gem);
	        protocol.getBody().writeShort(combo);
	        // goldfever is written before goldlucky, the reverse of the parameter order, and gem
	        // and combo go out as shorts.
	        protocol.getBody().writeShort(goldfever);
	        protocol.getBody().writeShort(goldlucky);
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_SubmitDanceScores);
        sync.setHandler(new SubmitDanceScoresHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the response byte and the other player's id, then blocks until the handler ends the
     * wait.
     */
    public final void replyLoversRoomInvite(SyncObject<Integer> progressbar,
    		byte response, long playerId) {
        Logger.info("=>房间中邀请/同意加好友");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_AddAndArgeeFriendInLoversRoom);

        protocol.getBody().writeByte(response);
        protocol.getBody().writeLong(playerId);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_AddAndArgeeFriendInLoversRoom);
        sync.setHandler(new AddFriendInRoomHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only accept values 0 and 4 add the accessory and skirt lists; any other value sends just
     * accept and the inviter id. accessoryIds must hold at least accessoryCount entries and
     * skirtIds at least skirtCount entries, or the loops throw ArrayIndexOutOfBoundsException.
     */
    public final void verifyLoversRoomInvite(SyncObject progressbar,
    		byte accept, long inviterId, short accessoryCount, short[] accessoryIds, short skirtCount, short[] skirtIds) {
        Logger.info("=>客户端接受/拒绝邀请");

        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_VerifyInviteFriendToLoversRoom);
        protocol.getBody().writeByte(accept);
        protocol.getBody().writeLong(inviterId);

        if (accept == 0 || 4 == accept) {
			protocol.getBody().writeShort(accessoryCount);
			for (int i = 0; i < accessoryCount; i++) {
				protocol.getBody().writeShort(accessoryIds[i]);
			}
			protocol.getBody().writeShort(skirtCount);
			for (int i = 0; i < skirtCount; i++) {
				protocol.getBody().writeShort(skirtIds[i]);
			}
		}

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_VerifyInviteFriendToLoversRoom);
        // The handler is given accept as well, so it can tell which reply it is handling.
        sync.setHandler(new VerifyInviteHandler(GameDataManager.this, progressbar, accept));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 3 (ChoiceSongOver) adds the song and stage ids. Status 6 adds a byte count and that many shorts,
     * with a null array sent as a count of 0. Other statuses send only the status byte.
     */
    public final void changeDanceStatus(SyncObject<Integer> progressbar,
    		byte danceStatus, short songId, short stageId, short[] employPlayerIds) {
		Logger.info("=>玩家改变舞蹈状态");
		progressbar.running = true;

		Protocol protocol = new Protocol(ProtocolId.ProtocolId_ChangeDanceStatus);
		protocol.getBody().writeByte(danceStatus);
		if (danceStatus == DanceStatus.ChoiceSongOver.getValue()) {
			protocol.getBody().writeShort(songId);
			protocol.getBody().writeShort(stageId);
		}
		if(danceStatus == 6) {
			if(employPlayerIds == null) {
				protocol.getBody().writeByte(0);
			}else {
				// The count is a single byte here, unlike the short counts of the other lists in
				// this class.
				protocol.getBody().writeByte(employPlayerIds.length);
				for (short s : employPlayerIds) {
					protocol.getBody().writeShort(s);
				}
			}
		}
		ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_ChangeDanceStatus);
		sync.setHandler(new DanceStatusHandler(GameDataManager.this, progressbar));
		NetworkManager.getInstance().send(protocol, sync);
		while (progressbar.running) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    
	/**
	 * Sends the whole local state of the signed-in player: currency, role and avatars, experience
	 * and charm, equipment and team, and for operation type 2 the song records too. It then blocks
	 * until the handler ends the wait. getPlayerState must be set, or the first dereference fails.
	 */
	public final void commitNewRolePlayerData(SyncObject progressbar,int operationType) {

        progressbar.running = true;
        PersonFactory state = getPlayerState();
        Person person = state.getPerson();

        Equipments equipments = state.equipments;
        TeamData team = state.team;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_CommitNewRolePlayerDatas);

        Logger.info("=============================================================================");
        Logger.info("新角色提交玩家数据（与8916对应） 操作类型=>"+operationType);
        // Body order: operation type, then coin, lover and diamond as ints, then role type, sex,
        // six avatar ids, the ornament extra, experience and charm. Equipment, team and, for type
        // 2, songs follow.
        protocol.getBody().writeByte(operationType);
        Logger.info("新角色提交玩家数据（与8916对应） 玩家数据");
        Logger.info(state.toString());
        protocol.getBody().writeInt(state.getCoin());
        protocol.getBody().writeInt(state.getLover());
        protocol.getBody().writeInt(state.getDiamond());
        
        Logger.info("新角色提交玩家数据（与8916对应） 角色数据");
        Logger.info(person.toString());
        protocol.getBody().writeByte(person.roleType);
        protocol.getBody().writeByte(person.sex.value());
        protocol.getBody().writeShort(person.getAvatars().getAvatarId(AvatarType.Avatar_Type_Hair));
        protocol.getBody().writeShort(person.getAvatars().getAvatarId(AvatarType.Avatar_Type_UpDress));
        protocol.getBody().writeShort(person.getAvatars().getAvatarId(AvatarType.Avatar_Type_DownDress));
        protocol.getBody().writeShort(person.getAvatars().getAvatarId(AvatarType.Avatar_Type_Shoes));
        protocol.getBody().writeShort(person.getAvatars().getAvatarId(AvatarType.Avatar_Type_Ornament));
        protocol.getBody().writeShort(person.getAvatars().getAvatarId(AvatarType.Avatar_Type_Face));
        protocol.getBody().writeLong(person.getAvatars().getExtra(AvatarType.Avatar_Type_Ornament));
        
        protocol.getBody().writeInt(person.getExpValue());
        protocol.getBody().writeInt(person.getCharm());
        
        Logger.info("新角色提交玩家数据（与8916对应） 背包");
        Logger.info(equipments.toString());
        // A short item count, then per item a byte group, a byte type, a short id and an int
        // count.
        protocol.getBody().writeShort(equipments.getItems().size());
		for (int i = 0; i < equipments.getItems().size(); i++) {
			protocol.getBody().writeByte( equipments.getItems().get(i).getGroup().getValue());
			protocol.getBody().writeByte(equipments.getItems().get(i).getType().getValue());
			protocol.getBody().writeShort( equipments.getItems().get(i).itemId);
			protocol.getBody().writeInt(equipments.getItems().get(i).count);
		}
        
        Logger.info("新角色提交玩家数据（与8916对应） 队伍");
        Logger.info(team.toString());
        // The member count goes as one byte. Each member follows as its type byte, an id long,
        // employ and expire times as longs, and a position byte.
        protocol.getBody().writeByte(team.getMembers().size());
		for (Person member : team.getMembers()) {
			protocol.getBody().writeByte(  member.personType.getValue());
			// NPC members are identified by npcId, all other member types by uid.
			protocol.getBody().writeLong( member.personType == PersonType.PersonType_NPC ? member.npcId : member.uid);
			protocol.getBody().writeLong( member.employTime);
			protocol.getBody().writeLong( member.expireTime );
			// The stored position goes through StagePosition.fromValue and back to its value, so
			// the value sent is the one the enum yields for that number.
			protocol.getBody().writeByte(StagePosition.fromValue(member.position).getValue());
		}
		
		if(operationType == 2) {
        	//当提交类型为2，提交以下歌曲数据。其他类型不用提交此数据
			Logger.info("当提交类型为2，提交以下歌曲数据。其他类型不用提交此数据");
        	// The songs are copied into a new list, so removing nulls leaves the song book
        	// unchanged. The byte count written next matches the number of records written. For
        	// example, three records with one null give a count of 2.
        	ArrayList<SongRecord> songs = new ArrayList<SongRecord>(getPlayerState().getSongBook().getSongs());
        	// A null record is neither counted nor sent.
        	songs.removeAll(Collections.singleton(null));
			protocol.getBody().writeByte(songs.size());
			for(int i=0;i<songs.size();i++) {
				SongRecord song = songs.get(i);
				if(song != null) {
					protocol.getBody().writeShort(song.getSongId());
					protocol.getBody().writeByte(song.getDifficulty().getValue());
					protocol.getBody().writeInt(song.getScore());
					protocol.getBody().writeByte(song.getGrade().getValue());
				}
			}
        }
		
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_CommitNewRolePlayerDatas);
        sync.setHandler(new CommitNewRoleHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for all data of the given player with PlayerDataHandler and blocks until it ends the
     * wait. fetchPlayerData sends the same request and body but uses FullPlayerDataHandler.
     */
    public final void fetchFullPlayerData(SyncObject progressbar, long playerId) {
        Logger.info("=============================================================================");
        Logger.info("8916 获取玩家数据（玩家、角色……全部数据，登录时使用）");
        progressbar.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetPlayerDatasInfo);
        protocol.getBody().writeLong(playerId);
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetPlayerDatasInfo);
        sync.setHandler(new PlayerDataHandler(this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the item id and the response byte and blocks until the handler ends the wait. The
     * caller reads the result from progressbar's Long array.
     */
    public final void acceptOrRejectGoods(final SyncObject<Long[]> progressbar,
    		long itemId, byte response, String msg) {
        Logger.info("=>接收/拒绝赠送道具");

        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_AcceptOrRejectGoods);

        protocol.getBody().writeLong(itemId);
        protocol.getBody().writeByte(response);
        // The text is added only for response 4, and only when it is not empty. For every other
        // response the body ends after the response byte.
        if (4 == response) {
            if (!ValueParser.isEmpty(msg)) {
            	protocol.getBody().writeText(msg);
            }
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_AcceptOrRejectGoods);
        sync.setHandler(new AcceptGoodsHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Both lists are always sent. skirtCount is the number of entries taken from skirtIds, and each
	 * array must be at least as long as its count or the loops throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void inviteFriendToRoom(SyncObject progressbar, long playerId, short accessoryCount, short[] accessoryIds, short skirtCount, short[] skirtIds) {
		Logger.info("=>客户端发起好友入房邀请");

		progressbar.running = true;

		Protocol protocol = new Protocol(ProtocolId.ProtocolId_InviteFriendToLoversRoom);
		protocol.getBody().writeLong(playerId);

		protocol.getBody().writeShort(accessoryCount);
		for (int i = 0; i < accessoryCount; i++) {
			protocol.getBody().writeShort(accessoryIds[i]);
		}
		protocol.getBody().writeShort(skirtCount);
		for (int i = 0; i < skirtCount; i++) {
			protocol.getBody().writeShort(skirtIds[i]);
		}

		ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_InviteFriendToLoversRoom);
		sync.setHandler(new InviteFriendHandler(GameDataManager.this, progressbar));
		NetworkManager.getInstance().send(protocol, sync);
		while (progressbar.running) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends whether to employ or dismiss the follower and at which stage position, then blocks
	 * until the handler, which also gets the follower, ends the wait.
	 */
	public final void employOrDismiss(SyncObject progressbar,
			EmployAction type, Person follower, StagePosition pos) {
		
		TeamData team = getInstance().getPlayerState().team;
		SyncObject validation = new SyncObject();
		// The team is validated first, but its outcome only decides whether the member count is
		// logged; the request below is sent either way.
		team.validate(validation);
		
		if(validation.isSuccess()) {
			Logger.info("队伍角色 数量 0 ="+getInstance().getPlayerState().team.getMembers().size());
		}

        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_EmployDismissFriendOrNPC);
        protocol.getBody().writeByte(type.getValue());
        // Non-NPC followers are sent by uid and NPCs by npcId, the same rule
        // commitNewRolePlayerData uses for team members.
        protocol.getBody().writeLong(follower.personType != PersonType.PersonType_NPC ? follower.uid : follower.npcId);
        
        protocol.getBody().writeByte(pos.getValue());
        
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_EmployDismissFriendOrNPC);
        sync.setHandler(new EmployDismissHandler(GameDataManager.this, progressbar, follower));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the ids of the keys of players and blocks until the handler ends the wait. The handler
     * gets the same map, so the caller reads levels from it afterwards, as fetchRankingDatas does.
     */
    public final void fetchPlayerLevels(SyncObject progressbar,
    		HashMap<Long, Short> players)
    {
    	progressbar.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetBatchPlayerLevel);
        protocol.getBody().writeShort(players.size());
        // Only the keys are sent, in HashMap iteration order. The count written above is the map's
        // size, so the two always agree.
        for (Map.Entry<Long, Short> item : players.entrySet()) {
            long playerId = item.getKey();
            protocol.getBody().writeLong(playerId);
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetBatchPlayerLevel);
        sync.setHandler(new PlayerLevelHandler(GameDataManager.this, progressbar, players));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the scene id as a short and blocks until the handler ends the wait.
     */
    public final void buyScene(SyncObject progressbar, short sceneId) {
        progressbar.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_BuyScene);
        protocol.getBody().writeShort(sceneId);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_BuyScene);
        sync.setHandler(new BuySceneHandler(this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * An exception while sending fails the call with the network error, as a failed send does.
     */
    public final void getGameAward(SyncObject progressbar,
    		short songId, short danceId) {
        progressbar.running = true;
        try {
            Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetGameAward);
            protocol.getBody().writeShort(songId);
            protocol.getBody().writeShort(danceId);

            ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetGameAward);
            sync.setHandler(new GameAwardHandler(this, progressbar));
            NetworkManager.getInstance().send(protocol, sync);
        }
        catch (Exception ex) {
            failSend(progressbar);
        }
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only actionId is sent. reset goes to the handler alone and never reaches the server.
     */
    public final void doPlayerAction(SyncObject<Integer[]> progressbar,
    		short actionId, boolean reset) {
        Logger.info("=>客户端接受/拒绝邀请");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_PlayerDoTheActions);

        protocol.getBody().writeShort(actionId);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_PlayerDoTheActions);
        sync.setHandler(new PlayerActionHandler(GameDataManager.this, progressbar, reset));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * packageCount and effectCount decide how many entries are taken from packages and effects, so each
     * array must be at least that long. A danceType of 1 adds the match conditions held by
     * RoomManager.
     */
    public final void startMatching(SyncObject progressbar,short packageCount, short[] packages,
            short effectCount, short[] effects, byte danceType) {
        Logger.info("=>客户端发起匹配");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_StartMatching);

        protocol.getBody().writeShort( packageCount);
        for (int i = 0; i < packageCount; i++) {
			protocol.getBody().writeShort(packages[i]);
		}
        protocol.getBody().writeShort( effectCount);
        for (int i = 0; i < effectCount; i++) {
			protocol.getBody().writeShort( effects[i]);
		}
        protocol.getBody().writeByte( danceType );
        
        // A dance type of 1 adds gender, star sign (bytes), minimum and maximum level (ints),
        // minimum and maximum charm (shorts) and region (byte), read from the current matching
        // condition. Any other type ends the body after the type byte.
        if(danceType == 1) {
        	// 附带条件匹配的参数
        	MatchCondition condition = RoomManager.getInstance().getMatching().getCondition();
        	protocol.getBody().writeByte(condition.getGender());
        	protocol.getBody().writeByte(condition.getStarSign());
        	protocol.getBody().writeInt(condition.getMinLevel());
        	protocol.getBody().writeInt(condition.getMaxLevel());
        	protocol.getBody().writeShort(condition.getMinCharm());
        	protocol.getBody().writeShort(condition.getMaxCharm());
        	protocol.getBody().writeByte(condition.getRegion());
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_StartMatching);
        sync.setHandler(new StartMatchingHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills tpUserMap for every given id that has no entry yet. One user query covers all missing
     * ids, and for each mapping it gets the SDK user by user id. Ids already cached cost nothing,
     * and a failed query caches none.
     */
    public final synchronized void loadTPUsers(ArrayList<Long> playerIds) {
    	ArrayList<Long> missingIds = new ArrayList<Long>();
    	
    	// Walks the list from its end, so missingIds holds the uncached ids in reverse order. An
    	// id listed twice is queried twice.
    	for(int i = playerIds.size() - 1; i >= 0; i--) {
    		Long playerId = playerIds.get(i);
    		TPUser user = tpUserMap.get(playerId);
    		if(user == null) {
    			missingIds.add(playerId);
    		}
    	}
    	
    	if(missingIds.size() > 0) {
            ArrayList<UserMapping> mappings = new ArrayList<UserMapping>();
            SyncObject sync = new SyncObject();
            // queryUsers fills mappings with player-to-user pairs. Only a successful sync leads to
            // entries being stored.
            ImContext.getInstance().getUserManager().queryUsers(sync, missingIds, mappings);
            if (sync.isSuccess()) {
            	if(mappings.size() != 0) {
            		for(int i = mappings.size() - 1; i >= 0; i--) {
            			UserMapping mapping = mappings.get(i);
            			TPUser user = GameContext.GameSdk.getSDKApi().getTPUserById(mapping.userId);
                    	// Stored under the mapping's player id, not the requested one, so an id
                    	// the query did not map stays uncached.
                    	tpUserMap.put(mapping.playerId, user);
            		}
            	}
            }
    	}
    }

    /**
     * Asks the server for count of the NPC npcId and blocks until the handler ends the wait. The
     * return value is the SyncObject's success flag.
     */
    public final boolean fetchNpc(SyncObject progressbar, short npcId, int count) {
        progressbar.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_Getnpc);
        protocol.getBody().writeShort(npcId);
        protocol.getBody().writeInt(count);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_Getnpc);
        sync.setHandler(new GetNpcHandler(this, progressbar, npcId));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return progressbar.isSuccess();
    }
    
    /**
     * A send that threw fails the call with the network error, as a failed send does, and ends
     * its wait.
     */
    private static void failSend(SyncObject sync) {
        sync.setSuccess(false);
        sync.setMessage(GameContext.StringRes.getNetworkErrorMessage());
        sync.running = false;
    }

    /**
     * Builds the player-id-to-level map that fetchPlayerLevels fills, with every level starting at
     * 0. Null users and the current SDK user are left out. The id comes from idMap when it holds
     * the user's id, otherwise from the user. A null or empty list gives an empty map, and users
     * sharing an id end up as one entry.
     */
    private static HashMap<Long, Short> buildPlayerIdMap(
    		ArrayList<TPUser> users, HashMap<String, Long> idMap) {
        HashMap<Long, Short> levels = new HashMap<Long, Short>();

        // A null list and an empty list both return the empty map at once.
        if ((users == null) || users.size() == 0) {
            return levels;
        }

        for (TPUser user : users) {
        	// The current SDK user's id is read for each user and compared, which keeps the
        	// signed-in player out of the map.
        	String currentUserId = GameContext.GameSdk.getSDKApi().getPersional().getUserId();
            // 跳过当前用户
            long playerId = 0;
            if(user != null && !user.getUserId().equals(currentUserId)) {
            	if (idMap != null && idMap.containsKey(user.getUserId())) {
            		playerId = idMap.get(user.getUserId());
            		levels.put(playerId, (short)0);
            	}else {
            		playerId = user.getPlayerId();
                	levels.put(playerId, (short)0);
            	}
            }
		}
        
        return levels;
    }

    /**
     * Adds each item's value to the signed-in player's state. Counters go by type in the
     * other-value group, and clothes and NPC groups go into equipment. Items of the card,
     * furniture, resource pack and camera pose groups, null items and unknown types change
     * nothing. An exception stops the loop, and earlier items stay applied.
     */
    private static void applySetGroups(SetItemList groups) {
    	
    	try {
            if (groups != null) {
                if (groups.getItems() != null) {
                    for (int i = 0; i < groups.getItems().size(); i++) {
                        SetItem data = groups.getItems().get(i);
                        if (data != null) {
                            if (data.getGroup() == SetGroup.SetGroup_OhterValue) {
                                if (data.getType() == SetType.SetType_Experience) {
                                	// A missing experience counter is created at 0 first, so the
                                	// add below has something to add to.
                                	Person person=getInstance()
                                            .getPlayerState().getPerson();
                                    int exp = data.getValue();
                                    if(person.experience == null) {
                                    	person.experience = new IntCounter(0);
                                    }
                                    // Only a positive amount changes experience, recomputes the
                                    // level and refreshes the notices. Zero or a negative amount
                                    // leaves all three alone.
                                    if (exp > 0) {
                                        person.experience.add(exp);
                                        person.updateLevel();

                                        getInstance().getPlayerState().getNotices()
                                                .refresh();
                                    }
                                } else if (data.getType() == SetType.SetType_Charm) {
                                	// Unlike experience, charm, coin, love, diamond, power, max
                                	// power and gem take the value with any sign. A negative value
                                	// lowers them.
                                	getInstance().getPlayerState().getPerson().addCharm(data.getValue());
                                } else if (data.getType() == SetType.SetType_Coin) {
                                	getInstance().getPlayerState().addCoin(data.getValue());
                                } else if (data.getType() == SetType.SetType_Lover) {
                                	getInstance().getPlayerState().addLove( data.getValue());
                                } else if (data.getType() == SetType.SetType_Diamond) {
                                	getInstance().getPlayerState().addDiamond( data.getValue());
                                } else if (data.getType() == SetType.SetType_Pwoer) {
                                	getInstance().getPlayerState().addPower(   data.getValue());
                                } else if (data.getType() == SetType.SetType_MaxPwoer) {
                                	getInstance().getPlayerState().maxPower += data.getValue();
                                } else if (data.getType() == SetType.SetType_Gem) {
                                	getInstance().getPlayerState().gem += data.getValue();
                                }
                            } else if (data.getGroup() == SetGroup.SetGroup_Clothes) {
                                // Clothes and NPC items both go into equipments with the default
                                // type. The item id and value are taken as they come, with the
                                // value used as the count.
                                getInstance()
                                        .getPlayerState().equipments
                                        .add(
                                        		EquipmentGroup.EquipmentGroup_Clothes,
                                        		EquipmentType.EquipmentType_Default, data.getId(),
                                                data.getValue());
                            } else if (data.getGroup() == SetGroup.SetGroup_Card) {

                            } else if (data.getGroup() == SetGroup.SetGroup_Furniture) {

                            } else if (data.getGroup() == SetGroup.SetGroup_NPC) {
                                getInstance()
                                        .getPlayerState().equipments
                                        .add(
                                        		EquipmentGroup.EquipmentGroup_NPC,
                                        		EquipmentType.EquipmentType_Default, data.getId(),
                                                data.getValue());
                            } else if (data.getGroup() == SetGroup.SetGroup_ResourcePack) {

                            } else if (data.getGroup() == SetGroup.SetGroup_CameraPose) {

                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		
    }

    /**
     * Runs a ScoreUpdateTask once, at once, on a new named timer thread. Any earlier timer is
     * cancelled first, so a task it had not yet run is dropped.
     */
    void startScoreTimer(int score, float rate) {
        if (scoreTimer != null) {
            scoreTimer.cancel();
            scoreTimer = null;
        }
        scoreTimer = new Timer("Timer_MDKScorerUpdateScore");
        // A delay of 0 with no period runs the task a single time, as soon as the timer thread
        // starts it.
        scoreTimer.schedule(new ScoreUpdateTask(this, score, rate), 0L);
    }

    /**
     * Fills result with a ranking. Scope 2 is built locally from SDK data, the player ids that
     * convertCodesToPlayerIds returns and the levels that fetchPlayerLevels returns. Other scopes
     * send rankingType and scope to the server and wait for RankingDataHandler. This method blocks
     * until syncObject.running is false.
     */
    public static void fetchRankingDatas(SyncObject syncObject, int rankingType, int scope,
            RankingResult result) {
        syncObject.running = true;
        // 类型2的排行数据直接从SDK读取
        if (scope == 2) {
            // The IM player map is read once and later decides friendState, which is 1 when the
            // player is in it.
            HashMap<Long, ImPlayer> players = ImContext.getInstance().getPlayerManager().getPlayers();
            HashMap<String, Object> datas = GameContext.GameSdk.getSDKApi().syncGetRankingDatas(rankingType);
            if (datas != null) {
                // The SDK returns a map holding "ranking", "highScore", "cityName" and "list". The
                // high score is a float turned into an int, with 0 as the fallback.
                int ranking = (Integer) datas.get("ranking");
                float highScore = (Float) datas.get("highScore");
                String cityName = (String) datas.get("cityName");
                result.rank = ranking;
                result.highScore = ValueParser.parseInt(highScore, 0);
                result.cityName = ValueParser.parseString(cityName, "");
                ArrayList list = (ArrayList) datas.get("list");
                // With no list, the call ends as a success with the rank, score and city already
                // set and no entries.
                if (list == null) {
                    syncObject.running = false;
                    syncObject.setSuccess(true);
                    syncObject.setMessage(GameContext.StringRes.getRankingMessage());
                    return;
                }
                ArrayList<String> userIds = new ArrayList<String>();
                for (TPUser user : (ArrayList<TPUser>) list) {
                    if (user != null) {
                        userIds.add(user.getUserId());
                    }
                }
                SyncObject idSync = new SyncObject();
                // Blocks until the server maps the SDK user ids to player ids. The map is then
                // read from idSync.data.
                getInstance().convertCodesToPlayerIds(idSync, userIds);
                HashMap idMap = (HashMap) idSync.data;
                HashMap<Long, Short> levels = buildPlayerIdMap(list, idMap);
                // Blocks again, this time on the caller's syncObject, while the server fills in
                // the levels of the players in the map. The success set further down then
                // overwrites what that wait left in syncObject.
                getInstance().fetchPlayerLevels(syncObject, levels);
                for (TPUser user : (ArrayList<TPUser>) list) {
                    if (user == null) {
                        continue;
                    }
                    RankingEntry entry = new RankingEntry();
                    long playerId;
                    // The same id rule as buildPlayerIdMap: the converted id if the map has one,
                    // otherwise the user's own player id. This way the level lookup below finds
                    // the key that buildPlayerIdMap stored.
                    if (idMap != null && idMap.containsKey(user.getUserId())) {
                        playerId = (Long) idMap.get(user.getUserId());
                    } else {
                        playerId = user.getPlayerId();
                    }
                    entry.gender = user.getGender();
                    entry.name = user.getName();
                    entry.charm = 0;
                    entry.score = ValueParser.parseInt(user.getScore(), 0);
                    entry.distance = user.getDistance();
                    entry.userId = playerId;
                    // The signed-in player's entry uses the local level, since buildPlayerIdMap
                    // left that player out of levels.
                    if (getInstance().getPlayerState().playerId == playerId) {
                        entry.friendState = 1;
                        entry.level = (short) getInstance().getPlayerState().getPerson().getLevel();
                    } else {
                        entry.friendState = players.get(Long.valueOf(playerId)) != null ? 1 : 0;
                        entry.level = levels.get(playerId).shortValue();
                    }
                    Logger.info("setPhotoGuid=" + user.getHeadUrl());
                    entry.setPhotoGuid(user.getHeadUrl());
                    result.entries.add(entry);
                }
            }
            // The SDK path always ends as a success with the ranking message, including when the
            // SDK returned no data.
            syncObject.running = false;
            syncObject.setSuccess(true);
            syncObject.setMessage(GameContext.StringRes.getRankingMessage());
        } else {
            // The server path sends the ranking type as a short and the scope as a byte, and
            // RankingDataHandler fills result.
            Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetRankingDatas);
            protocol.getBody().writeShort(rankingType);
            protocol.getBody().writeByte(scope);
            if (scope == 2) {
                ArrayList<TPUser> nearbyUsers = GameContext.GameSdk.getSDKApi().getNearbyUsers(0, 30);
                ArrayList<String> userIds = new ArrayList<String>();
                for (TPUser user : nearbyUsers) {
                    if (user != null) {
                        userIds.add(user.getUserId());
                    }
                }
                SyncObject idSync = new SyncObject();
                getInstance().convertCodesToPlayerIds(idSync, userIds);
                HashMap idMap = (HashMap) idSync.data;
                protocol.getBody().writeShort(nearbyUsers.size());
                if (nearbyUsers.size() > 0) {
                    for (TPUser user : nearbyUsers) {
                        long playerId = idMap != null && idMap.containsKey(user.getUserId())
                                ? ((Long) idMap.get(user.getUserId())).longValue()
                                : user.getPlayerId();
                        protocol.getBody().writeLong(playerId);
                    }
                }
            }
            ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetRankingDatas);
            // The handler is built without a manager, since this method is static.
            sync.setHandler(new RankingDataHandler(syncObject, result));
            NetworkManager.getInstance().send(protocol, sync);
            while (syncObject.running) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the ranking type as a byte and blocks until LoveRankingHandler ends the wait. An
     * exception while sending fails the call through failSend.
     */
    public static void fetchLoveRanking(SyncObject syncObject, int type, RankingResult result) {
        syncObject.running = true;
        try {
            Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetLoveRanking);
            protocol.getBody().writeByte(type);
            Logger.info("type=" + type);
            ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetLoveRanking);
            sync.setHandler(new LoveRankingHandler(syncObject, result));
            NetworkManager.getInstance().send(protocol, sync);
        } catch (Exception ex) {
            failSend(syncObject);
        }
        while (syncObject.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same request id and body as fetchSongRankingInfo. Only the handler and the object
     * it fills differ.
     */
    public static void fetchSongRanking(SyncObject syncObject, int songId, SongRankingList result) {
        syncObject.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetSongRankingInfo);
        protocol.getBody().writeShort(songId);
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetSongRankingInfo);
        sync.setHandler(new SongRankingHandler(syncObject, result));
        NetworkManager.getInstance().send(protocol, sync);
        while (syncObject.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void fetchCharmRanking(SyncObject syncObject, PersonSex sex, int type,
            RankingResult result) {
        syncObject.running = true;
        try {
            Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetCharmRanking);
            protocol.getBody().writeByte(type);
            // The sex goes out as its enum ordinal, so reordering the constants of PersonSex
            // changes the value the server gets.
            protocol.getBody().writeByte(sex.ordinal());
            ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetCharmRanking);
            sync.setHandler(new CharmRankingHandler(syncObject, result));
            NetworkManager.getInstance().send(protocol, sync);
        } catch (Exception ex) {
            failSend(syncObject);
        }
        while (syncObject.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request has an empty body. LoveWeekSongRankingHandler fills result, and a send that
     * throws fails the call through failSend.
     */
    public static void fetchLoveWeekSongRanking(SyncObject syncObject, RankingResult result) {
        syncObject.running = true;
        try {
            Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetLoveWeekSongRanking);
            ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetLoveWeekSongRanking);
            sync.setHandler(new LoveWeekSongRankingHandler(syncObject, result));
            NetworkManager.getInstance().send(protocol, sync);
        } catch (Exception ex) {
            failSend(syncObject);
        }
        while (syncObject.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends info.songId as a short. SongRankingInfoHandler fills the same info object, which the
     * caller then reads.
     */
    public static void fetchSongRankingInfo(SyncObject syncObject, SongRankingInfo info) {
        syncObject.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetSongRankingInfo);
        protocol.getBody().writeShort(info.songId);
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetSongRankingInfo);
        sync.setHandler(new SongRankingInfoHandler(syncObject, info));
        NetworkManager.getInstance().send(protocol, sync);
        while (syncObject.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the enabled flag in the player state and tells one open screen about it.
     */
    public static void updateEnabled(boolean enabled) {
        System.out.println("------------------------------------------------");
        getInstance().getPlayerState().setEnabled(enabled);
        BaseView sceneView = WeStarActivity.instance.findEngineView(SceneView.class);
        BaseView stadiumView = WeStarActivity.instance.findEngineView(StadiumView.class);
        BaseView mainView = WeStarActivity.instance.findEngineView(MainView.class);
        // The first match wins, in this order: the scene view, then the stadium view, then the
        // main view. Only one screen is told, even if several are open.
        if (sceneView != null && sceneView instanceof SceneView) {
            ((SceneView) sceneView).onEnabledChanged(enabled);
        } else if (stadiumView != null && stadiumView instanceof StadiumView) {
            ((StadiumView) stadiumView).onEnabledChanged(enabled);
        } else if (mainView != null && mainView instanceof MainView) {
            ((MainView) mainView).onEnabledChanged(enabled);
        }
    }

    /**
     * Builds a new list from the IM player map, keeping players whose onlineState is greater than
     * 0.
     */
    public static ArrayList<ImPlayer> getActivePlayers() {
        HashMap<Long, ImPlayer> players = ImContext.getInstance().getPlayerManager().getPlayers();
        ArrayList<ImPlayer> actives = new ArrayList<ImPlayer>();
        for (ImPlayer player : players.values()) {
            if (player.onlineState > 0) {
                actives.add(player);
            }
        }
        return actives;
    }

    /**
     * Clears the flag first, so the dialog refresh that follows sees no pending notice.
     */
    public static void clearPendingNotice() {
        getInstance().getPlayerState().pendingNotice = false;
        DialogManager.getInstance().refresh();
    }

    /**
     * Checks for a file named after the signed-in player's id directly under the game root
     * directory.
     */
    public static boolean hasPlayerFile() {
        String path = new StringBuilder(String.valueOf(GameFiles.getRootDir())).append("/")
                .append(getInstance().getPlayerState().playerId).toString();
        return new File(path).exists();
    }

    /**
     * Creates the same file hasPlayerFile looks for if it is not there yet. I/O errors are printed
     * and swallowed, so a failed create leaves no file and no error for the caller.
     */
    public static void createPlayerFile() {
        try {
            String path = new StringBuilder(String.valueOf(GameFiles.getRootDir())).append("/")
                    .append(getInstance().getPlayerState().playerId).toString();
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 得到可领取的奖励信息
	 * 
	 * @return
	 */
	public final AwardData getAwardData() {
		// Built on first request and kept for the session. resetAllData calls this getter so that
		// the object exists.
		if (awardData == null) {
			awardData = new AwardData();
		}

		return awardData;
	}
	
	/**
	 * 取人物数据
	 * 
	 * @param playerId
	 * @return
	 */
	public final Person getPersonById(long playerId) {
		// Loads the person from scratch on each call. A successful load replaces the cached entry;
		// on failure the older entry, or null, is returned.
		loadPlayer(playerId);
		return playerMap.get(playerId);
	}

	/** 取得用户拥有的副本 **/
	public final void fetchSceneStage(final SyncObject syncObject) {
		// The request has an empty body. SceneStageHandler gets this manager and fills what the
		// call reports, and the call blocks until it clears running.
		syncObject.running = true;
		Protocol protocol = new Protocol(ProtocolId.ProtocolId_getplaterSceneStage);

		ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_getplaterSceneStage);
		sync.setHandler(new SceneStageHandler(GameDataManager.this, syncObject));
		NetworkManager.getInstance().send(protocol, sync);

		while(syncObject.running) {
			try {
				Thread.sleep(100);
			}catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 请求领取礼包 **/
	public final void requestAward(final SyncObject syncObject, int id) {
		syncObject.running = true;

		Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetAward);
		// The award id goes out as a single byte.
		protocol.getBody().writeByte(id);

		ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetAward);
		sync.setHandler(new AwardHandler(this, syncObject));
		NetworkManager.getInstance().send(protocol, sync);

		while (syncObject.running) {
			try {
				Thread.sleep(100);
			}catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Same request and body as fetchFullPlayerData, but the reply goes to FullPlayerDataHandler.
     * It blocks until that handler ends the wait.
     */
    public final void fetchPlayerData(SyncObject progressbar, long playerId) {
        Logger.info("=============================================================================");
        Logger.info("8916 获取玩家数据（玩家、角色……全部数据，登录时使用）");
        progressbar.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetPlayerDatasInfo);
        protocol.getBody().writeLong(playerId);
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetPlayerDatasInfo);
        sync.setHandler(new FullPlayerDataHandler(this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the player id and the type byte, plus the item code only when one is given, then
     * blocks until LoversUpdateHandler ends the wait.
     */
    public final void updateFavorability(final SyncObject<Long[]> progressbar,
    		long playerId, byte type, String itemcode) {
        Logger.info("=>好感度手动升级");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_LoversUpdate);

        protocol.getBody().writeLong(playerId);
        protocol.getBody().writeByte(type);
        if (!ValueParser.isEmpty(itemcode)) {
        	protocol.getBody().writeText(itemcode);
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_LoversUpdate);
        sync.setHandler(new LoversUpdateHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public final void fetchRoleList(final SyncObject<Integer> progressbar,
    		ArrayList<Long> playerIds) {
        Logger.info("=>客户端批量获取角色数据");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetRoleListDatas);
        
        if(playerIds.size() == 0) {
        	return;
        }

        // A short count, then each id as a long, in list order. RoleListHandler receives the
        // reply.
        protocol.getBody().writeShort(playerIds.size());
        for (long playerId : playerIds) {
            protocol.getBody().writeLong(playerId);
        }

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetRoleListDatas);
        sync.setHandler(new RoleListHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * No ids are sent; the request body is empty. friendIds goes only to the handler, which fills
     * it from the reply.
     */
    public final void fetchFriendFeeling(final SyncObject progressbar,
    		HashMap<Long, Short> friendIds) {
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetFriendListFeeling);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetFriendListFeeling);
        sync.setHandler(new FriendFeelingHandler(GameDataManager.this, progressbar, friendIds));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


	/**
	 * Sends the event id as a short. A send that throws fails the call through failSend, as a
	 * failed send does, and the wait then ends at once.
	 */
	public final void exchangeGoldAndLove(SyncObject progressbar, short eventId) {
        progressbar.running = true;
        try {
        	Protocol protocol = new Protocol(ProtocolId.ProtocolId_ExchangeGoldAndLove);
        	protocol.getBody().writeShort(eventId);
        	
        	ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_ExchangeGoldAndLove);
        	sync.setHandler(new ExchangeGoldHandler(this, progressbar));
        	NetworkManager.getInstance().send(protocol, sync);
        } catch (Exception ex) {
        	failSend(progressbar);
        }

        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * 提交任务故事信息
	 * @param progressbar
	 * @param taskId
	 */
	public final TaskStoryResult commitTaskStory(SyncObject progressbar, long taskId) {
		// Returned after the wait, holding whatever TaskStoryHandler wrote into it. The task id
		// goes out as a long.
		TaskStoryResult result = new TaskStoryResult();

		progressbar.running = true;

		Protocol protocol = new Protocol(ProtocolId.ProtocolId_CommitTaskStory);

		protocol.getBody().writeLong(taskId);

		ProtocolRequest sync = new ProtocolRequest(
				ProtocolId.ProtocolId_CommitTaskStory);

		sync.setHandler(new TaskStoryHandler(GameDataManager.this, result, progressbar));
		NetworkManager.getInstance()
				.send(protocol, sync);

		while (progressbar.running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Built on first request and kept until startSession replaces the manager.
	 */
	public final ShopData getShopData() {
		if (shopData == null) {
			shopData = new ShopData();
		}

		return shopData;
	}

	/**
	 * 取用户信息
	 * 
	 * @param playerId
	 * @return
	 */
	public final TPUser getTPUser(long playerId) {
		// Cache first: the SDK user is fetched only when tpUserMap has no entry for the id, and
		// the map is read either way, so the result is null when no user was found.
		loadTPUser(playerId);
		return tpUserMap.get(playerId);
	}

    /**
     * Blocks until TaskListHandler ends the wait and returns the untyped map that handler fills.
     * The request body is empty.
     */
    public final HashMap<Object, Object> fetchTaskList(
            final SyncObject progressbar) {
        final HashMap<Object, Object> tasks = new HashMap<Object, Object>();
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetTaskList);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetTaskList);
        sync.setHandler(new TaskListHandler(GameDataManager.this, progressbar, tasks));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return tasks;
    }

	/**
	 * Sends the exchange index as an int and blocks until DailyExchangeHandler ends the wait.
	 */
	public final void fetchDailyExchange(SyncObject progressbar, int index) {
		progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetDailyExchange);
        protocol.getBody().writeInt(index);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetDailyExchange);
        sync.setHandler(new DailyExchangeHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

	}
	
	/**
	 * Sends the SDK user ids for conversion to player ids. XHashHandler puts the resulting map
	 * into progressbar.data, which fetchRankingDatas reads afterwards.
	 */
	public final void convertCodesToPlayerIds(SyncObject<HashMap<String, Long>> progressbar, ArrayList<String> xhashcodes)
    {
        Logger.info("=>事件 (8040) 获取陌陌code转换playerid ");
        progressbar.running = true;
        
        int total = xhashcodes.size();
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetXHash);

        if (total > 0) {
        	protocol.getBody().writeShort(total);
            // The ids are written from the end of the list to its start, each as a string, after
            // their count as a short.
            for (int i = total - 1; i >= 0; i--) {
                String xhashcode = xhashcodes.get(i);
                protocol.getBody().writeString(xhashcode);
            }
        }
        else
            return;
        
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetXHash);
        sync.setHandler(new XHashHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);

        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Sends the daily award id as a short and blocks until DailyAwardHandler ends the wait.
	 */
	public final void fetchDailyAward(final SyncObject progressbar, short id) {
		progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetDailyAcceptAward);
        protocol.getBody().writeShort(id);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetDailyAcceptAward);
        sync.setHandler(new DailyAwardHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * 取今日雇佣信息信息
	 * 
	 * @param progressbar
	 */
	public final TodayEmployInfo fetchTodayEmployInfo(final SyncObject progressbar) {
		// Returned after the wait with the fields TodayEmployHandler set. The request body is
		// empty.
		final TodayEmployInfo result = new TodayEmployInfo();

		progressbar.running = true;

		Protocol protocol = new Protocol(
				ProtocolId.ProtocolId_GetTodayEmployInfo);

		ProtocolRequest sync = new ProtocolRequest(
				ProtocolId.ProtocolId_GetTodayEmployInfo);
		sync.setHandler(new TodayEmployHandler(GameDataManager.this, result, progressbar));
		NetworkManager.getInstance()
				.send(protocol, sync);
		while (progressbar.running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public final DanceData getDanceData() {
		if (danceData == null) {
			danceData = new DanceData();
		}

		return danceData;
	}

    /**
     * Unlike getTPUser, this always asks the server, even when the id is already cached. A failed
     * query leaves any older entry in place, and that entry is then returned.
     */
    public final TPUser getTPUserFromServer(long playerId) {
		cacheTPUser(playerId);
		return tpUserMap.get(playerId);
	}
	
	/**
	 * Stores the SDK user only when the query succeeded, the SDK has a user system and the first
	 * mapping belongs to the requested player.
	 */
	private synchronized void cacheTPUser(long playerId) {
		ArrayList<Long> playerIds = new ArrayList<Long>();
		playerIds.add(playerId);
		ArrayList<UserMapping> mappings = new ArrayList<UserMapping>();
		SyncObject sync = new SyncObject();
		ImContext.getInstance().getUserManager().queryUsers(sync, playerIds, mappings);
		if (sync.isSuccess() && mappings.size() != 0) {
			// Without a user system nothing is stored, and callers read whatever tpUserMap already
			// held.
			if (GameContext.GameSdk.getSDKProfile().hasUserSystem()) {
				UserMapping mapping = mappings.get(0);
				if (mapping.playerId == playerId) {
					TPUser user = GameContext.GameSdk.getSDKApi().getTPUserById(mapping.userId);
					tpUserMap.put(playerId, user);
				}
			}
		}
	}

    /**
     * Sends the invited player's id as a long and blocks until CancelInviteHandler ends the wait.
     */
    public final void cancelFriendInvite(SyncObject progressbar,
    		long playerId_invited) {
        Logger.info("=>客户端取消好友邀请");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_CancelInviteFriendToLoversRoom);

        protocol.getBody().writeLong(playerId_invited);

        ProtocolRequest sync = new ProtocolRequest(
                ProtocolId.ProtocolId_CancelInviteFriendToLoversRoom);
        sync.setHandler(new CancelInviteHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Built on first request and then kept. resetAllData calls it so that the object exists after
	 * a reset.
	 */
	public final LotteryData getLotteryData() {
		if (this.lotteryData == null) {
			lotteryData = new LotteryData();
		}

		return this.lotteryData;
	}

	/**
	 * 得到幸运转盘抽奖记录
	 */
	public final ArrayList<LotteryRecord> fetchLotteryRecord(
			final SyncObject progressbar) {
		progressbar.running = true;
		// A new list on each call. LotteryRecordHandler fills it, and it is returned after the
		// wait.
		ArrayList<LotteryRecord> dataList = new ArrayList<LotteryRecord>();
		dataList.clear();
		Protocol proto = new Protocol(ProtocolId.ProtocolId_GetLotteryRecord);
		ProtocolRequest sync = new ProtocolRequest(
				ProtocolId.ProtocolId_GetLotteryRecord);

		sync.setHandler(new LotteryRecordHandler(
				GameDataManager.this, progressbar, dataList));
		NetworkManager.getInstance().send(
				proto, sync);

		while (progressbar.running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return dataList;
	}

	/**
	 * Unlike loadPlayer, an id that is already cached is not loaded again. A failed load stores
	 * nothing, so the next call tries again.
	 */
	public final synchronized void addPlayerIfAbsent(long playerId) {
		Person person = playerMap.get(playerId);
		if (person == null) {
			person = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_UnKnow);
			SyncObject sync = new SyncObject();
			person.load(sync, playerId);
			if(sync.isSuccess()) {
				playerMap.put(playerId, person);
			}
		}
	}
	
	/**
	 * 获取抽奖奖品
	 * 
	 * @param syncObject
	 * @return
	 */
	public final LotteryRecord fetchLotteryReward(
			final SyncObject syncObject) {
		syncObject.running = true;
		// A new record that LotteryRewardHandler fills. The request body is empty, and the record
		// is returned after the wait.
		final LotteryRecord reward = new LotteryRecord();
		
		Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetLotteryReward);
		
		ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetLotteryReward);
		sync.setHandler(new LotteryRewardHandler(GameDataManager.this, syncObject, reward));
		NetworkManager.getInstance().send(protocol, sync);
		
		while (syncObject.running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return reward;
	}
	
	/**
	 * Built on first request and kept until startSession replaces the manager.
	 */
	public final TaskData getTaskData() {
		if (taskData == null) {
			taskData = new TaskData();
		}

		return taskData;
	}

	/**
	 * 初始化加载人物
	 * 
	 * @param playerId
	 */
	public final synchronized void loadPlayer(long playerId) {
		// A fresh person is loaded on each call and stored only on success. Because the method is
		// synchronized, the load holds this manager's lock.
		Person person = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_UnKnow);
		SyncObject sync = new SyncObject();
		person.load(sync, playerId);
		if(sync.isSuccess()) {
			playerMap.put(playerId, person);
		}
	}
	
	/**
	 * init runs only once, when the data object is first built.
	 */
	public final MatchData getMatchData() {
		if(matchData == null) {
			matchData = new MatchData();
			matchData.init();
		}
		return matchData;
	}

	/**
	 * Works only on a cache miss. The rules after the query match cacheTPUser: success, at least
	 * one mapping, a user system, and a first mapping for this id.
	 */
	public final synchronized void loadTPUser(long playerId) {
		TPUser user = tpUserMap.get(playerId);
		if (user == null) {
			ArrayList<Long> playerIds = new ArrayList<Long>();
			playerIds.add(playerId);
			ArrayList<UserMapping> mappings = new ArrayList<UserMapping>();
			SyncObject sync = new SyncObject();
			ImContext.getInstance().getUserManager().queryUsers(sync, playerIds, mappings);
			if (sync.isSuccess() && mappings.size() != 0) {
				if (GameContext.GameSdk.getSDKProfile().hasUserSystem()) {
					UserMapping mapping = mappings.get(0);
					if (mapping.playerId == playerId) {
						user = GameContext.GameSdk.getSDKApi().getTPUserById(mapping.userId);
						tpUserMap.put(playerId, user);
					}
				}
			}
		}
	}

    /**
     * The request body is empty. RecommendHandler puts its values into progressbar's Object array,
     * and the call blocks until it ends the wait.
     */
    public final void requestOtherPayment(final SyncObject<Object[]> progressbar) {
        Logger.info("=>请求他人支付");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_RequestRecommend);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_RequestRecommend);
        sync.setHandler(new RecommendHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
	 * 获取背包管理
	 * 
	 * @return
	 */
	public final Inventory getInventory() {
		return inventory;
	}

	/**
	 * Same as getTPUser, but synchronized on the manager for the whole lookup and read.
	 */
	public final synchronized TPUser getTPUserSynced(long playerId) {
		loadTPUser(playerId);
		return tpUserMap.get(playerId);
	}
	
	/**
	 * The request body is empty. EventListHandler fills the returned list, and the call blocks
	 * until it ends the wait.
	 */
	public final ArrayList<EventData> fetchEventList(
			final SyncObject<Integer> progressbar) {
		Logger.info("=>事件 (8420) 获取事件列表 ");
		progressbar.running = true;
		final ArrayList<EventData> eventList = new ArrayList<EventData>();
		Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetEventList);

		ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetEventList);
		sync.setHandler(new EventListHandler(GameDataManager.this, progressbar, eventList));
		NetworkManager.getInstance().send(protocol, sync);

		while (progressbar.running) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return eventList;
	}

    /**
     * Always queries and never stores anything. On success it returns the user the query put in
     * sync.data, or else the cached entry, which may be null; on failure it returns null.
     */
    public final synchronized TPUser queryTPUser(long playerId) {
        ArrayList<Long> playerIds = new ArrayList<Long>();
        playerIds.add(playerId);
        ArrayList<UserMapping> mappings = new ArrayList<UserMapping>();
        SyncObject sync = new SyncObject();
        ImContext.getInstance().getUserManager().queryUsers(sync, playerIds, mappings);
        if (sync.isSuccess()) {
        	if(sync.data != null) {
				return (TPUser) sync.data;
        	}
        	
        	return tpUserMap.get(playerId);
        }
        
        return null;
    }
    
    public final void fetchLoversEvent(
            final SyncObject<LoversEvent> progressbar) {
        Logger.info("=>事件 (8423) 获取情侣请求事件 ");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetLoversEvent);

        // A fixed 0 is sent as the only field.
        protocol.getBody().writeLong(0L);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetLoversEvent);
        sync.setHandler(new LoversEventHandler(GameDataManager.this,
                progressbar));
        NetworkManager.getInstance().send(protocol, sync);

        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Built on first request and kept until startSession replaces the manager.
     */
    public final RecordData getRecordData() {
    	if(recordData == null) {
    		recordData = new RecordData();
    	}
    	
    	return recordData;
    }

    /**
     * The request body is empty. SurplusMatchingHandler sets the remaining count on progressbar,
     * and the call blocks until it ends the wait.
     */
    public final void querySurplusMatchCount(final SyncObject<Integer> progressbar) {
        Logger.info("=>客户端查询今日剩余条件匹配次数");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_SurplusMatchingCount);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_SurplusMatchingCount);
        sync.setHandler(new SurplusMatchingHandler(this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates the list on first use, so callers never get null.
     */
    public final ArrayList<Long> getPendingPlayerIds() {
    	if(pendingPlayerIds == null) {
    		pendingPlayerIds = new ArrayList<Long>();
    	}
		return pendingPlayerIds;
	}

    /**
     * The request body is empty. The call blocks until CancelMatchingHandler ends the wait.
     */
    public final void cancelMatching(final SyncObject<Integer> progressbar) {
        Logger.info("=>客户端取消匹配");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_CancelMatching);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_CancelMatching);
        sync.setHandler(new CancelMatchingHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the live cache, so changes made by callers are seen by getPersonById and the load
     * methods.
     */
    public final HashMap<Long, Person> getPlayerMap() {
		return playerMap;
    }
    
    /**
     * The request body is empty. The call blocks until ExitRoomHandler ends the wait;
     * resetLoversRoom uses it.
     */
    public final void playerExitRoom(final SyncObject<Integer> progressbar) {
        Logger.info("=>玩家主动退出房间");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_PlayerExitToLoversRoom);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_PlayerExitToLoversRoom);
        sync.setHandler(new ExitRoomHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the live map that the TP user load and query methods fill.
     */
    public final HashMap<Long, TPUser> getTPUserMap() {
		return tpUserMap;
	}
    
    /**
     * The request body is empty. The call blocks until RestartRoomHandler ends the wait.
     */
    public final void playerRejoinRoom(final SyncObject progressbar) {
    	Logger.info("=>玩家重新进入房间");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_PlayerRestartToLoversRoom);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_PlayerRestartToLoversRoom);
        sync.setHandler(new RestartRoomHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the live scene map, not a copy.
     */
    public final HashMap<Short, SceneInfo> getSceneMap() {
		return sceneMap;
	}
    
    /**
     * The request body is empty. QueryRoomHandler reports through progressbar whether the player
     * is in a room.
     */
    public final void queryInLoversRoom(final SyncObject progressbar) {
        Logger.info("=>客户端查询是否在房间中");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_ClientQueryLoversRoom);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_ClientQueryLoversRoom);
        sync.setHandler(new QueryRoomHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    public final HashMap<String, String> getStringMap() {
		return stringMap;
	}
    
    /**
     * The request body is empty. The call blocks until ChangeRoomMasterHandler ends the wait.
     */
    public final void changeRoomMaster(final SyncObject<Integer> progressbar) {
        Logger.info("=>转让房主");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_ChangeLoversRoomMaster);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_ChangeLoversRoomMaster);
        sync.setHandler(new ChangeRoomMasterHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sends the ids of the IM players now online and waits on a SyncObject made here, so the
     * outcome is not returned. Because the method is synchronized, this manager's lock is held for
     * the whole wait.
     */
    public final synchronized void fetchRolesOfOnlinePlayers() {
    	ArrayList<Long> playerIds = new ArrayList<Long>();
    	for (ImPlayer imPlayer : GameDataManager.getActivePlayers()) {
    		playerIds.add(imPlayer.id);
    	}
    	
    	fetchRoleList(new SyncObject<Integer>(), playerIds);
    }
    
    /**
     * The request body is empty. NearPlayersHandler puts the map of nearby players into
     * progressbar.
     */
    public final void fetchNearPlayers(
            final SyncObject<HashMap<Long, NearbyPlayer>> progressbar) {
        Logger.info("=>客户端批量获取角色数据");
        progressbar.running = true;

        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetNearPlayers);

        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetNearPlayers);
        sync.setHandler(new NearPlayersHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void fetchFriendList(final SyncObject<ArrayList<TPUser>> progressbar) {
        Logger.info("=>客户端批量获取角色数据");
        progressbar.running = true;
    	
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetFrindListWithOutUserSystem);
        
        // Three fixed fields: a short 0, a byte 60 and a long 0. FriendListHandler puts the
        // resulting users into progressbar.
        protocol.getBody().writeShort(0);
        protocol.getBody().writeByte(60);
        protocol.getBody().writeLong(0L);
        
        ProtocolRequest sync = new ProtocolRequest(ProtocolId.ProtocolId_GetFrindListWithOutUserSystem);
        sync.setHandler(new FriendListHandler(GameDataManager.this, progressbar));
        NetworkManager.getInstance().send(protocol, sync);
        while (progressbar.running) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Clears notices, resets dance data and makes sure lottery, award and dance data exist. Tasks
     * and achievements are checked only once the dance tutorial is finished. Exceptions inside are logged;
     * the caches, dialogs and guide are reset and both ready flags set either way, and true is
     * always returned.
     */
    public final boolean resetAllData() {
		try {
            PersonFactory state = getPlayerState();
            state.getNotices().items.clear();

			// Resetting dance data comes before the getters, and the getters only make sure each
			// object exists. The task and achievement checks are static calls.
			GameDataManager.getInstance().getDanceData().reset();
			GameDataManager.getInstance().getLotteryData();
			GameDataManager.getInstance().getAwardData();
			GameDataManager.getInstance().getDanceData();
			if(DanceData.isEnabled()) {
				GameDataManager.getInstance().getAwardData();
				AwardData.checkTasks();
				GameDataManager.getInstance().getAwardData();
				AwardData.checkAchievements();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		ModelCache.getInstance();
		ModelCache.clear();
		DialogManager.getInstance().reset();

        GuideManager.getInstance().setClickView(GuideClickType.ClickView_NoView);

        // Both flags are set even when the block above threw, because the exception is caught
        // before this point.
        dataReady = true;
        stateReady = true;
		return true;
	}

	/**
	 * Creates dance data if needed and reports false once the dance tutorial is finished.
	 */
	public final boolean isDanceReady() {
		// getDanceData runs first so that the data object exists before the static check.
		getDanceData();
		
		boolean result = true;
		if(DanceData.isEnabled()) {
			result = false;
		}
		
		return result;
	}

    /**
     * Lets the screens read the player's state anew: the config query results built from what
     * the player owns are dropped.
     */
    public final void refresh() {
        // Only the config database is refreshed; the caches and player state kept here stay as
        // they are.
        ConfigDatabase.getInstance().refresh();
    }

    // ---- the lovers room

    /** Whether the signed-in player was shown the lovers room's help. */
    public static boolean hasShownLoversHelp() {
        // Reads the flag from the player state, so that state must be set before this is called.
        return getInstance().getPlayerState().loversHelpShown;
    }

    /** Leaves the lovers room on the server and forgets it here; blocks like playerExitRoom. */
    public final void resetLoversRoom(SyncObject<Integer> progressbar) {
        // The local room is reset after the server call has returned, whether or not that call
        // succeeded.
        playerExitRoom(progressbar);
        LoversManager.getInstance().resetRoom();
    }

    /**
     * Player ids in the order they were last added, with no duplicates.
     */
    private final ArrayList<Long> recentContacts = new ArrayList<Long>();

    /** A player the signed-in player just met, newest last. */
    public final synchronized void addRecentContact(long playerId) {
        // With a long argument this is the remove-by-value overload, so an existing id moves to
        // the end. For example, [5, 8, 3] after adding 8 becomes [5, 3, 8].
        recentContacts.remove(playerId);
        recentContacts.add(playerId);
    }
}
