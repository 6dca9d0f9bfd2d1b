package puzzles.alba.mazeescapepuzzle;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size from the display metrics: width and height in pixels, diagonal in whole inches.
 */
public class ScreenInfo {
	public static int screenWidth;
	public static int screenHeight;

	public static int getScreenDiagonal(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		double x = screenWidth / (double) dm.xdpi;
		double y = screenHeight / (double) dm.ydpi;
		// Truncated to whole inches. For example, 1080x1920 px at 420 dpi gives 2.57 by 4.57
		// inches, a diagonal of about 5.24, so 5.
		return (int) Math.sqrt(x * x + y * y);
	}
}
