/*
 * Shows a clause list in a translucent popup whose OK button closes it with isOk set true.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;

public final class ClauseDialog extends BaseDialog
{
	private Context context;
	private ListView clauseList;
	
	public ClauseDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		setContentView(R.layout.dialog_clause);
		
		this.context = context;
		
		Button okButton = (Button) findViewById(R.id.ok);
		
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result is applied 300 ms after the tap, through a Handler bound to the click
				// thread's looper, so isOk and dismissal happen together later.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						isOk = true;
						dismiss();
					}
				}, 300);
			}
		});
	}
}
