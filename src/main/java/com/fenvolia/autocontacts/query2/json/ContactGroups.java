/*
 * A list of all groups the contacts provider returns, loaded during construction, with lookup by
 * group id.
 */
package com.fenvolia.autocontacts.query2.json;

import android.provider.ContactsContract;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;

import java.util.ArrayList;

public class ContactGroups extends ArrayList<ContactGroup> {
    public ContactGroups(){
        Util.fillFromContentProvider(CommonApplication.getContext(), this, ContactGroup.class, ContactsContract.Groups.CONTENT_URI);
    }

    public ContactGroup get(final String groupId){
        // A null or empty id gives null; otherwise the first group whose _id matches exactly, or
        // null.
        if (Util.isEmpty(groupId))
            return null;
        return UtilList.findFirst(CommonApplication.getContext(), this, contactGroup -> groupId.equals(contactGroup.get_id()));
    }
}
