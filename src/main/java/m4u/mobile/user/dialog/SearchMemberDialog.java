package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import tordalix.app.ads.AdController;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.CommonUtils;

/**
 * Entry dialog for choosing region, age and style before the search tutorial. It keeps both the
 * label text and a separate value field for each choice.
 */
public final class SearchMemberDialog extends BaseDialog {
    /**
     * Holds the most recently constructed dialog. It is overwritten on every construction and
     * never cleared here.
     */
    private static SearchMemberDialog instance;

    private Thread workerThread;
    private View titleBar;
    public Context context;
    RequestManager requestManager;

    private TextView titleText;
    private RelativeLayout backButton;

    TextView ageText;
    TextView regionText;
    TextView styleText;
    private TextView tutorialMessage;

    private LinearLayout regionButton;
    private LinearLayout ageButton;
    private LinearLayout styleButton;
    ImageView regionArrow;
    ImageView ageArrow;
    ImageView styleArrow;
    Button nextButton;

    private LinearLayout adContainer;
    private AdController adHelper;

    String age;
    String region;
    String style;

    private Handler handler = new Handler();

    int selectedIndex = -1;
    private boolean initialized = false;
    private boolean busy;
    int styleCode; // Code indicating style choice

    private TutorialSearchMemberDialog pendingDialog;


    public SearchMemberDialog(Context context, RequestManager requestManager) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        instance = this;
        initialized = true;

        // This must be assigned before initViews(), because LoadArrowsTask reads it when it runs.
        this.requestManager = requestManager;
        user_gen = PrefUtil.getString(context, "MEM_GEN");
        user_no = PrefUtil.getInt(context, "MEM_NO");

        // The layout must be set before initViews(), otherwise every findViewById call returns
        // null.
        setContentView(R.layout.activity_tutorial_search_member);

