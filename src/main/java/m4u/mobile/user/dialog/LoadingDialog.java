/*
 * Shows a translucent loading dialog with a frame animation, a colored message and three dots that
 * fill up one by one. The dots are driven by LoadingTimer, which shares the package-private
 * frameIndex with this class and calls setDotCount on every tick. A new timer is started on every
 * window focus change, and also by animationListener when an animation it is attached to starts.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.util.CommonUtils;

public final class LoadingDialog extends BaseDialog {
	private Context context;

	private ImageView loadingImage, loadingDot1, loadingDot2, loadingDot3;

	/**
	 * Current dot count, shared with LoadingTimer, which advances it and wraps it back to 0 after
	 * 3.
	 */
	int frameIndex = 0;

	TextView messageView;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		setContentView(R.layout.dialog_super_msg_loading);

		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		loadingDot1 = (ImageView) findViewById(R.id.ivLoading01);
		loadingDot2 = (ImageView) findViewById(R.id.ivLoading02);
		loadingDot3 = (ImageView) findViewById(R.id.ivLoading03);
		messageView = (TextView) findViewById(R.id.tvSuperMsg);

		// frameIndex is still 0 here, so all dots start hidden.
		setDotCount(frameIndex);

		// The cast needs iv_loading's background to be an AnimationDrawable, or a
		// ClassCastException is thrown.
		AnimationDrawable mTwitterAnim = (AnimationDrawable) loadingImage
			.getBackground();

		mTwitterAnim.start();

		CommonUtils.setColoredText(messageView, this.context.getResources().getString(R.string.common_text_73), this.context.getResources().getString(R.string.convert_text_15), this.context.getResources().getColor(R.color.color_ff7185), false);
	}

	/**
	 * When an animation it is attached to starts, clears the dots and starts a new dot timer.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			setDotCount(0);
			new LoadingTimer(LoadingDialog.this).start();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	
	/**
	 * Runs on both gaining and losing focus, and starts a new timer each time. The cast needs the
	 * dialog's context to be an Activity.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				new LoadingTimer(LoadingDialog.this).start();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void startCountdown() {
		new LoadingTimer(this).start();
	}

	/**
	 * Shows the given number of loading dots (0 to 3).
	 */
	final void setDotCount(int frameIndex) {
		loadingDot1.setVisibility(View.INVISIBLE);
		loadingDot2.setVisibility(View.INVISIBLE);
		loadingDot3.setVisibility(View.INVISIBLE);

		switch (frameIndex) {
		case 0:
			loadingDot1.setVisibility(View.INVISIBLE);
			loadingDot2.setVisibility(View.INVISIBLE);
			loadingDot3.setVisibility(View.INVISIBLE);
			break;
		case 1:
			loadingDot1.setVisibility(View.VISIBLE);
			loadingDot2.setVisibility(View.INVISIBLE);
			loadingDot3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			loadingDot1.setVisibility(View.VISIBLE);
			loadingDot2.setVisibility(View.VISIBLE);
			loadingDot3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			loadingDot1.setVisibility(View.VISIBLE);
			loadingDot2.setVisibility(View.VISIBLE);
			loadingDot3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
