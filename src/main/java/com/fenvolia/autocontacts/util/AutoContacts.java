/*
 * Exposes the shared static CommonApplication.context, cast to AutoContacts, as a typed
 * application context.
 */
package com.fenvolia.autocontacts.util;

import com.fenvolia.common.CommonApplication;

public class AutoContacts extends CommonApplication {
	public static AutoContacts getContext() {
		return ((AutoContacts) CommonApplication.context);
	}
}
