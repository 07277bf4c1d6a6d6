/*
 * Drives a ranking screen with three tabs: song scores, charm by sex, and couples. The constructor
 * binds the layout's views and starts async loads of the recommended song's cover and name images.
 * initData then fills the song list, seeds the Person cache with the player and sizes the drag
 * area, and initViews wires the listeners. Taps and list clicks change tabIndex, selectedSex,
 * rankingType or the selected song, then start loader threads whose results come back through
 * onModelUpdated on the UI thread. Avatar display runs on Timer tasks, and initSelfAvatar and
 * initCoupleAvatar send "initAvatar" commands to Unity, while horizontal drags send
 * "rotateAvatar".
 */
package com.velvario.westar.game.ui.view.ranking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvario.westar.engine.graphics.font.DigitInputFilter;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.core.image.AsyncImageLoader;
import com.velvario.westar.engine.model.image.cache.ImageCache;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.engine.ui.view.ButtonColorFilter;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GuideClickType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.game.model.data.constant.Zodiac;
import com.velvario.westar.game.model.data.guide.step.GuideStep;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.data.ranking.RankingEntry;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.game.model.data.config.SongData;
import com.velvario.westar.game.model.data.stats.ShopText;
import com.velvario.westar.game.model.network.sync.NetworkSync;
import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.CommunalManager;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.ranking.adapter.LoveAdapter;
import com.velvario.westar.game.ui.view.ranking.adapter.ScoreAdapter;
import com.velvario.westar.game.ui.view.ranking.adapter.SongAdapter;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.core.service.model.AppendRequest;
import com.velvario.westar.im.core.service.model.Gender;
import com.velvario.westar.im.core.client.contact.ImContact;
import com.velvario.westar.im.ui.activity.FromViewType;
import com.velvario.westar.sdk.api.user.TPUser;
import com.velvario.westar.uc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Besides handling item clicks for the song grid and both lists, the class passes itself to
 * setOnClickListener, so all button taps arrive in onClick. Most fields are package-private, so
 * the helper runnables and listeners in this package can read and change them.
 */
public class TopMainView extends BaseView implements AdapterView.OnItemClickListener {
	// right edge of the touch area in which a drag rotates the avatar
	float touchAreaLeft;
	// lower edge of the top area in which a drag does not rotate the avatar
	float touchAreaBottom;

	/**
	 * Binds every widget once, so later code can use the fields without lookups. entryFrom is kept
	 * only to choose where the back button returns to.
	 */
	public TopMainView(ViewGroup parent, RankingEntryFrom from) {
		super(parent);
		setContentLayout(R.layout.uiview_top_main_news);

		this.entryFrom = from;
		this.lastUiButton = (ButtonColorFilter) findViewById(R.id.btn_uitopmain_lastui);

		this.rankingTypeGroup = ((RadioGroup) this
				.findViewById(R.id.radioGroup1));
		this.songGrid = ((GridView) findViewById(R.id.gridvw_top_main_song));
		this.scoreList = ((ListView) findViewById(R.id.listvw_top_main_score));
		this.loveList = ((ListView) findViewById(R.id.listvw_top_main_lovetop));

		this.scoreTab = ((LinearLayout) findViewById(R.id.lay_top_score));
		this.charmTab = ((LinearLayout) findViewById(R.id.lay_top_charm));
		this.loverTab = ((LinearLayout) findViewById(R.id.lay_top_lover));

		this.sexLayout = ((LinearLayout) findViewById(R.id.sex_lay));
		this.songLayout = ((LinearLayout) findViewById(R.id.song_lay));

		this.cityText = ((TextView) findViewById(R.id.txt_city));
		this.boyImage = ((ImageView) findViewById(R.id.ima_boy));
		this.girlImage = ((ImageView) findViewById(R.id.ima_girl));

		this.rankingTitleImage = ((ImageView) findViewById(R.id.imgvw_top_main_ranking_title));
		this.rankingValueImage = ((ImageView) findViewById(R.id.imgvw_top_main_ranking_value));
		this.highScoreText = ((TextView) findViewById(R.id.txtvw_top_main_highscore_value));
		this.nameText = ((TextView) findViewById(R.id.txtvw_uitopmain_name));

		this.scoreLevelImage = ((ImageView) findViewById(R.id.ima_top_main_score_value));
		this.progressLayout = ((RelativeLayout) findViewById(R.id.rl_progress));

		this.rightLayout = ((RelativeLayout) findViewById(R.id.rightLayout1));
		this.horizontalLayout = ((RelativeLayout) findViewById(R.id.horizontal_lay));
		this.rightLoveLayout = ((RelativeLayout) findViewById(R.id.rightloveLayout1));

		this.leftLayout = ((RelativeLayout) findViewById(R.id.leftLayout));
		this.leftLoveLayout = ((RelativeLayout) findViewById(R.id.leftloveLayout));
		this.leftNameText = ((TextView) findViewById(R.id.txtvw_uitopmain_leftname));
		this.loveValueText = ((TextView) findViewById(R.id.imgvw_top_main_ranking_lovevalue));
		this.scoreText = ((TextView) findViewById(R.id.imgvw_top_main_ranking_score));

		this.sexGroup = ((RadioGroup) this.findViewById(R.id.radioGroup2));

		this.loveTitleImage = ((ImageView) this
				.findViewById(R.id.imgvw_top_main_ranking_lovetitle));
		this.feelsProgressBar = ((ProgressBar) this
				.findViewById(R.id.feelsProgressBar));
		this.feelsLevelText = ((TextView) this
				.findViewById(R.id.feelsLevelTextView));

		this.weekSongLayout = ((LinearLayout) this
				.findViewById(R.id.linear_week_song));
		this.weekSongImage = ((ImageView) this
				.findViewById(R.id.image_week_song));
		this.weekSongNameImage = ((ImageView) this
				.findViewById(R.id.image_week_song_name));
		this.scoreLevelValueImage = ((ImageView) this
				.findViewById(R.id.ima_top_main_score_levelvalue));

		// The recommended song id from the player state is the key for the cover lookup in the
		// song table's "id" column.
		short recommendSongId = GameDataManager.getInstance().getPlayerState().recommendSongId;
		String songFile = SongData.getCover(ConfigDatabase
				.getInstance()
				.songTable
				.queryRow(new String[] { "id" },
						new String[] { String.valueOf(recommendSongId) }));
		songFile = songFile.replace("@2x", "");
		songFile = songFile.replace(".png", "@2x.png");
		String coverUrl = String.format("%s/Images/%s",
				GamePaths.getResPath(), songFile);
		if(coverUrl == null)
			coverUrl = "";
		
		// The same recommended id is read again to find the song's file name, which keys the name
		// image.
		short songNameId = GameDataManager.getInstance().getPlayerState().recommendSongId;
		String songNameFile = SongData.getFileName(ConfigDatabase
				.getInstance()
				.songTable
				.queryRow(new String[] { "id" },
						new String[] { String.valueOf(songNameId) }));
		songNameFile = "ui_" + songNameFile + "@2x.png";
		String nameImageUrl = String.format("%s/Images/%s",
				GamePaths.getResPath(), songNameFile);
		if(nameImageUrl == null)
			nameImageUrl = "";
		
		// One loader serves both images. Each loadDrawable result is shown at once, and each
		// callback object is given this view for the later result.
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		
		Drawable cachedCover = imageLoader.loadDrawable(coverUrl, new WeekSongImageCallback(this));
		weekSongImage.setImageDrawable(cachedCover);

		Drawable cachedNameImage = imageLoader.loadDrawable(nameImageUrl, new WeekSongNameImageCallback(this));
		weekSongNameImage.setImageDrawable(cachedNameImage);

	}

