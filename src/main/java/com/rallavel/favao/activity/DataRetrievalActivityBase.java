/*
 * Runs a background DataGetTaskBase behind a blocking progress dialog and passes its outcome to
 * subclasses. showDataRetrieval attaches _handler, starts the task and opens the dialog. The
 * handler routes MSG_DONE or MSG_ERROR to retrievalComplete, which clears the task, removes the
 * dialog, shows any service error and calls onDataRetrievalComplete. Across a configuration
 * change, onRetainNonConfigurationInstance detaches the task and hands it over, and onCreate of
 * the new instance reattaches it.
 */
package com.rallavel.favao.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallavel.favao.R;
import com.rallavel.favao.api.enums.ServiceError;
import com.rallavel.favao.task.DataGetTaskBase;
import com.rallavel.favao.task.ServiceException;

import roboguice.inject.InjectResource;

public abstract class DataRetrievalActivityBase extends ActivityBase {

	public static final int MSG_DONE = 100;
	public static final int MSG_ERROR = 1;
	public static final int DATA_RETRIEVAL_DIALOG = 101;

	private static DataGetTaskBase _dataGetTask;

	private ProgressDialog _progressDialog;

	@InjectResource(R.string.retrieving_data)
	private String _retrievingData;

	/**
	 * MSG_DONE means success; MSG_ERROR carries the ServiceError in msg.obj; any other what value
	 * is ignored.
	 */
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

		_dataGetTask = (DataGetTaskBase) getLastNonConfigurationInstance();
		if (_dataGetTask != null) {
			_dataGetTask.attach(_handler);
		}
	}

	protected abstract void onDataRetrievalComplete();

	protected void showDataRetrieval(DataGetTaskBase task, String... parameters) {
		_dataGetTask = task;
		_dataGetTask.attach(_handler);
		_dataGetTask.execute(parameters);

		showDialog(DATA_RETRIEVAL_DIALOG);
	}

	private void retrievalComplete(ServiceError error) {
		// Cleared first, so onRetainNonConfigurationInstance and onCreateDialog see no pending
		// task from here on.
		_dataGetTask = null;

		removeDialog(DATA_RETRIEVAL_DIALOG);

		if (error != null) {
			ServiceException.showError(this, error);
		}

		onDataRetrievalComplete();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATA_RETRIEVAL_DIALOG: {
			dialog = null;
			// With no pending task this returns null, so the progress dialog is only built while a
			// retrieval is in flight.
			if (_dataGetTask != null) {
				_progressDialog = ProgressDialog.show(this, "", _retrievingData, true, false);
				_progressDialog.setCancelable(false);
				dialog = _progressDialog;
			}
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}

		}

		return dialog;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (_dataGetTask != null)
			_dataGetTask.detach();
		return (_dataGetTask);
	}
}
