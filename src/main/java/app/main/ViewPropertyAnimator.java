/*
 * Animates translation and rotation of one view through a strategy chosen once by platform
 * version. Each public call reads the view through a weak reference, does nothing if it has been
 * collected, and forwards to the shared static implementation with itself and the view. On API 14
 * and above calls go to ViewPropertySetter; below 14 nothing is animated and each call only
 * schedules a pass that runs the start and end actions and the listener. Listeners are kept in a
 * view tag so callbacks can find them from the view alone.
 */
package app.main;

import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ViewPropertyAnimator
{

	/**
	 * Every method receives the animator as well as the view, so one shared implementation serves
	 * all animators.
	 */
	interface AnimatorImpl
	{
		void translationX(ViewPropertyAnimator animator,
				View view, float value);

		void setListener(ViewPropertyAnimator animator,
				View view, ViewAnimationListener listener);

		void cancel(ViewPropertyAnimator animator,
				View view);

		void start(ViewPropertyAnimator animator,
				View view);

		void translationY(ViewPropertyAnimator animator,
				View view, float value);

		void rotation(ViewPropertyAnimator animator,
				View view, float value);

		void setDuration(ViewPropertyAnimator animator,
				View view, long duration);

		void setInterpolator(ViewPropertyAnimator animator,
				View view, Interpolator interpolator);
	}

	/**
	 * Fallback below API 14: property values, duration and interpolator are ignored and only the
	 * callbacks are delivered.
	 */
	static class BaseImpl implements ViewPropertyAnimator.AnimatorImpl
	{
		/**
		 * Maps each view to its one pending runnable; weak keys let a view be collected while
		 * still mapped. Created on the first post.
		 */
		WeakHashMap<View, Runnable> pendingRunnables = null;

		public void setDuration(ViewPropertyAnimator animator,
				View view, long duration)
		{
		}

		public void translationX(ViewPropertyAnimator animator, View view,
				float value)
		{
			post(animator, view);
		}

		public void translationY(ViewPropertyAnimator animator, View view,
				float value)
		{
			post(animator, view);
		}

		public void setInterpolator(ViewPropertyAnimator animator, View view,
				Interpolator interpolator)
		{
		}

		public void rotation(ViewPropertyAnimator animator, View view,
				float value)
		{
			post(animator, view);
		}

		public void start(ViewPropertyAnimator animator, View view)
		{
			post(animator, view);
		}

		/**
		 * Removes any queued runnable and then runs the callbacks at once, so cancel still reports
		 * both start and end to the listener.
		 */
		public void cancel(ViewPropertyAnimator animator, View view)
		{
			cancelRunnable(view);
			finish(animator, view);
		}

		public void setListener(ViewPropertyAnimator animator,
				View view, ViewAnimationListener listener)
		{
			// Stored under a fixed tag key that finish and ListenerWrapper read back from the
			// view.
			view.setTag(2113929216, listener);
		}

		/**
		 * Runs start action, listener start, listener end, end action in that order, then drops
		 * the view's entry so the next post creates a new runnable.
		 */
		private void finish(ViewPropertyAnimator animator, View animatedView)
		{
			Object tag = animatedView.getTag(2113929216);
			ViewAnimationListener listener = null;
			if ((tag instanceof ViewAnimationListener))
			{
				listener = (ViewAnimationListener) tag;
			}
			Runnable startAction = animator.startAction;
			Runnable endAction = animator.endAction;
			if (startAction != null)
			{
				startAction.run();
			}
			if (listener != null)
			{
				listener.onAnimationStart(animatedView);
				listener.onAnimationEnd(animatedView);
			}
			if (endAction != null)
			{
				endAction.run();
			}
			if (pendingRunnables != null)
				pendingRunnables.remove(animatedView);
		}

		private void cancelRunnable(View view)
		{
			if (pendingRunnables != null)
			{
				Runnable runnable = pendingRunnables.get(view);
				if (runnable != null)
				{
					view.removeCallbacks(runnable);
				}
			}
		}

		/**
		 * Reuses the view's runnable and moves it to the back of the queue, so translationX
		 * followed by start yields a single finish.
		 */
		private void post(ViewPropertyAnimator animator, View view)
		{
			Runnable runnable = null;
			if (this.pendingRunnables != null)
			{
				runnable = pendingRunnables.get(view);
			}
			if (runnable == null)
			{
				runnable = new PostRunnable(animator, view);
				if (pendingRunnables == null)
				{
					pendingRunnables = new WeakHashMap<View, Runnable>();
				}
				pendingRunnables.put(view, runnable);
			}
			view.removeCallbacks(runnable);
			view.post(runnable);
		}

		class PostRunnable implements Runnable
		{
			ViewPropertyAnimator animator;
			/**
			 * Weak so that a queued runnable does not keep the view alive.
			 */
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
	 * Animated path for API 14 and above; each call hands its value to ViewPropertySetter.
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
				float value)
		{
			ViewPropertySetter.setTranslationX(view, value);
		}

		public void translationY(ViewPropertyAnimator animator, View view,
				float value)
		{
			ViewPropertySetter.setTranslationY(view, value);
		}

		public void setInterpolator(ViewPropertyAnimator animator, View view,
				Interpolator interpolator)
		{
			ViewPropertySetter.setInterpolator(view, interpolator);
		}

		public void rotation(ViewPropertyAnimator animator, View view,
				float value)
		{
			ViewPropertySetter.setRotation(view, value);
		}

		public void start(ViewPropertyAnimator animator, View view)
		{
			ViewPropertySetter.start(view);
		}

		public void cancel(ViewPropertyAnimator animator, View view)
		{
			ViewPropertySetter.cancel(view);
		}

		public void setListener(ViewPropertyAnimator animator,
				View view, ViewAnimationListener listener)
		{
			view.setTag(2113929216, listener);
			// The wrapper runs the animator's actions and layer handling, then forwards to the
			// listener read back from the tag.
			ViewPropertySetter.setListener(view,
					new ViewPropertyAnimator.Api14Impl.ListenerWrapper(
							animator));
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
				// A pendingLayerType of 0 or more gives the view a hardware layer for the
				// animation and sets it back to that type at the end.
				if (animator.pendingLayerType >= 0)
				{
					ViewCompat.setLayerType(view, View.LAYER_TYPE_HARDWARE, null);
				}
				if (animator.startAction != null)
				{
					animator.startAction.run();
				}
				Object tag = view.getTag(2113929216);
				ViewAnimationListener listener = null;
				if ((tag instanceof ViewAnimationListener))
				{
					listener = (ViewAnimationListener) tag;
				}
				if (listener != null)
				{
					listener.onAnimationStart(view);
				}
			}

			public void onAnimationEnd(View view)
			{
				if (animator.pendingLayerType >= 0)
				{
					ViewCompat.setLayerType(view, animator.pendingLayerType,
							null);
					// Reset to -1 so the layer type is restored only once.
					animator.pendingLayerType = -1;
				}
				if (animator.endAction != null)
				{
					animator.endAction.run();
				}
				Object tag = view.getTag(2113929216);
				ViewAnimationListener listener = null;
				if ((tag instanceof ViewAnimationListener))
				{
					listener = (ViewAnimationListener) tag;
				}
				if (listener != null)
				{
					listener.onAnimationEnd(view);
				}
			}

			/**
			 * Cancel only forwards to the listener; no end action or layer restore runs here.
			 */
			public void onAnimationCancel(View view)
			{
				Object tag = view.getTag(2113929216);
				ViewAnimationListener listener = null;
				if ((tag instanceof ViewAnimationListener))
				{
					listener = (ViewAnimationListener) tag;
				}
				if (listener != null)
				{
					listener.onAnimationCancel(view);
				}
			}
		}
	}

	static class Api16Impl extends ViewPropertyAnimator.Api14Impl
	{
		/**
		 * The listener goes straight to ViewListenerSetter without ListenerWrapper or the tag, so
		 * start and end actions and layer handling are not applied on this path.
		 */
		public void setListener(ViewPropertyAnimator animator,
				View view, ViewAnimationListener listener)
		{
			ViewListenerSetter.setListener(view,
					listener);
		}
	}

	/**
	 * Adds nothing, so API 18 and 19 behave as API 16.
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
	/**
	 * -1 means there is no layer type to restore.
	 */
	private int pendingLayerType = -1;

	static AnimatorImpl implementation;

	/**
	 * Runs once per process: SDK_INT 17 selects Api16Impl, and 13 selects BaseImpl.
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

	/**
	 * Holding the view weakly means a discarded view turns later calls into no-ops.
	 */
	ViewPropertyAnimator(View view)
	{
		this.viewRef = new WeakReference<View>(view);
	}

	public ViewPropertyAnimator setDuration(long duration)
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.setDuration(this, view, duration);
		}
		return this;
	}

	public ViewPropertyAnimator translationX(float value)
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.translationX(this, view, value);
		}
		return this;
	}

	public ViewPropertyAnimator translationY(float value)
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.translationY(this, view, value);
		}
		return this;
	}

	public ViewPropertyAnimator setInterpolator(Interpolator interpolator)
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.setInterpolator(this, view, interpolator);
		}
		return this;
	}

	public ViewPropertyAnimator rotation(float value)
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.rotation(this, view, value);
		}
		return this;
	}

	/**
	 * start and cancel return nothing, so either one ends a call chain.
	 */
	public void start()
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.start(this, view);
		}
	}

	public void cancel()
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.cancel(this, view);
		}
	}

	public ViewPropertyAnimator setListener(
			ViewAnimationListener listener)
	{
		View view = this.viewRef.get();
		if (view != null)
		{
			implementation.setListener(this, view,
					listener);
		}
		return this;
	}
}
