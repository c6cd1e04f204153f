/*
 * Handles each intent on the IntentService worker thread by reading a JSON payload and its type
 * name from two string extras and logging both to the app-to-app log tab. It then hands them to
 * Communicator.dispatch with a callback that parses the payload using the shared Gson instance. A
 * null intent is ignored.
 */
package com.fenvolia.autoapps.communiationservice;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.GsonHolder;
import com.fenvolia.log.ActivityLogTabs;

import communication.Callback;
import communication.Communicator;
import communication.Response;

public class ServiceCommunicate extends IntentService {

	public ServiceCommunicate() {
		super("ServiceCommunicate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String dataJson = intent.getStringExtra("com.fenvolia.autoapps.EXTRA_DATA");
			String dataType = intent.getStringExtra("com.fenvolia.autoapps.EXTRA_DATA_TYPE");
			ActivityLogTabs.log("Received communication :" + dataType + ":" + dataJson, "App-App Communication");
			Communicator.dispatch(dataType, dataJson, new Callback() {

				@Override
				public Response handle(String dataJson, Class dataType) {
					try {
						// Parses the payload into the class chosen by the dispatcher; a JSON
						// syntax error is logged to the communication tab, and null is returned in
						// both cases.
						GsonHolder.getGson().fromJson(dataJson, dataType);
					} catch (JsonSyntaxException e) {
						ActivityLogTabs.logError(CommonApplication.getContext(), "Error processing communication: " + dataJson, "Communication");
					}
					return null;
				}
			});
		}
	}

}
