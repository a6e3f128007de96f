/*
 * Stand-in for the LovelyDialog library, which no registry serves: a dialog that asks for a text.
 * On confirm the filter is checked: a failing text shows the filter's error and keeps the dialog,
 * a passing one closes it and goes to the confirm listener.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class LovelyTextInputDialog extends LovelyDialog<LovelyTextInputDialog> {

    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final EditText input;
    private String filterError;
    private TextFilter filter;

    public LovelyTextInputDialog(Context context, int theme) {
        super(context, theme);
        input = new EditText(dialog.getContext());
        content.addView(input, content.indexOfChild(buttons));
    }

    public LovelyTextInputDialog setInputFilter(String error, TextFilter filter) {
        this.filterError = error;
        this.filter = filter;
        return this;
    }

    public LovelyTextInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        return addClosingButton(text, listener);
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, final OnTextInputConfirmListener listener) {
        addButton(dialog.getContext().getString(textRes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (filter != null && !filter.check(text)) {
                    input.setError(filterError);
                    return;
                }
                dialog.dismiss();
                listener.onTextInputConfirmed(text);
            }
        });
        return this;
    }
}
