/*
 * Holds a postal address of five optional string parts. fromJson reads each part from its own key,
 * and toJson writes back only the parts that are set.
 */
package com.fenvolia.autocontact.contact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postal address; every part may be null.
 */
public class Address {
	private String street;
	private String city;
	private String region;
	private String postcode;
	private String country;

	/**
	 * Every part stays null.
	 */
	public Address() {
	}

	public Address(String street, String city, String region, String postcode, String country) {
		this.street = street;
		this.city = city;
		this.region = region;
		this.postcode = postcode;
		this.country = country;
	}

	/**
	 * Null for a null object.
	 */
	public static Address fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		// optString with a null fallback gives null for an absent key, so missing parts stay null.
		return new Address(json.optString("street", null), json.optString("city", null), json.optString("region", null),
				json.optString("postcode", null), json.optString("country", null));
	}

	public JSONObject toJson() throws JSONException {
		// putOpt skips null values, so a part that is not set leaves no key in the output.
		return new JSONObject().putOpt("street", street).putOpt("city", city).putOpt("region", region)
				.putOpt("postcode", postcode).putOpt("country", country);
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getRegion() {
		return region;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getCountry() {
		return country;
	}
}
