/*
 * Runnable that calls a_2.access$3300 with the d, b and c fields of its owner.
 */
package com.tencent.android.tpush.service.b;

class c
  implements Runnable
{
  final b a;

  c(b owner)
  {
    this.a = owner;
  }

  @Override
  public void run()
  {
    a_2.access$3300(this.a.d, this.a.b, this.a.c);
  }
}
