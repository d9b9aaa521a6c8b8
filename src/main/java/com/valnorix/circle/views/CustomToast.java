package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.R;

import java.util.LinkedList;

/**
 * 重写 Toast
 */
public class CustomToast
{
	/**
	 * Only the application context is kept, so a toast holds no Activity.
	 */
	public static void showToast (Context context, CharSequence text)
	{
		final Context appContext = context.getApplicationContext();
		makeToast(appContext, text, CustomToast.LENGTH_SHORT).show();
	}

	public static CustomToast makeToast (Context context, CharSequence text, int duration)
	{
		// Only the application context is kept here too, whatever context the caller passes.
		Context appContext = context.getApplicationContext();
		return new CustomToast(appContext).setMessage(text).setDuration(duration);
	}

	public static CustomToast makeToast (Context context, int resId, int duration)
	{
		Context appContext = context.getApplicationContext();
		return makeToast(appContext, appContext.getString(resId), duration);
	}
	
	/**
	 * 显示提示，并立即移除之前正在显示的提示
	 */
	public void show ()
	{
	    // A new toast replaces any queued or visible one instead of waiting behind it.
	    CustomToast.ToastQueue.getInstance().enqueueToast(this);
	}

	/**
	 * Close the view if it's showing, or don't show it if it isn't showing yet. You do not normally
	 * have to call this. Normally view will disappear on its own after the appropriate duration.
	 */
	public void cancel ()
	{
	    // Removes the toast from the queue and the window, then shows whatever is still queued.
	    CustomToast.ToastQueue.getInstance().cancelToast(this);
	}

	/**
	 * 判断是否正在显示
	 */
	public boolean isShowing ()
	{
		// True only while the view is attached and visible.
		return this.toastView != null && this.toastView.isShown();
	}


	/**
	 * Set the text to be displayed
	 * 
	 * @param s
	 *            The text to be displayed.
	 */
	private CustomToast setMessage (CharSequence s)
	{
		this.messageView.setText(s);
		return this;
	}

	/**
	 * Set how long to show the message.
	 * 
	 * @param duration
	 *            Timeout in milliseconds, or -1 to keep it shown
	 */
	private CustomToast setDuration (int duration)
	{
		// Value in milliseconds. -1 means the toast is never removed automatically.
		this.duration = duration;
		return this;
	}

	private CustomToast(Context context)
	{
	    this.context = context;
	    // makeToast calls setMessage right after construction, so initView must create messageView
	    // first.
	    initView();
	}

