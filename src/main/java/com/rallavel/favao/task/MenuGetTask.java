/*
 * Downloads the menu for a gender and week through the injected NetworkUtilities and saves it to
 * the repository. The outcome is reported through the base class's handler, using message codes
 * chosen by the caller.
 */
package com.rallavel.favao.task;

import android.content.Context;

import com.google.inject.Inject;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.api.domain.Menu;
import com.rallavel.favao.api.enums.ServiceError;

public class MenuGetTask extends DataGetTaskBase {
	@Inject
	private DataRepository _dataRepository;
	private final int _doneMessage;
	private final int _errorMessage;

	public MenuGetTask(Context context, int doneMessage, int errorMessage) {
		super(context);
		_doneMessage = doneMessage;
		_errorMessage = errorMessage;
	}

	@Override
	protected int getDoneMessage() {
		return _doneMessage;
	}

	@Override
	protected int getErrorMessage() {
		return _errorMessage;
	}

	@Override
	public Boolean doInBackground(String... params) {
		// params must hold at least gender, then week; fewer throws
		// ArrayIndexOutOfBoundsException.
		String gender = params[0];
		String week = params[1];

		try {
			// get the menu information
			Menu menu = _networkUtilities.getMenu(gender, week);
			_dataRepository.saveMenu(menu);
		} catch (ServiceException se) {
			_serviceError = se.getErrorCode();
		}

		// True exactly when no ServiceException was caught.
		return _serviceError == ServiceError.NONE;
	}
}
