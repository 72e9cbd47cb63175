/*
 * Shows the help menu with one of two button groups and sends each tap to
 * nextActionPageController. The visible group is chosen once in onCreate from the intent extras
 * and the stored member number. The runCustomerService extra is kept in a field so the inquiry
 * buttons in both groups pass it on.
 */
package m4u.mobile.user.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.AppUtils;

public class ServiceCenterActivity extends BaseActivity {
    private View titleBar;
    private RelativeLayout backButton;
    private TextView titleText;

    private LinearLayout group1Layout;
    private LinearLayout group2Layout;
    private Button noticeButton;
    private Button faqButton;
    private Button inquireButton;
    private Button diapauseButton;

    private Button noticeButtonAlt;
    private Button inquireButtonAlt;

    private ImageView backgroundImage;

    public static ServiceCenterActivity instance;
    public static ServiceCenterActivity getInstance(){
        return instance;
    }
    /**
     * Read from the TYPE_INTENT_RUN_CS extra and forwarded with every inquiry navigation; false
     * when the extra is absent.
     */
    private boolean runCustomerService = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_service_center);

        /* User No, User Gender */
        user_gen         = PrefUtil.getString(this, "MEM_GEN");
        user_no          = PrefUtil.getInt(this, "MEM_NO");

        Intent intent 	 = getIntent();
        // hasExtra is checked first, so the caller can leave the extra out and the flag stays
        // false.
        if(intent.hasExtra("TYPE_INTENT_RUN_CS"))
            runCustomerService 	= intent.getExtras().getBoolean("TYPE_INTENT_RUN_CS");
        else
            runCustomerService 	= false;

        boolean isJoin = false;
        // isJoin likewise stays false unless the TYPE_INTENT_IS_JOIN extra is present and true.
        if(intent.hasExtra("TYPE_INTENT_IS_JOIN"))
            isJoin = intent.getExtras().getBoolean("TYPE_INTENT_IS_JOIN");

        group2Layout = (LinearLayout) findViewById(R.id.group2);
        inquireButtonAlt = (Button) findViewById(R.id.button02_1);
        noticeButtonAlt   = (Button) findViewById(R.id.button01_1);

        group1Layout = (LinearLayout) findViewById(R.id.group1);
        diapauseButton 	  = (Button) findViewById(R.id.button04);
        inquireButton 	  = (Button) findViewById(R.id.button03);
        faqButton 		  = (Button) findViewById(R.id.button02);
        noticeButton      = (Button) findViewById(R.id.button01);
        backgroundImage   = (ImageView) findViewById(R.id.ivServiceCenterBg);
        titleBar 	      = findViewById(R.id.RLayoutForTitle);
        titleText         = (TextView)titleBar.findViewById(R.id.tvTitle);
        backButton        = (RelativeLayout)titleBar.findViewById(R.id.btnBack);

        AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.help_bg, backgroundImage);
        titleText.setText(this.getResources().getString(R.string.top_title_04));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Exactly one group is visible. group2 is shown during joining or when the stored MEM_NO
        // is -1, and group1 in every other case.
        if(isJoin || PrefUtil.getInt(this, "MEM_NO") == -1) {
            group2Layout.setVisibility(LinearLayout.VISIBLE);
            group1Layout.setVisibility(LinearLayout.GONE);
        }
        else {
            group1Layout.setVisibility(LinearLayout.VISIBLE);
            group2Layout.setVisibility(LinearLayout.GONE);
        }

        // The two notice buttons call the same controller method, and so do the two inquiry
        // buttons, so both groups navigate alike.
        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActionPageController.goNotice();
            }
        });
        noticeButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActionPageController.goNotice();
            }
        });
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActionPageController.goFaq();
            }
        });
        inquireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActionPageController.goInquire(runCustomerService);
            }
        });
        inquireButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActionPageController.goInquire(runCustomerService);
            }
        });
        diapauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActionPageController.goDiapause01();
            }
        });
    }

    /**
     * Performs the same navigation as the notice buttons' click handlers.
     */
    private void openNotice() {
        nextActionPageController.goNotice();
    }

    private void openFaq() {
        nextActionPageController.goFaq();
    }


    /**
     * Passes runCustomerService just as the inquiry buttons do.
     */
    private void openInquire() {
        nextActionPageController.goInquire(runCustomerService);
    }


    /**
     * Performs the same navigation as the diapause button's click handler.
     */
    private void openDiapause() {
        nextActionPageController.goDiapause01();
    }
}
