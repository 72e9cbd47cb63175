/*
 * Lets the user tap one of two gender labels and then confirm or cancel. A tap stores 1 for the
 * girl label or 0 for the man label in selectedGender, and restyles both labels through
 * updateSelection. OK sets isOk true and keeps the choice. Cancel sets isOk false and resets the
 * choice to -1.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;

public final class GenderSelectDialog extends BaseDialog {

	/**
	 * -1 means nothing is chosen. It stays -1 if OK is pressed before either label is tapped.
	 */
	public int selectedGender = -1;
	private Context context;

	private TextView manText;
	private TextView girlText;
	private Button okButton;
	private Button cancelButton;

	public GenderSelectDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.setContentView(R.layout.dialog_join_select);
		
		this.context = context;
		
		girlText = (TextView) findViewById(R.id.tvSelGirl);
		manText = (TextView) findViewById(R.id.tvSelMan);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		girlText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedGender = 1;
				updateSelection(selectedGender);
			}
		});
		
		manText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectedGender = 0;
				updateSelection(selectedGender);
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				isOk = true;
				dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				isOk = false;
				selectedGender = -1;
				dismiss();
			}
		});
	}
	
	/**
	 * First resets both labels to the plain background without fake bold, then marks only the
	 * chosen one with fake bold and the highlight color. A value other than 0 or 1 leaves both
	 * labels plain.
	 */
	private void updateSelection(int gender) {
		
		girlText.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
		manText.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
    		
		// ANDing with the inverted flag clears only fake bold and keeps every other paint flag the
		// label has.
		girlText.setPaintFlags(girlText.getPaintFlags() & (~ Paint.FAKE_BOLD_TEXT_FLAG));
		manText.setPaintFlags(manText.getPaintFlags() & (~ Paint.FAKE_BOLD_TEXT_FLAG));
		
		switch(gender) {
		case 0:
			manText.setPaintFlags(manText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			manText.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
			break;
		case 1:
			girlText.setPaintFlags(girlText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			girlText.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
			break;
		}
	}

	private int getSelectedGender() {
		return selectedGender;
	}
}
