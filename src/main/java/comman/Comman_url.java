package comman;

import android.os.Environment;

/**
 * App folders on external storage, each ending in "/".
 */
public class Comman_url {
	/**
	 * Evaluated once, when the class loads; a later change of the storage root is not picked up.
	 */
	public static final String main_folder = Environment.getExternalStorageDirectory() + "/ZalvaTix/";
	public static final String contact_folder = main_folder + "Contact_Backup/";
	public static final String callrecord_folder = main_folder + "Call_Record/";
}
