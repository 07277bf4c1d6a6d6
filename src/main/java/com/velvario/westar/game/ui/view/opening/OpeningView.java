/*
 * Runs a four-step character-creation screen inside a ViewFlipper: an intro page, a nickname page,
 * a gender page with Unity avatar previews, and a page for Western and Chinese zodiac signs and a
 * head photo. The current OpeningStep picks the flipper page, and refreshStep fixes which buttons
 * and Unity avatars show for it. Click handlers, the zodiac list and onTouchEvent move through the
 * steps and fill the shared fields nickName, gender, zodiacIndex, chineseZodiacIndex and photoUrl.
 * At the last step, Next schedules UpdateTimerTask on a timer thread. uploadPhoto and the two send
 * methods block, so they run off the UI thread, and UI work is posted back through runOnUiThread.
 */
package com.velvario.westar.game.ui.view.opening;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.res.image.ImageLoader;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.ui.view.ButtonColorFilter;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.GamePaths;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.model.data.store.ConfigDatabase;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.unity.UnityMsgSender;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.overlay.OverlayState;
import com.velvario.westar.game.ui.view.overlay.OverlayView;
import com.velvario.westar.game.ui.view.opening.adapter.ZodiacAdapter;
import com.velvario.westar.game.ui.view.tackpicture.PhotoPicker;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.sdk.api.user.TPUser;
import com.velvario.westar.uc.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;

public final class OpeningView extends BaseView implements AdapterView.OnItemClickListener {
    /**
     * Timer that runs UpdateTimerTask when Next is pressed on the last step. Each press replaces
     * it after cancelling the old one, and onDetach cancels it.
     */
    private Timer updateTimer;
    /**
     * Copied from the edit box when leaving the nickname step. refreshStep writes it back into the
     * box, and sendUserInfo and buildPlayerAvatar read it.
     */
    String nickName;
    /**
     * Empty until uploadPhoto gets an HTTP 200 reply. It then holds the reply text after the first
     * "|", and both send methods put it in the update protocol.
     */
    private String photoUrl = "";
    /**
     * gender is 0x01 for boy and 0x00 for girl, as selectGender sets it, so the default 0 shows
     * the girl first. The two zodiac bytes are 1-based positions in the name lists below, e.g. the
     * third name is 3; 0 means none chosen yet.
     */
    private byte gender, zodiacIndex, chineseZodiacIndex;
    int counter = 0;

    /**
     * True while the dropdown list picks a Western zodiac sign and false for a Chinese one.
     * onClick sets it before the list opens, and onItemClick reads it to decide which field the
     * chosen row fills.
     */
    private boolean zodiacSelecting;
    /**
     * Current step. Its getIndex() is both the flipper child shown and the number that the prev
     * and next logic clamps.
     */
    private OpeningStep step;

    private ImageView createNpcView;
    private TextView tipText;
    TextView stateText;
    private ViewFlipper stepFlipper;
    private RelativeLayout bgLayout;
    private EditText nickNameEdit;
    private ImageButton randomNameButton;
    private ImageView boyView, girlView, boyLightView, girlLightView, headIcon;

    private TextView zodiacText, chineseZodiacText;

    private ImageView zodiacBg;
    private ListView zodiacList;

    private ButtonColorFilter prevButton, nextButton;

    private ZodiacAdapter zodiacAdapter;
    private PhotoPicker photoPicker = null;
    private NameGenerator nameGenerator = null;

    /**
     * Twelve names each. The order they are added in fixes the byte sent for a sign, because
     * position i is stored as i + 1.
     */
    private ArrayList<String> zodiacNames, chineseZodiacNames;

    /**
     * Built during field initialisation with this, so the listeners already exist when the
     * constructor body attaches them to the animations.
     */
    private Animation.AnimationListener scaleInListener = new ScaleInListener(this);
    private Animation.AnimationListener fadeInListener = new FadeInListener(this);
    private Animation.AnimationListener fadeInLateListener = new FadeInLateListener(this);
    private ScaleAnimation scaleIn;
    private AlphaAnimation fadeIn;
    AlphaAnimation fadeInLate;

