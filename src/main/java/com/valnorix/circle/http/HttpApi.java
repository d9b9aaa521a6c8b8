/*
 * Defines the client's HTTP layer: the build methods turn a URL and name-value pairs into GET or
 * POST requests, and the execute methods send them and return the raw response. Only the
 * token-carrying builders can throw RequestHelper.RequestException.
 */
package com.valnorix.circle.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public interface HttpApi {
    public abstract HttpResponse executeGet(HttpGet get) throws IOException;

    public abstract HttpResponse executePost(HttpPost post) throws IOException;

    public abstract HttpGet buildGetRequest(String url, List<NameValuePair> params) throws RequestHelper.RequestException;

    public abstract HttpPost buildPostRequest(String url, List<NameValuePair> params) throws RequestHelper.RequestException;

    public abstract HttpGet buildGetRequestNoToken(String url, List<NameValuePair> params);
}
