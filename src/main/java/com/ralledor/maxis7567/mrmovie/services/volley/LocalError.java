/*
 * Callback contract that hands a single error message string to the caller.
 */
package com.ralledor.maxis7567.mrmovie.services.volley;

public interface LocalError {
    void error(String message);
}
