/*
 * Builds the UC sign-in screen in code as a frame of three children: a full-screen image, an
 * agreement line pinned to the bottom centre, and a centred reset text with no text set here.
 * Callers reach the image and the reset text through the getters and hand in the UcApplication
 * with setUcApplication. When the view leaves the window it stops that application's user check;
 * with no application set it only detaches.
 */
package com.sdk.uc.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.uc.UcApplication;

/**
 * The UC sign-in screen: the agreement, and a full-screen image that starts the sign-in again
 * when its text asks the player to tap.
 */
public class UCAgreementAutoView extends FrameLayout {

	private final ImageView resetImageView;

	private final TextView resetTextView;

	/**
	 * Null until setUcApplication is called; onDetachedFromWindow checks for null, so the view
	 * also works without one.
	 */
	private UcApplication ucApplication;

	public UCAgreementAutoView(Activity activity) {
		super(activity);
		resetImageView = new ImageView(activity);
		resetImageView.setImageDrawable(new ColorDrawable(Color.rgb(0x12, 0x3A, 0x5C)));
		resetImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Added first, so the agreement line and reset text added later are drawn over it.
		addView(resetImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView agreementText = new TextView(activity);
		agreementText.setText("进入游戏即表示同意《用户协议》");
		agreementText.setTextColor(Color.WHITE);
		addView(agreementText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

		resetTextView = new TextView(activity);
		resetTextView.setTextColor(Color.rgb(0xFF, 0xD8, 0x40));
		resetTextView.setTextSize(22);
		addView(resetTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setUcApplication(UcApplication ucApplication) {
		this.ucApplication = ucApplication;
	}

	public ImageView getResetImageView() {
		return resetImageView;
	}

	public TextView getResetTextView() {
		return resetTextView;
	}

	/** A sign-in check still running when the screen goes is stopped. */
	@Override
	protected void onDetachedFromWindow() {
		if (ucApplication != null) {
			ucApplication.stopVerifyGameUser();
		}
		super.onDetachedFromWindow();
	}
}
