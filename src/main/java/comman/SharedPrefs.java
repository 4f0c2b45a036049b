package comman;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored profile and app flags. Unset text and isverifide read "", the other unset flags
 * (isrecord, isnotifirst, first_synk) read "0".
 */
public class SharedPrefs {
	private SharedPreferences prefs;

	public SharedPrefs(Context context) {
		// Every instance opens the same private file, so all screens see the same values.
		prefs = context.getSharedPreferences("ZalvaTix_prefrance", Context.MODE_PRIVATE);
	}

	private void Save(String key, String value) {
		// commit writes to disk before returning, unlike apply; a caller on the main thread waits
		// for it.
		prefs.edit().putString(key, value).commit();
	}

	public void SaveUser_id(String value) { Save("User_id", value); }
	public String getUser_id() { return prefs.getString("User_id", ""); }

	public void SaveUser_name(String value) { Save("User_name", value); }
	public String getUser_name() { return prefs.getString("User_name", ""); }

	public void SaveEmail(String value) { Save("Email", value); }
	public String getEmail() { return prefs.getString("Email", ""); }

	public void SaveMobile(String value) { Save("Mobile", value); }
	public String getMobile() { return prefs.getString("Mobile", ""); }

	public void SaveCity(String value) { Save("City", value); }
	public String getCity() { return prefs.getString("City", ""); }

	public void SaveState(String value) { Save("State", value); }
	public String getState() { return prefs.getString("State", ""); }

	public void SaveCountry(String value) { Save("Country", value); }
	public String getCountry() { return prefs.getString("Country", ""); }

	public void SaveProfilepic(String value) { Save("Profilepic", value); }
	public String getProfilepic() { return prefs.getString("Profilepic", ""); }

	public void SaveGcm_keys(String value) { Save("Gcm_keys", value); }
	public String getGcm_keys() { return prefs.getString("Gcm_keys", ""); }

	public void Saveisverifide(String value) { Save("isverifide", value); }
	public String getisverifide() { return prefs.getString("isverifide", ""); }

	/**
	 * There is no getter for registrationtype; it is only read straight from the preferences file.
	 */
	public void Saveregistrationtype(String value) { Save("registrationtype", value); }

	/**
	 * Flags are strings "0" or "1", not booleans, so callers compare strings.
	 */
	public void Saveisrecord(String value) { Save("isrecord", value); }
	public String getisrecord() { return prefs.getString("isrecord", "0"); }

	public void Saveisnotifirst(String value) { Save("isnotifirst", value); }
	public String getisnotifirst() { return prefs.getString("isnotifirst", "0"); }

	public void Savefirst_synk(String value) { Save("first_synk", value); }
	public String getfirst_synk() { return prefs.getString("first_synk", "0"); }
}
