/*
 * Base for background fetch tasks. A subclass does its work in doInBackground, stores any failure
 * code in _serviceError, and supplies the message codes. onPostExecute then posts either the done
 * message or the error message to the attached Handler.
 */
package com.rallavel.favao.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;
import com.rallavel.favao.api.NetworkUtilities;
import com.rallavel.favao.api.enums.ServiceError;

import roboguice.RoboGuice;

public abstract class DataGetTaskBase extends AsyncTask<String, Void, Boolean> {
	@Inject
	protected NetworkUtilities _networkUtilities;

	protected Handler _handler;
	/**
	 * The default of NONE lets subclasses report success by checking that no error was recorded.
	 */
	protected ServiceError _serviceError = ServiceError.NONE;

	protected abstract int getDoneMessage();

	protected abstract int getErrorMessage();

	public DataGetTaskBase(Context context) {
		RoboGuice.getInjector(context).injectMembers(this);
	}

	public void attach(Handler handler) {
		_handler = handler;
	}

	public void detach() {
		_handler = null;
	}

	@Override
	public void onPostExecute(Boolean success) {
		// After detach, the result is dropped silently.
		if (_handler != null) {
			if (success) {
				_handler.sendMessage(Message.obtain(_handler, getDoneMessage()));
			} else {
				// The ServiceError is sent as the message's obj.
				_handler.sendMessage(Message.obtain(_handler, getErrorMessage(), _serviceError));
			}
		}
	}
}
