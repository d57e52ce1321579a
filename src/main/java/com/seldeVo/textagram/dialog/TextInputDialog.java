/*
 * Builds its layout in code: an EditText above an OK button, given the platform ids
 * android.R.id.edit and android.R.id.button1 so callers can find them. OK passes whatever was
 * typed, even an empty string, and then dismisses the dialog.
 */
package com.seldeVo.textagram.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the text to put on the picture. OK hands the typed text and the target view to the
 * listener and closes the dialog.
 */
public class TextInputDialog extends Dialog {

    public interface TextInputListener {
        void setOverlayText(View view, String text);
    }

    private TextInputListener listener;
    private View targetView;

    public TextInputDialog(Context context) {
        super(context);
        setTitle("Add Text");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and the target view are read at tap time, not at construction, so
                // both can be set any time before OK is pressed; the listener must be set by then,
                // and the view is passed on as set, or as null if it never was.
                listener.setOverlayText(targetView, input.getText().toString());
                dismiss();
            }
        });
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    public void setTextInputListener(TextInputListener listener) {
        this.listener = listener;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
