/*
 * Collects a comment in a translucent popup whose title names the target id in bold. OK sets isOk
 * true and cancel sets it false, and both dismiss. The entered text stays in the public
 * contentEdit for the caller to read.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.CommonUtils;

public final class CommentSendDialog extends BaseDialog
{
	private Context context;
	
	public EditText contentEdit;
	
	private LinearLayout titleLayout;
	private TextView titleText;
	private TextView contentText;
	
	private Button okButton;
	private Button cancelButton;
	
	public CommentSendDialog(Context context, String rider_id)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		setContentView(R.layout.dialog_comment_send);

		this.user_gen = PrefUtil.getString(context, "MEM_GEN");
		this.user_no = PrefUtil.getInt(context, "MEM_NO");
		
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		contentEdit = (EditText) findViewById(R.id.edtContent);
	    
	    titleLayout = (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);
	    titleText = (TextView) findViewById(R.id.tvDialogTitle);
	    
	    this.context = context;
	    
	    // The title string gets rider_id filled in by CommonUtils.fillDay, and then the same id is
	    // bolded inside the finished text.
	    String strTitle = context.getResources().getString(R.string.common_text_32);
		strTitle = CommonUtils.fillDay(strTitle, rider_id);
	    
	    CommonUtils.setBoldText(titleText, strTitle, rider_id);
	    
	    okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isOk = true;
				dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isOk = false;
				dismiss();
			}
		});
	}
	
	/**
	 * Trims surrounding whitespace, so "  hi  " gives "hi" and an entry of only spaces gives an
	 * empty string.
	 */
	private String getContent()
	{
		String strIntro = contentEdit.getText().toString();
		strIntro = strIntro.trim();
		
		return strIntro;
	}
}
