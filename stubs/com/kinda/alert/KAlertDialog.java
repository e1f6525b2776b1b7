/*
 * Stand-in for the KAlertDialog library, which no registry reached here serves: a plain dialog
 * with a title, a text and a confirm button that calls the confirm listener.
 */
package com.kinda.alert;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KAlertDialog extends Dialog {
    public static final int WARNING_TYPE = 3;

    public interface KAlertClickListener {
        void onClick(KAlertDialog dialog);
    }

    private final TextView title;
    private final TextView content;
    private final Button confirm;

    /**
     * The alert type is ignored here, while the library shows an icon for each type.
     */
    public KAlertDialog(Context context, int alertType) {
        super(context);
        title = new TextView(context);
        title.setTextSize(22);
        content = new TextView(context);
        confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> dismiss());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(title);
        layout.addView(content);
        layout.addView(confirm);
        setContentView(layout);
    }

    public KAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        confirm.setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    /**
     * This closes at once, without the library's closing animation.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
