/*
 * Shows a follow-up page whose exits return the user to the main screen. onCreate reads the
 * boolean extra "diapuse_ok" into diapauseOk. The layout's onBack uses that flag to pick between
 * MainActivity.resumeMeetTab and resumeMeetTabWithStartup. onLookRound and the hardware back key
 * both go through finishToMain, which uses resumeMeetTab whatever the flag says. Every exit first
 * closes any open ServiceCenterActivity through the static finishServiceCenter. onDiapauseDone
 * only refreshes the inherited mem_inactive_type from preferences and leaves the page open.
 */
package m4u.mobile.user.diapause;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.layout.Diapause02Layout;
import m4u.mobile.user.manager.ServiceCenterActivity;
import m4u.mobile.user.module.PrefUtil;

public class Diapause02Activity extends BaseActivity {

    private Diapause02Layout layout = null;
    /**
     * Stays false when the extra is absent, and then onBack resumes main with
     * resumeMeetTabWithStartup.
     */
    boolean diapauseOk = false;

    private static Diapause02Activity activeInstance = null;
    private static Diapause02Activity getActiveInstance() {
        return activeInstance;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        arrActivity.add(Diapause02Activity.this);
        setContentView(R.layout.activity_group_diapause_page_02);

        Intent intent = getIntent();
        // hasExtra guards the read, so getExtras() is non-null on the next line and a missing key
        // keeps the default.
        if (intent.hasExtra("diapuse_ok")) {
            diapauseOk = intent.getExtras().getBoolean("diapuse_ok");
        }

        layout = (Diapause02Layout) findViewById(R.id.diapause02Layout);
        layout.setupUI(Diapause02Activity.this);
        layout.setUpdateUiListener(new Diapause02Layout.UiListener() {
            @Override
            public void onLookRound() {
                retentionInApp("try_diapause_lookAtup", null);
                finishToMain();
            }

            @Override
            public void onDiapauseDone() {
                // Reads "MEM_INACTIVE_TYPE" into the inherited field and does not navigate or
                // finish.
                mem_inactive_type = PrefUtil.getString(Diapause02Activity.this, "MEM_INACTIVE_TYPE");
            }

            @Override
            public void onBack() {
                // The order is to close the service center, resume the main tab if MainActivity
                // exists, and then finish this page. When MainActivity has no instance, only the
                // two finishes happen.
                finishServiceCenter();

                if (MainActivity.getInstance() != null) {
                    if(diapauseOk) {
                        MainActivity.getInstance().resumeMeetTab();
                    }
                    else {
                        MainActivity.getInstance().resumeMeetTabWithStartup();
                    }
                }

                finish();
            }
        });

        retentionInApp("diapause_cancel_view", null);
    }

    private void reinitLayout() {
        layout = (Diapause02Layout) findViewById(R.id.diapause02Layout);
        layout.setupUI(Diapause02Activity.this);
        layout.setUpdateUiListener(new Diapause02Layout.UiListener() {
            @Override
            public void onLookRound() {
                retentionInApp("try_diapause_lookAtup", null);
                finishToMain();
            }

            @Override
            public void onDiapauseDone() {
                mem_inactive_type = PrefUtil.getString(Diapause02Activity.this, "MEM_INACTIVE_TYPE");
            }

            @Override
            public void onBack() {
                finishServiceCenter();

                if (MainActivity.getInstance() != null) {
                    if(diapauseOk) {
                        MainActivity.getInstance().resumeMeetTab();
                    }
                    else {
                        MainActivity.getInstance().resumeMeetTabWithStartup();
                    }
                }

                finish();
            }
        });

        retentionInApp("diapause_cancel_view", null);
    }

    /**
     * Runs the same three steps as the layout's onBack: closes the service center, resumes main
     * according to diapauseOk, then finishes.
     */
    private void finishAndMoveMain() {
        finishServiceCenter();
        if (MainActivity.getInstance() != null) {
            if(diapauseOk) {
                MainActivity.getInstance().resumeMeetTab();
            }
            else {
                MainActivity.getInstance().resumeMeetTabWithStartup();
            }
        }
        finish();
    }

    /**
     * Static because it uses only ServiceCenterActivity's static accessor. The null check makes it
     * a no-op when no service center screen exists.
     */
    static void finishServiceCenter() {
        if (ServiceCenterActivity.getInstance() != null) {
            ServiceCenterActivity.getInstance().finish();
        }
    }

    /**
     * Unlike onBack, this ignores diapauseOk and calls resumeMeetTab whenever MainActivity has an
     * instance.
     */
    final void finishToMain() {
        finishServiceCenter();

        if (MainActivity.getInstance() != null) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().resumeMeetTab();
            }
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // Runs the inherited back handling first, then finishToMain. As a result, the back key
        // leads to resumeMeetTab rather than the startup variant, whatever diapauseOk holds.
        super.onBackPressed();
        finishToMain();
    }

    @Override
    public void onDestroy() {
        // The same guard as the other pages: only the instance still stored clears the static
        // field.
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }
}
