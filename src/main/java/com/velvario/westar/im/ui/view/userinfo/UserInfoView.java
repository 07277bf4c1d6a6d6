/*
 * Shows and edits the signed-in user's profile page inside a host page, and saves changes to the
 * server. The constructor binds views, builds the dropdown popup and its three name lists, and
 * wires listeners that all route back into onClick, onItemClick or the helper task and callback
 * classes. Leaving edit mode on the page toggle starts a background thread. That thread uploads a
 * new head picture over HTTP, reads the age and signature fields, and sends one UpdateUserInfo
 * protocol message, then reports the result on the UI thread. Network calls in this class block
 * their caller by polling a SyncObject's running flag. needsRefresh carries employment state from
 * loadEmployState to onResume.
 */
package com.velvario.westar.im.ui.view.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.base.data.EngineModel;
import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.ui.view.HorizontalListView;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.employ.EmployInfo;
import com.velvario.westar.game.model.data.person.EmployState;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.DialogCallback;
import com.velvario.westar.game.ui.dialog.LogoutDialog;
import com.velvario.westar.game.ui.view.account.AccountHolder;
import com.velvario.westar.game.ui.view.opening.adapter.ZodiacAdapter;
import com.velvario.westar.game.ui.view.tackpicture.PhotoPicker;
import com.velvario.westar.game.ui.view.tackpicture.PictureSelectCallback;
import com.velvario.westar.game.ui.view.widget.UIViewPersonHead;
import com.velvario.westar.im.ImApp;
import com.velvario.westar.im.core.client.ImContext;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.im.ui.activity.UIIMActivity;
import com.velvario.westar.im.ui.activity.UIIMBrowsePictureActivity;
import com.velvario.westar.im.ui.view.ImBaseView;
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

/**
 * Serves both as the click listener for the page buttons and as the item listener for the
 * shared-picture strip. The static helpers take the view as an argument so the separate listener,
 * task and callback classes can reach its package-private state.
 */
