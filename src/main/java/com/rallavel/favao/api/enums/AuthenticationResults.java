/*
 * Lists the possible outcomes of an authentication attempt: one success and three failures.
 */
package com.rallavel.favao.api.enums;

public enum AuthenticationResults {

    SUCCESSFUL,
    MISSING_USERNAME_OR_PASSWORD,
    ACCOUNT_EXPIRED,
    ERROR
}
