/*
 * Flattens a list of entries into one entry whose data and types are comma-joined in the same
 * order. For example, numbers "1" and "2" typed "home" and "work" give data "1,2" and type
 * "home,work". An empty list gives two empty strings.
 */
package com.fenvolia.autocontact.contact;

import android.content.Context;

public class ContactInfoCsv extends ContactInfo {

	public ContactInfoCsv(Context context, String data, String type) {
		super(context, data, type);
	}

	public static ContactInfoCsv fromContactInfos(Context context, ContactInfos infos, boolean correctDates) {
		StringBuilder dataCsv = new StringBuilder();
		StringBuilder typeCsv = new StringBuilder();
		int total = infos.size();
		for (int i = 0; i < total; i++) {
			ContactInfo info = infos.get(i);
			if (i > 0) {
				dataCsv.append(",");
				typeCsv.append(",");
			}
			String data = correctDates ? info.getCorrectDate() : info.getData();
			dataCsv.append(data);
			typeCsv.append(info.getType());
		}

		return new ContactInfoCsv(context, dataCsv.toString(), typeCsv.toString());
	}
}
