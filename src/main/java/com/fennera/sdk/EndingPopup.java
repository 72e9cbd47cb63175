/*
 * Shows a dimmed dialog with a video ad, the ad's HTML in a WebView, a title, a description and a
 * logo, and reports how many seconds were watched. loadAd takes the payload from a cached
 * preference or from an HTTP request. It then either caches the payload or passes it to showAdInfo
 * on the main looper. showAdInfo inflates the layout and wires setupVideoListeners; onPrepared
 * starts playback and startSkipCountdown, which reposts itself each second. Every exit
 * (completion, skip, back, ok, close) sets chargeSec and calls sendReport. screenReceiver pauses
 * and resumes the video while the dialog is attached, and the callback, when present, replaces
 * finishing the host Activity on most failures.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.imageloader.ImageLoader;
import com.httpmodule.HttpResponse;
import com.httpmodule.HttpRequest;
import com.httpmodule.HttpCallback;
import com.fennera.common.AdHttpClient;
import com.fennera.common.Logger;
import com.fennera.common.PrefManager;
import com.fennera.common.NetworkUtils;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ending pop-up dialog that shows a video ad.
 */

class EndingPopup extends Dialog implements View.OnClickListener{
	
	/** Host activity context */
	private final Context context;
	/**
	 * Used only when the server returns no usable video: loadAd sets its isEmptyVideoEndingAd flag
	 * and calls its ShowEndingPopup(true) on the main looper.
	 */
	private FenneraSDK sdk;
	/**
	 * Holds the inflated video_ad_layout; showAdInfo empties it before each inflate so repeated
	 * shows do not stack layouts.
	 */
	private final LinearLayout container;
	/**
	 * Watched seconds as a decimal string sent with each report; loadAd resets it to "0" and each
	 * exit path overwrites it just before sendReport.
	 */
	private String chargeSec;
	/**
	 * Decoded cUrl from the payload; while it is empty, sendReport returns without sending
	 * anything.
	 */
	private String clickUrl;
	private WebView webView;
	private VideoView videoView;
	private TextView skipTextView;
	private Handler handler;

	/**
	 * Countdown ticks since playback started; onPrepared resets it to 0 before the first tick.
	 */
	private int elapsedSeconds;

	/**
	 * Countdown length: labels run from 4 down to 0 on ticks 1 to 5, and the tick where
	 * elapsedSeconds reaches 6 switches to the active " Skip " label.
	 */
	private final int skipSeconds = 5;

	/**
	 * May be null; several failure paths then finish the host Activity instead of reporting
	 * through it.
	 */
	private iFenneraEndingPopupCallback   callback = null;

	/**
	 * Constructor of ending pop-up
	 * 
	 * @param ctx Host activity context
	 */
	public EndingPopup(FenneraSDK sdk, final Context ctx, iFenneraEndingPopupCallback callback) {
		super(ctx, R.style.ThemeDim);
		this.context = ctx;
		this.sdk = sdk;
		this.callback = callback;
		
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.fennera_ending_popup);
		
