// Stand-in for Google+ sign-in's API (needs Play services and Google's servers, not here). The account
// that can sign in is set by a test with setSignedInAccount; a client that the
// sign-in screen has signed in (see ConnectionResult) and that is connected reads it here.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private static String accountName;
	private static Person person;

	private Plus() {
	}

	// Stand-in's hook: the Google account the sign-in screen signs in with (null email: none).
	public static void setSignedInAccount(String email, String id, String name) {
		accountName = email;
		person = email == null ? null : new Person(id, name);
	}

	public static boolean hasSignedInAccount() {
		return accountName != null;
	}

	public static class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? person : null;
		}
	}

	public static class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? accountName : null;
		}

		public void clearDefaultAccount(GoogleApiClient client) {
			client.setSignedIn(false);
		}
	}
}
