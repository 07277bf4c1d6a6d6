/*
 * Shows a player card: the player's own name, level and charm, a daily reward panel with three
 * claim rows and a countdown to midnight, an employed person's card, and a lover panel. It also
 * drives the 3D avatar through commands sent with UnityMsgSender. onShow fills the self part,
 * hides the reward rows and the employ card, and starts a one-shot SetupTask on a Timer.
 * showRewardInfo fills the rest from rewardInfo and employPerson and starts a CountdownTask that
 * fires once per second. Reward, employ and add-friend work each run on a new thread, and the
 * static post helpers hand UI work back to the UI thread through runOnUiThread. onHide cancels
 * both timers.
 */
package com.velvario.westar.game.ui.view.communal.playerstats;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.graphics.font.DigitInputFilter;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.TodayEmployInfo;
import com.velvario.westar.game.model.data.TimeManager;
import com.velvario.westar.game.model.data.lovers.FeelsLevel;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.constant.Zodiac;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.main.MainUiState;
import com.velvario.westar.game.ui.view.main.MainView;
import com.velvario.westar.game.ui.view.widget.UIViewPersonHead;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.client.session.user.FriendList;
import com.velvario.westar.im.core.service.model.Gender;
import com.velvario.westar.im.core.client.contact.ImContact;
import com.velvario.westar.im.ui.activity.FromViewType;
import com.velvario.westar.sdk.api.user.TPUser;
import com.velvario.westar.uc.R;

import java.util.Calendar;
import java.util.Timer;

/**
 * Acts as its own click listener, and onClick picks its branch by the clicked view's id.
 */
public final class PlayerStatsView extends BaseView {
	
	
	private RelativeLayout touchLayout;
	private ImageButton exitButton;
	/**
	 * Filled with friendUser's head image in showRewardInfo, together with employHead.
	 */
	UIViewPersonHead headView;
	
	/**用于玩家自身的对象*/
	private UIViewPersonHead selfHeadView;
	private ImageButton selfUnityButton;
	private TextView nameView;
	private ImageView levelValueView;
	private ImageView charmValueView;
	
	/**
	 * Shows rewardInfo.getGold(), the single count that each reward row's needed value is compared
	 * against.
	 */
	TextView  rewardGoldCount;
    ImageButton   rewardGoldButton;
    ImageView     rewardGoldIcon;
    TextView      rewardGoldText;
    ImageView     rewardGoldValueView;
    
    ImageButton   rewardLoveButton;
    ImageView     rewardLoveIcon;
    TextView      rewardLoveText;
    ImageView     rewardLoveValueView;
    
    ImageButton   rewardDiamButton;
    ImageView     rewardDiamIcon;
    TextView      rewardDiamText;
    ImageView     rewardDiamValueView;
    
    TextView      countdownView;
    /**
     * The one claim button for all three rows. updateRewardButton enables it and tints it in color
     * when at least one row can be claimed, and grays it out otherwise.
     */
    private ImageView     rewardButton;

	private UIViewPersonHead employHeadView;
    UIViewPersonHead employHead;
    private ImageButton employUnityButton;
    ImageView employGenderIcon;
    TextView employNameView;
    ImageView employLvValueView;
    ImageView employCharmValueView;
    
    /**等级标识*/
    private ImageView employLvIcon;
    /**魅力标识*/
    private ImageView employCharmIcon;
    /**倒计时标识*/
    private ImageView employCountdownIcon;
    TextView employCountdownView;
	
    
    private RelativeLayout employLoveLayout;
    private ImageView employLoveIcon;
    ImageView employLoveValueView;
    TextView employLoveText;
    

	private ImageButton cameraButton;
	private ImageButton infoFriendButton;
	ImageButton employFriendButton;
	ImageButton addFriendButton;
	
	
	private ImageView loverMarkView;
	private TextView loversNameView;
	private ProgressBar feelsProgress;
	private TextView feelsLevelView;
	
	/**
	 * Each filter renders a number as a bitmap, using an image loaded in the constructor. Level
	 * and charm are used for persons, and love, gold and diamond for reward values.
	 */
	DigitInputFilter levelDigits;
	DigitInputFilter charmDigits;
	DigitInputFilter loveDigits;
	DigitInputFilter goldDigits;
	DigitInputFilter diamDigits;
	
	public MainUiState mainUiState;

	/**
	 * Runs a single SetupTask right after each onShow and is cancelled in onHide.
	 */
	private Timer setupTimer;

	/**
	 * Reused for both filters below: set to saturation 0 for grayFilter, then to 1 for
	 * colorFilter.
	 */
	private ColorMatrix grayMatrix;

	private ColorMatrixColorFilter grayFilter;

	private ColorMatrixColorFilter colorFilter;
	
	
	/**
	 * Set false again by each onShow, so that a later visit starts with the employ and add
	 * buttons of the person it shows.
	 */
	boolean friendEmployed = false;
	boolean friendAdded = false;
	
	float alpha = 0;

