/*
 * Base for tab content activities: reuses one Toast and passes the back key to the enclosing
 * MainTabActivity.
 */
package app.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public abstract class BaseActivity extends Activity
{

	public static int REQUEST_CODE_1 = 69;
	public static int REQUEST_CODE_2 = 70;
	public static int REQUEST_CODE_3 = 71;

	private Toast toast = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public final void showToast(String message)
	{
		// Reusing the toast makes a new message replace the shown text instead of queuing behind
		// it.
		if (toast == null)
		{
			toast = Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_LONG);
		}
		else
		{
			toast.setText(message);
		}
		toast.show();
	}

	@Override
	public void onBackPressed()
	{
		// The cast requires this activity to be hosted as a tab of MainTabActivity.
		MainTabActivity a = (MainTabActivity) this.getParent();
		a.onBackPressed();
	}

	public String getPackageName()
	{
		return getApplicationContext().getPackageName();
	}
}
