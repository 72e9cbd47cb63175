/*
 * A translucent, title-less dialog that shows the loading layout and keeps a reference to its
 * progress bar; it does nothing beyond construction.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;

public final class LoadingDialog2 extends BaseDialog {

    private ProgressBar progressBar;

    public LoadingDialog2(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.setContentView(R.layout.handa_dialog_loading);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

}
