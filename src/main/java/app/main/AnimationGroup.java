/*
 * Starts a set of ViewPropertyAnimator objects together and reports one start and one end for the
 * whole set. Animators are collected with add before start; start applies any shared duration,
 * interpolator and listener to each and launches them. The shared adapter counts end callbacks
 * until it has seen one per animator, then clears the started flag so the group can run again.
 */
package app.main;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class AnimationGroup
{
	private final ArrayList<ViewPropertyAnimator> animators = new ArrayList<ViewPropertyAnimator>();
	private ViewAnimationListener listener;
	private boolean started;
	private long duration = -1;
	private Interpolator interpolator;

	private final ViewAnimatorListenerAdapter animatorListener = new ViewAnimatorListenerAdapter()
	{
		// Lets only the first view that starts report the group start; otherwise it would fire
		// once per animator.
		private boolean startNotified = false;
		private int endCount = 0;

		@Override
		public void onAnimationStart(View view)
		{
			if (startNotified)
				return;

			startNotified = true;
			if (listener != null)
				listener.onAnimationStart(null);
		}

		void cleanUp()
		{
			endCount = 0;
			startNotified = false;
			reset();
		}

		@Override
		public void onAnimationEnd(View view)
		{
			// With three animators, the third end brings endCount to 3 and fires the group end.
			if (++endCount == animators.size())
			{
				if (listener != null)
					listener.onAnimationEnd(null);
				cleanUp();
			}
		}
	};

	public AnimationGroup()
	{
	}

	public AnimationGroup add(ViewPropertyAnimator animator)
	{
		// Ignored while running, so the size compared in onAnimationEnd stays fixed during a run.
		if (!started)
		{
			animators.add(animator);
		}
		return this;
	}

	public void start()
	{

		if (started)
			return;

		for (ViewPropertyAnimator animator : animators)
		{

			// -1 means no shared duration, so each animator keeps its own.
			if (duration >= 0)
			{
				animator.setDuration(duration);
			}
			if (interpolator != null)
			{
				animator.setInterpolator(interpolator);
			}
			if (listener != null)
			{
				animator.setListener(animatorListener);
			}
			animator.start();
		}
		started = true;
	}

	private void reset()
	{
		started = false;
	}

	public void cancel()
	{
		if (!started)
			return;

		for (ViewPropertyAnimator animator : animators)
		{
			animator.cancel();
		}
		started = false;
	}
}