	/**
	 * Binds every child view once and registers this view as the click listener, so the layout
	 * must contain all of these ids.
	 */
	public PlayerStatsView(ViewGroup parentRef) {
		super(parentRef);
		setContentLayout(R.layout.uiview_player_stats);
		
		touchLayout = (RelativeLayout) findViewById(R.id.touch2RelativeLayout);
		
		exitButton = (ImageButton) findViewById(R.id.exitPlayerStatsButton);
		exitButton.setOnClickListener(this);
		headView = (UIViewPersonHead) findViewById(R.id.headImageView);
		
		
		selfHeadView = (UIViewPersonHead) findViewById(R.id.friendPersonHead);
		selfUnityButton = (ImageButton) findViewById(R.id.disSelfUnityButton);
		selfUnityButton.setOnClickListener(this);
		nameView  = (TextView) findViewById(R.id.nameTextView);
		levelValueView = (ImageView) findViewById(R.id.imgvw_playinfo_levelvalue);
		charmValueView = (ImageView) findViewById(R.id.imgvw_playinfo_charmvalue);
		
		rewardGoldCount = (TextView) findViewById(R.id.employOtherTimes);
		rewardGoldButton = (ImageButton) findViewById(R.id.rewardGoldGetButton);
		rewardGoldIcon = (ImageView) findViewById(R.id.rewardGoldGetter);
		rewardGoldText = (TextView) findViewById(R.id.rewardGoldReadme);
		rewardGoldValueView = (ImageView) findViewById(R.id.rewardGoldValue);
		
		rewardLoveButton = (ImageButton) findViewById(R.id.rewardLoveGetButton);
		rewardLoveIcon = (ImageView) findViewById(R.id.rewardLoveGetter);
		rewardLoveText = (TextView) findViewById(R.id.rewardLoveReadme);
		rewardLoveValueView = (ImageView) findViewById(R.id.rewardLoveValue);
		
		rewardDiamButton = (ImageButton) findViewById(R.id.rewardDiamGetButton);
		rewardDiamIcon = (ImageView) findViewById(R.id.rewardDiamGetter);
		rewardDiamText = (TextView) findViewById(R.id.rewardDiamReadme);
		rewardDiamValueView = (ImageView) findViewById(R.id.rewardDiamValue);
		
		countdownView = (TextView) findViewById(R.id.countdownTime);
		rewardButton = (ImageView) findViewById(R.id.rewardButton);
		rewardButton.setOnClickListener(this);
		
		employHeadView  =  (UIViewPersonHead) findViewById(R.id.employHeadImageView);
		employHead = (UIViewPersonHead) findViewById(R.id.employfriendPersonHead);
		employUnityButton = (ImageButton) findViewById(R.id.disEmployUnityButton);
		employUnityButton.setOnClickListener(this);
		
		employGenderIcon = (ImageView) findViewById(R.id.employGenderLabel);
		employNameView = (TextView) findViewById(R.id.employNameTxtView);
		employLvValueView = (ImageView) findViewById(R.id.employLvValue);
		employCharmValueView = (ImageView) findViewById(R.id.employCharmValue);
		
		/**等级标识*/
		employLvIcon = (ImageView) findViewById(R.id.employLvLabel);
	    /**魅力标识*/
		employCharmIcon = (ImageView) findViewById(R.id.employCharmLabel);
	    /**倒计时标识*/
		employCountdownIcon = (ImageView) findViewById(R.id.employCountdownLabel);
		employCountdownView = (TextView) findViewById(R.id.employCountdown);
		
		
		employLoveLayout = (RelativeLayout) findViewById(R.id.employLoveyRelativeLayout);
		employLoveIcon = (ImageView) findViewById(R.id.employLoveGetter);
		employLoveValueView = (ImageView) findViewById(R.id.employLoveValue);
		employLoveText = (TextView) findViewById(R.id.employLoveyTextView);
		
		// The employ-love layout, its icon and its value all reach the same onClick branch, so a
		// tap anywhere on that row claims or explains the employ love reward.
		employLoveLayout.setOnClickListener(this);
		employLoveIcon.setOnClickListener(this);
		employLoveValueView.setOnClickListener(this);
		
		
		cameraButton = (ImageButton) findViewById(R.id.cameraImageButton);
		infoFriendButton = (ImageButton) findViewById(R.id.infoFriendImageButton);
		employFriendButton = (ImageButton) findViewById(R.id.employFriendImageButton);
		addFriendButton = (ImageButton) findViewById(R.id.addFriendImageButton);
		
		cameraButton.setOnClickListener(this);
		infoFriendButton.setOnClickListener(this);
		employFriendButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		
		loverMarkView = (ImageView) findViewById(R.id.loverMark);
		loversNameView = (TextView) findViewById(R.id.loversName);
		feelsProgress = (ProgressBar) findViewById(R.id.feelsProgressBar);
		feelsLevelView = (TextView) findViewById(R.id.feelsLevelTextView);
		
		friendEmployed = false;
		friendAdded =false;
		
		 // The digit set is the same for all five filters; only the image and the two trailing
		 // arguments differ.
		 levelDigits = new DigitInputFilter("0123456789",
		    		ImageLoader.loadImage(GamePaths.getResPath(), "word_num26"), 4, 1);
		    charmDigits = new DigitInputFilter("0123456789",
		    		ImageLoader.loadImage(GamePaths.getResPath(), "word_num25"), 3, 1);
		    loveDigits = new DigitInputFilter("0123456789",
		    		ImageLoader.loadImage(GamePaths.getResPath(), "word_num262"), 2, 1);
		     goldDigits = new DigitInputFilter("0123456789",
		    		ImageLoader.loadImage(GamePaths.getResPath(), "word_num21"), 2, 1);
		     diamDigits = new DigitInputFilter("0123456789",
		    		ImageLoader.loadImage(GamePaths.getResPath(), "word_num20"), 2, 1);
		     
		     mainUiState = new MainUiState();
		     
		 // The handler gets this view so that touches on the layout can act on it.
		 touchLayout.setOnTouchListener(new TouchHandler(this));
	}
	
	/**
	 * Lets code on a worker thread hand a refresh of this view to the UI thread.
	 */
	static void postUiRefresh(PlayerStatsView view) {
		WeStarActivity.instance.runOnUiThread(new UiRefreshRunnable(view));
	}
	
	static void postUiUpdate(PlayerStatsView view) {
		WeStarActivity.instance.runOnUiThread(new UiUpdateRunnable(view));
	}
	
