/*
 * Switches a title bar between a loading label and the page title with slide animations, using a
 * ViewAnimator whose two children come from adfit_webview_titleview. setCurrentState records the
 * state and, only when it changes, picks the in/out animations and advances to the other child.
 */
package com.kakao.adfit.common.inappbrowser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.kakao.adfit.ads.R;

public class IABTitle extends ViewAnimator {
    public static final int STATE_LOADING = 0;
    public static final int STATE_TITLE = 1;
    TextView titleView;
    TextView loadingView;
    private int currentState;


    public IABTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IABTitle(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.adfit_webview_titleview, this, true);

        titleView = (TextView) findViewById(R.id.text_for_title);
        loadingView = (TextView) findViewById(R.id.text_for_load);


        // The loading label comes from a string resource, while the title text is set later by
        // setTitle.
        loadingView.setText(getResources().getString(R.string.label_for_request_web));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach starts from the loading state, so the next setTitle call counts as a change.
        currentState = STATE_LOADING;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCurrentState(int state) {
        // A repeated request returns early, so showNext, which alternates between the two
        // children, runs once per real change.
        if(state == currentState) {
            return;
        }

        currentState = state;

        if(state == STATE_TITLE) {
            setInAnimation(getContext(), R.anim.adfit_slide_in_done_text);
            setOutAnimation(getContext(), R.anim.adfit_slide_out_start_text);
        } else if(state == STATE_LOADING) {
            setInAnimation(getContext(), R.anim.adfit_slide_in_start_text);
            setOutAnimation(getContext(), R.anim.adfit_slide_out_done_text);
        }

        showNext();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        setCurrentState(STATE_TITLE);
    }

    public void showLoading() {
        setCurrentState(STATE_LOADING);
    }
}
