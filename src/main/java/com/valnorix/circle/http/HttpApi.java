package com.valnorix.circle.http;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public interface HttpApi {
    public abstract HttpResponse executeGet(HttpGet paramHttpGet) throws IOException;

    public abstract HttpResponse executePost(HttpPost paramHttpPost) throws IOException;

    public abstract HttpGet buildGetRequest(String paramString, List<NameValuePair> paramList) throws RequestHelper.RequestException;

    public abstract HttpPost buildPostRequest(String paramString, List<NameValuePair> paramList) throws RequestHelper.RequestException;

    public abstract HttpGet buildGetRequestNoToken(String paramString, List<NameValuePair> paramList);
}
