// Stand-in for NoHttp 1.0.x com.yolanda.nohttp.RequestMethod.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD;

    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == DELETE;
    }
}
