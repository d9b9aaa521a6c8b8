/*
 * Listens for the outcome of a request sent over a channel; each of the three callbacks clears the
 * shared static a_2.f, and only a response with code 0 triggers further work.
 */
package com.tencent.android.tpush.service.b;

import android.content.Context;

import com.f.a.a.g;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.o;
import com.tencent.android.tpush.service.channel.protocol.TpnsPushVerifyReq;

class d
  implements o
{
  final a_2 b;
  final Context a;

  d(a_2 owner, Context context)
  {
    this.b = owner;
    this.a = context;
  }

  @Override
  public void a(g request, ChannelException exception, com.tencent.android.tpush.service.channel.a_2 channel)
  {
    TLog.v("XGService", "@@ requestServiceAck TpnsMessage.IEventListener.onMessageSendFailed " + exception.errorCode + "," + exception.getMessage());
    // Failure only logs the error code and message; nothing is retried here.
    a_2.f = false;
  }

  @Override
  public void a(g request, com.tencent.android.tpush.service.channel.a_2 channel)
  {
    a_2.f = false;
  }

  @Override
  public void a(g request, int responseCode, g response, com.tencent.android.tpush.service.channel.a_2 channel)
  {
    TLog.v("XGService", "@@ TpnsMessage.IEventListener.onResponse requestServiceAck reponseCode:" + responseCode);
    // Cleared before the code is checked, so even a non-zero response resets it.
    a_2.f = false;
    // Only 0 counts as success; the delayed e runs after any success, even when the request is not
    // a TpnsPushVerifyReq, since the scheduling sits outside that check.
    if (responseCode == 0)
    {
      TLog.i("XGService", ">> msg ack success rsp=" + channel.c() + " @host=" + channel.f() + " @http=" + channel.b());
      if ((request instanceof TpnsPushVerifyReq))
        this.b.a(this.a, ((TpnsPushVerifyReq)request).msgReportList);
      else
        TLog.i("XGService", "requestServiceAck,Invalid ack callback");
      // Schedule the follow-up run 3 seconds later
      com.tencent.android.tpush.common.g.a().a(new e(this), 3000L);
    }
    else
    {
      TLog.i("XGService", ">> msg ack onMessageSendFailed  requestServiceAck responseCode=" + responseCode);
    }
  }
}