	/**
	 * Package-level access to formatDateTime, the time left until midnight.
	 */
	static String dateTimeText(long timeMillis) {
		return formatDateTime(timeMillis);
	}
	
	/**
	 * rewardType is the row's type flag. 0 with enough gold shows the claim button and the row's own
	 * icon. 1 swaps in the bonusgift_bg_icon01 background with no button. Any other value, or 0
	 * without enough gold, hides the button and keeps the row's icon.
	 */
	private static void setRewardRow(int rewardType
			, String icon
			, int needed
			, int goldCount
			, ImageButton rewardButton
			, ImageView iconView
			, TextView readmeText
			, ImageView valueView
			, Bitmap bitmap)
	{
		if (rewardType == 0 && goldCount >= needed)
    	{
    		rewardButton.setVisibility(View.VISIBLE);
        	iconView.setBackgroundDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), icon));
    	}
    	else if (rewardType == 1)
    	{
    		rewardButton.setVisibility(View.GONE);
    		iconView.setBackgroundDrawable(ImageLoader.loadDrawable(
					GamePaths.getResPath(), "bonusgift_bg_icon01"));
    	}
    	else
    	{
    		rewardButton.setVisibility(View.GONE);
    		iconView.setBackgroundDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), icon));
    	}
	
	
    	// The readme is written in every branch, so a row whose button is hidden still shows how
    	// much gold it needs.
    	readmeText.setText(GameContext.StringRes.getRewardPrefix() + needed + GameContext.StringRes.getRewardSuffix());
    	valueView.setImageBitmap(bitmap);
    	
	}


	
	/**
	 * The work runs off the UI thread. rewardType takes the codes 1, 2, 4 or 8 passed from
	 * onClick.
	 */
	private void startRewarding(int rewardType, short kind, short amount) {
        (new Thread(new RewardTask(this, kind, amount, rewardType), "Thread_Rewarding"))
                .start();
	}
	
	/**
	 * Gives a row the same look as setRewardRow's type 1 branch, but leaves its readme and value
	 * unchanged.
	 */
	static void hideRewardRow(ImageButton button, ImageView iconView) {
		button.setVisibility(View.GONE);
		iconView.setBackgroundDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(),
				"bonusgift_bg_icon01"));
	}
	
	  /**
	   * Checks the rows in the order gold, love, diamond, and returns as soon as one has type 0
	   * and enough gold. Each row's needed value is compared with the same getGold() count. The
	   * filters used here are the ones built in onShow.
	   */
	  private void updateRewardButton(TodayEmployInfo rewardInfo)
      {
      	 int goldCount = rewardInfo.getGold();
         
         
           //金币
           int rewardType = rewardInfo.getGoldType();
           int  gold = rewardInfo.getGoldNeeded();
         
           // Example: gold 30, goldNeeded 50 and a love row of type 0 with loveNeeded 20. The gold
           // check fails, the love check passes, and the button is enabled.
           if (rewardType == 0 && goldCount >= gold)
           {
            	this.rewardButton.setColorFilter(colorFilter);
            	this.rewardButton.setEnabled(true);
            	return;
           }
          
           //关爱
           rewardType = rewardInfo.getLoveType();
           int love = rewardInfo.getLoveNeeded();
           if (rewardType == 0 && goldCount >= love)
           {
           	   this.rewardButton.setColorFilter(colorFilter);
        	   this.rewardButton.setEnabled(true);
               return;
           }
           
           //存钱罐
           rewardType = rewardInfo.getDiamType();
           int diam = rewardInfo.getDiamNeeded();
           if (rewardType == 0 && goldCount >= diam)
           {
        	   this.rewardButton.setColorFilter(colorFilter);
           	this.rewardButton.setEnabled(true);
               return;
           }
           //都不满足
           this.rewardButton.setColorFilter(grayFilter);  //失效
           this.rewardButton.setEnabled(false);
      }
	

	
	
	/**
	 * 设置角色
	 */
	private void setAvatarPerson(Person person, String avatarData) {
		// A null person leaves both the Unity avatar and employAvatarPerson unchanged. The command
		// carries the person's own avatar data, and every caller in this class passes that same
		// string as avatarData.
		if (person != null) {
			employAvatarPerson = person;
			
			if (!ValueParser.isEmpty(avatarData)) {
				UnityMsgSender.sendCommand("OtherAvata",
						"updateAvata",
						person.getAvatarData());			
			}
		}
	}

	/**
	 * Sends both avatars in one command as "own#partner", and only when both strings are
	 * non-empty. A null person changes nothing.
	 */
	private void initAvatar(Person person, String avatarData, String partnerAvatarData){
		if (person != null) {
			this.employAvatarPerson = person;
			if (!ValueParser.isEmpty(avatarData) && !ValueParser.isEmpty(partnerAvatarData)) {
				UnityMsgSender.sendCommand("AvataBuildingCtrl",
						"initAvatar", 
						 avatarData + "#" + partnerAvatarData );
			}
		}
	}
	
	/**
	 * Hands a worker's integer result to UiResultRunnable on the UI thread.
	 */
	static void postUiResult(PlayerStatsView view, int result) {
		WeStarActivity.instance.runOnUiThread(new UiResultRunnable(view, result));
	}
	
	/**
	 * With a lover, shows the lover mark, the name, the feels level text and a progress bar whose
	 * drawable and percent come from LoversManager for feelLevel. Without one, shows the other
	 * mark and hides the three lover widgets.
	 */
	private void updateLoverInfo(boolean haveLove, String loverName, int feelLevel) {
		if (haveLove) {
			this.loverMarkView.setBackgroundResource(ImageLoader.getDrawableId(GamePaths.getResPath(), "ui_coin_lovemark02_hd"));
			this.loversNameView.setVisibility(View.VISIBLE);
			this.feelsProgress.setVisibility(View.VISIBLE);
			this.feelsLevelView.setVisibility(View.VISIBLE);
			
			this.loversNameView.setText(loverName);
			
			FeelsLevel levelInfo = LoversManager.getInstance().getFeelsLevel(feelLevel);
			// When no level is found for feelLevel, the name is still set, but the level text and
			// the progress bar keep their previous content.
			if (levelInfo != null) {
				this.feelsLevelView.setText("LV" + levelInfo.getLevel() + "    " + levelInfo.getName());
				
				int percent = LoversManager.getInstance().getFeelsProgress(feelLevel);
				
				LoversManager.getInstance();
				Drawable d = LoversManager.getFeelsProgressDrawable(levelInfo);
				this.feelsProgress.setProgressDrawable(d);
				this.feelsProgress.setProgress(percent);
			}
		} else {
			this.loverMarkView.setBackgroundResource(ImageLoader.getDrawableId(GamePaths.getResPath(), "ui_coin_lovemark01_hd"));
			this.loversNameView.setVisibility(View.GONE);
			this.feelsProgress.setVisibility(View.GONE);
			this.feelsLevelView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Package-level access to formatCountdown for the per-second countdown updates.
	 */
	static String countdownText(long millis) {
		return formatCountdown(millis);
	}
	
	/**
	 * Lets package classes re-run the claim button check after rewardInfo changes.
	 */
	static void refreshRewardButton(PlayerStatsView view, TodayEmployInfo rewardInfo) {
		view.updateRewardButton(rewardInfo);
	}
	
	
	/**
	 * true shows the actions for the employed person: info always, and employ and add-friend only
	 * when they still make sense. false shows the self mode, where only the camera button is
	 * visible.
	 */
	private void updateActionButtons(boolean employFriend) {
		if (employFriend) {
			this.cameraButton.setVisibility(View.GONE);
			
			// The employ button is hidden for a person of the player's own type, or once an employ
			// has succeeded during this visit.
			if (this.employPerson != null && this.employPerson.personType == this.gameData.selfType) {
				this.employFriendButton.setVisibility(View.GONE);
			} else if (this.friendEmployed) {
				this.employFriendButton.setVisibility(View.GONE);
			} else {
				this.employFriendButton.setVisibility(View.VISIBLE);
			}
			
			FriendList friendList = ImContext.getInstance().getFriendList();
			// Add-friend is hidden when the IM friend list already holds the person's uid, or once
			// a request was made during this visit.
			if (this.employPerson != null && friendList.isFriend(this.employPerson.uid)) {
				this.addFriendButton.setVisibility(View.GONE);
			} else if (this.friendAdded) {
				this.addFriendButton.setVisibility(View.GONE);
			} else {
				this.addFriendButton.setVisibility(View.VISIBLE);
			}
			
			this.infoFriendButton.setVisibility(View.VISIBLE);
		} else {
			this.cameraButton.setVisibility(View.VISIBLE);
			this.employFriendButton.setVisibility(View.GONE);
			this.addFriendButton.setVisibility(View.GONE);
			this.infoFriendButton.setVisibility(View.GONE);
		}
	}
	

	
	private static String formatCountdown(long millis) {
		String countdown = "00:00:00";
		// Drops to tenths of a second, then to whole seconds. Example: 3,725,000 ms becomes
		// 37,250, then 3725 s, which gives 1 h, 62 min folded to 2, and 5 s, so "01:02:05". Hours
		// are not wrapped at 24. Any value below 100 ms, including a negative one, gives
		// "00:00:00".
		millis = millis / 100;
		if (millis > 0) {
			int seconds = (int) (millis/10);
			
			int minute = seconds / 60;
			int hour = minute / 60;
			minute = (minute >= 60) ? (minute % 60) : minute;
			seconds = seconds  % 60;
			countdown = String.format(
					"%1$02d:%2$02d:%3$02d",  hour, minute, seconds);
		}
		
		return countdown;
	}
	
	/**
	 * Shows or hides every part of the three reward rows, the gold count, the midnight countdown
	 * and the claim button together.
	 */
	private void setRewardHidden(boolean hidden) {
		final int visibility;
		if (hidden) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
		}
		this.rewardGoldCount.setVisibility(visibility);
		this.rewardGoldButton.setVisibility(visibility);
		this.rewardGoldIcon.setVisibility(visibility);
		this.rewardGoldText.setVisibility(visibility);
		this.rewardGoldValueView.setVisibility(visibility);
		
		this.rewardLoveButton.setVisibility(visibility);
		this.rewardLoveIcon.setVisibility(visibility);
		this.rewardLoveText.setVisibility(visibility);
		this.rewardLoveValueView.setVisibility(visibility);
		
		this.rewardDiamButton.setVisibility(visibility);
		
		this.rewardGoldCount.setVisibility(visibility);
		
		this.rewardDiamIcon.setVisibility(visibility);
		this.rewardDiamText.setVisibility(visibility);
		this.rewardDiamValueView.setVisibility(visibility);
		
		this.countdownView.setVisibility(visibility);
		this.rewardButton.setVisibility(visibility);
	}
	
	/** 距离午夜剩余的时间 */
	private static String formatDateTime(long timeMillis){
	     Calendar calendar=Calendar.getInstance();
	     calendar.setTimeInMillis(timeMillis);
	     int hour=calendar.get(Calendar.HOUR_OF_DAY);  
	     int minute=calendar.get(Calendar.MINUTE);
	     int second=calendar.get(Calendar.SECOND);
	     int endHour = 24;
	     // When seconds are non-zero, one minute is borrowed so the seconds field can count down
	     // from 60 minus second.
	     int endMinute = (second>0?-1:0);
	     long secondsLeft=(second>0?60-second:0);  
	     // minute is never negative, so with a borrowed minute this always rolls to hour 23. Without a
	     // borrow it does so whenever minute is above 0.
	     if(minute>endMinute){
	         endHour = 23;
	         endMinute += 60;
	     }
	     // Example: at 13:45:20, second > 0, so endMinute is -1 and secondsLeft is 40. minute 45 >
	     // -1 rolls to endHour 23 and endMinute 59, so minutesLeft is 14 and hoursLeft is 10. At
	     // 13:00:00 nothing rolls over, giving 11, 0 and 0.
	     long minutesLeft=endMinute-minute;
	     long hoursLeft=endHour-hour;

	     // The result starts with a space, as in " 10:14:40".
	     String hoursText = String.format(" %02d", hoursLeft);
	     String minutesText = String.format(":%02d",minutesLeft);
	     String secondsText =  String.format(":%02d", secondsLeft);
	     return (hoursText+minutesText+secondsText);
	}
	
	/**
	 * Sends the angle as decimal text to the OtherAvata object.
	 */
	static void rotateAvatar(int angle) {
		UnityMsgSender.sendCommand("OtherAvata", "RotateAvata", String.valueOf(angle));
	}
	
	/**
	 * Only runs usefully on the UI thread, since it touches views directly. It fills the reward
	 * panel, the lover panel and the employ card, then restarts the per-second countdown.
	 */
	static void showRewardInfo(PlayerStatsView view) {
		if (view.rewardInfo == null) {
			// A null rewardInfo stands for a failed fetch, so the panel stays hidden and a confirm
			// dialog opens with RewardErrorListener.
			DialogManager.getInstance().showConfirm(GameContext.StringRes.getTipTitle(),
					GameContext.StringRes.getRewardInfoFailedMessage(), new RewardErrorListener(view));
		} else {
			view.setRewardHidden(false);
			view.rewardGoldCount.setText(String.valueOf(view.rewardInfo.getGold()));
			// Icons for the gold, love and diamond rows, in the same order as the setRewardRow
			// calls below.
			String[] icons = {"icon_gold", "icon_heart2", "icon_diamond"};
			Bitmap goldBitmap = view.goldDigits.render(String.valueOf(view.rewardInfo.getGoldReward()));
			setRewardRow(view.rewardInfo.getGoldType(), icons[0], view.rewardInfo.getGoldNeeded(), view.rewardInfo.getGold(),
					view.rewardGoldButton, view.rewardGoldIcon, view.rewardGoldText, view.rewardGoldValueView, goldBitmap);
			Bitmap loveBitmap = view.loveDigits.render(String.valueOf(view.rewardInfo.getLoveReward()));
			setRewardRow(view.rewardInfo.getLoveType(), icons[1], view.rewardInfo.getLoveNeeded(), view.rewardInfo.getGold(),
					view.rewardLoveButton, view.rewardLoveIcon, view.rewardLoveText, view.rewardLoveValueView, loveBitmap);
			Bitmap diamBitmap = view.diamDigits.render(String.valueOf(view.rewardInfo.getDiamReward()));
			setRewardRow(view.rewardInfo.getDiamType(), icons[2], view.rewardInfo.getDiamNeeded(), view.rewardInfo.getGold(),
					view.rewardDiamButton, view.rewardDiamIcon, view.rewardDiamText, view.rewardDiamValueView, diamBitmap);
			view.updateRewardButton(view.rewardInfo);
			// Server time is used rather than device time, both for the midnight countdown and as
			// the base for remainingMillis.
			view.currentMillis = TimeManager.getInstance().getServerTime();
			view.countdownView.setText(formatDateTime(view.currentMillis));
			view.refreshLover();
			// The employ card is filled only when an employment id exists and employPerson has
			// been set. Otherwise the card stays hidden.
			employCard: if (view.rewardInfo.getEmployId() != 0L && view.employPerson != null) {
				// Showing the card does not set the name, so the name is written right after this
				// call.
				view.setEmployHidden(false);
				view.employNameView.setText(view.employPerson.name);
				String sexIcon = view.employPerson.sex == PersonSex.PersonSex_Girl
						? "uiemploy_item_find_sex_girl" : "uiemploy_item_find_sex_boy";
				view.employGenderIcon.setBackgroundDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), sexIcon));
				view.employLvValueView.setImageBitmap(view.levelDigits.render(String.valueOf(view.employPerson.getLevel())));
				view.employCharmValueView.setImageBitmap(view.charmDigits.render(String.valueOf(view.employPerson.getCharm())));
				// Example: an end time of 1,800,000 ms past the server time gives 30 minutes,
				// shown as "00:30:00".
				view.remainingMillis = view.rewardInfo.getEmployEndTime() - view.currentMillis;
				// The employment has already ended. The card is hidden and left unfilled; the
				// per-second CountdownTask below still runs the midnight countdown.
				if (view.remainingMillis <= 0L) {
					view.setEmployHidden(true);
					break employCard;
				}
				view.employCountdownView.setText(formatCountdown(view.remainingMillis));
				String prefix = GameContext.StringRes.getEmployLovePrefix();
				int loveCount = view.rewardInfo.getLoveCount();
				String middle = GameContext.StringRes.getEmployLoveMiddle();
				long loveNeeded = view.rewardInfo.getEmployLoveNeeded();
				String suffix = GameContext.StringRes.getEmployLoveSuffix();
				// Shows the current love count in yellow between the prefix and the middle text,
				// followed by the needed count and the suffix.
				view.employLoveText.setText(Html.fromHtml(prefix + "<font color=\"#FFFF00\">" + loveCount + "</font>"
						+ middle + loveNeeded + suffix));
				Bitmap employLoveBitmap = view.loveDigits.render(String.valueOf(view.rewardInfo.getEmployLoveReward()));
				view.employLoveValueView.setImageBitmap(employLoveBitmap);
				// Without friendUser, the head views keep what they showed before, while the rest
				// of the card is filled.
				if (view.friendUser != null) {
					ImageManager.getInstance().load(view.friendUser.getHeadUrl(), view.headView.getHeadView(),
							ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.RoundRect));
					GameContext.StringRes.getPersonHeadKey();
					view.employHead.reset();
					GameContext.StringRes.getPersonHeadKey();
					view.employHead.setPerson(view.employPerson);
					if (view.employPerson != null) {
						view.employHead.setSex(view.employPerson.sex);
					}
					ImageManager.getInstance().load(view.friendUser.getHeadUrl(), view.employHead.getHeadView(),
							ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.RoundRect));
				}
			} else {
				view.setEmployHidden(true);
			}
			// Cancelling first means repeated calls never leave two timers ticking. The new task
			// starts at once and repeats every 1000 ms.
			view.cancelCountdown();
			view.countdownTimer = new Timer();
			view.countdownTimer.schedule(new CountdownTask(view), 0L, 1000L);
		}
	}
	
	/**
	 * Hiding also resets the name to the empty-name text, so a hidden card never keeps the last
	 * person's name.
	 */
	private void setEmployHidden(boolean hidden) {
		final int visibility;
		if (hidden) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
		}
		this.employHeadView.setVisibility(visibility);
		this.employHead.setVisibility(visibility);
		this.employUnityButton.setVisibility(visibility);
		this.employGenderIcon.setVisibility(visibility);
		this.employLvValueView.setVisibility(visibility);
		this.employCharmValueView.setVisibility(visibility);
		
		this.employLvIcon.setVisibility(visibility);
		this.employCharmIcon.setVisibility(visibility);
		
		
		this.employLoveLayout.setVisibility(visibility);
		this.employLoveText.setVisibility(visibility);
		this.employCountdownView.setVisibility(visibility);
		this.employCountdownIcon.setVisibility(visibility);
		
		this.employCharmIcon.setVisibility(visibility);
		
		if (visibility == View.GONE) {
			this.employNameView.setText(GameContext.StringRes.getEmployEmptyName());
		}
		
	}
	
	/**
	 * Package-level access for classes that need to close the employ card.
	 */
	static void hideEmploy(PlayerStatsView view) {
		view.setEmployHidden(true);
	}
	
	/**
	 * Returns null when the fetch reports failure, which showRewardInfo turns into the error
	 * dialog.
	 */
	static TodayEmployInfo fetchRewardInfo() {
		SyncObject result = new SyncObject<>();
		TodayEmployInfo info = GameDataManager.getInstance().fetchTodayEmployInfo(result);
		return !result.isSuccess() ? null : info;
	}
	
	PersonFactory gameData = null;
	Person selfPerson = null;
	/**
	 * The person the employ card and the employ, info and add-friend actions refer to.
	 */
	Person employPerson = null;
	
	/**当前显示的avatar角色*/
	Person employAvatarPerson = null;
	/**
	 * Supplies the head URL and the profile fields copied into the contact on the info button.
	 */
	protected TPUser friendUser = null;
	TodayEmployInfo rewardInfo = null;
	private Bitmap maleHeadBitmap = null;
	private Bitmap femaleHeadBitmap = null;
	
	/**
	 * The player's lover. refreshLover shows the lover panel only when this is set and the
	 * player's partner id is non-zero.
	 */
	Person loverPerson = null;
	TPUser loverUser = null;
	/**
	 * The employed person's partner, used by the employ avatar button when that partner is not the
	 * player.
	 */
	Person partnerPerson = null;
	TPUser partnerUser = null;

	/**
	 * Milliseconds from server time until the employment ends, set in showRewardInfo.
	 */
	long remainingMillis;
	long currentMillis;
	/**
	 * Owned by this view and replaced only through cancelCountdown, so at most one countdown runs
	 * at a time.
	 */
	Timer countdownTimer ;

	@Override
	public final void onOpen(int uiViewID) {
		super.onOpen(uiViewID);
	}
	
	/**
	 * Needs selfPerson to be set. With a partner and a known lover, it shows both avatars
	 * together; otherwise it shows the player alone and hides the lover panel.
	 */
	final void refreshLover() {
		if (0 != this.selfPerson.getPartnerId()
				&& this.loverPerson != null) {
			this.updateLoverInfo(true, this.loverPerson.name, this.loverPerson.feels);
			this.initAvatar(this.selfPerson, this.selfPerson.getAvatarData(), 
					this.loverPerson.getAvatarData());	

		} else {
			this.updateLoverInfo(false, null, 0);
			this.setAvatarPerson(this.selfPerson, this.selfPerson.getAvatarData());
		}
	}
	
	/**
	 * Safe to call repeatedly, because the field is cleared after cancelling.
	 */
	final void cancelCountdown() {
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
	}
	
	/**
	 * Package-level access that returns the action buttons to self mode.
	 */
	static void showSelfActions(PlayerStatsView view) {
		view.updateActionButtons(false);
	}
	
	/**
	 * Tells the single avatar object to hide once it has loaded.
	 */
	private static void hideAvatarOnLoad() {
		UnityMsgSender.sendCommand("OtherAvata", "SetHideWhenLoaded", "");
	}
	
	/**
	 * Hides both Unity avatar objects, closes the main view if it is open, restores the status bar
	 * that onShow hid, and then closes this view.
	 */
	final void exit() {
		hideAvatarOnLoad();
		UnityMsgSender.sendCommand("AvataBuildingCtrl", "SetHideWhenLoaded", "");
		
		BaseView mainView = WeStarActivity.instance
				.findEngineView(MainView.class);
		if (mainView != null && mainView instanceof MainView) {
			MainView.instance.close(0);
		}
		WeStarActivity.instance.statusBar.show(View.VISIBLE, View.VISIBLE);
		WeStarActivity.instance.statusBar.setBarPosition(0);
		
		this.close(0);
	}
	
	/**
	 * Stops the countdown and any pending setup run, so no timer task touches the view after it is
	 * hidden. This relies on onShow having created setupTimer.
	 */
	@Override
	public final synchronized void onHide(int uiViewID) {
		super.onHide(uiViewID);
		
		this.cancelCountdown();
		this.setupTimer.cancel();
	}
	
	/**
	 * Set after a successful employ, so updateActionButtons keeps the employ button hidden until
	 * the next onShow.
	 */
	static void markFriendEmployed(PlayerStatsView view) {
		view.friendEmployed = true;
	}

	/**
	 * Set after an add-friend request, so the add button stays hidden until the next onShow.
	 */
	static void markFriendAdded(PlayerStatsView view) {
		view.friendAdded = true;
	}
	
	
	@Override
	public final void onShow() {
		super.onShow();
		this.friendEmployed = false;
		this.friendAdded = false;
		
		// The employ card starts hidden until showRewardInfo confirms there is an employment.
		this.setEmployHidden(true);
		
		this.maleHeadBitmap = ImageLoader.toBitmap(
           		ImageLoader.loadDrawable(GamePaths.getResPath(), "default_userhead_man"));
           this.femaleHeadBitmap = ImageLoader.toBitmap(
           		ImageLoader.loadDrawable(GamePaths.getResPath(), "default_userhead_woman"));
           
           this.grayMatrix = new ColorMatrix();

           // 设置图片为灰度图片
           this.grayMatrix.setSaturation(0.0f);
           // The filter takes the matrix values at construction, so the gray filter must be built
           // before saturation is set back to 1.
           this.grayFilter = new ColorMatrixColorFilter(this.grayMatrix);
           
           // 恢复成彩色图片
           this.grayMatrix.setSaturation(1.0f);
           this.colorFilter = new ColorMatrixColorFilter(this.grayMatrix);
		
		// Without a self person, only the status bar is hidden and the setup timer is started.
		this.gameData = GameDataManager.getInstance().getPlayerState();
        this.selfPerson = this.gameData.getPerson();
        if (this.selfPerson != null)
        {
			TPUser selfUser = GameContext.GameSdk.getSDKApi().getPersional();
			if (selfUser != null) {
				
				final Person self = GameDataManager.getInstance().getPlayerState().getPerson();
				final String headUrl = selfUser.getHeadUrl();
				Logger.log("head=>" + headUrl);
				// The head view is reset, then given the person and sex, and only then loaded, so
				// the placeholder matches the person while the image loads.
				if (headUrl != null) {
					GameContext.StringRes.getPersonHeadKey();
					this.selfHeadView.reset();
					GameContext.StringRes.getPersonHeadKey();
					this.selfHeadView.setPerson(self);
					if (self != null) {
						this.selfHeadView.setSex(self.sex);
					}
					ImageManager.getInstance().load(headUrl, this.selfHeadView.getHeadView(), 
							ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.RoundRect));
					
				}
			}
        	
                this.nameView.setText(this.selfPerson.name);
                this.levelValueView.setImageBitmap(this.levelDigits.render(
               		String.valueOf(this.selfPerson.getLevel())));
                this.charmValueView.setImageBitmap(this.charmDigits.render(
               		String.valueOf(this.gameData.getSelfCharm())));

            // The reward rows stay hidden until reward info is shown.
            this.setRewardHidden(true);
           
            this.updateActionButtons(false);

        }

        // Hidden here and shown again in exit.
        WeStarActivity.instance.statusBar
                .show(View.GONE, View.GONE);

        // Delay 0: SetupTask runs as soon as the Timer thread picks it up, off the UI thread.
        this.setupTimer = new Timer();
        this.setupTimer.schedule(new SetupTask(this), 0L);
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.exitPlayerStatsButton) {
			exit();
		} else if (v.getId() == R.id.disSelfUnityButton){
			refreshLover();
			
			updateActionButtons(false);
		} else if (v.getId() == R.id.disEmployUnityButton) {
			
			// Picks the lover panel and avatar pair for the employed person. When its partner id
			// matches the player's, the player is shown as the lover. Otherwise the partner is
			// shown when partnerPerson is known. With no partner, or an unknown one, the person is
			// shown alone.
			if (employPerson != null) {
				if (0L != employPerson.getPartnerId()) {
					if (this.selfPerson.getPartnerId() == this.employPerson.getPartnerId()) {
						this.updateLoverInfo(true, this.selfPerson.name, this.employPerson.feels);
						this.initAvatar(this.employPerson, this.employPerson.getAvatarData(), 
								this.selfPerson.getAvatarData());
					} else if (this.partnerPerson != null){
						this.updateLoverInfo(true, this.partnerPerson.name, this.employPerson.feels);
						this.initAvatar(this.employPerson, this.employPerson.getAvatarData(), 
								this.partnerPerson.getAvatarData());
					} else {
						this.updateLoverInfo(false, null, 0);
						this.setAvatarPerson(this.employPerson, this.employPerson.getAvatarData());							
					}
				} else {
					this.updateLoverInfo(false, null, 0);
					this.setAvatarPerson(this.employPerson, this.employPerson.getAvatarData());						
				}
			}
			// Switches to employ actions even when employPerson is null.
			updateActionButtons(true);
			
		} else if (v.getId() == R.id.cameraImageButton) {
			
			GameContext.getInstance().statsHolder.getTracker().
				logEvent(GameContext.StringRes.getStatEvent());
			
			// The avatar is hidden and this view is closed before the avatar dialog opens with the
			// player's avatar data.
			hideAvatarOnLoad();
			this.close(0);
			final Person person = GameDataManager.getInstance().getPlayerState().getPerson();
			DialogManager.getInstance().showAvatar(person.getAvatarData());
		} else if (v.getId() == R.id.infoFriendImageButton) {
			
			GameContext.getInstance().statsHolder.getTracker().
				logEvent(GameContext.StringRes.getStatEvent());
			
			// Closes this view first, then opens the profile dialog built from employPerson and
			// friendUser.
			exit();
			ImContact userProfile = new ImContact(String.valueOf(employPerson.uid));
			// Gender code 0 maps to female, 1 to male, and any other value to unknown.
			switch(friendUser.getGender()) {
			case 0:
				userProfile.gender = Gender.Female;
				break;
				
			case 1:
				userProfile.gender = Gender.Male;
				break;
				
			default:
				userProfile.gender = Gender.Unknown;
			}
			
			userProfile.guid = employPerson.uid;
			userProfile.setCharm(employPerson.getCharm());
			userProfile.name = friendUser.getName();
			userProfile.photos = friendUser.getPhotos();
			userProfile.distance = friendUser.getDistance();
			userProfile.distanceTime = friendUser.getDistanceTimeString();
			userProfile.age = friendUser.getAge();
			userProfile.sign = friendUser.getSign();
			String feedImageId = friendUser.getFeedImageId();
			if (feedImageId != null) {
				userProfile.setFeedImageId(feedImageId);
			}
			
			userProfile.level =  (short) employPerson.getLevel();
			// getZodiac() is used directly as an index into Zodiac.names.
			userProfile.zodiac = Zodiac.names[friendUser.getZodiac()];
			
			DialogManager.getInstance().showUserInfo(FromViewType.FromViewType_UIPlayerStaues, userProfile);	
		} else if (v.getId() == R.id.employFriendImageButton) {
			GameContext.getInstance().statsHolder.getTracker().
				logEvent(GameContext.StringRes.getStatEvent());
			
			// The left friend slot is tried first, then the right. If both are taken, a tip says
			// the team is full and no thread starts.
			StagePosition stagePosition = StagePosition.StagePosition_UnKnow;
				Person leftFriend = GameDataManager.getInstance().getPlayerState()
						.team.getPerson(PersonType.PersonType_Friend,
								StagePosition.StagePosition_Left);
				Person rightFriend = GameDataManager.getInstance().getPlayerState()
						.team.getPerson(PersonType.PersonType_Friend,
								StagePosition.StagePosition_Right);
				if (leftFriend == null) {
					stagePosition = StagePosition.StagePosition_Left;
				} else if(rightFriend == null) {
					stagePosition = StagePosition.StagePosition_Right;
				}
				
				
				if(stagePosition != StagePosition.StagePosition_UnKnow)
					(new Thread(new EmployTask(this, stagePosition), "Thread_EmployPlayer"))
					.start();
				else
					DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), 
						GameContext.StringRes.getFullMessage());
		} else if (v.getId() == R.id.addFriendImageButton) {
			(new Thread(new AddFriendTask(this), "Thread_AddFriend"))
            .start();
		} else if (v.getId() == R.id.rewardButton) {
			// Uses the same order and checks as updateRewardButton, so a tap claims the first row
			// that is enabled. Gold, love and diamond send codes 1, 2 and 4 with amounts 1, 2 and
			// 3.
			if (this.rewardInfo.getGoldType() == 0 
					&& this.rewardInfo.getGold() >= this.rewardInfo.getGoldNeeded()) 
			{
					 this.startRewarding(1, (short) 2, (short) 1);
			} else if (this.rewardInfo.getLoveType() == 0 
					&& this.rewardInfo.getGold() >= this.rewardInfo.getLoveNeeded()) {
					 this.startRewarding(2, (short) 2, (short) 2);
			} else if (this.rewardInfo.getDiamType() == 0 
					&& this.rewardInfo.getGold() >= this.rewardInfo.getDiamNeeded()) {
					 this.startRewarding(4, (short) 2, (short) 3);
			} else {
				// No row can be claimed. If any row of type 0 only lacks gold, the tip says not
				// enough; otherwise every row has another type, and the tip says unavailable.
				if ((this.rewardInfo.getGoldType() == 0 
						&& this.rewardInfo.getGold() < this.rewardInfo.getGoldNeeded()) 
						|| (this.rewardInfo.getLoveType() == 0 
								&& this.rewardInfo.getGold() < this.rewardInfo.getLoveNeeded()) 
						|| (this.rewardInfo.getDiamType() == 0 
								&& this.rewardInfo.getGold() < this.rewardInfo.getDiamNeeded()) ) {
					DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getNotEnoughMessage());
				} else {
					DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getUnavailableMessage());
				}
			}
		} else if (v.getId() == R.id.employLoveyRelativeLayout
		|| v.getId() == R.id.employLoveGetter
		|| v.getId() == R.id.employLoveValue) {
			// Type 0 with too few loves gives the not-enough tip, type 0 with enough claims code 8
			// using the love count as the amount, and any other type gives the unavailable tip.
			if (this.rewardInfo.getEmployLoveType() == 0 
					&& this.rewardInfo.getLoveCount() < this.rewardInfo.getEmployLoveNeeded()) {
				DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getNotEnoughMessage());
			} else if (this.rewardInfo.getEmployLoveType() == 0 
					&& this.rewardInfo.getLoveCount() >= this.rewardInfo.getEmployLoveNeeded()) {
					 this.startRewarding(8, (short) 3, (short) this.rewardInfo.getLoveCount());
			} else {
				DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getUnavailableMessage());
			}
		}
	}

}
