/*
 * Builds the name clause from the query's contact-name setting. Each name matches contacts whose
 * display name contains it or whose nickname rows contain it, and the per-name tests are joined by
 * OR.
 */
package app.contacts.query;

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
    protected String formatValue(Object value) {
        return buildDisplayNameSelection((String) value);
    }

    protected String buildDisplayNameSelection(String names) {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (String name : Util.splitValues(names)) {
            // Doubles single quotes because the name is placed inside SQL string literals, both in
            // the nickname query and in the display_name test.
            String escaped = name.replace("'", "''");
            if (count > 0) {
                sb.append(" OR ");
            }
            final CommonApplication context = CommonApplication.getContext();
            String[] selectionArgs = {ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
            String[] projection = {"lookup"};
            // Lookup keys of contacts whose nickname contains the name
            String lookups = Util.joinMapped(Util.queryInto(context, new ContactDatas(), ContactData.class, ContactsContract.Data.CONTENT_URI, "data1 LIKE '%" + escaped + "%' AND mimetype = ?", selectionArgs, projection), ",", new Function<ContactData, String>() {
                @Override
                public String call(ContactData data) {
                    return data.getLookup();
                }
            });
            // After String.format, %% becomes a literal %, which gives the LIKE wildcards around
            // the name.
            String format = "%s LIKE '%%%s%%'";
            if (Util.isNotEmpty(lookups)) {
                // Lookup keys go into the format string itself, so any % in them is doubled first.
                // Commas become quote-comma-quote so each key is its own literal.
                format = format + " OR lookup  IN  ('" + lookups.replace("%", "%%").replace(",", "','") + "')";
            }
            // Example: name Ann with nickname lookups k1,k2 gives "display_name LIKE '%Ann%' OR
            // lookup IN ('k1','k2')" apart from spacing. Without nickname matches, only the LIKE
            // part is added.
            sb.append(String.format(format, "display_name", escaped));
            count++;
        }
        return sb.toString();
    }

    @Override
    protected String getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2.getQueryFilterSettings().getQueryContactName();
    }
}
