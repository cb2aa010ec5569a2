/*
 * Generic success callback receiving a parsed response of type T.
 */
package com.ralledor.maxis7567.mrmovie.services.volley;

public interface Response<T> {
        void respond(T response);
}
