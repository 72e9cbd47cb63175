/*
 * Shows a general message popup with an optional title row and an optional cancel button, chosen
 * by the constructor flags. OK sets isOk true and cancel sets it false, and both dismiss. Callers
 * fill in the text through the setters. For example, new CommonAlertDialog(context, false, false)
 * gives an OK-only box with no title, which is what the more-menu error path uses.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;

public final class CommonAlertDialog extends BaseDialog
{
	private Context context;
	
	private LinearLayout titleLayout;
	private TextView titleText;
	private TextView contentText;
	
	public TextView subContentText;
	
	private Button okButton;
	private Button cancelButton;
	
	public CommonAlertDialog(Context context, boolean isCancel, boolean isTitle)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		setContentView(R.layout.dialog_common_alert);
		
		this.context = context;
		
		this.user_gen = PrefUtil.getString(context, "MEM_GEN");
		this.user_no = PrefUtil.getInt(context, "MEM_NO");
		
	    titleText = (TextView) findViewById(R.id.tvDialogTitle);
	    okButton = (Button) findViewById(R.id.btn_ok);
	    cancelButton = (Button) findViewById(R.id.btn_cancel);
	    contentText = (TextView) findViewById(R.id.tvDialogContent);
	    titleLayout = (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);
	    
	    subContentText = (TextView) findViewById(R.id.tvDialogSubContent);
	    
	    if (isTitle == false)
	    	titleLayout.setVisibility(View.GONE);
	    
	    if (isCancel == false)
	    	cancelButton.setVisibility(View.GONE);
	    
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
	 * A null title leaves both the text and the color untouched.
	 */
	public void setTitle(String title, int color)
	{
		if (title != null && titleText != null)
		{
			titleText.setText(title);
			titleText.setTextColor(color);
		}
	}
	
	public void setContent(String content)
	{
		if (content != null && contentText != null)
			contentText.setText(content);
	}
	
	/**
	 * The sub-content line is hidden first and shown again only for non-null text, so passing null
	 * removes it from view.
	 */
	private void setSubContent(String content)
	{
		subContentText.setVisibility(View.GONE);
		
		if (content != null && subContentText != null)
		{
			subContentText.setVisibility(View.VISIBLE);
			subContentText.setText(content);
		}
	}
}
