// Stand-in for KAlertDialog (not served by a registry): a platform Dialog with a title, a text and an OK button
// that runs the confirm listener (or just closes the dialog when none is set).
package com.kinda.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KAlertDialog extends Dialog {

    public interface OnSweetClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    private final TextView title;
    private final TextView content;
    private OnSweetClickListener confirmListener;

    public KAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        content = new TextView(context);
        Button confirm = new Button(context);
        confirm.setText("OK");
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(this);
            } else {
                dismiss();
            }
        });
        root.addView(title);
        root.addView(content);
        root.addView(confirm);
        setContentView(root);
    }

    public KAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public KAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Dismisses at once, unlike KAlertDialog, which first plays an exit animation.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