        initViews();
        bindClickListeners();
    }

    /**
     * May return a dialog that has already been dismissed, or null if none has been built yet.
     */
    public static SearchMemberDialog getInstance() {
        return instance;
    }

    private void initViews() {
        titleBar = findViewById(R.id.RLayoutForTitle);
        titleText = titleBar.findViewById(R.id.tvTitle);
        backButton = titleBar.findViewById(R.id.btnBack);
        titleText.setText(context.getResources().getString(R.string.common_title_search_member));

        ageText = findViewById(R.id.tvAge);
        regionText = findViewById(R.id.tvRegion);
        styleText = findViewById(R.id.tvStyle);
        tutorialMessage = findViewById(R.id.tvTutorialMsg01);
        regionButton = findViewById(R.id.btnSelectRegion);
        ageButton = findViewById(R.id.btnSelectAge);
        styleButton = findViewById(R.id.btnSelectStyle);
        regionArrow = findViewById(R.id.ivArrow01);
        ageArrow = findViewById(R.id.ivArrow02);
        styleArrow = findViewById(R.id.ivArrow03);

        loadArrowImages();
        nextButton = findViewById(R.id.btnNext);
        backButton.setVisibility(View.GONE);
        adContainer = findViewById(R.id.LLayoutForAD);

        CommonUtils.setColoredText(tutorialMessage, context.getString(R.string.common_msg_tutorial_search_member), context.getString(R.string.common_msg_tutorial_search_member_convert), context.getResources().getColor(R.color.color_point_enable), false);

        adHelper = new AdController(context);
        adHelper.suspended = true;
        adHelper.attachBanner(context, adContainer, "TutorialSearchMember");
    }

    /**
     * The context must be an Activity, because the cast throws otherwise. Glide's into() has to
     * run on the main thread.
     */
    private void loadArrowImages() {
        ((Activity) context).runOnUiThread(new LoadArrowsTask(this));
    }

    /**
     * Binds click listeners for all interactive UI elements in the dialog.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
        regionButton.setOnClickListener(new RegionClickListener(this));
        ageButton.setOnClickListener(new AgeClickListener(this));
        styleButton.setOnClickListener(new StyleClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * Clears the confirmed flag so anything that reads isOk after a dismissal sees false.
     */
    void resetOk() {
        isOk = false;
    }

    /**
     * Opens the tutorial dialog with the chosen criteria, then closes this dialog 500 ms later.
     */
    void showTutorialDialog(String age, String region, String style, int styleCode) {
        // The flag is written even when the activity is finishing and the tutorial is not shown.
        PrefUtil.putBoolean(context, "is_tutorial_status", true);
        final TutorialSearchMemberDialog dialog = new TutorialSearchMemberDialog(context, age, region, style, styleCode, requestManager);
        dialog.setOnDismissListener(new TutorialDismissListener(this, dialog));

        dialog.setOnCancelListener(new CancelListener(this));

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

        // The delay lets the tutorial appear on top before this dialog goes away. The dismissal
        // itself is skipped if the activity is finishing.
        new Handler().postDelayed(new DismissTask(this), 500L);
    }

    /**
     * Checks if a region has been selected.
     *
     * @return true if region text has content, false otherwise
     */
    boolean hasRegion() {
        // This checks the label, not the region field. A "no preference" choice leaves region
        // empty but the label filled, so it still counts as selected.
        return regionText.getText().toString().length() > 0;
    }

    /**
     * Checks if an age range has been selected.
     *
     * @return true if age text has content, false otherwise
     */
    boolean hasAge() {
        return ageText.getText().toString().length() > 0;
    }

    /**
     * Checks if a style has been selected.
     *
     * @return true if style text has content, false otherwise
     */
    boolean hasStyle() {
        return styleText.getText().toString().length() > 0;
    }

    /**
     * Displays a picker dialog with the specified options.
     * A dismiss listener updates the UI based on the picker's result.
     *
     * @param type The type of option being selected ("age", "region", or "style")
     * @param data Array of options to display in the picker
     */
    void showOptionDialog(String type, String[] data) {
        // The type string decides which setter runs when the picker is dismissed.
        final TutorialPickerDialog dialog = new TutorialPickerDialog(context, data, type);
        dialog.setOnDismissListener(new OptionDismissListener(this, dialog, type));

        if (!((Activity) context).isFinishing()) dialog.show();
    }

    /**
     * Sets the selected style and generates a style code from its index.
     *
     * @param name The name of the selected style
     * @param code The index of the style in the picker
     */
    void setStyle(String name, int code) {
        // A null or empty name is ignored, so the previous selection and code stay unchanged.
        if (name != null && name.length() > 0) {
            styleText.setText(name);

            style = styleText.getText().toString();
            // The picker index maps to an odd code: index 0 gives 1, index 2 gives 5. It stays 0
            // until a style is chosen.
            styleCode = (code * 2) + 1;
        }
    }

    /**
     * Sets the selected region, normalizing different representations of "no selection".
     * Handles cases where region might be stored as different strings indicating "no preference".
     *
     * @param name The name of the selected region
     */
    void setRegion(String name) {
        if (name != null && name.length() > 0) {
            // Three spellings count as "no preference": msg5, msg3, and msg3 with "1" appended.
            if (name.equals(context.getString(R.string.village_total_msg5)) || name.equals(context.getString(R.string.village_total_msg3) + 1) || name.equals(context.getString(R.string.village_total_msg3))) {
                // The stored region is empty while the label shows msg5, so the search gets "" for
                // no preference.
                region = "";
                regionText.setText(context.getResources().getString(R.string.village_total_msg5));
            } else {
                regionText.setText(name);

                region = regionText.getText().toString();
            }
        }
    }

    /**
     * Sets the selected age range, normalizing the format for display and storage.
     *
     * @param name The name of the selected age range
     */
    void setAge(String name) {
        String displayText;
        if (name != null && name.length() > 0) {
            // The age is cut at the first occurrence of the contents_2 text. For A + marker + B,
            // age becomes A and the label shows A + marker, so B is dropped.
            if (name.indexOf(context.getString(R.string.contents_2)) >= 0) {
                age = name.substring(0, name.indexOf(context.getString(R.string.contents_2)));
                displayText = age + context.getString(R.string.contents_2);
            } else if (name.equals(context.getResources().getString(R.string.village_total_msg2))) {
                age = context.getResources().getString(R.string.village_total_msg5);
                displayText = age;
            } else {
                age = name;
                displayText = age;
            }
            ageText.setText(displayText);

        }
    }

    private String getAge() {
        return age;
    }

    private String getRegion() {
        return region;
    }

    private String getStyle() {
        return style;
    }
}
