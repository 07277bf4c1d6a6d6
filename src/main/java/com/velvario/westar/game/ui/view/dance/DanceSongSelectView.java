/*
 * Runs the screen where a dance session's song, stage, difficulty and up to three items are
 * chosen, then builds a ConcertInfo from that choice and hands it to DanceController.startDance.
 * initData loads stages and songs from DanceController into maps and turns them into the lists the
 * adapters show; refreshViews then picks defaults by role, sets the page and starts a countdown.
 * Clicks on the grid, the item list, the difficulty icons and the navigation buttons update the
 * selection fields. Status requests run on new threads through ChangeDanceStatusTask, while the
 * local status field blocks further clicks once ChoiceSongOver or danceReady is reached. The
 * static helpers take the view as an argument so other classes in this package can drive its
 * countdown, wait animation and status.
 */
package com.velvario.westar.game.ui.view.dance;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.dance.DanceController;
import com.velvario.westar.game.model.data.dance.DanceSong;
import com.velvario.westar.game.model.data.dance.DanceState;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonLevels;
import com.velvario.westar.game.model.data.play.DanceStage;
import com.velvario.westar.game.model.data.play.GainLevel;
import com.velvario.westar.game.model.data.play.SongDifficult;
import com.velvario.westar.game.model.data.store.TextStyle;
import com.velvario.westar.game.model.data.text.TextStyler;
import com.velvario.westar.game.model.data.vitality.VitalityManager;
import com.velvario.westar.game.model.data.vitality.VitalitySongTable;
import com.velvario.westar.game.model.GameContext.StringRes;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.dance.adapter.SongItemAdapter;
import com.velvario.westar.game.ui.view.dance.adapter.SongListAdapter;
import com.velvario.westar.game.ui.view.dance.adapter.StageListAdapter;
import com.velvario.westar.game.ui.view.concert.ConcertInfo;
import com.velvario.westar.game.ui.view.concert.InDanceState;
import com.velvario.westar.game.ui.view.effect.EffectHelper;
import com.velvario.westar.game.ui.view.prop.SongEntry;
import com.velvario.westar.game.ui.view.widget.SelectableAdapter;
import com.velvario.westar.uc.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Listens to three click sources: plain View clicks for the buttons and difficulty icons, the
 * framework AdapterView for the song/stage grid, and the HListView AdapterView for the horizontal
 * item list.
 */
