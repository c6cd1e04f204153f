/*
 * Turns the query's starred setting into "starred = 1" or "starred = 0" through BooleanFilter,
 * applying only when it is true.
 */
package app.contacts.query;

import com.fenvolia.autocontacts.query2.json.InputQuery2;

public class StarredFilter extends BooleanFilter {
    public StarredFilter() {
    }

    @Override
    protected String getFilterName() {
        return "starred";
    }

    @Override
    protected Boolean getQueryValue(InputQuery2 inputQuery2) {
        return inputQuery2.getQueryFilterSettings().getQueryContactStarred();
    }
}
