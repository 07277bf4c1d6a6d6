/*
 * Runs the game's main screen: it binds the home views, reflects player, event, mission and chat
 * state in badges and icons, and routes taps to the dialogs behind them. The constructor binds
 * only the control layout, so initViews must run before onEnter or any update method, because
 * those read views that initViews looks up. onEnter resets the screen, starts two timers and
 * registers click, long-click and chat listeners. Work started on other threads reaches the views
 * through runnable classes posted with runOnUiThread. The static helpers near the end let those
 * classes reach the panel's private members.
 */
package com.velvario.westar.game.ui.view.main.mainui;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.engine.res.script.ScriptValue;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.RunMode;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.logic.event.EventManager;
import com.velvario.westar.game.model.logic.player.EventState;
import com.velvario.westar.game.model.logic.player.MissionState;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.logic.task.ActivityTasks;
import com.velvario.westar.game.model.logic.task.TaskProgress;
import com.velvario.westar.game.model.logic.task.activity.ActivityTask;
import com.velvario.westar.game.model.data.module.dance.DanceData;
import com.velvario.westar.game.model.logic.task.model.TaskDefinition;
import com.velvario.westar.game.model.logic.task.model.TaskType;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.MessageDialog;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.daily.DailyTaskDialog;
import com.velvario.westar.game.ui.view.daily.callback.DailyDialogListener;
import com.velvario.westar.game.ui.view.event.EventDialog;
import com.velvario.westar.game.ui.view.event.UiEventListener;
import com.velvario.westar.game.ui.view.event.data.CallInInfo;
import com.velvario.westar.game.ui.view.main.MainController;
import com.velvario.westar.game.ui.view.main.MainSubView;
import com.velvario.westar.game.ui.view.widget.FunctionType;
import com.velvario.westar.game.ui.view.widget.TagType;
import com.velvario.westar.game.ui.view.widget.UIViewCallInDlg;
import com.velvario.westar.game.ui.view.widget.UIViewMainFuctionButton;
import com.velvario.westar.game.ui.view.widget.UIViewPersonHead;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.core.client.message.ImMessage;
import com.velvario.westar.im.core.client.listener.ImMessageListener;
import com.velvario.westar.im.ui.activity.FromViewType;
import com.velvario.westar.sdk.api.user.TPUser;
import com.velvario.westar.uc.R;

import java.util.Timer;

/**
 * Of the listener callbacks, onImMessage and onEvent have empty bodies, so unread-count changes
 * arrive only through onUnreadChanged.
 */
