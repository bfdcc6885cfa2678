package com.talbedor.realboxing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class that receives notifications for bluetooth connection/disconnection events
 * This allows notifications of a controller connecting without having to poll
 * In particular we use this to detect and handle Dualshock controller disconnecting
 */
public class UE3JavaBluetoothReceiver extends BroadcastReceiver {
	/** Reference to the active app */
	private UE3JavaApp App = null;

	/** Initialization method such that we can pass in our app reference */
	public void init(UE3JavaApp Activity)
	{
		// Until this is called, App is null and onReceive ignores every broadcast.
		App = Activity;
	}
	
	/**
	 * Method that is called when there is a bluetooth notification
	 */
    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();

    	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    	// Broadcasts without a device, or arriving before init, are ignored.
    	if(device != null && App != null)
    	{
    		Logger.LogOut(" UE3JavaBluetoothReceiver" + " onReceive ");
            try
            {
            	if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            		Logger.LogOut("Device " + device.getName() + " found.");
            	} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            		Logger.LogOut(device.getName() + " is now connected.");
            		// The match is made on the lowercased name, so ControllerNameDualShock must be
            		// lowercase to match. A null device name throws here and is caught below.
            		if(device.getName().toLowerCase().contains(App.ControllerNameDualShock))
            		{
            			Logger.LogOut("Input device: "+device.getName());
                		
	                    // Controller state is updated even when callbacks are disabled, so the app
	                    // still sees the connection.
	                    App.ControllerConnected = true;
	                    // 12 is the DualShock controller type
	                    App.ControllerType = 12;
	                    if(App.ControllerCallbackEnabled)
	            			App.NativeCallback_AnalogControllerStatusChanged(App.ControllerConnected, App.ControllerType, device.getName());
            		}
            	} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            		Logger.LogOut("Done searching.");
            	} else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            		Logger.LogOut("Device is about to disconnect.");
            	} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            		// State is cleared only when a DualShock set by the connect branch (type 12)
            		// is connected, so other devices disconnecting leave it alone.
            		Logger.LogOut(device.getName() + " is now disconnected.");
            		//DualShock controller disconnection
            		if(device.getName().toLowerCase().contains(App.ControllerNameDualShock) && App.ControllerConnected && App.ControllerType == 12)
            		{
            			Logger.LogOut("Input device: Disconect event in UE3JavaBluetoothReceiver");
	                    App.ControllerConnected = false;
	                    App.ControllerType = -1;
	                    if(App.ControllerCallbackEnabled)
	            			App.NativeCallback_AnalogControllerStatusChanged(App.ControllerConnected, App.ControllerType, "");
            		}
            	} 
            }
    		catch(Exception E)
    		{
                // Any exception is logged and swallowed, so onReceive never throws.
                Logger.LogOut("UE3JavaBluetoothReceiver" + " onReceive " + "Exception: " + E);
    		}

    	}
    }
}
