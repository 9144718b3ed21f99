package glorious.maxhd.videoplayer;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the activities that host the list fragments; holds the settings they share.
 */
public class Glorios_ActivityBase extends FragmentActivity {
	/**
	 * 0 - list, 1 - grid_2, 2 - grid_3, 3 - grid_4
	 */
	public static int sLayout = 0;
	/**
	 * Read by MyUtils.playVideo to choose the built-in player or another app.
	 */
	public static boolean isBUiltInVideoViewer = true;
}
