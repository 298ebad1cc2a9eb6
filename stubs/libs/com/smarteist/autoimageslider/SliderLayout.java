// Stand-in for the auto image slider library (com.smarteist.autoimageslider, SliderLayout API), which no
// package registry here serves. Shows the added slides one at a time with a row of dots under them, and
// moves to the next slide every setScrollTimeInSec seconds while it is attached to a window.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's slider is paged, so the user can also swipe between slides; this stub has no touch
 * handling and changes slides only on its timer, switching visibility without any page animation.
 */
public class SliderLayout extends FrameLayout {

    private final List<View> slides = new ArrayList<>();
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current;
    private int scrollTimeInSec = 2;
    private boolean attached;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) {
                show((current + 1) % slides.size());
            }
            schedule();
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(6);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    // The dots are always drawn filled, the only style the app asks for, so the choice is not kept.
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
        schedule();
    }

    public void addSliderView(DefaultSliderView sliderView) {
        View slide = sliderView.getView();
        slide.setVisibility(slides.isEmpty() ? View.VISIBLE : View.GONE);
        slides.add(slide);
        // Slides go under the dots.
        addView(slide, getChildCount() - 1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View dot = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
        params.setMargins(dp(3), 0, dp(3), 0);
        dots.addView(dot, params);
        show(current);
        schedule();
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < slides.size(); i++) {
            slides.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == index ? Color.WHITE : Color.argb(110, 255, 255, 255));
            circle.setStroke(1, Color.GRAY);
            dots.getChildAt(i).setBackground(circle);
        }
    }

    private void schedule() {
        handler.removeCallbacks(next);
        if (attached && scrollTimeInSec > 0 && slides.size() > 1) {
            handler.postDelayed(next, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
