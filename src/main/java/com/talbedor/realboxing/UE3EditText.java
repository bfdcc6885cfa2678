package com.talbedor.realboxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Custom EditText for android devices.
 * 	We need to do this for text to work properly while someone is editing from inside the game. This is a reference to the EditText that was created from inside the game.
 */
class UE3EditText extends EditText {
	UE3EditText(Context context) {
		super(context);
	}
	
	UE3EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	UE3EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Hide the soft keyboard on back; swallow the menu key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back hides the keyboard but is not consumed, so it still goes on to the default
			// handling below.
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(getWindowToken(), 0);
		} else if (keyCode == KeyEvent.KEYCODE_MENU){
			// Returning true consumes the menu key before the input method sees it.
			return true;
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {   
		// The base class handles the focus change before the keyboard is shown or hidden.
		super.onWindowFocusChanged(hasWindowFocus);
		  
		if (hasWindowFocus) {
			// Force show the keyboard
			Logger.LogOut("onWindowFocusChanged 1 " + hasWindowFocus);
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // A forced show keeps the keyboard up until it is hidden explicitly, hence the hide on
		    // focus loss.
		    mgr.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		} else {
			// Force hide the keyboard
			Logger.LogOut("onWindowFocusChanged 2 " + hasWindowFocus);
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
