/*
 * Subclassing TypeToken keeps the List<ReplyItem> type at runtime, so Gson can deserialize the
 * saved quick-reply list.
 */
package com.valnorix.circle.im.adapter;

import java.util.List;

import com.valnorix.circle.im.model.ReplyListResponse;

final class ReplyListTypeToken extends com.google.gson.reflect.TypeToken<List<ReplyListResponse.ReplyItem>> {
}
