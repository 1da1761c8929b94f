// Stand-in for AwesomeDialog (not served by a registry): a platform Dialog with a coloured icon circle, the title,
// the message and up to two buttons; a button dismisses the dialog and runs its Closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog {

    private final Context context;
    private final Dialog dialog;
    private final GradientDrawable circle = new GradientDrawable();
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;
    private Closure positiveClick;
    private Closure negativeClick;

    public AwesomeSuccessDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        circle.setShape(GradientDrawable.OVAL);
        icon = new ImageView(context);
        icon.setBackground(circle);
        icon.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        positive = button();
        negative = button();
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(icon);
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private Button button() {
        Button b = new Button(context);
        b.setVisibility(View.GONE);
        b.setOnClickListener(v -> {
            dialog.dismiss();
            Closure closure = v == positive ? positiveClick : negativeClick;
            if (closure != null) {
                closure.exec();
            }
        });
        return b;
    }

    public AwesomeSuccessDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setColoredCircle(int colorRes) {
        circle.setColor(context.getColor(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(context.getColor(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.setBackgroundColor(context.getColor(colorRes));
        positive.setTextColor(Color.WHITE);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        negativeClick = closure;
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
