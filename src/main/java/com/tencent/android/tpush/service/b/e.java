/*
 * Runnable that calls a_2.access$3400 with its listener's owner and context and a null third
 * argument.
 */
package com.tencent.android.tpush.service.b;

class e
  implements Runnable
{
  final d a;

  e(d listener)
  {
    this.a = listener;
  }

  @Override
  public void run()
  {
    a_2.access$3400(this.a.b, this.a.a, null);
  }
}
