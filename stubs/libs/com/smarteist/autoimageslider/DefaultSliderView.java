// Stand-in for the auto image slider library (com.smarteist.autoimageslider, SliderLayout API), which no
// package registry here serves. One slide: an image with its description written over the bottom edge.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultSliderView {

    private final FrameLayout view;
    private final ImageView image;
    private final TextView description;

    public DefaultSliderView(Context context) {
        view = new FrameLayout(context);
        image = new ImageView(context);
        view.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        description = new TextView(context);
        description.setTextColor(Color.WHITE);
        description.setBackgroundColor(Color.argb(128, 0, 0, 0));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        description.setPadding(pad, pad / 2, pad, pad / 2);
        description.setVisibility(View.GONE);
        view.addView(description, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setImageDrawable(int drawableRes) {
        image.setImageResource(drawableRes);
    }

    public void setDescription(String text) {
        description.setText(text);
        description.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }

    public void setDescriptionTextSize(int sizeSp) {
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    View getView() {
        return view;
    }
}
