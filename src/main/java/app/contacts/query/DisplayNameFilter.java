package app.contacts.query;

import android.net.Uri;
import android.provider.ContactsContract;

import com.fenvolia.autocontacts.query2.json.ContactData;
import com.fenvolia.autocontacts.query2.json.ContactDatas;
import com.fenvolia.autocontacts.query2.json.InputQuery2;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import callbacks.Function;

public class DisplayNameFilter extends QueryFilter {
    public DisplayNameFilter() {
    }

    @Override
    protected String formatValue(Object obj) {
        return buildDisplayNameSelection((String) obj);
    }

    /**
     * Each value becomes "display_name LIKE '%v%'", and the clauses are ORed. For example, "Ann"
     * gives "display_name LIKE '%Ann%'".
     */
    protected String buildDisplayNameSelection(String str) {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (String str2 : Util.splitValues(str)) {
            // Single quotes are doubled so the value stays inside its SQL literal.
            String replace = str2.replace("'", "''");
            if (count > 0) {
                sb.append(" OR ");
            }
            final CommonApplication context = CommonApplication.getContext();
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] strArr = {"vnd.android.cursor.item/nickname"};
            String[] strArr2 = {"lookup"};
            // Lookup keys of contacts whose nickname contains the name
            String lookups = Util.joinMapped((ContactDatas) Util.queryInto(context, new ContactDatas(), ContactData.class, uri, "data1 LIKE '%" + replace + "%' AND mimetype = ?", strArr, strArr2), ",", new Function<ContactData, String>() {
                @Override
                public String call(ContactData data) {
                    return data.getLookup();
                }
            });
            // "%%" renders as a literal "%" after String.format.
            String str3 = "%s LIKE '%%%s%%'";
            if (Util.isNotEmpty(lookups)) {
                str3 = str3 + " OR lookup  IN  ('" + lookups.replace("%", "%%").replace(",", "','") + "')";
            }
            sb.append(String.format(str3, "display_name", replace));
            count++;
        }
        return sb.toString();
    }

    @Override
    protected String getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2.getQueryFilterSettings().getQueryContactName();
    }
}
