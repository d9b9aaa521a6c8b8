/*
 * Animates a tilt of the MagneticImageView one message at a time, each step queued on the view's
 * edgeHandler. Message 1 starts at 0 degrees and climbs toward getDegree(). Message 6 starts at
 * getDegree() and returns to 0. The tilt goes on the horizontal axis when horizontalDominant is
 * set and on the other axis otherwise. Either end sets clipEnabled. Only the return to 0 fires the
 * click listener, and then only if outOfBounds is false.
 */
package com.valnorix.circle.views;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

class MagneticRotateHandler extends Handler
{
	final MagneticImageView imageView;

	private Matrix matrix = new Matrix();
	private float currentDegree = 0f;

	MagneticRotateHandler(MagneticImageView imageView)
	{
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Every step starts again from the view's current image matrix.
		matrix.set(this.imageView.getImageMatrix());
		float degree = 0f;
		switch (msg.what)
		{
			// 从 0 度开始倾斜
			case 1:
				currentDegree = 0f;
				degree = this.imageView.horizontalDominant ? currentDegree : 0;
		          float cur1 = !this.imageView.horizontalDominant ? currentDegree : 0;
		          this.imageView.applyTilt(matrix, degree, cur1);
		          this.imageView.edgeHandler.sendEmptyMessage(2);
				break;
			// 逐步增加角度，直到最大角度
			case 2:
				this.imageView.applyTilt(matrix, this.imageView.horizontalDominant ? currentDegree : 0, !this.imageView.horizontalDominant ? currentDegree : 0);
				if (currentDegree < this.imageView.getDegree())
				{
					this.imageView.edgeHandler.sendEmptyMessage(2);
				} else
				{
					this.imageView.clipEnabled = true;
				}
				// Two increments make each step 2 degrees. With getDegree() 10, the tilt is
				// applied at 0, 0, 2, …, 10, then stops, leaving currentDegree at 12.
				currentDegree += 1.0F;
				currentDegree += 1.0F;
				break;
			// 从最大角度开始恢复
			case 6:
				currentDegree = this.imageView.getDegree();
				degree = this.imageView.horizontalDominant ? currentDegree : 0;
		          float cur = !this.imageView.horizontalDominant ? currentDegree : 0;
		          this.imageView.applyTilt(matrix, degree, cur);
		          this.imageView.edgeHandler.sendEmptyMessage(3);
				break;
			// 逐步减小角度，回到 0 度后触发点击
			case 3:
				this.imageView.applyTilt(matrix, this.imageView.horizontalDominant ? currentDegree : 0, this.imageView.horizontalDominant ? 0 : currentDegree);
				if (currentDegree > 0)
				{
					this.imageView.edgeHandler.sendEmptyMessage(3);
				} else
				{
					this.imageView.clipEnabled = true;
                    if (!this.imageView.outOfBounds && this.imageView.clickListener != null)
                    {
                        this.imageView.clickListener.onClick();
                    }
				}
				// Each step is 2 degrees down. From 10 the tilt goes 10, 10, 8, …, 0; then the
				// click fires and currentDegree ends at -2.
				currentDegree -= 1.0F;
				currentDegree -= 1.0F;
				break;
				default:
					break;
		}
	}
}