	/**
	 * Runs CharmRankingLoader for one sex and ranking type on a new thread. The call returns as
	 * soon as the thread starts, so callers' showLoading and hideLoading pairs only bracket the
	 * thread start.
	 */
	private void loadRanking(PersonSex sex, int rankingType) {
		new Thread(new CharmRankingLoader(this, sex, rankingType)).start();
	}

	/**
	 * Does nothing for a null entry; otherwise FriendRequestTask gets the entry and the pressed
	 * button on its own thread.
	 */
	void sendFriendRequest(RankingEntry entry, View button) {
		if (entry != null && entry instanceof RankingEntry) {
			new Thread(new FriendRequestTask(this, entry, button)).start();
		}
	}

	/**
	 * Sends an IM friend request with empty text fields and a fresh AppendRequest; the outcome is
	 * reported only to sync.
	 */
	protected static void sendImRequest(SyncObject sync,
			long targetUserId) {
		AppendRequest appendRequest = new AppendRequest();
		ImContext.getInstance().getFriendManager()
				.sendRequest(sync, targetUserId, "", "", "",
						appendRequest);
	}

	/**
	 * The song argument is a whole song-table row; ScoreRankingLoader receives it with the ranking
	 * type on a new thread.
	 */
	private void loadRankingByMap(HashMap<String, String> song, int rankingType) {
		new Thread(new ScoreRankingLoader(this,
				song, rankingType)).start();
	}

	/**
	 * Synchronized on this view, so concurrent callers of findUser take turns on the
	 * GameDataManager lookup.
	 */
	synchronized TPUser findUser(long userId) {
		return GameDataManager.getInstance().getTPUser(userId);
	}

	/**
	 * Same guard as sendFriendRequest, but it runs PartnerFriendRequestTask for the entry's
	 * partner.
	 */
	void sendPartnerFriendRequest(RankingEntry entry, View button) {
		if (entry != null && entry instanceof RankingEntry) {
			new Thread(new PartnerFriendRequestTask(this, entry, button)).start();
		}
	}

