/*
 * Abstract base for the bridge between an ad web view and native code: subclasses implement the
 * state events, confirmations and script-called actions declared here. It keeps the view and
 * context for subclasses to use. It also supplies two helpers: fromJson fills a new object's
 * fields from a JSON object by reflection, and checkInlinePosition decides whether a banner may
 * stay where it sits. Subclasses use fromJson to turn property strings sent by script into typed
 * objects.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

import android.content.Context;

import com.fsn.cauly.core.AdData;
import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.fsn.cauly.blackdragoncore.controls.DimensionType;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BridgeController {

	/**
	 * Web view the bridge drives; subclasses inject script into it and read its dimensions and
	 * container type.
	 */
	protected BDMRAView view;
	protected Context context;

	public BridgeController(BDMRAView view, Context context) {
		this.view = view;
		this.context = context;
	}

	public abstract void fireStateChangeEvent(String state);
	public abstract void fireStateChangeEvent(String state,String properties);
	public abstract void fireErrorEvent(String message, String action);
	public abstract boolean initializeView(AdData adData);
	public abstract void loadingCompleted();
	public abstract void cancelRecognizer();
	public abstract void onVisibilityChanged(int viewableState);
	public abstract void initializeBridge(boolean registerJs);
	public abstract void stopAllMonitors();
	public abstract void onKeyboardChange(boolean isOpen);


	//confirmation
	public abstract void confirmExpand();
	public abstract void confirmResize();
	public abstract void confirmHide();
	public abstract void confirmShow();
	public abstract void confirmClose(DimensionType fromDimension);
	public abstract void confirmScreenChange();

	//bridge method
	public abstract void activate(String eventType);
	public abstract void deactivate(String eventType);
	public abstract void show();
	public abstract void hide();
	public abstract void close();
	public abstract void playVideo(String url);
	public abstract void showAlert(String message);
	public abstract void expand(String properties);
    public abstract void expand(String url, String extras, String uid);


	public abstract void resize(String properties);
    public abstract void resize(int dp_width, int dp_height);

	public abstract void storePicture(String url);
	public abstract void setOrientationProperty(String properties);

    public abstract void open(String url);
    public abstract void open(String url, boolean back, boolean forward, boolean refresh);
    public abstract void openMap(String url, boolean fullscreen);
	public abstract void playVideo(String url, String type, String fullscreen);
    public abstract void playAudio(String url,String autoPlay,String controls);


	//non-bridge-method
	protected static Object fromJson(JSONObject jsonObject,Class classType) throws IllegalAccessException, InstantiationException { //리플렉션 방식의 파싱함수.
		Field[] all_fields = classType.getDeclaredFields();
		Object temp= classType.newInstance();

		for(int i=0;i<all_fields.length;i++){
			Field aField =all_fields[i];
			String name = aField.getName();
			// Underscores in field names map to hyphens in keys, so a field a_b is read from key
			// "a-b".
			name = name.replace('_','-');
			String typeName  = aField.getType().toString();
			try{
				// Int fields accept a decimal string or a colour with a leading '#': "#ff0000"
				// parses as hex to 16711680, "#0x10" goes through Long.decode to 16, and a bad hex
				// value becomes -1. A bad decimal string throws NumberFormatException out to the
				// caller.
				if (typeName.equals("int")){
					String value = jsonObject.getString(name).toLowerCase();
					int color=-1;
					if(value.startsWith("#")){
						try{
							if(value.startsWith("#0x")){
								// Parsing as a long and then narrowing keeps the low 32 bits, so
								// an eight-digit value such as "#80ff0000" does not overflow
								// during parsing.
								color = (int) Long.decode(value.substring(1)).longValue();
							}else{
								color = (int) Long.parseLong(value.substring(1),16);
							}
						}catch(NumberFormatException nFE){
							color=-1;
						}
					}else{
						 color = Integer.parseInt(value);
					}
					aField.set(temp,color);
				}else if(typeName.equals("class java.lang.String")){
					aField.set(temp, jsonObject.getString(name));
				}else if(typeName.equals("boolean")){
					aField.set(temp, jsonObject.getBoolean(name));
				}else if(typeName.equals("float")){
					aField.set(temp, Float.parseFloat(jsonObject.getString(name)));
				}
			}catch(JSONException jsonException){ //캐스팅예외는 나지 않는다.
			}
		}
		return temp;
	}

	/**
	 * Returns false only for an inline ad whose type starts with "rich_pe" and whose area is
	 * non-empty, in two cases: position "top" with its vertical centre above the screen's
	 * midpoint, or "bottom" with the centre below it. For example, screen height 1920, y 0 and
	 * height 150 give a centre of 75, which is less than 960, so "top" returns false.
	 */
	boolean checkInlinePosition(BDMRAView.Dimension currentPosition, BDMRAView.Dimension screenPosition, AdData adData){

		if(view.getContainerType() != "inline") return true;

		if(adData.adType.startsWith("rich_pe")) { //스틱성 배너의 경우만 경우의 수를 추가함.
			if(adData.position != null){
				if(adData.position.equalsIgnoreCase("top")){
					if(screenPosition.height/2.0f > currentPosition.y+currentPosition.height/2.0f){
						if(currentPosition.width > 0 && currentPosition.height > 0){
							return false;
						}
					}
				}else if(adData.position.equalsIgnoreCase("bottom")){
					if(screenPosition.height/2.0f < currentPosition.y+currentPosition.height/2.0f){
						if(currentPosition.width > 0 && currentPosition.height > 0){
							return false;
						}
					}
				}
			}
		}
		return true;
	}
}
