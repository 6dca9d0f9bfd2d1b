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
		// A new gesture clears the child's request, as the parent does.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			disallowIntercept = false;
		// Only multitouch events get interception re-enabled; single-pointer events follow the
		// child's request.
		if(pointerCount > 1)
		{
			if(disallowIntercept)
			{
				super.requestDisallowInterceptTouchEvent(false);
				boolean ret = super.dispatchTouchEvent(ev);
				
				// The child's disallow request, as it stands after the dispatch, is restored so
				// later single-touch events keep its setting.
				super.requestDisallowInterceptTouchEvent(disallowIntercept);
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