public final class MainPanel extends MainSubView
  implements View.OnClickListener, View.OnLongClickListener
  , UiEventListener, ImMessageListener
{
  /**
   * Set by initViews: left empty when the SDK profile has a power system, otherwise filled from
   * the string resources.
   */
  String payPrompt = "";

  /**
   * Synchronized on the panel, so concurrent lookups through lookUpUser run one at a time.
   */
  private synchronized TPUser queryUser(long userId)
  {
    return GameDataManager.getInstance().getTPUser(userId);
  }

  /**
   * Hands the visibility, icon path and finished flag to SetTaskIconRunnable on the UI thread, so
   * refreshTaskIcon can be called from any thread.
   */
  private void setTaskIcon(int visibility, String iconPath, boolean finished)
  {
    WeStarActivity.instance.runOnUiThread(new SetTaskIconRunnable(this, visibility, finished, iconPath));
  }

  /**
   * Used by the three shaking states of updateCheckTask, which clears any earlier animation on the
   * view before calling this.
   */
  private static void startShakeAnimation(View view)
  {
    // Moves the view 5 px up and back every 300 ms. It repeats without end, reversing each time,
    // so it runs until clearAnimation is called. fillAfter keeps the last offset if it ever ends.
    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -5.0F);
    animation.setDuration(300L);
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.REVERSE);
    animation.setFillAfter(true);
    view.startAnimation(animation);
  }

  /**
   * Runs on the UI thread and is reached through postCallIn or showCallInFor. If a call-in is
   * already showing it is hidden first, so the new info and animation replace the old ones rather
   * than stacking.
   */
  private void showCallIn(CallInInfo info)
  {
    updateEventTag();
    if (this.callInDialog.getVisibility() == View.VISIBLE)
      hideCallIn();
    this.callInDialog.setVisibility(View.VISIBLE);
    this.callInDialog.setInfo(info);
    this.callInDialog.play();
    GameContext.getInstance().audio.effects().play(GameContext.StringRes.getCallInSound());
  }

  public static boolean sHeadVisible = true;

  /**
   * Maps a state to a background and a shake: 1 uses missionBgNames[0], 2 uses [1] and 4 uses [2].
   * -1, 0, 3 and any other value hide the image, so initViews passing 8 hides it.
   */
  private void updateCheckTask(int state)
  {
    this.checkTaskImage.setVisibility(View.VISIBLE);
    // Stops any running shake, so a hidden image is never left animating and a new shake does not
    // start on top of an old one.
    this.checkTaskImage.clearAnimation();
    switch (state)
    {
    case -1:
    case 0:
    case 3:
    default:
      this.checkTaskImage.setVisibility(View.GONE);
      break;
    case 1:
      this.checkTaskImage.setBackgroundDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), missionBgNames[0]));
      startShakeAnimation(this.checkTaskImage);
      break;
    case 2:
      this.checkTaskImage.setBackgroundDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), missionBgNames[1]));
      startShakeAnimation(this.checkTaskImage);
      break;
    case 4:
      this.checkTaskImage.setBackgroundDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), missionBgNames[2]));
      startShakeAnimation(this.checkTaskImage);
    }
  }

  /**
   * Expanding slides the arrow out and the four menu buttons in. Collapsing does the reverse and
   * makes the arrow visible again.
   */
  private void animateLeftMenu(boolean expand)
  {
    Animation slideOut = AnimationUtils.loadAnimation(WeStarActivity.instance, R.anim.push_left_out);
    Animation slideIn = AnimationUtils.loadAnimation(WeStarActivity.instance, R.anim.push_left_in);
    // Only the slide-out animation carries the listener, along with the expand flag. Nothing in
    // this method hides the views that slide out.
    slideOut.setAnimationListener(new LeftMenuAnimationListener(this, expand));
    if (expand)
    {
      this.leftArrowButton.startAnimation(slideOut);
      this.gearButton.setVisibility(View.VISIBLE);
      this.serveButton.setVisibility(View.VISIBLE);
      this.adviceButton.setVisibility(View.VISIBLE);
      this.smallBackButton.setVisibility(View.VISIBLE);
      this.gearButton.startAnimation(slideIn);
      // One Animation instance is shared by all four buttons, so they move in step.
      this.serveButton.startAnimation(slideIn);
      this.adviceButton.startAnimation(slideIn);
      this.smallBackButton.startAnimation(slideIn);
    }
    else
    {
      this.gearButton.startAnimation(slideOut);
      this.serveButton.startAnimation(slideOut);
      this.adviceButton.startAnimation(slideOut);
      this.smallBackButton.startAnimation(slideOut);
      this.leftArrowButton.startAnimation(slideIn);
      this.leftArrowButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Acts only when dance data is enabled and the promotion_task_on config parses to 1. A value
   * that fails to parse falls back to 0, which leaves the promotion off.
   */
  public static void checkPromotionTask()
  {
    GameDataManager.getInstance().getDanceData();
    if ((DanceData.isEnabled()) && (ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "promotion_task_on"), 0) == 1))
    {
      GameDataManager.getInstance().getAwardData();
      // Proceeds only when at least one activity task exists, and then works on the current one.
      if (ActivityTasks.getCount() > 0)
      {
        String iconName = "ui_activities_icon01";
        GameDataManager.getInstance().getAwardData();
        ActivityTask task = ActivityTasks.getCurrent();
        if (task != null)
        {
          task.load();
          ScriptValue icon = task.invoke("getTaskIcon", new Object[0]);
          String iconText = "";
          if (icon != null)
            iconText = icon.toString();
          iconName = iconText.replace("@2x", "").replace(".png", "@2x.png");
          // Refreshes the task when the player's task list does not yet hold its id.
          if (!GameDataManager.getInstance().getPlayerState().getTasks().contains(task.getId()))
            task.refresh();
        }
        new StringBuilder(String.valueOf(GamePaths.getResPath())).append("/Images/task/").append(iconName);
      }
    }
  }

  /**
   * Same pattern as startShakeAnimation, but a 5 px horizontal nudge, applied to the mission
   * image.
   */
  private void startMissionAnimation()
  {
    TranslateAnimation animation = new TranslateAnimation(0.0F, 5.0F, 0.0F, 0.0F);
    animation.setDuration(300L);
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.REVERSE);
    animation.setFillAfter(true);
    this.missionImage.setAnimation(animation);
    this.missionImage.startAnimation(animation);
  }

  /**
   * Writes Normal back into the player state as well as hiding the image, so a later
   * updateMissionIcon keeps it hidden until the state changes again.
   */
  private void hideMission()
  {
    GameDataManager.getInstance().getPlayerState().missionState = MissionState.Normal;
    this.missionImage.clearAnimation();
    this.missionImage.setVisibility(View.GONE);
  }

  Handler uiHandler = new MainHandler(this);
  /**
   * Index order matters to updateCheckTask: index 0 serves state 1, index 1 serves state 2 and
   * index 2 serves state 4.
   */
  public static final String[] missionBgNames = { "new_ui_missionbg_doing02_hd", "new_ui_missionbg_done02_hd", "new_ui_missionbg_todo02_hd" };
  /**
   * Binds only controlLayout. Every other view field stays null until initViews runs.
   */
  public MainPanel(MainController controller)
  {
    super(controller);
    this.controlLayout = ((RelativeLayout)findView(R.id.layout_uimain_control));
  }

  /**
   * One listener instance is attached to every daily task dialog opened from the daily button.
   */
  private DailyDialogListener dailyListener = new MainDailyListener(this);
  protected String nickName;
  protected String headUrl;
  protected long startTime;
  protected long endTime;
  protected TPUser selfUser;
  protected long selfUserId;
  protected String roleName;
  protected String roleHead;
  protected long partnerId;
  protected TPUser partnerUser;
  private ImageButton mainButton;
  private ImageView mainHeadView;
  private UIViewPersonHead friendHead;
  private ImageView tipsBackground;
  ImageView offlineBackground;
  private ImageView employImage1;
  UIViewPersonHead leftEmployHead;
  private ImageView employImage2;
  UIViewPersonHead rightEmployHead;
  TextView employName1;
  TextView employName2;
  private ImageView friendLine1;
  private ImageView friendLine2;
  private ImageView employLeftBg;
  UIViewPersonHead employLeftHead;
  TextView employLeftTime;
  private ImageView employRightBg;
  UIViewPersonHead employRightHead;
  TextView employRightTime;

  /**
   * Looks up every view the panel uses, sets the starting visibility of each, and picks the employ
   * layout and pay prompt from the SDK profile.
   */
  public final void initViews()
  {
    this.employImage1 = ((ImageView)findView(R.id.imgvm1));
    this.leftEmployHead = ((UIViewPersonHead)findView(R.id.leftemployfriendPersonHead));
    this.employImage2 = ((ImageView)findView(R.id.imgvm2));
    this.rightEmployHead = ((UIViewPersonHead)findView(R.id.rightmployfriendPersonHead));
    this.employName1 = ((TextView)findView(R.id.employname1));
    this.employName2 = ((TextView)findView(R.id.employname2));
    this.mainButton = ((ImageButton)findView(R.id.btn_basectrl_main));
    this.mainHeadView = ((ImageView)findView(R.id.imgvw_basectrl_head));
    this.friendHead = ((UIViewPersonHead)findView(R.id.friendPersonHead));
    this.tipsBackground = ((ImageView)findView(R.id.ui_main_bg_tips01));
    this.tipsBackground.setVisibility(View.GONE);
    this.offlineBackground = ((ImageView)findView(R.id.ui_main_bg_offline01));
    this.offlineBackground.setVisibility(View.GONE);
    this.friendLine1 = ((ImageView)findView(R.id.ui_main_bg_friline01_01));
    this.friendLine2 = ((ImageView)findView(R.id.ui_main_bg_friline01_02));
    this.leftEmployHead = ((UIViewPersonHead)findView(R.id.leftemployfriendPersonHead));
    this.rightEmployHead = ((UIViewPersonHead)findView(R.id.rightmployfriendPersonHead));
    this.employName1 = ((TextView)findView(R.id.employname1));
    this.employName2 = ((TextView)findView(R.id.employname2));
    this.employLeftBg = ((ImageView)findView(R.id.employLeftBg4Ps));
    this.employLeftHead = ((UIViewPersonHead)findView(R.id.employLeftPersonHead));
    this.employLeftTime = ((TextView)findView(R.id.employLeftTime));
    this.employRightBg = ((ImageView)findView(R.id.employRightBg4Ps));
    this.employRightHead = ((UIViewPersonHead)findView(R.id.employRightPersonHead));
    this.employRightTime = ((TextView)findView(R.id.employRightTime));
    // With a power system the left and right employ panels (background, head, time) are shown and
    // the friend lines, employ heads and names are hidden. Without one the choice is reversed.
    if (GameContext.GameSdk.getSDKProfile().hasPowerSystem())
    {
      this.employLeftBg.setVisibility(View.VISIBLE);
      this.employLeftHead.setVisibility(View.VISIBLE);
      this.employLeftTime.setVisibility(View.VISIBLE);
      this.employRightBg.setVisibility(View.VISIBLE);
      this.employRightHead.setVisibility(View.VISIBLE);
      this.employRightTime.setVisibility(View.VISIBLE);
      this.friendLine1.setVisibility(View.GONE);
      this.friendLine2.setVisibility(View.GONE);
      this.leftEmployHead.setVisibility(View.GONE);
      this.rightEmployHead.setVisibility(View.GONE);
      this.employName1.setVisibility(View.GONE);
      this.employName2.setVisibility(View.GONE);
    }
    else
    {
      this.employLeftBg.setVisibility(View.GONE);
      this.employLeftHead.setVisibility(View.GONE);
      this.employLeftTime.setVisibility(View.GONE);
      this.employRightBg.setVisibility(View.GONE);
      this.employRightHead.setVisibility(View.GONE);
      this.employRightTime.setVisibility(View.GONE);
      this.friendLine1.setVisibility(View.VISIBLE);
      this.friendLine2.setVisibility(View.VISIBLE);
      this.leftEmployHead.setVisibility(View.VISIBLE);
      this.rightEmployHead.setVisibility(View.VISIBLE);
      this.employName1.setVisibility(View.VISIBLE);
      this.employName2.setVisibility(View.VISIBLE);
    }
    this.leftArrowButton = ((ImageButton)findView(R.id.leftArrowMenuButton));
    this.gearButton = ((ImageButton)findView(R.id.new_mainui_btn_gear));
    this.serveButton = ((ImageButton)findView(R.id.new_mainui_btn_serve));
    this.adviceButton = ((ImageButton)findView(R.id.new_mainui_btn_advice));
    this.smallBackButton = ((ImageButton)findView(R.id.new_mainui_btn_smallback));
    this.newAdButton = ((ImageButton)findView(R.id.newadButton));
    this.specNewAdButton = ((ImageButton)findView(R.id.specNewadButton));
    this.firstPayButton = ((ImageButton)findView(R.id.firstPayButton));
    this.firstPayButton.setVisibility(View.GONE);
    this.dailyLayout = ((RelativeLayout)findView(R.id.dailyRlyt));
    this.dailyButton = ((ImageButton)findView(R.id.dailyButton));
    this.dailyFinishImage = ((ImageView)findView(R.id.dailyFinish));
    // The daily finished badge starts from the stored player state.
    setDailyFinishVisible(GameDataManager.getInstance().getPlayerState().isDailyFinished());
    this.missionImage = ((ImageView)findView(R.id.missionImageView));
    this.missionImage.setVisibility(View.GONE);
    this.imMenuButton = ((UIViewMainFuctionButton)findView(R.id.imUIViewMainFuctionButton));
    this.taskMenuButton = ((UIViewMainFuctionButton)findView(R.id.taskUIViewMainFuctionButton));
    this.rankingMenuButton = ((UIViewMainFuctionButton)findView(R.id.rankingUIViewMainFuctionButton));
    this.eventMenuButton = ((UIViewMainFuctionButton)findView(R.id.eventUIViewMainFuctionButton));
    this.giftMenuButton = ((UIViewMainFuctionButton)findView(R.id.giftUIViewMainFuctionButton));
    this.checkTaskImage = ((ImageView)findView(R.id.checkTaskImageButton));
    // 8 matches no case in updateCheckTask, so the check-task image starts hidden with no
    // animation.
    updateCheckTask(8);
    this.imMenuButton.setType(FunctionType.im);
    this.taskMenuButton.setType(FunctionType.mission);
    this.rankingMenuButton.setType(FunctionType.ranking);
    this.eventMenuButton.setType(FunctionType.events);
    this.giftMenuButton.setType(FunctionType.bonusgift);
    this.callInDialog = ((UIViewCallInDlg)findView(R.id.uIViewCallInDlg));
    this.callInDialog.setVisibility(View.GONE);
    // A freshly built ColorMatrix is the identity matrix.
    this.grayMatrix = new ColorMatrix();
    if (GameContext.GameSdk.getSDKProfile().hasPowerSystem())
    {
      this.payPrompt = "";
      return;
    }
    this.payPrompt = GameContext.StringRes.getPayPrompt();
  }

  UIViewCallInDlg callInDialog;
  private ImageView checkTaskImage;
  UIViewMainFuctionButton taskMenuButton;
  UIViewMainFuctionButton eventMenuButton;
  private UIViewMainFuctionButton imMenuButton;
  private UIViewMainFuctionButton rankingMenuButton;
  private UIViewMainFuctionButton giftMenuButton;
  private ImageView missionImage;
  private RelativeLayout dailyLayout;
  private ImageButton dailyButton;
  private ImageView dailyFinishImage;
  DailyTaskDialog dailyDialog;
  private ImageButton newAdButton;
  private ImageButton specNewAdButton;
  public Person primaryModel;
  public Person secondaryModel;
  ImageButton leftArrowButton;
  ImageButton gearButton;
  ImageButton serveButton;
  ImageButton adviceButton;
  ImageButton smallBackButton;
  ImageButton firstPayButton;
  RelativeLayout controlLayout;
  private ColorMatrix grayMatrix;
  private Bitmap maleHeadBitmap;
  private Bitmap femaleHeadBitmap;
  int lotteryCount;
  private AlphaAnimation blinkAnimation;
  private Timer storyTimer;
  private Timer taskIconTimer;
  /**
   * Safe to call from any thread: the call-in is shown later on the UI thread.
   */
  public final void postCallIn(CallInInfo info)
  {
    WeStarActivity.instance.runOnUiThread(new ShowCallInRunnable(this, info));
  }

  /**
   * GONE rather than INVISIBLE, so the badge takes no layout space when hidden.
   */
  public final void setDailyFinishVisible(boolean visible)
  {
    this.dailyFinishImage.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Also caches the lottery count. onEnter and openGiftPanel compare it with 7, so calling this
   * before onEnter decides whether the gift button acts as wheel or bonus gift. Left unset, the
   * count is 0, which means bonus gift.
   */
  public final void loadDefaultHeads()
  {
    this.maleHeadBitmap = ImageLoader.toBitmap(ImageLoader.loadDrawable(GamePaths.getResPath(), "default_userhead_man"));
    this.femaleHeadBitmap = ImageLoader.toBitmap(ImageLoader.loadDrawable(GamePaths.getResPath(), "default_userhead_woman"));
    this.lotteryCount = GameDataManager.getInstance().getPlayerState().getLotteryCount();
  }

  /**
   * The state is applied on the UI thread by UpdateStatusRunnable; onClick passes 8 when the
   * profile opens.
   */
  public final void updateStatus(int state)
  {
    WeStarActivity.instance.runOnUiThread(new UpdateStatusRunnable(this, state));
  }

  public final synchronized void setTipsVisible(boolean visible)
  {
    this.tipsBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Posts the refresh to the UI thread, so callers on other threads need not touch views.
   */
  public final void refreshMainUI()
  {
    WeStarActivity.instance.runOnUiThread(new RefreshMainUiRunnable(this));
  }

  /**
   * Individual messages are ignored here; badge updates come from onUnreadChanged.
   */
  @Override
  public final void onImMessage(long uid, ImMessage message)
  {
  }

  /**
   * Resets the screen each time the panel is entered. It reads the SDK's own user, so getPersional
   * must not return null here, because its head URL is read without a check.
   */
  public final void onEnter()
  {
    this.offlineBackground.setVisibility(View.GONE);
    TPUser selfUser = GameContext.GameSdk.getSDKApi().getPersional();
    Person person = GameDataManager.getInstance().getPlayerState().getPerson();
    GameContext.StringRes.getPersonHeadKey();
    // The head first shows the player's person. When a head URL exists it is reset and then loaded
    // as a small round third-party image over that.
    this.friendHead.reset();
    GameContext.StringRes.getPersonHeadKey();
    this.friendHead.setPerson(person);
    String headUrl = selfUser.getHeadUrl();
    Logger.debug(new StringBuilder("head=>").append(headUrl).toString());
    if (!ValueParser.isEmpty(headUrl))
    {
      GameContext.StringRes.getPersonHeadKey();
      this.friendHead.reset();
      GameContext.StringRes.getPersonHeadKey();
      this.friendHead.setPerson(person);
      ImageManager.getInstance().load(headUrl, this.friendHead.getHeadView(),
          ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.Round));
    }
    // Earlier timers are cancelled before new ones start, so repeated entries never leave two
    // story or two task-icon schedules running. Story ticks start after 100 ms and repeat each
    // second; task-icon ticks start at once and repeat every 5 s.
    cancelStoryTimer();
    this.storyTimer = new Timer();
    this.storyTimer.schedule(new StoryTimerTask(this), 100L, 1000L);
    cancelTaskTimer();
    this.taskIconTimer = new Timer();
    this.taskIconTimer.schedule(new TaskIconTimerTask(this), 0L, 5000L);
    // Fades between 10% and full opacity over 2 s, reversing forever.
    this.blinkAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.blinkAnimation.setDuration(2000L);
    this.blinkAnimation.setRepeatCount(Animation.INFINITE);
    this.blinkAnimation.setRepeatMode(Animation.REVERSE);
    // The left menu always starts collapsed, with only the arrow showing.
    this.leftArrowButton.setVisibility(View.VISIBLE);
    this.gearButton.setVisibility(View.GONE);
    this.serveButton.setVisibility(View.GONE);
    this.adviceButton.setVisibility(View.GONE);
    this.smallBackButton.setVisibility(View.GONE);
    // updateEventTag sets the badge from the pending count, then the switch may override it from
    // eventState. For example, 2 pending events with eventState Normal end with the badge cleared;
    // other states keep the count-based result.
    updateEventTag();
    updateMissionIcon();
    switch (GameDataManager.getInstance().getPlayerState().eventState)
    {
    case Normal:
      this.eventMenuButton.clearTag();
      break;
    case NewEvent:
      this.eventMenuButton.showTag(TagType.excalmatorytag);
      break;
    default:
      break;
    }
    // A queued call-in is shown immediately on entry.
    CallInInfo info = EventManager.getInstance().pollCallIn();
    if (info != null)
      showCallIn(info);
    if (GameDataManager.getInstance().getPlayerState().firstPayAvailable)
      this.firstPayButton.setVisibility(View.VISIBLE);
    else
      this.firstPayButton.setVisibility(View.GONE);
    // More than 7 lotteries switches the gift button to the wheel: 8 gives wheel and 7 gives bonus
    // gift.
    if (this.lotteryCount > 7)
      this.giftMenuButton.setType(FunctionType.wheel);
    else
      this.giftMenuButton.setType(FunctionType.bonusgift);
    updateImTag();
    // Long-press on the main button or head opens the debug dialog only in Debug run mode.
    if (GameConfig.getInstance().getRunMode() == RunMode.Debug)
    {
      this.mainButton.setOnLongClickListener(this);
      this.mainHeadView.setOnLongClickListener(this);
    }
    this.mainButton.setOnClickListener(this);
    this.mainHeadView.setOnClickListener(this);
    this.leftArrowButton.setOnClickListener(this);
    this.gearButton.setOnClickListener(this);
    this.serveButton.setOnClickListener(this);
    this.adviceButton.setOnClickListener(this);
    this.smallBackButton.setOnClickListener(this);
    this.newAdButton.setOnClickListener(this);
    this.specNewAdButton.setOnClickListener(this);
    this.firstPayButton.setOnClickListener(this);
    this.dailyButton.setOnClickListener(this);
    this.imMenuButton.setOnClickListener(new ImButtonListener(this));
    this.taskMenuButton.setOnClickListener(new TaskButtonListener(this));
    this.rankingMenuButton.setOnClickListener(new RankingButtonListener(this));
    this.eventMenuButton.setOnClickListener(new EventButtonListener(this));
    this.giftMenuButton.setOnClickListener(new GiftButtonListener(this));
    this.callInDialog.getAcceptButton().setOnClickListener(new CallInAcceptListener(this));
    this.callInDialog.getDeclineButton().setOnClickListener(new CallInDeclineListener(this));
    // Registers the panel with the chat message center, so it receives the chat callbacks.
    ImContext.getInstance().getMessageCenter().addListener(this);
  }

  /**
   * The count argument is not used: ImUnreadRunnable runs on the UI thread and updateImTag reads
   * the count again from the message center.
   */
  @Override
  public final void onUnreadChanged(int count)
  {
    WeStarActivity.instance.runOnUiThread(new ImUnreadRunnable(this));
  }

  /**
   * A null mission state is written back as Normal first, so the switch always has a value.
   * NewAction and NewAward show their image with the nudge; any other state leaves the image as it
   * is.
   */
  public final void updateMissionIcon()
  {
    if (GameDataManager.getInstance().getPlayerState().missionState == null)
      GameDataManager.getInstance().getPlayerState().missionState = MissionState.Normal;
    switch (GameDataManager.getInstance().getPlayerState().missionState)
    {
    case Normal:
      hideMission();
      break;
    case NewAction:
      this.missionImage.setVisibility(View.VISIBLE);
      this.missionImage.setImageResource(ImageLoader.getDrawableId(GamePaths.getResPath(), "ui_missionbg_newopen02_hd"));
      startMissionAnimation();
      break;
    case NewAward:
      this.missionImage.setVisibility(View.VISIBLE);
      this.missionImage.setImageResource(ImageLoader.getDrawableId(GamePaths.getResPath(), "ui_missionbg_toget02_hd"));
      startMissionAnimation();
      break;
    default:
      break;
    }
  }

  public final void refreshView()
  {
    WeStarActivity.instance.runOnUiThread(new RefreshViewRunnable(this));
  }

  /**
   * Cancelling and nulling makes repeated calls harmless and lets onEnter restart the timer
   * cleanly.
   */
  public final void cancelStoryTimer()
  {
    if (this.storyTimer != null)
    {
      this.storyTimer.cancel();
      this.storyTimer = null;
    }
  }

  /**
   * Same as cancelStoryTimer, for the 5 s task-icon timer.
   */
  public final void cancelTaskTimer()
  {
    if (this.taskIconTimer != null)
    {
      this.taskIconTimer.cancel();
      this.taskIconTimer = null;
    }
  }

  /**
   * Finds the player's story task; if there is none, the icon is hidden. If the task's definition
   * is not found in the lottery data nothing is posted, so the icon keeps its last state.
   */
  public final void refreshTaskIcon()
  {
    TaskProgress story = GameDataManager.getInstance().getPlayerState().getTasks().findByType(TaskType.TaskType_story);
    if (story == null)
    {
      setTaskIcon(View.GONE, null, false);
      return;
    }
    TaskDefinition task = GameDataManager.getInstance().getLotteryData().findTask(story.getTaskId());
    if (task != null)
    {
      boolean finished = task.isFinished();
      ScriptValue icon = task.invoke("getTaskIcon", new Object[0]);
      String iconText = "";
      if (icon != null)
        iconText = icon.toString();
      String iconName = iconText.replace("@2x", "").replace(".png", "@2x.png");
      setTaskIcon(View.VISIBLE, new StringBuilder(String.valueOf(GamePaths.getResPath())).append("/Images/task/").append(iconName).toString(), finished);
    }
  }

  public final void updateTaskNotice()
  {
    WeStarActivity.instance.runOnUiThread(new TaskNoticeRunnable(this));
  }

  @Override
  public final void onEvent(Object... args)
  {
  }

  /**
   * Touches views, so it must run on the UI thread; ImUnreadRunnable and onEnter call it there.
   */
  final void updateImTag()
  {
    if (ImContext.getInstance().getMessageCenter().getUnreadCount() > 0)
    {
      this.imMenuButton.showTag(TagType.excalmatorytag);
      return;
    }
    this.imMenuButton.clearTag();
  }

  /**
   * Badge follows only the pending event count; onEnter and showCallIn call it before using
   * eventState.
   */
  private void updateEventTag()
  {
    if (EventManager.getInstance().getPendingCount() > 0)
    {
      this.eventMenuButton.showTag(TagType.excalmatorytag);
      return;
    }
    this.eventMenuButton.clearTag();
  }

  // Checks the guide state before a click on the main panel is handled.
  final boolean isReady()
  {
    // Returns true only when the guide allows clicks and the dance prompt is not waiting.
    boolean ready = false;
    if (GuideManager.getInstance().isClickAllowed())
    {
      // With any dialog open the guide state is refreshed before it is checked further.
      if (DialogManager.getInstance().getOpenDialogs().size() > 0)
        GuideManager.getInstance().refresh();
      // When dance data is ready and the guide refuses the no-target click id, the dance view is
      // shown in the current scene and the click is refused.
      if ((GameDataManager.getInstance().isDanceReady()) && (!GuideManager.getInstance().canClickId(ClickIdType.ClickId_None.value())))
        GameDataManager.getInstance().getDanceData().show(this.controller.currentScene);
      else
        ready = true;
    }
    return ready;
  }

  /**
   * Only hides the view. Pending events and the event badge are left to the callers.
   */
  final void hideCallIn()
  {
    this.callInDialog.setVisibility(View.GONE);
  }

  /**
   * Every tap is dropped unless isReady passes. The view id then picks the dialog or menu action.
   */
  @Override
  public final void onClick(View view)
  {
    if (isReady())
    {
      int id = view.getId();
      if ((id == R.id.btn_basectrl_main) || (id == R.id.imgvw_basectrl_head))
      {
        // Opening the profile also posts status 8 and hides the tips background.
        updateStatus(8);
        setTipsVisible(false);
        DialogManager.getInstance().openProfile();
      }
      else if (id == R.id.leftArrowMenuButton)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getMenuSound());
        animateLeftMenu(true);
      }
      else if (id == R.id.new_mainui_btn_gear)
      {
        DialogManager.getInstance().openSettings();
      }
      else if (id == R.id.new_mainui_btn_serve)
      {
        DialogManager.getInstance().openService();
      }
      else if (id == R.id.new_mainui_btn_advice)
      {
        DialogManager.getInstance().openAdvice();
      }
      else if (id == R.id.new_mainui_btn_smallback)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getMenuSound());
        animateLeftMenu(false);
      }
      else if (id == R.id.firstPayButton)
      {
        DialogManager.getInstance().openFirstPay(true);
      }
      else if (id == R.id.dailyButton)
      {
        // A new daily task dialog is built on each tap, attached to the menu view's root and given
        // the shared listener.
        this.dailyDialog = new DailyTaskDialog(WeStarActivity.instance.menuView.rootView, 2);
        this.dailyDialog.setListener(this.dailyListener);
        this.dailyDialog.show(false);
      }
      else if (id == R.id.newadButton)
      {
        // Opening either ad first resets the mission state to Normal and hides its image.
        hideMission();
        DialogManager.getInstance().openAd(this.controller, false);
      }
      else if (id == R.id.specNewadButton)
      {
        hideMission();
        DialogManager.getInstance().openAd(this.controller, true);
      }
      else
      {
        // Ids with no branch get one guide refresh here, on top of the one that ends every
        // accepted tap.
        GuideManager.getInstance().refresh();
      }
      GuideManager.getInstance().refresh();
    }
  }

  /**
   * Static bridges let helper and runnable classes reach the panel's private members without
   * changing their access.
   */
  static TPUser lookUpUser(MainPanel panel, long userId)
  {
    return panel.queryUser(userId);
  }

  static void showCheckTask(MainPanel panel, int state)
  {
    panel.updateCheckTask(state);
  }

  static void showCallInFor(MainPanel panel, CallInInfo info)
  {
    panel.showCallIn(info);
  }

  static void clearDailyDialog(MainPanel panel)
  {
    panel.dailyDialog = null;
  }

  /**
   * Switches the controller to page 0 between prepareLeave and finishLeave, then opens chat marked
   * as coming from the main screen.
   */
  static void openImPanel(MainPanel panel)
  {
    if (panel.isReady())
    {
      GameContext.getInstance().audio.effects().play(GameContext.StringRes.getOpenSound());
      panel.controller.prepareLeave();
      panel.controller.setPage(0);
      panel.controller.finishLeave();
      DialogManager.getInstance().openIm(FromViewType.FromViewType_Main);
    }
  }

  /**
   * Unlike the chat and ranking panels, only the page is set; prepareLeave and finishLeave are not
   * called.
   */
  static void openTaskPanel(MainPanel panel)
  {
    if (panel.isReady())
    {
      GameContext.getInstance().audio.effects().play(GameContext.StringRes.getOpenSound());
      panel.controller.setPage(0);
      DialogManager.getInstance().openTasks();
    }
  }

  static void openRankingPanel(MainPanel panel)
  {
    if (panel.isReady())
    {
      GameContext.getInstance().audio.effects().play(GameContext.StringRes.getOpenSound());
      panel.controller.prepareLeave();
      panel.controller.setPage(0);
      panel.controller.finishLeave();
      DialogManager.getInstance().showRanking(null);
    }
  }

  /**
   * Accepting clears every pending event and sets eventState to Normal, so both the count check
   * and the onEnter switch later leave the badge clear. It does not go through isReady.
   */
  static void acceptCallIn(MainPanel panel)
  {
    EventManager.getInstance().clearPending();
    GameDataManager.getInstance().getPlayerState().eventState = EventState.Normal;
    panel.hideCallIn();
    panel.eventMenuButton.clearTag();
    new EventDialog(WeStarActivity.instance.dialogView.rootView).show(false);
  }

  /**
   * Above 7 lotteries the check runs on a new named thread off the UI thread; otherwise the bonus
   * gift dialog opens directly. The guide is refreshed either way.
   */
  static void openGiftPanel(MainPanel panel)
  {
    if (panel.isReady())
    {
      if (panel.lotteryCount > 7)
        new Thread(new CheckLotteryRunnable(panel), "Thread_CheckLottery").start();
      else
        DialogManager.getInstance().openBonusGift();
      GuideManager.getInstance().refresh();
    }
  }

  /**
   * Declining only hides the dialog and shows a message. Pending events stay, so the event badge
   * keeps its state.
   */
  static void declineCallIn(MainPanel panel)
  {
    panel.hideCallIn();
    new MessageDialog(WeStarActivity.instance, GameContext.StringRes.getCallInMessage()).show();
  }

  /**
   * Always returns true, which consumes the long press so no click follows. The run mode is
   * checked again here, besides when the listener is attached.
   */
  @Override
  public final boolean onLongClick(View view)
  {
    int id = view.getId();
    if (((id == R.id.btn_basectrl_main) || (id == R.id.imgvw_basectrl_head)) && (GameConfig.getInstance().getRunMode() == RunMode.Debug))
    {
      DialogManager.getInstance().openDebug();
    }
    return true;
  }
}
