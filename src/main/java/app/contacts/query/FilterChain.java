package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;
import com.fenvolia.common.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterChain extends querybase.QueryPartList {
    public FilterChain() {
    }

    /**
     * Filters with empty values are skipped and the rest are ANDed. The block starts with " AND
     * (", so sb must already hold a condition. For example: " AND ( (starred = 1)  AND
     * (times_contacted > 5) ) ". Nothing is appended when all filters are empty.
     */
    public static void appendFilters(StringBuilder sb, InputQuery2 inputQuery2, ArrayList arrayList) {
        StringBuilder sb2;
        sb2 = new StringBuilder();
        Iterator it = createChain(arrayList).iterator();
        int count = 0;
        int added = 0;
        while (it.hasNext()) {
            QueryFilter query = (QueryFilter) it.next();
            query.apply(inputQuery2);
            String value = query.getValue();
            if (Util.isNotEmpty(value)) {
                if (count > 0) {
                    sb2.append(" AND ");
                }
                sb2.append(" (");
                sb2.append(value);
                sb2.append(") ");
                count++;
                added = 1;
            }
        }
        if (added != 0) {
            sb.append(" AND (");
            sb.append(sb2.toString());
            sb.append(") ");
        }
    }

    /**
     * A new chain is built per call, and the order here is the order of clauses in the SQL.
     */
    public static FilterChain createChain(ArrayList arrayList) {
        FilterChain queryFilter2 = new FilterChain();
        queryFilter2.add(new LookupFilter());
        queryFilter2.add(new EmailFilter());
        queryFilter2.add(new StarredFilter());
        queryFilter2.add(new DisplayNameFilter());
        queryFilter2.add(new MimeTypeFilter(arrayList));
        queryFilter2.add(new TimesContactedFilter());
        return queryFilter2;
    }
}
