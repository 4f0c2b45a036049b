// Stand-in for a Google+ profile (Google sign-in is not served here): the signed-in account's id and name.
package com.google.android.gms.plus.model.people;

public class Person {

	private final String id;
	private final String displayName;

	public Person(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}
}
