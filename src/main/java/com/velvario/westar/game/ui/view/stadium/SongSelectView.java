/*
 * Runs the stadium song-select screen. It lists the configured stages, each with an NPC and its
 * songs, in a paged gallery of six stages per page and a one-row song grid. The player moves
 * between stages with arrows, flings, page tiles or the next-page button, picks a song, then a
 * difficulty, and the chosen stage, song, team and tuning values go into a ConcertInfo that is
 * handed to the concert or prepare view. The static loadStages and showStages helpers take the
 * view as an argument, build stageItems and then fill and wire the widgets. currentIndex,
 * currentSongPosition and currentPage are shared selection state, and the busy flag locks most
 * buttons while a reward panel is open. Timers and worker threads post their results back through
 * postResult and postUiRefresh, and onHide cancels every timer.
 */
package com.velvario.westar.game.ui.view.stadium;

import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvario.westar.engine.core.image.AsyncImageLoader;
import com.velvario.westar.engine.core.image.DisplayUtil;
import com.velvario.westar.engine.core.image.ImageLoadListener;
import com.velvario.westar.engine.core.image.ImageRequest;
import com.velvario.westar.engine.graphics.font.DigitInputFilter;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.util.file.FileUtil;
import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.engine.ui.view.ButtonColorFilter;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.model.data.GuideClickType;
import com.velvario.westar.game.model.data.AvatarItemAttr;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.TimeManager;
import com.velvario.westar.game.model.data.play.GainLevel;
import com.velvario.westar.game.model.data.config.Npc;
import com.velvario.westar.game.model.data.config.NpcManager;
import com.velvario.westar.game.model.data.config.SongData;
import com.velvario.westar.game.model.data.play.SongDifficult;
import com.velvario.westar.game.model.data.config.StageConfig;
import com.velvario.westar.game.model.data.config.StageConfigManager;
import com.velvario.westar.game.model.data.config.StageResource;
import com.velvario.westar.game.model.data.module.dance.DanceData;
import com.velvario.westar.game.model.data.person.EmployState;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.data.result.StageResult;
import com.velvario.westar.game.model.data.shop.ShopEntry;
import com.velvario.westar.game.model.data.stats.ShopText;
import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.game.model.data.store.TextStyle;
import com.velvario.westar.game.model.data.text.TextStyler;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.communal.TopBar;
import com.velvario.westar.game.ui.view.concert.ConcertInfo;
import com.velvario.westar.game.ui.view.concert.ConcertLauncher;
import com.velvario.westar.game.ui.view.concert.InDanceState;
import com.velvario.westar.game.ui.view.concert.StageEntry;
import com.velvario.westar.game.ui.view.dance.DanceMode;
import com.velvario.westar.game.ui.view.main.GuideTip;
import com.velvario.westar.game.ui.view.prepare.ConcertPrepareView;
import com.velvario.westar.game.ui.view.ranking.RankingEntryFrom;
import com.velvario.westar.game.ui.view.avatarshop.ShopMode;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.uc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;

