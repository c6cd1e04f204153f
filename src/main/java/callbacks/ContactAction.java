package callbacks;

import android.content.Context;

import com.fenvolia.autocontact.contact.Contact;

/**
 * Callback for an action on a contact and for refresh progress; both do nothing unless overridden.
 */
public abstract class ContactAction {
    public void perform(Context context, Contact contact) {
    }

    public void onProgress(int total, int done) {
    }
}
