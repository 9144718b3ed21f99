package glorious.maxhd.videoplayer;

/**
 * App-wide switches and ad unit ids. The ids are placeholders, not real units.
 */
public class Glorious_Const {
	/**
	 * Other classes inline this constant, so changing it needs them recompiled.
	 */
	public static final boolean isActive_adMob = true;
	public static final String AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = "ca-app-pub-0000000000000000/0000000001";
	public static final String AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = "ca-app-pub-0000000000000000/0000000002";
}
