/*
 * Runs the two-player lovers room screen. It binds the layout's widgets, asks the server for room,
 * roomie, matching-count and event data, and redraws its panels from the room state held by the
 * LoversManager singleton. The constructor fixes an EntryMode; initViews wires widgets and
 * listeners, initData sends that mode's first requests and Unity commands, and refreshViews builds
 * the chat and action adapters, starts a 3-second refresh timer and registers the IM and push
 * listeners that onHide removes again. Server replies arrive through the RequestListener methods,
 * which read each response in field order and post screen work to the UI thread as task objects.
 * Button presses and server pushes mostly start a named Thread running a task object, so the
 * caller never waits on the request, and character models are driven by string commands sent to
 * the Unity stage.
 */
package com.velvario.westar.game.ui.view.dance;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.engine.ui.view.ButtonColorFilter;
import com.velvario.westar.engine.core.image.DisplayUtil;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.GameContext.GameSdk;
import com.velvario.westar.game.model.GameContext.StringRes;
import com.velvario.westar.game.model.data.DanceEventListener;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.GuideClickType;
import com.velvario.westar.game.model.data.GuideManager;
import com.velvario.westar.game.model.data.SetGroup;
import com.velvario.westar.game.model.data.SetItem;
import com.velvario.westar.game.model.data.SetType;
import com.velvario.westar.game.model.data.module.dance.DanceData;
import com.velvario.westar.game.model.data.daily.DailyManager;
import com.velvario.westar.game.model.data.daily.DailyMatchHelper;
import com.velvario.westar.game.model.data.lovers.ActionItem;
import com.velvario.westar.game.model.data.lovers.DanceAward;
import com.velvario.westar.game.model.data.lovers.DanceStatus;
import com.velvario.westar.game.model.data.lovers.FeelsLevel;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.lovers.LoversRoomState;
import com.velvario.westar.game.model.data.lovers.MatchState;
import com.velvario.westar.game.model.data.lovers.MatchingCount;
import com.velvario.westar.game.model.data.lovers.RoomInfo;
import com.velvario.westar.game.model.data.lovers.RoomStatus;
import com.velvario.westar.game.model.data.constant.Zodiac;
import com.velvario.westar.game.model.logic.player.EventState;
import com.velvario.westar.game.model.data.option.EventType;
import com.velvario.westar.game.model.data.option.OptionButton;
import com.velvario.westar.game.model.data.person.DailyProgress;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.data.task.TaskEvent;
import com.velvario.westar.game.model.data.store.TextStyle;
import com.velvario.westar.game.model.data.text.TextStyler;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.DailyUnlockDialog;
import com.velvario.westar.game.ui.dialog.DailyUnlockListener;
import com.velvario.westar.game.ui.dialog.DialogResultListener;
import com.velvario.westar.game.ui.view.communal.CommunalPanel;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.daily.DailyTaskDialog;
import com.velvario.westar.game.ui.view.daily.listener.DailyLoadListener;
import com.velvario.westar.game.ui.view.daily.callback.DailyDialogListener;
import com.velvario.westar.game.ui.view.dance.adapter.ActionAdapter;
import com.velvario.westar.game.ui.view.dance.adapter.ChatMessageAdapter;
import com.velvario.westar.game.ui.view.event.DanceResultDialog;
import com.velvario.westar.game.ui.view.event.EventDialog;
import com.velvario.westar.game.ui.view.event.EventDialogListener;
import com.velvario.westar.game.ui.view.event.FeelsLevelUpDialog;
import com.velvario.westar.game.ui.view.event.model.EventData;
import com.velvario.westar.game.ui.view.event.model.LoversEvent;
import com.velvario.westar.game.ui.view.event.model.LoversUpdateEvent;
import com.velvario.westar.game.ui.view.popup.DialogSource;
import com.velvario.westar.game.ui.view.popup.DialogTag;
import com.velvario.westar.game.ui.view.task.TaskViewListener;
import com.velvario.westar.game.ui.view.widget.UIViewLoversUpdate;
import com.velvario.westar.game.ui.view.widget.UIViewPersonHead;
import com.velvario.westar.game.ui.view.widget.UIViewPersonTitle;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.core.service.model.Gender;
import com.velvario.westar.im.core.client.contact.ImContact;
import com.velvario.westar.im.core.client.contact.TpUserBasicData;
import com.velvario.westar.im.core.client.message.ImMessage;
import com.velvario.westar.im.core.client.listener.ImMessageListener;
import com.velvario.westar.im.core.client.message.MessageState;
import com.velvario.westar.sdk.api.user.TPUser;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements two item-click interfaces: Android's, used by the chat ListView and left empty, and
 * HListView's, used by the action strip to trigger player actions.
 */
