/*
 * Combines the contact filters into one SQL fragment. A new chain of six filters is built and each
 * is applied to the input query. Every non-empty result is wrapped in parentheses and joined with
 * AND.
 */
package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;
import com.fenvolia.common.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterChain extends querybase.QueryPartList {
    public FilterChain() {
    }

    /**
     * Appends an AND group to sb, so sb must already hold a condition. Example: a lookup clause
     * and a starred clause give " AND ( (lookup IN ('x')) AND (starred = 1) ) " apart from
     * spacing.
     */
    public static void appendFilters(StringBuilder sb, InputQuery2 inputQuery2, ArrayList variables) {
        StringBuilder clauses;
        clauses = new StringBuilder();
        Iterator it = createChain(variables).iterator();
        int count = 0;
        int added = 0;
        while (it.hasNext()) {
            QueryFilter filter = (QueryFilter) it.next();
            filter.apply(inputQuery2);
            String value = filter.getValue();
            if (Util.isNotEmpty(value)) {
                if (count > 0) {
                    clauses.append(" AND ");
                }
                clauses.append(" (");
                clauses.append(value);
                clauses.append(") ");
                count++;
                added = 1;
            }
        }
        // When no filter yields text, sb is left untouched.
        if (added != 0) {
            sb.append(" AND (");
            sb.append(clauses.toString());
            sb.append(") ");
        }
    }

    /**
     * A new chain is built per call. MimeTypeFilter keeps the given variables list by reference
     * and may append to it.
     */
    public static FilterChain createChain(ArrayList variables) {
        FilterChain chain = new FilterChain();
        chain.add(new LookupFilter());
        chain.add(new EmailFilter());
        chain.add(new StarredFilter());
        chain.add(new DisplayNameFilter());
        chain.add(new MimeTypeFilter(variables));
        chain.add(new TimesContactedFilter());
        return chain;
    }
}