	/**
	 * Sets the starting state: ranking type 1 and tab 0 (scores). selectedSex is first Boy and is
	 * then replaced by the player's own sex once selfModel is known.
	 */
	protected void initData() {
		selectedSex = PersonSex.PersonSex_Boy;
		songAdapter = new SongAdapter();
		scoreAdapter = new ScoreAdapter(this);
		loveAdapter = new LoveAdapter(this);
		rankingType = 1;
		tabIndex = 0;
		// The digit filter draws the characters 0-9 from the "word_num26" image; selectRanking
		// uses it to render rank values as bitmaps.
		digitFilter = new DigitInputFilter("0123456789",
				ImageLoader.loadImage(GamePaths.getContext(), "word_num26"), 1, 1);
		ArrayList<HashMap<String, String>> songs = ConfigDatabase.getInstance().songTable.getAll();
		// The adapter list is cleared before refilling, so a repeat call leaves no duplicate
		// songs. A null table result leaves the grid empty.
		songAdapter.items.clear();
		if (songs != null) {
			songAdapter.items.addAll(songs);
		}
		PersonFactory state = GameDataManager.getInstance().getPlayerState();
		state.getStatistics().record(ShopText.ktag_si_rank_switch_enter,
				new Object[] { Integer.valueOf(rankingType) });
		selfModel = state.getPerson();
		// The cache is keyed by Person.uid and starts with the player's own model, so showing the
		// player never reloads it.
		modelCache = new HashMap<>();
		modelCache.put(selfModel.uid, selfModel);
		selectedSex = selfModel.sex;
		DisplayMetrics metrics = new DisplayMetrics();
		WeStarActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Both bounds use fixed layout sizes; a MATCH_PARENT or WRAP_CONTENT param would give -1
		// or -2 here. With a 1080 px wide screen, a 400 px right panel and a 100 px strip, drags
		// left of x=680 or below y=200 rotate the avatar.
		touchAreaLeft = metrics.widthPixels - rightLayout.getLayoutParams().width;
		touchAreaBottom = horizontalLayout.getLayoutParams().height * 2;
		// Requests the IM friend list with a fresh SyncObject that nothing here waits on.
		SyncObject waiter = new SyncObject<>();
		ImContext.getInstance().requestFriendList(waiter);
	}

	/**
	 * Guide clicks are blocked (ClickView_NoView) during setup and reopened at the end, fully if
	 * the guide is finished and otherwise only for the guided view.
	 */
	protected void initViews() {
		GuideManager.getInstance().setClickView(GuideClickType.ClickView_NoView);
		songGrid.setAdapter(songAdapter);
		scoreList.setAdapter(scoreAdapter);
		loveList.setAdapter(loveAdapter);
		float density = GamePaths.getDisplayMetrics().density;
		// one fixed-width column per song so the grid scrolls horizontally
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(songAdapter.getCount()
				* (int) (71.0F * density + 0.5F) + 5, LinearLayout.LayoutParams.MATCH_PARENT);
		songGrid.setLayoutParams(params);
		songGrid.setColumnWidth((int) (70.0F * density + 0.5F));
		songGrid.setHorizontalSpacing((int) (density * 1.0F + 0.5F));
		songGrid.setStretchMode(GridView.NO_STRETCH);
		songGrid.setNumColumns(songAdapter.getCount());
		songAdapter.notifyDataSetChanged();
		scoreAdapter.notifyDataSetChanged();
		loveAdapter.notifyDataSetChanged();
		// Loads the first song's board, unless the adapter's selectedIndex is already 0.
		selectRanking(0);
		songGrid.setOnItemClickListener(this);
		scoreList.setOnItemClickListener(this);
		loveList.setOnItemClickListener(this);
		lastUiButton.setOnClickListener(this);
		scoreTab.setOnClickListener(this);
		charmTab.setOnClickListener(this);
		loverTab.setOnClickListener(this);
		boyImage.setOnClickListener(this);
		girlImage.setOnClickListener(this);
		GameDataManager.getInstance().refresh();
		if (GuideStep.isFinished()) {
			GuideManager.getInstance().setClickView(GuideClickType.ClickView_AllView);
		} else {
			GuideManager.getInstance().setClickView(GuideClickType.ClickView_ClickViewId);
		}
		// Shows the SDK profile name in the score and charm layouts; the lover tab (2) leaves it
		// alone.
		if (tabIndex != 2) {
			String name = GameContext.GameSdk.getSDKApi().getPersional().getName();
			nameText.setText(name);
		}
		rankingTypeGroup.setOnCheckedChangeListener(new RankingTypeChangeListener(this));
		sexGroup.setOnCheckedChangeListener(new SexGroupChangeListener(this));
		CommunalManager.getInstance().update();
		// The third ranking-type button is hidden; the score and charm tabs hide it again whenever
		// they are chosen.
		rankingTypeGroup.getChildAt(2).setVisibility(View.GONE);
	}

	void logAvatarInit() {
		if (selfModel != null) {
			Logger.debug("\u5176\u5b83\u6392\u884c\u699cu3d\u521d\u59cb\u5316\u663e\u793a");
		}
	}