    /**
     * 游戏角色创建模块
     */
    public OpeningView(ViewGroup parent) {
        // Field initialisers run after super returns, so the step gets its first value here and is
        // never null when refreshStep runs at the end of the constructor.
        super(parent);

        if (step == null) {
            step = OpeningStep.InitRole;
        }

        // Every findViewById below looks up ids in this layout, so it has to be set first.
        setContentLayout(R.layout.uiview_opening_firstui_tipc);

        stepFlipper = (ViewFlipper) findViewById(R.id.openViewFlipper);

        tipText = (TextView) findViewById(R.id.textViewTipText);
        stateText = (TextView) findViewById(R.id.textvwState);
        bgLayout = (RelativeLayout) findViewById(R.id.layoutBg);
        nickNameEdit = (EditText) findViewById(R.id.nickNameEditText);
        randomNameButton = (ImageButton) findViewById(R.id.randomNameButton);
        boyView = (ImageView) findViewById(R.id.selectBoy);
        boyLightView = (ImageView) findViewById(R.id.selectBoyLight);
        girlView = (ImageView) findViewById(R.id.selectGirl);
        girlLightView = (ImageView) findViewById(R.id.selectGirlLight);
        headIcon = (ImageView) findViewById(R.id.userHeadIcon);

        chineseZodiacText = (TextView) findViewById(R.id.chzodValue);
        zodiacText = (TextView) findViewById(R.id.zodValue);

        createNpcView = (ImageView) findViewById(R.id.createNpc);

        prevButton = (ButtonColorFilter) findViewById(R.id.bt_uiopen_prev);
        nextButton = (ButtonColorFilter) findViewById(R.id.bt_uiopen_next);

        zodiacBg = (ImageView) findViewById(R.id.zodSelectBg);
        zodiacList = (ListView) findViewById(R.id.zodListView);

        // This one object handles clicks for all these views, and onClick tells them apart by view
        // id.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        chineseZodiacText.setOnClickListener(this);
        zodiacText.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        randomNameButton.setOnClickListener(this);
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        zodiacList.setOnItemClickListener(this);

        // The adapter is shared by both zodiac lists; setZodiacListHidden swaps in the right names
        // each time the list opens.
        zodiacAdapter = new ZodiacAdapter(WeStarActivity.instance);
        zodiacNames = new ArrayList<String>();
        chineseZodiacNames = new ArrayList<String>();
        zodiacNames.add(GameContext.StringRes.getZodiacName1());
        zodiacNames.add(GameContext.StringRes.getZodiacName2());
        zodiacNames.add(GameContext.StringRes.getZodiacName3());
        zodiacNames.add(GameContext.StringRes.getZodiacName4());
        zodiacNames.add(GameContext.StringRes.getZodiacName5());
        zodiacNames.add(GameContext.StringRes.getZodiacName6());
        zodiacNames.add(GameContext.StringRes.getZodiacName7());
        zodiacNames.add(GameContext.StringRes.getZodiacName8());
        zodiacNames.add(GameContext.StringRes.getZodiacName9());
        zodiacNames.add(GameContext.StringRes.getZodiacName10());
        zodiacNames.add(GameContext.StringRes.getZodiacName11());
        zodiacNames.add(GameContext.StringRes.getZodiacName12());

        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName1());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName2());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName3());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName4());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName5());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName6());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName7());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName8());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName9());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName10());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName11());
        chineseZodiacNames.add(GameContext.StringRes.getChineseZodiacName12());

        // The picker is tied to the head icon and starts disabled. onClick opens it through show()
        // only when the SDK profile has no user system.
        photoPicker = new PhotoPicker(WeStarActivity.instance, headIcon);
        photoPicker.setEnabled(false);
        nameGenerator = new NameGenerator();

        // Scales only vertically, from 0 to full height around the view's centre, from 100 ms to
        // 600 ms after start.
        scaleIn = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setStartOffset(100);
        scaleIn.setDuration(500);
        scaleIn.setAnimationListener(scaleInListener);

        // This fade runs from 300 to 600 ms and fadeInLate from 600 to 900 ms. When onShow starts
        // all three animations, the background, the NPC image and the tip text appear one after
        // another.
        fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setStartOffset(300);
        fadeIn.setDuration(300);
        fadeIn.setAnimationListener(fadeInListener);

        fadeInLate = new AlphaAnimation(0f, 1f);
        fadeInLate.setStartOffset(600);
        fadeInLate.setDuration(300);
        fadeInLate.setAnimationListener(fadeInLateListener);

        // Must come before the welcome text, because the InitRole case of refreshStep clears
        // tipText; in the other order the message would be blanked.
        refreshStep();

        tipText.setText(this.getResources().getString(R.string.MsgWelcom));

    }

    /**
     * Returns false for a null, missing or non-regular file. It reads the whole file into memory
     * and POSTs it with its exact length to the picture server, and on HTTP 200 stores the URL
     * part of the reply in photoUrl. The network calls block the calling thread, and Android
     * refuses network I/O on the main thread, so callers must run it elsewhere.
     */
    private boolean uploadPhoto(File photo) {
        if (null == photo) {
            return false;
        }
        if (!photo.exists() || !photo.isFile()) {
            return false;
        }

        FileInputStream fis = null;
        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            fis = new FileInputStream(photo);

            // Copies the file in 8 KB chunks until read() returns -1, so the full byte count is
            // known before the request is built.
            byte[] buffer = new byte[8192];
            while (true) {
                int len = fis.read(buffer);
                if (len == -1) {
                    break;
                }
                baos.write(buffer, 0, len);
            }
            byte[] photoBytes = baos.toByteArray();

            String url = GameConfig.getInstance().getPictureServerUrl();
            StringBuilder postApi = new StringBuilder();
            // The query carries the account id from the IM session, group 3 and type ".jpg", each
            // URL-encoded as UTF-8.
            postApi.append(url).append("?acid=");
            GameContext.GameSdk.getSDKProfile().hasEmptyLogon();
            String acid = String.valueOf(ImContext.getInstance().getSession().getAccount().accountId);
            postApi.append(URLEncoder.encode(acid, "UTF-8"));
            postApi.append("&group=").append(URLEncoder.encode("3", "UTF-8"));
            postApi.append("&type=").append(URLEncoder.encode(".jpg", "UTF-8"));
            final String apiUrl = postApi.toString();

            final URL uploadUrl = new URL(apiUrl);

            conn = (HttpURLConnection) uploadUrl.openConnection();
            // Only the connect phase is limited, to 5 seconds; reads use the connection's default
            // timeout.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "image/jpeg");
            // Content-Length equals photoBytes.length, which works because the body is written as
            // one fully buffered array.
            conn.setRequestProperty("Content-Length", String.valueOf(photoBytes.length));

            os = conn.getOutputStream();
            os.write(photoBytes);
            os.flush();

            // Any status other than 200 returns false and leaves photoUrl as it was; the finally
            // block still closes everything.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                is = conn.getInputStream();

                baos = new ByteArrayOutputStream();
                os = new BufferedOutputStream(baos, 4096);
                byte[] readBuffer = new byte[4096];
                while (true) {
                    int size = is.read(readBuffer);
                    if (size == -1) {
                        break;
                    }
                    baos.write(readBuffer, 0, size);
                }

                // Decodes the reply with the platform default charset before it is split on "|".
                this.photoUrl = new String(baos.toByteArray());

                // 服务器返回的内容中 "|" 之后为头像地址
                int index = photoUrl.indexOf("|");
                // When the reply has no "|", indexOf gives -1 and substring(0) keeps the whole
                // reply. For example, "0|abc.jpg" becomes "abc.jpg".
                photoUrl = photoUrl.substring(index + 1);

            } else {
                return false;
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException and other IOExceptions both print the trace and return false.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early return false inside the try. A failure in
            // one close skips the closes after it.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a 200 reply whose body was read without error.
        return true;
    }

    /**
     * Sets the flag that the next ACTION_UP in onTouchEvent consumes while the overlay is shown,
     * moving the screen forward one step.
     */
    void markBackPressed() {
        backPressed = true;
    }

    /**
     * Callable from a background thread, because MessageTask runs through the activity's UI-thread
     * queue.
     */
    void postMessage(String message) {
        WeStarActivity.instance.runOnUiThread(new MessageTask(this, message));
    }

    /**
     * false shows the list and fills it with the Western or Chinese
     * names according to zodiacSelecting; true hides it.
     */
    private void setZodiacListHidden(boolean hidden) {
        if (!hidden) {
            zodiacBg.setVisibility(View.VISIBLE);
            zodiacList.setVisibility(View.VISIBLE);
            if (zodiacSelecting) {
                zodiacAdapter.setItems(zodiacNames);
            } else {
                zodiacAdapter.setItems(chineseZodiacNames);
            }
            // The adapter is set again and refreshed each time, so a list last used for the other
            // zodiac shows the new names.
            zodiacList.setAdapter(zodiacAdapter);
            zodiacAdapter.notifyDataSetChanged();
        } else {
            zodiacBg.setVisibility(View.GONE);
            zodiacList.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the highlight image and glow on the chosen figure and clears them from the other, then
     * stores the gender byte: boy 0x01, girl 0x00. Both refreshStep and clicks on the figures go
     * through here, so the highlight, the stored byte and the Unity preview always change
     * together.
     */
    private void selectGender(boolean isBoy) {
        if (isBoy) {
            boyView.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), "uiopen_select_btn_sex_selected"));
            boyLightView.setVisibility(View.VISIBLE);
            girlView.setImageDrawable(null);
            girlLightView.setVisibility(View.GONE);
            gender = 0x01;
        } else {
            girlView.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), "uiopen_select_btn_sex_selected"));
            girlLightView.setVisibility(View.VISIBLE);
            boyView.setImageDrawable(null);
            boyLightView.setVisibility(View.GONE);
            gender = 0x00;
        }

        // First tells the Unity AvatarBuildingCtrl which figure is chosen, then asks it to show
        // the avatar and the gender-select avatars.
        if (isBoy)
            UnityMsgSender.sendCommand("AvataBuildingCtrl", "onSelectAvataBoy", "fin");
        else
            UnityMsgSender.sendCommand("AvataBuildingCtrl", "onSelectAvataGirl", "fin");

        UnityMsgSender.sendCommand("AvataBuildingCtrl", "show_avata", "");
        UnityMsgSender.sendCommand("AvataBuildingCtrl", "ShowSexSelAvata", "");

    }

    /**
     * 用配置表中的默认女性、男性角色初始化 Unity 中的两个角色
     */
    static void initAvatars() {
        // Builds a girl from the config row with id GameContext.girlId and a boy from the row with
        // id GameContext.boyId. Each column is parsed with a default of 0 or "" when missing or
        // unparsable. Only the avatar data strings leave this method, as two initAvatar commands.
        Person[] persons = new Person[2];
        HashMap<String, String> girlRow = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" },
                new String[] { String.valueOf(GameContext.girlId) });
        persons[0] = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_UnKnow);
        persons[0].sex = PersonSex.PersonSex_Girl;
        persons[0].getAvatars().setAvatar(AvatarType.Avatar_Type_Hair, ValueParser.parseInt(girlRow.get("hairdo"), 0));
        persons[0].getAvatars().setAvatar(AvatarType.Avatar_Type_UpDress, ValueParser.parseInt(girlRow.get("body_upper"), 0));
        persons[0].getAvatars().setAvatar(AvatarType.Avatar_Type_DownDress, ValueParser.parseInt(girlRow.get("body_lower"), 0));
        persons[0].getAvatars().setAvatar(AvatarType.Avatar_Type_Shoes, ValueParser.parseInt(girlRow.get("shoes"), 0));
        persons[0].getAvatars().setAvatar(AvatarType.Avatar_Type_Ornament, ValueParser.parseString(girlRow.get("accessories"), ""));
        persons[0].getAvatars().setAvatar(AvatarType.Avatar_Type_Face, ValueParser.parseInt(girlRow.get("face"), 0));
        persons[0].getAvatars().setAvatar(AvatarType.Avatar_Type_Complexion, ValueParser.parseInt(girlRow.get("complexion"), 0));
        persons[0].setSingAbility(ValueParser.parseShort(girlRow.get("ability_sing"), 0));
        persons[0].setDanceAbility(ValueParser.parseShort(girlRow.get("ability_dance"), 0));
        persons[0].setShowAbility(ValueParser.parseShort(girlRow.get("ability_show"), 0));
        persons[0].coinG = ValueParser.parseShort(girlRow.get("coin_g"), 0);
        persons[0].diamond = ValueParser.parseShort(girlRow.get("diamond"), 0);
        persons[0].levelLimit = ValueParser.parseShort(girlRow.get("level_limit"), 0);
        persons[0].icon = ValueParser.parseString(girlRow.get("icon"), "");
        persons[0].taskId = ValueParser.parseLong(girlRow.get("task_id"), 0L);
        // The girl's data is sent first with a "$#" prefix, and the boy's second with a "#$"
        // suffix. The markers and the order go together.
        String girlAvatar = "$#" + persons[0].getAvatarData();
        Logger.debug("开场中初始化角色:" + girlAvatar);
        UnityMsgSender.sendCommand("AvataBuildingCtrl", "initAvatar", girlAvatar);

        HashMap<String, String> boyRow = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" },
                new String[] { String.valueOf(GameContext.boyId) });
        persons[1] = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_UnKnow);
        persons[1].sex = PersonSex.PersonSex_Boy;
        persons[1].getAvatars().setAvatar(AvatarType.Avatar_Type_Hair, ValueParser.parseInt(boyRow.get("hairdo"), 0));
        persons[1].getAvatars().setAvatar(AvatarType.Avatar_Type_UpDress, ValueParser.parseInt(boyRow.get("body_upper"), 0));
        persons[1].getAvatars().setAvatar(AvatarType.Avatar_Type_DownDress, ValueParser.parseInt(boyRow.get("body_lower"), 0));
        persons[1].getAvatars().setAvatar(AvatarType.Avatar_Type_Shoes, ValueParser.parseInt(boyRow.get("shoes"), 0));
        persons[1].getAvatars().setAvatar(AvatarType.Avatar_Type_Ornament, ValueParser.parseString(boyRow.get("accessories"), ""));
        persons[1].getAvatars().setAvatar(AvatarType.Avatar_Type_Face, ValueParser.parseInt(boyRow.get("face"), 0));
        persons[1].getAvatars().setAvatar(AvatarType.Avatar_Type_Complexion, ValueParser.parseInt(boyRow.get("complexion"), 0));
        persons[1].setSingAbility(ValueParser.parseShort(boyRow.get("ability_sing"), 0));
        persons[1].setDanceAbility(ValueParser.parseShort(boyRow.get("ability_dance"), 0));
        persons[1].setShowAbility(ValueParser.parseShort(boyRow.get("ability_show"), 0));
        persons[1].coinG = ValueParser.parseShort(boyRow.get("coin_g"), 0);
        persons[1].diamond = ValueParser.parseShort(boyRow.get("diamond"), 0);
        persons[1].levelLimit = ValueParser.parseShort(boyRow.get("level_limit"), 0);
        persons[1].icon = ValueParser.parseString(boyRow.get("icon"), "");
        persons[1].taskId = ValueParser.parseLong(boyRow.get("task_id"), 0L);
        UnityMsgSender.sendCommand("AvataBuildingCtrl", "initAvatar", String.valueOf(persons[1].getAvatarData()) + "#$");
    }

    private void refreshStep() {
        // The flipper page is chosen by step index, so the order of children in the layout has to
        // match OpeningStep's indices.
        stepFlipper.setDisplayedChild(step.getIndex());
        switch (step) {
            // Intro page: both buttons are hidden. onTouchEvent's advanceStep, after
            // markBackPressed while the overlay is shown, is one way forward from here.
            case InitRole:
                tipText.setText("");

                // The status line shows a different message depending on whether the overlay is
                // up.
                if (OverlayState.shown)
                    this.stateText.setText(GameContext.StringRes.getStateTextOverlay());
                else
                    this.stateText.setText(GameContext.StringRes.getStateTextDefault());

                this.createNpcView.setVisibility(View.VISIBLE);
                this.prevButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.GONE);
                break;
            case NickName:
                // Hides the gender-select avatars that Unity shows on the gender page, so coming
                // back here with Prev removes them again.
                UnityMsgSender.sendCommand("AvataBuildingCtrl", "HideSexSelAvata", "");

                if (!ValueParser.isBlank(nickName)) {
                    nickNameEdit.setText(nickName);
                }

                // Random names are offered only when the SDK profile reports no user system.
                if (!GameContext.GameSdk.getSDKProfile().hasUserSystem())
                    randomNameButton.setVisibility(View.VISIBLE);
                else
                    randomNameButton.setVisibility(View.GONE);

                this.createNpcView.setVisibility(View.VISIBLE);
                // Prev is hidden here, matching onClick's lower clamp at index 1.
                this.prevButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.VISIBLE);
                break;
            case Gender:

                // Re-applies the stored gender, so returning to this page restores the earlier
                // choice and sends the Unity commands again; on first entry the default 0 picks
                // the girl.
                if (this.gender == 0x00) {
                    selectGender(false);
                } else {
                    selectGender(true);
                }

                this.createNpcView.setVisibility(View.GONE);
                this.prevButton.setVisibility(View.VISIBLE);
                this.nextButton.setVisibility(View.VISIBLE);
                break;
            case Constellation:
                UnityMsgSender.sendCommand("AvataBuildingCtrl", "HideSexSelAvata", "");
                // On first entry the blank fields get the first name in each list and byte 1, so
                // both zodiac bytes are at least 1 when the last step is reached.
                if (ValueParser.isBlank(chineseZodiacText.getText().toString())) {
                    chineseZodiacText.setText(this.chineseZodiacNames.get(0));
                    chineseZodiacIndex = 0x01;
                }

                if (ValueParser.isBlank(zodiacText.getText().toString())) {
                    zodiacText.setText(this.zodiacNames.get(0));
                    zodiacIndex = 0x01;
                }

                setZodiacListHidden(true);
                // Before a photo is picked, the head icon shows the default girl or boy head
                // chosen by the stored gender.
                if (gender == 0x00) {
                    headIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), "ui_head_girl01"));
                } else {
                    headIcon.setImageDrawable(ImageLoader.loadDrawable(GamePaths.getResPath(), "ui_head_boy01"));
                }

                this.createNpcView.setVisibility(View.VISIBLE);
                this.prevButton.setVisibility(View.VISIBLE);
                this.nextButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Moves to the next step and refreshes the page. On the nickname step it first copies the edit
     * box into nickName and stays put with an error tip when the name is blank.
     */
    private void advanceStep() {
        switch (this.step) {
            case NickName:
                nickName = nickNameEdit.getText().toString();
                if (ValueParser.isBlank(nickName)) {
                    DialogManager.getInstance().showTip(GameContext.StringRes.getNickNameErrorTitle(), GameContext.StringRes.getNickNameErrorMessage());
                    return;
                }
            // The NickName case has no break on purpose: a valid name falls through to this shared
            // advance. The index is raised by one and capped at 3, e.g. 2 becomes 3 and 3 stays 3.
            default:
                this.step = OpeningStep.fromIndex(Math.min(3, this.step.getIndex() + 1));
                refreshStep();
                break;
        }
    }

    /**
     * Updates the SDK's TPUser copy and sends an update protocol without the nickname. It blocks
     * until the callback ends the wait. The body is a count byte (6) and then six tagged fields:
     * 0x01 gender, 0x06 photo URL string, 0x08 longitude, 0x09 latitude, 0x0A zodiac, 0x0B Chinese
     * zodiac. Adding or removing a field means changing the count byte too.
     */
    public final void sendBasicUserInfo(SyncObject sync, ArrayList<Byte> result) {
        // Set before the request goes out, so a quick reply cannot clear it before the wait loop
        // starts.
        sync.running = true;
        TPUser userInfo = GameContext.GameSdk.getSDKApi().getPersional();
        userInfo.setGender(gender);
        userInfo.setZodiac(zodiacIndex);
        userInfo.setChineseZodiac(chineseZodiacIndex);
        userInfo.setPhotos(new String[] { photoUrl });
        Protocol updateProtocol = new Protocol(ProtocolId.ProtocolId_UpdateUserInfo);
        updateProtocol.getBody().writeByte((byte) (0x06)); // 字段个数
        updateProtocol.getBody().writeByte((byte) (0x01)); // 性别的TLV
        updateProtocol.getBody().writeByte(gender);
        updateProtocol.getBody().writeByte((byte) (0x06)); // 头像url的TLV
        updateProtocol.getBody().writeString(photoUrl);
        updateProtocol.getBody().writeByte((byte) (0x08));
        updateProtocol.getBody().writeDouble(userInfo.getLongitude());
        updateProtocol.getBody().writeByte((byte) (0x09));
        updateProtocol.getBody().writeDouble(userInfo.getLatitude());
        // 添加西洋星座星座
        updateProtocol.getBody().writeByte((byte) (0x0A));
        updateProtocol.getBody().writeByte(zodiacIndex);
        // 添加中国星座
        updateProtocol.getBody().writeByte((byte) (0x0B));
        updateProtocol.getBody().writeByte(chineseZodiacIndex);
        ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_UpdateUserInfo);
        BasicUserInfoCallback callback = new BasicUserInfoCallback(this, sync, result);
        request.setHandler(callback);
        NetworkManager.getInstance().send(updateProtocol, request);
        // Blocks the calling thread until sync.running is cleared, checking every 100 ms. running is set
        // true just above and the callback receives sync, so this must not run on the UI thread. An
        // interrupt is printed and the wait goes on.
        while (sync.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like sendBasicUserInfo, but the nickname is set only on the local TPUser and is not
     * written into the protocol. With sendAll and a non-blank photoUrl, the TPUser head id becomes
     * 0 and its head URL and photos become photoUrl.
     */
    public final void sendUserInfo(SyncObject sync, ArrayList<Byte> result, boolean sendAll) {
        sync.running = true;
        TPUser userInfo = GameContext.GameSdk.getSDKApi().getPersional();
        userInfo.setName(nickName);
        userInfo.setGender(gender);
        userInfo.setZodiac(zodiacIndex);
        userInfo.setChineseZodiac(chineseZodiacIndex);
        if (sendAll && !ValueParser.isBlank(photoUrl)) {
            userInfo.setHeadId((byte) 0);
            userInfo.setHeadUrl(photoUrl);
            userInfo.setPhotos(new String[] { photoUrl });
        }

        Protocol updateProtocol = new Protocol(ProtocolId.ProtocolId_UpdateUserInfo);
        // The leading byte is the number of tagged fields that follow. With sendAll that is 7:
        // gender, head type, head URL, longitude, latitude, zodiac and Chinese zodiac. Without
        // sendAll, head type and URL are left out, giving 5.
        if (sendAll) {
            updateProtocol.getBody().writeByte((byte) (0x07));
        } else {
            updateProtocol.getBody().writeByte((byte) (0x05));
        }
        updateProtocol.getBody().writeByte((byte) (0x01)); // 性别的TLV
        updateProtocol.getBody().writeByte(gender);

        // These two fields are written whenever sendAll is true, even with a blank photoUrl; the
        // head id is then whatever the TPUser already holds.
        if (sendAll) {
            updateProtocol.getBody().writeByte((byte) (0x05)); // 头像类型
            updateProtocol.getBody().writeByte(userInfo.getHeadId());
            updateProtocol.getBody().writeByte((byte) (0x06)); // 头像url的TLV
            updateProtocol.getBody().writeString(photoUrl);
        }

        updateProtocol.getBody().writeByte((byte) (0x08));
        updateProtocol.getBody().writeDouble(userInfo.getLongitude());
        updateProtocol.getBody().writeByte((byte) (0x09));
        updateProtocol.getBody().writeDouble(userInfo.getLatitude());

        // 添加西洋星座星座
        updateProtocol.getBody().writeByte((byte) (0x0A));
        updateProtocol.getBody().writeByte(zodiacIndex);
        // 添加中国星座
        updateProtocol.getBody().writeByte((byte) (0x0B));
        updateProtocol.getBody().writeByte(chineseZodiacIndex);

        ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_UpdateUserInfo);
        UserInfoCallback callback = new UserInfoCallback(this, sync, result);
        request.setHandler(callback);
        NetworkManager.getInstance().send(updateProtocol, request);
        // Same blocking wait as in sendBasicUserInfo. The caller sleeps in 100 ms steps until
        // sync.running turns false, and an interrupt does not end the wait.
        while (sync.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base handler runs first. Only "onAvataLoaded" and "onResponseAvatarFinished" post
     * AvatarLoadedTask to the UI thread, and a null or empty message is logged as an error.
     */
    @Override
    public final void onEvent(String message, String... args) {
        super.onEvent(message, args);
        if (message != null && !message.equals("")) {
            if (message.equals("onAvataLoaded") || message.equals("onResponseAvatarFinished")) {
                WeStarActivity.instance.runOnUiThread(new AvatarLoadedTask(this));
            }
        } else
            Logger.error("Method name is null!");
    }

    /**
     * Removes the photo picker's activity listener when there is one, so the activity stops
     * sending it results after this view is gone.
     */
    @Override
    public final void onDetach(int flag) {
        super.onDetach(flag);
        if (photoPicker.getActivityListener() != null)
            WeStarActivity.instance.removeActivityListener(photoPicker.getActivityListener());
        // The submit's timer thread outlives its task until it is cancelled.
        if (this.updateTimer != null)
            this.updateTimer.cancel();
    }

    /**
     * Starts the three staggered animations and then starts a new, untracked thread for
     * SubmitPhotoTask each time the view is shown.
     */
    @Override
    public final void onShow() {
        super.onShow();
        this.bgLayout.setVisibility(View.VISIBLE);
        this.bgLayout.startAnimation(scaleIn);

        this.createNpcView.setVisibility(View.VISIBLE);
        this.createNpcView.startAnimation(fadeIn);

        this.tipText.setVisibility(View.VISIBLE);
        this.tipText.startAnimation(fadeInLate);

        Thread thread = new Thread(new SubmitPhotoTask(this));
        thread.start();
    }

    /**
     * 上传角色的头像
     */
    public final boolean submitHeadPhoto() {
        // Uploads the picked photo when there is one, and otherwise the bundled default head from
        // the cache dir, chosen by gender. It returns uploadPhoto's result and blocks for the
        // network, so it has to run off the UI thread.
        photoPicker.getActivityListener();
        File headFile;
        if (photoPicker.getPhotoFile() != null) {
            headFile = photoPicker.getPhotoFile();
        } else {
            if (gender == 0x00) {
                headFile = new File(GamePaths.getCacheDir() + "/npc/ui_head_girl01@2x.png");
            } else {
                headFile = new File(GamePaths.getCacheDir() + "/npc/ui_head_boy01@2x.png");
            }
        }

        return this.uploadPhoto(headFile);
    }

    /**
     * Loading overlay. showLoading creates it and hides this view; hideLoading removes it from the
     * parent, clears the reference and shows this view again.
     */
    private OverlayView dialog;

    public final void showLoading() {
        this.setVisibility(View.GONE);
        dialog = new OverlayView(getParentGroup(), this);
        // The overlay is created with its own visibility set to false.
        dialog.setVisible(false);
    }

    public final void hideLoading() {
        if (dialog != null) {
            getParentGroup().removeView(dialog);
            dialog = null;
        }
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the girl or boy config row by gender and fills a new player Person: owner is the
     * player id, uid is 1, the name is nickName, and avatar parts, abilities, coins and other
     * stats come from the row's columns with defaults of 0 or "". It then posts BuildAvatarTask to
     * the UI thread. When no row is found, it does nothing.
     */
    public final void buildPlayerAvatar() {
        HashMap<String, String> row = null;
        if (gender == 0x00) {// girl
            row = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" },
                    new String[] { String.valueOf(GameContext.girlId) });
        } else {
            row = ConfigDatabase.getInstance().table.queryRow(new String[] { "id" },
                    new String[] { String.valueOf(GameContext.boyId) });
        }

        if (row != null) {
            PersonFactory playerState = GameDataManager.getInstance().getPlayerState();
            Person person = playerState.createPerson();
            person.ownerId = playerState.playerId;
            person.uid = 1;
            person.name = nickName;
            if (gender == 0x00) {
                person.sex = PersonSex.PersonSex_Girl;
            } else {
                person.sex = PersonSex.PersonSex_Boy;
            }
            person.getAvatars().setAvatar(AvatarType.Avatar_Type_Hair, ValueParser.parseInt(row.get("hairdo"), 0));
            person.getAvatars().setAvatar(AvatarType.Avatar_Type_UpDress, ValueParser.parseInt(row.get("body_upper"), 0));
            person.getAvatars().setAvatar(AvatarType.Avatar_Type_DownDress, ValueParser.parseInt(row.get("body_lower"), 0));
            person.getAvatars().setAvatar(AvatarType.Avatar_Type_Shoes, ValueParser.parseInt(row.get("shoes"), 0));
            person.getAvatars().setAvatar(AvatarType.Avatar_Type_Ornament, ValueParser.parseString(row.get("accessories"), ""));
            person.getAvatars().setAvatar(AvatarType.Avatar_Type_Face, ValueParser.parseInt(row.get("face"), 0));
            person.getAvatars().setAvatar(AvatarType.Avatar_Type_Complexion, ValueParser.parseInt(row.get("complexion"), 0));
            person.setSingAbility(ValueParser.parseShort(row.get("ability_sing"), 0));
            person.setDanceAbility(ValueParser.parseShort(row.get("ability_dance"), 0));
            person.setShowAbility(ValueParser.parseShort(row.get("ability_show"), 0));
            person.coinG = ValueParser.parseShort(row.get("coin_g"), 0);
            person.diamond = ValueParser.parseShort(row.get("diamond"), 0);
            person.levelLimit = ValueParser.parseShort(row.get("level_limit"), 0);
            person.icon = ValueParser.parseString(row.get("icon"), "");
            person.taskId = ValueParser.parseLong(row.get("task_id"), 0l);

            WeStarActivity.instance.runOnUiThread(new BuildAvatarTask(this));
        }
    }

    @Override
    public final void onClick(View v) {
        // Prev lowers the index by one but not below 1, e.g. 2 becomes 1 and 1 stays 1, so the
        // intro page cannot be reached again.
        if (v.getId() == prevButton.getId()) {
            this.step = OpeningStep.fromIndex(Math.max(1, (this.step.getIndex() - 1)));
            refreshStep();
        } else if (v.getId() == nextButton.getId()) {
            //nextButton 里包含一次网络传输协议
            if (this.step.getIndex() == 3) {
                // A new named Timer replaces any earlier one, which is cancelled first.
                // UpdateTimerTask runs at once on the timer's own thread instead of the UI thread.
                if (this.updateTimer != null) {
                    this.updateTimer.cancel();
                    this.updateTimer = null;
                }
                this.updateTimer = new Timer("Timer-UIOpen-UpdateUserInfo");
                this.updateTimer.schedule(new UpdateTimerTask(this), 0l);
            } else {

                advanceStep();
            }
        } else if (v.getId() == randomNameButton.getId()) {
            // Joins one random entry from each of the three name-part arrays, in order, and puts
            // the result in the edit box; the player can still edit it.
            NameGenerator generator = nameGenerator;
            Random random = new Random();
            nickNameEdit.setText(String.valueOf(generator.firstParts[random.nextInt(generator.firstParts.length)])
                    + generator.middleParts[random.nextInt(generator.middleParts.length)]
                    + generator.lastParts[random.nextInt(generator.lastParts.length)]);
        } else if (v.getId() == chineseZodiacText.getId()) {
            // The flag is set before the list opens, because setZodiacListHidden reads it to
            // choose which names to load.
            zodiacSelecting = false;
            setZodiacListHidden(false);
        } else if (v.getId() == zodiacText.getId()) {
            zodiacSelecting = true;
            setZodiacListHidden(false);
        } else if (v.getId() == boyView.getId()) {
            selectGender(true);
        } else if (v.getId() == girlView.getId()) {
            selectGender(false);
        } else if (v.getId() == headIcon.getId()) {
            GameContext.GameSdk.getSDKProfile().hasKakaoSystem();
            // The photo picker opens only when the SDK profile reports no user system.
            if (!GameContext.GameSdk.getSDKProfile().hasUserSystem()) {
                photoPicker.show(v);
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The list position is 0-based and the stored byte is 1-based: the third row, index 2,
        // gives byte 3. The list is then hidden.
        if (zodiacSelecting) {
            zodiacText.setText(zodiacNames.get(index));
            zodiacIndex = (byte) (index + 1);
        } else {
            chineseZodiacText.setText(chineseZodiacNames.get(index));
            chineseZodiacIndex = (byte) (index + 1);
        }
        setZodiacListHidden(true);
    }

    /**
     * Set by markBackPressed and cleared by onTouchEvent when it uses the flag.
     */
    boolean backPressed;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP plays the touch sound. When the overlay is shown and backPressed is set,
        // the flag is cleared, the step advances and the event is consumed. Otherwise the event
        // goes to the base class.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                GameContext.getInstance().sceneManager.getCurrentScene().playSound(GameContext.StringRes.getTouchSound());
                if (OverlayState.shown) {
                    if (backPressed) {
                        backPressed = false;
                        advanceStep();
                        return true;
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }
}
