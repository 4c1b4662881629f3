package app.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

/**
 * The popup list that MenuPopupHelper fills and shows; the platform's list popup does all the work.
 */
public class MenuPopupWindow extends ListPopupWindow {

	/**
	 * This takes the four-argument platform constructor, so both a style attribute and a style
	 * resource can be passed in.
	 */
	public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
