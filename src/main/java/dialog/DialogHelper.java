package dialog;

import android.content.Context;

import com.fenvolia.reactive.rx.util.DialogRx;

public class DialogHelper {
	/**
	 * Shows a message with an OK button; the context must be an Activity.
	 */
	public static void showMessage(Context context, String title, String message) {
		DialogRx.INSTANCE.showMessage(context, title, message);
	}
}
