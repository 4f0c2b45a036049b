package comman;

/**
 * Validation messages shown by the forms.
 */
public class Comman_message {
	public static final String valid_username = "Please enter username.";
	public static final String valid_email = "Please enter valid email address.";
	/**
	 * Shown for an empty mobile field; valid_mobile_length covers a number that is filled in but
	 * wrong.
	 */
	public static final String valid_mobile = "Please enter mobile number.";
	public static final String valid_mobile_length = "Please enter valid mobile number.";
	public static final String valid_password = "Please enter password.";
	/**
	 * The length named here must match the check the forms make; a 5-character password gets this
	 * message.
	 */
	public static final String valid_password_lenth = "Password must be at least 6 characters.";
	public static final String valid_city = "Please enter city.";
	public static final String valid_state = "Please enter state.";
	public static final String valid_country = "Please enter country.";
	public static final String valid_subject = "Please enter subject.";
	public static final String valid_message = "Please enter message.";
}
