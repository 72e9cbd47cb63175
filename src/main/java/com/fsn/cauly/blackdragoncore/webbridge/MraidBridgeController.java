/*
 * Bridges MRAID-style ad pages to native code. One instance is registered under two script
 * interface names, and the three scripts it injects are read from the app archive and cached in
 * static fields. Script calls such as resize, expand, show, close and open are parsed where needed
 * and posted as messages to the view's handler, which performs the work. The confirm methods
 * report the resulting sizes and states back to the page as change events, gated by the
 * stateListening flag. Recognition, pause and resume calls toggle adRequest.suspended; a
 * Recognizer exists only if initializeBridge was asked for one.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.fsn.cauly.core.AdData;
import com.fsn.cauly.core.AdRequest;
import com.fsn.cauly.core.AppPaths;
import com.fsn.cauly.blackdragoncore.contents.VideoLauncher;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.fsn.cauly.blackdragoncore.controls.DimensionType;
import com.fsn.cauly.blackdragoncore.controls.ViewEventType;
import com.fsn.cauly.blackdragoncore.utils.DisplayUtils;
import com.fsn.cauly.blackdragoncore.utils.LogLevel;
import com.fsn.cauly.blackdragoncore.utils.Logger;
import com.fsn.cauly.blackdragoncore.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidBridgeController extends BridgeController {
	/**
	 * Shared by every instance. scriptsLoaded turns true only when all three reads succeed, so a
	 * later construction retries after a partial failure.
	 */
	private static boolean scriptsLoaded = false;
	private static String bridgeJs = null;
	private static String mraidviewJs = null;
	private static String caulyviewJs = null;
	/**
	 * Starts true; deactivate("stateChange") clears it, and fireStateChangeEvent then drops every
	 * state event until activate("stateChange") sets it again.
	 */
	private boolean stateListening = true;
	/**
	 * Created only by initializeBridge(true); the recognition methods and open check it for null.
	 */
	Recognizer recognizer = null;
	/**
	 * Set only by the AdRequest constructor; the recognition, pause and resume methods write its
	 * suspended flag.
	 */
	AdRequest adRequest;
	private boolean paused = false;
	AdData adData;

	public MraidBridgeController(BDMRAView view, Context context){
		super(view, context);

		if (!scriptsLoaded){
			//앱패스에서 제대로 필요한 js파일을 불러오지 못하였다면 개별적으로 불러오도록 한다.
			ZipFile _z_File = null;
			// Reads the script entries straight out of the archive at the app's source path. If
			// the archive cannot be opened, the scripts stay null and scriptsLoaded stays false.
			String path = AppPaths.getSourcePath(context);
			try { _z_File = new ZipFile(path);
			} catch (Throwable e) { e.printStackTrace(); }

			if(_z_File !=null){
				bridgeJs = ZipUtils.readEntry(_z_File, "assets/js/mraidview_bridge.js");
				mraidviewJs = ZipUtils.readEntry(_z_File, "assets/js/mraidview.js");
				caulyviewJs = ZipUtils.readEntry(_z_File, "assets/js/caulyview.js");

				if(bridgeJs != null && mraidviewJs !=null && caulyviewJs !=null ) scriptsLoaded = true;
				try { _z_File.close(); } catch (Throwable e) {e.printStackTrace(); }
			}
		}
	}

	public MraidBridgeController(BDMRAView view, AdRequest adRequest){
		this(view,adRequest.context);
		this.adRequest = adRequest;
	}

	@Override
	public void fireStateChangeEvent(String state) {
		fireStateChangeEvent(state,null);
	}

	@Override
	public void fireStateChangeEvent(String state, String properties) {
		// The properties text is spliced in as extra object members, so state "resized" with
		// "size: { width: 320, height: 50}" yields { state: 'resized', size: { width: 320, height:
		// 50} }.
		if(!stateListening || state == null ) return;
		if(properties == null) {
			view.injectJavascript("window.mraidview.fireChangeEvent({ state: '" + state + "' });");
		}else{
			view.injectJavascript("window.mraidview.fireChangeEvent({ state: '" + state + "', "+properties+" });");
		}
	}

	@Override
	public void fireErrorEvent(String message, String action) {
		runScript("window.mraidview.fireErrorEvent('" + message + "', '" + action + "');");
	}

	@Override
	public void initializeBridge(boolean enableRecognizer) {

		if(view == null) return;

		// Each interface name is registered before the scripts that use it are injected; the same
		// object backs both ORMMABridge and CaulyBridge.
		view.addJavascriptInterface(this, "ORMMABridge");
		view.injectJavascript(bridgeJs);
		view.injectJavascript(mraidviewJs);

		view.addJavascriptInterface(this, "CaulyBridge");
		view.injectJavascript(caulyviewJs);
		if(enableRecognizer){
			recognizer = new Recognizer(context,view,new MraidControllerHolder(this));
		}
	}

	/**
	 * Hands the script to the view's handler in a Bundle under "script", so the injection runs on
	 * the handler's thread rather than the caller's.
	 */
	private void runScript(String script) {
		Message message = view.handler.obtainMessage(100);
		Bundle bundle = new Bundle();
		bundle.putString("script",script);
		message.setData(bundle);
		view.handler.sendMessage(message);
	}

	@Override
	public boolean initializeView(final AdData adData) {
		this.adData = adData;

		BDMRAView.Dimension maxSize = view.getDimension(DimensionType.MAX_SIZE); //adview의 max-size계산하도록한다.
		BDMRAView.Dimension maxScreenSize = view.getDimension(DimensionType.MAX_SCREEN);
		BDMRAView.Dimension defaultSize = view.getDimension(DimensionType.DEFAULT);
		// A rejected placement returns false before any script is sent, so the page receives no
		// initial state.
		if(!checkInlinePosition(defaultSize,maxScreenSize,adData)){ //inline위치 체크하도록 한다.
			return false;
		}

		// Sends the initial state: version 2, the default, max and screen sizes, the default
		// position, the orientation, the placement and the supports list.
		runScript("window.mraidview.fireChangeEvent({ version: 2 , size: { width: " + defaultSize.width + ", height: " + defaultSize.height + " } , " +
				"maxSize: { width: " + maxSize.width+ ", height: " + maxSize.height + " } , " +
				"screenSize: { width: " + maxScreenSize.width+ ", height: " + maxScreenSize.height + " } , " +
				"defaultPosition: { x:" + defaultSize.x+ ", y: " + defaultSize.y + ", width: " + defaultSize.width+ ", height: " + defaultSize.height+ " }," +
				"isViewable: true, " +
				"orientation: " + getDisplayOrientation() + "," +
				"placement: '" + view.getContainerType() + "' ," +
				buildSupportsProperty() + " });");

		if(adData.recognizeInfo != null){
			runScript("window.cauly.saveRecognizeInfo('" + adData.recognizeInfo + "');");
		}

		Point point = DisplayUtils.getScreenSize(context);
		// Takes the shorter screen side before converting to dp, so rotation does not change the
		// value; for 1080x1920 px the x side, 1080, is converted.
		int nodpiWidth = (int)DisplayUtils.pxToDp(context, point.x > point.y ? point.y:point.x);
		view.injectJavascript("window.caulyview.setNoDPIScreenWidth(" + nodpiWidth + ");");
		return true;
	}

	/**
	 * Produces "supports: [ 'tel', 'inlineVideo' ]" when the view is hardware accelerated,
	 * otherwise "supports: [ 'tel' ]".
	 */
	private String buildSupportsProperty() {
		boolean supportsHardwareAcceleration = supportsHardwareAcceleration();
		String supportsString = "supports: [";
		supportsString += " 'tel'"; // always supported

		if (supportsHardwareAcceleration) {
			supportsString += ", 'inlineVideo'";
		}
		supportsString += " ]";
		return supportsString;
	}

	/**
	 * Above Honeycomb, asks the view through reflection whether it is hardware accelerated; at
	 * Honeycomb and below it reports true, and any reflection failure reports false.
	 */
	private boolean supportsHardwareAcceleration() {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				Method isHardwareAcceleratedMethod = View.class.getMethod("isHardwareAccelerated");
				return (Boolean) isHardwareAcceleratedMethod.invoke(this.view);
			} else {
				return true;
			}
		} catch (SecurityException e) {
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (IllegalAccessException e) {
			return false;
		} catch (InvocationTargetException e) {
			return false;
		}
	}


	//Bridge Listener
	@Override
	@JavascriptInterface
	public void activate(String eventType) {
		Logger.log(LogLevel.Verbose,"activate bridge called with event:" + eventType);
		// "stateChange" re-enables state events and "loadingCompleted" is passed on to the view's
		// handler; other event types are only logged.
		if(eventType.equalsIgnoreCase("stateChange")) {
			stateListening=true;
		}else if(eventType.equalsIgnoreCase("loadingCompleted")){
            if(view != null) view.handler.sendEmptyMessage(101);
        }
    }

	@Override
	@JavascriptInterface
	public void deactivate(String eventType) {
		Logger.log(LogLevel.Verbose,"deactivate bridge called with event:" + eventType);
		if(eventType.equalsIgnoreCase("stateChange")){
			stateListening=false;
		}
	}

	@Override
	@JavascriptInterface
	public void show() {
		Logger.log(LogLevel.Verbose, "show bridge called");
		// Script calls arrive off the UI thread, so show, hide and close only post an empty
		// message, and the view's handler carries out the change.
		view.handler.sendEmptyMessage(102);
	}

	@Override
	@JavascriptInterface
	public void hide() {
        Logger.log(LogLevel.Verbose, "hide bridge called");
        view.handler.sendEmptyMessage(103);

	}

	@Override
	@JavascriptInterface
	public void close() {
        Logger.log(LogLevel.Verbose, "close bridge called");
        view.handler.sendEmptyMessage(104);
	}



	@Override
	public void confirmShow() {
		fireStateChangeEvent("default");
	}

	@Override
	public void confirmHide() {
		fireStateChangeEvent("hidden");
	}

	@Override
	public void confirmClose(DimensionType fromDimension) {
		BDMRAView.Dimension currentPosition = view.getViewDimension();

		// Only closes from DEFAULT or RESIZED report a state, each with the view's current size;
		// any other dimension fires nothing.
		switch(fromDimension){
			case DEFAULT: fireStateChangeEvent("default", "size: { width: " + currentPosition.width + ", height: " + currentPosition.height + "}"); break;
			case RESIZED: fireStateChangeEvent("resized", "size: { width: " + currentPosition.width + ", height: " + currentPosition.height + "}"); break;
		}
	}

	@Override
	@JavascriptInterface
	public void resize(String jsonString) {
        try{
            Logger.log(LogLevel.Verbose, "resize bridge called with  properties:" + jsonString);
            //json을 ResizeProperties로 변환한다.
            BDMRAView.ResizeProperties resizeProperties = (BDMRAView.ResizeProperties) fromJson(new JSONObject(jsonString), BDMRAView.ResizeProperties.class);
            Message m = view.handler.obtainMessage(105);
            Bundle bundle = new Bundle();
            bundle.putParcelable("properties", resizeProperties);
            m.setData(bundle);
            view.handler.sendMessage(m);
        }catch(NumberFormatException nFE){
        }catch (NullPointerException nPE){
        }catch (IllegalAccessException iAE){
        }catch (InstantiationException iE){
        }catch (JSONException jE){
        }
	}

	@Override
	public void confirmResize() {
		BDMRAView.Dimension currentPosition = view.getViewDimension();
		fireStateChangeEvent("resized", "size: { width: " + currentPosition.width + ", height: " + currentPosition.height + "}");
	}

	@Override
	@JavascriptInterface
	public void expand(String jsonString) {
		Logger.log(LogLevel.Verbose, "expand bridge called with properties:" + jsonString);
        try{
            // Unlike resize, expand also sends the screen's max dimension along with the parsed
            // properties; parse failures are printed and the request is dropped.
            BDMRAView.Dimension screenMaxSize = view.getDimension(DimensionType.MAX_SCREEN);
            BDMRAView.ExpandProperties expandProperties = (BDMRAView.ExpandProperties) fromJson(new JSONObject(jsonString), BDMRAView.ExpandProperties.class);

            Message m = view.handler.obtainMessage(106);
            Bundle bundle = new Bundle();
            bundle.putParcelable("dimension", screenMaxSize);
            bundle.putParcelable("properties",expandProperties);
            m.setData(bundle);
            view.handler.sendMessage(m);

        }catch(NumberFormatException nFE){
            nFE.printStackTrace();
        }catch (NullPointerException nPE){
            nPE.printStackTrace();
        }catch (IllegalAccessException iAE){
            iAE.printStackTrace();
        }catch (InstantiationException iE){
            iE.printStackTrace();
        }catch (JSONException jE){
            jE.printStackTrace();
        }
	}

    @Override
	public void confirmExpand() {
		BDMRAView.Dimension currentPosition = view.getViewDimension();
		fireStateChangeEvent("expanded","size: { width: " + currentPosition.width + ", height: " + currentPosition.height + "}");
	}

	@Override
	public void confirmScreenChange() { //축소 확대를 처리한다.
		BDMRAView.Dimension maxSize = view.getDimension(DimensionType.MAX_SIZE);
		BDMRAView.Dimension maxScreenSize = view.getDimension(DimensionType.MAX_SCREEN);
		BDMRAView.Dimension defaultSize = view.getDimension(DimensionType.DEFAULT);

		// Repeats the initializeView payload without version, isViewable, placement and supports,
		// so the page gets refreshed sizes and orientation.
		runScript("window.mraidview.fireChangeEvent({  size: { width: " + defaultSize.width + ", height: " + defaultSize.height + " } , " +
				"maxSize: { width: " + maxSize.width+ ", height: " + maxSize.height + " } , " +
				"screenSize: { width: " + maxScreenSize.width+ ", height: " + maxScreenSize.height + " } , " +
				"defaultPosition: { x:" + defaultSize.x+ ", y: " + defaultSize.y + ", width: " + defaultSize.width+ ", height: " + defaultSize.height+ " }, " +
				"orientation: " + getDisplayOrientation() + " });");
    }

	@Override
	@JavascriptInterface
	public void playVideo(String url) {
		Logger.log(LogLevel.Verbose, "playVideo bridge called with url: " + url);
		// The view event is raised before playback starts, whichever path follows.
		view.onViewEvent(ViewEventType.PLAY_VIDEO,url);
		if(!url.contains(".youtube")){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), "video/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			// For YouTube links, VideoLauncher.tryOpen is tried first; if it returns false, open
			// is called with the ad data.
			if(!VideoLauncher.tryOpen(context, url, null)){
				VideoLauncher.open(context, adData, url, null);
			}
		}
	}

	@Override
	@JavascriptInterface
	public void showAlert(String message) {
	}

    @Override
    @JavascriptInterface
    public void setOrientationProperty(String jsonString) {
        try{
            BDMRAView.OrientationProperties properties = (BDMRAView.OrientationProperties) fromJson(new JSONObject(jsonString), BDMRAView.OrientationProperties.class);
            Message m = view.handler.obtainMessage(110);
            Bundle bundle = new Bundle();
            // Only the two orientation fields are forwarded, as plain Bundle values rather than
            // the parsed object.
            bundle.putBoolean("alloworient",properties.allowOrientationChange);
            bundle.putString("forceorient",properties.forceOrientation);
            m.setData(bundle);
            view.handler.sendMessage(m);
        }catch(NumberFormatException nFE){

        }catch (NullPointerException nPE){

        }catch (IllegalAccessException iAE){

        }catch (InstantiationException iE){

        }catch (JSONException jE){

        }
    }


	@Override
	@JavascriptInterface
	public void storePicture(final String url) {
		Logger.log(LogLevel.Verbose, "storePicture bridge called with url: " + url);
		// the bridge runs on the web view's own thread: the dialog is built on the UI thread
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
				.setTitle("Save Picture")
				.setMessage("Do you want to save a picture?")
				.setPositiveButton("Yes", new SaveClickListener(MraidBridgeController.this, url))
				.setNegativeButton("No", new CancelClickListener(MraidBridgeController.this)).create()
				.show();
			}
		});
	}

	/**
	 * Throws IOException on network or file errors; SaveClickListener turns that into a failure
	 * alert.
	 */
	final void savePicture(String url) throws IOException {
		URL img = new URL(url);
		InputStream in = img.openStream();
		File dstFile = new File(Environment.getExternalStorageDirectory().getPath() + url.substring(url.lastIndexOf("/")));
		OutputStream output = new FileOutputStream(dstFile);
		while (true) {
			int data = in.read();
			if (data == -1)
				break;
			output.write(data);
		}

		output.flush();
		output.close();
		// The media scanner broadcast registers the new file so other apps can see it through the
		// media store.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dstFile)));
	}

	@JavascriptInterface
	public void startRecognize(int duration,String exID){
		if(recognizer != null){
			// Ad requests stay suspended while recognition runs; stopRecognize and
			// cancelRecognizer clear the flag again.
			adRequest.suspended = true;
			recognizer.onEvent(duration,exID);
		}
	}

	@JavascriptInterface
	public void stopRecognize(){
		if(recognizer != null){
			adRequest.suspended = false;
			recognizer.stop();
		}
	}

	@Override
	@JavascriptInterface
	public void cancelRecognizer() {
		if(recognizer != null) {
			adRequest.suspended = false;
			recognizer.cancel();
		}
	}

	@JavascriptInterface
	public void pause(){
		// pause and resume set the same suspension flag without touching the recognizer.
		paused = true;
		adRequest.suspended = true;
	}

	@JavascriptInterface
	public void resume(){
		paused = false;
		adRequest.suspended = false;
	}

	@Override
	public void onVisibilityChanged(int visibility) {
	}

	@Override
	public void stopAllMonitors() {
		if(recognizer != null) {
			cancelRecognizer();
		}
	}

	@Override
	public void onKeyboardChange(boolean isOpen) {
		this.view.injectJavascript("window.mraidview.fireChangeEvent({ keyboardState: " + isOpen + " });");
	}

	int getDisplayOrientation() {

		// Returns the default display's rotation from Display.getOrientation, or 1 when there is
		// no display; context must be an Activity for the cast to hold.
		WindowManager windowManager = (WindowManager) ((Activity)context).getSystemService(Activity.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			return display.getOrientation();
		}
		return 1;
	}

	@Override
	@JavascriptInterface
	public void loadingCompleted() {
		// The page's loadingCompleted is deferred 5000 ms by a script timer, not by a native
		// delay.
		this.view.injectJavascript("setTimeout('window.mraid.loadingCompleted()', 5000);");
	}





	//CAULY BRIDGE INTEGRATION------------------------------------------------------------------------------------------

	//CAULY MRAID 지원함수
	@JavascriptInterface
	public void useCustomClose(boolean value){ if(!value) ((Activity)context).runOnUiThread(new CloseViewRunnable(this)); }

	@JavascriptInterface
	public void sendClickLog(String func, String url) {
		String result = "";
		try{ result = URLEncoder.encode(url,"UTF-8"); }catch(UnsupportedEncodingException uEE){}
        this.view.onViewEvent(ViewEventType.ETC,func + "::"+ result);
	}

	@JavascriptInterface public void makeCall(String phone) { }
	@Override @JavascriptInterface public void expand(String type, String fullscreen, String uid) { }
	@Override @JavascriptInterface public void open(String url, boolean push, boolean pushAndClose, boolean toPrev) { }
	@Override @JavascriptInterface public void openMap(String url, boolean footer) { }
	@Override @JavascriptInterface public void playAudio(String url, String startMuted, String autoPlay) { }
	@Override @JavascriptInterface public void playVideo(String url, String showControls, String loop) { }
	@Override @JavascriptInterface public void resize(int adjustedWidth, int adjustedHeight) {	}
	@JavascriptInterface public void sendMail(String recipient, String subject, String body) { }
	@JavascriptInterface public void sendSMS(String recipient, String body) { }
	//----------------------------------------------------------------------------


	@Override
	@JavascriptInterface
	public void open(String url) {
        Logger.log(LogLevel.Verbose,"open bridge called with url:" + url);

        Message m = view.handler.obtainMessage(109);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);

        // The recognizer's result travels as extras, or an empty string when there is no
        // recognizer, so the handler always finds the key.
        if(recognizer != null){
            bundle.putString("extras", recognizer.getResult());
        }else{
            bundle.putString("extras","");
        }
        m.setData(bundle);
        view.handler.sendMessage(m);
    }
}
