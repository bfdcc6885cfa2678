package com.zenvalor.playground.eclipse;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zenvalor.playground.eclipse.view.login.LoginDialog;

/**
 * This class helps to provide SDK default resources for clients use.
 * 
 */
public class PlaygroundHelper
{

	/**
	 * Shows a blocking dialog that cannot be cancelled and uses the SDK progress layout. Its
	 * content view can only be replaced after show(), so the order here matters.
	 */
	public static ProgressDialog getLoadingDialog( Activity activity )
	{

		ProgressDialog loading = ProgressDialog.show(activity, null, null, true, false);

		loading.setContentView( R.layout.progress_bar );

		return loading;
	}
	
	/**
	 * Lets clients find the SDK's login dialog class without referring to it directly.
	 */
	public static Class<LoginDialog> getLoginClass(){
		
		return LoginDialog.class;
	}

}
