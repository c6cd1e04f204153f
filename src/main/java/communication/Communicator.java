package communication;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.log.ActivityLogTabs;

/**
 * Hands data that another app sent to the callback, typed by the class named in dataType.
 */
public class Communicator {
    public static Response dispatch(String dataType, String dataJson, Callback callback) {
        Class<?> type;
        try {
            type = Class.forName(dataType);
        } catch (ClassNotFoundException | RuntimeException e) {
            ActivityLogTabs.logError(CommonApplication.getContext(), "Unknown communication type: " + dataType, "Communication");
            return null;
        }
        return callback.handle(dataJson, type);
    }
}
