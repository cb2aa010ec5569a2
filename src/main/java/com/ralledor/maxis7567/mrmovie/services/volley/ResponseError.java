/*
 * Failure callback receiving a RespondError carrying an error body of type E.
 */
package com.ralledor.maxis7567.mrmovie.services.volley;

public interface ResponseError<E> {
        void error(RespondError<E> error);
}