	/**
	 * Plays the open sound even when there is no user. currentUser and clickedTag must both be
	 * set, because level and guid come from the tapped entry. Gender 0 maps to Female, 1 to Male
	 * and anything else to Unknown. A null photo list falls back to a one-element array holding
	 * the head URL.
	 */
	void showLeftUserInfo() {
		GameContext.getInstance().audio.effects().play(GameContext.StringRes.getOpenSound());
		if (currentUser != null) {
			ImContact info = new ImContact(currentUser.getUserId());
			switch (currentUser.getGender()) {
			case 0:
				info.gender = Gender.Female;
				break;
			case 1:
				info.gender = Gender.Male;
				break;
			default:
				info.gender = Gender.Unknown;
				break;
			}
			info.name = currentUser.getName();
			String[] photos = currentUser.getPhotos();
			info.photos = photos == null ? new String[] { currentUser.getHeadUrl() } : photos;
			info.distance = currentUser.getDistance();
			info.distanceTime = currentUser.getDistanceTimeString();
			info.age = currentUser.getAge();
			info.sign = currentUser.getSign();
			String feedImageId = currentUser.getFeedImageId();
			if (feedImageId != null) {
				info.setFeedImageId(feedImageId);
			}
			if (clickedTag.friendState == 1) {
				info.isFriend = true;
			} else {
				info.isFriend = false;
			}
			info.level = (short) clickedTag.level;
			info.guid = clickedTag.userId;
			// getZodiac must be a valid index into Zodiac.names, or this throws.
			info.zodiac = Zodiac.names[currentUser.getZodiac()];
			DialogManager.getInstance().showUserInfo(FromViewType.FromViewType_Top, info);
		}
	}

	/**
	 * Builds the same dialog as showLeftUserInfo, but for the partner: guid is partnerId. The user
	 * counts as a friend if either friendState or partnerFriendState is 1.
	 */
	void showRightUserInfo() {
		GameContext.getInstance().audio.effects().play(GameContext.StringRes.getOpenSound());
		if (currentUser != null) {
			ImContact info = new ImContact(currentUser.getUserId());
			switch (currentUser.getGender()) {
			case 0:
				info.gender = Gender.Female;
				break;
			case 1:
				info.gender = Gender.Male;
				break;
			default:
				info.gender = Gender.Unknown;
				break;
			}
			info.name = currentUser.getName();
			String[] photos = currentUser.getPhotos();
			info.photos = photos == null ? new String[] { currentUser.getHeadUrl() } : photos;
			info.distance = currentUser.getDistance();
			info.distanceTime = currentUser.getDistanceTimeString();
			info.age = currentUser.getAge();
			info.sign = currentUser.getSign();
			String feedImageId = currentUser.getFeedImageId();
			if (feedImageId != null) {
				info.setFeedImageId(feedImageId);
			}
			if (clickedTag.friendState != 1 && clickedTag.partnerFriendState != 1) {
				info.isFriend = false;
			} else {
				info.isFriend = true;
			}
			info.level = (short) clickedTag.level;
			info.guid = clickedTag.partnerId;
			info.zodiac = Zodiac.names[currentUser.getZodiac()];
			DialogManager.getInstance().showUserInfo(FromViewType.FromViewType_Top, info);
		}
	}

	/**
	 * selfModel is the player. leftModel and rightModel are the models last shown on the left and
	 * right of the stage.
	 */
	Person selfModel;
	Person leftModel;
	Person rightModel;
	
	HashMap<Long, Person> modelCache;
	