public final class DanceSongSelectView extends BaseView implements View.OnClickListener,
		AdapterView.OnItemClickListener, it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {

	/**
	 * Child 0 is the song and stage page and child 1 the difficulty and item page; the nav
	 * buttons, the next-button action and the countdown length all depend on which child is shown.
	 */
	ViewFlipper viewFlipper;
	private GridView songGrid;
	private ImageView songBgImage;
	private ImageView songLockImage;
	private ImageView songEasyScoreImage;
	private ImageView songNormalScoreImage;
	private ImageView songHardScoreImage;
	private TextView maxScoreText;
	/**
	 * Switches the grid between the song list and the stage list through updateListAdapter.
	 */
	private ImageButton changeButton;
	private ImageView stageBgImage;
	private ImageButton prevButton;
	private ImageButton nextButton;
	/**
	 * Package-visible so showCountdown can write the remaining seconds into it.
	 */
	TextView countDownText;

	private ImageView songNameImage;
	private ImageView diffNormalIcon;
	private ImageView diffHardIcon;
	private ImageView diffEasyIcon;
	private ImageView songIconImage;

	private HListView actionList;

	/**
	 * Seconds to count down; startCountdown sets it to 30 on page 0 or 15 on page 1.
	 */
	int countdown = 0;

	private SongListAdapter songAdapter;

	private ArrayList<DanceSong> songs;

	/**
	 * A LinkedHashMap keeps load order, so buildSongItems produces the song list in the order
	 * DanceController filled it.
	 */
	private LinkedHashMap<Short, DanceSong> songMap;

	private StageListAdapter stageAdapter;

	private ArrayList<DanceStage> stages;

	/**
	 * Holds every loaded stage by id, while the stages list keeps only those named in the dance
	 * setting; the Tenant branch of refreshViews looks its stage up here, not in the filtered
	 * list.
	 */
	private HashMap<Short, DanceStage> stageMap;

	private SongItemAdapter songItemAdapter;

	/**
	 * All dance items shown in actionList; each entry's selected flag drives how the item adapter
	 * draws it.
	 */
	private ArrayList<SongEntry> items;

	/**
	 * At most three entries, enforced by the HListView click handler; index i also picks
	 * selectToolIcons[i] and the slot in the item id array.
	 */
	private ArrayList<SongEntry> selectedItems;

	/**
	 * Receives the diamond total in refreshToolsView and updateToolIcons.
	 */
	private TextView moneyText;

	/**
	 * Receives the gold total in refreshToolsView.
	 */
	private TextView dimMoneyText;

	/**
	 * Exactly three slots, built in initViews to match the three-item limit.
	 */
	private ImageView[] selectToolIcons;

	private ImageView moneyTypeIcon;

	private ImageView dimMoneyTypeIcon;

	SongSelectListener listener;

	/**
	 * Local status. Once it is ChoiceSongOver or danceReady, onClick and the grid click handler
	 * return at once, so the choice can't change while a status request is pending.
	 */
	DanceStatus status;

	/**
	 * TheOwner picks the song and stage on page 0; Tenant starts on page 1 with the song and stage
	 * taken from DanceController.
	 */
	private DanceRole role;

	private DanceSong selectedSong;

	private DanceStage selectedStage;

	/**
	 * Null until refreshViews first sets it to Easy; it then keeps the last choice across
	 * refreshes and is read when the ConcertInfo is built.
	 */
	private SongDifficult difficulty;

	/**
	 * Null whenever no countdown is running; cancelTimer and startCountdown keep at most one timer
	 * alive.
	 */
	private Timer countdownTimer;

	ImageView waitDanceIcon;

	public DanceSongSelectView(ViewGroup parent, DanceRole role,
			SongSelectListener listener) {
		super(parent, (byte) 0);
		setContentLayout(R.layout.uiview_lovers_main_song_select);
		this.listener = listener;
		this.role = role;
		// Starting as Normal leaves every click handler open until a status change is requested.
		status = DanceStatus.Normal;
	}

	/**
	 * Makes the view visible first, then sets the background drawable for D through S.
	 * GainLevel_None hides it again, and any other level leaves it visible with whatever
	 * background it had before.
	 */
	private static void setLevelBackground(ImageView imageView, GainLevel level) {
		imageView.setVisibility(View.VISIBLE);
		switch (level) {
		default:
			break;
		case GainLevel_D:
			imageView.setBackgroundResource(ImageLoader.getDrawableId(
					GamePaths.getContext(), "maingame_colorlv_d01"));
			break;
		case GainLevel_C:
			imageView.setBackgroundResource(ImageLoader.getDrawableId(
					GamePaths.getContext(), "maingame_colorlv_c01"));
			break;
		case GainLevel_B:
			imageView.setBackgroundResource(ImageLoader.getDrawableId(
					GamePaths.getContext(), "maingame_colorlv_b01"));
			break;
		case GainLevel_A:
			imageView.setBackgroundResource(ImageLoader.getDrawableId(
					GamePaths.getContext(), "maingame_colorlv_a01"));
			break;
		case GainLevel_S:
			imageView.setBackgroundResource(ImageLoader.getDrawableId(
					GamePaths.getContext(), "maingame_colorlv_s01"));
			break;
		case GainLevel_None:
			imageView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Clears all three icons, then puts the flash image only on the chosen difficulty. The stored
	 * value is what notifyServerDanceReady reads when it picks the score and beat-delay keys.
	 */
	private void setSongDifficultIcon(SongDifficult difficulty) {
		this.difficulty = difficulty;
		diffEasyIcon.setImageBitmap(null);
		diffNormalIcon.setImageBitmap(null);
		diffHardIcon.setImageBitmap(null);
		switch (difficulty) {
		default:
			break;
		case SongDifficult_Easy:
			diffEasyIcon.setImageResource(R.drawable.stadium_ani_flash01_hd);
			break;
		case SongDifficult_Normal:
			diffNormalIcon.setImageResource(R.drawable.stadium_ani_flash01_hd);
			break;
		case SongDifficult_Hard:
			diffHardIcon.setImageResource(R.drawable.stadium_ani_flash01_hd);
			break;
		}
	}

	/**
	 * Each call starts a new named thread running ChangeDanceStatusTask with this view and the
	 * target status. The caller returns at once and the local status field is not touched here.
	 */
	private void startChangeDanceStatus(DanceStatus newStatus) {
		new Thread(new ChangeDanceStatusTask(this, newStatus), "reqeust2ChangeDanceStatus").start();
	}

	// Entry point for the helper classes of this view to request a status change.
	static void changeDanceStatus(DanceSongSelectView view, DanceStatus newStatus) {
		view.startChangeDanceStatus(newStatus);
	}

	/**
	 * The song id goes to SongTipDialogCallback so the dialog's answer can refer to the song that
	 * was clicked.
	 */
	private void showConfirmDialog(String content, short songId) {
		DialogManager.getInstance().showConfirm(StringRes.getTipTitle(),
						content,
						new SongTipDialogCallback(this, songId));
	}

	/**
	 * Keeps the setting's stage-id order and drops ids that have no stage in the map. Example: ids
	 * {3, 1, 9} with stages 1 and 3 loaded gives [stage 3, stage 1]. A null or empty id array
	 * leaves an empty list.
	 */
	private void filterStages(HashMap<Short, DanceStage> stageMap) {
		stages = new ArrayList<>();
		stages.clear();
		short[] stageIds = DanceController.getInstance().getDanceState().getSetting().getStageIds();
		if (stageIds == null || stageIds.length <= 0) {
			return;
		}
		for (int i = 0; i < stageIds.length; i++) {
			DanceStage stage = stageMap.get(stageIds[i]);
			if (stage != null) {
				stages.add(stage);
			}
		}
	}

	/**
	 * Copies the map's values in its insertion order, replacing any earlier list.
	 */
	private void buildSongItems(LinkedHashMap<Short, DanceSong> songMap) {
		songs = new ArrayList<>();
		songs.clear();
		for (Map.Entry<Short, DanceSong> entry : songMap.entrySet()) {
			songs.add(entry.getValue());
		}
	}

	// Shows and restarts the waiting animation.
	static void showWaitDance(DanceSongSelectView view) {
		// Any running animation is cancelled first so the wait animation always restarts from its
		// beginning.
		view.waitDanceIcon.setVisibility(View.VISIBLE);
		if (view.waitDanceIcon.getAnimation() != null) {
			view.waitDanceIcon.getAnimation().cancel();
		}
		Animation animation = AnimationUtils.loadAnimation(GamePaths.getContext(),
				R.anim.anim_wait);
		view.waitDanceIcon.startAnimation(animation);
	}

	// Shows the remaining seconds, negative values as zero.
	static void showCountdown(DanceSongSelectView view, int seconds) {
		// The value is clamped at zero and then taken mod 60, so 75 shows " 15", 9 shows " 09" and
		// -3 shows " 00".
		String text = String.format(" %02d", Integer.valueOf((seconds < 0 ? 0 : seconds) % 60));
		view.countDownText.setText(TextStyler.getInstance().format(text, TextStyle.YellowMiddle));
	}

	/**
	 * Only sends a Normal request; the local status field keeps its current value.
	 */
	static void resetDanceStatus(DanceSongSelectView view) {
		view.startChangeDanceStatus(DanceStatus.Normal);
	}

	/**
	 * Synchronized so two callers, such as the next button and a countdown task, can't build and
	 * start a dance at the same time. An invalid choice stops the countdown and shows a confirm
	 * dialog handled by SelectionErrorDialogCallback. A valid one starts the dance only if the
	 * shared state is not already danceReady.
	 */
	final synchronized void notifyServerDanceReady() {
		Logger.debug("notifyServerDanceReady () start )");
		// The song must be unlocked here as well as when it is clicked, because refreshViews can
		// set the Tenant's song without going through the grid.
		if (selectedSong == null || !selectedSong.isUnlocked()
				|| selectedStage == null) {
			String errString = StringRes.getSelectionInvalidText();
			cancelTimer();
			DialogManager.getInstance().showConfirm(StringRes.getTipTitle(),
							errString, false, new SelectionErrorDialogCallback(this));
		} else {
			DanceState state = DanceController.getInstance().getDanceState();
			// Checks the shared state rather than the local field, so a dance already made ready
			// elsewhere is not started twice.
			if (DanceStatus.danceReady != state.getStatus()) {
				// Three slots to match the item limit; slots with no selected item stay 0.
				short[] itemIds = new short[3];
				for (int i = 0; i < selectedItems.size(); i++) {
					itemIds[i] = (short) selectedItems.get(i).id;
				}

				EffectHelper.reset();

				DanceController.getInstance().setItemIds(itemIds);
				SongDifficult chosenDifficulty = this.difficulty;
				ConcertInfo concertInfo = new ConcertInfo(
						InDanceState.InDanceState_CreateCD_RUNNING);
				concertInfo.guideEnabled = false;
				concertInfo.inTutorial = false;
				concertInfo.selection.stageId = selectedStage.getId();
				// The song id for the concert is parsed from the config's "id" entry rather than
				// taken from selectedSong.id; Short.parseShort throws NumberFormatException if
				// that entry is missing or not a number.
				concertInfo.selection.songId = Short.parseShort(selectedSong.config
						.get("id"));
				// The three hire add-ons are stored in config as percentages and divided by 100,
				// with 50, 100 and 50 passed as fallbacks. Example: "80" gives 0.8, and the
				// fallbacks give 0.5, 1.0 and 0.5.
				concertInfo.hireAddonLeft = ValueParser.parseFloat(GameDataManager
						.getInstance().getMatchData()
						.getConfig("getConfigs", "concert_hire_addon_left"), 50f) / 100f;
				concertInfo.hireAddonCenter = ValueParser.parseFloat(GameDataManager
						.getInstance().getMatchData()
						.getConfig("getConfigs", "concert_hire_addon_center"), 100f) / 100f;
				concertInfo.hireAddonRight = ValueParser.parseFloat(GameDataManager
						.getInstance().getMatchData()
						.getConfig("getConfigs", "concert_hire_addon_right"), 50f) / 100f;

				concertInfo.dataFile = selectedSong.config
						.get("data_file");
				concertInfo.sceneName = selectedStage.config.get("u3d_name");

				concertInfo.starNum = selectedSong.config.get("starNum");
				concertInfo.abilityType = selectedSong.config.get("abilityType");
				// Joined in sing, dance, show order, the same order used for ownerAbilities below.
				concertInfo.abilityLimits = selectedSong.config.get("sing_limit") + ","
						+ selectedSong.config.get("dance_limit") + ","
						+ selectedSong.config.get("show_limit");
				// Each difficulty reads its own key set: easy uses the _easy suffix, normal the
				// bare keys, hard the _hard suffix. Score thresholds are always added in D, C, B,
				// A, S order. A difficulty matching none of the three leaves scoreThresholds and the
				// beat delays unset.
				if (chosenDifficulty == SongDifficult.SongDifficult_Easy) {
					concertInfo.selection.difficulty = SongDifficult.SongDifficult_Easy;
					concertInfo.difficultyValue = String.valueOf(SongDifficult.SongDifficult_Easy
							.getValue());

					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_d_easy"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_c_easy"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_b_easy"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_a_easy"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_s_easy"));

					int beatDelayFantasy = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_easy_fantasy"), 0);
					int beatDelayPerfect = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_easy_perfect"), 0);
					int beatDelayGood = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_easy_good"), 0);
					int beatDelaySlide = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_easy_slide"), 0);
					// Beat delays are read as whole hundredths and divided by 100, so a config
					// value of 25 gives 0.25 and a missing one falls back to 0.
					concertInfo.beatDelayFantasy = (float) beatDelayFantasy / 100;
					concertInfo.beatDelayPerfect = (float) beatDelayPerfect / 100;
					concertInfo.beatDelayGood = (float) beatDelayGood / 100;
					concertInfo.beatDelaySlide = (float) beatDelaySlide / 100;
				} else if (chosenDifficulty == SongDifficult.SongDifficult_Normal) {
					concertInfo.selection.difficulty = SongDifficult.SongDifficult_Normal;
					concertInfo.difficultyValue = String.valueOf(SongDifficult.SongDifficult_Normal
							.getValue());

					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_d"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_c"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_b"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_a"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_s"));

					int beatDelayFantasy = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_normal_fantasy"), 0);
					int beatDelayPerfect = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_normal_perfect"), 0);
					int beatDelayGood = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_normal_good"), 0);
					int beatDelaySlide = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_normal_slide"), 0);
					concertInfo.beatDelayFantasy = (float) beatDelayFantasy / 100;
					concertInfo.beatDelayPerfect = (float) beatDelayPerfect / 100;
					concertInfo.beatDelayGood = (float) beatDelayGood / 100;
					concertInfo.beatDelaySlide = (float) beatDelaySlide / 100;
				} else if (chosenDifficulty == SongDifficult.SongDifficult_Hard) {
					concertInfo.selection.difficulty = SongDifficult.SongDifficult_Hard;
					concertInfo.difficultyValue = String.valueOf(SongDifficult.SongDifficult_Hard
							.getValue());

					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_d_hard"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_c_hard"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_b_hard"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_a_hard"));
					concertInfo.scoreThresholds.add(selectedSong.config
							.get("score_s_hard"));

					int beatDelayFantasy = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_hard_fantasy"), 0);
					int beatDelayPerfect = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_hard_perfect"), 0);
					int beatDelayGood = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_hard_good"), 0);
					int beatDelaySlide = ValueParser.parseInt(GameDataManager
							.getInstance().getMatchData()
							.getConfig("getConfigs", "beat_delay_hard_slide"), 0);
					concertInfo.beatDelayFantasy = (float) beatDelayFantasy / 100;
					concertInfo.beatDelayPerfect = (float) beatDelayPerfect / 100;
					concertInfo.beatDelayGood = (float) beatDelayGood / 100;
					concertInfo.beatDelaySlide = (float) beatDelaySlide / 100;
				}

				// Joins each selected item's paramstr with commas and no trailing comma. Example:
				// "a" and "b" give "a,b".
				StringBuilder itemBuilder = new StringBuilder();
				for (int i = 0; i < selectedItems.size(); i++) {
					itemBuilder.append(selectedItems.get(i).config.get("paramstr"));
					if (i != selectedItems.size() - 1) {
						itemBuilder.append(",");
					}
				}

				String itemsParam = itemBuilder.toString();
				// With no items selected the string is empty, so itemParams keeps whatever value
				// ConcertInfo gives it.
				if (itemsParam != null && itemsParam.length() > 0) {
					concertInfo.itemParams = itemsParam;
				}

				PersonFactory factory = GameDataManager.getInstance().getPlayerState();
				Person owner = factory.getPerson();
				// With no person, the name is empty and the avatar is 0, while ownerPortrait is
				// left unset.
				if (owner != null) {
					concertInfo.ownerName = owner.name;
					concertInfo.ownerAvatar.set(owner.getAvatarId());
					concertInfo.ownerPortrait.set(owner.getAvatarId());
				} else {
					concertInfo.ownerName = "";
					concertInfo.ownerAvatar.set(0);
				}

				// The partner falls back to an empty name and avatar 0 in the same way.
				Person guest = DanceController.getInstance().getPartner();
				if (guest != null) {
					concertInfo.partnerName = guest.name;
					concertInfo.partnerAvatar.set(guest.getAvatarId());
				} else {
					concertInfo.partnerName = "";
					concertInfo.partnerAvatar.set(0);
				}

				concertInfo.ownerAbilities = factory.getSingValue() + "," + factory.getDanceValue()
						+ "," + factory.getShowValue();

				PersonLevels levels = factory.getLevels();
				// Looks up the best level with the id parsed from the config, the same id sent to
				// the concert.
				int songId = concertInfo.selection.songId;
				GainLevel level = levels.getBestLevel(songId);
				concertInfo.bestLevel.set(level);

				DanceController.getInstance().startDance(concertInfo);

				// The local status is set before the request thread starts, so clicks are refused
				// from this point on without waiting for the task.
				status = DanceStatus.danceReady;
				startChangeDanceStatus(DanceStatus.danceReady);
			}
		}
	}

	/**
	 * Clears the three slot images, then loads one icon per selected item into the matching slot.
	 * An item with a non-zero diamondCost adds only to the diamond total; otherwise a non-zero
	 * goldCost adds to gold. Example: item A with diamond "5" and gold "100" plus item B with
	 * diamond "0" and gold "200" gives 5 diamonds and 200 gold. Integer.parseInt throws on a
	 * non-numeric cost.
	 */
	private void refreshToolsView() {
		if (selectedItems != null) {
			int costGold = 0;
			int costDiamond = 0;
			for (int i = 0; i < selectToolIcons.length; i++) {
				selectToolIcons[i].setImageBitmap(null);
			}
			for (int i = 0; i < selectedItems.size(); i++) {
				SongEntry item = selectedItems.get(i);
				ImageManager.getInstance().load(item.iconPath,
						selectToolIcons[i],
						ImageManager.createOptions(ImageSource.FILE,
								ImageShape.Rect));
				if (item.diamondCost == null || item.diamondCost.equals("0")) {
					if (item.goldCost != null && !item.goldCost.equals("0")) {
						costGold += Integer.parseInt(item.goldCost);
					}
				} else {
					costDiamond += Integer.parseInt(item.diamondCost);
				}
			}
			moneyText.setText(String.valueOf(costDiamond));
			dimMoneyText.setText(String.valueOf(costGold));
		}
	}

	private void refreshSongView() {
		// Both the background and the name image load the song's imagePath.
		if (this.selectedSong != null) {
			ImageManager.getInstance().load(selectedSong.imagePath,
					this.songBgImage,
					ImageManager.createOptions(ImageSource.FILE, ImageShape.Rect));
			ImageManager.getInstance().load(selectedSong.iconPath,
					this.songIconImage,
					ImageManager.createOptions(ImageSource.FILE, ImageShape.Rect));
			ImageManager.getInstance().load(selectedSong.imagePath,
					this.songNameImage,
					ImageManager.createOptions(ImageSource.FILE, ImageShape.Rect));
			// All score views are hidden first so that only the branch below decides what is
			// shown.
			this.hideSongScores();
			PersonLevels levels = GameDataManager.getInstance().getPlayerState().getLevels();
			// Uses the player's level record to decide the lock, not DanceSong.isUnlocked. A
			// locked song shows only the lock image, with no grades and no max score.
			if (!levels.isSongUnlocked(selectedSong.id)) {
				songLockImage.setVisibility(View.VISIBLE);
				songEasyScoreImage.setVisibility(View.GONE);
				songNormalScoreImage.setVisibility(View.GONE);
				songHardScoreImage.setVisibility(View.GONE);
				maxScoreText.setVisibility(View.GONE);
			} else {
				songLockImage.setVisibility(View.GONE);
				GainLevel easyLevel = levels
						.getEasyLevel(selectedSong.id);
				setLevelBackground(songEasyScoreImage, easyLevel);
				GainLevel normalLevel = levels
						.getNormalLevel(selectedSong.id);
				setLevelBackground(songNormalScoreImage, normalLevel);
				GainLevel hardLevel = levels.getHardLevel(selectedSong.id);
				setLevelBackground(songHardScoreImage, hardLevel);

				int maxScore = levels.getMaxScore(selectedSong.id);
				maxScoreText.setVisibility(View.VISIBLE);
				maxScoreText.setText(String.valueOf(maxScore));
			}
		} else if (this.selectedSong == null) {
			songBgImage.setImageBitmap(null);
			songIconImage.setImageBitmap(null);
			songNameImage.setImageBitmap(null);
			this.hideSongScores();
		}
		if (this.selectedStage != null) {
			ImageManager.getInstance().load(selectedStage.getImagePath(),
					stageBgImage,
					ImageManager.createOptions(ImageSource.FILE, ImageShape.Rect));
		} else if (this.selectedStage == null) {
			stageBgImage.setImageBitmap(null);
		}
	}

	private void hideSongScores() {
		songLockImage.setVisibility(View.GONE);
		songEasyScoreImage.setVisibility(View.GONE);
		songNormalScoreImage.setVisibility(View.GONE);
		songHardScoreImage.setVisibility(View.GONE);
		maxScoreText.setVisibility(View.GONE);
	}

	/**
	 * Only TheOwner on page 0 or 1 and Tenant on page 1 get new button images; any other role or
	 * page keeps the current ones.
	 */
	private void updateNavButtons() {
		switch (this.role) {
		default:
			break;
		case TheOwner:
            if (this.viewFlipper.getDisplayedChild() == 0) {
            	int nextResId = ImageLoader.getDrawableId(
                        GamePaths.getContext(), "dancecenter_btn_step02_hd");
                this.nextButton.setBackgroundResource(nextResId);
                int prevResId = ImageLoader.getDrawableId(
                        GamePaths.getContext(), "dancecenter_btn_step01_hd");
                this.prevButton.setBackgroundResource(prevResId);
            } else if (this.viewFlipper.getDisplayedChild() == 1) {
            	int nextResId = ImageLoader.getDrawableId(
                        GamePaths.getContext(), "dancecenter_btn_dance01_hd");
                this.nextButton.setBackgroundResource(nextResId);
                int prevResId = ImageLoader.getDrawableId(
                        GamePaths.getContext(), "dancecenter_btn_reselsong01_hd");
                this.prevButton.setBackgroundResource(prevResId);
            }
			break;
		case Tenant:
            if (this.viewFlipper.getDisplayedChild() == 1) {
            	int nextResId = ImageLoader.getDrawableId(
                        GamePaths.getContext(), "dancecenter_btn_dance01_hd");
                this.nextButton.setBackgroundResource(nextResId);
                int prevResId = ImageLoader.getDrawableId(
                        GamePaths.getContext(), "dancecenter_btn_reselsong02_hd");
                this.prevButton.setBackgroundResource(prevResId);
            }
			break;
		}
	}

	/**
	 * Toggles the grid: with no adapter or the stage adapter attached it shows songs, otherwise
	 * stages. So the first call shows songs, and picking a stage switches the grid back to songs.
	 */
	private void updateListAdapter() {
		if (this.songGrid.getAdapter() == null
				|| !(this.songGrid.getAdapter() instanceof SongListAdapter)) {
			this.songAdapter.setData(this.songs);
			this.songGrid.setAdapter(this.songAdapter);
		} else {
			this.stageAdapter.setData(this.stages);
			this.songGrid.setAdapter(this.stageAdapter);
		}
	}

	/**
	 * Toggles the clicked item. Selecting is refused with a tip once three items are chosen, and
	 * items that are not both owned and usable are ignored without a message. Deselecting always
	 * clears the flag. Afterwards the list is redrawn and the slots and cost totals are
	 * recomputed.
	 */
	@Override
	public final void onItemClick(
			it.sephiroth.android.library.widget.AdapterView<?> parent,
			View view, int position, long id) {
		SongEntry item = items.get(position);
		if (!item.selected) {
			if (!selectedItems.contains(item) && selectedItems.size() >= 3) {
				DialogManager
						.getInstance()
						.showTip(StringRes.getTipTitle(),
								StringRes.getItemLimitText());
			} else if (!selectedItems.contains(item)
					&& selectedItems.size() < 3 && item.owned && item.usable) {
				item.selected = true;
				selectedItems.add(item);
			}
		} else {
			item.selected = false;
			if (selectedItems.contains(item)) {
				selectedItems.remove(item);
			}
		}
		this.songItemAdapter.notifyDataSetChanged();
		refreshToolsView();
	}

	@Override
	public final void onEvent(String event, String... args) {
		super.onEvent(event, args);
	}

	/**
	 * Hiding stops the countdown and the wait animation so neither keeps running while the view is
	 * not shown.
	 */
	@Override
	public final void onHide(int code) {
		super.onHide(code);
		cancelTimer();
		if (waitDanceIcon.getAnimation() != null) {
			this.waitDanceIcon.getAnimation().cancel();
		}
		waitDanceIcon.setVisibility(View.GONE);
	}

	@Override
	protected final void initViews() {
		this.viewFlipper = (ViewFlipper) this
				.findViewById(R.id.selectViewFlipper);
		this.songGrid = (GridView) this.findViewById(R.id.selectGridView);
		this.songBgImage = (ImageView) this.findViewById(R.id.songBgImageView);
		this.songLockImage = (ImageView) this
				.findViewById(R.id.songLockImageView);
		this.songEasyScoreImage = (ImageView) this
				.findViewById(R.id.songEasyScoreImageView);
		this.songNormalScoreImage = (ImageView) this
				.findViewById(R.id.songNormalScoreImageView);
		this.songHardScoreImage = (ImageView) this
				.findViewById(R.id.songHardScoreImageView);
		this.maxScoreText = (TextView) this
				.findViewById(R.id.songMaxScoreTextView);
		this.changeButton = (ImageButton) this
				.findViewById(R.id.changeSongAndStage);
		this.stageBgImage = (ImageView) this.findViewById(R.id.stageBgImageView);
		this.prevButton = (ImageButton) this.findViewById(R.id.prevImageButton);
		this.nextButton = (ImageButton) this.findViewById(R.id.nextImageButton);
		this.countDownText = (TextView) this
				.findViewById(R.id.countDownTextView);

		this.songNameImage = (ImageView) this
				.findViewById(R.id.songNameImageView);
		this.diffNormalIcon = (ImageView) this
				.findViewById(R.id.loversSongDiffNormal);
		this.diffHardIcon = (ImageView) this
				.findViewById(R.id.loversSongDiffHard);
		this.diffEasyIcon = (ImageView) this
				.findViewById(R.id.loversSongDiffEasy);
		this.songIconImage = (ImageView) this
				.findViewById(R.id.songIconImageView);

		this.actionList = (HListView) this
				.findViewById(R.id.actionHorizontalScrollView);
		this.moneyText = (TextView) this
				.findViewById(R.id.toolsMoneyValue);
		this.dimMoneyText = (TextView) this
				.findViewById(R.id.toolsDimMoneyValue);
		// Exactly three slot views, matching the three-item cap that indexing into this array
		// relies on.
		this.selectToolIcons = new ImageView[3];
		this.selectToolIcons[0] = (ImageView) this
				.findViewById(R.id.selectTools1);
		this.selectToolIcons[1] = (ImageView) this
				.findViewById(R.id.selectTools2);
		this.selectToolIcons[2] = (ImageView) this
				.findViewById(R.id.selectTools3);
		this.moneyTypeIcon = (ImageView) this
				.findViewById(R.id.toolsMoneyType);
		this.dimMoneyTypeIcon = (ImageView) this
				.findViewById(R.id.toolsDimMoneyType);

		this.waitDanceIcon = (ImageView) this
				.findViewById(R.id.waitDance);
		this.waitDanceIcon.setVisibility(View.GONE);

		changeButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		songGrid.setOnItemClickListener(this);
		actionList.setOnItemClickListener(this);
		diffNormalIcon.setOnClickListener(this);
		diffHardIcon.setOnClickListener(this);
		diffEasyIcon.setOnClickListener(this);

		// Each adapter is built once here; initData and refreshViews later supply their data.
		this.songAdapter = new SongListAdapter(
				WeStarActivity.instance);
		this.stageAdapter = new StageListAdapter(
				WeStarActivity.instance);
		this.songItemAdapter = new SongItemAdapter(
				WeStarActivity.instance);
	}

	/**
	 * Rebuilds both maps on every call. For scene type 0 outside an event dance, all stages and
	 * songs are loaded. Otherwise the load is keyed by a song id converted from the first vitality
	 * id only, and a null id list leaves both maps and both lists empty.
	 */
	@Override
	protected final void initData() {
		super.initData();
		this.stageMap = new HashMap<Short, DanceStage>();
		this.songMap = new LinkedHashMap<Short, DanceSong>();
		this.stageMap.clear();
		this.songMap.clear();
		byte sceneType = DanceController.getInstance().getDanceState().getSetting()
				.getSceneType();
		boolean eventDance = DanceController.getInstance().isEventDance();
		if (sceneType == 0 && !eventDance) {
			DanceController.getInstance().loadStagesAndSongs(this.stageMap,
					this.songMap);
		} else {
			List<Short> vitalityIds = VitalityManager.getInstance().getIdList();
			if (vitalityIds != null) {
				short songId = VitalitySongTable.toSongId(vitalityIds.get(0).shortValue());
				DanceController.getInstance().loadStagesAndSongs(
						this.stageMap, this.songMap, songId);
			}
		}
		filterStages(this.stageMap);
		buildSongItems(this.songMap);
		// Items come from DanceController, while the selection starts empty each time data is
		// loaded.
		this.items = DanceController.getDanceItems();
		this.selectedItems = new ArrayList<SongEntry>();
	}

	/**
	 * TheOwner starts on page 0 and takes as default the first id in the setting's song list that
	 * matches an enabled, unlocked song, so earlier ids win. Example: ids {7, 4} where song 7 is
	 * locked pick song 4. The stage default is the first setting id found in the filtered stages.
	 * Tenant goes to page 1 and takes the song and stage ids stored in DanceController.
	 */
	@Override
	protected final void refreshViews() {
		switch (role) {
		case TheOwner:
			this.viewFlipper.setDisplayedChild(0);
			updateNavButtons();
			// Because updateListAdapter toggles, this shows the song list only when the grid holds
			// no adapter or the stage adapter.
			updateListAdapter();
			this.selectedSong = null;
			this.selectedStage = null;
			short[] songIds = DanceController.getInstance().getDanceState()
					.getSetting().getSongIds();
			if (songIds != null && songIds.length > 0) {
				songSearch:
				for (int i = 0; i < songIds.length; i++) {
					short id = songIds[i];
					for (int j = 0; j < songs.size(); j++) {
						DanceSong song = songs.get(j);
						if (id == song.id && song.enabled
								&& song.isUnlocked()) {
							selectedSong = song;
							songAdapter.selectedIndex = j;
							break songSearch;
						}
					}
				}
			}
			songAdapter.notifyDataSetChanged();

			short[] stageIds = DanceController.getInstance()
					.getDanceState().getSetting().getStageIds();
			if (stageIds != null && stageIds.length > 0) {
				stageSearch:
				for (int i = 0; i < stageIds.length; i++) {
					short id = stageIds[i];
					for (int j = 0; j < stages.size(); j++) {
						DanceStage stage = stages.get(j);
						if (id == stage.getId()) {
							selectedStage = stage;
							stageAdapter.selectedIndex = j;
							break stageSearch;
						}
					}
				}
			}
			stageAdapter.notifyDataSetChanged();
			break;
		case Tenant:
			showSongPage();
			updateSelectedItems();
			updateToolIcons();
			short songId = DanceController.getInstance().getSongId();
			for (int j = 0; j < songs.size(); j++) {
				DanceSong song = songs.get(j);
				// A locked song is skipped, which leaves selectedSong as it was;
				// notifyServerDanceReady then reports an invalid choice.
				if (songId == song.id && song.isUnlocked()) {
					this.selectedSong = song;
					break;
				}
			}

			short stageId = DanceController.getInstance().getStageId();
			DanceStage stage = stageMap.get(stageId);
			if (stage != null) {
				this.selectedStage = stage;
			}
			break;
		}
		refreshSongView();
		updateNavButtons();

		if (difficulty == null) {
			difficulty = SongDifficult.SongDifficult_Easy;
		}
		setSongDifficultIcon(difficulty);
		// Runs after the page is set, so the countdown length matches the page being shown.
		startCountdown();
	}

	public final void showSongPage() {
		// Page 1 holds the difficulty icons and the item list.
		this.viewFlipper.setDisplayedChild(1);
		updateNavButtons();
	}

	public final void updateSelectedItems() {
		// With no selection, the existing selected flags are left as they are.
		if (selectedItems.size() != 0) {
			// The first pass clears every other item's mark; later passes only mark their own.
			for (int i = 0; i < selectedItems.size(); i++) {
				for (int j = 0; j < items.size(); j++) {
					if (selectedItems.get(i).id == items.get(j).id) {
						items.get(j).selected = true;
					} else if (i == 0) {
						items.get(j).selected = false;
					}
				}
			}
		}
		songItemAdapter.setData(items);
		actionList.setAdapter(songItemAdapter);
		refreshToolsView();
	}

	/**
	 * Clears the slot backgrounds, not their images, and reloads each selected item's icon. The
	 * diamond total written here replaces the one refreshToolsView wrote, and a missing or
	 * unparsable cost counts as 0 instead of throwing.
	 */
	public final void updateToolIcons() {
		if (selectedItems.size() <= 3) {
			for (ImageView toolView : selectToolIcons)
				toolView.setBackgroundResource(0);
			int costDiamond = 0;
			// Slot i shows item i. Only diamondCost is summed here (a missing one as 0), and the
			// total is written to moneyText.
			for (int i = selectedItems.size() - 1; i >= 0; i--) {
				SongEntry item = selectedItems.get(i);
				costDiamond += ValueParser.parseInt(item.diamondCost, 0);
				ImageManager.getInstance().load(item.iconPath,
						selectToolIcons[i],
						ImageManager.createOptions(ImageSource.FILE,
								ImageShape.Rect));
			}
			moneyText.setText(String.valueOf(costDiamond));
		}
	}

	/**
	 * Repeated calls are harmless: after the first, the field is null and nothing happens.
	 */
	public final void cancelTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * Ignored once the local status is ChoiceSongOver or danceReady, or when the shared dance
	 * state is already danceReady. The previous button asks for Normal for either role on any
	 * page. For TheOwner on page 0 with both a song and a stage, the next button stores their ids
	 * in DanceController and requests ChoiceSongOver. The difficulty icons only change the stored
	 * difficulty.
	 */
	@Override
	public final void onClick(View view) {
		if (status != null
				&& (status == DanceStatus.ChoiceSongOver || status == DanceStatus.danceReady)) {
			return;
		}
		DanceState state = DanceController.getInstance().getDanceState();
		if (DanceStatus.danceReady == state.getStatus()) {
			return;
		}

		if (view.getId() == changeButton.getId()) {
			updateListAdapter();
		} else if (view.getId() == prevButton.getId()) {
			switch (role) {
			case TheOwner:
				if (viewFlipper.getDisplayedChild() == 1) {
					startChangeDanceStatus(DanceStatus.Normal);
				} else {
					startChangeDanceStatus(DanceStatus.Normal);
				}
				break;
			case Tenant:
				startChangeDanceStatus(DanceStatus.Normal);
				break;
			}
		} else if (view.getId() == nextButton.getId()) {
			switch (role) {
			case TheOwner:
				if (viewFlipper.getDisplayedChild() == 0 && null != selectedSong && null != selectedStage) {
					DanceController.getInstance().setSongId(selectedSong.id);
					DanceController.getInstance().setStageId(
							selectedStage.getId());
					status = DanceStatus.ChoiceSongOver;
					startChangeDanceStatus(DanceStatus.ChoiceSongOver);
				} else {
					// Page 1, or page 0 with no song or stage: an incomplete choice gets its tip.
					notifyServerDanceReady();
				}
				break;
			case Tenant:
				notifyServerDanceReady();
				break;
			}
		} else if (view.getId() == diffNormalIcon.getId()) {
			setSongDifficultIcon(SongDifficult.SongDifficult_Normal);
		} else if (view.getId() == diffHardIcon.getId()) {
			setSongDifficultIcon(SongDifficult.SongDifficult_Hard);
		} else if (view.getId() == diffEasyIcon.getId()) {
			setSongDifficultIcon(SongDifficult.SongDifficult_Easy);
		}
	}

	/**
	 * A song must be unlocked, enabled and listed in the setting's song ids. The checks run in
	 * that order, so a locked song that is also unlisted gets the locked dialog. A refused song
	 * returns before refreshSongView, which keeps the earlier choice on screen. A stage is taken
	 * without checks, stored in DanceController, and the grid is switched back to the song list.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, final int position, long id) {
		if (status != null
				&& (status == DanceStatus.ChoiceSongOver || status == DanceStatus.danceReady)) {
			return;
		}
		SelectableAdapter listAdapter = (SelectableAdapter) parent
				.getAdapter();
		if (listAdapter instanceof SongListAdapter) {
			((SongListAdapter) listAdapter).notifyDataSetChanged();
			final DanceSong song = ((SongListAdapter) listAdapter)
					.getData().get(position);
			boolean inSongList = false;
			short[] songIds = DanceController.getInstance().getDanceState()
					.getSetting().getSongIds();
			for (int i = 0; null != songIds && i < songIds.length; i++) {
				if (songIds[i] == song.id) {
					inSongList = true;
					break;
				}
			}
			boolean unlocked = song.isUnlocked();
			boolean enabled = song.enabled;
			if (unlocked && enabled && inSongList) {
				listAdapter.selectedIndex = position;
				selectedSong = song;
				DanceController.getInstance().setSongId(
						selectedSong.id);
			} else if (!unlocked) {
				showConfirmDialog(
								StringRes.getSongLockedText(),
								song.id);
				return;
			} else if (!enabled) {
				showConfirmDialog(
								StringRes.getSongUnavailableText(),
								song.id);
				return;
			} else if (!inSongList) {
				DialogManager
						.getInstance()
						.showTip(StringRes.getTipTitle(),
								StringRes.getSongNotInListText());
				return;
			}

		} else if (listAdapter instanceof StageListAdapter) {
			selectedStage = ((StageListAdapter) listAdapter)
					.getData().get(position);
			DanceController.getInstance().setStageId(
					selectedStage.getId());
			listAdapter.selectedIndex = position;
			updateListAdapter();
			songAdapter.notifyDataSetChanged();
		}
		refreshSongView();
	}

	/**
	 * Any running timer is cancelled first so only one countdown is alive. A page other than 0 or
	 * 1 leaves the countdown value unchanged. java.util.Timer runs CountdownTask on its own
	 * background thread, first at once and then every 1000 ms.
	 */
	public final void startCountdown() {
		cancelTimer();
		if (viewFlipper.getDisplayedChild() == 1) {
			countdown = 15;
		} else if (viewFlipper.getDisplayedChild() == 0) {
			countdown = 30;
		}
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0L, 1000L);
	}
}
