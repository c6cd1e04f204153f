package columns;

import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Provider columns that variables read, taken from their Metadata ("_id,mimetype,data1").
 */
public class VariableColumns {
    /**
     * The distinct columns of all the variables, in order; null variables are skipped.
     */
    public static String[] getColumnNames(List<?> variables) {
        LinkedHashSet<String> columns = new LinkedHashSet<>();
        for (Object variable : variables) {
            String metadata = variable == null ? null : ((TaskerVariableClass) variable).getMetadata();
            if (metadata == null || metadata.isEmpty()) continue;
            for (String column : metadata.split(",")) {
                columns.add(column.trim());
            }
        }
        return columns.toArray(new String[0]);
    }
}
