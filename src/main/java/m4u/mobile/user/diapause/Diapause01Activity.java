/*
 * Hosts a page whose Diapause01Layout reports three user actions through one UiListener, and each
 * action ends by finishing this activity. onMemberLeave hands off to
 * nextActionPageController.goExitsUser(). onDiapauseDone opens the next page with
 * goDiapause02(true). onBack simply closes. onCreate records the retention event "diapause_view",
 * and a static field keeps the newest instance until that instance is destroyed.
 */
package m4u.mobile.user.diapause;

import android.annotation.SuppressLint;
import android.os.Bundle;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.layout.Diapause01Layout;
import m4u.mobile.user.manager.ServiceCenterActivity;

public class Diapause01Activity extends BaseActivity {

    /**
     * Null until onCreate looks it up, so nothing may touch it before setContentView has run.
     */
    private Diapause01Layout layout = null;
	private static Diapause01Activity activeInstance = null;
	private static Diapause01Activity getActiveInstance() {
		return activeInstance;
	}

	@SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference to the newest instance. A later onCreate overwrites it and onDestroy
		// clears it.
		activeInstance = this;
		arrActivity.add(Diapause01Activity.this);
		setContentView(R.layout.activity_group_diapause_page_01);

		layout = (Diapause01Layout) findViewById(R.id.layoutDiapause01);
		layout.setupUI(Diapause01Activity.this);
		layout.setUpdateUiListener(new Diapause01Layout.UiListener() {
			@Override
			public void onMemberLeave() {
                // build variant check, always false in this build
                if ("tonighthero".equals("somenight")) {
                    if (ServiceCenterActivity.getInstance() != null) {
                        ServiceCenterActivity.getInstance().nextActionPageController.goDiapause01();
                    }
                } else {
                    // finish() comes after the navigation call in every branch, so the next page
                    // is requested while this one is still alive and this page closes whichever
                    // target was chosen.
                    nextActionPageController.goExitsUser();
                }
                finish();
			}

			@Override
			public void onDiapauseDone() {
                if("tonighthero".equals("somenight")) {
                    if (ServiceCenterActivity.getInstance() != null) {
                            ServiceCenterActivity.getInstance().finish();
                    }
                }
                // The listener opens the next page and then closes this one, so it does not stay
                // in the back stack behind page 02.
                nextActionPageController.goDiapause02(true);
                finish();
			}

			@Override
			public void onBack() {
				finish();
			}
		});

        retentionInApp("diapause_view", null);
    }

	@Override
	public void onDestroy() {
		// Clears the static field only if it still points at this object, so destroying an older
		// instance after a newer onCreate leaves the newer reference in place.
		if (activeInstance == this) {
			activeInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Looks up the layout in the current content view again and attaches a fresh listener that
	 * behaves like the one in onCreate. It needs setContentView to have run, because otherwise
	 * findViewById returns null and setupUI throws. Each call also logs "diapause_view" once more.
	 */
	private void reinitLayout() {
		layout = (Diapause01Layout) findViewById(R.id.layoutDiapause01);
		layout.setupUI(Diapause01Activity.this);
		layout.setUpdateUiListener(new Diapause01Layout.UiListener() {
			@Override
			public void onMemberLeave() {
                if ("tonighthero".equals("somenight")) {
                    if (ServiceCenterActivity.getInstance() != null) {
                        ServiceCenterActivity.getInstance().nextActionPageController.goDiapause01();
                    }
                } else {
                    nextActionPageController.goExitsUser();
                }
				finish();
			}

			@Override
			public void onDiapauseDone() {
                if("tonighthero".equals("somenight")) {
                    if (ServiceCenterActivity.getInstance() != null) {
                        ServiceCenterActivity.getInstance().finish();
                    }
                }
                nextActionPageController.goDiapause02(true);
                finish();
			}

			@Override
			public void onBack() {
				finish();
			}
		});

        retentionInApp("diapause_view", null);
    }
}
