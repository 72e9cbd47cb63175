/*
 * Second step of region choice during sign-up, which shows the gender and first-level region
 * chosen earlier, lists that region's second-level regions, and moves to age selection when one is
 * tapped. onCreate reads the earlier choices from the intent and binds 11 row layouts plus 33
 * button and label pairs whose indexes correspond. It then calls showRegions with the first-level
 * index. showRegions loads the matching string array, fills and reveals the first slots, and has
 * showLocalGroups reveal just enough rows of three.
 */
package m4u.mobile.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;

/**
 * The Class JoinSelectRegion2Activity.
 * 회원가입 지역2 선택 화면
 */
public class JoinSelectRegion2Activity extends BaseActivity {
	/**
	 * Public static handle to the latest instance; onCreate also adds it to the inherited
	 * arrActivity list.
	 */
	public static JoinSelectRegion2Activity instance;
	private View titleLayout;
	private TextView titleText;
	private RelativeLayout backButton;
	
	// Main Layout
	private RelativeLayout rootLayout;
	
	// Scroll View
	private ScrollView scrollView;
	
	// Group Layout
	private LinearLayout[] groupLayouts;
	private ImageView bgImage;
	
	// Local Relative Layout
	private RelativeLayout[] menuButtons;
	
	// Local Text View
	private TextView[] localButtons;
	
	private TextView messageText;
	private TextView genderText, region1Text;
	private String gender;
	/**
	 * Display name of the first-level region, shown with a # prefix and forwarded unchanged to age
	 * selection.
	 */
	private String local1;
	/**
	 * Zero-based first-level index; it chooses the string array in showRegions and is passed to
	 * getRegion2Name.
	 */
	private int localPos;
	private String joinMessage;
	private String [] regionList;

	public static JoinSelectRegion2Activity getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		instance.arrActivity.add(this);

		setContentView(R.layout.activity_region2_select);
		
		// Intent
		Intent intent = getIntent();

		// A missing extras bundle or gender throws here, and the catch only logs, so the fields
		// keep what was assigned before the failure and setup continues.
		try {
			gender = intent.getExtras().getString("TYPE_INTENT_JOIN_GEN");
			local1 = intent.getExtras().getString("TYPE_INTENT_JOIN_LOCAL1");
			localPos = intent.getExtras().getInt("TYPE_INTENT_JOIN_LOCAL_POS");
			
			// Any gender other than M gets the second message.
			if (gender.equals("M"))
				joinMessage = getResources().getString(R.string.join_text_01);
			else 
				joinMessage = getResources().getString(R.string.join_text_02);
		} catch (Exception e){
            e.printStackTrace();
        }

		messageText = (TextView)findViewById(R.id.tvMsg);
		bgImage = (ImageView)findViewById(R.id.ivjoinBg);

