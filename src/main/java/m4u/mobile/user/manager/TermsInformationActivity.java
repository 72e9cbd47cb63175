/*
 * Shows one terms document in a WebView, chosen by the TYPE_INTENT_TERMS_INFO_TYPE extra, which
 * sets both the title and the page URL. TermsWebViewClient keeps every link inside the view,
 * TermsWebChromeClient drives the progress bar, and onKeyDown walks the view's history before
 * closing the screen.
 */
package m4u.mobile.user.manager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.module.PrefUtil;

public class TermsInformationActivity extends BaseActivity {

	private View titleBar;
	private RelativeLayout backButton;
	private TextView titleText;
	
	/**
	 * Expected values are term_clause, term_personal and term_sms. Any other value, or none,
	 * leaves the title from the layout and passes the unmapped initial urlWeb to loadUrl.
	 */
	private String termsType;
	private String savedTermsType;
	
	private WebView webView;
	private ProgressBar progressBar;
	
	public static TermsInformationActivity instance;
	private static TermsInformationActivity getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);
		setContentView(R.layout.activity_terms_infomation);
		
		/* User No, User Gender */
        user_gen         = PrefUtil.getString(this, "MEM_GEN");
        user_no          = PrefUtil.getInt(this, "MEM_NO");
        
        Intent intent = getIntent();
        // A failure while reading the extra is printed and leaves termsType null.
        try {
	        if(intent.hasExtra("TYPE_INTENT_TERMS_INFO_TYPE")){
	        	termsType = intent.getExtras().getString("TYPE_INTENT_TERMS_INFO_TYPE");
	        }
        }catch (Throwable error){
        	error.printStackTrace();
        }
                
        titleBar = findViewById(R.id.RLayoutForTitle);
        titleText = (TextView)titleBar.findViewById(R.id.tvTitle);
        backButton = (RelativeLayout)titleBar.findViewById(R.id.btnBack);
        webView = (WebView)findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
  
        backButton.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});

        // Starts hidden; TermsWebChromeClient shows it once loading reports progress.
        progressBar.setVisibility(View.GONE);

        if(termsType!=null && termsType.equals("term_clause")){
        	titleText.setText(this.getResources().getString(R.string.convert_text_03));
        }else if(termsType!=null && termsType.equals("term_personal")){
        	titleText.setText(this.getResources().getString(R.string.convert_text_04));
        }else if(termsType!=null && termsType.equals("term_sms")){
        	titleText.setText(this.getResources().getString(R.string.convert_text_05));
        }

        webView.setVisibility(View.VISIBLE);
        final WebSettings webSettings = webView.getSettings();
        webView.setBackgroundColor(0x00000000);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // FAR is the default. The standard 240, 160 and 120 dpi densities get FAR, MEDIUM and
        // CLOSE, and every other density keeps FAR.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        if(metrics.densityDpi == 240){
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(metrics.densityDpi == 160){
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(metrics.densityDpi == 120){
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        webSettings.setJavaScriptEnabled(true);
        // The page is fetched fresh each time rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setDefaultFontSize(13);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Remote debugging of the page is enabled only in debuggable builds on KitKat or later,
        // where this API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new TermsWebChromeClient());
        webView.setWebViewClient(new TermsWebViewClient());
        String urlWeb = "";
        if(termsType!=null && termsType.equals("term_clause")){
            urlWeb = this.getResources().getString(R.string.info_clause_url_web);
        }else if(termsType!=null && termsType.equals("term_personal")){
            urlWeb = this.getResources().getString(R.string.info_personal_url_web);
        }else if(termsType!=null && termsType.equals("term_sms")){
            urlWeb = this.getResources().getString(R.string.info_sms_url_web);
        }
        webView.loadUrl(urlWeb);

        retentionInApp("terms_infomaion_view", null);
	}

	final class TermsWebViewClient extends WebViewClient {

		/**
		 * Loads every link in this same WebView and returns true, so the navigation stays on this
		 * screen.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			//Called when the browser starts loading a page
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			//Called when the browser finishes loading a page
			super.onPageFinished(view, url);
		}
	}

	final class TermsWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The bar is visible while progress is below 100 and hidden at 100, and its value
			// tracks the reported progress.
			if ( progress < 100 ) {
				progressBar.setVisibility(View.VISIBLE);
			} else if ( progress == 100 ) {
				progressBar.setVisibility(View.GONE);
			}
			progressBar.setProgress(progress);
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 뒤로 가기: 웹뷰 이전 페이지가 있으면 이동, 없으면 화면 종료
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The event is consumed whether the view goes back or the screen closes.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			return true;
		}
		// Keys other than back return false without calling the superclass handler.
		return false;
	}
}
