/*
 * Runs a page reached around member withdrawal whose exits close related screens and return to
 * main. onCreate reads the "leave_ok" extra into leaveOk. onClose finishes any
 * ServiceCenterActivity and WithDrawalActivity, then resumes MainActivity's meet tab directly when
 * leaveOk is true and with startup otherwise. onLookRound and the hardware back key use
 * finishToMain, which calls resumeMeetTab regardless of the flag. onLeaveSuccess only refreshes
 * mem_inactive_type, and onCreate logs "leave_cancel_view".
 */
package m4u.mobile.user.diapause;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.layout.Diapause05Layout;
import m4u.mobile.user.manager.ServiceCenterActivity;
import m4u.mobile.user.manager.WithDrawalActivity;
import m4u.mobile.user.module.PrefUtil;

public class Diapause05Activity extends BaseActivity {

    private Diapause05Layout layout = null;
    /**
     * Stays false without the extra, which makes onClose choose resumeMeetTabWithStartup.
     */
    boolean leaveOk = false;

    private static Diapause05Activity activeInstance = null;
    private static Diapause05Activity getActiveInstance() {
        return activeInstance;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        arrActivity.add(Diapause05Activity.this);
        setContentView(R.layout.activity_group_diapause_page_05);

        Intent intent = getIntent();
        if (intent.hasExtra("leave_ok")) {
            leaveOk = intent.getExtras().getBoolean("leave_ok");
        }

        layout = (Diapause05Layout) findViewById(R.id.diapause05Layout);
        layout.setupUI(Diapause05Activity.this);
        layout.setUpdateUiListener(new Diapause05Layout.OnActionListener() {
            @Override
            public void onLookRound() {
                retentionInApp("try_leave_lookAtup", null);
                finishToMain();
            }

            @Override
            public void onLeaveSuccess() {
                // Only refreshes the inherited field from "MEM_INACTIVE_TYPE". The page stays
                // open.
                mem_inactive_type = PrefUtil.getString(Diapause05Activity.this, "MEM_INACTIVE_TYPE");
            }

            @Override
            public void onClose() {
                // The other screens are closed first, then main is resumed if it exists, and this
                // page finishes last.
                finishServiceCenterAndWithdrawal();

                if (MainActivity.getInstance() != null) {
                    if (MainActivity.getInstance() != null) {
                        if(leaveOk) {
                            MainActivity.getInstance().resumeMeetTab();
                        }
                        else {
                            MainActivity.getInstance().resumeMeetTabWithStartup();
                        }
                    }
                }
                finish();
            }
        });

        retentionInApp("leave_cancel_view", null);
    }

    /**
     * Attaches a listener that behaves like onCreate's, with its methods in a different order. It
     * needs setContentView first and logs "leave_cancel_view" again.
     */
    private void reinitLayout() {
        layout = (Diapause05Layout) findViewById(R.id.diapause05Layout);
        layout.setupUI(Diapause05Activity.this);
        layout.setUpdateUiListener(new Diapause05Layout.OnActionListener() {
            @Override
            public void onClose() {
                finishServiceCenterAndWithdrawal();

                if (MainActivity.getInstance() != null) {
                    if (MainActivity.getInstance() != null) {
                        if (leaveOk) {
                            MainActivity.getInstance().resumeMeetTab();
                        } else {
                            MainActivity.getInstance().resumeMeetTabWithStartup();
                        }
                    }
                }
                finish();
            }

            @Override
            public void onLookRound() {
                retentionInApp("try_leave_lookAtup", null);
                finishToMain();
            }

            @Override
            public void onLeaveSuccess() {
                mem_inactive_type = PrefUtil.getString(Diapause05Activity.this, "MEM_INACTIVE_TYPE");
            }
        });

        retentionInApp("leave_cancel_view", null);
    }

    /**
     * The two lookups are independent, so each screen that currently has an instance is finished,
     * and a missing one is skipped.
     */
    static void finishServiceCenterAndWithdrawal() {
        if (ServiceCenterActivity.getInstance() != null) {
            ServiceCenterActivity.getInstance().finish();
        }

        if (WithDrawalActivity.getInstance() != null) {
            WithDrawalActivity.getInstance().finish();
        }
    }

    /**
     * Performs the same steps as the layout's onClose, choosing the resume call from leaveOk.
     */
    private void finishAndGoMain() {
        finishServiceCenterAndWithdrawal();

        if (MainActivity.getInstance() != null) {
            if(leaveOk) {
                MainActivity.getInstance().resumeMeetTab();
            }
            else {
                MainActivity.getInstance().resumeMeetTabWithStartup();
            }
        }

        finish();
    }

    /**
     * Ignores leaveOk and calls resumeMeetTab whenever MainActivity has an instance.
     */
    final void finishToMain() {
        finishServiceCenterAndWithdrawal();

        if (MainActivity.getInstance() != null) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().resumeMeetTab();
            }
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // Runs the inherited back handling, then finishToMain. The back key therefore ends with
        // resumeMeetTab even when leaveOk is false.
        super.onBackPressed();
        finishToMain();
    }

    @Override
    public void onDestroy() {
        // The guard keeps a newer instance's reference when an older one is destroyed.
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }
}