		titleLayout = findViewById(R.id.RLayoutForTitle);
		scrollView = (ScrollView)findViewById(R.id.scv);
		titleText = (TextView)titleLayout.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout)titleLayout.findViewById(R.id.btnBack);

		titleText.setText(getResources().getString(R.string.top_title_03));

		genderText = (TextView)findViewById(R.id.tvSelectGen);
		region1Text = (TextView)findViewById(R.id.tvSelectRegion1);
		
		// Eleven rows; showLocalGroups assumes three slots per row, which matches the 33 entries
		// below.
		groupLayouts = new LinearLayout[] {
				(LinearLayout)findViewById(R.id.groupLocalLay01),
				(LinearLayout)findViewById(R.id.groupLocalLay02),
				(LinearLayout)findViewById(R.id.groupLocalLay03),
				(LinearLayout)findViewById(R.id.groupLocalLay04),
				(LinearLayout)findViewById(R.id.groupLocalLay05),
				(LinearLayout)findViewById(R.id.groupLocalLay06),
				(LinearLayout)findViewById(R.id.groupLocalLay07),
				(LinearLayout)findViewById(R.id.groupLocalLay08),
				(LinearLayout)findViewById(R.id.groupLocalLay09),
				(LinearLayout)findViewById(R.id.groupLocalLay10),
				(LinearLayout)findViewById(R.id.groupLocalLay11)
		};

		// Slot i pairs with label i in localButtons, so both arrays must keep the same length and
		// order or the loops below index past the shorter one.
		menuButtons = new RelativeLayout[] {
				(RelativeLayout)findViewById(R.id.btnMenuLay01),
				(RelativeLayout)findViewById(R.id.btnMenuLay02),
				(RelativeLayout)findViewById(R.id.btnMenuLay03),
				(RelativeLayout)findViewById(R.id.btnMenuLay04),
				(RelativeLayout)findViewById(R.id.btnMenuLay05),
				(RelativeLayout)findViewById(R.id.btnMenuLay06),
				(RelativeLayout)findViewById(R.id.btnMenuLay07),
				(RelativeLayout)findViewById(R.id.btnMenuLay08),
				(RelativeLayout)findViewById(R.id.btnMenuLay09),
				(RelativeLayout)findViewById(R.id.btnMenuLay10),
				(RelativeLayout)findViewById(R.id.btnMenuLay11),
				(RelativeLayout)findViewById(R.id.btnMenuLay12),
				(RelativeLayout)findViewById(R.id.btnMenuLay13),
				(RelativeLayout)findViewById(R.id.btnMenuLay14),
				(RelativeLayout)findViewById(R.id.btnMenuLay15),
				(RelativeLayout)findViewById(R.id.btnMenuLay16),
				(RelativeLayout)findViewById(R.id.btnMenuLay17),
				(RelativeLayout)findViewById(R.id.btnMenuLay18),
				(RelativeLayout)findViewById(R.id.btnMenuLay19),
				(RelativeLayout)findViewById(R.id.btnMenuLay20),
				(RelativeLayout)findViewById(R.id.btnMenuLay21),
				(RelativeLayout)findViewById(R.id.btnMenuLay22),
				(RelativeLayout)findViewById(R.id.btnMenuLay23),
				(RelativeLayout)findViewById(R.id.btnMenuLay24),
				(RelativeLayout)findViewById(R.id.btnMenuLay25),
				(RelativeLayout)findViewById(R.id.btnMenuLay26),
				(RelativeLayout)findViewById(R.id.btnMenuLay27),
				(RelativeLayout)findViewById(R.id.btnMenuLay28),
				(RelativeLayout)findViewById(R.id.btnMenuLay29),
				(RelativeLayout)findViewById(R.id.btnMenuLay30),
				(RelativeLayout)findViewById(R.id.btnMenuLay31),
				(RelativeLayout)findViewById(R.id.btnMenuLay32),
				(RelativeLayout)findViewById(R.id.btnMenuLay33),
		};

		localButtons = new TextView[] {
				(TextView)findViewById(R.id.local_btn01),
				(TextView)findViewById(R.id.local_btn02),
				(TextView)findViewById(R.id.local_btn03),
				(TextView)findViewById(R.id.local_btn04),
				(TextView)findViewById(R.id.local_btn05),
				(TextView)findViewById(R.id.local_btn06),
				(TextView)findViewById(R.id.local_btn07),
				(TextView)findViewById(R.id.local_btn08),
				(TextView)findViewById(R.id.local_btn09),
				(TextView)findViewById(R.id.local_btn10),
				(TextView)findViewById(R.id.local_btn11),
				(TextView)findViewById(R.id.local_btn12),
				(TextView)findViewById(R.id.local_btn13),
				(TextView)findViewById(R.id.local_btn14),
				(TextView)findViewById(R.id.local_btn15),
				(TextView)findViewById(R.id.local_btn16),
				(TextView)findViewById(R.id.local_btn17),
				(TextView)findViewById(R.id.local_btn18),
				(TextView)findViewById(R.id.local_btn19),
				(TextView)findViewById(R.id.local_btn20),
				(TextView)findViewById(R.id.local_btn21),
				(TextView)findViewById(R.id.local_btn22),
				(TextView)findViewById(R.id.local_btn23),
				(TextView)findViewById(R.id.local_btn24),
				(TextView)findViewById(R.id.local_btn25),
				(TextView)findViewById(R.id.local_btn26),
				(TextView)findViewById(R.id.local_btn27),
				(TextView)findViewById(R.id.local_btn28),
				(TextView)findViewById(R.id.local_btn29),
				(TextView)findViewById(R.id.local_btn30),
				(TextView)findViewById(R.id.local_btn31),
				(TextView)findViewById(R.id.local_btn32),
				(TextView)findViewById(R.id.local_btn33),
		};

		// String Color 적용
		CommonUtils.setColoredText(
				messageText,
				getResources().getString(R.string.common_text_05),
				getResources().getString(R.string.convert_text_01),
				getResources().getColor(R.color.color_ff7185),
				false
				);
		
		// Content Height Resizing with image ratio
		AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.bg_local, bgImage);

		// Back Button Click Event
		backButton.setOnClickListener(new View.OnClickListener() {		@Override public void onClick(View v) { finish(); } });

		// Both earlier choices are shown with a # prefix.
		genderText.setText("#" + joinMessage);
		region1Text.setText("#" + local1);
		
		// Resizes each slot once and hides it; showRegions reveals only the slots it fills.
		for (int i = 0; i < menuButtons.length; i++) {
			RelativeLayout btn = menuButtons[i];
			TextView txt = localButtons[i];
			AppUtils.resizeViewWithMargin(instance, btn, txt);
			btn.setVisibility(View.INVISIBLE);
		}
		
		// Local Group Scrolling		
		showRegions(localPos);

		EventLogger.trackJoin(requestEventStatsManager.activity, 2);
	}
	
	/**
	 * Set local buttons resource and layout size
	 * @param regionIndex
	 */
	private void showRegions(final int regionIndex) {

		// Resource names are one-based: localPos 0 loads array region2_1, and localPos 4 loads
		// region2_5. With no such array, getIdentifier returns 0 and getStringArray throws
		// Resources.NotFoundException.
		String regionStr = "region2_" + (regionIndex+1);
		int regionId = getResources().getIdentifier(regionStr, "array",getPackageName());
		String[] regions = getResources().getStringArray(regionId);
		int regionLength = regions.length;

		showLocalGroups(regionLength);

		// Resets every slot, tags it with its own index for the click handler, and hides it before
		// refilling.
		for (int i = 0; i < menuButtons.length; i++) {
			RelativeLayout btn = menuButtons[i];
			
			TextView text = localButtons[i];
			text.setTag(i);
			text.setVisibility(View.INVISIBLE);

			btn.setTag(i);
			btn.setVisibility(View.INVISIBLE);
		}

			
		// Shows slots 0 to regionLength-1 with their names; with 7 regions, slots 0-6 show and
		// 7-32 stay hidden. Regions past the 33rd have no slot. Every slot gets a listener,
		// including hidden ones.
		for (int i = 0; i < menuButtons.length; i++) {
			RelativeLayout btn = menuButtons[i];
			TextView text = localButtons[i];
			if(i<regionLength) {
				btn.setVisibility(View.VISIBLE);

				text.setText(regions[i]);
				text.setVisibility(View.VISIBLE);
			}

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The tag is the slot index. The name is looked up again from regionIndex and
					// pos rather than read from the label, and a null result leaves the screen as
					// it is.
					int pos = Integer.valueOf(arg0.getTag().toString());
					if (pos == -1)
						return;

					String local2 = CommonUtils.getRegion2Name(instance, regionIndex, pos);
					if (local2 == null)
						return;
					// Passes gender, the first-level name and the chosen second-level name on to
					// age selection.
					nextActionPageController.goDepthJoinSelectAge(gender, local1, local2);
				}
			});
		}


	}
	
	/**
	 * Show Local group by region1(Second levels)
	 * @param depthSize
	 */
	private void showLocalGroups(int depthSize) {
		int startIndex = 0;
		// Hides every row first, so a longer previous list leaves no extra rows visible.
		for (int i = startIndex; i < groupLayouts.length; i++) {
			LinearLayout localLayoutGroup = groupLayouts[i];
			localLayoutGroup.setVisibility(View.GONE);
		}
		
		// Integer division, with rows 0 through lineNum shown. For example, 7 regions gives 2, so
		// 3 rows (9 slots) are shown. 6 regions gives 1, so 2 rows are shown. 33 regions gives
		// 10, which shows all 11 rows.
		int lineNum = (depthSize - 1) / 3;


		// Rows past lineNum stay GONE from the loop above; for depthSize 0, (0 - 1) / 3 truncates
		// to 0 in Java, so row 0 is still shown.
		for (int i = startIndex; i < groupLayouts.length; i++) {
			LinearLayout localLayoutGroup = groupLayouts[i];
			
			if (i <= lineNum) {
				localLayoutGroup.setVisibility(View.VISIBLE);
			}
		}
	}
}
