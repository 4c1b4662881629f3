package app.main;

import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Fluent animator that holds its view weakly and hands each call to an implementation chosen by
 * API level.
 */
public class ViewPropertyAnimator
{

	interface AnimatorImpl
	{
		void translationX(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, float paramFloat);

		void setListener(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, ViewAnimationListener paramViewAnimationListener);

		void cancel(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView);

		void start(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView);

		void translationY(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, float paramFloat);

		void rotation(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, float paramFloat);

		void setDuration(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, long paramLong);

		void setInterpolator(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, Interpolator paramInterpolator);
	}

	/**
	 * Below API 14 nothing animates. Each call schedules one finish on the view's message queue,
	 * and that finish runs the start action, the listener start and end, then the end action.
	 */
	static class BaseImpl implements ViewPropertyAnimator.AnimatorImpl
	{
		/**
		 * Weak keys let a view be garbage-collected while it still has a pending entry here.
		 */
		WeakHashMap<View, Runnable> pendingRunnables = null;

		/**
		 * Duration is ignored here because the work completes on the next message.
		 */
		public void setDuration(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, long paramLong)
		{
		}

		public void translationX(ViewPropertyAnimator animator, View view,
				float paramFloat)
		{
			post(animator, view);
		}

		public void translationY(ViewPropertyAnimator animator, View view,
				float paramFloat)
		{
			post(animator, view);
		}

		public void setInterpolator(ViewPropertyAnimator animator, View view,
				Interpolator paramInterpolator)
		{
		}

		public void rotation(ViewPropertyAnimator animator, View view,
				float ammount)
		{
			post(animator, view);
		}

		public void start(ViewPropertyAnimator animator, View view)
		{
			post(animator, view);
		}

		public void cancel(ViewPropertyAnimator animator, View view)
		{
			cancelRunnable(view);
			finish(animator, view);
		}

		public void setListener(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, ViewAnimationListener paramViewAnimationListener)
		{
			// The listener is stored as a view tag. finish() and ListenerWrapper read it back
			// under this same key, so all three must match.
			paramView.setTag(2113929216, paramViewAnimationListener);
		}

		private void finish(ViewPropertyAnimator animator, View animatedView)
		{
			Object localObject = animatedView.getTag(2113929216);
			ViewAnimationListener localViewAnimationListener = null;
			if ((localObject instanceof ViewAnimationListener))
			{
				localViewAnimationListener = (ViewAnimationListener) localObject;
			}
			// Actions run in this order: start action, listener start, listener end, end action.
			Runnable runnable = animator.startAction;
			Runnable localRunnable2 = animator.endAction;
			if (runnable != null)
			{
				runnable.run();
			}
			if (localViewAnimationListener != null)
			{
				localViewAnimationListener.onAnimationStart(animatedView);
				localViewAnimationListener.onAnimationEnd(animatedView);
			}
			if (localRunnable2 != null)
			{
				localRunnable2.run();
			}
			// Dropping the entry makes the next call create a fresh runnable.
			if (pendingRunnables != null)
				pendingRunnables.remove(animatedView);
		}

		private void cancelRunnable(View paramView)
		{
			if (pendingRunnables != null)
			{
				Runnable localRunnable = pendingRunnables.get(paramView);
				if (localRunnable != null)
				{
					paramView.removeCallbacks(localRunnable);
				}
			}
		}

		/**
		 * One runnable per view, removed and re-posted, so several calls before the next message
		 * collapse into a single finish.
		 */
		private void post(ViewPropertyAnimator animator, View view)
		{
			Runnable localRunnable = null;
			if (this.pendingRunnables != null)
			{
				localRunnable = pendingRunnables.get(view);
			}
			if (localRunnable == null)
			{
				localRunnable = new PostRunnable(animator, view);
				if (pendingRunnables == null)
				{
					pendingRunnables = new WeakHashMap<View, Runnable>();
				}
				pendingRunnables.put(view, localRunnable);
			}
			view.removeCallbacks(localRunnable);
			view.post(localRunnable);
		}

		class PostRunnable implements Runnable
		{
			ViewPropertyAnimator animator;
			WeakReference<View> viewRef;

			private PostRunnable(ViewPropertyAnimator animator, View view)
			{
				viewRef = new WeakReference<View>(view);
				this.animator = animator;
			}

			public void run()
			{
				// The view may have been collected since the post.
				View view = viewRef.get();
				if (view != null)
				{
					finish(animator, view);
				}
			}
		}
	}

	/**
	 * From API 14 each call goes to ViewPropertySetter.
	 */
	static class Api14Impl extends ViewPropertyAnimator.BaseImpl
	{
		WeakHashMap<View, Integer> tagMap = null;

		public void setDuration(ViewPropertyAnimator animator, View view,
				long duration)
		{
			ViewPropertySetter.setDuration(view, duration);
		}

		public void translationX(ViewPropertyAnimator animator, View view,
				float ammount)
		{
			ViewPropertySetter.setTranslationX(view, ammount);
		}

		public void translationY(ViewPropertyAnimator animator, View view,
				float ammount)
		{
			ViewPropertySetter.setTranslationY(view, ammount);
		}

		public void setInterpolator(ViewPropertyAnimator animator, View view,
				Interpolator param)
		{
			ViewPropertySetter.setInterpolator(view, param);
		}

		public void rotation(ViewPropertyAnimator animator, View view,
				float paramFloat)
		{
			ViewPropertySetter.setRotation(view, paramFloat);
		}

