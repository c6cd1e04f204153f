/*
 * Holds two string values: a phone number taken from the phone URI option and the path of a
 * contact picture file. Its getters carry TaskerVariable labels, and the first getter also names
 * its variable explicitly. The setters only store the values.
 */
package com.fenvolia.autocontacts.util;

import com.fenvolia.common.tasker.TaskerVariable;

public class ContactDetailsVar {
	private String phoneFromPhoneUri;
	private String pictureFile;

	/**
	 * An explicit Name is given here, while the picture getter below sets only a Label.
	 */
	@TaskerVariable(Label = "Phone number from the Phone From URI option", Name = "phonefromuri")
	public String getPhoneFromPhoneUri() {
		return phoneFromPhoneUri;
	}

	@TaskerVariable(Label = "Path of file that contains the contact picture")
	public String getPictureFile() {
		return pictureFile;
	}

	public void setPhoneFromPhoneUri(String phoneFromPhoneUri) {
		this.phoneFromPhoneUri = phoneFromPhoneUri;
	}

	public void setPictureFile(String pictureFile) {
		this.pictureFile = pictureFile;
	}

}
