/*
 * An ordered, mutable list of QueryPart objects under its own type.
 */
package querybase;

import java.util.ArrayList;

public class QueryPartList extends ArrayList<QueryPart> {
    public QueryPartList() {
    }
}
