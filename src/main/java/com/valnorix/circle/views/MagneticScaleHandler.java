/*
 * Runs a four-step zoom on the MagneticImageView through its centerHandler. Message 1 zooms toward
 * imageView.scale, and message 6 zooms back toward the original size. Each run applies one zoom in
 * the starting message and three more in message 2. clipEnabled is cleared for the run and set
 * again at its end, where the click listener fires if outOfBounds is false; this happens after
 * both zoom-in and zoom-out. Message 1 is dropped while a run is active, and message 6 re-queues
 * itself until the run ends.
 */
package com.valnorix.circle.views;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

class MagneticScaleHandler extends Handler
{
	final MagneticImageView imageView;
	private float scale;
	private Matrix matrix = new Matrix();
	int step = 0;

	MagneticScaleHandler(MagneticImageView imageView)
	{
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		this.matrix.set(this.imageView.getImageMatrix());
		switch (msg.what)
		{
			// 开始缩放，每步缩放比例为总比例的四次方根
			case 1:
				if (this.imageView.clipEnabled)
				{
					this.imageView.clipEnabled = false;
					this.step = 0;
					// For example, scale 16 gives 2 per step, and 2 applied four times makes 16.
					scale = (float) Math.sqrt(Math.sqrt(this.imageView.scale));
					this.imageView.applyZoom(matrix, scale);
					this.imageView.centerHandler.sendEmptyMessage(2);
				}
				break;
			case 2:
				this.imageView.applyZoom(matrix, scale);
				if (this.step < 2)
				{
				    this.imageView.centerHandler.sendEmptyMessage(2);
				} else
				{
					this.imageView.clipEnabled = true;
					if (!this.imageView.outOfBounds && this.imageView.clickListener != null)
					{
						this.imageView.clickListener.onClick();
					}
				}
				this.step++;
				break;
			// 恢复原大小，上一次动画未结束时重新排队
			case 6:
				if (!this.imageView.clipEnabled)
				{
				    this.imageView.centerHandler.sendEmptyMessage(6);
				    break;
				}
				this.imageView.clipEnabled = false;
				this.step = 0;
				scale = (float) Math.sqrt(Math.sqrt((1.0F / this.imageView.scale)));
				this.imageView.applyZoom(matrix, scale);
				this.imageView.centerHandler.sendEmptyMessage(2);
				break;
			default:
					break;
		}
	}
}