		// Both buttons route to onClick, which tells them apart by view id.
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.closeBtn).setOnClickListener(this);
		container = (LinearLayout) this.findViewById(R.id.t_layout);

		DisplayMetrics  dm = context.getResources().getDisplayMetrics();
		// Without a window the constructor stops here, so the size cap and dim settings below are
		// not applied.
		if ( getWindow() == null ) return;
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
    
		// Dialog is screen size minus 60dp of width and 120dp of height.
		wlp.width  = (int)(dm.widthPixels - NetworkUtils.dpToPx(context, 60));
		wlp.height = (int)(dm.heightPixels - NetworkUtils.dpToPx(context, 120));


		// The navigation bar height is added back only when hasSoftNavigationBar finds neither a
		// menu key nor a back key.
		if( hasSoftNavigationBar() ) wlp.height += getNavigationBarHeight();

		// Caps height at 1.74 times width; for example a 1020 x 2000 window (ratio about 1.96)
		// becomes 1020 x 1774.
		if( (float) wlp.height / wlp.width > 1.74 ){
			wlp.height = (int)( wlp.width * 1.74 );
		}

		// A negative stored dim amount counts as unset and falls back to 0.6.
		float alpha = PrefManager.getDimAmount(context);
		wlp.dimAmount = (alpha < 0 ) ? 0.6F : alpha;

		// FLAG_DIM_BEHIND is what makes the dimAmount above take effect.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(wlp);
	}//End of the constructor 

	/**
	 * Sends the click report with the watched seconds.
	 */
	private void sendReport(String ctype){
		if ( TextUtils.isEmpty(clickUrl) ) return;

		// Default params plus ctype and chargeSec are sent asynchronously; the outcome is only
		// logged, never retried.
		Map<String, String> reportParams = CommonUtils.getDefaultParams(context);
		reportParams.put("ctype", ctype);
		reportParams.put("chargeSec", chargeSec);
		AdHttpClient.request(clickUrl, reportParams).enqueue(new HttpCallback() {
			@Override
			public void onResponse(HttpRequest request, HttpResponse response) {
				if (response != null && response.isSuccessful() && response.body() != null) {

				} else Logger.log("ERROR", "error => " + response.message());
			} // end of callback

			@Override
			public void onFailure(HttpRequest request, IOException e) {
				Logger.log("ERROR", "error => " + e.toString());
			} // end of callback

		});
	}

	/**
	 * Show endingpopup ad
	 */
	private void showAdInfo(JSONObject object) {
		try {
			// result_code is compared as a string, so a missing value ("") also counts as no fill,
			// reports "No fill" and dismisses.
			if (!object.optString("result_code").equals("200")){
				if ( callback != null ) callback.onLoadedAdInfo(false, "No fill");
				dismiss();
				return;
			}

			// Casts context to Activity; a non-Activity context throws here and reaches the catch
			// below, which dismisses.
			if (context != null && !((Activity) context).isFinishing()) {
				show();
			}

			container.removeAllViews();
			container.setVisibility(View.VISIBLE);

			URLDecoder.decode(object.optString("drcUrl"), "UTF-8");

			View.inflate(context, R.layout.video_ad_layout, container);
			ImageView logoImageView = (ImageView) container.findViewById(R.id.t_logo);
			TextView titleTextView = (TextView) container.findViewById(R.id.t_title);
			TextView descTextView = (TextView) container.findViewById(R.id.t_desc);

			videoView = (VideoView)container.findViewById(R.id.t_video);
			skipTextView = (TextView) container.findViewById(R.id.skip_tv);

			// Listeners are wired before setVideoURI, so the prepared callback that starts
			// playback is already in place when preparation completes.
			setupVideoListeners();

			// URLDecoder also turns '+' into a space, which matters if the payload was not
			// form-encoded.
			clickUrl = URLDecoder.decode(object.optString("cUrl"), "UTF-8");
			String play_url = URLDecoder.decode(object.optString("play_url"), "UTF-8");

			// With no play_url the video is hidden, so onPrepared never fires and the skip
			// countdown never starts.
			if ( !TextUtils.isEmpty(play_url)){
				// Plain prefix replacement of one fixed player page link with a different
				// endpoint; any other URL passes through unchanged.
				play_url = play_url.replace("http://play.wecandeo.com/video/v/?key", "http://api.wecandeo.com/video?k");

				Uri uri = Uri.parse(play_url);
				videoView.setVideoURI(uri);
			} else {
				videoView.setVisibility(View.GONE);
			}

			webView = (WebView) container.findViewById(R.id.t_webview);

			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(false);

			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSaveFormData(true);
			// JavaScript is required for the player.animationStart() call made in onPageFinished.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);

			VideoChromeClient chromeClient = new VideoChromeClient();
			webView.setWebChromeClient(chromeClient);

			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The page animation is only triggered while the video is not playing.
					if ( !videoView.isPlaying() ) {
						webView.evaluateJavascript("player.animationStart();", null);
					}
				}
				// Every link inside the page opens in the external browser with au_id appended;
				// for example "a/x" becomes "a/x?au_id=ID" and "a/x?y=1" becomes
				// "a/x?y=1&au_id=ID". Returning true keeps the WebView itself from navigating.
				public boolean shouldOverrideUrlLoading(WebView view, String url){

					Uri lUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW);

					// append the ad user id unless the link already carries it
					if( !url.contains("au_id=") ){
						lUri = Uri.parse( ( url.contains("?") ) ? url+"&au_id="+PrefManager.getString(context, "Key.AUID") : url+"?au_id="+PrefManager.getString(context, "Key.AUID") );
					}

					intent.setData(lUri);

					NetworkUtils.openBrowser(context, lUri.toString());
					return true;
				} // end of shouldOverrideUrlLoading()

			}); // end of webview

			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			titleTextView.setText(URLDecoder.decode(object.optString("site_title"), "UTF-8"));
			descTextView.setText(URLDecoder.decode(object.optString("site_desc"), "UTF-8"));

			ImageLoader.with(context)
					.load(CommonUtils.urlProtocolCheck(URLDecoder.decode(object.optString("logo"), "UTF-8")))
					.fit()
					.into(logoImageView);

			final String html = URLDecoder.decode(object.optString("html"), "UTF-8");

			// new Handler() binds to the current thread's looper, which is the main looper here
			// because showAdInfo is reached through main-looper posts; the HTML load runs after
			// the current message, and its errors are swallowed.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					try{
						webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
					}catch(Exception e){

					}
				} // end of run()
			});
			// Consuming every touch keeps taps on the video from reaching the VideoView.
			videoView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} catch (Exception e) {
			Logger.log("ERROR", "error => " + e.toString());
			if ( callback != null ) callback.onLoadedAdInfo(false, e.toString());
			dismiss();
		} // end of try~catch
	}

	/**
	 * Check a device has SoftKey.<br>
	 * <br>
	 *	If device has a SoftKey, <strong>True</strong> will return.
	 * @return boolean 
	 */
	private boolean hasSoftNavigationBar(){
		// A soft bar is assumed only when the device reports neither a permanent menu key nor a
		// hardware back key.
		boolean hasMenuKey = ViewConfiguration.get( context ).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return ((!hasMenuKey) && (!hasBackKey));
	} // end of hasSoftNavigationBar()


	/**
	 * Returns a height for navigation bar.<br>
	 * <br>
	 * 	If the resource is not found, it returns 0.
	 * @return navigation bar height in pixels
	 */
	private int getNavigationBarHeight(){
		int result = 0;
		Resources resources = context.getResources();
		// Looks up the platform's own dimen by name; when it is not found, result stays 0 and the
		// constructor adds nothing.
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if ( id > 0 ) {
			result = resources.getDimensionPixelSize(id);
		}
		return result;
	}//End of getNavigationBarHeight()


	private void setupVideoListeners(){

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Charges the full duration in whole seconds; for example 30500 ms gives "30".
				EndingPopup.this.chargeSec = String.format("%d",videoView.getDuration() / 1000 );
				EndingPopup.this.sendReport("all");
				videoView.setVisibility(View.GONE);
				skipTextView.setVisibility(View.GONE);
			}
		});

		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener(){
			@Override
			public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1){
				// buffering 하는걸 캐치할 경우 되는대로 쓰세요.
			return false;
			}

		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// INVISIBLE keeps the label's layout space until the first countdown tick makes it
				// visible.
				skipTextView.setVisibility(View.INVISIBLE);

				// The guard avoids restarting playback and resetting the countdown if prepare
				// fires while the video is already playing.
				if ( !videoView.isPlaying() ) {
					videoView.start();
					// Color.alpha(0) is 0, which as a color is fully transparent.
					videoView.setBackgroundColor(Color.alpha(0));
					elapsedSeconds = 0;
					startSkipCountdown();
				}
			}
		});

		// Returning true marks the error as handled, so VideoView neither shows its own error
		// dialog nor calls the completion listener; no report is sent on this path.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int i, int i1) {
				skipTextView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
				return true;
			}
		});

	}

	private void startSkipCountdown(){

		if ( handler == null )
			handler = new Handler();

		// Clears pending ticks so only one chain runs; each tick schedules the next by calling
		// this method again.
		handler.removeCallbacksAndMessages(null);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the video is not playing when a tick fires, the chain stops without
				// rescheduling and the label keeps its last text.
				if ( videoView.isPlaying() ) {
					elapsedSeconds++;
					// Trace: tick 1 gives elapsedSeconds 1 and the label "4…"; tick 5 gives 0;
					// tick 6 fails 6 < 6 and sets " Skip ".
					if (elapsedSeconds < skipSeconds + 1) {
						if (skipTextView.getVisibility() != View.VISIBLE) {
							skipTextView.setVisibility(View.VISIBLE);
						}
						if (skipTextView.hasOnClickListeners()) {
							skipTextView.setOnClickListener(null);
						}
						skipTextView.setText(skipSeconds - elapsedSeconds + "초 " + "후 Skip ");
						startSkipCountdown();
					} else {
						skipTextView.setText(" Skip ");
					}
				}
			}
		}, 1000);

		// Reattached on every call, but the handler acts only once the label text equals " Skip "
		// exactly.
		skipTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( skipTextView.getText().equals(" Skip ")) {
					// Charges the current position in whole seconds; for example 7400 ms gives
					// "7".
					chargeSec = String.format("%d", videoView.getCurrentPosition() / 1000);
					sendReport("all");
					videoView.stopPlayback();
					videoView.setVisibility(View.GONE);
					skipTextView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Request a endingpopup ad and open endingpopup view
	 */
	public void loadAd(boolean isAuto) {

		chargeSec = "0";
		final String cacheData = PrefManager.getString(context, "Key.ENDING_CACHE_DATA");

		// A cached entry without play_url is discarded so it cannot be shown later.
		if ( !TextUtils.isEmpty(cacheData) && !cacheData.contains("play_url") ){
			PrefManager.putString(context, "Key.ENDING_CACHE_DATA", "");
		}

		// With a valid cache, an auto call just dismisses and keeps the cache. A manual call shows
		// the cached ad and then clears it, so each cached ad is shown once; a JSON error leaves
		// the cache in place.
		if (!TextUtils.isEmpty(cacheData) && cacheData.contains("play_url")) {
			if (isAuto) {
				dismiss();

			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							showAdInfo(new JSONObject(cacheData));
							PrefManager.putString(context, "Key.ENDING_CACHE_DATA", "");
						} catch (JSONException e) {

						}
					} // end of run()
				});

			}
			return;
		}

		// Offline: with a callback it reports "noConnectNetwork"; without one it dismisses and,
		// unless auto, finishes the host Activity.
		if (!NetworkUtils.isNetworkConnected(context)) {
			if (callback != null) {
				callback.onLoadedAdInfo(false, "noConnectNetwork");
				dismiss();
			} else {
				dismiss();
				if (!isAuto) ((Activity) context).finish();
			}
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("s", "17646");
		map.put("elpAdView", "true");
		map.put("bnType", "ending");
		map.put("au_id", PrefManager.getString(context, "Key.AUID"));
		map.put("deviceInfo", "android");

		String url = "http://www.mediacategory.com/servlet/adPlayLinkBanner";
		AdHttpClient.request(url,map).enqueue(new HttpCallback() {
			@Override
			public void onResponse(HttpRequest request, HttpResponse response) {
				if ( response != null && response.isSuccessful() && response.body() != null ) {
					try {
						final String resultString = response.body().string();

						// The body must be non-empty, start with '{' and not contain a fixed
						// marker string; anything else takes the empty-ad branch below.
						if ( !TextUtils.isEmpty(resultString) && !resultString.contains("userid=shoppul123") && resultString.startsWith("{")) {

							final JSONObject object = new JSONObject(resultString);
							final int resultCode = object.optInt("resultCode");

							// A missing resultCode reads as 0 and passes this check; a code above
							// 200 or an empty play_url hands off to sdk.ShowEndingPopup(true) on
							// the main looper.
							if (resultCode > 200 || TextUtils.isEmpty(object.optString("play_url"))) {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										if ( sdk != null ){
											sdk.isEmptyVideoEndingAd = true;
											sdk.ShowEndingPopup(true);
										}
									}
								});

								dismiss();
								return;
							}

							// Success is reported here, before the main-looper post that shows or
							// caches the ad.
							if ( callback != null )
								callback.onLoadedAdInfo(true, "");

							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// Auto mode stores the payload for a later manual loadAd
									// instead of showing it now.
									if (isAuto) {
										dismiss();
										PrefManager.putString(context, "Key.ENDING_CACHE_DATA", object.toString());
									} else {
										showAdInfo(object);
									}
								} // end of run()
							});

						} else {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if ( sdk != null ){
										sdk.isEmptyVideoEndingAd = true;
										sdk.ShowEndingPopup(true);
									}
								}
							});

							dismiss();
						} // end of empty ad check
					} catch (Exception e) {

						// Without a callback it dismisses and finishes the Activity unless auto;
						// with a callback it reports the exception and also finishes unless auto.
						Logger.log("ERROR", "error => " + e.toString());
						if (callback == null) {
							dismiss();
							if (!isAuto) ((Activity)context).finish();
							return;
						} else {
							callback.onLoadedAdInfo(false, e.toString());
							dismiss();
							if ( isAuto ) return;
						}

						((Activity)context).finish();
					} // end of try~catch

				} else {
					// Same branching as the catch above, reporting "NoConnectNetwork" for an
					// unsuccessful or empty response.
					if (callback == null) {
						dismiss();
						if (!isAuto) ((Activity)context).finish();
						return;
					} else {
						callback.onLoadedAdInfo(false, "NoConnectNetwork");
						dismiss();
						if (isAuto) return;
					}

					((Activity)context).finish();
				} // end of is null response
			} // end of callback

			@Override
			public void onFailure(HttpRequest request, IOException e) {
				Logger.log("ERROR", "error => " + e.toString());
				// Unlike the other failure paths, this finishes the Activity only when there is no
				// callback and the call is not auto.
				if (callback != null) {
					callback.onLoadedAdInfo(false, e.toString());
					dismiss();
				}else{
					dismiss();
					if (!isAuto) ((Activity) context).finish();
				}
			} // end of callback

		});
	} // end of loadAd()

	BroadcastReceiver screenReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				//화면 off 시 pause
				if( videoView != null && videoView.isPlaying() ){

					// Pausing also clears the pending countdown ticks and sets the " Skip " label,
					// so the skip tap works at once after the pause.
					videoView.pause();
					handler.removeCallbacksAndMessages(null);
					skipTextView.setText(" Skip ");

				} // end of video status check

			} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// 화면 On시 play
				if( videoView != null && videoView.getCurrentPosition() > 0 ){
					// Resumes only a video that had already advanced past position 0.
					videoView.start();
				} // end of video status check

			} // end of event on/off check
		} // end of onReceive()

	}; // end of screenReceiver

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		// Registered on attach and unregistered on detach, so the two must stay paired one-to-one.
		context.registerReceiver(screenReceiver,filter);
	} // end of onAttachedToWindow();

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		context.unregisterReceiver(screenReceiver);
	}

	/**
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// Reports watched seconds only if the video is still visible, that is, not yet completed,
		// skipped or failed.
		if( videoView != null && videoView.getVisibility() == View.VISIBLE ){
			chargeSec = String.format("%d", videoView.getCurrentPosition() / 1000);
			sendReport("all");
			videoView.stopPlayback();
		}

		dismiss();
		if ( callback != null )
			callback.onClickEvent(Key.ENDING_KEYCODE.CANCLE);

	} // end of onBackPressed()

	@Override
	public void onClick(View view) {
		// ok sends CLOSE through the callback or, without one, finishes the host Activity; close
		// sends CANCLE and never finishes it.
		if ( view.getId() == R.id.okBtn ) {
			if( webView != null ) webView.onPause();

			if( videoView != null && videoView.getVisibility() == View.VISIBLE ){
				chargeSec = String.format("%d", videoView.getCurrentPosition() / 1000);
				sendReport("all");
				videoView.stopPlayback();
			}

			dismiss();
			if ( callback != null )
				callback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
			else
				((Activity)context).finish();

		} else if ( view.getId() == R.id.closeBtn) {
			if( webView != null ) webView.onPause();

			if( videoView != null && videoView.getVisibility() == View.VISIBLE ){
				chargeSec = String.format("%d", videoView.getCurrentPosition() / 1000);
				sendReport("all");
				videoView.stopPlayback();
			}

			dismiss();
			if ( callback != null )
				callback.onClickEvent(Key.ENDING_KEYCODE.CANCLE);
		}
	} // end of onClick()


	/**
	 * Gives the ad page a loading view, a location permission prompt and pop-up handling, and
	 * mirrors page progress and title onto the host Activity.
	 */
	class VideoChromeClient extends WebChromeClient {

		private View loadingView;

		private VideoChromeClient() {
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and reused for later requests.
			if (loadingView == null) {
				loadingView = LayoutInflater.from(context).inflate(R.layout.video_loading_progress, null);
			} // end of loadingView check
			return loadingView;
		} // end of getVideoLoadingProgressView()

		/**
		 * Empty body: fullscreen video requests from the page are ignored.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		} // end of onShowCustomView()

		/**
		 * ok grants location for this origin; cancel or dismissing the dialog denies it; false for
		 * retain means the choice is not remembered.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(context)
					.setMessage(origin + " 에서 현재 위치 정보를 사용하려고 합니다. 허용하시겠습니까?")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}

		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// requestFocusNodeHref fills msg with the focused link's "url", which is then
				// opened in the browser with au_id appended as in shouldOverrideUrlLoading.
				Message msg = view.getHandler().obtainMessage();
				view.requestFocusNodeHref(msg);

				String url = msg.getData().getString("url");

				Uri lUri = Uri.parse(url);

				if ( !url.contains("au_id=") ){
					lUri = Uri.parse( ( url.contains("?") ) ? url+"&au_id="+PrefManager.getString(context, "Key.AUID") : url+"?au_id="+PrefManager.getString(context, "Key.AUID") );
				}

				intent.setData(lUri);

				NetworkUtils.openBrowser(context, lUri.toString());
			}catch(Exception e){
				System.out.println(e.getMessage());
			}

			return true;
		}//end of onCreateWindow()

		/**
		 * The window progress feature expects 0 to 10000, so 50 becomes 5000.
		 */
		public void onProgressChanged(WebView view, int progress) {
			((Activity)context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress*100);
		} // end of onProgressChanged()

		/**
		 * The page title replaces the host Activity's title.
		 */
		public void onReceivedTitle(WebView view, String title) {
			((Activity)context).setTitle(title);
		} // end of onReceivedTitle()

	} // end of VideoChromeClient()

} // end of EndingPopup Class
