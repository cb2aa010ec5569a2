package com.ralledor.maxis7567.mrmovie.services.volley;

/**
 * An answer the server gave with an error status: the status code and the parsed body.
 */
public class RespondError<E> {
    private final int code;
    private final E body;

    public RespondError(int code, E body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public E getBody() {
        return body;
    }
}
