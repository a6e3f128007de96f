/*
 * Stand-in for the LovelyDialog library, which no registry serves: a message dialog with up to
 * two buttons.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;

public class LovelyStandardDialog extends LovelyDialog<LovelyStandardDialog> {

    public LovelyStandardDialog(Context context) {
        super(context, 0);
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        return addClosingButton(text, listener);
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        return addClosingButton(text, listener);
    }
}
