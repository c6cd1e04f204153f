/*
 * A list of ContactData rows that can be searched by phone number.
 */
package com.fenvolia.autocontacts.query2.json;

import android.telephony.PhoneNumberUtils;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.UtilList;

import java.util.ArrayList;
import java.util.Collection;

public class ContactDatas extends ArrayList<ContactData> {

    public ContactDatas(Collection<? extends ContactData> collection) {
        super(collection);
    }

    public ContactDatas(){

    }

    public ContactData getByNumber(String number) {
        // Returns the first row whose data4 PhoneNumberUtils.compare treats as the same number, so
        // formatting differences need not match exactly.
        return UtilList.findFirst(CommonApplication.getContext(), this, contactData -> PhoneNumberUtils.compare(CommonApplication.getContext(), contactData.getPhoneNumberNormalized(), number));
    }
}
