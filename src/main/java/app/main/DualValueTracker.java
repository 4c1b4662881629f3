/*
 * Holds a pair of int values in which Integer.MIN_VALUE means "leave this half unchanged".
 */
package app.main;

public final class DualValueTracker
{
	public int initialFirst = 0;
	public int initialSecond = 0;
	public int committedFirst = 0;
	public int committedSecond = 0;
	public int pendingFirst = Integer.MIN_VALUE;
	public int pendingSecond = Integer.MIN_VALUE;
	public boolean reversed = false;
	public boolean pending = false;

	/**
	 * Sets both the initial and the committed value of each half that is not MIN_VALUE, and clears
	 * pending.
	 */
	public final void reset(int first, int second)
	{
		this.pending = false;

		if (first != Integer.MIN_VALUE)
		{
			this.initialFirst = first;
			this.committedFirst = first;
		}
		if (second != Integer.MIN_VALUE)
		{
			this.initialSecond = second;
			this.committedSecond = second;
		}
	}

	public final void update(int first, int second)
	{
		this.pendingFirst = first;
		this.pendingSecond = second;
		this.pending = true;
		// When reversed the halves swap: update(3, 7) sets committedFirst to 7 and committedSecond
		// to 3. The pending fields keep the unswapped arguments.
		if (this.reversed)
		{
			if (second != Integer.MIN_VALUE)
			{
				this.committedFirst = second;
			}
			if (first != Integer.MIN_VALUE)
			{
				this.committedSecond = first;
			}
		}
		else
		{
			if (first != Integer.MIN_VALUE)
			{
				this.committedFirst = first;
			}
			if (second != Integer.MIN_VALUE)
			{
				this.committedSecond = second;
			}
		}
	}
}
