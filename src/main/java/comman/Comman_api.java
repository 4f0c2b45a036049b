package comman;

/**
 * Path names of the server API, appended to the host URL by each screen, and the GCM sender id.
 */
public class Comman_api {
	/**
	 * The values have no leading slash and follow a host URL that ends in one, e.g. ".../api/" +
	 * "signin".
	 */
	public static final String Signin_api = "signin";
	public static final String Sigup_api = "signup";
	public static final String social_check_api = "social_check";
	public static final String social_signup_api = "social_signup";
	public static final String forget_password_api = "forget_password";
	public static final String Edit_profile_api = "edit_profile";
	public static final String feedback_api = "feedback";
	public static final String user_account_delete_api = "delete_account";
	public static final String verification_api = "verify_device";
	public static final String contact_backup_api = "contact_backup";
	/**
	 * This is not a path but the sender id used for GCM registration.
	 */
	public static final String Gcm_appid = "zalvatix-sender";
}
