package com.rallavel.favao.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;

import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.api.enums.ServiceError;
import com.rallavel.favao.task.DataGetTaskBase;
import com.rallavel.favao.task.ServiceException;

/**
 * Fragment-based variant of the retrieval base: the same retain-and-reattach task handling, with a
 * DialogFragment as the progress indicator.
 */
public abstract class DataRetrievalFragmentActivityBase extends
		FragmentActivityBase {

	/**
	 * These values differ from the non-fragment base's message codes, but each handler reads only
	 * its own constants.
	 */
	public static final int MSG_DONE = 200;
	public static final int MSG_ERROR = 2;

	/**
	 * Static like the non-fragment base, so the task reference is shared across all instances of
	 * subclasses.
	 */
	private static DataGetTaskBase _dataGetTask;

	private DataLoadProgressFragment _progressDialog;

	final Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DONE:
				retrievalComplete(null);
				break;
			case MSG_ERROR:
				retrievalComplete((ServiceError) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Picks up the task handed over by onRetainCustomNonConfigurationInstance so its result
		// arrives here after a rotation, and the restored progress dialog so it can be dismissed.
		_dataGetTask = (DataGetTaskBase) getLastCustomNonConfigurationInstance();
		if (_dataGetTask != null) {
			_dataGetTask.attach(_handler);
			_progressDialog = (DataLoadProgressFragment) getSupportFragmentManager().findFragmentByTag(AppData.PROGRESS);
		}
	}

	protected abstract void onDataRetrievalComplete();

	public void showDataRetrieval(DataGetTaskBase task, String... parameters) {
		_dataGetTask = task;
		_dataGetTask.attach(_handler);
		_dataGetTask.execute(parameters);

		_progressDialog = new DataLoadProgressFragment();
		_progressDialog.show(getSupportFragmentManager(), AppData.PROGRESS);
	}

	private void retrievalComplete(ServiceError error) {
		_dataGetTask = null;

		// The null check covers a dialog that was not restored after a rotation.
		if (_progressDialog != null) {
			_progressDialog.dismiss();
			_progressDialog = null;
		}

		if (error != null) {
			ServiceException.showError(this, error);
		}

		onDataRetrievalComplete();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Detaching stops results from going to the old instance's handler until onCreate
		// re-attaches the task.
		if (_dataGetTask != null)
			_dataGetTask.detach();
		return (_dataGetTask);
	}

	/**
	 * Static, so the fragment manager can recreate it after a rotation.
	 */
	public static class DataLoadProgressFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setTitle("");
			dialog.setMessage(getString(R.string.retrieving_data));
			dialog.setIndeterminate(true);
			// A non-cancelable dialog keeps the user on this screen until retrievalComplete
			// dismisses it.
			dialog.setCancelable(false);
			setCancelable(false);
			return dialog;
		}
	}

}
