package com.rallavel.favao.task;

import android.content.Context;

import com.rallavel.favao.activity.LoginActivity;
import com.rallavel.favao.api.enums.ServiceError;

public class LoginTask extends DataGetTaskBase {

	public LoginTask(Context context) {
		super(context);
	}

	@Override
	protected int getDoneMessage() {
		return LoginActivity.MSG_DONE;
	}

	@Override
	protected int getErrorMessage() {
		return LoginActivity.MSG_ERROR;
	}

	/**
	 * Expects the username and password. authenticate always throws, and ServiceError.NONE in it
	 * means the sign-in succeeded.
	 */
	@Override
	public Boolean doInBackground(String... params) {
		try {
			// params[0] is the username and params[1] the password; fewer than two throws.
			_networkUtilities.authenticate(params[0], params[1]);
		} catch (ServiceException se) {
			_serviceError = se.getErrorCode();
		}

		return _serviceError == ServiceError.NONE;
	}
}