	private void initView ()
	{
		this.toastView = LayoutInflater.from(this.context).inflate(R.layout.custom_toast_layout, null);
		this.messageView = (TextView) this.toastView.findViewById(R.id.custom_toast_text);
		this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams();
        // duration is always 0 at this point, so every toast starts at 2000 ms until setDuration
        // overrides it.
        if (this.duration == 0)
        {
            this.duration = 2000;
        }
		
        (this.layoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT;
        (this.layoutParams).flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// TYPE_TOAST needs a system toast token from API 26 on; a panel over the current
		// activity's window (token set in addToWindow) shows the same way.
		(this.layoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		(this.layoutParams).format = PixelFormat.TRANSLUCENT;
		(this.layoutParams).gravity = Gravity.CENTER;
		(this.layoutParams).windowAnimations = android.R.style.Animation_Toast;
		(this.layoutParams).width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is not focusable and not touchable, so keys and touches pass to the window
		// underneath.
		this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
	}

	private TextView messageView;
	private View toastView;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private int duration;
	private Context context;

	/**
	 * 弹出框时长
	 */
	/** Show the view or text notification for a short period of time. */
	public static final int LENGTH_SHORT = 2000;

    /**
     * A Handler made with no Looper binds to the thread that first calls getInstance. That thread
     * needs a Looper, and the timeouts run on it.
     */
    private static class ToastQueue extends Handler
	{
		private final LinkedList<CustomToast> queue = new LinkedList<CustomToast>();

		/**
		 * volatile makes the double-checked creation below publish a fully built instance.
		 */
		private static volatile ToastQueue instance;

		/**
		 * 获取单例
		 */
		private static ToastQueue getInstance ()
		{
			if (instance == null)
			{
				synchronized (ToastQueue.class)
				{
					if (instance == null)
					{
						instance = new ToastQueue();
					}
				}
			}
			return instance;
		}

		/**
		 * 入队列
		 */
		private void enqueueToast (CustomToast toast)
		{
			if (toast != null)
			{
			    CustomToast head = null;
				/**
				 * 关闭之前的提示
				 */
				synchronized (this.queue)
				{
					// The queue holds at most one toast. The old head is taken out here and
					// removed from the window outside the lock.
					head = this.queue.peek();
					this.queue.clear();
					this.queue.add(toast);
				}

				if (head != null)
				{
				    /**
				     * 立即移除之前的提示
				     */
				    this.removeFromWindow(head);
				}
			}
			// showNext runs even for a null toast, so anything already queued is still shown.
			this.showNext();
		}

		/**
		 * 显示下一个
		 */
		private void showNext ()
		{
		    CustomToast toastInfo = null;
			synchronized (this.queue)
			{
			    toastInfo = this.queue.peek();
			}
			if (toastInfo != null)
			{
			    // A -1 toast gets no timeout message. It leaves the queue now and stays on screen
			    // until cancel is called.
			    if (toastInfo.duration == -1)
			    {
			        synchronized (this.queue)
			        {
			            this.queue.remove(toastInfo);
			        }
			    }
			    // Adding a view that is already attached throws, so a visible toast is skipped.
			    if (!toastInfo.isShowing())
                {
			        this.addToWindow(toastInfo);
                }
			}
		}

		/**
		 * 取消之前的显示toast
		 */
		private void cancelToast (CustomToast toast)
		{
			if (toast != null)
			{
				/**
				 * 需要显示的，在队列中去除该节点
				 */
				synchronized (this.queue)
				{
					this.queue.remove(toast);
				}
			    this.removeFromWindow(toast);
			}
			this.showNext();
		}

        /**
         * 添加到窗口栈中去
         */
        private void addToWindow(CustomToast toastInfo)
        {
            if (toastInfo != null)
            {
                WindowManager windowManager = toastInfo.windowManager;
                WindowManager.LayoutParams layoutParams = toastInfo.layoutParams;
                View view = toastInfo.toastView;
                // When this returns early the toast stays in the queue. The next enqueue clears
                // it.
                if (AppStateListener.currentActivity == null ||
                        windowManager == null || layoutParams == null ||
                        view == null)
                {
                    return;
                }
                // The panel hangs off the current activity's window; before that window is
                // attached there is no token and nothing can be shown.
                layoutParams.token = AppStateListener.currentActivity.getWindow().getDecorView().getWindowToken();
                if (layoutParams.token == null)
                {
                    return;
                }
                windowManager.addView(view, layoutParams);
                if (toastInfo.duration != -1)
                {
                    // After duration ms, handleMessage cancels this toast. If it was already
                    // replaced, that cancel does nothing but call showNext.
                    Message timeoutCancelMsg = Message.obtain(this, 0, toastInfo);
                    if (timeoutCancelMsg != null)
                    {
                        this.sendMessageDelayed(timeoutCancelMsg, toastInfo.duration);
                    }
                }
            }
        }
        
        /**
         * 从窗口栈中去除显示
         */
        private void removeFromWindow (CustomToast toastInfo)
        {
            if (toastInfo != null)
            {
                WindowManager windowManager = toastInfo.windowManager;
                View view = toastInfo.toastView;
                if (windowManager == null || view == null)
                {
                    return;
                }
                // removeView on a view that is not attached throws, so only a visible toast is
                // removed.
                if (toastInfo.isShowing())
                {
                    windowManager.removeView(view);
                }
            }
        }
		
		@Override
		public void handleMessage (Message msg)
		{
			/** timeout cancel */
			if (msg.obj != null)
			{
				// Timeout: removes the toast, then shows the next queued one if any.
				this.cancelToast((CustomToast) msg.obj);
			}
		}
	}
	
}