		public void start(ViewPropertyAnimator animator, View view)
		{
			ViewPropertySetter.start(view);
		}

		public void cancel(ViewPropertyAnimator animator, View view)
		{
			ViewPropertySetter.cancel(view);
		}

		public void setListener(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, ViewAnimationListener paramViewAnimationListener)
		{
			// The tag keeps the caller's listener, while the wrapper adds the start and end
			// actions and the layer switch around it.
			paramView.setTag(2113929216, paramViewAnimationListener);
			ViewPropertySetter.setListener(paramView,
					new ViewPropertyAnimator.Api14Impl.ListenerWrapper(
							paramViewPropertyAnimator));
		}

		static class ListenerWrapper implements ViewAnimationListener
		{
			ViewPropertyAnimator animator;

			ListenerWrapper(ViewPropertyAnimator animator)
			{
				this.animator = animator;
			}

			public void onAnimationStart(View view)
			{
				// A pendingLayerType of 0 or more switches the layer while the animation runs;
				// onAnimationEnd restores it and sets it back to -1.
				if (animator.pendingLayerType >= 0)
				{
					ViewCompat.setLayerType(view, View.LAYER_TYPE_HARDWARE, null);
				}
				if (animator.startAction != null)
				{
					animator.startAction.run();
				}
				Object localObject = view.getTag(2113929216);
				ViewAnimationListener localViewAnimationListener = null;
				if ((localObject instanceof ViewAnimationListener))
				{
					localViewAnimationListener = (ViewAnimationListener) localObject;
				}
				if (localViewAnimationListener != null)
				{
					localViewAnimationListener.onAnimationStart(view);
				}
			}

			public void onAnimationEnd(View view)
			{
				if (animator.pendingLayerType >= 0)
				{
					ViewCompat.setLayerType(view, animator.pendingLayerType,
							null);
					animator.pendingLayerType = -1;
				}
				if (animator.endAction != null)
				{
					animator.endAction.run();
				}
				Object localObject = view.getTag(2113929216);
				ViewAnimationListener localViewAnimationListener = null;
				if ((localObject instanceof ViewAnimationListener))
				{
					localViewAnimationListener = (ViewAnimationListener) localObject;
				}
				if (localViewAnimationListener != null)
				{
					localViewAnimationListener.onAnimationEnd(view);
				}
			}

			public void onAnimationCancel(View view)
			{
				Object localObject = view.getTag(2113929216);
				ViewAnimationListener localViewAnimationListener = null;
				if ((localObject instanceof ViewAnimationListener))
				{
					localViewAnimationListener = (ViewAnimationListener) localObject;
				}
				if (localViewAnimationListener != null)
				{
					localViewAnimationListener.onAnimationCancel(view);
				}
			}
		}
	}

	/**
	 * From API 16 the listener goes straight to ViewListenerSetter, without the tag or
	 * ListenerWrapper.
	 */
	static class Api16Impl extends ViewPropertyAnimator.Api14Impl
	{
		public void setListener(ViewPropertyAnimator paramViewPropertyAnimator,
				View paramView, ViewAnimationListener paramViewAnimationListener)
		{
			ViewListenerSetter.setListener(paramView,
					paramViewAnimationListener);
		}
	}

	/**
	 * API 18 and 19 add nothing over API 16.
	 */
	static class Api18Impl extends ViewPropertyAnimator.Api16Impl
	{
	}

	static class Api19Impl extends ViewPropertyAnimator.Api18Impl
	{
	}

	private WeakReference<View> viewRef;
	private Runnable startAction = null;
	private Runnable endAction = null;
	private int pendingLayerType = -1;

	static AnimatorImpl implementation;

	/**
	 * The implementation is chosen once, when the class loads.
	 */
	static
	{
		int apiVersion = Build.VERSION.SDK_INT;
		if (apiVersion >= 19)
		{
			implementation = new Api19Impl();
		}
		else if (apiVersion >= 18)
		{
			implementation = new Api18Impl();
		}
		else if (apiVersion >= 16)
		{
			implementation = new Api16Impl();
		}
		else if (apiVersion >= 14)
		{
			implementation = new Api14Impl();
		}
		else
		{
			implementation = new BaseImpl();
		}
	}

	ViewPropertyAnimator(View paramView)
	{
		this.viewRef = new WeakReference<View>(paramView);
	}

	public ViewPropertyAnimator setDuration(long paramLong)
	{
		// Every setter does nothing once the view has been collected, but still returns this for
		// chaining.
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.setDuration(this, localView, paramLong);
		}
		return this;
	}

	public ViewPropertyAnimator translationX(float paramFloat)
	{
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.translationX(this, localView, paramFloat);
		}
		return this;
	}

	public ViewPropertyAnimator translationY(float paramFloat)
	{
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.translationY(this, localView, paramFloat);
		}
		return this;
	}

	public ViewPropertyAnimator setInterpolator(Interpolator paramInterpolator)
	{
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.setInterpolator(this, localView, paramInterpolator);
		}
		return this;
	}

	public ViewPropertyAnimator rotation(float paramFloat)
	{
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.rotation(this, localView, paramFloat);
		}
		return this;
	}

	public void start()
	{
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.start(this, localView);
		}
	}

	public void cancel()
	{
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.cancel(this, localView);
		}
	}

	public ViewPropertyAnimator setListener(
			ViewAnimationListener paramViewAnimationListener)
	{
		View localView = this.viewRef.get();
		if (localView != null)
		{
			implementation.setListener(this, localView,
					paramViewAnimationListener);
		}
		return this;
	}
}
