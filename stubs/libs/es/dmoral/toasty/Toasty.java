// Stand-in for the Toasty library (es.dmoral.toasty), which no package registry here serves.
// Only the calls the app makes: success/error/warning/info(context, text, duration, withIcon), each
// giving back a real Toast that shows the text (tinted where the platform still gives the toast a view).
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

public final class Toasty {

    private static final int SUCCESS_COLOR = Color.rgb(56, 142, 60);
    private static final int ERROR_COLOR = Color.rgb(211, 47, 47);
    private static final int WARNING_COLOR = Color.rgb(255, 160, 0);
    private static final int INFO_COLOR = Color.rgb(63, 81, 181);

    private Toasty() {
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, SUCCESS_COLOR);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, ERROR_COLOR);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, WARNING_COLOR);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, INFO_COLOR);
    }

    // No icon is drawn, so withIcon has no effect here.
    private static Toast make(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        // Text toasts of recent targets have no view of their own; then the toast stays plain.
        View view = toast.getView();
        if (view != null && view.getBackground() != null) {
            Drawable background = view.getBackground().mutate();
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return toast;
    }
}
