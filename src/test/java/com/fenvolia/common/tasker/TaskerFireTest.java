package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.intent.IntentQueryContacts;
import com.fenvolia.autocontacts.service.ServiceLongRunningTaskerActionAutoContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import contactsstore.ContactsStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class TaskerFireTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ContactsStore.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Fires the setting as Tasker does and gives back the completion intent. */
    private Intent fire(IntentTaskerPlugin setting) {
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(app.getPackageName())
                .putExtras(setting)
                .putExtra(ServiceLongRunningTaskerAction.EXTRA_COMPLETION_INTENT, new Intent("tasker.done").toUri(Intent.URI_INTENT_SCHEME));
        app.sendBroadcast(fire);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLongRunningTaskerActionAutoContacts.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoContacts.class, started).create().startCommand(0, 1);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent done = broadcasts.get(broadcasts.size() - 1);
        assertEquals("tasker.done", done.getAction());
        return done;
    }

    @Test
    public void queryContactsFiredByTaskerHandsBackItsVariables() {
        IntentQueryContacts setting = new IntentQueryContacts(app);
        setting.getTaskerBundle().putString(app.getString(R.string.extra_email_address), "bob@example.org");
        Intent done = fire(setting);

        assertEquals(Activity.RESULT_OK, done.getIntExtra(ServiceLongRunningTaskerAction.EXTRA_RESULT_CODE, 0));
        Bundle variables = done.getBundleExtra(ServiceLongRunningTaskerAction.EXTRA_VARIABLES);
        assertEquals("Bob Jones", variables.getString("%acname"));
        assertEquals("Bob Jones", variables.getString("%acnames1"));
        assertEquals("bob@example.org", variables.getString("%acemail"));
        assertNull(variables.getString("%acnames2"));
    }
}
