package config;

/**
 * Flags of this build.
 */
public class BuildFlags {
	/**
	 * True in builds licensed by direct purchase instead of the Play store.
	 */
	public static boolean direct = false;
}
