package puzzles.alba.mazeescapepuzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

//Drawer layout that re-allows touch interception while dispatching multitouch events
//when a child has disallowed it.
public class HackyDrawerLayout extends androidx.drawerlayout.widget.DrawerLayout
{

	public HackyDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Mirrors the last value a child requested, since the parent flag cannot be read back.
	 */
	private boolean disallowIntercept = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int pointerCount = ev.getPointerCount();
		// Only multitouch events get interception re-enabled; single-pointer events follow the
		// child's request.
		if(pointerCount > 1)
		{
			if(disallowIntercept)
			{
				requestDisallowInterceptTouchEvent(false);
				boolean ret = super.dispatchTouchEvent(ev);
				
				// The child's disallow request is restored after the dispatch so later
				// single-touch events keep its setting.
				requestDisallowInterceptTouchEvent(true);
				return ret;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);

	}	
}
