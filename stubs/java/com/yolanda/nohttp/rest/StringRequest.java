// Stand-in for NoHttp 1.0.x com.yolanda.nohttp.rest.StringRequest: the reply body as text (charset from
// Content-Type, UTF-8 by default).
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null) return "";
        String charset = "UTF-8";
        String type = responseHeaders == null ? null : responseHeaders.getValue("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) charset = part.substring(8).replace("\"", "");
            }
        }
        try {
            return new String(responseBody, Charset.forName(charset));
        } catch (RuntimeException e) {
            return new String(responseBody, Charset.forName("UTF-8"));
        }
    }
}