public final class SongSelectView extends BaseView
  implements GestureDetector.OnGestureListener, Animation.AnimationListener, AdapterView.OnItemClickListener, ImageLoadListener
{
  public static int defaultPageSize = 4;
  /**
   * Slide offset in dp. It is converted to pixels for both slide animations and for the left
   * margin that parks the detail panel off screen between them.
   */
  static int slideDistance = 500;
  /**
   * onTouchEvent only feeds this detector while DanceData.isEnabled() is true; otherwise touches
   * are consumed without gesture detection.
   */
  private GestureDetector gestureDetector;
  /**
   * Created by onShow to run StadiumLoadTask once, and cancelled and cleared in onHide.
   */
  private Timer loadTimer;
  /**
   * showStages starts this thread when one has been assigned.
   */
  Thread loadThread;
  /**
   * Set at the end of showStages after all listeners are attached; onFling ignores every gesture
   * until it is true.
   */
  boolean ready;
  private ImageView infoIcon;
  private TextView infoText;
  private ImageView buyIcon;
  /**
   * Both pay buttons start a PaymentTask thread. Unlike most buttons, onClick does not check busy
   * for them.
   */
  Button payButton;
  Button payButtonAlt;
  private TextView priceText;
  private TextView priceTextAlt;
  private ImageView bgImage;
  RelativeLayout backgroundLayer;
  ImageView npcImage;
  private RelativeLayout detailPanel;
  ImageView npcNameImage;
  private ImageView bonusLabel;
  ImageView bonusImage;
  private LinearLayout rightPanel;
  private RelativeLayout slidePanel;
  TextView titleText;
  TextView subtitleText;
  TextView scoreText;
  TextView scoreTitle;
  private Button confirmButton;
  private TextView giftCountText;
  private ImageView giftPicture;
  private ImageView shareIcon;
  private RelativeLayout giftPanel;
  private ImageView avatarImage;
  private TextView avatarName;
  private Button avatarOkButton;
  private Button avatarCancelButton;
  private RelativeLayout npcInfoPanel;
  private Button npcCloseButton;
  private TextView npcTitle;
  private ImageView npcIcon;
  private TextView npcNameText;
  private TextView npcLevelText;
  private ImageView npcBadge;
  private TextView stateText;
  private TextView doneText;
  private RelativeLayout tutorialPanel;
  private Button tutorialOkButton;
  private Button tutorialCancelButton;
  private Timer selectTimer;
  /**
   * The three unlock flags are recomputed by selectSong for the selected song and read by onClick
   * before a difficulty is opened.
   */
  private boolean easyUnlocked;
  private boolean normalUnlocked;
  private boolean hardUnlocked;
  ImageView backButton;
  ImageView coverImage;
  DigitInputFilter digitFilter;
  TextView hintText;
  ImageView easyButton;
  private ImageView easyBadge;
  ImageView normalButton;
  private ImageView normalBadge;
  ImageView hardButton;
  private ImageView hardBadge;
  private RelativeLayout npcPanel;
  private RelativeLayout emptyPanel;
  private TextView loveText;
  Button refreshButton;
  SongAdapter songAdapter;
  private RelativeLayout shopPanel;
  private ImageView shopImage;
  private Button shopButton;
  private RelativeLayout workPanel;
  private Button workButton;
  private RelativeLayout rankPanel;
  private Button rankButton;
  private RelativeLayout lovePanel;
  private Button loveButton;
  private RelativeLayout unlockPanel;
  private Button unlockButton;
  private RelativeLayout itemPanel;
  ImageView nextPageButton;
  ImageView rankingButton;
  /**
   * Diamond bonus read from the match config in loadStages, with 0 as fallback, and drawn as a
   * digit bitmap in bonusImage by showStages.
   */
  int allStagesBonus;
  /**
   * Set by markCardsLoaded and cleared by cancelPendingTimer.
   */
  boolean cardsLoaded;
  ImageView rightArrowButton;
  /**
   * When true, refreshView shows fullViewIcon and hides the bonus label and image; when false it
   * does the reverse.
   */
  private boolean fullView;
  private ImageView fullViewIcon;
  Gallery stageGallery;
  /**
   * When true, showStages starts the stadium music.
   */
  boolean autoStart;
  /**
   * Handed to showGuide whenever a click does not match the guide's current step.
   */
  private GuideTip pendingAction;
  private AsyncImageLoader imageLoader;
  SongSelectView selfRef;
  /**
   * The six animations are built in loadStages with this view as listener, and onAnimationEnd uses
   * object identity to chain each one to the next.
   */
  Animation hideFadeAnim;
  Animation hideSlideAnim;
  Animation reloadFadeOutAnim;
  Animation reloadFadeInAnim;
  Animation showFadeInAnim;
  Animation showSlideAnim;
  /**
   * Filled by loadStages in step with stageItems, but its entries carry no lock flag, NPC icon or
   * image requests.
   */
  ArrayList<StageItem> stageList;
  /**
   * Runs SongPreloadTask for the song tapped in the grid; cancelPendingTimer cancels it and also
   * stops the music.
   */
  private Timer previewTimer;
  /**
   * Recreated by each loadStages call. openSongDetail fills it before launching, and enterTime and
   * leaveTime give the back-button statistic.
   */
  public ConcertInfo songInfo;
  public ImageView backgroundImage;
  public GridView stageGrid;
  /**
   * Index into stageItems. Arrows and flings wrap it, so the step before 0 is the last stage and
   * the step after the last stage is 0.
   */
  public int currentIndex;
  public ArrayList<StageItem> stageItems;
  /**
   * selectSong gives each difficulty button's background dimFilter when that difficulty is locked
   * and highlightFilter when it is unlocked.
   */
  public PorterDuffColorFilter dimFilter;
  public PorterDuffColorFilter highlightFilter;
  public int currentSongPosition;
  StagePageAdapter pageAdapter;
  /**
   * pageCount is the number of six-stage pages, rounded up; currentPage is the gallery page that
   * the next-page button and flings move.
   */
  int pageCount;
  int currentPage;
  /**
   * Set when the tutorial OK button is pressed; until then showPanel shows the unlock panel
   * instead of the detail panel for the first stage.
   */
  boolean guideDismissed;
  /**
   * When true, selectSong allows only Easy. loadStages clears it at the start.
   */
  boolean tutorialShown;
  /**
   * Counts the stages that loadStages adds; it is never reset in this class.
   */
  int loadedCount;
  /**
   * When true, showStages keeps currentIndex and currentSongPosition instead of restoring the
   * player's last stage and song.
   */
  public boolean keepSelection;
  /**
   * Reward of the current stage as set by refreshState or showDetailPanel. For reward type 4 it is
   * used as the avatar item id in the config table query.
   */
  int currentRewardAmount;
  /**
   * Set when a reward button opens an overlay panel and cleared by that overlay's buttons or
   * submitAction. While true, onFling and most onClick branches do nothing.
   */
  boolean busy;
  ButtonColorFilter leftArrowButton;

  /**
   * Requests the game award for a stage on the calling thread, with a loading indicator shown
   * around the call, then performs the follow-up action. Callers pass currentIndex, so the stage
   * at position 0 is sent as 1. When the request fails only a tip with the server message is
   * shown, and busy and the panels stay as they were.
   */
  private void submitAction(int action, short stageIndex)
  {
    WeStarActivity.instance.showLoading("loading...");
    SyncObject sync = new SyncObject<>();
    // The SyncObject is filled by getGameAward before the call returns, so isSuccess and
    // getMessage can be read right after it.
    GameDataManager.getInstance().getGameAward(sync, (short)4, (short)(stageIndex + 1));
    WeStarActivity.instance.hideLoading();
    if (!sync.isSuccess())
    {
      DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), sync.getMessage());
    }
    else
    {
      // Action codes: 1 closes the item panel, 2 opens the shop, 3 opens dance, 4 only clears
      // busy. Codes 2 and 3 cancel the preload timer, which also stops music, before leaving this
      // screen; 2 closes it for the shop.
      switch (action)
      {
      case 1:
        this.busy = false;
        this.itemPanel.setVisibility(View.GONE);
        break;
      case 2:
        this.busy = false;
        cancelPendingTimer();
        close(0);
        DialogManager.getInstance().showShop((ShopEntry)null, ShopMode.ShopMode_MyShop);
        break;
      case 3:
        this.busy = false;
        cancelPendingTimer();
        DialogManager.getInstance().showDance(DanceMode.Normal);
        break;
      case 4:
        this.busy = false;
        break;
      default:
        break;
      }
    }
  }

  /**
   * Shows the grade image for a level from D up to S. Any other value, null included, hides the
   * badge, because the comparisons are by identity and never dereference level.
   */
  private static void showAssessBadge(ImageView badge, GainLevel level)
  {
    if (level == GainLevel.GainLevel_D)
    {
      badge.setVisibility(View.VISIBLE);
      badge.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "gamescore_assess_d1"));
    }
    else if (level == GainLevel.GainLevel_C)
    {
      badge.setVisibility(View.VISIBLE);
      badge.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "gamescore_assess_c1"));
    }
    else if (level == GainLevel.GainLevel_B)
    {
      badge.setVisibility(View.VISIBLE);
      badge.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "gamescore_assess_b1"));
    }
    else if (level == GainLevel.GainLevel_A)
    {
      badge.setVisibility(View.VISIBLE);
      badge.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "gamescore_assess_a1"));
    }
    else if (level == GainLevel.GainLevel_S)
    {
      badge.setVisibility(View.VISIBLE);
      badge.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "gamescore_assess_s1"));
    }
    else
    {
      badge.setVisibility(View.GONE);
    }
  }

  /**
   * Fills songInfo from the song's stage, NPC and song rows, the player's team and the match
   * config, then launches either the Unity concert or the prepare view and closes this screen.
   * Each id field is parsed with Short.parseShort, so a missing or non-numeric id throws
   * NumberFormatException before anything is launched.
   */
  private void openSongDetail(SongItem song, SongDifficult difficulty)
  {
    DanceData featureSwitch = GameDataManager.getInstance().getDanceData().getFeatureSwitch();
    // With no feature switch loaded, the prepare-view path is used.
    boolean useUnity = featureSwitch != null ? featureSwitch.isEnabled() : false;
    if (!DanceData.isEnabled())
      this.songInfo.inTutorial = true;
    else
      this.songInfo.inTutorial = false;
    this.songInfo.selection.stageId = Short.parseShort(song.stageData.get("id"));
    this.songInfo.selection.npcId = Short.parseShort(song.npcData.get("id"));
    this.songInfo.selection.songId = Short.parseShort(song.songData.get("id"));
    // Config percentages become fractions: a value of 80 gives 0.8, and an unparsable or missing
    // value uses the fallback, so left and right give 0.5 and center gives 1.0.
    this.songInfo.hireAddonLeft = ValueParser.parseFloat(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "concert_hire_addon_left"), 50.0F) / 100.0F;
    this.songInfo.hireAddonCenter = ValueParser.parseFloat(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "concert_hire_addon_center"), 100.0F) / 100.0F;
    this.songInfo.hireAddonRight = ValueParser.parseFloat(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "concert_hire_addon_right"), 50.0F) / 100.0F;
    PersonFactory playerState = GameDataManager.getInstance().getPlayerState();
    Person self = playerState.getPerson();
    // Only the teammate employed in the left slot counts. An NPC takes its level from NpcManager
    // (0 if the NPC is not found), a friend takes the level of its Person, and anything else
    // leaves an empty name and level 0.
    Person leftPerson = playerState.team.find(EmployState.EmployState_SelfEmployUsed, StagePosition.StagePosition_Left);
    this.songInfo.ownerName = self.name;
    this.songInfo.selfLevel.set(self.getLevel());
    if (leftPerson != null && leftPerson.personType == PersonType.PersonType_NPC)
    {
      this.songInfo.leftName = leftPerson.name;
      Npc npc = NpcManager.getInstance().find((short)leftPerson.npcId);
      this.songInfo.leftLevel.set(npc != null ? npc.getLevel() : 0);
    }
    else if (leftPerson != null && leftPerson.personType == PersonType.PersonType_Friend)
    {
      this.songInfo.leftName = leftPerson.name;
      this.songInfo.leftLevel.set(leftPerson.getLevel());
    }
    else
    {
      this.songInfo.leftName = "";
      this.songInfo.leftLevel.set(0);
    }
    // The right slot is resolved exactly as the left one above.
    Person rightPerson = playerState.team.find(EmployState.EmployState_SelfEmployUsed, StagePosition.StagePosition_Right);
    if (rightPerson != null && rightPerson.personType == PersonType.PersonType_NPC)
    {
      this.songInfo.rightName = rightPerson.name;
      Npc npc = NpcManager.getInstance().find((short)rightPerson.npcId);
      this.songInfo.rightLevel.set(npc != null ? npc.getLevel() : 0);
    }
    else if (rightPerson != null && rightPerson.personType == PersonType.PersonType_Friend)
    {
      this.songInfo.rightName = rightPerson.name;
      this.songInfo.rightLevel.set(rightPerson.getLevel());
    }
    else
    {
      this.songInfo.rightName = "";
      this.songInfo.rightLevel.set(0);
    }
    this.songInfo.dataFile = song.songData.get("data_file");
    this.songInfo.sceneName = song.stageData.get("u3d_name");
    this.songInfo.starNum = song.songData.get("starNum");
    this.songInfo.abilityType = song.songData.get("abilityType");
    // Comma-joined sing, dance and show limits, such as "10,20,30". String.valueOf on the first
    // operand makes the whole + chain string concatenation.
    this.songInfo.abilityLimits = String.valueOf(song.songData.get("sing_limit")) + "," + song.songData.get("dance_limit") + "," + song.songData.get("show_limit");
    // Player abilities in the same sing, dance, show order as abilityLimits.
    this.songInfo.ownerAbilities = String.valueOf(playerState.getSingValue()) + "," + playerState.getDanceValue() + "," + playerState.getShowValue();
    // Each difficulty picks its own key suffix: "_easy", none for Normal, or "_hard". Thresholds
    // are appended in D, C, B, A, S order, and beat delays are stored divided by 100, so a config
    // value of 15 gives 0.15 and a missing one gives 0. Any other difficulty leaves these fields
    // unchanged.
    if (difficulty == SongDifficult.SongDifficult_Easy)
    {
      this.songInfo.selection.difficulty = SongDifficult.SongDifficult_Easy;
      this.songInfo.difficultyValue = String.valueOf(SongDifficult.SongDifficult_Easy.getValue());
      this.songInfo.scoreThresholds.add(song.songData.get("score_d_easy"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_c_easy"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_b_easy"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_a_easy"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_s_easy"));
      int fantasy = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_easy_fantasy"), 0);
      int perfect = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_easy_perfect"), 0);
      int good = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_easy_good"), 0);
      int slide = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_easy_slide"), 0);
      this.songInfo.beatDelayFantasy = fantasy / 100.0F;
      this.songInfo.beatDelayPerfect = perfect / 100.0F;
      this.songInfo.beatDelayGood = good / 100.0F;
      this.songInfo.beatDelaySlide = slide / 100.0F;
    }
    else if (difficulty == SongDifficult.SongDifficult_Normal)
    {
      this.songInfo.selection.difficulty = SongDifficult.SongDifficult_Normal;
      this.songInfo.difficultyValue = String.valueOf(SongDifficult.SongDifficult_Normal.getValue());
      this.songInfo.scoreThresholds.add(song.songData.get("score_d"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_c"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_b"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_a"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_s"));
      int fantasy = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_normal_fantasy"), 0);
      int perfect = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_normal_perfect"), 0);
      int good = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_normal_good"), 0);
      int slide = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_normal_slide"), 0);
      this.songInfo.beatDelayFantasy = fantasy / 100.0F;
      this.songInfo.beatDelayPerfect = perfect / 100.0F;
      this.songInfo.beatDelayGood = good / 100.0F;
      this.songInfo.beatDelaySlide = slide / 100.0F;
    }
    else if (difficulty == SongDifficult.SongDifficult_Hard)
    {
      this.songInfo.selection.difficulty = SongDifficult.SongDifficult_Hard;
      this.songInfo.difficultyValue = String.valueOf(SongDifficult.SongDifficult_Hard.getValue());
      this.songInfo.scoreThresholds.add(song.songData.get("score_d_hard"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_c_hard"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_b_hard"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_a_hard"));
      this.songInfo.scoreThresholds.add(song.songData.get("score_s_hard"));
      int fantasy = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_hard_fantasy"), 0);
      int perfect = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_hard_perfect"), 0);
      int good = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_hard_good"), 0);
      int slide = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "beat_delay_hard_slide"), 0);
      this.songInfo.beatDelayFantasy = fantasy / 100.0F;
      this.songInfo.beatDelayPerfect = perfect / 100.0F;
      this.songInfo.beatDelayGood = good / 100.0F;
      this.songInfo.beatDelaySlide = slide / 100.0F;
    }
    // The Unity path stops the stadium music before showing the concert. The other path keeps the
    // music and passes this view to ConcertPrepareView.
    if (useUnity)
    {
      ConcertLauncher.prepare();
      this.songInfo.useUnity = true;
      GameContext.getInstance().audio.music().stop();
      WeStarActivity.instance.statusBar.hide();
      DialogManager.getInstance().showConcert(this.songInfo);
    }
    else
    {
      this.songInfo.useUnity = false;
      WeStarActivity.instance.statusBar.hide();
      WeStarActivity.instance.stage.prepare();
      new ConcertPrepareView(WeStarActivity.instance.stage.container, this, this.songInfo).show(false);
    }
    // Storing the current stage's id as lastStageId, and the song's position as lastSongPosition,
    // lets showStages reselect this stage and song next time.
    short stageId = getCurrentStageId();
    GameDataManager.getInstance().getPlayerState().lastStageId = stageId;
    GameDataManager.getInstance().getPlayerState().lastSongPosition = this.currentSongPosition;
    // close runs last, after the launch and after the last-stage bookkeeping.
    close(0);
  }

  /**
   * Lets worker threads hand a stage result to the UI thread through ResultUiTask.
   */
  static void postResult(SongSelectView view, StageResult result)
  {
    WeStarActivity.instance.runOnUiThread(new ResultUiTask(view, result));
  }

  /**
   * Lets worker threads ask for a UI refresh on the UI thread through UiRefreshTask.
   */
  static void postUiRefresh(SongSelectView view)
  {
    WeStarActivity.instance.runOnUiThread(new UiRefreshTask(view));
  }

  /**
   * Switches between the difficulty controls for an unlocked stage and the price and pay controls
   * for a locked one, then rebuilds the reward panel, images, grid and adapters. withState only
   * matters for an empty list; a non-empty list always runs refreshState. Callers wrap it in catch
   * blocks for IndexOutOfBoundsException.
   */
  private void refreshCurrentItem(boolean withState)
  {
    if (this.stageItems.size() == 0)
    {
      this.infoIcon.setVisibility(View.GONE);
      this.infoText.setVisibility(View.GONE);
      this.priceTextAlt.setVisibility(View.GONE);
      this.buyIcon.setVisibility(View.GONE);
      this.payButton.setVisibility(View.GONE);
      this.easyButton.setVisibility(View.VISIBLE);
      this.easyBadge.setVisibility(View.VISIBLE);
      this.normalButton.setVisibility(View.VISIBLE);
      this.normalBadge.setVisibility(View.VISIBLE);
      this.hardButton.setVisibility(View.VISIBLE);
      this.hardBadge.setVisibility(View.VISIBLE);
      this.stateText.setVisibility(View.GONE);
      if (withState)
        refreshState();
    }
    else
    {
      StageItem stage = this.stageItems.get(this.currentIndex);
      // The first stage is always marked unlocked, and the flag is written into the StageItem
      // itself.
      if (this.currentIndex == 0)
        stage.unlocked = true;
      // Both price labels show the stage's "diamond" value in the small blue style.
      this.priceText.setText(TextStyler.getInstance().format(stage.stageData.get("diamond"), TextStyle.BlueSmall));
      this.priceTextAlt.setText(TextStyler.getInstance().format(stage.stageData.get("diamond"), TextStyle.BlueSmall));
      if (stage.unlocked)
      {
        this.infoIcon.setVisibility(View.GONE);
        this.infoText.setVisibility(View.GONE);
        this.priceTextAlt.setVisibility(View.GONE);
        this.buyIcon.setVisibility(View.GONE);
        this.payButton.setVisibility(View.GONE);
        this.easyButton.setVisibility(View.VISIBLE);
        this.easyBadge.setVisibility(View.VISIBLE);
        this.normalButton.setVisibility(View.VISIBLE);
        this.normalBadge.setVisibility(View.VISIBLE);
        this.hardButton.setVisibility(View.VISIBLE);
        this.hardBadge.setVisibility(View.VISIBLE);
      }
      else
      {
        this.infoIcon.setVisibility(View.VISIBLE);
        this.infoText.setVisibility(View.VISIBLE);
        this.priceTextAlt.setVisibility(View.VISIBLE);
        this.buyIcon.setVisibility(View.VISIBLE);
        this.payButton.setVisibility(View.VISIBLE);
        this.easyButton.setVisibility(View.GONE);
        this.easyBadge.setVisibility(View.GONE);
        this.normalButton.setVisibility(View.GONE);
        this.normalBadge.setVisibility(View.GONE);
        this.hardButton.setVisibility(View.GONE);
        this.hardBadge.setVisibility(View.GONE);
      }
      // Order: refreshState picks the reward panel, refreshView loads the stage images and
      // reselects the song, updateListLayout resizes the grid to the new song count, and then both
      // adapters and the status bar redraw.
      refreshState();
      refreshView();
      updateListLayout();
      if (this.pageAdapter != null)
        this.pageAdapter.notifyDataSetChanged();
      if (this.songAdapter != null)
        this.songAdapter.notifyDataSetChanged();
      WeStarActivity.instance.statusBar.refresh();
      // Second visibility pass after the refresh calls. For a locked stage it shows the
      // background, the pay controls and the HTML unlock hint.
      if (stage.unlocked)
      {
        this.npcPanel.setVisibility(View.GONE);
        this.doneText.setVisibility(View.GONE);
        this.stateText.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.GONE);
      }
      else
      {
        this.npcPanel.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.payButton.setVisibility(View.VISIBLE);
        this.buyIcon.setVisibility(View.VISIBLE);
        this.priceTextAlt.setVisibility(View.VISIBLE);
        this.stateText.setVisibility(View.VISIBLE);
        this.stateText.setText(Html.fromHtml(GameContext.StringRes.getUnlockHint()));
      }
    }
  }

  /**
   * Hides all six reward panels and shows one of them. Type 1 shows work, 2 love, 3 rank and 4 the
   * shop with an avatar icon; 0 or any other value shows the detail panel, apart from the
   * first-stage guide cases in the default branch.
   */
  private void showPanel(int rewardType)
  {
    this.shopPanel.setVisibility(View.GONE);
    this.workPanel.setVisibility(View.GONE);
    this.rankPanel.setVisibility(View.GONE);
    this.unlockPanel.setVisibility(View.GONE);
    this.detailPanel.setVisibility(View.GONE);
    this.lovePanel.setVisibility(View.GONE);
    switch (rewardType)
    {
    case 1:
      this.workPanel.setVisibility(View.VISIBLE);
      break;
    case 2:
      this.lovePanel.setVisibility(View.VISIBLE);
      break;
    case 3:
      this.rankPanel.setVisibility(View.VISIBLE);
      break;
    case 4:
      this.shopPanel.setVisibility(View.VISIBLE);
      try
      {
        // Looks up the avatar row whose id is currentRewardAmount and whose sex is the player's or
        // the all-sexes value. get(0) throws on an empty result, which is printed, and the shop
        // panel then stays visible with no image.
        String icon = AvatarItemAttr.getIcon(ConfigDatabase.getInstance().table.queryRows(new String[] { "id", "sex" }, new String[] { String.valueOf(this.currentRewardAmount), String.valueOf(GameDataManager.getInstance().getPlayerState().getPerson().sex.value()) + "," + PersonSex.PersonSex_All.value() }).get(0));
        // Avatar icons are read from <resPath>/avatars/<icon>@2x.png.
        String path = GamePaths.getResPath() + "/avatars/" + icon + "@2x.png";
        ImageManager.getInstance().load(path, this.shopImage, ImageManager.createOptions(ImageSource.FILE, ImageShape.Rect));
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        break;
      }
    default:
      // For the first stage, while hasPlayerFile() is false: with DanceData enabled the unlock
      // panel is shown until guideDismissed is set and the detail panel after that, and with it
      // disabled no panel is shown.
      if (this.currentIndex == 0)
      {
        if (!GameDataManager.hasPlayerFile())
        {
          if (DanceData.isEnabled())
          {
            if (!this.guideDismissed)
            {
              this.unlockPanel.setVisibility(View.VISIBLE);
              break;
            }
            this.detailPanel.setVisibility(View.VISIBLE);
          }
          break;
        }
        this.detailPanel.setVisibility(View.VISIBLE);
        break;
      }
      this.detailPanel.setVisibility(View.VISIBLE);
      break;
    }
  }

  /**
   * Shows one overlay: 1 the reward item panel, 2 the reward preview, 3 the tutorial panel, 4 the
   * avatar gift. 0 or any other value only hides all four. The overlay button listeners are
   * attached again on every call.
   */
  final void showDetailPanel(int panel)
  {
    this.giftPanel.setVisibility(View.GONE);
    this.itemPanel.setVisibility(View.GONE);
    this.npcInfoPanel.setVisibility(View.GONE);
    this.tutorialPanel.setVisibility(View.GONE);
    this.confirmButton.setOnClickListener(this);
    this.avatarOkButton.setOnClickListener(this);
    this.avatarCancelButton.setOnClickListener(this);
    this.npcCloseButton.setOnClickListener(this);
    this.tutorialOkButton.setOnClickListener(this);
    this.tutorialCancelButton.setOnClickListener(this);
    switch (panel)
    {
    // Item panel: reward types 1 to 3 set a matching icon, picture and amount text in their own
    // color. Other types keep whatever images are already shown.
    case 1:
    {
      this.itemPanel.setVisibility(View.VISIBLE);
      StageItem stage = this.stageItems.get(this.currentIndex);
      int rewardType = stage.rewardType;
      this.currentRewardAmount = stage.getReward();
      switch (rewardType)
      {
      case 1:
        this.shareIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "uishare_icon_getgold"));
        this.giftPicture.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "turntable_gift01"));
        this.giftCountText.setText(TextStyler.getInstance().format(String.valueOf(this.currentRewardAmount), TextStyle.YellowMiddle));
        this.npcBadge.setVisibility(View.GONE);
        break;
      case 2:
        this.shareIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "icon_heart3"));
        this.giftPicture.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "turntable_heart01"));
        this.giftCountText.setText(TextStyler.getInstance().format(String.valueOf(this.currentRewardAmount), TextStyle.RedSmall));
        this.npcBadge.setVisibility(View.GONE);
        break;
      case 3:
        this.shareIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "icon_diamond3"));
        this.giftPicture.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "turntable_gift07"));
        this.giftCountText.setText(TextStyler.getInstance().format(String.valueOf(this.currentRewardAmount), TextStyle.BlueSmall));
        this.npcBadge.setVisibility(View.GONE);
        break;
      default:
        break;
      }
      break;
    }
    // Reward preview. Types 1 to 3 show the amount and a gift icon, type 4 shows the avatar item's
    // details, and a first stage with any other type shows the no-reward text.
    case 2:
    {
      this.npcInfoPanel.setVisibility(View.VISIBLE);
      StageItem stage = this.stageItems.get(this.currentIndex);
      int rewardType = stage.rewardType;
      this.currentRewardAmount = stage.getReward();
      switch (rewardType)
      {
      case 1:
        this.npcNameText.setText(TextStyler.getInstance().format(String.valueOf(this.currentRewardAmount), TextStyle.YellowMiddle));
        this.npcIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "turntable_gift01"));
        this.npcBadge.setVisibility(View.GONE);
        break;
      case 2:
        this.npcNameText.setText(TextStyler.getInstance().format(String.valueOf(this.currentRewardAmount), TextStyle.YellowMiddle));
        this.npcIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "turntable_heart01"));
        this.npcBadge.setVisibility(View.GONE);
        break;
      case 3:
        this.npcNameText.setText(TextStyler.getInstance().format(String.valueOf(this.currentRewardAmount), TextStyle.YellowMiddle));
        this.npcIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "turntable_gift07"));
        this.npcBadge.setVisibility(View.GONE);
        break;
      case 4:
        try
        {
          // Same avatar lookup as in showPanel; an empty result throws from get(0) and is caught
          // below.
          HashMap<String, String> avatarRow = ConfigDatabase.getInstance().table.queryRows(new String[] { "id", "sex" }, new String[] { String.valueOf(this.currentRewardAmount), String.valueOf(GameDataManager.getInstance().getPlayerState().getPerson().sex.value()) + "," + PersonSex.PersonSex_All.value() }).get(0);
          String icon = AvatarItemAttr.getIcon(avatarRow);
          String path = GamePaths.getResPath() + "/avatars/" + icon + "@2x.png";
          ImageManager.getInstance().load(path, this.npcIcon, ImageManager.createOptions(ImageSource.FILE, ImageShape.Rect));
          String name = AvatarItemAttr.getName(avatarRow);
          this.npcNameText.setText(name);
          int level = AvatarItemAttr.getLevelLimit(avatarRow);
          this.npcLevelText.setText(String.valueOf(level));
          String shopLevel = String.valueOf(AvatarItemAttr.getShopLevel(avatarRow));
          // The shop-level background is read from the shop image path as
          // shop_bg_lv<level>@2x.png. A bitmap that fails to decode leaves the title with no left
          // drawable.
          Bitmap bitmap = FileUtil.decodeBitmap(GamePaths.getShopImagePath() + "/shop_bg_lv" + shopLevel + "@2x.png");
          Drawable drawable;
          if (bitmap == null)
            drawable = null;
          else
            drawable = new BitmapDrawable(GamePaths.getContext().getResources(), bitmap);
          if (drawable != null)
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          this.npcTitle.setCompoundDrawables(drawable, null, null, null);
          this.npcBadge.setVisibility(View.VISIBLE);
          this.npcNameText.setVisibility(View.VISIBLE);
          break;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          break;
        }
      default:
        if (this.currentIndex == 0)
        {
          this.npcIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getContext(), "ui_bg_getp"));
          this.npcNameText.setText(GameContext.StringRes.getNoRewardText());
          this.npcBadge.setVisibility(View.GONE);
        }
        break;
      }
      break;
    }
    case 3:
      this.tutorialPanel.setVisibility(View.VISIBLE);
      break;
    // Uses currentRewardAmount as set earlier by refreshState. This case has no try block, so an
    // empty query result propagates out of showDetailPanel.
    case 4:
    {
      this.giftPanel.setVisibility(View.VISIBLE);
      HashMap<String, String> avatarRow = ConfigDatabase.getInstance().table.queryRows(new String[] { "id", "sex" }, new String[] { String.valueOf(this.currentRewardAmount), String.valueOf(GameDataManager.getInstance().getPlayerState().getPerson().sex.value()) + "," + PersonSex.PersonSex_All.value() }).get(0);
      String icon = AvatarItemAttr.getIcon(avatarRow);
      String path = GamePaths.getResPath() + "/avatars/" + icon + "@2x.png";
      ImageManager.getInstance().load(path, this.avatarImage, ImageManager.createOptions(ImageSource.FILE, ImageShape.Rect));
      String name = AvatarItemAttr.getName(avatarRow);
      this.avatarName.setText(name);
      break;
    }
    default:
      break;
    }
  }

  /**
   * Makes the song at position current. It computes which difficulties are open, loads the song
   * background, starts a SongRecordTask for the song id, and styles and tags the three difficulty
   * buttons.
   */
  final void selectSong(int position)
  {
    SongItem song = this.songAdapter.getSong(position);
    this.currentSongPosition = position;
    this.slidePanel.setVisibility(View.VISIBLE);
    this.emptyPanel.setVisibility(View.GONE);
    short songId = Short.parseShort(song.songData.get("id"));
    this.easyUnlocked = false;
    this.normalUnlocked = false;
    this.hardUnlocked = false;
    Logger.log("stage position =" + position + ",song id=" + songId + ", diff=" + song.clearedDifficulty);
    // A cleared difficulty opens itself and every lower one: cleared on Normal gives Easy and
    // Normal open and Hard locked. An uncleared song leaves all three locked.
    if (song.cleared && song.clearedDifficulty == SongDifficult.SongDifficult_Easy)
    {
      this.easyUnlocked = true;
      this.normalUnlocked = false;
      this.hardUnlocked = false;
    }
    else if (song.cleared && song.clearedDifficulty == SongDifficult.SongDifficult_Normal)
    {
      this.easyUnlocked = true;
      this.normalUnlocked = true;
      this.hardUnlocked = false;
    }
    else if (song.cleared && song.clearedDifficulty == SongDifficult.SongDifficult_Hard)
    {
      this.easyUnlocked = true;
      this.normalUnlocked = true;
      this.hardUnlocked = true;
    }
    // While tutorialShown is set, only Easy is open, whatever the song's record.
    if (this.tutorialShown)
    {
      this.easyUnlocked = true;
      this.normalUnlocked = false;
      this.hardUnlocked = false;
    }
    // The result arrives through onImageLoaded, which matches the request id to backgroundImage.
    this.imageLoader.loadImage(song.backgroundRequest.id, song.backgroundRequest.source, song.backgroundRequest.path, this);
    // Any earlier pending SongRecordTask is cancelled, so quick reselections leave only the latest
    // song's task pending. A delay of 0 runs it on the timer thread right away.
    if (this.selectTimer != null)
    {
      this.selectTimer.cancel();
      this.selectTimer = null;
    }
    this.selectTimer = new Timer();
    this.selectTimer.schedule(new SongRecordTask(this, songId), 0L);
    this.easyButton.getBackground().setColorFilter(this.easyUnlocked ? this.highlightFilter : this.dimFilter);
    this.easyButton.setEnabled(this.easyUnlocked);
    showAssessBadge(this.easyBadge, song.easyLevel);
    // The tag carries the SongItem, so onClick can read the song back from the button when it
    // opens the detail.
    this.easyButton.setTag(song);
    this.normalButton.getBackground().setColorFilter(this.normalUnlocked ? this.highlightFilter : this.dimFilter);
    this.normalButton.setEnabled(this.normalUnlocked);
    showAssessBadge(this.normalBadge, song.normalLevel);
    this.normalButton.setTag(song);
    this.hardButton.getBackground().setColorFilter(this.hardUnlocked ? this.highlightFilter : this.dimFilter);
    this.hardButton.setEnabled(this.hardUnlocked);
    showAssessBadge(this.hardBadge, song.hardLevel);
    this.hardButton.setTag(song);
  }

  /**
   * Called by loading tasks to record that the song cards are ready; cancelPendingTimer clears the
   * flag again.
   */
  static void markCardsLoaded(SongSelectView view)
  {
    view.cardsLoaded = true;
  }

  // Builds the animations and the stage list from the stage configuration.
  static void loadStages(SongSelectView view)
  {
    // loadStages always leaves tutorialShown false.
    if (view.tutorialShown)
      view.tutorialShown = false;
    // fillAfter keeps a fade's last alpha after it ends, so a faded panel stays hidden until the
    // next step runs.
    view.selfRef = view;
    view.hideFadeAnim = new AlphaAnimation(1.0F, 0.0F);
    view.hideFadeAnim.setFillEnabled(true);
    view.hideFadeAnim.setFillAfter(true);
    view.hideFadeAnim.setDuration(200L);
    view.hideFadeAnim.setAnimationListener(view);
    // Slides the detail panel left by slideDistance dp over 350 ms; showSlideAnim below moves it
    // the same distance back.
    view.hideSlideAnim = new TranslateAnimation(0.0F, DisplayUtil.dpToPx(GamePaths.getContext(), -slideDistance), 0.0F, 0.0F);
    view.hideSlideAnim.setDuration(350L);
    view.hideSlideAnim.setAnimationListener(view);
    view.reloadFadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
    view.reloadFadeOutAnim.setFillEnabled(true);
    view.reloadFadeOutAnim.setFillAfter(true);
    view.reloadFadeOutAnim.setDuration(100L);
    view.reloadFadeOutAnim.setAnimationListener(view);
    view.reloadFadeInAnim = new AlphaAnimation(0.0F, 1.0F);
    view.reloadFadeInAnim.setFillEnabled(true);
    view.reloadFadeInAnim.setFillAfter(true);
    view.reloadFadeInAnim.setDuration(200L);
    view.reloadFadeInAnim.setAnimationListener(view);
    view.showSlideAnim = new TranslateAnimation(0.0F, DisplayUtil.dpToPx(GamePaths.getContext(), slideDistance), 0.0F, 0.0F);
    view.showSlideAnim.setDuration(350L);
    view.showSlideAnim.setAnimationListener(view);
    view.showFadeInAnim = new AlphaAnimation(0.0F, 1.0F);
    view.showFadeInAnim.setFillEnabled(true);
    view.showFadeInAnim.setFillAfter(true);
    view.showFadeInAnim.setDuration(100L);
    view.showFadeInAnim.setAnimationListener(view);
    view.songInfo = new ConcertInfo(InDanceState.InDanceState_CreateCD_RUNNING);
    Iterator<Map.Entry<Short, StageConfig>> iterator = StageConfigManager.getInstance().getStages().entrySet().iterator();
    // stageItems is cleared before it is refilled, so a repeat call does not add duplicate stages
    // to it.
    if (view.stageItems != null)
      view.stageItems.clear();
    while (iterator.hasNext())
    {
      Map.Entry<Short, StageConfig> entry = iterator.next();
      short stageId = entry.getKey().shortValue();
      StageConfig config = entry.getValue();
      // A stage whose NPC is not found is skipped but left in the configuration; only stages
      // without songs are removed.
      if (config.songs != null && config.songs.size() != 0)
      {
        int rewardType = config.getRewardType();
        short npcId = config.getNpcId();
        Npc npc = NpcManager.getInstance().find(npcId);
        if (npc != null)
        {
          Logger.log("=========================================================================");
          Logger.log("idStage = " + stageId);
          StageItem listItem = new StageItem();
          listItem.rewardType = rewardType;
          listItem.condition = config.getCondition();
          listItem.conditionValue = config.getConditionValue();
          listItem.stageId = stageId;
          listItem.stageData = config.data;
          listItem.npcId = npcId;
          listItem.npcData = npc.data;
          for (int i = 0; i < config.songs.size(); i++)
          {
            SongItem song = new SongItem();
            // Each song's row is read from the song table by its id.
            song.songId = config.songs.get(i).shortValue();
            song.stageData = config.data;
            song.npcData = npc.data;
            song.songData = ConfigDatabase.getInstance().songTable.queryRow(new String[] { "id" }, new String[] { String.valueOf(song.songId) });
            String fileName = SongData.getFileName(song.songData);
            String cover = SongData.getCover(song.songData).replace("@2x", "").replace(".png", "@2x.png");
            // The cover request id is the song's index within the stage, not a view id.
            song.coverRequest = new ImageRequest(i, ImageSource.FILE, GamePaths.getResPath() + "/Images/" + cover);
            String background = "ui_" + fileName + "@2x.png";
            song.backgroundRequest = new ImageRequest(view.backgroundImage.getId(), ImageSource.FILE, GamePaths.getResPath() + "/Images/" + background);
            listItem.songs.add(song);
          }
          view.stageList.add(listItem);
          StageEntry stageEntry = new StageEntry();
          stageEntry.stageId = stageId;
          stageEntry.npcId = npcId;
          StageItem item = new StageItem();
          item.rewardType = rewardType;
          item.condition = config.getCondition();
          item.conditionValue = config.getConditionValue();
          item.stageId = stageId;
          item.stageData = config.data;
          item.npcId = npcId;
          item.npcData = npc.data;
          // Stage id 1 is built with showLock set to false.
          if (stageId == 1)
            item.showLock = false;
          String npcIconName = npc.getIconName();
          String littleIcon = GamePaths.getResPath() + "/Images/littleicon_" + npcIconName + "@2x.png";
          // The small NPC icon is loaded only when its file exists.
          if (FileUtil.exists(littleIcon))
            item.npcIcon = FileUtil.loadImage(littleIcon);
          // Each image request is keyed by the id of the view it fills, which onImageLoaded uses
          // to route the drawable.
          item.imageRequests.add(new ImageRequest(view.npcImage.getId(), ImageSource.FILE, GamePaths.getResPath() + "/Images/npc/npc_s_" + npcIconName + "_01@2x.png"));
          String npcNamePath = GamePaths.getResPath() + "/Images/npc/npc_name_" + npcIconName + "@2x.png";
          if (FileUtil.exists(npcNamePath))
            item.imageRequests.add(new ImageRequest(view.npcNameImage.getId(), ImageSource.FILE, npcNamePath));
          String stageBackground = config.getBackground();
          Logger.log("\u573a\u666f\u80cc\u666f : ui_bg_" + stageBackground);
          // Stage backgrounds are .jpg files under Images/stages.
          item.imageRequests.add(new ImageRequest(view.backgroundLayer.getId(), ImageSource.FILE, GamePaths.getResPath() + "/Images/stages/ui_bg_" + stageBackground + ".jpg"));
          for (int i = 0; i < config.songs.size(); i++)
          {
            SongItem song = new SongItem();
            song.songId = config.songs.get(i).shortValue();
            song.stageData = config.data;
            song.npcData = npc.data;
            song.songData = ConfigDatabase.getInstance().songTable.queryRow(new String[] { "id" }, new String[] { String.valueOf(song.songId) });
            String fileName = SongData.getFileName(song.songData);
            String cover = SongData.getCover(song.songData).replace("@2x", "").replace(".png", "@2x.png");
            song.coverRequest = new ImageRequest(i, ImageSource.FILE, GamePaths.getResPath() + "/Images/" + cover);
            String background = "ui_" + fileName + "@2x.png";
            song.backgroundRequest = new ImageRequest(view.backgroundImage.getId(), ImageSource.FILE, GamePaths.getResPath() + "/Images/" + background);
            item.songs.add(song);
            // The StageEntry records the song ids in config order; it is added to
            // songInfo.selection.stages so the whole stage list travels with the concert info.
            stageEntry.songIds.add(Short.valueOf(song.songId));
          }
          view.stageItems.add(item);
          view.loadedCount++;
          view.songInfo.selection.stages.add(stageEntry);
        }
        continue;
      }
      // stages without songs are dropped from the configuration
      iterator.remove();
    }
    // The StageLoadTask thread starts after the lists are complete.
    view.loadStagesAsync();
    view.allStagesBonus = ValueParser.parseInt(GameDataManager.getInstance().getMatchData().getConfig("getConfigs", "concert_all_s_diaomnd"), 0);
  }

  // Fills the views once the stage list is loaded.
  static void showStages(SongSelectView view)
  {
    // The bonus is rendered with the status bar's diamond digit formatter as a bitmap.
    view.bonusImage.setImageBitmap(WeStarActivity.instance.statusBar.diamondLabel.format(String.valueOf(view.allStagesBonus)));
    view.updateListLayout();
    if (!view.keepSelection)
    {
      // Restores the last played stage by a linear search on stage id; an id that is not found
      // selects index 0. The last song position is taken as stored.
      int lastStageId = GameDataManager.getInstance().getPlayerState().lastStageId;
      int index = 0;
      while (true)
      {
        if (index >= view.stageItems.size())
        {
          index = 0;
          break;
        }
        if (view.stageItems.get(index).getStageId() == lastStageId)
          break;
        index++;
      }
      view.currentIndex = index;
      view.currentSongPosition = GameDataManager.getInstance().getPlayerState().lastSongPosition;
    }
    view.refreshView();
    view.songAdapter.notifyDataSetChanged();
    // Thread.start may only be called once per Thread object.
    if (view.loadThread != null)
      view.loadThread.start();
    // Listeners are attached only here, after stageItems and the adapters are filled.
    view.backButton.setOnClickListener(view);
    view.rankingButton.setOnClickListener(view);
    view.leftArrowButton.setOnClickListener(view);
    view.easyButton.setOnClickListener(view);
    view.normalButton.setOnClickListener(view);
    view.hardButton.setOnClickListener(view);
    view.stageGrid.setOnItemClickListener(view);
    view.rightArrowButton.setOnClickListener(view);
    view.refreshButton.setOnClickListener(view);
    view.payButton.setOnClickListener(view);
    view.payButtonAlt.setOnClickListener(view);
    view.ready = true;
    WeStarActivity.instance.statusBar.show(View.VISIBLE, View.GONE);
    // With DanceData enabled the guide accepts clicks anywhere; otherwise it is limited to one
    // view id and a building click is reported.
    if (DanceData.isEnabled())
    {
      GuideManager.getInstance().setClickView(GuideClickType.ClickView_AllView);
    }
    else
    {
      GuideManager.getInstance().setClickView(GuideClickType.ClickView_ClickViewId);
      GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.Building_Id_build107.value());
    }
    // Server time on entry; the back button later records seconds spent here from it.
    view.songInfo.enterTime = TimeManager.getInstance().getServerTime();
    TopBar.getInstance().refresh();
    // Rounds up to whole pages of six: 13 stages give 13 / 6 = 2, remainder 1, so 3 pages holding
    // indices 0 to 5, 6 to 11 and 12.
    view.pageCount = view.stageItems.size() / 6;
    view.pageCount = view.stageItems.size() % 6 == 0 ? view.pageCount : view.pageCount + 1;
    LinkedList<LinkedList<StageItem>> pages = new LinkedList<>();
    for (int i = 0; i < view.pageCount; i++)
    {
      LinkedList<StageItem> page = new LinkedList<>();
      for (int j = i * 6; j < view.stageItems.size() && j < i * 6 + 6; j++)
        page.add(view.stageItems.get(j));
      pages.add(page);
    }
    view.stageGallery.setSpacing(10);
    // The page adapter is built only on the first call; later calls reuse it as it is.
    if (view.pageAdapter == null)
      view.pageAdapter = new StagePageAdapter(view, pages);
    view.stageGallery.setAdapter(view.pageAdapter);
    view.stageGallery.setOnItemSelectedListener(new PageSelectedListener(view));
    view.nextPageButton.setOnClickListener(view);
    // The next-page button is hidden only while the gallery is on the last page.
    if (view.stageGallery.getSelectedItemPosition() != view.pageCount - 1)
      view.nextPageButton.setVisibility(View.VISIBLE);
    else
      view.nextPageButton.setVisibility(View.GONE);
    if (view.autoStart)
      GameContext.getInstance().audio.music().play(GameContext.StringRes.getStadiumMusic());
    // Panel 0 hides every overlay panel.
    view.showDetailPanel(0);
    TopBar.getInstance().refresh();
    if (view.tutorialShown)
      view.selectSong(0);
    try
    {
      view.refreshCurrentItem(false);
    }
    catch (IndexOutOfBoundsException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Picks the reward panel for the current stage and refreshes currentRewardAmount.
   */
  private void refreshState()
  {
    // stageStates is keyed by stage id and holds a state byte per stage.
    StageItem stage = this.stageItems.get(this.currentIndex);
    this.currentRewardAmount = stage.getReward();
    if (GameDataManager.getInstance().stageStates.get(stage.getStageId()) != null)
    {
      // state 2 means the reward of this stage was already taken
      if (GameDataManager.getInstance().stageStates.get(Short.valueOf(stage.getStageId())).byteValue() == 2)
      {
        showPanel(0);
        return;
      }
    }
    showPanel(stage.rewardType);
  }

  /**
   * Returns 0 when the current stage has no entry in stageStates, otherwise its state byte, such
   * as 2.
   */
  private int getStageState()
  {
    short stageId = getCurrentStageId();
    return GameDataManager.getInstance().stageStates.get(Short.valueOf(stageId)) == null ? 0 : (int)GameDataManager.getInstance().stageStates.get(Short.valueOf(stageId)).byteValue();
  }

  /**
   * Runs PaymentTask on its own thread.
   */
  private void startPayment()
  {
    new Thread(new PaymentTask(this), "Thread_PaymentScene").start();
  }

  /**
   * Runs StageLoadTask on its own thread. onClick calls it again after the gift-cancel and confirm
   * buttons.
   */
  final void loadStagesAsync()
  {
    new Thread(new StageLoadTask(this), "Thread_PaymentScene").start();
  }

  /**
   * Returns true when currentIndex is out of range. For a stage in range it returns true only when
   * every song's data file exists under the song path: two songs with one file missing give false,
   * an empty song list gives true and a null list gives false.
   */
  private boolean allCardsCached()
  {
    boolean cached = true;
    boolean complete = false;
    if (this.currentIndex < this.stageItems.size())
    {
      StageItem stage = this.stageItems.get(this.currentIndex);
      if (stage.songs != null)
      {
        int i = 0;
        while (true)
        {
          if (i >= stage.songs.size())
          {
            complete = true;
            break;
          }
          SongItem song = stage.songs.get(i);
          if (!FileUtil.exists(GamePaths.getSongPath() + "/" + SongData.getFileName(song.songData)))
            break;
          i++;
        }
      }
      cached = complete;
    }
    return cached;
  }

  /**
   * Sizes the grid so each song fills one fixed column in a single row.
   */
  final void updateListLayout()
  {
    float density = GamePaths.getDisplayMetrics().density;
    // Width in pixels is songs × round(95 dp) + 5. At density 2 with 3 songs, 95 × 2 + 0.5 = 190.5
    // truncates to 190, and 3 × 190 + 5 = 575. The 90 dp column plus the 5 dp gap make up each 95
    // dp step.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.songAdapter.getCount() * (int)(95.0F * density + 0.5F) + 5, LinearLayout.LayoutParams.MATCH_PARENT);
    this.stageGrid.setLayoutParams(layoutParams);
    this.stageGrid.setColumnWidth((int)(90.0F * density + 0.5F));
    this.stageGrid.setHorizontalSpacing((int)(density * 5.0F + 0.5F));
    // NO_STRETCH with one column per song keeps every song of the stage in a
    // single row.
    this.stageGrid.setStretchMode(GridView.NO_STRETCH);
    this.stageGrid.setNumColumns(this.songAdapter.getCount());
  }

  /**
   * Also run before leaving for the shop or dance and before each new preview, so preview music
   * never outlives the selection that started it.
   */
  private void cancelPendingTimer()
  {
    if (this.previewTimer != null)
    {
      this.previewTimer.cancel();
      this.previewTimer = null;
    }
    this.cardsLoaded = false;
    GameContext.getInstance().audio.music().stop();
  }

  /**
   * Routes each loaded drawable to the view whose id matches the request id. Ids that match none
   * of the four views are ignored here.
   */
  @Override
  public final void onImageLoaded(Integer id, Drawable drawable)
  {
    if (id.intValue() == this.backgroundLayer.getId())
      this.backgroundLayer.setBackgroundDrawable(drawable);
    else if (id.intValue() == this.npcImage.getId())
      this.npcImage.setBackgroundDrawable(drawable);
    else if (id.intValue() == this.npcNameImage.getId())
      this.npcNameImage.setImageDrawable(drawable);
    else if (id.intValue() == this.backgroundImage.getId())
      this.backgroundImage.setImageDrawable(drawable);
  }

  @Override
  public final void onHide(int code)
  {
    // The timers are cancelled, so no scheduled task runs after the view is hidden.
    super.onHide(code);
    cancelPendingTimer();
    if (this.loadTimer != null)
    {
      this.loadTimer.cancel();
      this.loadTimer = null;
    }
    if (this.selectTimer != null)
    {
      this.selectTimer.cancel();
      this.selectTimer = null;
    }
  }

  /**
   * Each show schedules StadiumLoadTask on a new timer with no delay; onHide cancels that timer.
   */
  @Override
  public final void onShow()
  {
    super.onShow();
    this.loadTimer = new Timer();
    this.loadTimer.schedule(new StadiumLoadTask(this), 0L);
  }

  /**
   * Cancels pending image loads, loads the current stage's images, reselects the song, then shows
   * either the song controls or the empty panel for missing song files.
   */
  public final void refreshView()
  {
    this.imageLoader.cancelAll();
    if (this.currentIndex >= 0 && this.currentIndex < this.stageItems.size())
    {
      StageItem stage = this.stageItems.get(this.currentIndex);
      if (this.fullView)
      {
        if (this.fullViewIcon != null)
          this.fullViewIcon.setVisibility(View.VISIBLE);
        this.bonusLabel.setVisibility(View.GONE);
        this.bonusImage.setVisibility(View.GONE);
      }
      else
      {
        if (this.fullViewIcon != null)
          this.fullViewIcon.setVisibility(View.GONE);
        this.bonusLabel.setVisibility(View.VISIBLE);
        this.bonusImage.setVisibility(View.VISIBLE);
      }
      // The stage's requests cover the NPC picture, its name image when present, and the stage
      // background.
      this.imageLoader.loadImages(stage.imageRequests, this);
    }
    this.songAdapter.select(this.currentSongPosition);
    if (!allCardsCached())
    {
      // When any song file is missing, the empty panel shows the stage's "love" value, or 0 when
      // there is no stage data or the value cannot be parsed.
      this.slidePanel.setVisibility(View.GONE);
      this.emptyPanel.setVisibility(View.VISIBLE);
      StageItem stage = this.stageItems.get(this.currentIndex);
      if (stage != null)
      {
        HashMap<String, String> stageData = stage.stageData;
        this.loveText.setText(ValueParser.toText(Integer.valueOf(stageData == null ? 0 : ValueParser.parseInt(stageData.get("love"), 0)), ""));
      }
    }
    else
    {
      selectSong(this.currentSongPosition);
    }
  }

  public final short getCurrentStageId()
  {
    // Throws when currentIndex is outside stageItems.
    StageItem stage = this.stageItems.get(this.currentIndex);
    return stage != null ? stage.getStageId() : (short)0;
  }

  /**
   * Drives one chained transition: the right panel fades out, the detail panel slides left, the
   * background fades out, the view is refreshed while hidden, then the background fades in, the
   * detail panel slides back and the right panel fades in. Each step starts the next, so removing
   * one stops everything after it. INVISIBLE keeps each panel's layout space while
   * it is hidden.
   */
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (animation == this.hideFadeAnim)
    {
      this.rightPanel.clearAnimation();
      this.rightPanel.setVisibility(View.INVISIBLE);
      this.detailPanel.clearAnimation();
      this.detailPanel.startAnimation(this.hideSlideAnim);
    }
    else if (animation == this.hideSlideAnim)
    {
      this.detailPanel.setVisibility(View.INVISIBLE);
      this.detailPanel.clearAnimation();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.detailPanel.getLayoutParams();
      // A TranslateAnimation does not move the layout, so the margin keeps the panel off screen
      // once the animation is cleared; without it the panel would jump back into place.
      layoutParams.leftMargin = DisplayUtil.dpToPx(GamePaths.getContext(), -slideDistance);
      this.detailPanel.setLayoutParams(layoutParams);
      this.backgroundLayer.clearAnimation();
      this.backgroundLayer.startAnimation(this.reloadFadeOutAnim);
    }
    else if (animation == this.reloadFadeOutAnim)
    {
      this.backgroundLayer.setVisibility(View.INVISIBLE);
      this.backgroundLayer.clearAnimation();
      // The refresh runs while the background is invisible, so the new stage appears only during
      // the fade-in.
      refreshView();
      this.pageAdapter.notifyDataSetChanged();
      this.songAdapter.notifyDataSetChanged();
      this.backgroundLayer.setVisibility(View.VISIBLE);
      this.backgroundLayer.clearAnimation();
      this.backgroundLayer.startAnimation(this.reloadFadeInAnim);
    }
    else if (animation == this.reloadFadeInAnim)
    {
      this.backgroundLayer.clearAnimation();
      this.detailPanel.setVisibility(View.VISIBLE);
      this.detailPanel.clearAnimation();
      this.detailPanel.startAnimation(this.showSlideAnim);
    }
    else if (animation == this.showSlideAnim)
    {
      this.detailPanel.clearAnimation();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.detailPanel.getLayoutParams();
      // showSlideAnim ends at offset 0 from the -slideDistance margin, so resetting the margin to
      // 0 keeps the panel where the slide left it.
      layoutParams.leftMargin = 0;
      this.detailPanel.setLayoutParams(layoutParams);
      this.rightPanel.setVisibility(View.VISIBLE);
      this.rightPanel.clearAnimation();
      this.rightPanel.startAnimation(this.showFadeInAnim);
    }
    else if (animation == this.showFadeInAnim)
    {
      this.rightPanel.clearAnimation();
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onClick(View view)
  {
    // Unless the guide allows clicks, nothing happens. In most branches, when the dance guide is
    // active and its current step is not the expected id, the guide is shown again instead of the
    // action; otherwise the click is reported to advance the guide.
    if (GuideManager.getInstance().isClickAllowed())
    {
      int id = view.getId();
      if (id == R.id.btn_uistadium_lastui && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getBackSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          this.songInfo.leaveTime = TimeManager.getInstance().getServerTime();
          // Integer division drops the fraction: entering at 10000 ms and leaving at 25500 ms
          // records 15 seconds.
          long seconds = (this.songInfo.leaveTime - this.songInfo.enterTime) / 1000L;
          GameDataManager.getInstance().getPlayerState().getStatistics().record(ShopText.ktag_si_song_select_cancel, (int)seconds);
          close(0);
          WeStarActivity.instance.statusBar.show(View.INVISIBLE, View.GONE);
          DialogManager.getInstance().closeStadium();
        }
      }
      else if (id == R.id.rank_image && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getBackSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          close(0);
          WeStarActivity.instance.statusBar.show(View.INVISIBLE, View.GONE);
          GameContext.getInstance().audio.music().stop();
          DialogManager.getInstance().showRanking(RankingEntryFrom.ktag_si_inAppfrom_stadiumMain);
        }
      }
      else if (id == R.id.arrow_L && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getBackSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          // Stepping back from 0 wraps to the last stage.
          if (this.currentIndex > 0)
            this.currentIndex--;
          else
            this.currentIndex = this.stageItems.size() - 1;
          refreshView();
          this.pageAdapter.notifyDataSetChanged();
          this.songAdapter.notifyDataSetChanged();
          try
          {
            refreshCurrentItem(true);
          }
          catch (IndexOutOfBoundsException e)
          {
            e.printStackTrace();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          GuideManager.getInstance().release();
        }
      }
      else if (id == R.id.arrow_r && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getBackSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          // Stepping past the last stage wraps to 0.
          this.currentIndex++;
          if (this.currentIndex >= this.stageItems.size())
            this.currentIndex = 0;
          refreshView();
          this.pageAdapter.notifyDataSetChanged();
          this.songAdapter.notifyDataSetChanged();
          try
          {
            refreshCurrentItem(true);
          }
          catch (IndexOutOfBoundsException e)
          {
            e.printStackTrace();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          GuideManager.getInstance().release();
        }
      }
      else if (id == R.id.imgvw_uistadium_navbar_icon && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getClickSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          // The navbar tile's Integer tag is the stage index. The stage is switched only when the
          // tile shows no drawable, but the item refresh and guide release run either way.
          if (((ImageView)view).getDrawable() == null)
          {
            Integer tag = (Integer)view.getTag();
            this.currentIndex = tag;
            Logger.log("imgvw_uistadium_navbar_icon itemPage = " + tag);
            refreshView();
            this.pageAdapter.notifyDataSetChanged();
            this.songAdapter.notifyDataSetChanged();
          }
          try
          {
            refreshCurrentItem(true);
          }
          catch (IndexOutOfBoundsException e)
          {
            e.printStackTrace();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          GuideManager.getInstance().release();
        }
      }
      else if (id == this.easyButton.getId() && !this.busy)
      {
        // Easy checks its lock before the guide and expects the awesomeSel1 tutorial step, while
        // Normal and Hard check the guide first.
        if (!this.easyUnlocked)
        {
          DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getEasyLockedText());
          GuideManager.getInstance().release();
        }
        else
        {
          GameContext.getInstance().audio.effects().play(GameContext.StringRes.getClickSound());
          if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.TutorialTag_awesomeSel1))
          {
            GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
          }
          else
          {
            GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.TutorialTag_awesomeSel1.value());
            openSongDetail((SongItem)this.easyButton.getTag(), SongDifficult.SongDifficult_Easy);
          }
        }
      }
      else if (id == this.normalButton.getId() && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getClickSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          if (!this.normalUnlocked)
          {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getNormalLockedText());
            GuideManager.getInstance().release();
          }
          else
          {
            openSongDetail((SongItem)this.normalButton.getTag(), SongDifficult.SongDifficult_Normal);
          }
        }
      }
      else if (id == this.hardButton.getId() && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getClickSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          if (!this.hardUnlocked)
          {
            DialogManager.getInstance().showTip(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getHardLockedText());
            GuideManager.getInstance().release();
          }
          else
          {
            openSongDetail((SongItem)this.hardButton.getTag(), SongDifficult.SongDifficult_Hard);
          }
        }
      }
      else if (id == R.id.btn_stadium_challenge_page_downloadres && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getClickSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          StageItem stage = this.stageItems.get(this.currentIndex);
          if (stage != null)
          {
            // The package name comes from the stages table row for the current stage. The confirm
            // dialog's callback gets that name and the stage id.
            String packageName = "android_" + StageResource.getPackageName(ConfigDatabase.getInstance().table.queryList(new String[] { "stages" }, new String[] { String.valueOf(stage.stageId) }));
            if (packageName != null && !packageName.equals(""))
            {
              short stageId = this.stageItems.get(this.currentIndex).stageId;
              DialogManager.getInstance().showConfirm(GameContext.StringRes.getTipTitle(), GameContext.StringRes.getDownloadPrompt(), false, new ResourceDownloadCallback(this, packageName, stageId));
            }
          }
          GuideManager.getInstance().release();
        }
      }
      else if (id == this.nextPageButton.getId() && !this.busy)
      {
        GameContext.getInstance().audio.effects().play(GameContext.StringRes.getClickSound());
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.ClickId_None))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
        }
        else
        {
          GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.ClickId_None.value());
          // Advances the gallery one page; on the last page it hides the button instead.
          if (this.currentPage < this.pageCount - 1)
          {
            this.currentPage++;
            this.stageGallery.setSelection(this.currentPage);
          }
          else
          {
            this.currentPage = this.pageCount - 1;
            this.nextPageButton.setVisibility(View.GONE);
          }
          try
          {
            refreshCurrentItem(true);
          }
          catch (IndexOutOfBoundsException e)
          {
            e.printStackTrace();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          GuideManager.getInstance().release();
        }
      }
      else
      {
        if (id == this.payButton.getId())
        {
          startPayment();
        }
        else if (id == this.payButtonAlt.getId())
        {
          startPayment();
        }
        else if (id == this.shopButton.getId() && !this.busy)
        {
          // With stage state 0 the reward preview opens. Otherwise shop claims the avatar through
          // submitAction(4) and shows the gift panel. busy is set after submitAction returns, so
          // the panel stays modal until its OK or Cancel button.
          if (getStageState() == 0)
          {
            showDetailPanel(2);
          }
          else
          {
            showDetailPanel(4);
            submitAction(4, (short)this.currentIndex);
          }
          this.busy = true;
        }
        else if (id == this.workButton.getId() && !this.busy)
        {
          // Work, rank and love open the preview at state 0 and the item panel otherwise; unlock
          // opens the tutorial panel instead of the item panel.
          if (getStageState() == 0)
            showDetailPanel(2);
          else
            showDetailPanel(1);
          this.busy = true;
        }
        else if (id == this.rankButton.getId() && !this.busy)
        {
          if (getStageState() == 0)
            showDetailPanel(2);
          else
            showDetailPanel(1);
          this.busy = true;
        }
        else if (id == this.loveButton.getId() && !this.busy)
        {
          if (getStageState() == 0)
            showDetailPanel(2);
          else
            showDetailPanel(1);
          this.busy = true;
        }
        else if (id == this.unlockButton.getId() && !this.busy)
        {
          if (getStageState() == 0)
            showDetailPanel(2);
          else
            showDetailPanel(3);
          this.busy = true;
        }
        else if (id == this.avatarOkButton.getId())
        {
          this.busy = false;
          // Claims through submitAction(2), which closes this view and opens the player's shop on
          // success.
          submitAction(2, (short)this.currentIndex);
        }
        else if (id == this.avatarCancelButton.getId())
        {
          this.busy = false;
          this.giftPanel.setVisibility(View.GONE);
          // Cancel and confirm both reload the stages on a thread and drop back to the default
          // reward panel.
          loadStagesAsync();
          showPanel(0);
        }
        else if (id == this.confirmButton.getId())
        {
          this.busy = false;
          submitAction(1, (short)this.currentIndex);
          loadStagesAsync();
          showPanel(0);
        }
        else if (id == this.npcCloseButton.getId())
        {
          this.busy = false;
          this.npcInfoPanel.setVisibility(View.GONE);
        }
        else
        {
          // Tutorial OK returns early after releasing the guide, so the shared release below is
          // skipped for it.
          if (id == this.tutorialOkButton.getId())
          {
            this.busy = false;
            this.tutorialPanel.setVisibility(View.GONE);
            GuideManager.getInstance().release();
            this.guideDismissed = true;
            return;
          }
          if (id == this.tutorialCancelButton.getId())
          {
            this.busy = false;
            // Claims through submitAction(3), which opens dance on success; the preload timer is
            // cancelled again afterwards either way.
            submitAction(3, (short)this.currentIndex);
            cancelPendingTimer();
          }
        }
        // Shared guide release for the pay, reward and overlay buttons.
        GuideManager.getInstance().release();
      }
    }
  }

  /**
   * GestureDetector passes later events such as flings only when onDown returns true.
   */
  @Override
  public final boolean onDown(MotionEvent event)
  {
    return true;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (this.ready && !this.busy)
    {
      // A drag more than 120 px to the right moves to the previous stage. From a page's first
      // index the page moves back too, so index 6 on page 1 becomes index 5 on page 0, and index 0
      // wraps to the last stage on the last page.
      if (e2.getX() - e1.getX() > 120.0F)
      {
        try
        {
          if (this.currentIndex > 0 && this.currentIndex <= this.stageItems.size() - 1)
          {
            if (this.currentIndex % 6 == 0)
            {
              this.currentPage--;
              this.currentPage = this.currentPage < 0 ? this.pageCount - 1 : this.currentPage;
              this.stageGallery.setSelection(this.currentPage);
            }
            else
            {
              this.stageGallery.setSelection(this.currentIndex / 6);
            }
            this.currentIndex--;
          }
          else if (this.currentIndex == 0)
          {
            this.currentIndex = this.stageItems.size() - 1;
            this.stageGallery.setSelection(this.pageCount - 1);
          }
          refreshCurrentItem(false);
        }
        catch (IndexOutOfBoundsException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if (e2.getX() - e1.getX() < -120.0F)
      {
        try
        {
          if (this.currentIndex >= 0 && this.currentIndex < this.stageItems.size() - 1)
          {
            this.currentIndex++;
            if (this.currentIndex % 6 == 0)
            {
              this.currentPage++;
              this.currentPage = this.currentPage <= this.pageCount - 1 ? this.currentPage : 0;
              this.stageGallery.setSelection(this.currentPage);
            }
            else
            {
              this.stageGallery.setSelection(this.currentIndex / 6);
            }
          }
          else if (this.currentIndex == this.stageItems.size() - 1)
          {
            this.currentIndex = 0;
            this.stageGallery.setSelection(0);
          }
          // Only the forward direction resets the song selection to the first song.
          selectSong(0);
          refreshCurrentItem(false);
        }
        catch (IndexOutOfBoundsException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    // The fling is consumed whether or not the stage changed.
    return true;
  }

  /**
   * The first three grid positions are tied to the three work tutorial steps. A click that does
   * not match the current step shows the guide and returns before the guide is released.
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (GuideManager.getInstance().isClickAllowed())
    {
      if (position == 0)
      {
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.TutorialTag_work1))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
          return;
        }
        GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.TutorialTag_work1.value());
      }
      else if (position == 1)
      {
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.TutorialTag_work2))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
          return;
        }
        GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.TutorialTag_work2.value());
      }
      else if (position == 2)
      {
        if (GameDataManager.getInstance().isDanceReady() && !GuideManager.getInstance().isCurrent(ClickIdType.TutorialTag_work3))
        {
          GameDataManager.getInstance().getDanceData().showGuide(this.pendingAction);
          return;
        }
        GameDataManager.getInstance().getDanceData().reportClick(ClickIdType.TutorialTag_work3.value());
      }
      // Reselecting the current song or clicking while song files are missing does nothing.
      // Otherwise the song is selected and a new SongPreloadTask starts after the old one is
      // cancelled.
      if (this.songAdapter.getSelectedPosition() != position && allCardsCached())
      {
        this.songAdapter.select(position);
        selectSong(position);
        this.songAdapter.notifyDataSetChanged();
        SongItem song = this.songAdapter.getSong(position);
        cancelPendingTimer();
        this.previewTimer = new Timer();
        this.previewTimer.schedule(new SongPreloadTask(this, song), 0L);
      }
      GuideManager.getInstance().release();
    }
  }

  @Override
  public final void onLongPress(MotionEvent event)
  {
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return false;
  }

  @Override
  public final void onShowPress(MotionEvent event)
  {
  }

  @Override
  public final boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }

  /**
   * With DanceData disabled every touch is consumed here and no gestures are detected; otherwise
   * the detector decides.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    return !DanceData.isEnabled() ? true : this.gestureDetector.onTouchEvent(event);
  }

  /**
   * Passes null to BaseView and sets no fields. The widget fields used by loadStages and
   * showStages, such as backgroundImage and the panels, have to be assigned before those helpers
   * run.
   */
  protected SongSelectView()
  {
    super(null);
  }
}
