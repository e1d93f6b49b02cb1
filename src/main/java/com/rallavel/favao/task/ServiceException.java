package com.rallavel.favao.task;

import android.app.AlertDialog;
import android.content.Context;

import com.rallavel.favao.R;
import com.rallavel.favao.api.enums.ServiceError;

/**
 * A failed call to the service, carrying the ServiceError that tells what went wrong.
 */
public class ServiceException extends RuntimeException {

	private final ServiceError _errorCode;

	/**
	 * The message defaults to the enum constant's name.
	 */
	public ServiceException(ServiceError errorCode) {
		this(errorCode, errorCode.name());
	}

	public ServiceException(ServiceError errorCode, String message) {
		super(message);
		_errorCode = errorCode;
	}

	public ServiceError getErrorCode() {
		return _errorCode;
	}

	/**
	 * Shows an error dialog with the message that belongs to the error.
	 */
	public static void showError(Context context, ServiceError serviceError) {
		// The OK button has no listener and only closes the dialog.
		new AlertDialog.Builder(context)
			.setTitle(R.string.error)
			.setMessage(getMessageId(serviceError))
			.setPositiveButton(R.string.ok, null)
			.show();
	}

	/**
	 * Every other code, NONE included, falls back to service unavailable; a null error throws
	 * NullPointerException at the switch.
	 */
	private static int getMessageId(ServiceError serviceError) {
		switch (serviceError) {
		case INVALID_CREDENTIALS:
			return R.string.error_incorrect_username_password;
		case LOST_CONNECTION:
			return R.string.error_lost_connection;
		case SERVICE_NOT_FOUND:
			return R.string.error_service_url;
		case INVALID_DATA:
			return R.string.error_bad_xml_data;
		default:
			return R.string.error_service_unavailable;
		}
	}
}
