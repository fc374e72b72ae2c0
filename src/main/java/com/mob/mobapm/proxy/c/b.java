/*
 * Wraps an Apache HttpClient ResponseHandler so that each response is first handed, along with a
 * Transaction, to a.a before the wrapped handler builds the result from it.
 */
package com.mob.mobapm.proxy.c;

import com.mob.mobapm.core.Transaction;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

@Deprecated
public final class b<T> implements ResponseHandler<T> {

    private final ResponseHandler<T> a_3;
    private final Transaction b;

    private b(ResponseHandler<T> handler, Transaction transaction) {
        this.a_3 = handler;
        this.b = transaction;
    }

    /**
     * The constructor is private, so this factory is the only way to create the wrapper.
     */
    public static <T> ResponseHandler<? extends T> a(ResponseHandler<? extends T> handler, Transaction transaction) {
        return new b<>(handler, transaction);
    }

    @Override
    public T handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        // Order matters: a.a gets the response before the wrapped handler does, and exceptions
        // from either propagate unchanged to the caller.
        a.a(b, response);
        return a_3.handleResponse(response);
    }
}
