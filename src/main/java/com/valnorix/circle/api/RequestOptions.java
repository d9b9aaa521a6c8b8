/*
 * Plain holder of public fields with no logic. Nothing in it resets a field, so a screen that
 * reuses one instance for a refresh must clear its flags and offsets itself.
 */
package com.valnorix.circle.api;

/**
 * 请求状态：the paging and in-flight flags a screen keeps for one kind of request. Screens use
 * showLoading (or loading / locked / removing / isLoading) while a request is out, cache
 * (or end / noMore / isEnd) once the last page has come, and retryCount / offset / priority as
 * the paging position; url names the request where one object serves several.
 */
public class RequestOptions {
    public String url;
    public boolean showLoading;
    public boolean cache;
    public boolean showError;
    public boolean enabled;
    public int retryCount;
    public int priority;
    public int timeout;
    public int requestCode;

    public boolean locked;
    public boolean loading;
    public boolean removing;
    public boolean isLoading;
    public boolean refreshing;
    public boolean isRefresh;
    public boolean firstLoad;
    public boolean end;
    public boolean noMore;
    public boolean isEnd;
    public int offset;
    public int lastOffset;
    /** 暂存的文本（如回复原文） */
    public String keyword;

    /**
     * Every flag starts false and every number 0. A new object therefore means the first page,
     * with nothing in flight and no end reached.
     */
    public RequestOptions() {
    }

    /**
     * Only url is set here; every other field keeps the same zero defaults as the no-argument
     * constructor.
     */
    public RequestOptions(String url) {
        this.url = url;
    }
}