	/**
	 * Loads the model for guid unless it is cached, and shows it alone. The model goes into the
	 * cache under its own userId, so a later hit needs load to set userId to guid. The male slot
	 * comes first in the "a#b" message: a boy is sent as "<info>#woman", anyone else as
	 * "man#<info>". Any exception is logged and the avatar left as it was.
	 */
	public final void initSelfAvatar(long guid)
	{
		try
		{
			if (modelCache.containsKey(guid))
				leftModel = modelCache.get(guid);
			else {
				leftModel = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_Left);
				SyncObject sync = new SyncObject();
				leftModel.load(sync, guid);
				modelCache.put(leftModel.uid, leftModel);
			}
			// selectedSex follows the shown avatar, so a later charm load or sex-button update
			// uses this model's sex.
			this.selectedSex = leftModel.sex;
			Person avatar = leftModel;
			if(avatar.sex == PersonSex.PersonSex_Boy)
			{
				UnityMsgSender.sendCommand("AvataBuildingCtrl","initAvatar",String.format("%s#%s", avatar.getAvatarData(), "woman"));
			}
			else
			{
				UnityMsgSender.sendCommand("AvataBuildingCtrl","initAvatar",String.format("%s#%s", "man", avatar.getAvatarData()));
			}
		}
		catch(Exception e)
		{
			Logger.error(e.getMessage());
		}
	}
	
	/**
	 * Does nothing if either id is 0. The right model is resolved first and the left second, so
	 * selectedSex ends up as the left model's sex.
	 */
	public final void initCoupleAvatar(long leftId, long rightId)
	{
		if (leftId == 0 ||
			rightId == 0)
		{
			return;
		}
		// Cached models are reused by id; new ones are loaded and stored under the uid that load
		// gives them.
		if (modelCache.containsKey(rightId))
			rightModel = modelCache.get(rightId);
		else {
			rightModel = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_Right);
			SyncObject sync = new SyncObject();
			rightModel.load(sync, rightId);
			modelCache.put(rightModel.uid, rightModel);
		}
		this.selectedSex = rightModel.sex;
		if (modelCache.containsKey(leftId))
			leftModel = modelCache.get(leftId);
		else {
			leftModel = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_Left);
			SyncObject sync = new SyncObject();
			leftModel.load(sync, leftId);
			modelCache.put(leftModel.uid, leftModel);
		}
		this.selectedSex = leftModel.sex;
		Person avatar = leftModel;
		Person couple = rightModel;
		if(avatar == null || couple == null)
			return;
		// the male avatar always goes first
		if(avatar.sex == PersonSex.PersonSex_Boy)
		{
			UnityMsgSender.sendCommand("AvataBuildingCtrl","initAvatar",String.format("%s#%s", avatar.getAvatarData(), couple.getAvatarData()));
		}
		else
		{
			UnityMsgSender.sendCommand("AvataBuildingCtrl","initAvatar",String.format("%s#%s", couple.getAvatarData(), avatar.getAvatarData()));
		}
	}

	/**
	 * May be called from any thread; RankingUpdateRunnable applies the result on the UI thread via
	 * runOnUiThread.
	 */
	public final void onModelUpdated(RankingResult result) {
		WeStarActivity.instance.runOnUiThread(new RankingUpdateRunnable(this, result));
	}

	/**
	 * Adds nothing to BaseView's event handling.
	 */
	@Override
	public final void onEvent(String event, String... args) {
		super.onEvent(event, args);
	}

	/**
	 * currentUser is the profile the user-info dialogs read, and nothing is shown while it is
	 * null.
	 */
	protected TPUser currentUser = null;
	int loadCount = 0;
	private RankingEntryFrom entryFrom;

	@Override
	public final void onHide(int code) {
		// Stops the network sync and the background music that onShow started.
		NetworkSync.stop();
		GameContext.getInstance().audio.music().stop();
		// onShow starts a new refreshTimer; a head tap a new headTimer.
		refreshTimer.cancel();
		if (headTimer != null)
			headTimer.cancel();
		super.onHide(code);
	}

	@Override
	public final void onShow() {

		// Any earlier refreshTimer is cancelled before a new one is made, so only one InitTask is
		// pending. The delay of 0 runs it at once on that Timer's thread, not the UI thread.
		super.onShow();
		GameContext.getInstance().audio.music().play(GameContext.StringRes.rankingBgm());
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = new Timer();
		refreshTimer.schedule(new InitTask(this), 0);
		// Changes the activity status bar visibility and hides its back control while this screen
		// is shown.
		WeStarActivity.instance.statusBar.show(View.GONE, View.VISIBLE);
		WeStarActivity.instance.statusBar.setBackVisibility(View.GONE);

	}

	/**
	 * downX and downY mark where the gesture began; lastX is the x of the previous event and is
	 * the base of each rotation step.
	 */
	private float downX;
	private float downY;
	private float lastX;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watches touches without consuming them, because super.dispatchTouchEvent still runs for
		// every event and children get their taps.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is judged from the whole gesture since ACTION_DOWN, but the rotation
			// sent is only the step since the last event. From lastX=300 to x=320 it sends "20.0".
			float xOffset = Math.abs(ev.getX() - downX);
			float yOffset = Math.abs(ev.getY() - downY);
			// a mostly horizontal drag outside the top-right area rotates the avatar
			if (ev.getX() <= touchAreaLeft || ev.getY() >= touchAreaBottom) {
				if (xOffset > yOffset) {
					UnityMsgSender.sendCommand("AvataBuildingCtrl",
							"rotateAvatar", String.valueOf(ev.getX() - lastX));
					lastX = ev.getX();
				} else
					lastX = ev.getX();
			} else
				lastX = ev.getX();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View view) {
		// While the guide forbids free clicks, every tap here is ignored.
		if(!GuideManager.getInstance().isClickAllowed())
			return;
		final int viewId = view.getId();
		if (viewId == R.id.btn_uitopmain_lastui) {
			// Opened from the stadium main screen, back returns through DialogManager. From
			// anywhere else it plays the back sound, closes this view and opens the main menu.
			if (entryFrom != null
					&& entryFrom == RankingEntryFrom.ktag_si_inAppfrom_stadiumMain) {

				DialogManager.getInstance().back(true);
			} else {
				GameContext.getInstance().audio.effects().play(
						GameContext.StringRes.getBackSound());
				this.close(0);
				WeStarActivity.instance.statusBar.show(View.INVISIBLE,
						View.GONE);
				DialogManager.getInstance().showMainMenu();
			}
			// The cache is cleared and dropped on either exit path, so initSelfAvatar and
			// initCoupleAvatar need a new cache before reuse.
			this.modelCache.clear();
			this.modelCache = null;
		} else if (viewId == R.id.lay_top_score) {
			WeStarActivity.instance.showLoading("loading...");
			// The score tab shows the single-user panels, hides the couple panels and shows the
			// song picker instead of the sex picker. The "b" background marks the chosen tab and
			// "a" the others.
			tabIndex = 0;
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			leftLoveLayout.setVisibility(View.GONE);
			rightLoveLayout.setVisibility(View.GONE);
			sexLayout.setVisibility(View.INVISIBLE);
			songLayout.setVisibility(View.VISIBLE);
			rankingTypeGroup.getChildAt(2).setVisibility(View.GONE);
			scoreTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01b"));
			charmTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01a"));
			loverTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01a"));
			scoreLevelImage.setImageDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "stadium_bestscore_02"));
			refreshRanking();

			WeStarActivity.instance.hideLoading();
			GuideManager.getInstance().release();
		} else if (viewId == R.id.lay_top_charm) {
			WeStarActivity.instance.showLoading("loading...");
			// The charm tab shows the sex picker instead of the songs and redraws the sex buttons
			// from selectedSex.
			tabIndex = 1;
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			leftLoveLayout.setVisibility(View.GONE);
			rightLoveLayout.setVisibility(View.GONE);
			songLayout.setVisibility(View.INVISIBLE);
			sexLayout.setVisibility(View.VISIBLE);
			updateSexButtons();
			rankingTypeGroup.getChildAt(2).setVisibility(View.GONE);
			scoreTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01a"));
			loverTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01a"));
			charmTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01b"));
			scoreLevelImage.setImageDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ui_icon_charm02"));
			// Ranking type 2 has its button hidden on this tab, so the first type button is
			// clicked instead. If that radio button was not already checked, this fires
			// RankingTypeChangeListener; otherwise the board is refreshed directly.
			if (rankingType == 2)
				rankingTypeGroup.getChildAt(0).performClick();
			else
				refreshRanking();


			WeStarActivity.instance.hideLoading();
			GuideManager.getInstance().release();
		} else if (viewId == R.id.lay_top_lover) {
			WeStarActivity.instance.showLoading("loading...");
			// The lover tab swaps in the couple panels and hides both pickers; refreshRanking then
			// chooses the couple loader from rankingType.
			tabIndex = 2;
			leftLayout.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			leftLoveLayout.setVisibility(View.VISIBLE);
			rightLoveLayout.setVisibility(View.VISIBLE);
			sexLayout.setVisibility(View.GONE);
			songLayout.setVisibility(View.GONE);

			scoreTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01a"));
			charmTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01a"));
			loverTab.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline01b"));
			refreshRanking();


			WeStarActivity.instance.hideLoading();
			GuideManager.getInstance().release();
		} else if (viewId == R.id.ima_boy) {

			WeStarActivity.instance.showLoading("loading...");
			// Choosing a sex updates the button images and reloads the charm board with the
			// current ranking type.
			selectedSex = PersonSex.PersonSex_Boy;
			updateSexButtons();
			try {
				loadRanking(selectedSex, rankingType);
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}
			WeStarActivity.instance.hideLoading();
			GuideManager.getInstance().release();
		} else if (viewId == R.id.ima_girl) {
			WeStarActivity.instance.showLoading("loading...");
			selectedSex = PersonSex.PersonSex_Girl;
			updateSexButtons();

			try {
				loadRanking(selectedSex, rankingType);
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}

			WeStarActivity.instance.hideLoading();

			GuideManager.getInstance().release();
		} else if (viewId == R.id.imgvwrighthead) {
			WeStarActivity.instance.showLoading("loading...");
			try {
				// Taps on the player's own entry do nothing. Otherwise the entry becomes
				// clickedTag, and the user-info dialogs read it later.
				if(view.getTag() != null && view.getTag() instanceof RankingEntry)
				{
					RankingEntry tag = (RankingEntry)view.getTag();
					if(tag.userId != GameDataManager.getInstance().getPlayerState().playerId)
					{
						clickedTag = tag;
						// Each tap cancels the last tap's Timer and creates a new one; the task
						// runs on that Timer's thread with a delay of 0.
						if (headTimer != null)
							headTimer.cancel();
						headTimer = new Timer();
						headTimer.schedule(new RightHeadClickTask(this, tag), 0);
					}
				}
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}

			WeStarActivity.instance.hideLoading();
			GuideManager.getInstance().release();
		} else if (viewId == R.id.imageViewlefthead || viewId == R.id.imgvw_top_score_item_head) {
			WeStarActivity.instance.showLoading("loading...");
			try {
				if(view.getTag() != null && view.getTag() instanceof RankingEntry)
				{
					RankingEntry tag = (RankingEntry)view.getTag();
					if(tag.userId != GameDataManager.getInstance().getPlayerState().playerId)
					{
						clickedTag = tag;
						if (headTimer != null)
							headTimer.cancel();
						headTimer = new Timer();
						headTimer.schedule(new LeftHeadClickTask(this, tag), 0);
					}
				}
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}

			WeStarActivity.instance.hideLoading();
			GuideManager.getInstance().release();
		} else if (viewId == R.id.imgvw_top_score_item_addfriend || viewId == R.id.imgvw_top_score_item_leftaddfriend) {
			try {
				if(view.getTag() != null && view.getTag() instanceof RankingEntry)
				{
					RankingEntry tag = (RankingEntry)view.getTag();
					// Asks for confirmation first. The cancel button has no listener and only
					// closes the dialog; confirm runs AddFriendClickListener with the entry and
					// the tapped view.
					Dialog dialog = new AlertDialog.Builder(
							WeStarActivity.instance)
							.setTitle(
									GameContext.StringRes
											.addFriendTitle())
							.setMessage(
									GameContext.StringRes
											.addFriendMessage())
							.setNegativeButton(
									GameContext.StringRes
											.cancelText(),
									null)
							.setPositiveButton(
									GameContext.StringRes
											.confirmText(),
									new AddFriendClickListener(this, tag, view))
							.create();
					// Asks for the soft keyboard to be shown when the dialog opens.
					dialog.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					dialog.show();
				}
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}
			GuideManager.getInstance().release();
		} else if (viewId == R.id.imgvw_top_score_item_rightaddfriend) {
			try {
				if(view.getTag() != null && view.getTag() instanceof RankingEntry)
				{
					RankingEntry tag = (RankingEntry)view.getTag();
					Dialog dialog = new AlertDialog.Builder(
							WeStarActivity.instance)
							.setTitle(
									GameContext.StringRes
											.addFriendTitle())
							.setMessage(
									GameContext.StringRes
											.addFriendMessage())
							.setNegativeButton(
									GameContext.StringRes
											.cancelText(),
									null)
							.setPositiveButton(
									GameContext.StringRes
											.confirmText(),
									new AddPartnerFriendClickListener(this, tag, view))
							.create();
					dialog.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					dialog.show();
				}
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}
			GuideManager.getInstance().release();
		}
	}

	/**
	 * Re-selecting the current song does nothing, so the board is not reloaded. selectedIndex is
	 * set before loading, and refreshRanking later reuses it.
	 */
	final void selectRanking(int position) {
		if (songAdapter.selectedIndex == position)
			return;
		cityText.setVisibility(View.GONE);
		HashMap<String, String> song = songAdapter.getSong(position);
		String filename = song.get("data_file");
		filename = "ui_" + filename.toLowerCase();
		ImageCache.load(GamePaths.getResPath()
				+ "/Images/" + filename + "@2x.png");
		// The rank and high score show 0 until the new results arrive.
		rankingValueImage.setImageBitmap(digitFilter.render("0"));
		highScoreText.setText("0");
		songAdapter.selectedIndex = position;
		songAdapter.notifyDataSetChanged();

		// Each ranking type sets its own title image and statistics tag before the load. A type
		// other than 0, 1 or 2 leaves only the reset values.
		if (rankingType == 0) {
			WeStarActivity.instance.showLoading("loading...");
			rankingTitleImage.setImageDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_bg_rank05"));

			this.loadRankingByMap(song, rankingType);
			GameDataManager.getInstance().getPlayerState().getStatistics()
					.record(ShopText.ktag_si_rank_switch_enter);
			WeStarActivity.instance.hideLoading();
		} else if (rankingType == 1) {
			WeStarActivity.instance.showLoading("loading...");
			rankingTitleImage.setImageDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_bg_rank04"));

			this.loadRankingByMap(song, rankingType);
			GameDataManager.getInstance().getPlayerState().getStatistics()
					.record(ShopText.ktag_si_enter_rank_friend);
			WeStarActivity.instance.hideLoading();
		} else if (rankingType == 2) {
			WeStarActivity.instance.showLoading("loading...");
			rankingTitleImage.setImageDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_bg_rank06"));

			this.loadRankingByMap(song, rankingType);
			GameDataManager.getInstance().getPlayerState().getStatistics()
					.record(ShopText.ktag_si_enter_rank_nearby);
			WeStarActivity.instance.hideLoading();
		}
	}

	/**
	 * Reloads whichever board tabIndex selects: the selected song's scores for tab 0, charm by
	 * selectedSex for tab 1, and couples for tab 2. The finally block hides the loading indicator
	 * even if a step throws.
	 */
	final void refreshRanking() {
		try {
			if (tabIndex == 0) {
				WeStarActivity.instance.showLoading("loading...");
				HashMap<String, String> song = songAdapter.getSong(songAdapter.selectedIndex);
				loadRankingByMap(song, rankingType);
				GuideManager.getInstance().release();
				scoreAdapter.notifyDataSetChanged();
				WeStarActivity.instance.hideLoading();
			} else if (tabIndex == 1) {
				WeStarActivity.instance.showLoading("loading...");
				loadRanking(selectedSex, rankingType);
				GuideManager.getInstance().release();
				scoreAdapter.notifyDataSetChanged();
				WeStarActivity.instance.hideLoading();
			} else if (tabIndex == 2) {
				Logger.debug("rankingType=" + rankingType);
				// Type 0 uses love adapter mode 2 with the love value shown and the weekly song
				// hidden. Type 1 uses mode 1, hides the value and shows the weekly song. Any other
				// type starts no loader but still notifies the adapter.
				if (rankingType == 0) {
					WeStarActivity.instance.showLoading("loading...");
					Thread thread = new Thread(new LoveRankingLoader(this,
							rankingType));
					thread.start();
					GameDataManager.getInstance().getPlayerState().getStatistics()
							.record(ShopText.ktag_si_rank_switch_enter);
					loveValueText.setVisibility(View.VISIBLE);
					loveAdapter.setMode(2);
					weekSongLayout.setVisibility(View.GONE);
					WeStarActivity.instance.hideLoading();
				} else if (rankingType == 1) {
					WeStarActivity.instance.showLoading("loading...");


					new Thread(new FriendLoveRankingLoader(this))
							.start();
					GameDataManager.getInstance().getPlayerState().getStatistics()
							.record(ShopText.ktag_si_enter_rank_friend);
					loveAdapter.setMode(1);

					loveValueText.setVisibility(View.GONE);
					weekSongLayout.setVisibility(View.VISIBLE);
					WeStarActivity.instance.hideLoading();
				}
				GuideManager.getInstance().release();
				loveAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			Logger.error(ex.getMessage());
		} finally {
			WeStarActivity.instance.hideLoading();
		}
	}

	/**
	 * The chosen sex's button gets its "b" image and the other its "a" image. A sex other than boy
	 * or girl leaves both as they are.
	 */
	private void updateSexButtons() {

		if (this.selectedSex == PersonSex.PersonSex_Boy) {
			girlImage
					.setImageDrawable(ImageLoader
							.loadDrawable(GamePaths.getContext(),
									"ranking_btn_selline03a"));
			boyImage.setImageDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline02b"));
		} else if (selectedSex == PersonSex.PersonSex_Girl) {
			girlImage
					.setImageDrawable(ImageLoader
							.loadDrawable(GamePaths.getContext(),
									"ranking_btn_selline03b"));
			boyImage.setImageDrawable(ImageLoader.loadDrawable(
					GamePaths.getContext(), "ranking_btn_selline02a"));
		}
	}

	/**
	 * headTimer runs the head-tap tasks. clickedTag holds the last tapped entry that is not the
	 * player's own.
	 */
	private Timer headTimer;
	RankingEntry clickedTag;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The source is found by comparing view ids, so the three lists must have distinct ids.
		if (parent.getId() == scoreList.getId()) {
			WeStarActivity.instance.showLoading("loading...");
			long playerId = scoreAdapter.getEntry(position).userId;
			scoreAdapter.select(position);
			// refreshTimer must be non-null here, which onShow ensures. It is cancelled and
			// replaced so that only the latest row's avatar task runs.
			refreshTimer.cancel();
			refreshTimer = null;
			refreshTimer = new Timer();
			refreshTimer.schedule(new ShowAvatarTask(this, playerId), 0);
			scoreAdapter.notifyDataSetChanged();
			WeStarActivity.instance.hideLoading();
		} else if (parent.getId() == loveList.getId()) {
			WeStarActivity.instance.showLoading("loading...");
			// A couple row shows its user on the left and the partner on the right.
			long leftId = loveAdapter.getEntry(position).userId;
			long rightId = loveAdapter.getEntry(position).partnerId;
			loveAdapter.select(position);
			refreshTimer.cancel();
			refreshTimer = null;
			refreshTimer = new Timer();
			refreshTimer.schedule(new ShowCoupleAvatarTask(this, leftId, rightId), 0);
			loveAdapter.notifyDataSetChanged();
			WeStarActivity.instance.hideLoading();
		} else if (parent.getId() == songGrid.getId()) {
			WeStarActivity.instance.showLoading("loading...");
			selectRanking(position);
			WeStarActivity.instance.hideLoading();
		}

	}
	/**
	 * selectedSex picks the charm board and the highlighted sex button. rankingType holds 0, 1 or
	 * 2, which choose the branches of selectRanking and refreshRanking.
	 */
	PersonSex selectedSex;
	public int rankingType;

	public DigitInputFilter digitFilter;
	public TextView scoreText;
	public TextView loveValueText;
	public TextView leftNameText;
	private RelativeLayout leftLoveLayout;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLoveLayout;
	RelativeLayout rightLayout;
	SongAdapter songAdapter;
	ScoreAdapter scoreAdapter;
	LoveAdapter loveAdapter;
	ButtonColorFilter lastUiButton;
	RadioGroup rankingTypeGroup;
	GridView songGrid;
	ListView scoreList;
	ListView loveList;
	/**
	 * tabIndex is 0 for scores, 1 for charm and 2 for couples, as set by the tab taps in onClick.
	 */
	int tabIndex;
	LinearLayout scoreTab;
	LinearLayout charmTab;
	LinearLayout loverTab;
	private LinearLayout sexLayout;
	private LinearLayout songLayout;
	TextView cityText;
	ImageView boyImage;
	ImageView girlImage;
	ImageView rankingTitleImage;
	ImageView rankingValueImage;
	TextView highScoreText;
	TextView nameText;
	private ImageView scoreLevelImage;
	RelativeLayout progressLayout;
	RelativeLayout horizontalLayout;
	RadioGroup sexGroup;
	public ImageView loveTitleImage;
	ProgressBar feelsProgressBar;
	TextView feelsLevelText;
	private LinearLayout weekSongLayout;
	ImageView weekSongImage;
	ImageView weekSongNameImage;
	ImageView scoreLevelValueImage;
	/**
	 * Replaced by onShow and by each row click on the score or couple list; onHide cancels it.
	 */
	private Timer refreshTimer;
}
