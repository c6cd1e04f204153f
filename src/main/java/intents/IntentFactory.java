package intents;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocontacts.intent.IntentQueryContacts;
import com.fenvolia.autocontacts.intent.IntentQueryContacts2;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Builds the app's Tasker action from the intent Tasker fired, by the action named in its bundle;
 * a bundle that names none is Query Contacts.
 */
public class IntentFactory {
    private final Context context;

    public IntentFactory(Context context) {
        this.context = context;
    }

    public IntentTaskerActionPlugin create(Intent intent) {
        android.os.Bundle bundle = intent.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        if (bundle != null && IntentQueryContacts2.class.getName().equals(bundle.getString(IntentTaskerPlugin.BUNDLE_KEY_ACTION))) {
            return new IntentQueryContacts2(context, intent);
        }
        return new IntentQueryContacts(context, intent);
    }
}
