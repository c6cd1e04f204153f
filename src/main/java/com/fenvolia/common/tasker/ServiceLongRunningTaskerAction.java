/*
 * A started service that runs one Tasker action per start command on a background thread and then
 * stops itself. onStartCommand hands the intent to runAction on the io scheduler. runAction builds
 * the action through the subclass's IntentFactory, fires it and collects its variables. The result
 * is sent back to Tasker as a broadcast of the completion intent, with a result code and a bundle
 * of %-prefixed variables.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import intents.IntentFactory;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a Tasker action off the main thread: fire(), then fillLocalVarsAndValues(), and sends the
 * variables back through the completion intent that Tasker gave with the fire intent.
 */
public abstract class ServiceLongRunningTaskerAction extends Service {
    public static final String EXTRA_COMPLETION_INTENT = "net.dinglisch.android.tasker.extras.COMPLETION_INTENT";
    public static final String EXTRA_RESULT_CODE = "net.dinglisch.android.tasker.extras.RESULT_CODE";
    public static final String EXTRA_VARIABLES = "net.dinglisch.android.tasker.extras.VARIABLES";
    /**
     * One above RESULT_FIRST_USER. runAction starts with this code and moves to RESULT_OK only
     * when fire() reports success.
     */
    public static final int RESULT_CODE_FAILED = Activity.RESULT_FIRST_USER + 1;

    protected Context context = this;

    protected abstract void notifyException(Exception e);

    protected abstract IntentFactory getIntentFactory(Context context);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Each start gets its own Completable, so several commands can run at once. doFinally
        // calls stopSelf(startId) whether the action succeeded, failed or threw. That call stops
        // the service only once the most recent start has been handled.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                runAction(intent);
            }
        }).subscribeOn(Schedulers.io()).doFinally(new Action() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        }).subscribe();
        // Not sticky: if the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    private void runAction(Intent intent) throws Exception {
        Bundle variables = new Bundle();
        int resultCode = RESULT_CODE_FAILED;
        try {
            IntentTaskerActionPlugin action = getIntentFactory(context).create(intent);
            ActionFireResult result = action.fire();
            HashMap<String, String> values = new HashMap<>();
            action.fillLocalVarsAndValues(values);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Tasker variable names begin with %, so a key "count" becomes "%count".
                variables.putString("%" + entry.getKey(), entry.getValue());
            }
            if (result.isSuccess()) resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            // A throw from create, fire or fillLocalVarsAndValues leaves the code at
            // RESULT_CODE_FAILED. The exception text is passed back to Tasker as %errmsg.
            variables.putString("%errmsg", e.toString());
            if (UtilKt.getNotifyTaskerActionErrors()) notifyException(e);
        }
        String completion = intent.getStringExtra(EXTRA_COMPLETION_INTENT);
        // Without a completion intent in the start intent, nothing is sent back.
        if (completion != null) {
            sendBroadcast(Intent.parseUri(completion, Intent.URI_INTENT_SCHEME)
                    .putExtra(EXTRA_RESULT_CODE, resultCode)
                    .putExtra(EXTRA_VARIABLES, variables));
        }
    }
}
