/*
 * Opens the contacts list under Robolectric and answers its READ_CONTACTS request by hand, first
 * refused and then granted. It then checks the rows built from the store that ContactsTestBase
 * registers.
 */
package com.fenvolia.autocontacts.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.autocontact.contact.ContactsTestBase;
import com.fenvolia.autocontacts.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityContactsTest extends ContactsTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNicknameNameAndNumber() {
		ActivityContacts activity = Robolectric.buildActivity(ActivityContacts.class).setup().get();
		assertEquals("Contacts", activity.getActionBar().getTitle());
		// The ListView is the first child of the content view, and its adapter stays null until
		// the permission is granted.
		ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Asked for the contacts permission: empty after a refusal, listed after a grant.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked);
		// -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED.
		activity.onRequestPermissionsResult(0, asked, new int[]{-1});
		assertNull(list.getAdapter());
		// The shadow grant makes any permission check the activity makes agree with the granted
		// result passed next.
		shadowOf(activity.getApplication()).grantPermissions(asked);
		activity.onRequestPermissionsResult(0, asked, new int[]{0});
		ListAdapter adapter = list.getAdapter();

		assertEquals(6, adapter.getCount());
		View ann = adapter.getView(0, null, list);
		// text1 joins nickname and name with " - " when there is a nickname and shows the name
		// alone otherwise; text2 is empty for a contact without a number.
		assertEquals("Annie - Ann Smith", text(ann, R.id.text1));
		assertEquals("+351 91 234 5678", text(ann, R.id.text2));
		// Passing the first row as the recycled view checks that a reused row is filled with the
		// new contact.
		View bob = adapter.getView(1, ann, list);
		assertEquals("Bob Jones", text(bob, R.id.text1));
		assertEquals("+44 20 7946 0958", text(bob, R.id.text2));
		View david = adapter.getView(3, null, list);
		assertEquals("David Brown", text(david, R.id.text1));
		assertEquals("", text(david, R.id.text2));
	}
}