public final class UserInfoView extends ImBaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected EngineModel userModel;
	public UserInfoPage parent;
	public float ratio = 0.0f;

	//个人中心界面的元素
	public LinearLayout selfLayout;
	private Button logoutButton;
	public TextView remainingTimeText;

	//我的工作室
	public Button selfStudioButton;
	public Button studioButton;

	TextView qqText;
	TextView wxhText;
	TextView charmText;
	public TextView levelText;
	public TextView loversText;
	public TextView sexText;
	TextView txwbText;
	TextView xlwbText;
	TextView kfyxText;
	TextView kfrxText;

	public HorizontalListView sharePicList;
	PicAdapter picAdapter;
	ImageView photoView;
	Bitmap bitmap;

	ProgressBar feelsProgress;
	TextView feelsLevelText;

	/**
	 * Set true by loadEmployState only when an active employment with an employer user is found.
	 * onResume posts a refresh only while it is true, and onShow clears it.
	 */
	boolean needsRefresh = false;

	public LinearLayout employLayout;
	public LinearLayout unemployLayout;
	public LinearLayout inviteLayout;
	public TextView employText;
	public ImageView employHeadIcon;
	public UIViewPersonHead employHead;
	public Button herHopeButton;
	public Button inviteEmployButton;
	public Button unemployHerHopeButton;
	public Button inviteUnemployButton;

	public EditText useridEdit = null;
	private Button headEditButton = null;
	private Button useridEditButton = null;
	private Button levelEditButton = null;
	private Button charmEditButton = null;
	private Button sexEditButton = null;
	private Button ageEditButton = null;
	private Button constellEditButton = null;
	private Button loversEditButton = null;
	private Button signatureEditButton = null;
	private Button chzodEditButton = null;

	private RelativeLayout popupRoot = null;
	private ImageView popupBackground = null;
	private ListView popupList = null;
	private ZodiacAdapter popupAdapter = null;

	ArrayList<String> zodiacNames = null;
	ArrayList<String> chineseZodiacNames = null;
	private ArrayList<String> sexNames = null;

	TextView chzodText = null;
	public TextView constellText = null;
	public EditText ageEdit = null;
	public EditText signatureEdit = null;
	public ImageView headIcon = null;

	PopupWindow popup = null;
	/**
	 * Bound to the head view of friendPersonHead. Its photo file is what the save in onClick
	 * uploads as the new head.
	 */
	PhotoPicker picturePicker = null;

	/**
	 * Chooses both which name list showPopup loads and which field selectPopupItem writes, so it
	 * must be set before the popup opens.
	 */
	DialogType dialogType = DialogType.DIALOG_ZOD;
	/**
	 * Stored 1-based: list position 0 becomes 1, up to 12 for position 11. 0 means none has been
	 * picked in this view.
	 */
	byte zodiac = 0;
	byte chineseZodiac = 0;
	String userName = null;
	byte age = 0;
	String location = null;
	String sign = null;
	String headUrl = null;

	Handler uiHandler = new UiHandler(this);

	private Handler refreshHandler = new RefreshHandler(this);

	DialogCallback dialogCallback = new LogoutCallback(this);

	UIViewPersonHead friendPersonHead;

	private AdapterView.OnItemClickListener popupItemListener = new PopupItemListener(this);

	private View.OnClickListener clickListener = new ClickListener(this);

	/**
	 * Filled from the upload reply for group 0.
	 */
	String picUrl = null;
	private PictureSelectCallback pictureSelectListener = new PictureSelectHandler(this);

	/**
	 * Separate from picturePicker. It opens from the last cell of the picture strip and reports
	 * through pictureSelectListener.
	 */
	private PhotoPicker pictureSelector;

	/**
	 * Every findView call needs the layout set just above. The ordering of later steps matters,
	 * because listeners and adapters refer to views bound earlier.
	 */
	public UserInfoView(UserInfoPage page) {
		super(page);
		this.parent = page;
		userModel = EngineModel.getInstance();
		setLayout(R.layout.uiim_main_home_info);

		rootView.setLongClickable(true);

		kfrxText = (TextView) findView(R.id.kfrx);
		qqText = (TextView) findView(R.id.qq);
		kfyxText = (TextView) findView(R.id.kfyx);
		xlwbText = (TextView) findView(R.id.xlwb);
		txwbText = (TextView) findView(R.id.txwb);

		wxhText = (TextView) findView(R.id.wxh);
		this.logoutButton = (Button) findView(R.id.btn_uiim_info_self_logout);

		charmText = (TextView) findView(R.id.textvw_uiim_home_friendinfo_charm);

		this.photoView = (ImageView) findView(R.id.imagevw);

		feelsProgress = (ProgressBar) findView(R.id.feelsProgressBar);
		feelsLevelText = (TextView) findView(R.id.feelsLevelTextView);
		this.employLayout = (LinearLayout) findView(R.id.layout_uiim_info_employ);
		unemployLayout = (LinearLayout) findView(R.id.layout_uiim_info_unemploy);
		inviteLayout = (LinearLayout) findView(R.id.layout_uiim_info_invite);
		this.employText = (TextView) findView(R.id.txtvw_uiim_info_employ_employ);
		this.remainingTimeText = (TextView) findView(R.id.txtvw_uiim_info_employ_remainingtime);
		this.employHeadIcon = (ImageView) findView(R.id.imgvw_uiim_info_employ_employheadicon);
		this.employHead = (UIViewPersonHead) findView(R.id.employfriendPersonHead);

		this.herHopeButton = (Button) findView(R.id.btn_uiim_info_herhope);
		this.herHopeButton.setVisibility(View.GONE);
		this.inviteEmployButton = (Button) findView(R.id.btn_uiim_info_invitedance_employ);
		this.inviteEmployButton.setVisibility(View.GONE);
		this.unemployHerHopeButton = (Button) findView(R.id.btn_uiim_info_unemploy_herhope);
		this.unemployHerHopeButton.setVisibility(View.GONE);
		this.inviteUnemployButton = (Button) findView(R.id.btn_uiim_info_invitedance_unemploy);
		this.inviteUnemployButton.setVisibility(View.GONE);

		this.studioButton = (Button) findView(R.id.btn_uiim_info_self_mystudio);

		selfLayout = (LinearLayout) findView(R.id.layout_uiim_info_self);

		this.useridEdit = ((EditText) findView(R.id.txtvw_uiim_info_self_userid));

		selfStudioButton = (Button) findView(R.id.btn_uiim_info_self_mystudio);

		sharePicList = (HorizontalListView) findView(R.id.horlistvw_uiim_main_home_info_sharepic);
		sexText = (TextView) findView(R.id.textvw_uiim_home_userinfo_sex);

		sexText = (TextView) findView(R.id.textvw_uiim_home_userinfo_sex);

		levelText = (TextView) findView(R.id.textvw_uiim_home_userinfo_level);
		loversText = (TextView) findView(R.id.lovernames);

		this.friendPersonHead = ((UIViewPersonHead) findView(R.id.friendPersonHead));

		// The logout button is shown only when the SDK reports that user logout is available.
		if (GameContext.GameSdk.isUserLogout()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}

		// All four state layouts start invisible. The self layout is made visible again further
		// down.
		employLayout.setVisibility(View.INVISIBLE);
		unemployLayout.setVisibility(View.INVISIBLE);
		selfLayout.setVisibility(View.INVISIBLE);
		inviteLayout.setVisibility(View.INVISIBLE);

		// Clicks on strip items come back to onItemClick on this view.
		picAdapter = new PicAdapter(ImApp.getContext());
		sharePicList.attachAdapter(picAdapter);
		sharePicList.setOnItemClickListener(this);

		bindClickListeners();

		headEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_head));
		useridEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_userid));
		levelEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_level));
		charmEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_charm));
		sexEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_sex));
		ageEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_age));
		constellEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_constell));
		loversEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_lovers));
		signatureEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_signature));
		chzodEditButton = ((Button) findView(R.id.edit_btn_uiim_home_userinfo_chzod));
		chzodText = ((TextView) findView(R.id.textvw_uiim_home_userinfo_chzod));
		constellText = ((TextView) findView(R.id.textvw_uiim_home_userinfo_constell));
		this.headIcon = ((ImageView) findView(R.id.imgvw_uiim_home_userinfo_headicon));

		ageEdit = ((EditText) findView(R.id.textvw_uiim_home_userinfo_age));
		signatureEdit = ((EditText) findView(R.id.textvw_uiim_home_userinfo_signature));

		// This is the same id as selfLayout, so it undoes the INVISIBLE set above. The employ,
		// unemploy and invite layouts stay invisible.
		findView(R.id.layout_uiim_info_self).setVisibility(View.VISIBLE);

		findView(R.id.uiim_home_info_distance_rlyt).setVisibility(View.GONE);

		findView(R.id.uiim_home_info_chzod_rlyt).setVisibility(View.VISIBLE);

		ViewGroup popupGroup = (ViewGroup) ImApp.getLayoutInflater().inflate(R.layout.uiim_main_home_popop, null);
		// The focusable popup gets a transparent background so touches outside it can dismiss it.
		popup = new PopupWindow(popupGroup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popupRoot = ((RelativeLayout) popupGroup.findViewById(R.id.edit_dialog_uiim_home_pop_rlyt));
		popupBackground = ((ImageView) popupGroup.findViewById(R.id.edit_dialog_uiim_home_pop_bg));
		popupList = ((ListView) popupGroup.findViewById(R.id.edit_dialog_uiim_home_pop_listview));

		popupList.setOnItemClickListener(popupItemListener);

		// picturePicker edits the head in place. pictureSelector has no target view and hands its
		// picked file to the callback instead. Both crop.
		picturePicker = new PhotoPicker(UIIMActivity.activity, friendPersonHead.getHeadView());
		picturePicker.setCropEnabled(true);
		pictureSelector = new PhotoPicker(UIIMActivity.activity);
		pictureSelector.setCallback(pictureSelectListener);
		pictureSelector.setCropEnabled(true);
		headEditButton.setOnClickListener(clickListener);

		popupAdapter = new ZodiacAdapter(WeStarActivity.instance);
		// Indexes 0 to 11 in these lists map to the stored values 1 to 12 through selectPopupItem.
		zodiacNames = new ArrayList<String>();
		chineseZodiacNames = new ArrayList<String>();
		sexNames = new ArrayList<String>();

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

		// Two entries. selectPopupItem has no sex case, so a pick made in sex mode changes no
		// field.
		sexNames.add(GameContext.StringRes.getSexName1());
		sexNames.add(GameContext.StringRes.getSexName2());
	}

	/**
	 * Loads the list that matches dialogType, resets the adapter on the list and notifies it, then
	 * anchors the popup below view. The default case keeps whatever items were loaded before.
	 */
	private void showPopup(View view) {
		switch (dialogType) {
		case DIALOG_ZOD:
			this.popupAdapter.setItems(zodiacNames);
			break;
		case DIALOG_CHZOD:
			this.popupAdapter.setItems(chineseZodiacNames);
			break;
		case DIALOG_SEX:
			this.popupAdapter.setItems(sexNames);
			break;
		default:
			break;
		}
		this.popupList.setAdapter(popupAdapter);
		this.popupAdapter.notifyDataSetChanged();
		popup.showAsDropDown(view);
	}

	/**
	 * Copies the edited fields into the SDK user object, then sends them as one tagged message. It
	 * blocks its caller until the callback clears running, which is why onClick calls it from a
	 * background thread. The outcome is read afterwards from resultWaiter.
	 */
	private void updateUserInfo(SyncObject resultWaiter, ArrayList<Byte> result, boolean updateUrl) {
		// running is set before sending so the polling loop at the end keeps waiting until the
		// callback changes it.
		resultWaiter.running = true;
		TPUser persional = GameContext.GameSdk.getSDKApi().getPersional();
		persional.setName(userName);
		persional.setGender(persional.getGender());
		persional.setAge(age);
		persional.setZodiac(zodiac);
		persional.setSign(sign);
		persional.setChineseZodiac(chineseZodiac);
		// The head fields are touched only when updateUrl is true and headUrl is non-empty. In
		// that case the head id is set to 0 along with the new URL.
		if (updateUrl && !ValueParser.isEmpty(headUrl)) {
			persional.setHeadId((byte) 0);
			persional.setHeadUrl(headUrl);
		}
		Protocol protocol = new Protocol(ProtocolId.ProtocolId_UpdateUserInfo);

		// The byte matches the count of tagged fields written below. There are 10 fields without a
		// head (tags 0 to 4 and 7 to 11), and 12 fields when tags 5 and 6 are added.
		if (updateUrl && !ValueParser.isEmpty(headUrl))
			protocol.getBody().writeByte(12);
		else {
			protocol.getBody().writeByte(10);
		}

		// Each field is written as a tag byte followed by its value, in ascending tag order. sign
		// is written under both tag 4 and tag 7.
		protocol.getBody().writeByte(0);
		protocol.getBody().writeString(userName);
		protocol.getBody().writeByte(1);
		protocol.getBody().writeByte(persional.getGender());
		protocol.getBody().writeByte(2);
		protocol.getBody().writeByte(age);
		protocol.getBody().writeByte(3);
		protocol.getBody().writeString(location);
		protocol.getBody().writeByte(4);
		protocol.getBody().writeString(sign);

		if (updateUrl && !ValueParser.isEmpty(headUrl)) {
			protocol.getBody().writeByte(5);
			protocol.getBody().writeByte(persional.getHeadId());
			protocol.getBody().writeByte(6);
			protocol.getBody().writeString(headUrl);
		}

		protocol.getBody().writeByte(7);
		protocol.getBody().writeString(sign);

		protocol.getBody().writeByte(8);
		// Longitude and latitude come from the SDK user object as it stands; this view never edits
		// them.
		protocol.getBody().writeDouble(persional.getLongitude());
		protocol.getBody().writeByte(9);
		protocol.getBody().writeDouble(persional.getLatitude());

		protocol.getBody().writeByte(10);
		protocol.getBody().writeByte(zodiac);

		protocol.getBody().writeByte(11);
		protocol.getBody().writeByte(chineseZodiac);

		ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_UpdateUserInfo);
		// The callback gets both resultWaiter and result. The caller later reads success only from
		// resultWaiter.
		request.setHandler(new UpdateUserInfoCallback(this, resultWaiter, result));
		NetworkManager.getInstance().send(protocol, request);

		// Polls every 100 ms while running is true; an interrupt is printed and the wait goes on.
		while (resultWaiter.running == true)
			try {
				Thread.sleep(100L);
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();
			}
	}

	// 选中弹出列表中的一项后更新星座或生肖
	static void selectPopupItem(UserInfoView userInfoView, int position) {
		// Example: position 4 in zodiac mode stores 5 and shows zodiacNames.get(4). The chinese
		// zodiac mode behaves the same way with its own list.
		switch (userInfoView.dialogType) {
		case DIALOG_ZOD:
			userInfoView.zodiac = (byte) (position + 1);
			userInfoView.constellText.setText(userInfoView.zodiacNames.get(position));
			break;
		case DIALOG_CHZOD:
			userInfoView.chineseZodiac = (byte) (position + 1);
			userInfoView.chzodText.setText(userInfoView.chineseZodiacNames.get(position));
			break;
		default:
			break;
		}
	}

	/**
	 * The refresh is queued on the UI thread before the picker shows. A missing picker skips only
	 * the show.
	 */
	static void showHeadPicker(UserInfoView userInfoView, View anchor) {
		userInfoView.refreshUi();
		if (userInfoView.picturePicker != null) {
			userInfoView.picturePicker.show(anchor);
		}
	}

	/**
	 * Registers an uploaded share picture with a fixed description and polls every 100 ms while
	 * the waiter's running flag is true.
	 */
	static void addPicture(UserInfoView userInfoView, String url) {
		SyncObject resultWaiter = new SyncObject();
		resultWaiter.running = true;
		Protocol protocol = new Protocol(ProtocolId.ProtocolId_AddPicture);
		protocol.getBody().writeString(url);
		protocol.getBody().writeString("描述");
		ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_AddPicture);
		// Nothing in this method clears running, so the loop below ends only once
		// AddPictureCallback, or another holder of resultWaiter, sets it false.
		request.setHandler(new AddPictureCallback(userInfoView, resultWaiter));
		NetworkManager.getInstance().send(protocol, request);
		while (resultWaiter.running)
			try {
				Thread.sleep(100L);
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();
			}
	}

	/**
	 * Group 0, so a successful upload leaves the server's address in picUrl.
	 */
	static boolean uploadSharePicture(UserInfoView userInfoView, File file) {
		return userInfoView.uploadPicture(file, 0);
	}

	/**
	 * Uploads the whole file as one POST body. group is the picture group: 0 stores the reply in
	 * picUrl, and 3 stores it in headUrl. Returns true only on HTTP 200. A missing path or a
	 * non-file returns false at once, and I/O errors are printed and give false.
	 */
	final boolean uploadPicture(File file, int group) {
		HttpURLConnection connection = null;
		ByteArrayOutputStream byteStream = null;
		FileInputStream fileInput = null;
		InputStream input = null;
		OutputStream output = null;
		boolean uploaded = false;

		// The whole file is read into memory first. Its size becomes Content-Length, and the same
		// byte array is the POST body.
		if ((file.exists()) && (file.isFile())) {
			try {
				byteStream = new ByteArrayOutputStream();
				fileInput = new FileInputStream(file);
				byte[] readBuffer = new byte[8192];
				int count;
				while ((count = fileInput.read(readBuffer)) != -1) {
					byteStream.write(readBuffer, 0, count);
				}
				byte[] fileBytes = byteStream.toByteArray();
				String serverUrl = GameConfig.getInstance().getPictureServerUrl();
				StringBuilder urlBuilder = new StringBuilder();
				GameContext.GameSdk.getSDKProfile().hasEmptyLogon();
				String accountId = String.valueOf(ImContext.getInstance().getSession().getAccount().accountId);
				// The query carries the account id, the group and a file extension: .png for group
				// 0 and .jpg for group 3. Any other group leaves the builder empty, so new URL("")
				// throws a MalformedURLException, which is an IOException, and the method returns
				// false.
				switch (group) {
				case 0:
					urlBuilder.append(serverUrl).append("?acid=").append(URLEncoder.encode(accountId, "UTF-8")).append("&group=")
							.append(URLEncoder.encode(String.valueOf(group), "UTF-8")).append("&type=")
							.append(URLEncoder.encode(".png", "UTF-8"));
					break;
				case 3:
					urlBuilder.append(serverUrl).append("?acid=").append(URLEncoder.encode(accountId, "UTF-8")).append("&group=")
							.append(URLEncoder.encode(String.valueOf(group), "UTF-8")).append("&type=")
							.append(URLEncoder.encode(".jpg", "UTF-8"));
					break;
				default:
					break;
				}
				String url = urlBuilder.toString();
				System.out.println("--------------->> account = " + AccountHolder.getInstance().getAccount());
				System.out.println("--------------->> url = " + url);
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// The content type is image/jpeg for both groups, even though group 0 asks for
				// .png.
				connection.setRequestProperty("Content-Type", "image/jpeg");
				connection.setRequestProperty("Content-Length", String.valueOf(fileBytes.length));
				output = connection.getOutputStream();
				output.write(fileBytes);
				output.flush();

				// Any other status leaves uploaded false and does not read the reply or change
				// either URL field.
				if (connection.getResponseCode() == 200) {
					input = connection.getInputStream();
					byteStream = new ByteArrayOutputStream();
					output = new BufferedOutputStream(byteStream, 4096);
					byte[] replyBuffer = new byte[4096];
					int length;
					while ((length = input.read(replyBuffer)) != -1) {
						byteStream.write(replyBuffer, 0, length);
					}
					// 服务器返回的内容中 "|" 之后为图片地址
					switch (group) {
					case 0:
						// Example: a reply of abc|def stores def. With no "|", indexOf gives -1,
						// so the substring starts at 0 and the whole reply is kept. The bytes are
						// decoded with the platform default charset.
						picUrl = new String(byteStream.toByteArray());
						picUrl = picUrl.substring(picUrl.indexOf("|") + 1);
						break;
					case 3:
						headUrl = new String(byteStream.toByteArray());
						headUrl = headUrl.substring(headUrl.indexOf("|") + 1);
						break;
					default:
						break;
					}
					uploaded = true;
				}
			} catch (FileNotFoundException fileNotFoundException) {
				fileNotFoundException.printStackTrace();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			} finally {
				try {
					if (byteStream != null) {
						byteStream.close();
					}
					if (fileInput != null) {
						fileInput.close();
					}
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}
		}

		return uploaded;
	}

	static void clearRefreshFlag(UserInfoView userInfoView) {
		userInfoView.needsRefresh = false;
	}

	/**
	 * The mode is set before showPopup, because showPopup reads dialogType to pick the list.
	 */
	static void showZodiacPopup(UserInfoView userInfoView, View anchor) {
		userInfoView.dialogType = DialogType.DIALOG_ZOD;
		userInfoView.showPopup(anchor);
	}

	static void dismissPopup(UserInfoView userInfoView) {
		if (userInfoView.popup != null) {
			userInfoView.popup.dismiss();
		}
	}

	static void showChineseZodiacPopup(UserInfoView userInfoView, View anchor) {
		userInfoView.dialogType = DialogType.DIALOG_CHZOD;
		userInfoView.showPopup(anchor);
	}

	/**
	 * Sets the mode only and opens nothing, unlike the two zodiac helpers.
	 */
	static void setSexDialogType(UserInfoView userInfoView) {
		userInfoView.dialogType = DialogType.DIALOG_SEX;
	}

	static void postUiUpdate(UserInfoView userInfoView) {
		UIIMActivity.activity.runOnUiThread(new UiUpdateTask(userInfoView));
	}

	/**
	 * running is set before sending, and the loop then polls every 100 ms while it stays true.
	 */
	static void removePicture(UserInfoView userInfoView, String url) {
		SyncObject resultWaiter = new SyncObject();
		resultWaiter.running = true;
		Protocol protocol = new Protocol(ProtocolId.ProtocolId_RemovePicture);
		protocol.getBody().writeString(url);
		ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_RemovePicture);
		// Nothing here clears running, so the wait below ends only when RemovePictureCallback, or
		// another holder of resultWaiter, sets it false.
		request.setHandler(new RemovePictureCallback(userInfoView, resultWaiter));
		NetworkManager.getInstance().send(protocol, request);
		while (resultWaiter.running)
			try {
				Thread.sleep(100L);
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();
			}
	}

	/**
	 * Refreshes employment data on the calling thread first. An active state with time left and a
	 * known employer fills the employ views on the UI thread and arms needsRefresh. Example: a
	 * non-unemployed state with 0 remaining time goes to the else branch. If the employer user is
	 * not found, the flag and the views are left unchanged.
	 */
	static void loadEmployState(UserInfoView userInfoView) {
		EmployInfo employInfo = GameDataManager.getInstance().getPlayerState().getEmployInfo();
		employInfo.refresh(new SyncObject(), employInfo.userId);
		if (employInfo.state != EmployState.EmployState_UnEmploy && employInfo.getRemainingTime() > 0L) {
			TPUser user = GameDataManager.getInstance().getTPUser(employInfo.employerId);
			if (user != null) {
				UIIMActivity.activity.runOnUiThread(new EmployInfoUiTask(userInfoView, user, employInfo));
				userInfoView.needsRefresh = true;
			}
		} else {
			userInfoView.needsRefresh = false;
			userInfoView.refreshEmploy();
		}
	}

	@Override
	public final void onShow(Intent intent) {
		super.onShow(intent);

		// The root view is moved into the parent's content area only when the host and both roots
		// exist. Clearing it first leaves this root as the only child.
		if ((getHost() != null) && (getHost().rootView != null) && (rootView != null)) {
			parent.contentLayout.removeAllViews();
			parent.contentLayout.addView(rootView);
		}

		// Cleared on every show, so onResume posts nothing until loadEmployState sets it again.
		needsRefresh = false;

		// Picture loading and OnShowTask each run on a new thread, so onShow returns without
		// waiting for either one.
		loadSharePictures();

		parent.editToggle.setVisibility(View.VISIBLE);

		// Bound again on every show, because the edit toggle belongs to parent rather than to this
		// view.
		bindClickListeners();

		new Thread(new OnShowTask(this)).start();
	}

	private void loadSharePictures() {
		new Thread(new LoadSharePicturesTask(this)).start();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Message 0 goes to RefreshHandler on the handler's thread. It is sent only after
		// loadEmployState found an active employment.
		if (this.needsRefresh) {
			this.refreshHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Both refresh methods post to the UI thread, so background threads such as the one in
	 * loadEmployState can call them.
	 */
	protected final void refreshUi() {
		UIIMActivity.activity.runOnUiThread(new RefreshUiTask(this));
	}

	protected final void refreshEmploy() {
		UIIMActivity.activity.runOnUiThread(new RefreshEmployTask(this));
	}

	@Override
	public final void onClick(View view) {
		LogoutDialog dialog;
		// The root stays disabled while the branch below runs, and is re-enabled at the end; the save
		// waits for the network off the UI thread, under the loading dialog.
		rootView.setEnabled(false);
		switch (view.getId()) {

		case R.id.btn_uiim_share_right: {

			// When the SDK has its own user system, the toggle does nothing apart from the disable
			// and re-enable around the switch.
			if (GameContext.GameSdk.getSDKProfile().hasUserSystem()) {
				break;
			}

			// The toggle's selected state is the edit flag. Entering edit mode selects it, and
			// leaving edit mode clears it and triggers the save below.
			boolean isEditMode = !parent.editToggle.isSelected();
			parent.editToggle.setSelected(isEditMode);
			int visibility = isEditMode ? View.VISIBLE : View.GONE;
			headEditButton.setVisibility(visibility);
			ageEditButton.setVisibility(visibility);
			constellEditButton.setVisibility(visibility);
			chzodEditButton.setVisibility(visibility);
			signatureEditButton.setVisibility(visibility);

			if (picAdapter != null) {
				picAdapter.setEditable(isEditMode);
			}
			// 当处于编辑状态时
			if (isEditMode) {
				// The user id field stays disabled and unfocusable in both modes, so the name sent
				// with the save is whatever it already shows.
				useridEdit.setEnabled(false);
				useridEdit.setFocusable(false);
				ageEdit.setEnabled(true);
				signatureEdit.setEnabled(true);
				chzodText.setOnClickListener(clickListener);
				constellText.setOnClickListener(clickListener);
				ageEdit.setOnClickListener(clickListener);
				signatureEdit.setOnClickListener(clickListener);
			} else {
				useridEdit.setEnabled(false);
				useridEdit.setFocusable(false);
				ageEdit.setEnabled(false);
				signatureEdit.setEnabled(false);
				chzodText.setOnClickListener(null);
				constellText.setOnClickListener(null);
				ageEdit.setOnClickListener(null);
				signatureEdit.setOnClickListener(null);
			}
			//点击退出编辑时更新资料
			if (!isEditMode) {
				UIIMActivity.activity.showLoading("loading...");
				new Thread(() -> {
				//更新头像
				boolean uploaded = true;
				// Only a photo file from the head picker is uploaded, as group 3. On success it
				// replaces headUrl; a failed upload keeps the old headUrl.
				if (picturePicker.getPhotoFile() != null) {
					File uploadFile = picturePicker.getPhotoFile();
					System.out.println("---------------> uploadFile.getAbsolutePath () = " + uploadFile.getAbsolutePath());
					uploaded = uploadPicture(uploadFile, 3);
				}
				// 更新年龄
				String ageString = ageEdit.getText().toString();
				if (ageString != null && ageString.length() != 0 && TextUtils.isDigitsOnly(ageString)) {
					int tempAge = Integer.parseInt(ageString);
					// isDigitsOnly already rules out a minus sign. Example: "25" stores 25, while
					// "300" fails the range check and keeps the previous age.
					if (tempAge > -127 && tempAge < 128) {
						age = Byte.parseByte(ageString);
					}
				}
				// 更新签名
				String signatureString = signatureEdit.getText().toString();
				if (signatureString != null) {
					sign = signatureString;
				}
				userName = useridEdit.getText().toString();
				ArrayList<Byte> result = new ArrayList<Byte>();
				SyncObject resultWaiter = new SyncObject();
				// An http or https headUrl, whether from this upload or an earlier one, is resent
				// with the profile. Otherwise the head fields are left out.
				if ((headUrl.startsWith("http://")) || (headUrl.startsWith("https://"))) {
					updateUserInfo(resultWaiter, result, true);
				} else {
					updateUserInfo(resultWaiter, result, false);
				}
				// A head that did not upload fails the save.
				if (!uploaded)
					resultWaiter.setSuccess(false);
				// Runs after updateUserInfo has returned, so resultWaiter already holds the
				// outcome. On success the parent's name label takes the saved name.
				UIIMActivity.activity.runOnUiThread(() -> {
				if (resultWaiter.isSuccess()) {
					parent.setUserName(userName);
					UIIMActivity.activity.showToast(GameContext.StringRes.getOperationSuccessText());
					GameDataManager.getInstance().addPlayerIfAbsent(0L);
				} else {
					UIIMActivity.activity.showToast(GameContext.StringRes.getOperationFailedText());
				}
				// The loading dialog is hidden on both paths, after the toast.
				UIIMActivity.activity.hideLoading();
				System.out.println("========================== list = " + picAdapter.getPictures().size());
				rootView.invalidate();
				picAdapter.notifyDataSetChanged();
				});
				}, "Thread_UpdateUserInfo").start();
			}

			break;
		}

		// The browser gets the head URL, plus the current head bitmap as a thumbnail when the
		// drawable is a BitmapDrawable. It starts with request code 1.
		case R.id.friendPersonHead: {

			String url = GameContext.GameSdk.getSDKApi().getPersional().getHeadUrl();
			Intent intent = new Intent(ImApp.getContext(), UIIMBrowsePictureActivity.class);
			intent.putExtra(UIIMBrowsePictureActivity.EXTRA_URL, url);

			Drawable drawable = friendPersonHead.getHeadView().getDrawable();
			if (drawable instanceof BitmapDrawable) {
				intent.putExtra("img_thumbnail", ((BitmapDrawable) drawable).getBitmap());
			}

			UIIMActivity.activity.startActivityForResult(intent, 1);

			break;
		}
		case R.id.btn_uiim_info_self_mystudio: {
			UIIMActivity.activity.openWebPage(GameContext.StringRes.getStudioUrl(), GameContext.StringRes.getStudioTitle());
			break;
		}
		// The dialog's confirm action goes to dialogCallback, which is built once in the field
		// initializer.
		case R.id.btn_uiim_info_self_logout:
			dialog = new LogoutDialog(UIIMActivity.activity, (byte) 0);
			dialog.setMessage(GameContext.StringRes.getLogoutConfirmText());
			dialog.contentView.setVisibility(View.VISIBLE);
			dialog.confirmCallback = dialogCallback;
			dialog.show();
			break;
		}
		// Runs after every branch, including the early break for the user system.
		rootView.setEnabled(true);
	}

	/**
	 * Each of these listeners dispatches through onClick by view id. selfStudioButton and
	 * studioButton hold the same view, so both reach the studio case.
	 */
	private void bindClickListeners() {
		parent.editToggle.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		selfStudioButton.setOnClickListener(this);
		studioButton.setOnClickListener(this);
		friendPersonHead.setOnClickListener(this);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("requestCode=" + requestCode);
		// Code 2 is accepted and does nothing. Every code still reaches super, and the root is
		// made clickable again.
		switch (requestCode) {
		case 2:
			break;
		case 9:
			// Success reloads the shared pictures, a cancel is silent, and any other result shows
			// the failure toast.
			if (resultCode == Activity.RESULT_OK) {
				loadSharePictures();
			} else if (resultCode != Activity.RESULT_CANCELED) {
				UIIMActivity.activity.showToast(GameContext.StringRes.getOperationFailedText());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		rootView.setClickable(true);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode the last cell opens pictureSelector, and every other cell asks for
		// confirmation before deleting the picture at that position. Outside edit mode a cell with
		// a URL opens the browser, and a cell without one does nothing.
		if (picAdapter.isEditing()) {
			if (position == picAdapter.getCount() - 1) {
				if (pictureSelector != null) {
					pictureSelector.show(view);
				}
			} else {
				new AlertDialog.Builder(UIIMActivity.activity)
						.setTitle("提示")
						.setMessage("确定要删除选中图片吗？")
						.setPositiveButton("确定",
								new OnDeletePictureConfirmListener(this, position))
						.setNegativeButton("取消", new OnCancelDeleteListener(this))
						.show();
			}
		} else {
			String url = picAdapter.getPictureUrl(position);
			if (url != null) {
				Intent intent = new Intent(ImApp.getContext(), UIIMBrowsePictureActivity.class);
				intent.putExtra(UIIMBrowsePictureActivity.EXTRA_URL, url);
				UIIMActivity.activity.startActivity(intent);
			}
		}
	}
}
