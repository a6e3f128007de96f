/*
 * Stand-in for the LovelyDialog library, which no registry serves: the part its dialogs share. A
 * plain dialog with a coloured top title, a title, a message and a row of buttons.
 */
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class LovelyDialog<T extends LovelyDialog<T>> {

    protected final Dialog dialog;
    protected final LinearLayout content;
    protected final LinearLayout buttons;
    private final TextView topTitle;
    private final TextView title;
    private final TextView message;
    private int buttonsColor = 0xFF000000;

    LovelyDialog(Context context, int theme) {
        dialog = new Dialog(context, theme);
        content = new LinearLayout(dialog.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        topTitle = addText();
        title = addText();
        message = addText();
        buttons = new LinearLayout(dialog.getContext());
        content.addView(buttons);
        dialog.setContentView(content);
    }

    private TextView addText() {
        TextView view = new TextView(dialog.getContext());
        view.setPadding(24, 16, 24, 16);
        view.setVisibility(View.GONE);
        content.addView(view);
        return view;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTopTitle(CharSequence text) {
        show(topTitle, text);
        return self();
    }

    public T setTopTitleColor(int color) {
        topTitle.setTextColor(color);
        return self();
    }

    public T setTopColorRes(int colorRes) {
        topTitle.setBackgroundColor(dialog.getContext().getResources().getColor(colorRes));
        return self();
    }

    public T setTitle(int textRes) {
        return setTitle(dialog.getContext().getString(textRes));
    }

    public T setTitle(CharSequence text) {
        show(title, text);
        return self();
    }

    public T setMessage(CharSequence text) {
        show(message, text);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public T setButtonsColor(int color) {
        buttonsColor = color;
        return self();
    }

    /** Adds a button in the buttons' colour that runs onClick. */
    protected void addButton(CharSequence text, View.OnClickListener onClick) {
        Button button = new Button(dialog.getContext());
        button.setText(text);
        button.setTextColor(buttonsColor);
        button.setOnClickListener(onClick);
        buttons.addView(button);
    }

    /** Adds a button that runs the listener with the clicked view, then closes the dialog. */
    protected T addClosingButton(CharSequence text, final View.OnClickListener listener) {
        addButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return self();
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
