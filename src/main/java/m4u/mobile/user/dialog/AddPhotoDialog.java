/*
 * Shows the photo at the given path in a translucent full-screen dialog, with a subject field and
 * OK and Cancel buttons. The path is handed to GlideLoadImageController, which reports back
 * through imageHandler. That callback and the OK click both copy the controller's current bitmap
 * into the public bitmap field. OK and Cancel set the inherited isOk flag before dismissing, and
 * callers then read bitmap and subjectEdit.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.module.PrefUtil;

public final class AddPhotoDialog extends BaseDialog{
	
	/**
	 * Every constructor overwrites this, and dismiss or cancel on any instance sets it back to
	 * null.
	 */
	private static AddPhotoDialog instance = null;

	private Button okButton;     						//확인 버튼
	private Button cancelButton;						//취소 버튼
	
	private LinearLayout titleLayout;					//다이얼로그의 타이틀 Layout
	private TextView titleView;							//다이얼로그의 타이틀
	private ImageView photoView;						//사진
	
	public Bitmap bitmap;
	public EditText subjectEdit;						//제목
	
	private Context context;

	private ImageView previewView;
	private RequestManager glideManager;

	/**
	 * Runs on the thread that created the dialog when the controller posts a message. The message
	 * content is ignored; only the controller's class-level bitmap is taken.
	 */
	private Handler imageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			bitmap = GlideLoadImageController.getBitmap();
			bitmap = bitmap;
		}
	};
	
	public AddPhotoDialog(final Context context, String path, boolean ok, RequestManager glide) {
    	super(context, android.R.style.Theme_Translucent_NoTitleBar);
    	
    	this.context = context;
		
		instance = this;
    	setContentView(R.layout.dialog_add_photo);

		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");

		subjectEdit = (EditText)findViewById(R.id.edtSubject);
		okButton = (Button)findViewById(R.id.okBtn);
		cancelButton = (Button)findViewById(R.id.cancelBtn);
		photoView = (ImageView)findViewById(R.id.ivPhoto);
 		
		titleLayout = (LinearLayout)findViewById(R.id.LLayoutForDialogTitle);
		titleView = (TextView)findViewById(R.id.tvDialogTitle);
    	
		//제목을 입력받지 않는 경우
		if(!ok)
		{
        	subjectEdit.setText(this.context.getResources().getString(R.string.common_text_63));
        	subjectEdit.setEnabled(false);
		}
		glideManager = glide;
        GlideLoadImageController.loadRequestBitmapExtractImage(context, glideManager, path, -1, photoView, imageHandler);

    	okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The bitmap is read again here, so OK captures it even if imageHandler has not
				// received a message yet.
				bitmap = GlideLoadImageController.getBitmap();
				confirm();
				
			}
		});
    	
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				reject();
				
			}
		});
    }
    
    private void confirm(){
		
		isOk = true;
		dismiss();
	}
    
    private void reject(){
    	
    	isOk = false;
    	dismiss();
    }
    
	@Override
	public final void dismiss() {
		instance = null;
		super.dismiss();
	}
	
	@Override
	public final void cancel() {
		instance = null;
		super.cancel();
	}
	
	private static AddPhotoDialog getInstance()
	{
		return instance;
	}
	
	private void setBitmap(Bitmap b){
		
		bitmap = b;
	}
	
	private String getSubjectText(){
		
		return subjectEdit.getText().toString();
	}
	
	private Bitmap getBitmap(){
		
		return bitmap;
	}
}
