/*
 * Connects a BDMRAView ad page to the ORMMA JavaScript API in both directions. Page script calls
 * the @JavascriptInterface methods registered under "ORMMABridge"; these either start or stop
 * device monitors, or pack their arguments into Messages for the view's handler. Native events
 * (monitor callbacks and the confirm* methods) come back as window.ormmaview.fireChangeEvent
 * scripts. Two scripts are read from the APK into static fields shared by all instances, and
 * initializeBridge must run to register the interface and inject them. initializeView then pushes
 * the first full state, and stateEventsEnabled gates every state-change event.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.fsn.cauly.core.AdData;
import com.fsn.cauly.common.AppPaths;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView.Dimension;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView.ExpandProperties;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView.PlayerProperties;
import com.fsn.cauly.blackdragoncore.controls.DimensionType;
import com.fsn.cauly.blackdragoncore.controls.ViewEventType;
import com.fsn.cauly.blackdragoncore.devicemonitor.BDLocationMonitor;
import com.fsn.cauly.blackdragoncore.devicemonitor.BDNetworkMonitor;
import com.fsn.cauly.blackdragoncore.devicemonitor.BDOrientationMonitor;
import com.fsn.cauly.blackdragoncore.devicemonitor.BDSensorMonitor;
import com.fsn.cauly.blackdragoncore.devicemonitor.NetworkListener;
import com.fsn.cauly.blackdragoncore.devicemonitor.OrientationListener;
import com.fsn.cauly.blackdragoncore.devicemonitor.SensorListener;
import com.fsn.cauly.blackdragoncore.utils.LogLevel;
import com.fsn.cauly.blackdragoncore.utils.Logger;
import com.fsn.cauly.blackdragoncore.utils.ZipUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class OrmmaBridge extends BridgeController implements NetworkListener, OrientationListener, SensorListener {
	private BDOrientationMonitor orientationMonitor;
	private BDNetworkMonitor networkMonitor;
	private BDSensorMonitor motionMonitor;
	private BDLocationMonitor locationMonitor;
	/**
	 * Static, so the scripts read by one instance are reused by every later bridge in the process.
	 */
	private static String bridgeScript;
	private static String ormmaScript;
	/**
	 * Set only when both scripts were read, so a failed or partial read is retried by the next
	 * instance's constructor.
	 */
	private static boolean scriptsLoaded = false;
	/**
	 * Toggled by activate and deactivate with mode "stateChange"; while false,
	 * fireStateChangeEvent drops every event, including those from the confirm* methods.
	 */
	private boolean stateEventsEnabled = true;

	public OrmmaBridge(BDMRAView view, Context context) {
		super(view, context);

		// Network, orientation and sensor monitors report back through this object's listener
		// methods; the location monitor takes no listener.
		networkMonitor = new BDNetworkMonitor(context, this);
		orientationMonitor = new BDOrientationMonitor(context, this);
		motionMonitor = new BDSensorMonitor(context, this);
		locationMonitor = new BDLocationMonitor(context);
		if (!scriptsLoaded) {
			ZipFile adZipFile = null;
			// The APK itself is opened as a zip; if it can't be opened, both scripts stay null and
			// scriptsLoaded stays false.
			String adZipFilePath = AppPaths.getApkPath(context);
			try {
				adZipFile = new ZipFile(adZipFilePath);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (adZipFile != null) {
				bridgeScript = ZipUtils.readEntry(adZipFile, "assets/js/ormma_bridge.js");
				ormmaScript = ZipUtils.readEntry(adZipFile, "assets/js/ormma.js");

				// Both entries must be present for the load to count as done.
				if (bridgeScript != null && ormmaScript != null) {
					scriptsLoaded = true;
				}

				// The zip is closed whether or not the entries were found.
				try {
					adZipFile.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	@JavascriptInterface
	public void fireStateChangeEvent(String state) {
		fireStateChangeEvent(state, null);
	}

	@Override
	@JavascriptInterface
	public void fireStateChangeEvent(String state, String parameters) {
		// A null state or disabled state events make this return without running any script.
		if (!stateEventsEnabled || state == null) {
			return;
		}
		// parameters is spliced in as extra object properties, e.g. state "resized" with "size: {
		// width: 320, height: 50}" gives fireChangeEvent({ state: 'resized', size: { width: 320,
		// height: 50} }).
		if (parameters != null) {
			view.executeScript("window.ormmaview.fireChangeEvent({ state: '" + state + "', " + parameters + " });");
		} else {
			view.executeScript("window.ormmaview.fireChangeEvent({ state: '" + state + "' });");
		}
	}

	@Override
	@JavascriptInterface
	public void fireErrorEvent(final String message, final String action) {
		// Unlike fireStateChangeEvent, this goes through postScript instead of calling
		// executeScript directly.
		postScript("ormmaview.fireErrorEvent('" + message + "', '" + action + "');");
	}

	@Override
	public void initializeBridge(boolean supportsFloatingAds) {
		view.addJavascriptInterface(this, "ORMMABridge");
		// The bridge script runs before the ormma script.
		view.executeScript(bridgeScript);
		view.executeScript(ormmaScript);
	}

	// Runs the script on the view's handler thread.
	private void postScript(String script) {
		Message m = view.handler.obtainMessage(100);
		Bundle data = new Bundle();
		data.putString("script", script);
		m.setData(data);
		view.handler.sendMessage(m);
	}

	@Override
	public boolean initializeView(AdData adData) {
		Dimension maxDimension = view.getDimension(DimensionType.MAX_SIZE);
		Dimension screenDimension = view.getDimension(DimensionType.MAX_SCREEN);
		Dimension defaultDimension = view.getDimension(DimensionType.DEFAULT);
		// checkInlinePosition comes from BridgeController; when it fails, nothing is posted and
		// the caller gets false.
		if (!checkInlinePosition(defaultDimension, screenDimension, adData)) {
			return false;
		}
		// Both size and defaultPosition come from the DEFAULT dimension, e.g. a 320x50 ad at
		// (0,100) gives size { width: 320, height: 50 } and defaultPosition { x:0, y: 100, width:
		// 320, height: 50 }; the comma before the supports fragment is added here.
		String script = "window.ormmaview.fireChangeEvent({ network: '" + networkMonitor.getNetwork() + "', size: { width: "
				+ defaultDimension.width + ", height: " + defaultDimension.height + " } , maxSize: { width: "
				+ maxDimension.width + ", height: " + maxDimension.height + " } , screenSize: { width: "
				+ screenDimension.width + ", height: " + screenDimension.height + " } , defaultPosition: { x:"
				+ defaultDimension.x + ", y: " + defaultDimension.y + ", width: " + defaultDimension.width
				+ ", height: " + defaultDimension.height + " }, orientation: " + orientationMonitor.getOrientation()
				+ "," + getSupportedFeatures() + " });";
		postScript(script);
		return true;
	}

	/**
	 * Returns a "supports: [...]" property fragment with no leading comma; the list is fixed and
	 * is not checked against the device.
	 */
	private String getSupportedFeatures() {
		StringBuilder sb = new StringBuilder();
		sb.append("supports: [ 'level-1', 'level-2', 'screen', 'orientation', 'shake', "
				+ "'tilt', 'heading', 'network', 'map', 'email'");
		sb.append(", 'video', 'audio' ]");
		return sb.toString();
	}

	@Override
	@JavascriptInterface
	public void activate(String mode) {
		Logger.log(LogLevel.Verbose , "activate bridge called with event:" + mode);
		// Mode names match case-insensitively, unknown modes are ignored, and mode must not be
		// null because equalsIgnoreCase is called on it.
		if (mode.equalsIgnoreCase("stateChange")) {
			stateEventsEnabled = true;
		} else if (mode.equalsIgnoreCase("networkChange")) {
			networkMonitor.start();
		} else if (mode.equalsIgnoreCase("orientationChange")) {
			orientationMonitor.start();
		} else if (mode.equalsIgnoreCase("headingChange")) {
			motionMonitor.startHeading();
		} else if (mode.equalsIgnoreCase("tiltChange")) {
			motionMonitor.startTilt();
		} else if (mode.equalsIgnoreCase("shake")) {
			motionMonitor.startShake();
		} else if (mode.equalsIgnoreCase("locationChange")) {
			// When the location monitor fails to start, hasPermission decides which error the page
			// receives.
			if (!locationMonitor.start()) {
				if (!locationMonitor.hasPermission()) {
					postScript("ormmaview.fireErrorEvent('noPermissionLocationService', 'noPermissionLocationService');");
				} else {
					postScript("ormmaview.fireErrorEvent('unknownErrorLocationService', 'unknownErrorLocationService');");
				}
			}
		} else if (mode.equalsIgnoreCase("loadingCompleted")) {
			// This is the only mode with no matching branch in deactivate.
			if (view != null) {
				view.handler.sendEmptyMessage(101);
			}
		}
	}

	@Override
	@JavascriptInterface
	public void deactivate(String mode) {
		Logger.log(LogLevel.Verbose , "deactivate bridge called with event:" + mode);
		// Mirrors activate: each mode stops what activate started for it.
		if (mode.equalsIgnoreCase("stateChange")) {
			stateEventsEnabled = false;
		} else if (mode.equalsIgnoreCase("networkChange")) {
			networkMonitor.stop();
		} else if (mode.equalsIgnoreCase("orientationChange")) {
			orientationMonitor.stop();
		} else if (mode.equalsIgnoreCase("headingChange")) {
			motionMonitor.stopHeading();
		} else if (mode.equalsIgnoreCase("tiltChange")) {
			motionMonitor.stopTilt();
		} else if (mode.equalsIgnoreCase("shake")) {
			motionMonitor.stopShake();
		} else if (mode.equalsIgnoreCase("locationChange")) {
			locationMonitor.stop();
		}

	}

	@Override
	@JavascriptInterface
	public void showAlert(String message) {
		// Only logged; no dialog is shown and nothing goes to the handler.
		Logger.log(LogLevel.Verbose , "showAlert bridge called with message:" + message);
	}

	@Override
	@JavascriptInterface
	public void show() {
		Logger.log(LogLevel.Verbose , "show bridge called");
		// Handed to the view's handler as an empty message instead of changing the view here.
		view.handler.sendEmptyMessage(102);
	}

	@Override
	@JavascriptInterface
	public void hide() {
		Logger.log(LogLevel.Verbose , "hide bridge called");
		view.handler.sendEmptyMessage(103);
	}

	@Override
	@JavascriptInterface
	public void close() {
		Logger.log(LogLevel.Verbose , "close bridge called");
		view.handler.sendEmptyMessage(104);
	}

	@Override
	@JavascriptInterface
	public void resize(int width, int height) {
		Logger.log(LogLevel.Verbose , "resize bridge called with width:" + width + " height:" + height);
		// The page's requested size goes to the handler under the keys "width" and "height".
		Message m = view.handler.obtainMessage(105);
		Bundle data = new Bundle();
		data.putInt("width", width);
		data.putInt("height", height);
		m.setData(data);
		view.handler.sendMessage(m);
	}

	@Override
	@JavascriptInterface
	public void expand(String dimensionJsonString, String url, String propsJsonString) {
		Logger.log(LogLevel.Verbose ,
				"expand bridge called with dimensions:" + dimensionJsonString + " url:" + url + " properties:"
						+ propsJsonString);
		try {
			// Both JSON strings are mapped onto Parcelable objects by fromJson; any of the caught
			// parse or reflection errors reports invalidParameters for action "expand", and no
			// message is sent.
			Dimension dimension = (Dimension) fromJson(new JSONObject(dimensionJsonString), Dimension.class);
			ExpandProperties props = (ExpandProperties) fromJson(new JSONObject(propsJsonString),
					ExpandProperties.class);
			Message m = view.handler.obtainMessage(106);
			Bundle data = new Bundle();
			data.putParcelable("dimension", dimension);
			data.putString("url", url);
			data.putParcelable("properties", props);
			m.setData(data);
			view.handler.sendMessage(m);
		} catch (NumberFormatException nfe) {
			fireErrorEvent("invalidParameters", "expand");
		} catch (NullPointerException npe) {
			fireErrorEvent("invalidParameters", "expand");
		} catch (IllegalAccessException e) {
			fireErrorEvent("invalidParameters", "expand");
		} catch (InstantiationException e) {
			fireErrorEvent("invalidParameters", "expand");
		} catch (JSONException e) {
			fireErrorEvent("invalidParameters", "expand");
		}
	}

	@Override
	@JavascriptInterface
	public void open(String url, boolean back, boolean forward, boolean refresh) {
		Logger.log(LogLevel.Verbose , "open bridge called with url:" + url + " back:" + back + " forward:" + forward
				+ " refresh:" + refresh);
		// The OPEN event fires for every call, even when the URL is then rejected by isValidUrl.
		view.fireViewEvent(ViewEventType.OPEN, url);
		if (URLUtil.isValidUrl(url)) {
			Pattern p = Pattern.compile("cauly_action_param=open_player");
			Matcher matcher = p.matcher(url);
			if (matcher.find() && (url.startsWith("http://") || url.startsWith("https://"))) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				// FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that may not be an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Any failure to start the activity is swallowed here, and the page gets no error
				// event.
				try {
					context.startActivity(intent);
				} catch (Throwable e) {

				}
			}
		}
	}

	@Override
	@JavascriptInterface
	public void loadingCompleted() {
		// Calls window.ormma.loadingCompleted in the page 5000 ms later, through the string form
		// of setTimeout.
		view.executeScript("setTimeout('window.ormma.loadingCompleted()', 5000);");
	}

	@Override
	@JavascriptInterface
	public void openMap(String poi, boolean fullscreen) {
		Logger.log(LogLevel.Verbose , "openMap bridge called with POI:" + poi + " fullscreen:" + fullscreen);
		// OPEN_MAP fires whether or not fullscreen is set; only a fullscreen request launches an
		// intent, with poi parsed as a URI as given.
		view.fireViewEvent(ViewEventType.OPEN_MAP, poi);
		if (fullscreen) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(poi));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@JavascriptInterface
	public void playAudio(String url, String pos, String propsJsonString) {
		Logger.log(LogLevel.Verbose ,
				"playAudio bridge called with url:" + url + " position:" + pos + " properties:" + propsJsonString);
		try {
			// Same parsing and error handling as expand, with the position read as a Dimension and
			// the errors reported for action "playAudio".
			Dimension position = (Dimension) fromJson(new JSONObject(pos), Dimension.class);
			PlayerProperties props = (PlayerProperties) fromJson(new JSONObject(propsJsonString),
					PlayerProperties.class);
			Message m = view.handler.obtainMessage(107);
			Bundle data = new Bundle();
			data.putString("url", url);
			data.putParcelable("dimension", position);
			data.putParcelable("properties", props);
			m.setData(data);
			view.handler.sendMessage(m);
		} catch (NumberFormatException nfe) {
			fireErrorEvent("invalidParameters", "playAudio");
		} catch (NullPointerException npe) {
			fireErrorEvent("invalidParameters", "playAudio");
		} catch (IllegalAccessException e) {
			fireErrorEvent("invalidParameters", "playAudio");
		} catch (InstantiationException e) {
			fireErrorEvent("invalidParameters", "playAudio");
		} catch (JSONException e) {
			fireErrorEvent("invalidParameters", "playAudio");
		}
	}

	@Override
	@JavascriptInterface
	public void cancelRecognizer() {
	}

	@Override
	@JavascriptInterface
	public void setOrientationProperty(String properties) {
	}

	@Override
	@JavascriptInterface
	public void open(String url) {
	}

	@Override
	@JavascriptInterface
	public void resize(String resizeProps) {
	}

	@Override
	@JavascriptInterface
	public void expand(String url) {
	}

	@Override
	@JavascriptInterface
	public void playVideo(String url) {
	}

	@Override
	@JavascriptInterface
	public void playVideo(String url, String pos, String propsJsonString) {
		Logger.log(LogLevel.Verbose ,
				"playAudio bridge called with url:" + url + " position:" + pos + " properties:" + propsJsonString);
		try {
			// Same as playAudio except for the handler message and the error action "playVideo".
			Dimension position = (Dimension) fromJson(new JSONObject(pos), Dimension.class);
			PlayerProperties props = (PlayerProperties) fromJson(new JSONObject(propsJsonString),
					PlayerProperties.class);
			Message m = view.handler.obtainMessage(108);
			Bundle data = new Bundle();
			data.putString("url", url);
			data.putParcelable("dimension", position);
			data.putParcelable("properties", props);
			m.setData(data);
			view.handler.sendMessage(m);
		} catch (NumberFormatException nfe) {
			fireErrorEvent("invalidParameters", "playVideo");
		} catch (NullPointerException npe) {
			fireErrorEvent("invalidParameters", "playVideo");
		} catch (IllegalAccessException e) {
			fireErrorEvent("invalidParameters", "playVideo");
		} catch (InstantiationException e) {
			fireErrorEvent("invalidParameters", "playVideo");
		} catch (JSONException e) {
			fireErrorEvent("invalidParameters", "playVideo");
		}
	}

	@Override
	@JavascriptInterface
	public void storePicture(String url) {
	}

	@Override
	public void confirmShow() {
		// Showing is reported as the "default" state.
		fireStateChangeEvent("default");
	}

	@Override
	public void confirmHide() {
		fireStateChangeEvent("hidden");
	}

	@Override
	public void confirmClose(DimensionType d) {
		// Both branches report the view's current size; any other DimensionType sends nothing.
		// E.g. closing back to a 320x50 DEFAULT view fires state 'default' with size { width: 320,
		// height: 50}.
		Dimension defaultDimension = view.getViewDimension();
		switch (d) {
		case DEFAULT:
			fireStateChangeEvent("default",
					"size: { width: " + defaultDimension.width + ", height: " + defaultDimension.height + "}");
			break;
		case RESIZED:
			fireStateChangeEvent("resized",
					"size: { width: " + defaultDimension.width + ", height: " + defaultDimension.height + "}");
			break;
		default:
			break;
		}
	}

	@Override
	public void confirmResize() {
		// The size is read back from the view, so the event reports the size it actually has, not
		// the size the page requested.
		Dimension resizedDimension = view.getViewDimension();
		fireStateChangeEvent("resized",
				"size: { width: " + resizedDimension.width + ", height: " + resizedDimension.height + "}");
	}

	@Override
	public void confirmExpand() {
		Dimension expandedDimension = view.getViewDimension();
		fireStateChangeEvent("expanded",
				"size: { width: " + expandedDimension.width + ", height: " + expandedDimension.height + "}");
	}

	@Override
	public void confirmScreenChange() {
		Dimension maxDimension = view.getDimension(DimensionType.MAX_SIZE);
		Dimension screenDimension = view.getDimension(DimensionType.MAX_SCREEN);
		Dimension defaultDimension = view.getDimension(DimensionType.DEFAULT);
		// Same payload as initializeView without network and supports, and without the inline
		// position check.
		String script = "window.ormmaview.fireChangeEvent({  size: { width: " + defaultDimension.width + ", height: "
				+ defaultDimension.height + " } , maxSize: { width: " + maxDimension.width + ", height: "
				+ maxDimension.height + " } , screenSize: { width: " + screenDimension.width + ", height: "
				+ screenDimension.height + " } , defaultPosition: { x:" + defaultDimension.x + ", y: "
				+ defaultDimension.y + ", width: " + defaultDimension.width + ", height: " + defaultDimension.height
				+ " }, orientation: " + orientationMonitor.getOrientation() + " });";
		postScript(script);
	}

	@Override
	public void stopAllMonitors() {
		networkMonitor.stop();
		orientationMonitor.stop();
		// stopAll covers the heading, tilt and shake listeners that activate starts separately.
		motionMonitor.stopAll();
		locationMonitor.stop();
	}

	@Override
	public void onNetworkChange(String network) {
		// The network name is quoted as a JavaScript string, while orientation and heading below
		// are passed as bare numbers.
		view.executeScript("window.ormmaview.fireChangeEvent({ network: '" + network + "' });");

	}

	@Override
	public void onOrientationChange(int orientation) {
		view.executeScript("window.ormmaview.fireChangeEvent({ orientation: " + orientation + "});");
	}

	@Override
	public void onHeadingChange(int heading) {
		view.executeScript("window.ormmaview.fireChangeEvent({ heading: " + heading + "});");
	}

	@Override
	public void onTiltChange(float[] acceleratormeterRawValues) {
		// The array needs at least three values, read as x, y and z.
		view.executeScript("window.ormmaview.fireChangeEvent({ tilt: { x: " + acceleratormeterRawValues[0]
				+ ", y: " + acceleratormeterRawValues[1] + ", z: " + acceleratormeterRawValues[2] + " } });");
	}

	@Override
	public void onShake() {
		view.executeScript("window.ormmaview.fireShakeEvent();");
	}

	@Override
	public void onKeyboardChange(boolean closed) {
		// The closed flag is passed through unchanged as keyboardState.
		view.executeScript("window.ormmaview.fireChangeEvent({ keyboardState: " + closed + " });");
	}


	@Override
	public void onVisibilityChanged(int visibility) {
		// Any value other than VISIBLE, such as INVISIBLE or GONE, pauses all four monitors.
		if (visibility == View.VISIBLE) {
			networkMonitor.resume();
			orientationMonitor.resume();
			motionMonitor.resume();
			this.locationMonitor.resume();
		} else {
			networkMonitor.pause();
			orientationMonitor.pause();
			motionMonitor.pause();
			this.locationMonitor.pause();
		}

	}
}
