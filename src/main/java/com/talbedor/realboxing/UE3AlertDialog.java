package com.talbedor.realboxing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Both onKeyDown and onKeyUp consume KEYCODE_BUTTON_START. Consuming only one half would let the
 * other half reach the default dialog handling.
 */
class UE3AlertDialog extends AlertDialog {

    UE3AlertDialog(Context context)
    {
        super(context);
    }

    UE3AlertDialog(Context context, int theme)
    {
        super(context, theme);
    }

    UE3AlertDialog(Context context, boolean cancelable, android.content.DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    // Swallow the gamepad start button so it does not reach the dialog
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BUTTON_START)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Swallow the gamepad start button so it does not reach the dialog
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BUTTON_START)
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
