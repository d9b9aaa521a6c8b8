package com.valnorix.circle.api;

/**
 * 请求回调 under its short name: the same type as ApiClient.ResponseCallback, so a callback written
 * against either name can be passed to any ApiClient request. Subclasses name their model type
 * directly in extends (ResponseCallback&lt;Model&gt;), as ApiResponseCallback reads it from there.
 */
public abstract class ResponseCallback<T> extends ApiClient.ResponseCallback<T> {
}
