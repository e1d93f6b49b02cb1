/*
 * Runs one background data task at a time for a fragment, with a non-cancelable progress dialog
 * showing until the task reports back through the handler. showDataRetrieval claims the activity's
 * running flag, then starts the task and shows the dialog after a delay. MSG_DONE or MSG_ERROR
 * leads to retrievalComplete, which clears both, shows any error and calls the subclass hook. The
 * task is held statically, so onSaveInstanceState and onCreate can reattach it after the activity
 * is recreated.
 */
package com.rallavel.favao.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;

import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.activity.FragmentActivityBase;
import com.rallavel.favao.api.enums.ServiceError;
import com.rallavel.favao.task.DataGetTaskBase;
import com.rallavel.favao.task.ServiceException;

public abstract class DataRetrievalFragmentBase extends FragmentBase {
	
    public static final int MSG_DONE = 100;
	public static final int MSG_ERROR = 1;
	/**
	 * Static, so the running task outlives its fragment and is shared by every instance of every
	 * subclass.
	 */
	private static DataGetTaskBase _dataGetTask;    

    private DataLoadProgressFragment _progressDialog;
    
	final Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// MSG_ERROR must carry a ServiceError in msg.obj; any other what value is ignored.
			switch (msg.what) {
    			case MSG_ERROR:
    				retrievalComplete((ServiceError) msg.obj);
    				break;
    			case MSG_DONE:
    				retrievalComplete(null);
    				break;
			}
		}
	};
	
	public void showDataRetrieval(final DataGetTaskBase task, final String... params) {		
		final FragmentActivityBase activity = (FragmentActivityBase) getActivity();
		// The activity-wide flag makes a second call a no-op while a task is pending.
		if (!activity.isDataTaskRunning()) {
			activity.setDataTaskRunning(true);

			// The task starts and the dialog shows one second later; the running flag is already
			// set during that wait. A fragment that has left its activity by then starts nothing.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (!isAdded()) {
						activity.setDataTaskRunning(false);
						return;
					}
					_dataGetTask = task;
					_dataGetTask.attach(_handler);
					_dataGetTask.execute(params);
					
					//Show progress
					_progressDialog = new DataLoadProgressFragment();
			        _progressDialog.show(getActivity().getSupportFragmentManager(), AppData.PROGRESS);
				}
			}, 1000);
		}
	}
	
	private void retrievalComplete(ServiceError serviceError) {
	    // The dialog is dismissed and any error is shown before the flag clears, and
	    // onDataRetrievalComplete runs last.
	    _dataGetTask = null;

	    _progressDialog.dismiss();
	    _progressDialog = null;

	    if (serviceError != null) {
    		ServiceException.showError(getActivity(), serviceError);
    	}

	    ((FragmentActivityBase) getActivity()).setDataTaskRunning(false);
	    onDataRetrievalComplete();
	}
	
    protected abstract void onDataRetrievalComplete();

    /**
     * After the activity is recreated, the fragment that showed the progress takes the running
     * task and the restored dialog back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it sets the _activity used below.
        super.onCreate(savedInstanceState);
        if (_dataGetTask != null && savedInstanceState != null && savedInstanceState.getBoolean(AppData.PROGRESS)) {
            _dataGetTask.attach(_handler);
            _progressDialog = (DataLoadProgressFragment) getFragmentManager().findFragmentByTag(AppData.PROGRESS);
            _activity.setDataTaskRunning(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is true only while a dialog is held, and that is what tells onCreate to reattach.
        outState.putBoolean(AppData.PROGRESS, _progressDialog != null);
    }
    
    public static class DataLoadProgressFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage(getString(R.string.retrieving_data));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // The fragment itself is also made non-cancelable, so back presses and outside touches
            // cannot dismiss the dialog.
            setCancelable(false);
            
            return progressDialog;
        }
    }
}
