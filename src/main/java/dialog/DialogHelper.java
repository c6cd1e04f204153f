package dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {
	/**
	 * Shows a message with an OK button; the context must be an Activity.
	 */
	public static void showMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
