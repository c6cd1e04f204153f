/*
 * Wraps one list of contact entries, such as emails or events, together with a cached comma-joined
 * view of it. getCsv builds that view on its first call using that call's correctDates flag, and
 * returns the same object afterwards.
 */
package com.fenvolia.autocontact.contact;

import android.content.Context;

public class ContactData {
	protected Context context;
	private ContactInfos infos;
	private ContactInfoCsv csv;

	public ContactData(Context context, ContactInfos infos) {
		this.context = context;
		this.infos = infos;
	}

	public ContactInfoCsv getCsv(boolean correctDates) {
		if (csv == null) {
			csv = infos.toCsv(context, correctDates);
		}
		return csv;
	}

	public ContactInfos getInfos() {
		return infos;
	}

	public boolean hasType(String type) {
		for (ContactInfo info : infos) {
			if (info.getType().equals(type)) {
				return true;
			}
		}
		return false;
	}

	public void setCsv(ContactInfoCsv csv) {
		this.csv = csv;
	}

	public void setInfos(ContactInfos infos) {
		this.infos = infos;
	}
}
