package com.velvario.westar.im.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.ui.view.userinfo.UserInfoPage;
import com.velvario.westar.sdk.activity.IActivityListener;

/**
 * The IM activity: it shows the signed-in player's profile page (UserInfoPage with its
 * UserInfoView), and offers the pages a loading indicator, short messages and web pages. Results
 * of the activities it starts go to the page and to the game activity's listeners (the photo
 * pickers'). When it finishes, the game goes back to the screen it came from.
 */
public class UIIMActivity extends Activity {

    /** The running IM activity. */
    public static UIIMActivity activity;

    /** The extra naming the screen (FromViewType) the IM pages go back to. */
    public static final String EXTRA_FROM = "from";

    private UserInfoPage page;

    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        page = new UserInfoPage();
        setContentView(page.rootView);
        page.onShow(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IActivityListener listener : WeStarActivity.instance.activityListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        if (FromViewType.valueOf(getIntent().getStringExtra(EXTRA_FROM)) == FromViewType.FromViewType_Main) {
            WeStarActivity.instance.showMainScreen();
        }
    }

    public void showLoading(String message) {
        loading = ProgressDialog.show(this, null, message, true);
    }

    public void hideLoading() {
        loading.dismiss();
    }

    /**
     * Shows a short message, from any thread.
     */
    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Opens the web page in a browser the player chooses, under the title.
     */
    public void openWebPage(String url, String title) {
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title));
    }
}
