/*
 * HttpClient response hook that replaces a gzip-encoded entity with a decompressing wrapper, so
 * readers further along get the plain body without checking headers themselves.
 */
package com.valnorix.circle.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * 响应拦截：a gzip-encoded answer gets its entity wrapped in HttpApiImpl.GzipResponseEntity, so
 * readers see the plain body.
 */
class ClientResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        HttpEntity entity = response.getEntity();
        // Answers with no entity, such as 204 or a HEAD reply, pass through unchanged.
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        // With no Content-Encoding header, the body is already plain.
        if (encoding == null) {
            return;
        }
        // The header may list several codings, for example "gzip, deflate". The first gzip
        // element, in any letter case, causes one wrap, and the return ends the loop so the entity
        // is wrapped only once.
        for (HeaderElement element : encoding.getElements()) {
            if ("gzip".equalsIgnoreCase(element.getName())) {
                response.setEntity(new HttpApiImpl.GzipResponseEntity(entity));
                return;
            }
        }
    }
}
