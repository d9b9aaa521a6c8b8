/*
 * HttpClient request hook that asks for a gzip-compressed answer on every outgoing request.
 */
package com.valnorix.circle.http;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * 请求拦截：asks for a gzip answer on every request; ClientResponseInterceptor unpacks it.
 */
class ClientRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        // A header the caller has already set, such as identity, is kept instead of being added a
        // second time.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
