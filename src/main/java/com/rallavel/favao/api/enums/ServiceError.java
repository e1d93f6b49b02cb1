/*
 * Enumerates the error categories a service call can report, where NONE means no error.
 */
package com.rallavel.favao.api.enums;

public enum ServiceError {
    NONE,
    INVALID_CREDENTIALS,
    SERVICE_UNAVAILABLE,
    LOST_CONNECTION,
    SERVICE_NOT_FOUND,
    INVALID_DATA
}
