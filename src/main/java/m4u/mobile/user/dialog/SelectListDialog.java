/*
 * A single-choice dialog that builds one row per string in the list it is given. Each row is a
 * LinearLayout wrapping a TextView, and the row's position doubles as its view ID. A row tap
 * records selectedText and selectedId and moves the highlight through highlightItem, with
 * highlightedIndex as the shared selection state. OK closes with isOk true only once a row is
 * highlighted, and Cancel closes with isOk false. The type argument picks the title and icon, and
 * updateTitle can change them after construction.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.widget.MaxHeightScrollView;

public final class SelectListDialog extends BaseDialog {

	private Context							context;

	private ImageView 						iconView;
	private TextView						subTitleView;

	private LinearLayout[]					itemLayouts;
	private TextView[]						itemTexts;

	private MaxHeightScrollView				scrollView;
	private LinearLayout 					itemContainer;
	
	private LinearLayout					titleLayout;
	private TextView						titleView;
	private Button							okButton;
	private Button							cancelButton;
	
	private String							selectedText;
	public int 								selectedId;
	
	private int								highlightedIndex;
	
	/**
	 * All setup is inside one try, so a null type or list, or any other failure, prints the error
	 * and cancels the dialog.
	 */
	public SelectListDialog(Context context, ArrayList<String> texts, String type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// A window feature has to be requested before setContentView, which comes at 590.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		this.context										= context;

		this.user_gen 									= PrefUtil.getString(context, "MEM_GEN");
		this.user_no 										= PrefUtil.getInt(context, "MEM_NO");
		
		try {
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			// ADJUST_RESIZE makes the window resize when the soft keyboard appears.
			attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			window.setAttributes(attributes);
	
			setContentView(R.layout.dialog_common_select);
	
			iconView = (ImageView) findViewById(R.id.ivPopupIcon);
			scrollView = (MaxHeightScrollView) findViewById(R.id.scrollView);
			itemContainer = (LinearLayout) findViewById(R.id.item_container);
			subTitleView = (TextView) findViewById(R.id.tvDialogSubTitle);
			okButton 									= (Button) findViewById(R.id.btn_ok);
			cancelButton 								= (Button) findViewById(R.id.btn_cancel);
			titleLayout 									= (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);
			titleView 									= (TextView) findViewById(R.id.tvDialogTitle);
	
			// The subtitle is hidden by default and shown only for "talk_subject". A type matching
			// none of the three cases keeps the layout's own title and icon.
			subTitleView.setVisibility(View.GONE);
			if (type.equals("leave")) {
				titleView.setText(context.getResources().getString(R.string.dialog_msg_70));
				iconView.setBackgroundResource(R.drawable.ic_dropout_popup);
			} else if (type.equals("talk_subject")) {
				titleView.setText(context.getResources().getString(R.string.dialog_title_introduce));
				subTitleView.setVisibility(View.VISIBLE);
			} else if (type.equals("detail_profile")) {
				iconView.setBackgroundResource(R.drawable.ic_hobby_popup);
				subTitleView.setVisibility(View.GONE);
			}
	
			// -1 means no row is selected. The OK handler and highlightItem both check for it.
			highlightedIndex									= -1;
			itemTexts 											= new TextView[texts.size()];
			itemLayouts 										= new LinearLayout[texts.size()];
			// This is the same view as itemContainer. The rows are added to it in list order.
			LinearLayout ll 									= (LinearLayout) findViewById(R.id.item_container);
	
			ll.setGravity(Gravity.CENTER_VERTICAL);
	
			for (int i = 0; i < texts.size(); i++) {
				final int index 								= i;
	
				//
				// Container Layout
				//
				itemLayouts[i] 									= new LinearLayout(context);
				itemLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
				// The row and text IDs equal the list position. Tapping the third string gives
				// selectedId 2.
				itemLayouts[i].setId(i);
				itemLayouts[i].setGravity(Gravity.CENTER_VERTICAL);
				// setPadding takes pixels, so these insets do not scale with screen density.
				itemLayouts[i].setPadding(10, 0, 0, 0);
	
				//
				// Item
				//
				itemTexts[i] 									= new TextView(context);
				itemTexts[i].setId(i);
				itemTexts[i].setText(texts.get(i));
				// The float overload of setTextSize uses sp units.
				itemTexts[i].setTextSize(15);
				itemTexts[i].setTextColor(context.getResources().getColorStateList(R.color.color_4c4c4c));
				itemTexts[i].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
				// Clears fake bold so every row starts unselected.
				itemTexts[i].setPaintFlags(itemTexts[i].getPaintFlags() &  ~Paint.FAKE_BOLD_TEXT_FLAG);
				itemTexts[i].setPadding(10, 30, 10, 30);
				itemTexts[i].setGravity(Gravity.CENTER);

				// Item Click Listener
				itemLayouts[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is a final copy of i, so each listener reads its own row.
						selectedText = itemTexts[index].getText().toString();
						selectedId = itemTexts[index].getId();

						highlightItem(index);
					}
				});
	
				LinearLayout.LayoutParams LL 						= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LL.gravity 											= Gravity.CENTER;
				itemTexts[i].setLayoutParams(LL);
	
				itemLayouts[i].addView(itemTexts[i]);
				ll.addView(itemLayouts[i]);
			}

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK does nothing until a row has been tapped, so isOk true always comes with
					// a selection.
					if (highlightedIndex == -1)
						return;
					isOk = true;
					dismiss();
				}
			});
	
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					isOk = false;
					dismiss();
				}
			});
		} catch(Throwable e) {
			// After a setup failure, the dialog cancels itself instead of showing a half-built
			// list.
			e.printStackTrace();
			
			cancel();
		}
	}

	/**
	 * First restores the previously highlighted row, then applies the highlight to the new one.
	 * Example: tap row 1, then row 3: row 1 goes back to plain white, row 3 becomes bold on
	 * f5f5f5, and highlightedIndex becomes 3. Tapping the same row again just applies the
	 * highlight again.
	 */
	private void highlightItem(int position) {
		// 이전 아이템 설정 원상복구
		if (highlightedIndex != -1) {
			itemTexts[highlightedIndex].setTextColor(context.getResources().getColorStateList(R.color.color_4c4c4c));
			itemTexts[highlightedIndex].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
			itemLayouts[highlightedIndex].setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
			itemTexts[highlightedIndex].setPaintFlags(itemTexts[highlightedIndex].getPaintFlags() &  ~Paint.FAKE_BOLD_TEXT_FLAG);
		}

		itemLayouts[position].setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
		itemTexts[position].setPaintFlags(itemTexts[position].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		// The text color matches the unselected color, so only the bold flag and the background
		// mark the selection.
		itemTexts[position].setTextColor(context.getResources().getColorStateList(R.color.color_4c4c4c));
		itemTexts[position].setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
		highlightedIndex = position;
	}

	/**
	 * With kind "super", the icon is chosen by matching hint against three common titles, hint
	 * becomes the title, and the subtitle shows the select-list template filled with name. For any
	 * other kind, hint is unused and the filled template becomes the title. kind, and for "super"
	 * also hint, must be non-null, because equals is called on them outside any try.
	 */
	public void updateTitle(String name, String kind, String hint) {
		if (kind.equals("super")) {
			if (hint.equals(context.getResources().getString(R.string.common_title_04)))
				iconView.setBackgroundResource(R.drawable.ic_age_popup);
			else if (hint.equals(context.getResources().getString(R.string.common_title_01)))
				iconView.setBackgroundResource(R.drawable.ic_location_popup);
			else if (hint.equals(context.getResources().getString(R.string.common_title_15)))
				iconView.setBackgroundResource(R.drawable.ic_member_popup);

			if (titleView != null)
				titleView.setText(hint);

			if (subTitleView != null) {
				subTitleView.setVisibility(View.VISIBLE);
				String tmpTitle = context.getResources().getString(R.string.dialog_title_select_list);
				tmpTitle = CommonUtils.fillDay(tmpTitle, name);
				subTitleView.setText(tmpTitle);
			}
		} else {
			if (titleView != null) {
				String tmpTitle = context.getResources().getString(R.string.dialog_title_select_list);
				tmpTitle = CommonUtils.fillDay(tmpTitle, name);
				titleView.setText(tmpTitle);
			}
		}
	}

	/**
	 * Stays null until a row is tapped.
	 */
	private String getSelectedText() {
		return selectedText;
	}

	/**
	 * Stays 0 until a row is tapped, which is the same value the first row gives.
	 */
	private int getSelectedId() {
		return selectedId;
	}
}
