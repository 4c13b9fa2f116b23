// Stand-in for NoHttp 1.0.x com.yolanda.nohttp.rest.Response<T>: parsed body, headers, exception, time taken.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {

    private final Request<T> request;
    private final T result;
    private final Headers headers;
    private final Exception exception;
    private final long networkMillis;

    public Response(Request<T> request, T result, Headers headers, Exception exception, long networkMillis) {
        this.request = request;
        this.result = result;
        this.headers = headers;
        this.exception = exception;
        this.networkMillis = networkMillis;
    }

    public Request<T> request() {
        return request;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }

    public long getNetworkMillis() {
        return networkMillis;
    }

    @Override
    public String toString() {
        return "Response{url=" + (request == null ? null : request.url()) + ", " + headers
                + ", exception=" + exception + ", body=" + result + "}";
    }
}
