/*
 * Tracks whether Google Play Services is present and current on the device, and offers a task that
 * tries to bring it up to date. The cached up-to-date flag is recomputed from the availability
 * check at installation, at application start and at resume. UpdateTask repeats that check. If the
 * check passes it finishes at once. A user-recoverable error shows the library's error dialog,
 * whose activity result or cancellation settles the task. Any other error fails the task and
 * leaves it unavailable. A task that succeeds is checked again in whenSuccessful and becomes a
 * failure if the services are still not current.
 */
package com.talbedor.realboxing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServices5UpdaterSubsystem
extends GooglePlayServices.Subsystem<GooglePlayServices5>
implements GooglePlayServices.IUpdaterSubsystem {

	// Request code of the services update error dialog
	private static final int REQUEST_CODE_FOR_SERVICES_UPDATE = 9000;

	@Override public GooglePlayServices.SubsystemType getSubsystemType() { return GooglePlayServices.SubsystemType.UPDATER; }
	
	@Override
	protected boolean whenInstalledInGooglePlayServices() {

		// Perform initial check for services.
		updateIsUpdatedState();
		return true;
	}

	public GooglePlayServices5UpdaterSubsystem() {

		super();
	}
    
	@Override public CommonTask<?> getUpdateTask() { return mUpdateTask; }
	/**
	 * Created with this subsystem and reused for every update attempt.
	 */
	private UpdateTask mUpdateTask = new UpdateTask(this);
    
	@Override
	public void onApplicationStart() { 

		// Refresh the services state.
		updateIsUpdatedState();
	}
    
	@Override public void onApplicationPause() { /* DO NOTHING */ }
    
	@Override
	public void onApplicationResume() {

		updateIsUpdatedState();
	}
	@Override public void onApplicationStop() { /* DO NOTHING */ }
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		Logger.LogOut("GPS "+" UpdaterSubsystem.onActivityResult req:"+Integer.toString(requestCode)+" res:"+Integer.toString(resultCode));

		// Auto-pass to update task.
		mUpdateTask.onActivityResult(requestCode, resultCode, data);
	}
    
	/////////////////////////////
	// GOOGLE PLAY SERVICES UPDATE status
	/////
	private boolean mGooglePlayServicesUpToDate = false;
	/**
	 * Any result other than SUCCESS, whether recoverable or not, counts as not up to date.
	 */
	public void updateIsUpdatedState() { 
		
		int availabilityTestResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
				mGooglePlayServices.getActivity());
		mGooglePlayServicesUpToDate = (availabilityTestResult == ConnectionResult.SUCCESS);
		Logger.LogOut("GPS "+" Updating is updated state "+mGooglePlayServicesUpToDate);
	}
    
	/////////////////////////////
	// IUpdaterSubsystem implementation
	/////
	@Override public boolean isGooglePlayServicesUpToDate() { return mGooglePlayServicesUpToDate; }
    
	/////////////////////////////
	// UPDATE task
	/////
	private class UpdateTask 
		extends CommonTask<UpdateTask> {
		private GooglePlayServices5UpdaterSubsystem mUpdaterSubsystem = null;
		private boolean mUnrecoverableError = false;
		/////////////////////////////
		// CONSTRUCTORS
		/////
		public UpdateTask(GooglePlayServices5UpdaterSubsystem updater) {
			super();
			mUpdaterSubsystem = updater;
		}
		
		@Override public boolean isSupported() { return true; }
		@Override public boolean isCancellable() { return false; }
		@Override public boolean isPausable() { return false; }
		@Override public boolean isReusable() { return true; }
		/**
		 * Once whenStarted has met an unrecoverable error the task stays unavailable, as nothing
		 * in this class clears that flag; the task also needs an installed internet subsystem that
		 * reports a connection.
		 */
		@Override public boolean isAvailable() { 
			
			return 
			mUnrecoverableError == true ? false :
			isInProgress() ? false :
			mUpdaterSubsystem == null ? false :
			mUpdaterSubsystem.getGooglePlayServices().getInternetConnectionSubsystem() == null ? false : 
			mUpdaterSubsystem.getGooglePlayServices().getInternetConnectionSubsystem().hasInternetConnection();
		}
		
		@Override protected boolean whenStarted() { 
			
			int availabilityTestResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
				mUpdaterSubsystem.getGooglePlayServices().getActivity());

			// If global status is success, we're already fucking good.
			if (availabilityTestResult == ConnectionResult.SUCCESS) {
				
				success();
			} else {
				// If it's a recoverable global status, let's attempt to recover.
				if (GooglePlayServicesUtil.isUserRecoverableError(availabilityTestResult)) {
					// Request code 9000 lets onActivityResult recognise the dialog's result;
					// cancel and dismiss both go to the listener below.
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(availabilityTestResult, 
					mUpdaterSubsystem.getGooglePlayServices().getActivity(), REQUEST_CODE_FOR_SERVICES_UPDATE);
					dialog.setOnCancelListener(dialogCallbacks);
					dialog.setOnDismissListener(dialogCallbacks);
					dialog.show();
				} else {
					// Otherwise, the error is unrecoverable.
					mUnrecoverableError = true;
					// Fails and returns false at once, and mUnrecoverableError keeps later
					// attempts from becoming available.
					fail();
					return false;
				}
			}
			return true; 
		}
 
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
									
			Logger.LogOut("GPS "+" UpdateTask.onActivityResult req:"+Integer.toString(requestCode)+" res:"+Integer.toString(resultCode));
			// If this is certainly our activity -- success.
			if (requestCode == REQUEST_CODE_FOR_SERVICES_UPDATE) {
				// Any result code for request 9000 counts as success here; whenSuccessful then
				// checks the real availability again.
				success(); 
			}
		}
		
		@Override protected boolean whenSuccessful() { 
			
			// Update the state, check everything.
			if (mUpdaterSubsystem != null) {
				// For example, if the user comes back from the dialog's activity without updating,
				// the check still fails, so the task fails instead of reporting success.
				mUpdaterSubsystem.updateIsUpdatedState();
				if (mUpdaterSubsystem.isGooglePlayServicesUpToDate()) {
					return true;
				}
				fail();
				return false;
			} else { return false; }
		}
	
		class ErrorDialogCallbacksListener implements 
			DialogInterface.OnCancelListener , 
			DialogInterface.OnDismissListener { 
			private UpdateTask mUpdateTask = null;
			
			public ErrorDialogCallbacksListener(UpdateTask task) { 
		
				super();
				mUpdateTask = task; 
			}
			@Override public void onDismiss(DialogInterface dialog) { /* DO NOTHING */ }
			/**
			 * A cancelled dialog is also dismissed, so failing only in onCancel settles the task
			 * once; onDismiss leaves the outcome to onActivityResult.
			 */
			@Override public void onCancel(DialogInterface dialog) { mUpdateTask.fail(); }
		};
		private ErrorDialogCallbacksListener dialogCallbacks = new ErrorDialogCallbacksListener(this);
	}

}