public class LoversRoomView
extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener, DanceEventListener, RequestListener, EventDialogListener, SongSelectListener, TaskViewListener, ImMessageListener, it.sephiroth.android.library.widget.AdapterView.OnItemClickListener
{
        private ImageButton exitLoversRoomButton;
        private ImageButton changeDressButton;
        private ImageButton loversRoomStyleButton;
        private ImageButton changeMasterButton;
       
        private ImageView discImageView;
        private RelativeLayout actionLayout;
        private RelativeLayout chatLayout;
        private ImageButton sendFlowerButton;
        private ImageButton sendActionButton;
        private ImageButton textActionButton;
        EditText chatEditText;
       
        private UIViewPersonTitle selfPersonTitle;
        private TextView selfCharmTextView;
        private TextView selfPowerTextView;
       
        private ListView chatListView;
        private HListView actionGridView;
       
        private RelativeLayout actionPowerLayout;
       
        private ViewFlipper roomieViewFlipper;
       
        private RelativeLayout conditionSearchLayout;
        private RelativeLayout randomSearchLayout;
        private RelativeLayout friendSearchLayout;
        private RelativeLayout dailySearchLayout;
       
        private TextView conditionTextView;
        private TextView randomTextView;
        private TextView friendTextView;
        private TextView dailyTextView;
       
        private ProgressBar matchingProgressBar;
        private ImageButton cancelMatchingButton;
        /**
         * These widgets and several fields below have package access instead of private, so other
         * classes in this package can read or change them directly.
         */
        TextView waitMatchingTimeTextView;
        TextView waitMatchingPeopleTextView;
        UIViewPersonTitle roomiePersonTitle;
        private ImageView roomieStatusImageView;
        TextView roomieCharmTextView;
        private TextView roomiePowerTextView;
       
        /**
         * Each dialog field holds the dialog this view last opened of that kind. dismissSongSelect
         * and dismissChangeDress close theirs and set it back to null, while removeAllDialogs
         * closes all of them through closeView, which skips null entries.
         */
        DanceSongSelectView songSelectDialog;
        LoversSettingView loversSettingDialog;
        ConditionSearchView conditionSearchDialog;
        FriendSearchView friendSearchDialog;
        ChangeDressView changeDressDialog;
        LoversHelpView loversHelpView;
       
        private RelativeLayout addFriendLayout;
        private RelativeLayout friendFeelingLayout;
        private ImageButton addFriendButton;
        /**
         * The heartbeat response is applied only when more than 3000 ms separate the current time
         * from this value. No code in this class assigns it, so while it stays at its default of 0
         * the gate always passes, because the current time in milliseconds is far larger than
         * 3000.
         */
        long lastHeartTime;
        /**
         * Non-null while the daily task dialog opened from the daily button is showing. The button
         * opens a new dialog only while this is null, and closeDailyTaskView removes the dialog
         * and clears the field.
         */
        DailyTaskDialog dailyFinishDialog;
        private TextView addFriendTextView;
        private ProgressBar feelsProgressBar;
        private TextView feelsLevelTextView;
        private TextView feelingLabelTextView;
        private ImageButton friendFeelingOptionButton;
        private TextView friendFeelingOptionTextView;
        private ImageView friendFeelingOptionLeftImage;
       
        private ImageButton loversHelpButton;
       
        /**
         * Floating change labels: feelsUpdateView shows feels gains such as "+5", and
         * powerUpdateView shows the signed power change that refreshSelfInfo takes from
         * powerDelta.
         */
        private UIViewLoversUpdate feelsUpdateView;
        private UIViewLoversUpdate powerUpdateView;
        private UIViewLoversUpdate roomiePowerUpdateView;
       
        ChatMessageAdapter chatAdapter;
        private ActionAdapter actionAdapter;
       
        /**
         * Backs chatAdapter. refreshViews replaces both the list and the adapter, and
         * appendChatMessage adds a line and then calls notifyDataSetChanged, which Android
         * requires on the UI thread.
         */
        ArrayList<String> chatMessages;
        /**
         * The same list object is handed to actionAdapter, so a click position in the action strip
         * indexes straight into it.
         */
        ArrayList<ActionItem> actionItems;
        /**
         * Started by refreshViews and cancelled by stopRefreshTimer, which runs on exit and in
         * closeRoom; it is kept non-null only while running.
         */
        private Timer refreshTimer;
        private Timer matchingTimer;
        /**
         * Counts elapsed matching seconds; startMatchingCountdown resets it to 0 before starting
         * the one-second timer.
         */
        int matchingSeconds;
        /**
         * The pending lovers invite, or null when there is none. Launching sets its sender to the
         * player's own id, handleLoversEvents sets it from the server or clears it on error, and a
         * reject or cancel result clears it. refreshFeelsState compares its sender id against self
         * and roomie to choose the option button.
         */
        LoversEvent currentInvite;
       
        /**
         * Touch bookkeeping for dispatchTouchEvent: the down position decides horizontal versus
         * vertical drags and which screen half was touched, and lastTouchX gives the step between
         * move events.
         */
        private float touchDownX;
        private float touchDownY;
        private float lastTouchX;
        private boolean touchOnLeftSide;
       
        /**
         * Set only by the invite constructor; refreshViews opens the friend search for this person
         * when the mode is Invite and it is non-null.
         */
        private Person pendingInviteFriend;
        int matchingCountdown = 120;
        /**
         * Role or account requests resent in a row after a refusal, error or timeout, at most 3;
         * a role that loads sets it back to 0.
         */
        private int resendCount;
        /**
         * Overlay on top of the room. removeOverlayView detaches it and sets it to null, and
         * removeAllDialogs closes it.
         */
        LoversOverlayView overlayView = null;
       
        /**
         * Taken from roomiePersonTitle in initViews so the roomie's head and name can share one
         * click listener.
         */
        private UIViewPersonHead roomieHead = null;
        private TextView roomieNameTextView = null;
       
        /**
         * The daily button and its finish mark belong to the activity, so they stay null until
         * initViews looks them up there.
         */
        private ButtonColorFilter dailyButton = null;
        private ImageView dailyFinishImageView = null;
        /**
         * Loaded from DailyManager in initViews after a query; onDailyMatchClick looks only at
         * element 0, and the daily search loads the list through DailyMatchHelper first when not
         * all entries are loaded.
         */
        List<Short> dailyMatchItems = null;
       
        /**
         * Each handler object is built with this view, so dialog and load callbacks can call back
         * into the room.
         */
        private DailyDialogListener dailyTaskListener = new DailyTaskHandler(this);
        private DailyUnlockListener dailyUnlockListener = new DailyUnlockHandler(this);
        DialogResultListener dialogResultListener = new DialogResultHandler(this);
        private DailyLoadListener dailyLoadListener = new DailyLoadHandler(this);
        /**
         * Private and used only as the monitor in onDanceStatusChanged. Its two ints are never
         * read; the lock keeps the check for an existing song-select dialog and its creation in
         * one step, so two status changes cannot both create one.
         */
        private int[] dialogLock = new int[2];
        private View.OnClickListener headClickListener = new RoomieHeadClickListener(this);
        private View.OnClickListener infoClickListener = new InfoClickListener(this);
        /**
         * Fixed at construction; initData and refreshViews both switch on it, so one view instance
         * keeps the same entry behavior for its whole life.
         */
        private EntryMode entryMode;
       
        /**
         * entryMode decides what refreshViews and initData do.
         */
        public LoversRoomView(ViewGroup parentContainer, EntryMode entryMode)
        {
                super(parentContainer, (byte) 0);
                setContentLayout(com.velvario.westar.uc.R.layout.uiview_lovers_main_normal);
               
                this.entryMode = entryMode;
        }
       
        /**
         * Starts the room in Invite mode with a friend chosen up front. preFriend may be null, in
         * which case refreshViews skips opening the friend search.
         */
        public LoversRoomView(ViewGroup parentContainer, Person preFriend)
        {
                this(parentContainer, EntryMode.Invite);
               
                pendingInviteFriend = preFriend;
        }
       
        @Override
        protected final void refreshViews()
        {
                // This local is used only by the DanceBack branches below, to reset the player's
                // own dance status.
                LoversRoomState state = LoversManager.getInstance().getRoomState();
               
                WeStarActivity.instance.statusBar.getTitleBar().setTitle(StringRes.loversRoomTitle());
               
                try
                {
                        // Read before anything else in the try block, so a failure here also goes
                        // to the load-error dialog. The Normal branch uses it to show the server's
                        // error text.
                        MatchingCount matchingCount = LoversManager.getInstance().getRoomState().getMatchingCount();
                        // Registers for IM messages and room pushes. onHide removes both, so a
                        // view that is shown again registers afresh here.
                        ImContext.getInstance().getMessageCenter().addListener(this);
                        RoomPushRouter.open(this);
                       
                        // A new list and adapter on every refresh means earlier chat lines are
                        // dropped.
                        chatMessages = new ArrayList<String>();
                        chatAdapter = new ChatMessageAdapter(WeStarActivity.instance);
                        chatAdapter.setMessages(chatMessages);
                        chatListView.setAdapter(chatAdapter);
                       
                        actionAdapter = new ActionAdapter(WeStarActivity.instance);
                       
                        actionItems = LoversManager.getActionItems();
                       
                        actionAdapter.setItems(actionItems);
                        actionGridView.setAdapter(actionAdapter);
                       
                        // Sets panel visibility from the current match state before the player's
                        // details are filled in below.
                        refreshViewsByState();
                       
                        // Cancelling first makes sure a repeated refreshViews never leaves two
                        // refresh timers running. The new task runs at once (delay 0) and then
                        // every 3000 ms.
                        stopRefreshTimer();
                        refreshTimer = new Timer();
                        refreshTimer.schedule(new RoomRefreshTimerTask(this), 0L, 3000L);
                       
                        Person self = GameDataManager.getInstance().getPlayerState().getPerson();
                       
                        // The head view is reset before the new person is set, so no image or
                        // style from the earlier person remains.
                        final UIViewPersonHead headView = selfPersonTitle.head;
                       
                        headView.reset();
                       
                        headView.setPerson(self);
                               
                        if (null != self)
                                selfPersonTitle.head.setHeadStyle(self.headStyle);
                               
                        // The player's own head image comes from the SDK persona URL, loaded as a
                        // small round third-party image, while the roomie's head is built from the
                        // room photo.
                        String headUrl = GameSdk.getSDKApi().getPersional().getHeadUrl();
                       
                        ImageManager.getInstance().load(headUrl, selfPersonTitle.head.getHeadView(), ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.Round));
                       
                        selfPersonTitle.getNameView().setText(self.name);
                        selfCharmTextView.setText(String.valueOf(self.charm));
                       
                        // Besides the power text, this also uses up any pending power change,
                        // showing it once as a floating label.
                        refreshSelfInfo();
                       
                        // Roomie status and the action button matter only once two players are
                        // matched; the other match states hide those panels in
                        // refreshViewsByState.
                        if (MatchState.Normal == LoversManager.getInstance().getRoomState().getMatchState())
                        {
                                refreshRoomieStatus();
                               
                                refreshActionButton();
                        }
                       
                        chatEditText.setOnEditorActionListener(new ChatEditorActionListener(this));
                        chatEditText.addTextChangedListener(new ChatTextWatcher(this));
                       
                        CommunalPanel.getInstance().hide();
                       
                        // The menu bar offset is reset to zero, and the daily button is shown
                        // while the side buttons are hidden.
                        WeStarActivity.instance.menuBar.setOffset(0, 0);
                        // Both side buttons are hidden while the room is open.
                        WeStarActivity.instance.menuBar.setRightButtonVisibility(View.GONE);
                        WeStarActivity.instance.menuBar.setLeftButtonVisibility(View.GONE);
                       
                        WeStarActivity.instance.menuBar.setDailyButtonVisibility(View.VISIBLE);
                        WeStarActivity.instance.menuBar.refresh();
                       
                        // When dance data is enabled, the guide is set to accept clicks on every
                        // view.
                        if (DanceData.isEnabled())
                        {
                                GuideManager.getInstance().setClickView(GuideClickType.ClickView_AllView);
                        }
                       
                        switch (this.entryMode)
                        {
                        case Normal:
                                {
                                        // The help view opens on its own only until
                                        // GameDataManager reports that it has been shown; the help
                                        // button opens it again at any time.
                                        if (!GameDataManager.hasShownLoversHelp())
                                        {
                                                showLoversHelp();
                                        }
                                       
                                        // Surfaces the error that the last surplus-count response
                                        // stored in MatchingCount, if any.
                                        if (!ValueParser.isEmpty(matchingCount.getErrorText()))
                                        {
                                                DialogManager.getInstance().showTip(StringRes.getTipTitle(), matchingCount.getErrorText());
                                        }
                                }
                                break;
                               
                        case DanceBack:
                        case DanceBackOffline:
                                {
                                        // Coming back from a dance, the player's own dance status
                                        // returns to Normal before any award is shown.
                                        state.setSelfDanceStatus(DanceStatus.Normal);
                                       
                                        // poll removes the head of each queue, so each refresh
                                        // shows at most one award and one result message; anything
                                        // further waits for the next refresh.
                                        DanceAward award = LoversManager.getInstance().getDanceAwardQueue().poll();
                                       
                                        if (null != award)
                                        {
                                                feelsUpdateView.showText("+" + award.getFeelsGain());
                                               
                                                // FeelsUpdateFinishListener receives the same award,
                                                // so work tied to the award can run after the "+N"
                                                // animation ends.
                                                feelsUpdateView.setOnFinishListener(new FeelsUpdateFinishListener(this, award));
                                        }
                                       
                                        String message = LoversManager.getInstance().getDanceMessageQueue().poll();
                                       
                                        if (!ValueParser.isEmpty(message))
                                        {
                                                new DanceResultDialog(WeStarActivity.instance.dialogView.rootView, message).show(false);
                                        }
                                }
                                break;
                               
                        case Invite:
                                // checkSearchAvailable shows its own tip on failure. The match
                                // state is set to WaitingForInvite before refreshViewsByState so
                                // the matched panels are hidden under the friend search dialog.
                                if (checkSearchAvailable() && null != pendingInviteFriend)
                                {
                                        LoversManager.getInstance().getRoomState().setMatchState(MatchState.WaitingForInvite);
                                       
                                        refreshViewsByState();
                                       
                                        friendSearchDialog = new FriendSearchView(WeStarActivity.instance.dialogView.rootView, this, pendingInviteFriend);
                                       
                                        friendSearchDialog.show(false);
                                }
                                break;
                               
                        // ConfirmInvite and Offline need no extra screen setup here; their
                        // requests go out from initData.
                        default:
                                break;
                        }
                }
                catch (Exception exception)
                {
                        // Any exception while building the screen ends in a confirm dialog whose
                        // LoadErrorHandler decides what happens next, instead of leaving a
                        // half-built room.
                        exception.printStackTrace();
                       
                        DialogManager.getInstance().showConfirm("提示", "加载数据错误，请退出重试。", false, new LoadErrorHandler(this));
                }
        }
       
        /**
         * Despite its name, it only calls querySurplusMatchCount with a fresh SyncObject and does
         * not read the waiter's result.
         */
        private static void cancelAllMatchingRequest()
        {
                SyncObject<Integer> waiter = new SyncObject<Integer>();
               
                GameDataManager.getInstance().querySurplusMatchCount(waiter);
        }
       
        /**
         * Searches are allowed only while MatchingCount's error code is 0; any other code shows
         * the stored error text as a tip and returns false, so each search button stops before
         * opening a dialog or starting a match.
         */
        private static boolean checkSearchAvailable()
        {
                MatchingCount count = LoversManager.getInstance().getRoomState().getMatchingCount();
               
                if (0 != count.getErrorCode())
                {
                        DialogManager.getInstance().showTip(StringRes.getTipTitle(), count.getErrorText());
                       
                        return false;
                }
                return true;
        }
       
        @Override
        protected final void initData()
        {
                // The player's avatar is sent to the Unity couple stage first, in every entry
                // mode, before any room request.
                UnityMsgSender.sendCommand("CoupleStageCtrl", "ChangeMainCharModel", GameDataManager.getInstance().getPlayerState().getPerson().getAvatarData());
               
                final LoversManager manager = LoversManager.getInstance();
               
                switch (entryMode)
                {
                // A fresh entry clears matching and room data, so nothing is carried over from an
                // earlier room.
                case Normal:
                        cancelAllMatchingRequest();
                        LoversManager.getInstance().getRoomState().setMatchState(MatchState.Null);
                        LoversManager.getInstance().resetRoom();
                        break;
                case DanceBack:
                case DanceBackOffline:
                        {
                                LoversRoomState state = LoversManager.getInstance().getRoomState();
                               
                                // Unless the room was destroyed because the roomie exited or went
                                // offline, the room continues: the roomie's role data and any
                                // lovers event are requested again.
                                if (RoomStatus.RoomDestroyWithRoomieExit != state.getRoomStatus()
                                                && RoomStatus.RoomDestroyWithRoomieOffline != state.getRoomStatus())
                                {
                                        // Passes 1 as the extra value; the GetRoleDatas response
                                        // later hands this number to RoleDataUiTask.
                                        requestRoleData(LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
                                        requestLoversEvent();
                                        manager.getRoomState().setSelfDanceStatus(DanceStatus.Normal);
                                        // This break sits inside the if block, so it leaves the
                                        // whole switch and skips the reset below.
                                        break;
                                }
                               
                                // A destroyed room is reset on the server with a waiter that is
                                // not read here, and the match state goes back to Null so the
                                // unmatched panels show.
                                SyncObject<Integer> waiter = new SyncObject<Integer>();
                                GameDataManager.getInstance().resetLoversRoom(waiter);
                                LoversManager.getInstance().getRoomState().setMatchState(MatchState.Null);
                        }
                        break;
                // Accepting an invite puts the player in an existing room, so it makes the same
                // requests as a returning dance.
                case ConfirmInvite:
                        requestRoleData(LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
                        requestLoversEvent();
                        manager.getRoomState().setSelfDanceStatus(DanceStatus.Normal);
                        break;
                // Only the surplus-count query; the friend search itself opens in refreshViews.
                case Invite:
                        cancelAllMatchingRequest();
                        break;
                // An offline entry treats the room as matched at once and reloads the roomie's
                // role data without asking for lovers events.
                case Offline:
                        LoversManager.getInstance().getRoomState().setMatchState(MatchState.Normal);
                        requestRoleData(LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Reacts to the roomie's dance status only while the roomie is online; status is consulted
         * only when remote is true. For example, a remote change to dancing while the roomie's
         * stored status is Normal requests role data with extra 8, while a local change requests
         * it with extra 1.
         */
        public final void onDanceStatusChanged(boolean remote, DanceStatus status)
        {
                LoversRoomState state = LoversManager.getInstance().getRoomState();
               
                switch (state.getRoomieOnlineState())
                {
                case Normal:
                        switch (state.getRoomieDanceStatus())
                        {
                        case Normal:
                                if (!remote)
                                {
                                        requestRoleData(LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
                                }
                                else if (null != status && DanceStatus.dancing == status)
                                {
                                        requestRoleData(LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 8);
                                }
                                // In the Normal case any open song-select dialog is closed whether
                                // or not role data was requested.
                                dismissSongSelect();
                                break;
                        // Only the tenant's song-select dialog follows the master's choice; the
                        // master keeps its own dialog.
                        case ChoiceSong:
                                if (!LoversManager.getInstance().isRoomMaster())
                                        dismissSongSelect();
                                break;
                        case ChoiceSongOver:
                                if (!LoversManager.getInstance().isRoomMaster())
                                {
                                        // The tenant's overlay is removed before the tenant
                                        // song-select dialog is shown.
                                        removeOverlayView();
                                       
                                        // A new dialog is made only when neither the field nor a
                                        // view tagged "jwt_select" in the dialog root exists, so
                                        // at most one of these dialogs is created however many
                                        // status changes arrive.
                                        synchronized (dialogLock)
                                        {
                                                if (null == songSelectDialog && null == WeStarActivity.instance.dialogView.rootView.findViewWithTag("jwt_select"))
                                                {
                                                        songSelectDialog = new DanceSongSelectView(WeStarActivity.instance.dialogView.rootView, DanceRole.Tenant, this);
                                                        songSelectDialog.setTag("jwt_select");
                                                        songSelectDialog.show(false);
                                                }
                                        }
                                }
                                break;
                        // At danceReady the tenant also gets the dialog, but only if the tenant
                        // has already marked itself Ready.
                        case danceReady:
                                if (!LoversManager.getInstance().isRoomMaster())
                                {
                                        synchronized (dialogLock)
                                        {
                                                if (DanceStatus.Ready == state.getSelfDanceStatus() && null == songSelectDialog
                                                                && null == WeStarActivity.instance.dialogView.rootView.findViewWithTag("jwt_select"))
                                                {
                                                        songSelectDialog = new DanceSongSelectView(WeStarActivity.instance.dialogView.rootView, DanceRole.Tenant, this);
                                                        songSelectDialog.setTag("jwt_select");
                                                        songSelectDialog.show(false);
                                                }
                                        }
                                }
                                break;
                        default:
                                break;
                        }
                        break;
                       
                // When the roomie leaves, only the opponent's Unity model is hidden; the panels
                // stay until another state change redraws them.
                case Exit:
                        hideOpponentModel();
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Safe to call when nothing is open; the field always ends as null so the next dialog can
         * be created.
         */
        public final void dismissSongSelect()
        {
                if (null != songSelectDialog)
                {
                        songSelectDialog.close(0);
                       
                        removeView(songSelectDialog);
                }
               
                songSelectDialog = null;
        }
       
        @Override
        public final void onImMessage(long uid, ImMessage message)
        {
                // The sender name comes from the current roomie in RoomInfo. Only personal-letter
                // messages from the roomie (uid) reach the chat list, and they are appended on the
                // UI thread.
                String chatMessage = "<font color=\"#084db4\">" + LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieName() + " : " + message.getContent() + "</font>";
               
                if (MessageState.MessageState_PersonalLetter == message.getState() && uid == LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId())
                {
                        WeStarActivity.instance.runOnUiThread(new ChatMessageUiTask(this, chatMessage));
                }
        }
       
        /**
         * Task status events need no room update; onTaskStatusChanged handles task changes.
         */
        @Override
        public final void onStatusEvent(TaskEvent event)
        {
        }
       
        /**
         * Requires a current roomie, since roomie.feels is read before the switch. The feels level
         * worked out here drives the update option.
         */
        public final void onOptionButton(OptionButton option)
        {
                PersonFactory selfPerson = GameDataManager.getInstance().getPlayerState();
               
                Person roomie = LoversManager.getInstance().getRoomie();
               
                FeelsLevel levelInfo = LoversManager.getInstance().getFeelsLevel(roomie.feels);
               
                switch (option)
                {
                case OPTIONBUTTON_LOVERSLAUNCH:
                        {
                                // The dialog event is built as though the roomie had sent it, so
                                // EventDialog shows the roomie as the other party.
                                LoversEvent event = new LoversEvent();
                               
                                event.setSenderId(roomie.uid);
                                event.setSenderName(roomie.name);
                               
                                String photo = LoversManager.getInstance().getRoomState().getRoomInfo().getRoomiePhoto();
                               
                                event.setSenderHead(GameDataManager.buildDownloadUrl(photo));
                               
                                event.setType((byte) EventType.LoversRequest.getValue());
                                event.setState((byte) EventState.Normal.getValue());
                               
                                // The reward prop card's id is the launch reward level's reward
                                // value cast to short, with value 0.
                                FeelsLevel rewardLevelInfo = LoversManager.getInstance().getLaunchRewardLevel();
                               
                                SetItem rewardLoverCard = new SetItem();
                               
                                rewardLoverCard.setGroup(SetGroup.SetGroup_Clothes);
                                rewardLoverCard.setType(SetType.SetType_PropCard);
                                rewardLoverCard.setId((short) rewardLevelInfo.getRewardValue());
                                rewardLoverCard.setValue(0);
                               
                                event.getItems().add(rewardLoverCard);
                               
                                // A copy of the event is kept with the player's own id as sender;
                                // refreshFeelsState then finds the sender equal to self.playerId
                                // and shows the cancel option.
                                currentInvite = new LoversEvent(event);
                                currentInvite.setSenderId(selfPerson.playerId);
                               
                                new EventDialog(WeStarActivity.instance.dialogView.rootView, event, this).show(false);
                        }
                        break;
                       
                case OPTIONBUTTON_LOVERSINFO:
                        // Shows the stored invite again; nothing happens if none is pending.
                        if (null != currentInvite)
                        {
                                new EventDialog(WeStarActivity.instance.dialogView.rootView, currentInvite, this).show(false);
                        }
                        break;
                case OPTIONBUTTON_LOVERSCANCEL:
                        // Cancelling runs on a named thread, like the other server calls made from
                        // buttons.
                        new Thread(new CancelFeelingTask(this), "cancelFeeling").start();
                        break;
                case OPTIONBUTTON_LOVERSUPDATE:
                        {
                                LoversUpdateEvent update = new LoversUpdateEvent();
                               
                                update.setSenderId(roomie.uid);
                                update.setType((byte) EventType.LoversUpdate.getValue());
                                update.setState((byte) EventState.Normal.getValue());
                               
                                // Option type 1 carries an OtherValue/Lover item with id 1 and the
                                // reward value, type 3 a prop card whose id is the reward value;
                                // any other type opens no dialog.
                                if (1 == levelInfo.getOptionType())
                                {
                                        SetItem info = new SetItem();
                                       
                                        info.setGroup(SetGroup.SetGroup_OhterValue);
                                        info.setType(SetType.SetType_Lover);
                                        info.setId((short) 1);
                                        info.setValue(levelInfo.getRewardValue());
                                       
                                        update.getItems().add(info);
                                       
                                        new EventDialog(WeStarActivity.instance.dialogView.rootView, update, this).show(false);
                                }
                                else if (3 == levelInfo.getOptionType())
                                {
                                        SetItem info = new SetItem();
                                       
                                        info.setGroup(SetGroup.SetGroup_Clothes);
                                        info.setType(SetType.SetType_PropCard);
                                        info.setId((short) levelInfo.getRewardValue());
                                        info.setValue(0);
                                       
                                        update.getItems().add(info);
                                       
                                        new EventDialog(WeStarActivity.instance.dialogView.rootView, update, this).show(false);
                                }
                        }
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Errors and timeouts are handled alike. Role and account requests are retried through the
         * shared resendCount, the exit request ends in the local exit screen, and failed verify,
         * restart or query requests all send the exit protocol.
         */
        @Override
        public final void onRequestError(ProtocolRequest request)
        {
                ProtocolId protocolId = ProtocolId.fromValue(request.getProtocolValue());
                switch (protocolId)
                {
                case ProtocolId_BatchMMAccounts:
                        handleBatchAccounts(request);
                        break;
                case ProtocolId_GetRoleDatas:
                        handleRoleDatas(request);
                        break;
                case ProtocolId_VerifyMatching:
                        sendExitRoomProtocol();
                        break;
                // A failed exit is not resent; RoomExitUiTask runs on the UI thread instead, so
                // this error path stops here.
                case ProtocolId_PlayerExitToLoversRoom:
                        onRoomExitUi();
                        break;
                case ProtocolId_PlayerRestartToLoversRoom:
                        sendExitRoomProtocol();
                        break;
                case ProtocolId_ClientQueryLoversRoom:
                        sendExitRoomProtocol();
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Mirrors onRequestError case for case, so a timeout takes the same path as an error.
         */
        @Override
        public final void onRequestTimeout(ProtocolRequest request)
        {
                ProtocolId protocolId = ProtocolId.fromValue(request.getProtocolValue());
                switch (protocolId)
                {
                case ProtocolId_BatchMMAccounts:
                        handleBatchAccounts(request);
                        break;
                case ProtocolId_GetRoleDatas:
                        handleRoleDatas(request);
                        break;
                case ProtocolId_VerifyMatching:
                        sendExitRoomProtocol();
                        break;
                case ProtocolId_PlayerExitToLoversRoom:
                        onRoomExitUi();
                        break;
                case ProtocolId_PlayerRestartToLoversRoom:
                        sendExitRoomProtocol();
                        break;
                case ProtocolId_ClientQueryLoversRoom:
                        sendExitRoomProtocol();
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Network callbacks can arrive off the UI thread, so the exit screen work is posted to it.
         */
        private void onRoomExitUi()
        {
                WeStarActivity.instance.runOnUiThread(new RoomExitUiTask(this));
        }
       
        @Override
        public final void onResponseReceived(ProtocolRequest request, ProtocolResponse response)
        {
                // The protocol id is taken from the response here, while the error and timeout
                // paths take it from the request.
                ProtocolId protocolId = response.getProtocolId();
               
                switch (protocolId)
                {
                case ProtocolId_BatchMMAccounts:
                        {
                                List<TpUserBasicData> listData = new ArrayList<TpUserBasicData>();
                               
                                // The reply holds a short count and then one (long uid, string
                                // name) pair for each entry; all pairs are read so the reader
                                // passes every entry.
                                for (int accountCount = response.getReader().readShort(); accountCount > 0; accountCount--)
                                {
                                        TpUserBasicData data = new TpUserBasicData();
                                       
                                        data.uid = response.getReader().readLong();
                                       
                                        data.name = response.getReader().readString();
                                       
                                        listData.add(data);
                                }
                               
                                // Only the first entry is compared with the uid stored in
                                // request.data; a match starts RoomieAccountTask for that uid, and
                                // an empty or different reply does nothing.
                                if (0 != listData.size())
                                {
                                        long uid = (Long) request.data;
                                       
                                        if (listData.get(0).uid == uid)
                                        {
                                                new Thread(new RoomieAccountTask(this, uid)).start();
                                        }
                                }
                        }
                        break;
                case ProtocolId_GetRoleDatas:
                        {
                                // request.data holds the role id and the extra holds the caller's
                                // number (1, 2 or 8 in this class), both carried over to any
                                // resend.
                                long id = (Long) request.data;
                               
                                int newLevelFeels = request.getExtra();
                               
                                // A leading byte of 0 means the role data follows. The break
                                // inside this block leaves the switch. Any other byte re-requests
                                // the same id with the same extra value, at most 3 times in a row
                                // (resendCount).
                                if (0 == response.getReader().readByte())
                                {
                                        resendCount = 0;
                                        // The roomie is read straight from the response into a
                                        // Friend-type Person, cached in the player map by uid and
                                        // set as the room's roomie before the UI task runs.
                                        Person person = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_UnKnow);
                                       
                                        person.readFrom(response);
                                       
                                        GameDataManager.getInstance().getPlayerMap().put(person.uid, person);
                                       
                                        LoversManager.getInstance().setRoomie(person);
                                       
                                        WeStarActivity.instance.runOnUiThread(new RoleDataUiTask(this, newLevelFeels));
                                        break;
                                }
                               
                                if (resendCount++ < 3)
                                        requestRoleData(id, newLevelFeels);
                        }
                        break;
                case ProtocolId_GetLoversEvent:
                        handleLoversEvents(response);
                        break;
                // Reads the error code and text, then a (state byte, type byte, count int) group
                // for random, condition and friend search, then one byte and one int that are read
                // and dropped, then the daily group. Each read has to happen in this order so the
                // later fields line up.
                case ProtocolId_SurplusMatchingCount:
                        {
                                byte errorCode = response.getReader().readByte();
                                String errorText = response.getReader().readString();
                               
                                byte randomState = response.getReader().readByte();
                                byte randomType = response.getReader().readByte();
                                int randomCount = response.getReader().readInt();
                                byte conditionState = response.getReader().readByte();
                                byte conditionType = response.getReader().readByte();
                                int conditionCount = response.getReader().readInt();
                                byte friendState = response.getReader().readByte();
                                byte friendType = response.getReader().readByte();
                                int friendCount = response.getReader().readInt();
                                response.getReader().readByte();
                                response.getReader().readInt();
                                byte dailyState = response.getReader().readByte();
                                byte dailyType = response.getReader().readByte();
                                int dailyCount = response.getReader().readInt();
                               
                                // The counts are written into the shared MatchingCount that
                                // checkSearchAvailable and refreshPowerBars read, then
                                // MatchingCountUiTask is posted.
                                MatchingCount count = LoversManager.getInstance().getRoomState().getMatchingCount();
                                count.setRandomState(randomState);
                                count.setRandomType(randomType);
                                count.setRandomCount(randomCount);
                                count.setConditionState(conditionState);
                                count.setConditionType(conditionType);
                                count.setConditionCount(conditionCount);
                                count.setFriendState(friendState);
                                count.setFriendType(friendType);
                                count.setFriendCount(friendCount);
                                count.setDailyState(dailyState);
                                count.setDailyType(dailyType);
                                count.setDailyCount(dailyCount);
                                count.setErrorCode(errorCode);
                                count.setErrorText(errorText);
                               
                                WeStarActivity.instance.runOnUiThread(new MatchingCountUiTask(this));
                        }
                        break;
                // The text after the error code is read and dropped. A non-empty tip stored in
                // request.data is shown, and the error code goes to VerifyMatchingUiTask.
                case ProtocolId_VerifyMatching:
                        {
                                byte errorCode = response.getReader().readByte();
                               
                                response.getReader().readString();
                               
                                String userTip = (String) request.data;
                               
                                if (!ValueParser.isEmpty(userTip))
                                {
                                        DialogManager.getInstance().showTip(StringRes.getTipTitle(), userTip);
                                }
                               
                                WeStarActivity.instance.runOnUiThread(new VerifyMatchingUiTask(this, errorCode));
                        }
                        break;
                case ProtocolId_HeartForLoversRoom:
                        // Heartbeat responses are only applied once 3 seconds have passed since lastHeartTime.
                        if (3000L < Math.abs(System.currentTimeMillis() - lastHeartTime))
                        {
                                Logger.log("responseProtocolIdHeartForLoversRoom run");
                               
                                // Captured before updateRoomStatus, so HeartUiTask receives the
                                // roomie's dance status as it was before this heartbeat.
                                DanceStatus oldStatus = LoversManager.getInstance().getRoomState().getRoomieDanceStatus();
                               
                                byte errorCode = response.getReader().readByte();
                               
                                String errorText = response.getReader().readString();
                               
                                byte color1 = response.getReader().readByte();
                                byte color2 = response.getReader().readByte();
                                byte danceStatus = response.getReader().readByte();
                                long heartTime = response.getReader().readLong();
                               
                                if (0 == errorCode)
                                {
                                        LoversManager.getInstance().updateRoomStatus(color1, color2, danceStatus);
                                       
                                        LoversManager.getInstance().getRoomState().getRoomInfo().setHeartTime(heartTime);
                                       
                                        // A dance status of 3 means two more shorts, song and
                                        // scene, follow the heart time; they are stored on
                                        // LoversManager.
                                        if (3 == danceStatus)
                                        {
                                                short song = response.getReader().readShort();
                                               
                                                short scene = response.getReader().readShort();
                                               
                                                LoversManager.getInstance().setDanceSong(song);
                                               
                                                LoversManager.getInstance().setDanceScene(scene);
                                        }
                                       
                                        // Nothing is posted when the error code is non-zero, so a
                                        // failed heartbeat leaves the screen as it was.
                                        WeStarActivity.instance.runOnUiThread(new HeartUiTask(this, oldStatus, errorText));
                                }
                        }
                        else
                        {
                                // When the window has not passed, the response body is not read at
                                // all.
                                Logger.log("responseProtocolIdHeartForLoversRoom not run");
                        }
                        break;
                // The result code and text are read and ignored, so ExitRoomUiTask runs whatever
                // the server answered.
                case ProtocolId_PlayerExitToLoversRoom:
                        {
                                response.getReader().readByte();
                                response.getReader().readString();
                               
                                WeStarActivity.instance.runOnUiThread(new ExitRoomUiTask(this));
                        }
                        break;
                // Same field layout as the heartbeat. Room status and heart time are updated
                // before the error code is checked, and a non-zero code then sends the exit
                // protocol instead of posting RestartRoomUiTask.
                case ProtocolId_PlayerRestartToLoversRoom:
                        {
                                byte errorCode = response.getReader().readByte();
                                response.getReader().readString();
                                byte color1 = response.getReader().readByte();
                                byte color2 = response.getReader().readByte();
                                byte danceStatus = response.getReader().readByte();
                                long heartTime = response.getReader().readLong();
                               
                                if (3 == danceStatus)
                                {
                                        short song = response.getReader().readShort();
                                       
                                        short scene = response.getReader().readShort();
                                       
                                        LoversManager.getInstance().setDanceSong(song);
                                       
                                        LoversManager.getInstance().setDanceScene(scene);
                                }
                               
                                LoversManager.getInstance().updateRoomStatus(color1, color2, danceStatus);
                               
                                LoversManager.getInstance().getRoomState().getRoomInfo().setHeartTime(heartTime);
                               
                                if (0 == errorCode)
                                {
                                        WeStarActivity.instance.runOnUiThread(new RestartRoomUiTask(this));
                                }
                                else
                                {
                                        sendExitRoomProtocol();
                                }
                        }
                        break;
                case ProtocolId_ClientQueryLoversRoom:
                        handleQueryLoversRoom(response);
                        break;
                default:
                        break;
                }
        }
       
        /**
         * On error code 0, reads one event with its fields in wire order and makes it
         * currentInvite; any other code clears currentInvite. LoversEventUiTask is posted in both
         * cases.
         */
        private void handleLoversEvents(ProtocolResponse response)
        {
                byte errorCode = response.getReader().readByte();
                response.getReader().readString();
               
                if (0 == errorCode)
                {
                        LoversEvent event = new LoversEvent();
                        event.setEventId(response.getReader().readLong());
                        event.setSenderId(response.getReader().readLong());
                        event.setSenderName(response.getReader().readText());
                        event.setSenderHead(response.getReader().readString());
                        event.setTitle(response.getReader().readString());
                        event.setContent(response.getReader().readString());
                        event.setTime(response.getReader().readLong());
                        event.setType(response.getReader().readByte());
                        event.setState(response.getReader().readByte());
                        event.setItemCount(response.getReader().readByte());
                       
                        // Each item is four fields: group byte, type byte, card id short and value
                        // int, turned into a SetItem through the fromValue lookups.
                        int giftCount = event.getItemCount();
                       
                        for (int i = 0; i < giftCount; i++)
                        {
                                byte giftGroup = response.getReader().readByte();
                                byte giftType = response.getReader().readByte();
                                short giftCardId = response.getReader().readShort();
                                int giftValue = response.getReader().readInt();
                               
                                SetItem giftInfo = new SetItem();
                                giftInfo.setGroup(SetGroup.fromValue(giftGroup));
                                giftInfo.setType(SetType.fromValue(giftType));
                                giftInfo.setId(giftCardId);
                                giftInfo.setValue(giftValue);
                               
                                event.getItems().add(giftInfo);
                        }
                       
                        currentInvite = event;
                }
                else
                {
                        currentInvite = null;
                }
               
                WeStarActivity.instance.runOnUiThread(new LoversEventUiTask(this));
        }
       
        /**
         * Only an error code of 1 carries room data; any other code leaves RoomInfo as it was and
         * sends nothing further.
         */
        private void handleQueryLoversRoom(ProtocolResponse response)
        {
                byte errorCode = response.getReader().readByte();
               
                response.getReader().readString();
               
                if (errorCode == 1)
                {
                        long id = response.getReader().readLong();
                       
                        byte roomieSex = response.getReader().readByte();
                       
                        short roomieLevel = response.getReader().readShort();
                       
                        int roomieCharm = response.getReader().readInt();
                       
                        String name = response.getReader().readText();
                       
                        byte danceStatus = response.getReader().readByte();
                       
                        String roomiePhoto = response.getReader().readString();
                       
                        float distance = response.getReader().readFloat();
                       
                        byte timeToDo = response.getReader().readByte();
                       
                        long heartTime = response.getReader().readLong();
                       
                        short packageCount = response.getReader().readShort();
                       
                        // Package and effect cards each come as a short count followed by that
                        // many shorts.
                        short[] packageCards = new short[packageCount];
                       
                        for (int i = 0; i < packageCount; i++)
                        {
                                packageCards[i] = response.getReader().readShort();
                        }
                       
                        short effectCount = response.getReader().readShort();
                       
                        short[] effectCards = new short[effectCount];
                       
                        for (int i = 0; i < effectCount; i++)
                        {
                                effectCards[i] = response.getReader().readShort();
                        }

                        byte friendFlag = response.getReader().readByte();
                       
                        // All fields are copied into the shared RoomInfo before the requests
                        // below, because requestRoleData reads the roomie id from RoomInfo.
                        RoomInfo roomInfo = LoversManager.getInstance().getRoomState().getRoomInfo();
                       
                        roomInfo.setRoomieId(id);
                        roomInfo.setRoomieSex(roomieSex);
                        roomInfo.setRoomieLevel(roomieLevel);
                        roomInfo.setRoomieCharm(roomieCharm);
                        roomInfo.setRoomieName(name);
                        roomInfo.setDanceState(danceStatus);
                        roomInfo.setRoomiePhoto(roomiePhoto);
                        roomInfo.setDistance(distance);
                        roomInfo.setTimeToDo(timeToDo);
                        roomInfo.setHeartTime(heartTime);
                        roomInfo.setPackageCount(packageCount);
                        roomInfo.setPackageCards(packageCards);
                        roomInfo.setEffectCount(effectCount);
                        roomInfo.setEffectCards(effectCards);
                        roomInfo.setFriendFlag(friendFlag);
                       
                        // After a successful query, three requests follow in order: surplus
                        // counts, the roomie's role data with extra 1, and the restart protocol
                        // whose reply carries the room and dance status.
                        requestSurplusMatchingCount();
                       
                        requestRoleData(LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 1);
                       
                        Protocol protocol = createProtocol(ProtocolId.ProtocolId_PlayerRestartToLoversRoom);
                        ProtocolRequest request = createRequest(ProtocolId.ProtocolId_PlayerRestartToLoversRoom);
                       
                        NetworkManager.getInstance().send(protocol, request);
                }
        }

        /**
         * Re-sends the same role request with its original extra value. It is called on every
         * error or timeout, and resends at most 3 times in a row (resendCount).
         */
        private void handleRoleDatas(ProtocolRequest request)
        {
                if (resendCount++ < 3)
                        requestRoleData(((Long) request.data).longValue(), request.getExtra());
        }
       
        /**
         * Shares resendCount with role requests, so account retries and role retries use up the
         * same limit of 3.
         */
        private void handleBatchAccounts(ProtocolRequest request)
        {
                if (resendCount++ < 3)
                        requestPlayerInfo(((Long) request.data).longValue());
        }
       
        /**
         * Push handlers like this one move their work to a new named thread and return at once;
         * the task object does the work.
         */
        public final void onAddFriendPushed(byte resultEnum, String errorText, String pid)
        {
                new Thread(new AddFriendPushTask(this, resultEnum, pid, errorText), "onResponsePushAddFriendInLoversRoom").start();
        }
       
        /**
         * An id of 0 sends nothing. Otherwise both the role data and, when not yet cached, the
         * account data are requested; the id goes in request.data and the number in the extra so
         * the response and any retry can use them.
         */
        private void requestRoleData(long roleId, int newLevelFeels)
        {
                if (0L != roleId)
                {
                        Protocol protocol = createProtocol(ProtocolId.ProtocolId_GetRoleDatas);
                       
                        protocol.getBody().writeLong(roleId);
                       
                        ProtocolRequest request = createRequest(ProtocolId.ProtocolId_GetRoleDatas);
                        request.setExtra(newLevelFeels);
                        request.data = roleId;
                       
                        NetworkManager.getInstance().send(protocol, request);
                       
                        requestPlayerInfo(roleId);
                }
        }
       
        /**
         * Skips ids already in the TPUser map, so each account is fetched once. request.data keeps
         * the uid so the reply's first entry can be matched.
         */
        private void requestPlayerInfo(long uid)
        {
                if (0L != uid && GameDataManager.getInstance().getTPUserMap().get(uid) == null)
                {
                        List<Long> uidList = new ArrayList<Long>();
                        uidList.add(Long.valueOf(uid));
                       
                        Protocol protocol = createProtocol(ProtocolId.ProtocolId_BatchMMAccounts);
                        // The count written is the list size, one here; the loop writes at most 30
                        // ids.
                        protocol.getBody().writeShort(uidList.size());
                       
                        for (int i = 0; i < uidList.size() && i < 30; i++)
                        {
                                protocol.getBody().writeLong(uidList.get(i).longValue());
                        }
                       
                        ProtocolRequest request = createRequest(ProtocolId.ProtocolId_BatchMMAccounts);
                        request.data = uid;
                       
                        NetworkManager.getInstance().send(protocol, request);
                }
        }
       
        /**
         * When a dance starts, an add-friend request of type 0 with an empty description goes out
         * for the roomie, the same request as the add-friend button.
         */
        @Override
        public final void onDanceStarted()
        {
                requestAddAndAgreeFriend((byte) 0, LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), "");
        }
       
        public final void onRoomieAssetUpdate(long feelsTime)
        {
                new Thread(new RoomieAssetUpdateTask(this, feelsTime), "onResponseRoomieAssetUpdate").start();
        }
       
        public final void onRoomMasterPushed()
        {
                new Thread(new RoomMasterPushTask(this), "onResponsePushLoversRoomMaster4Thread").start();
        }
       
        public final void onServerPushBeginDance()
        {
                new Thread(new BeginDanceTask(this), "onResponseServerPushBeginDance").start();
        }
       
        public final void onLoversRoomStatusNotify(String status)
        {
                new Thread(new RoomStatusNotifyTask(this, status), "onResponse2LoversRoomStatusNotify").start();
        }
       
        public final void onPlayerActionNotify(byte position, String shower, short actionType, int actionValue, int actionPassValue)
        {
                new Thread(new PlayerActionNotifyTask(this, position, actionType, shower, actionValue, actionPassValue), "onResponse2PlayerDoTheActionsNotify").start();
        }
       
        public final void onInviteFriendNotify(final int resultEnum, final String errorText)
        {
                new Thread(new InviteFriendMessageTask(this, resultEnum, errorText), "onResponse2MsgToInviteFriendForLovesRoomNotify").start();
        }
       
        /**
         * Registers this view as the handler; it implements RequestListener, whose response, error
         * and timeout methods switch on the protocol id.
         */
        private ProtocolRequest createRequest(ProtocolId protocolId)
        {
                ProtocolRequest request = new ProtocolRequest(protocolId);
                request.setHandler(this);
                return request;
        }
       
        /**
         * Static so the static request helpers further down can build protocols without an
         * instance.
         */
        private static Protocol createProtocol(ProtocolId protocolId)
        {
                return new Protocol(protocolId);
        }
       
        @Override
        protected final void initViews()
        {
                // The daily button and its finish mark belong to the activity layout, not this
                // view, so they are found through WeStarActivity and hidden again in onHide.
                super.initViews();
               
                int viewId = com.velvario.westar.uc.R.id.exitLoversRoom;
                this.exitLoversRoomButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.changeDress;
                this.changeDressButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.loversRoomStyle;
                this.loversRoomStyleButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.changeMaster;
                this.changeMasterButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.actionRelativeLayout;
                this.actionLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.discImageView;
                this.discImageView = (ImageView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.chatRelativeLayout;
                this.chatLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.sendFlowerButton;
                this.sendFlowerButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.sendActionButton;
                this.sendActionButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.textActionButton;
                this.textActionButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.chatEditText;
                this.chatEditText = (EditText) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.selfPersonTitle;
                this.selfPersonTitle = (UIViewPersonTitle) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.selfCharmTextView;
                this.selfCharmTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.selfPowerTextView;
                this.selfPowerTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.chatListView;
                this.chatListView = (ListView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.actionGridView;
                this.actionGridView = (HListView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.actionPowerLayout;
                this.actionPowerLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.roomieViewFlipper;
                this.roomieViewFlipper = (ViewFlipper) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.conditionSearch;
                this.conditionSearchLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.randomSearch;
                this.randomSearchLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.friendSearch;
                this.friendSearchLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.dailySearch;
                this.dailySearchLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.conditionTextView;
                this.conditionTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.randomTextView;
                this.randomTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.friendTextView;
                this.friendTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.dailyTextView;
                this.dailyTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.matchingProgressBar;
                this.matchingProgressBar = (ProgressBar) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.cancelMatchingButton;
                this.cancelMatchingButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.waitMatchingTimeTextView;
                this.waitMatchingTimeTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.waitMatchingInfoPeopleNumberTextView;
                this.waitMatchingPeopleTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.roomiePersonTitle;
                this.roomiePersonTitle = (UIViewPersonTitle) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.roomieStatus;
                this.roomieStatusImageView = (ImageView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.roomieCharmTextView;
                this.roomieCharmTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.roomiePowerTextView;
                this.roomiePowerTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.addFriendRelativeLayout;
                this.addFriendLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.friendFeelingRelativeLayout;
                this.friendFeelingLayout = (RelativeLayout) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.addFriendButton;
               
                this.addFriendButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.addFriendTextView;
               
                this.addFriendTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.feelsProgressBar;
               
                this.feelsProgressBar = (ProgressBar) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.feelsLevelTextView;
               
                this.feelsLevelTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.feelingLabel;
               
                this.feelingLabelTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.friendFeelingOptionButton;
               
                this.friendFeelingOptionButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.friendFeelingOptionText;
               
                this.friendFeelingOptionTextView = (TextView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.friendFeelingOptionTextLeft;
               
                this.friendFeelingOptionLeftImage = (ImageView) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.loversHelp;
               
                this.loversHelpButton = (ImageButton) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.feelsUpdate;
               
                this.feelsUpdateView = (UIViewLoversUpdate) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.powerUpdate;
               
                this.powerUpdateView = (UIViewLoversUpdate) findViewById(viewId);
               
                viewId = com.velvario.westar.uc.R.id.roomiePowerUpdate;
               
                this.roomiePowerUpdateView = (UIViewLoversUpdate) findViewById(viewId);
               
                // Every button routes to onClick, which tells them apart by view id.
                this.exitLoversRoomButton.setOnClickListener(this);
                this.changeDressButton.setOnClickListener(this);
                this.loversRoomStyleButton.setOnClickListener(this);
                this.changeMasterButton.setOnClickListener(this);
                this.actionLayout.setOnClickListener(this);
                this.sendFlowerButton.setOnClickListener(this);
                this.sendActionButton.setOnClickListener(this);
                this.textActionButton.setOnClickListener(this);
               
                this.conditionSearchLayout.setOnClickListener(this);
                this.randomSearchLayout.setOnClickListener(this);
                this.friendSearchLayout.setOnClickListener(this);
                this.dailySearchLayout.setOnClickListener(this);
               
                this.friendFeelingOptionButton.setOnClickListener(this);
                this.friendFeelingOptionTextView.setOnClickListener(this);
               
                this.cancelMatchingButton.setOnClickListener(this);
               
                this.selfPowerTextView.setOnClickListener(this);
               
                this.chatListView.setOnItemClickListener(this);
                this.actionGridView.setOnItemClickListener(this);
               
                addFriendButton.setOnClickListener(this);
                loversHelpButton.setOnClickListener(this);
               
                // The roomie's head and name share headClickListener.
                roomieHead = roomiePersonTitle.head;
               
                roomieNameTextView = roomiePersonTitle.getNameView();
               
                roomieHead.setOnClickListener(headClickListener);
               
                roomieNameTextView.setOnClickListener(headClickListener);
               
                // The menu stays disabled while the room is open; the exit button turns it back on
                // in the Null state.
                WeStarActivity.instance.menuBar.setMenuEnabled(false);
               
                // Daily data is queried before the items are read; the waiter's result is not
                // checked here.
                SyncObject waiter = new SyncObject();
               
                DailyManager dailyManager = DailyManager.getInstance();
                dailyManager.query(waiter);
               
                dailyMatchItems = DailyManager.getInstance().getDailyItems();
               
                this.dailyButton = (ButtonColorFilter) WeStarActivity.instance.findViewById(com.velvario.westar.uc.R.id.btn_uimain_item_daily);
               
                this.dailyFinishImageView = (ImageView) WeStarActivity.instance.findViewById(com.velvario.westar.uc.R.id.btn_uimain_item_daily_finish);
               
                this.dailyButton.setVisibility(View.VISIBLE);
               
                this.dailyButton.setOnClickListener(this);
                     
                // The finish mark follows the player's daily-finished flag when the room opens;
                // updateDailyFinishIcon changes it later.
                setDailyFinishVisible(GameDataManager.getInstance().getPlayerState().isDailyFinished());
               
                // With daily content disabled, the daily search entry is hidden and no daily match
                // can start from it.
                if (!DailyManager.getInstance().isEnabled())
                {
                        if (dailySearchLayout != null)
                        {
                                dailySearchLayout.setVisibility(View.GONE);
                        }
                }
        }
       
        /**
         * advanced is true for the flower button and false for items from the action strip.
         */
        private void startPlayerAction(short actionId, boolean advanced)
        {
                new Thread(new RequestPlayerActionTask(this, actionId, advanced), "requestPlayerDoTheAction").start();
        }
       
        /**
         * The text is passed as read from the edit box; this method does not clear the box.
         */
        public final void sendChatMessage(String chatMessage)
        {
                new Thread(new SendChatTask(this, chatMessage)).start();
        }
       
        /**
         * Passes every event to BaseView unchanged.
         */
        @Override
        public final void onEvent(String event, String... args)
        {
                super.onEvent(event, args);
        }
 
        /**
         * Closes any open song-select dialog before the exit request thread starts.
         */
        @Override
        public final void onExitToLoversRoom(short roomType)
        {
                if (null != songSelectDialog)
                {
                        songSelectDialog.close(0);
                }
                new Thread(new RequestExitRoomTask(this, roomType), "requestExitToLoversRoom").start();
        }
               
        /**
         * datas holds, by position, the OptionButton, the EventData, an Integer result and a
         * message String; the casts fail if a caller passes another layout.
         */
        @Override
        public final void onDataUpdate(Object... datas)
        {
                OptionButton option = (OptionButton) datas[0];
                EventData event = (EventData) datas[1];
                int result = (Integer) datas[2];
                String message = (String) datas[3];
               
                // Only results 0 and 2 change room state; the message tip below shows for every
                // result.
                if (result == 0 || 2 == result)
                {
                        switch (option)
                        {
                        case OPTIONBUTTON_LOVERSREJECT:
                        case OPTIONBUTTON_LOVERSRCANCEL:
                                // A rejected or cancelled invite clears currentInvite so the feels
                                // panel offers a launch again.
                                if (currentInvite != null)
                                {
                                        currentInvite = null;
                                }
                                refreshAddFriendState();
                                break;
                        case OPTIONBUTTON_LOVERSACCEPT:
                        case OPTIONBUTTON_LOVERSUPDATE:
                                {
                                        Person roomie = LoversManager.getInstance().getRoomie();
                                        // Only a positive feels value is applied: the player's
                                        // partner id becomes the roomie, feels are set (opening
                                        // the level-up dialog when the level rises), and role data
                                        // is requested again with extra 2.
                                        if (event.getFeelsValue() > 0)
                                        {
                                                GameDataManager.getInstance().getPlayerState().getPerson().setPartnerId(roomie.uid);
                                                setRoomieFeels(roomie, event.getFeelsValue());
                                                refreshAddFriendState();
                                                requestRoleData(LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), 2);
                                        }
                                }
                                break;
                        case OPTIONBUTTON_LOVERSLAUNCH:
                                // Keeps the server's event id on the invite this view built at
                                // launch time.
                                if (currentInvite != null)
                                {
                                        currentInvite.setEventId(event.getEventId());
                                }
                                refreshAddFriendState();
                                break;
                        default:
                                break;
                        }
                }
               
                DialogManager.getInstance().showTip(StringRes.getTipTitle(), message);
        }
       
        /**
         * On result 0 both a UI task and a notify thread are started; any other result only shows
         * the message.
         */
        public final void onResponse2InviteFriendForLovesRoomNotify(int resultCode, String resultMsg)
        {
                if (0 == resultCode)
                {
                        WeStarActivity.instance.runOnUiThread(new InviteFriendUiTask(this));
                       
                        new Thread(new InviteFriendNotifyTask(this), "onResponse2InviteFriendForLovesRoomNotify").start();
                }
                else
                {
                        DialogManager.getInstance().showTip(StringRes.getTipTitle(), resultMsg);
                }
        }
       
        public final void onResponseServerPushEvent(byte actionItemId, EventData event)
        {
                new Thread(new ServerPushEventTask(this, actionItemId, event), "onResponseServerPushEvent").start();
        }
       
        /**
         * These static helpers send string commands to the "CoupleStageCtrl" object of the Unity
         * stage.
         */
        public static void playMainCharAnim(String animationName)
        {
                UnityMsgSender.sendCommand("CoupleStageCtrl", "PlayMainCharAnim", animationName);
        }
       
        public static void changeOpponentCharModel(String model)
        {
                UnityMsgSender.sendCommand("CoupleStageCtrl", "ChangeOpponentCharModel", model);
        }
       
        public static void playOpponentCharAnim(String animationName)
        {
                UnityMsgSender.sendCommand("CoupleStageCtrl", "PlayOpponentCharAnim", animationName);
        }
       
        /**
         * The date string and uid go to FeelingUpdateTask on its own thread.
         */
        public final void onResponseServerPushFeelingUpdate(byte event, String date, long uid, int feelsValue)
        {
                new Thread(new FeelingUpdateTask(this, event, uid, feelsValue, date), "onResponseServerPushFeelingUpdate").start();
        }
       
        /**
         * Synchronized so that two feels updates from different threads cannot interleave. For
         * example, fromFeels 90 and addFeels 20 set the roomie's feels to 110, show "+20", and
         * open the level-up dialog only if level(110) is above level(90).
         */
        private synchronized void addFeelsValue(int fromFeels, int addFeels)
        {
                int newFeels = fromFeels + addFeels;
               
                Person roomie = LoversManager.getInstance().getRoomie();
               
                if (null != roomie)
                {
                        roomie.feels = newFeels;
                }
               
                feelsUpdateView.showText("+" + addFeels);
               
                showFeelingLevelUp(fromFeels, addFeels);
                refreshAddFriendState();
        }
       
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        }
       
        /**
         * The clicked item's action is started as non-advanced, then the strip and the power
         * layout are hidden together.
         */
        @Override
        public final void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id)
        {
                ActionItem item = actionItems.get(position);
                if (item != null)
                {
                        startPlayerAction(item.actionId, false);
                }
                actionGridView.setVisibility(View.GONE);
                setActionPowerVisibility(actionGridView.getVisibility());
        }
       
        /**
         * Turns horizontal drags into avatar rotation and always passes the event on to the parent
         * view.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        lastTouchX = event.getX();
                        // The half of the screen where the touch begins chooses the avatar: below
                        // half the screen width the left one, otherwise the right one, for the
                        // whole gesture.
                        touchOnLeftSide = touchDownX < DisplayUtil.getScreenWidth(GamePaths.getContext()) / 2;
                        Logger.log("dispatchTouchEvent ( MotionEvent event ) leftPersonMove : " + touchOnLeftSide);
                        break;
                case MotionEvent.ACTION_MOVE:
                        // Only moves that are more horizontal than vertical since the down event
                        // rotate. The value sent is the step since the last move, so on a
                        // 1080-wide screen a touch at 100 moving to 130 sends "30" to the left
                        // avatar, and a next move to 125 sends "-5".
                        if (Math.abs(event.getX() - touchDownX) > Math.abs(event.getY() - touchDownY))
                        {
                                if (touchOnLeftSide)
                                {
                                        UnityMsgSender.sendCommand("AvataBuildingCtrl", "rotateLeftAvatar", String.valueOf(event.getX() - lastTouchX));
                                        Logger.log("dispatchTouchEvent ( MotionEvent event ) rotateLeftAvatar : " + touchOnLeftSide);
                                }
                                else
                                {
                                        UnityMsgSender.sendCommand("AvataBuildingCtrl", "rotatRightAvatar", String.valueOf(event.getX() - lastTouchX));
                                        Logger.log("dispatchTouchEvent ( MotionEvent event ) rotateRightAvatar : " + touchOnLeftSide);
                                }
                        }
                        // Updated on every move, even vertical ones, so the next step is always
                        // measured from the latest position.
                        lastTouchX = event.getX();
                        break;
                default:
                        break;
                }
                return super.dispatchTouchEvent(event);
        }
       
        @Override
        public void onClick(View v)
        {
                switch (v.getId())
                {
                case com.velvario.westar.uc.R.id.actionRelativeLayout:
                        {
                                // The master always asks for ChoiceSong. A tenant toggles: Normal
                                // becomes Ready, and any other status goes back to Normal.
                                LoversRoomState state = LoversManager.getInstance().getRoomState();
                               
                                if (LoversManager.getInstance().isRoomMaster())
                                {
                                        startSyncDanceStatus(DanceStatus.ChoiceSong);
                                }
                                else
                                {
                                        switch (state.getSelfDanceStatus())
                                        {
                                        case Normal:
                                                startSyncDanceStatus(DanceStatus.Ready);
                                                break;
                                               
                                        default:
                                                startSyncDanceStatus(DanceStatus.Normal);
                                                break;
                                        }
                                }
                        }
                        break;
                case com.velvario.westar.uc.R.id.sendFlowerButton:
                        {
                                // The flower button sends action id 10 as an advanced action.
                                short flowerChoice = 10;
                                startPlayerAction(flowerChoice, true);
                        }
                        break;
                case com.velvario.westar.uc.R.id.sendActionButton:
                        {
                                // Toggles the action strip; the power layout follows it so both
                                // appear and disappear together.
                                if (actionGridView.getVisibility() == View.GONE)
                                {
                                        actionGridView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                        actionGridView.setVisibility(View.GONE);
                                }
                                setActionPowerVisibility(actionGridView.getVisibility());
                        }
                        break;
                       
                case com.velvario.westar.uc.R.id.textActionButton:
                        {
                                String chatMessage = chatEditText.getText().toString();
                                // Empty text sends nothing.
                                if (chatMessage != null && chatMessage.length() > 0)
                                {
                                        sendChatMessage(chatMessage);
                                }
                        }
                        break;
                       
                case com.velvario.westar.uc.R.id.exitLoversRoom:
                        {
                                // What exit does depends on the match state: unmatched closes at
                                // once and re-enables the menu, matching or matched asks for
                                // confirmation first, and other states such as WaitingForInvite
                                // ignore the press.
                                switch (LoversManager.getInstance().getRoomState().getMatchState())
                                {
                                case Null:
                                        stopRefreshTimer();
                                        stopMatchingTimer();
                                        close(0);
                                        WeStarActivity.instance.menuBar.setMenuEnabled(true);
                                        DialogManager.getInstance().dismissAll();
                                        break;
                                case WaitingForMatching:
                                        {
                                                String confirm = StringRes.cancelMatchingConfirm();
                                                DialogManager.getInstance().showConfirm(StringRes.getTipTitle(), confirm, false, new CancelMatchingConfirmHandler(this));
                                        }
                                        break;
                                case Normal:
                                        {
                                                String confirm = StringRes.exitRoomConfirm();
                                                DialogManager.getInstance().showConfirm(StringRes.getTipTitle(), confirm, false, new ExitRoomConfirmHandler(this));
                                        }
                                        break;
                                default:
                                        break;
                                }
                        }
                        break;
                       
                case com.velvario.westar.uc.R.id.changeDress:
                        {
                                // Unmatched players open the dress dialog, replacing any earlier
                                // one; matched players sync a Changing dance status instead.
                                switch (LoversManager.getInstance().getRoomState().getMatchState())
                                {
                                case Null:
                                        dismissChangeDress();
                                       
                                        changeDressDialog = new ChangeDressView(WeStarActivity.instance.dialogView.rootView, this);
                                       
                                        changeDressDialog.show(false);
                                        break;
                                       
                                case Normal:
                                        startSyncDanceStatus(DanceStatus.Changing);
                                        break;
                                default:
                                        break;
                                }
                        }
                        break;
                case com.velvario.westar.uc.R.id.changeMaster:
                        new Thread(new RequestChangeMasterTask(this), "requestChangeLoversRoomMaster").start();
                        break;
                       
                case com.velvario.westar.uc.R.id.addFriendButton:
                        requestAddAndAgreeFriend((byte) 0, LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId(), "");
                        break;
                // The option button's tag is set by refreshFeelsState, so a click runs whichever
                // option was last shown.
                case com.velvario.westar.uc.R.id.friendFeelingOptionButton:
                        onOptionButton((OptionButton) friendFeelingOptionButton.getTag());
                        break;
                case com.velvario.westar.uc.R.id.friendFeelingOptionText:
                        onOptionButton(OptionButton.OPTIONBUTTON_LOVERSUPDATE);
                        break;

                case com.velvario.westar.uc.R.id.loversHelp:
                        showLoversHelp();
                        break;
               
                // Every search clears or sets the daily-matching flag before the availability
                // check, so the flag matches the last search pressed even when the check fails.
                case com.velvario.westar.uc.R.id.randomSearch:
                        LoversManager.getInstance().setDailyMatching(false);
                        if (checkSearchAvailable())
                        {
                                // Index 0 of the matching ranges is the package range and index 1
                                // the effect range; random search passes dance type 0.
                                short[][] ranges = LoversManager.getInstance().getMatchingRanges();
                                short[] packageRange = ranges[0];
                                short packageCount = (short) packageRange.length;
                                short[] effectRange = ranges[1];
                                startMatching(packageCount, packageRange, (short) effectRange.length, effectRange, (byte) 0);
                        }
                        break;
                case com.velvario.westar.uc.R.id.conditionSearch:
                        LoversManager.getInstance().setDailyMatching(false);
                        if (checkSearchAvailable())
                        {
                                conditionSearchDialog = new ConditionSearchView(WeStarActivity.instance.dialogView.rootView, this);
                               
                                conditionSearchDialog.show(false);
                        }
                        break;
                case com.velvario.westar.uc.R.id.friendSearch:
                        LoversManager.getInstance().setDailyMatching(false);
                        if (checkSearchAvailable())
                        {
                                // Same sequence as the Invite entry in refreshViews, without a
                                // preselected friend.
                                LoversManager.getInstance().getRoomState().setMatchState(MatchState.WaitingForInvite);
                               
                                refreshViewsByState();
                               
                                friendSearchDialog = new FriendSearchView(WeStarActivity.instance.dialogView.rootView, this);
                               
                                friendSearchDialog.show(false);
                        }
                        break;
                case com.velvario.westar.uc.R.id.dailySearch:
                        LoversManager.getInstance().setDailyMatching(true);
                        if (checkSearchAvailable())
                        {
                               
                                // When not all daily items are loaded, they are loaded through
                                // dailyLoadListener and this press stops; the break leaves the
                                // switch without calling onDailyMatchClick.
                                if (!DailyMatchHelper.isAllLoaded(dailyMatchItems))
                                {
                                        DailyMatchHelper.getInstance().load(dailyMatchItems, dailyLoadListener);
                                        break;
                                }
                               
                                onDailyMatchClick();
                        }
                        break;
                case com.velvario.westar.uc.R.id.cancelMatchingButton:
                        startCancelMatchingThread();
                        break;
                case com.velvario.westar.uc.R.id.selfPowerTextView:
                        DialogManager.getInstance().show(DialogTag.ktag_pay_for_power, DialogSource.katg_si_inAppfrom_buyPower, this);
                        break;
               
                case com.velvario.westar.uc.R.id.btn_uimain_item_daily:
                        // Only one daily task dialog can be open; closeDailyTaskView sets the
                        // field back to null.
                        if (this.dailyFinishDialog == null)
                        {
                                this.dailyFinishDialog = new DailyTaskDialog(WeStarActivity.instance.menuView.rootView, 1);
                               
                                this.dailyFinishDialog.setListener(dailyTaskListener);
                               
                                this.dailyFinishDialog.show(false);
                               
                        }
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Safe when no dialog is open; the field always ends as null.
         */
        public final void dismissChangeDress()
        {
                if (null != changeDressDialog)
                {
                        changeDressDialog.close(0);
                        removeView(changeDressDialog);
                }
                changeDressDialog = null;
        }
       
        public final void requestMatchingInfo()
        {
                new Thread(new MatchingInfoNotifyTask(this), "onResponse2MatchingInfoNotify").start();
        }
       
        public final void requestRoomMaster()
        {
                new Thread(new RefreshRoomTask(this)).start();
        }
       
        /**
         * Sets both dance statuses back to Normal locally and redraws the master icons and action
         * button; nothing is sent to the server here.
         */
        public final void resetDanceStatus()
        {
                LoversManager.getInstance().getRoomState().setSelfDanceStatus(DanceStatus.Normal);
                LoversManager.getInstance().getRoomState().setRoomieDanceStatus(DanceStatus.Normal);
               
                refreshRoomieStatus();
                refreshActionButton();
        }
                       
        public final void requestChangeMasterDone(boolean isMaster)
        {
                new Thread(new RoomMasterTask(this, isMaster)).start();
        }
       
        /**
         * Does nothing when the list is empty. Only the first daily item decides: unlocked starts
         * matching, otherwise an unlock dialog for that item opens with dailyUnlockListener.
         */
        final void onDailyMatchClick()
        {
                if (dailyMatchItems.size() > 0)
                {
                        DailyProgress progress = GameDataManager.getInstance().getPlayerState().getDailyProgress();
                       
                        short unlockId = DailyMatchHelper.getUnlockId(dailyMatchItems.get(0).shortValue());
                       
                        if (progress.isUnlocked(unlockId))
                        {
                                startMatchingWithSettings();
                        }
                        else
                        {
                                DailyUnlockDialog dialog = new DailyUnlockDialog(context, unlockId, dailyMatchItems.get(0).shortValue());
                               
                                dialog.setListener(dailyUnlockListener);
                                dialog.show();
                        }
                }
        }

        /**
         * Clears the stored match info before starting a dance type 1 match, unlike
         * startMatching(), which keeps it.
         */
        final void startMatchingWithSettings()
        {
                LoversManager.getInstance().getRoomState().getMatchInfo().reset();
               
                short[][] ranges = LoversManager.getInstance().getMatchingRanges();
               
                short[] packageRange = ranges[0];
               
                short packageCount = (short) packageRange.length;
               
                short[] effectRange = ranges[1];
               
                startMatching(packageCount, packageRange, (short) effectRange.length, effectRange, (byte) 1);
        }
       
        private void showLoversHelp()
        {
                loversHelpView = new LoversHelpView(WeStarActivity.instance.dialogView.rootView);
                loversHelpView.show(false);
        }
       
        public final void startCancelMatchingThread()
        {
                new Thread(new RequestCancelMatchingTask(this), "requestCancelMatching").start();
        }

        /**
         * All arguments are handed to RequestStartMatchingTask on a new thread; counts are the
         * array lengths computed by the callers.
         */
        private void startMatching(short packageCount, short[] packageRange, short effectCount, short[] effectRange, byte danceType)
        {
                new Thread(new RequestStartMatchingTask(this, packageCount, packageRange, effectCount, effectRange, danceType), "requestStartMatching").start();
        }
       
        private void requestAddAndAgreeFriend(byte type, long uid, String des)
        {
                new Thread(new RequestAddFriendTask(this, type, uid, des), "requestAddAndArgeeFriendInLoversRoom").start();
        }
       
        /**
         * Any running countdown is stopped first, so a restart begins from 0 seconds with one
         * timer that fires at once and then every 1000 ms.
         */
        public final void startMatchingCountdown()
        {
                stopMatchingTimer();
               
                matchingSeconds = 0;
               
                matchingTimer = new Timer();
               
                int interval = 1000;
               
                matchingTimer.schedule(new MatchingTimerTask(this), 0, interval);
        }
       
        /**
         * Safe to call repeatedly; it cancels and clears the timer only when one exists.
         */
        public final void stopMatchingTimer()
        {
                if (null != matchingTimer)
                {
                        matchingTimer.cancel();
                        matchingTimer = null;
                }
        }
       
        public final void stopRefreshTimer()
        {
                if (null != refreshTimer)
                {
                        refreshTimer.cancel();
                        refreshTimer = null;
                }
        }
       
        private void startSyncDanceStatus(DanceStatus status)
        {
                new Thread(new RequestDanceStatusTask(this, status), "requestSyncChangeDanceStatus").start();
        }
       
        /**
         * Task changes reset the player's dance status to Normal, but only while matched.
         */
        @Override
        public final void onTaskStatusChanged(TaskEvent event)
        {
                if (MatchState.Normal == LoversManager.getInstance().getRoomState().getMatchState())
                {
                        new Thread(new RequestDanceStatusResetTask(this, DanceStatus.Normal), "requestSyncChangeDanceStatus").start();
                }
        }
       
        /**
         * Compares the levels before and after the gain without changing any feels value. For
         * example, fromFeels 40 with addFeels 25 shows the dialog only if level(65) is above
         * level(40).
         */
        public static void showFeelingLevelUp(int fromFeels, int addFeels)
        {
                FeelsLevel level = LoversManager.getInstance().getFeelsLevel(fromFeels);
               
                FeelsLevel newLevel = LoversManager.getInstance().getFeelsLevel(fromFeels + addFeels);
               
                if (newLevel.getLevel() > level.getLevel())
                {
                        new FeelsLevelUpDialog(WeStarActivity.instance.dialogView.rootView, level, newLevel).show(false);
                }
        }
       
        /**
         * Unlike showFeelingLevelUp, it takes the new total: the old level comes from roomie.feels
         * before it is overwritten, so setting 40 to 60 compares level(40) with level(60).
         */
        public static void setRoomieFeels(Person roomie, int feels)
        {
                FeelsLevel level = LoversManager.getInstance().getFeelsLevel(roomie.feels);
               
                roomie.feels = feels;
               
                FeelsLevel newLevel = LoversManager.getInstance().getFeelsLevel(roomie.feels);
               
                if (newLevel.getLevel() > level.getLevel())
                {
                        new FeelsLevelUpDialog(WeStarActivity.instance.dialogView.rootView, level, newLevel).show(false);
                }
        }
       
        /**
         * Shows the waiter's message as a tip and leaves the waiter as it is.
         */
        public static <T> void showWaiterError(SyncObject<T> waiter)
        {
                DialogManager.getInstance().showTip(StringRes.getTipTitle(), waiter.getMessage());
        }
       
        /**
         * Uses the current matching ranges with dance type 1 and does not reset the match info
         * first.
         */
        @Override
        public final void startMatching()
        {
                short[][] ranges = LoversManager.getInstance().getMatchingRanges();
               
                short[] packageRange = ranges[0];
               
                short packageCount = (short) packageRange.length;
               
                short[] effectRange = ranges[1];
               
                startMatching(packageCount, packageRange, (short) effectRange.length, effectRange, (byte) 1);
        }
       
        /**
         * Undoes the registrations made in refreshViews and hides the activity's daily button and
         * finish mark; the timers are left as they are.
         */
        @Override
        public final void onHide(int visibility)
        {
                super.onHide(visibility);
                RoomPushRouter.close(this);
                ImContext.getInstance().getMessageCenter().removeListener(this);
                if (dailyButton != null)
                {
                        dailyFinishImageView.setVisibility(View.GONE);
                        dailyButton.setVisibility(View.GONE);
                }
        }
       
        @Override
        public final void onOpen(int visibility)
        {
        }
       
        /**
         * powerDelta is set to 0 once shown, so each change floats up only once. For example, a
         * delta of -5 shows "-5" and 5 shows "+5", next to the text "37/100".
         */
        final void refreshSelfInfo()
        {
                PersonFactory personState = GameDataManager.getInstance().getPlayerState();
               
                short powerChange = personState.powerDelta;
               
                // The power shows as current/max, e.g. "37/100".
                String powerText = personState.currentPower + "/" + personState.maxPower;
               
                selfPowerTextView.setText(TextStyler.getInstance().format(powerText, TextStyle.GreenSmall));
               
                if (0 != powerChange)
                {
                        personState.powerDelta = 0;
                       
                        String powerChangeText = powerChange > 0 ? "+" + powerChange : String.valueOf(powerChange);
                       
                        powerUpdateView.showText(powerChangeText);
                }
               
                Person self = GameDataManager.getInstance().getPlayerState().getPerson();
               
                selfCharmTextView.setText(String.valueOf(self.charm.getValue()));
        }
       
        /**
         * With no roomie yet, the power and charm texts keep their previous values.
         */
        final void refreshRoomieInfo()
        {
                Person roomie = LoversManager.getInstance().getRoomie();
               
                if (null != roomie)
                {
                        String powerText = roomie.power + "/" + roomie.maxPower;
                       
                        roomiePowerTextView.setText(TextStyler.getInstance().format(powerText, TextStyle.GreenSmall));
                       
                        roomieCharmTextView.setText(String.valueOf(roomie.charm.getValue()));
                }
        }

        /**
         * While the roomie is online, the image follows their dance status; any of the three
         * offline states shows the offline image, and other online states leave the image
         * unchanged.
         */
        final void refreshRoomieStatusImage()
        {
                LoversRoomState roomState = LoversManager.getInstance().getRoomState();
               
                switch (roomState.getRoomieOnlineState())
                {
                case Normal:
                        {
                                int statusImageId;
                                switch (roomState.getRoomieDanceStatus())
                                {
                                case Normal:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_doing01_hd");
                                        break;
                                case Ready:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_complete01_hd");
                                        break;
                                case ChoiceSong:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_selsong01_hd");
                                        break;
                                case ChoiceSongOver:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_selsong01_hd");
                                        break;
                                case Changing:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_change01_hd");
                                        break;
                                case Changed:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_doing01_hd");
                                        break;
                                case danceReady:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_complete01_hd");
                                        break;
                                case dancing:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_dancing01_hd");
                                        break;
                                default:
                                        statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_wait01_hd");
                                        roomieStatusImageView.setBackgroundResource(statusImageId);
                                        break;
                                }
                                roomieStatusImageView.setBackgroundResource(statusImageId);
                        }
                        break;
                case OfflineWithReset:
                case Exit:
                case Offline:
                        {
                                int statusImageId = ImageLoader.getDrawableId(GamePaths.getContext(), "ui_btn_bigoffline02_hd");
                                roomieStatusImageView.setBackgroundResource(statusImageId);
                        }
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Sets each panel's visibility from the match state: unmatched shows the search page and
         * help, matching shows the matching page, waiting for an invite hides the roomie area, and
         * matched shows chat, actions and the friend panels.
         */
        final void refreshViewsByState()
        {
                LoversRoomState roomState = LoversManager.getInstance().getRoomState();
               
                switch (roomState.getMatchState())
                {
                case Null:
                        changeMasterButton.setVisibility(View.GONE);
                       
                        actionLayout.setVisibility(View.GONE);
                        chatLayout.setVisibility(View.GONE);
                       
                        chatListView.setVisibility(View.GONE);
                        actionGridView.setVisibility(View.GONE);
                        // The power layout always follows the action strip's visibility, here
                        // hidden.
                        setActionPowerVisibility(actionGridView.getVisibility());
                       
                        addFriendLayout.setVisibility(View.GONE);
                        friendFeelingLayout.setVisibility(View.GONE);
                       
                        roomieViewFlipper.setVisibility(View.VISIBLE);
                        loversHelpButton.setVisibility(View.VISIBLE);

                        // The flipper page comes from RoomiePage's index, so the flipper's child
                        // order must match that enum.
                        roomieViewFlipper.setDisplayedChild(RoomiePage.UNMATCHING.getIndex());
                       
                        // Search counts are redrawn only in the unmatched state, where the search
                        // buttons show.
                        refreshPowerBars();
                        hideOpponentModel();
                        hideRoomieViews();
                       
                        break;
                case WaitingForMatching:
                        changeMasterButton.setVisibility(View.GONE);
                       
                        actionLayout.setVisibility(View.GONE);
                        chatLayout.setVisibility(View.GONE);
                       
                        chatListView.setVisibility(View.GONE);
                        actionGridView.setVisibility(View.GONE);
                        setActionPowerVisibility(actionGridView.getVisibility());
                       
                        addFriendLayout.setVisibility(View.GONE);
                        friendFeelingLayout.setVisibility(View.GONE);
                        loversHelpButton.setVisibility(View.GONE);
                       
                        roomieViewFlipper.setVisibility(View.VISIBLE);
                        roomieViewFlipper.setDisplayedChild(RoomiePage.MATCHING.getIndex());
                       
                        hideRoomieViews();
                        break;
                case WaitingForInvite:
                        changeMasterButton.setVisibility(View.GONE);
                       
                        actionLayout.setVisibility(View.GONE);
                        chatLayout.setVisibility(View.GONE);
                       
                        chatListView.setVisibility(View.GONE);
                        actionGridView.setVisibility(View.GONE);
                        setActionPowerVisibility(actionGridView.getVisibility());
                       
                        roomieViewFlipper.setVisibility(View.GONE);
                        addFriendLayout.setVisibility(View.GONE);
                        friendFeelingLayout.setVisibility(View.GONE);
                        loversHelpButton.setVisibility(View.GONE);
                       
                        hideRoomieViews();
                       
                        break;
                case Normal:
                        changeMasterButton.setVisibility(View.VISIBLE);
                       
                        actionLayout.setVisibility(View.VISIBLE);
                        chatLayout.setVisibility(View.VISIBLE);
                       
                        chatListView.setVisibility(View.VISIBLE);
                        actionGridView.setVisibility(View.GONE);
                        setActionPowerVisibility(actionGridView.getVisibility());
                       
                        roomieViewFlipper.setVisibility(View.VISIBLE);
                        roomieViewFlipper.setDisplayedChild(RoomiePage.MATCHEND.getIndex());
                       
                        loversHelpButton.setVisibility(View.GONE);
                       
                        refreshAddFriendState();
                       
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Friend flag 0 shows the add-friend panel with the remaining count between prefix and
         * suffix; flag 1 shows the feels panel; any other value leaves both panels as they were.
         */
        final void refreshAddFriendState()
        {
                byte friendFlag = LoversManager.getInstance().getRoomState().getRoomInfo().getFriendFlag();
               
                if (friendFlag == 0)
                {
                        addFriendLayout.setVisibility(View.VISIBLE);
                        friendFeelingLayout.setVisibility(View.GONE);
                               
                        StringBuilder builder = new StringBuilder();
                        builder.append(StringRes.addFriendTextPrefix())
                                        .append(LoversManager.getInstance().getRoomState().getAddFriendInfo().getRemaining())
                                        .append(StringRes.addFriendTextSuffix());
                        addFriendTextView.setText(builder.toString());
                }
                else if (1 == friendFlag)
                {
                        addFriendLayout.setVisibility(View.GONE);
                        friendFeelingLayout.setVisibility(View.VISIBLE);
                        refreshFeelsState();
                }
        }

        /**
         * Needs a roomie and a feels level, otherwise nothing changes. Below 100 percent progress
         * the bar and hint show. At 100 the option type decides: 1 shows the reward value as text,
         * 2 picks cancel, info or launch from currentInvite's sender, 3 offers the update button,
         * and others fall back to the hint.
         */
        final void refreshFeelsState()
        {
                final PersonFactory self = GameDataManager.getInstance().getPlayerState();
                final Person roomie = LoversManager.getInstance().getRoomie();
               
                if (null != roomie)
                {
                        final FeelsLevel levelInfo = LoversManager.getInstance().getFeelsLevel(roomie.feels);
                       
                        if (null != levelInfo)
                        {
                                feelsLevelTextView.setText("LV" + levelInfo.getLevel() + "    " + levelInfo.getName());
                               
                                int feelsProgress = LoversManager.getInstance().getFeelsProgress(roomie.feels);
                               
                                Drawable drawable = LoversManager.getFeelsProgressDrawable(levelInfo);
                                feelsProgressBar.setProgressDrawable(drawable);
                               
                                feelsProgressBar.setProgress(feelsProgress);
                               
                                // At full progress the bar and level text are hidden, since
                                // setFeelsVisibility(true) means hidden.
                                if (100 == feelsProgress)
                                {
                                        if (1 == levelInfo.getOptionType())
                                        {
                                                setFeelsVisibility(true);
                                                setFriendFeelingVisibility(false);
                                               
                                                friendFeelingOptionButton.setVisibility(View.GONE);
                                                friendFeelingOptionTextView.setText(String.valueOf(levelInfo.getRewardValue()));
                                               
                                                setFeelingLabel("LV" + levelInfo.getLevel() + StringRes.feelsLevelSuffix());
                                        }
                                        else if (2 == levelInfo.getOptionType())
                                        {
                                                setFeelsVisibility(true);
                                                setFriendFeelingVisibility(true);
                                               
                                                // Checks the player's own id first, so an invite
                                                // this player launched shows the cancel option even
                                                // though the roomie may also be involved.
                                                if (null != currentInvite && currentInvite.getSenderId() == self.playerId)
                                                {
                                                        setFeelingLabel(StringRes.loversInviteSentLabel());
                                                       
                                                        friendFeelingOptionButton.setVisibility(View.VISIBLE);
                                                       
                                                        friendFeelingOptionButton.setBackgroundResource(ImageLoader.getDrawableId(GamePaths.getContext(), "ui_btn_showlove05_hd"));
                                                       
                                                        friendFeelingOptionButton.setTag(OptionButton.OPTIONBUTTON_LOVERSCANCEL);
                                                }
                                                else if (null != currentInvite && currentInvite.getSenderId() == roomie.uid)
                                                {
                                                        setFeelingLabel(StringRes.loversInviteReceivedLabel());
                                                       
                                                        friendFeelingOptionButton.setVisibility(View.VISIBLE);
                                                       
                                                        friendFeelingOptionButton.setBackgroundResource(ImageLoader.getDrawableId(GamePaths.getContext(), "ui_btn_showlove06_hd"));
                                                       
                                                        friendFeelingOptionButton.setTag(OptionButton.OPTIONBUTTON_LOVERSINFO);
                                                }
                                                else
                                                {
                                                        setFeelingLabel(StringRes.loversInviteLaunchLabel());
                                                       
                                                        friendFeelingOptionButton.setVisibility(View.VISIBLE);
                                                       
                                                        friendFeelingOptionButton.setBackgroundResource(ImageLoader.getDrawableId(GamePaths.getContext(), "ui_btn_showlove04_hd"));
                                                       
                                                        friendFeelingOptionButton.setTag(OptionButton.OPTIONBUTTON_LOVERSLAUNCH);
                                                }
                                        }
                                        else if (3 == levelInfo.getOptionType())
                                        {
                                                setFeelsVisibility(true);
                                                setFriendFeelingVisibility(true);
                                               
                                                friendFeelingOptionButton.setVisibility(View.VISIBLE);
                                               
                                                friendFeelingOptionButton.setBackgroundResource(ImageLoader.getDrawableId(GamePaths.getContext(), "ui_btn_loveup02_hd"));
                                               
                                                friendFeelingOptionButton.setTag(OptionButton.OPTIONBUTTON_LOVERSUPDATE);
                                               
                                                setFeelingLabel("LV" + levelInfo.getLevel() + StringRes.feelsLevelSuffix());
                                        }
                                        else
                                        {
                                                hideFeelsOption();
                                        }
                                }
                                else
                                {
                                        hideFeelsOption();
                                }
                        }
                }
        }
       
        /**
         * setFeelsVisibility(false) shows the bar and level text, and
         * setFriendFeelingVisibility(true) hides the option text and its image.
         */
        private void hideFeelsOption()
        {
                setFeelsVisibility(false);
                setFriendFeelingVisibility(true);
               
                friendFeelingOptionButton.setVisibility(View.GONE);
                setFeelingLabel(StringRes.feelingHintLabel());
        }
       
        /**
         * A non-zero error code marks all four search buttons unavailable with no icon. Otherwise
         * each button shows its count and type icon when its state is 0, or the state prefix with
         * the state number and no icon.
         */
        final void refreshPowerBars()
        {
                MatchingCount count = LoversManager.getInstance().getRoomState().getMatchingCount();

                if (0 != count.getErrorCode())
                {
                        randomTextView.setCompoundDrawables(null, null, null, null);
                        randomTextView.setText(StringRes.searchUnavailableText());
                       
                        conditionTextView.setCompoundDrawables(null, null, null, null);
                        conditionTextView.setText(StringRes.searchUnavailableText());
                       
                        friendTextView.setCompoundDrawables(null, null, null, null);
                        friendTextView.setText(StringRes.searchUnavailableText());
                       
                        dailyTextView.setCompoundDrawables(null, null, null, null);
                        dailyTextView.setText(StringRes.searchUnavailableText());
                }
                else
                {
                        if (0 == count.getRandomState())
                        {
                                setSearchIcon(count.getRandomType(), randomTextView);
                                randomTextView.setText(String.valueOf(count.getRandomCount()));
                        }
                        else
                        {
                                setSearchIcon((byte) -1, randomTextView);
                                randomTextView.setText(StringRes.searchStatePrefix() + count.getRandomState());
                        }
                       
                        if (0 == count.getConditionState())
                        {
                                setSearchIcon(count.getConditionType(), conditionTextView);
                                conditionTextView.setText(String.valueOf(count.getConditionCount()));
                        }
                        else
                        {
                                setSearchIcon((byte) -1, conditionTextView);
                                conditionTextView.setText(StringRes.searchStatePrefix() + count.getConditionState());
                        }
                       
                        if (0 == count.getFriendState())
                        {
                                setSearchIcon(count.getFriendType(), friendTextView);
                                friendTextView.setText(String.valueOf(count.getFriendCount()));
                        }
                        else
                        {
                                setSearchIcon((byte) -1, friendTextView);
                                friendTextView.setText(StringRes.searchStatePrefix() + count.getFriendState());
                        }
                       
                        if (0 == count.getDailyState())
                        {
                                setSearchIcon(count.getDailyType(), dailyTextView);
                                dailyTextView.setText(String.valueOf(count.getDailyCount()));
                        }
                        else
                        {
                                setSearchIcon((byte) -1, dailyTextView);
                                dailyTextView.setText(StringRes.searchStatePrefix() + count.getDailyState());
                        }
                }
        }
       
        /**
         * Only types 3, 4 and 5 have an icon; every other type, including -1, clears the
         * drawables. setBounds is needed because setCompoundDrawables draws a drawable only inside
         * its bounds.
         */
        private static void setSearchIcon(byte type, TextView view)
        {
                Drawable drawable;
                switch (type)
                {
                case 3:
                        drawable = ImageLoader.loadDrawable(GamePaths.getContext(), "ui_iap_bg03_hd");
                        break;
                case 4:
                        drawable = ImageLoader.loadDrawable(GamePaths.getContext(), "ui_iap_bg_h01_hd");
                        break;
                case 5:
                        drawable = ImageLoader.loadDrawable(GamePaths.getContext(), "ui_iap_bg02_hd");
                        break;
                default:
                        drawable = null;
                        break;
                }
                if (drawable != null)
                {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        view.setCompoundDrawables(drawable, null, null, null);
                }
                else
                {
                        view.setCompoundDrawables(null, null, null, null);
                }
        }
       
        /**
         * The master gets the song-select image and disc, greyed out with the disabled filter
         * unless the roomie is Ready; a tenant's image depends only on whether the tenant itself
         * is Ready.
         */
        final void refreshActionButton()
        {
                LoversRoomState roomState = LoversManager.getInstance().getRoomState();
               
                if (LoversManager.getInstance().isRoomMaster())
                {
                        int buttonId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_selsong02_hd");
                        actionLayout.setBackgroundResource(buttonId);
                        discImageView.setVisibility(View.VISIBLE);
                       
                        if (roomState.getRoomieDanceStatus() != DanceStatus.Ready)
                        {
                                actionLayout.getBackground().setColorFilter(ImageManager.DISABLED_FILTER);
                        }
                        else
                        {
                                actionLayout.getBackground().clearColorFilter();
                        }
                }
                else
                {
                        int buttonId;
                        switch (roomState.getSelfDanceStatus())
                        {
                        case Ready:
                                buttonId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_comok02_hd");
                                break;
                               
                        default:
                                buttonId = ImageLoader.getDrawableId(GamePaths.getContext(), "dancecenter_btn_comok01_hd");
                                break;
                        }
                        actionLayout.setBackgroundResource(buttonId);
                        discImageView.setVisibility(View.GONE);
                }
        }
       
        /**
         * request.data stays null, and an error or timeout on this request runs the local exit
         * screen instead of resending.
         */
        final void sendExitRoomProtocol()
        {
                Protocol protocol = createProtocol(ProtocolId.ProtocolId_PlayerExitToLoversRoom);
                ProtocolRequest request = createRequest(ProtocolId.ProtocolId_PlayerExitToLoversRoom);
                request.data = null;
               
                NetworkManager.getInstance().send(protocol, request);
        }
       
        final void requestSurplusMatchingCount()
        {
                Protocol protocol = createProtocol(ProtocolId.ProtocolId_SurplusMatchingCount);
                ProtocolRequest request = createRequest(ProtocolId.ProtocolId_SurplusMatchingCount);
               
                NetworkManager.getInstance().send(protocol, request);
        }
       
        /**
         * Nothing is sent while there is no roomie id; the request body is empty.
         */
        final void requestLoversEvent()
        {
                long id = LoversManager.getInstance().getRoomState().getRoomInfo().getRoomieId();
               
                if (0L == id)
                        return;
               
                Protocol protocol = createProtocol(ProtocolId.ProtocolId_GetLoversEvent);
               
                ProtocolRequest request = createRequest(ProtocolId.ProtocolId_GetLoversEvent);
               
                NetworkManager.getInstance().send(protocol, request);
        }
       
        /**
         * The master icon marks whichever side is master, and only the master sees the
         * change-master button.
         */
        final void refreshRoomieStatus()
        {
                if (LoversManager.getInstance().isRoomMaster())
                {
                        changeMasterButton.setVisibility(View.VISIBLE);
                        selfPersonTitle.getMasterIcon().setVisibility(View.VISIBLE);
                        roomiePersonTitle.getMasterIcon().setVisibility(View.GONE);
                }
                else
                {
                        changeMasterButton.setVisibility(View.GONE);
                        roomiePersonTitle.getMasterIcon().setVisibility(View.VISIBLE);
                        selfPersonTitle.getMasterIcon().setVisibility(View.GONE);
                }
        }
       
        private void hideRoomieViews()
        {
                selfPersonTitle.getMasterIcon().setVisibility(View.GONE);
                roomiePersonTitle.getMasterIcon().setVisibility(View.GONE);
        }
       
        public static void hideOpponentModel()
        {
                UnityMsgSender.sendCommand("CoupleStageCtrl", "HideOpponentCharModel", "");
        }
       
        /**
         * Requires a current roomie. It adds a recent contact and, only when the roomie's TPUser
         * is cached, stores an IM contact marked as lover. Gender 0 maps to Female, 1 to Male and
         * anything else to Unknown, and with no photo array the head URL becomes the only photo.
         */
        public static void addRoomieContact()
        {
                Person roomie = LoversManager.getInstance().getRoomie();
                GameDataManager.getInstance().addRecentContact(roomie.uid);
                TPUser user = GameDataManager.getInstance().getTPUserMap().get(roomie.uid);
                if (user != null)
                {
                        ImContact contact = new ImContact(String.valueOf(roomie.uid));
                        switch (user.getGender())
                        {
                        case 0:
                                contact.gender = Gender.Female;
                                break;
                        case 1:
                                contact.gender = Gender.Male;
                                break;
                        default:
                                contact.gender = Gender.Unknown;
                                break;
                        }
                        contact.guid = roomie.uid;
                        contact.setProfile(roomie.getProfile());
                        contact.name = user.getName();
                        String[] photos = user.getPhotos();
                        contact.photos = photos == null ? new String[]{user.getHeadUrl()} : photos;
                        contact.distance = user.getDistance();
                        contact.distanceTime = user.getDistanceTimeString();
                        contact.age = user.getAge();
                        contact.sign = user.getSign();
                        String feedImageId = user.getFeedImageId();
                        if (feedImageId != null)
                        {
                                contact.setFeedImageId(feedImageId);
                        }
                        contact.isLover = true;
                        contact.level = (short) roomie.getLevel();
                        // user.getZodiac() is used directly as an index into Zodiac.names.
                        contact.zodiac = Zodiac.names[user.getZodiac()];
                        ImContext.getInstance().getContactStore().getContacts().put(contact.guid, contact);
                }
        }
       
        /**
         * These package-private static helpers take the view as a parameter and reach its private
         * methods and fields from outside an instance.
         */
        static void requestVerifyMatching(LoversRoomView view)
        {
                Protocol protocol = createProtocol(ProtocolId.ProtocolId_VerifyMatching);
                ProtocolRequest request = view.createRequest(ProtocolId.ProtocolId_VerifyMatching);
                NetworkManager.getInstance().send(protocol, request);
        }
       
        static void requestUpdateAddFriendNotify(LoversRoomView view)
        {
                new Thread(new RequestUpdateAddFriendTask(view), "requestUpdateAddFriendNotify").start();
        }
       
        /**
         * The heartbeat request has an empty body; its response is filtered by the lastHeartTime
         * window.
         */
        static void sendHeart(LoversRoomView view)
        {
                Protocol protocol = createProtocol(ProtocolId.ProtocolId_HeartForLoversRoom);
                ProtocolRequest request = view.createRequest(ProtocolId.ProtocolId_HeartForLoversRoom);
                NetworkManager.getInstance().send(protocol, request);
        }
       
        /**
         * The head is reset and set even when there is no roomie; the photo loads only when the
         * built URL is not empty, and the name and charm only when a roomie exists.
         */
        static void refreshRoomieTitle(LoversRoomView view)
        {
                Person roomie = LoversManager.getInstance().getRoomie();
                String photo = LoversManager.getInstance().getRoomState().getRoomInfo().getRoomiePhoto();
                String headUrl = GameDataManager.buildDownloadUrl(photo);
                UIViewPersonHead headView = view.roomiePersonTitle.head;
                headView.reset();
                headView.setPerson(roomie);
                if (roomie != null)
                {
                        view.roomiePersonTitle.head.setHeadStyle(roomie.headStyle);
                }
                if (!ValueParser.isEmpty(headUrl))
                {
                        ImageManager.getInstance().load(headUrl, view.roomiePersonTitle.head.getHeadView(),
                                        ImageManager.createOptions(ImageSource.URL, ImageShape.Round));
                }
                if (roomie != null)
                {
                        view.roomiePersonTitle.getNameView().setText(roomie.name);
                        view.roomieCharmTextView.setText(String.valueOf(roomie.charm));
                }
                view.refreshRoomieInfo();
        }
       
        /**
         * Normal and RoomieOffline rooms redraw the roomie image, both players' info, master icons
         * and the action button; a destroyed room sends the exit protocol instead.
         */
        static void refreshByRoomStatus(LoversRoomView view)
        {
                switch (LoversManager.getInstance().getRoomState().getRoomStatus())
                {
                case Normal:
                case RoomieOffline:
                        view.refreshRoomieStatusImage();
                        view.refreshSelfInfo();
                        view.refreshRoomieInfo();
                        view.refreshRoomieStatus();
                        view.refreshActionButton();
                        break;
                case RoomDestroyWithRoomieExit:
                case RoomDestroyWithRoomieOffline:
                        view.sendExitRoomProtocol();
                        break;
                default:
                        break;
                }
        }
       
        /**
         * Sets the title back and removes the daily dialog from the menu view, then clears the
         * field so the daily button can open a new one.
         */
        static void closeDailyTaskView(LoversRoomView view)
        {
                WeStarActivity.instance.statusBar.getTitleBar().setTitle(StringRes.loversRoomTitle());
                if (view.dailyFinishDialog != null)
                {
                        WeStarActivity.instance.menuView.rootView.removeView(view.dailyFinishDialog);
                        view.dailyFinishDialog = null;
                }
        }
       
        static void startAddFriendRequest(LoversRoomView view, byte type, long uid, String des)
        {
                view.requestAddAndAgreeFriend(type, uid, des);
        }
       
        static void startAddFeels(LoversRoomView view, int fromFeels, int addFeels)
        {
                view.addFeelsValue(fromFeels, addFeels);
        }
       
        static void startRoleDataRequest(LoversRoomView view, long roleId, int newLevelFeels)
        {
                view.requestRoleData(roleId, newLevelFeels);
        }
       
        static void appendChatMessage(LoversRoomView view, String message)
        {
                view.chatMessages.add(message);
                view.chatAdapter.notifyDataSetChanged();
        }
       
        static void showInviteConfirm(LoversRoomView view, String message, short roomType)
        {
                DialogManager.getInstance().showConfirm(StringRes.getTipTitle(), message, false, new InviteConfirmHandler(view, roomType));
        }
       
        static void updateDailyFinishIcon(LoversRoomView view, boolean visible)
        {
                view.setDailyFinishVisible(visible);
        }
       
        /**
         * Same teardown as the exit button's unmatched case, except that the menu bar is not
         * enabled again here.
         */
        static void closeRoom(LoversRoomView view)
        {
                view.stopRefreshTimer();
                view.stopMatchingTimer();
                view.close(0);
                DialogManager.getInstance().dismissAll();
        }
       
        /**
         * Opens only while adds remain; the dialog's add-friend mode is on when the roomie is not
         * yet a friend (flag 0).
         */
        static void showLoversSetting(LoversRoomView view)
        {
                if (LoversManager.getInstance().getRoomState().getAddFriendInfo().getRemaining() != 0)
                {
                        view.loversSettingDialog = new LoversSettingView(WeStarActivity.instance.dialogView.rootView, view);
                        if (LoversManager.getInstance().getRoomState().getRoomInfo().getFriendFlag() == 0)
                        {
                                view.loversSettingDialog.setAddFriendMode(true);
                        }
                        else
                        {
                                view.loversSettingDialog.setAddFriendMode(false);
                        }
                        view.loversSettingDialog.show(false);
                }
        }
       
        static void removeAllDialogs(LoversRoomView view)
        {
                view.closeView(view.songSelectDialog);
                view.closeView(view.loversSettingDialog);
                view.closeView(view.conditionSearchDialog);
                view.closeView(view.friendSearchDialog);
                view.closeView(view.changeDressDialog);
                view.closeView(view.loversHelpView);
                view.closeView(view.overlayView);
        }
       
        static void requestQueryLoversRoom(LoversRoomView view)
        {
                Protocol protocol = createProtocol(ProtocolId.ProtocolId_ClientQueryLoversRoom);
                ProtocolRequest request = view.createRequest(ProtocolId.ProtocolId_ClientQueryLoversRoom);
                NetworkManager.getInstance().send(protocol, request);
        }
       
        /**
         * Logs the player's avatars and commits them with a waiter whose result is not read here.
         */
        static void saveSelfAvatar()
        {
                Person self = GameDataManager.getInstance().getPlayerState().getPerson();
                Logger.log(self.getAvatars().toString());
                SyncObject waiter = new SyncObject();
                GameDataManager.getInstance().commitRoleAvatars(waiter, self.getAvatars());
        }
       
        static void requestSyncExit(LoversRoomView view)
        {
                new Thread(new RequestSyncExitTask(view), "requestSyncPlayerExitToLoversRoom").start();
        }
       
        /**
         * Null-safe close-and-remove used for every dialog field.
         */
        private void closeView(BaseView view)
        {
                if (view != null)
                {
                        view.close(0);
                        removeView(view);
                }
        }
       
        private void setDailyFinishVisible(boolean visible)
        {
                dailyFinishImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
       
        /**
         * The parameter means hidden: true hides the feels bar and level text, false shows them.
         */
        private void setFeelsVisibility(boolean hidden)
        {
                int visibility;
                if (hidden)
                {
                        visibility = View.GONE;
                }
                else
                {
                        visibility = View.VISIBLE;
                }
                feelsProgressBar.setVisibility(visibility);
                feelsLevelTextView.setVisibility(visibility);
        }
       
        private void setActionPowerVisibility(int visibility)
        {
                actionPowerLayout.setVisibility(visibility);
        }
       
        /**
         * Also inverted: true hides the option text and its left image.
         */
        private void setFriendFeelingVisibility(boolean hidden)
        {
                int visibility;
                if (hidden)
                {
                        visibility = View.GONE;
                }
                else
                {
                        visibility = View.VISIBLE;
                }
                friendFeelingOptionTextView.setVisibility(visibility);
                friendFeelingOptionLeftImage.setVisibility(visibility);
        }
       
        private void setFeelingLabel(String label)
        {
                feelingLabelTextView.setText(label);
        }
       
        @Override
        public final void onShow()
        {
        }
       
        @Override
        public final void onHidden()
        {
        }
       
        /**
         * Redraws the player's own power and charm when asked from outside.
         */
        @Override
        public final void onRefreshSelf()
        {
                refreshSelfInfo();
        }
       
        @Override
        public final long getRoomId()
        {
                return 0L;
        }
       
        /**
         * Drops back to the unmatched state locally: the opponent model is hidden and the panels
         * are redrawn for Null.
         */
        @Override
        public final void onStatusReset()
        {
                LoversManager.getInstance().getRoomState().setMatchState(MatchState.Null);
               
                hideOpponentModel();
               
                refreshViewsByState();
        }
       
        @Override
        public final void onDetach(int visibility)
        {
                removeOverlayView();
        }

        /**
         * Safe when no overlay exists; the field is cleared so a later call does nothing.
         */
        private void removeOverlayView()
        {
                if (null != this.overlayView)
                {
                        removeView(this.overlayView);
                        this.overlayView = null;
                }
        }
}
