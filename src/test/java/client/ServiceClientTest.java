/*
 * Robolectric test of how ClientFactory clients share one service binding. Two clients are built
 * for the same ComponentName. Each gets its own connected callback, yet the shadow records a
 * single bound connection. A RequestData sent through ServiceConnectionCallback must reach the
 * bound TestService as the same object. The binding is released only when the second client
 * disconnects. ShadowApplication stands in for the system, returning TestService for the component
 * and recording bound and unbound connections.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.accounts.AccountRequest;
import app.accounts.ClientOptions;
import app.accounts.RequestData;
import app.accounts.ResultParcel;
import clientapi.ApiDefinition;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
    /**
     * A Binder that also implements ServiceInterface; it records each RequestData so that
     * assertSame can check that nothing was copied on the way.
     */
    static class TestService extends Binder implements ServiceInterface {
        final List<RequestData> received = new ArrayList<>();

        @Override
        public void sendData(RequestData data) {
            received.add(data);
        }
    }

    @Test
    public void requestReachesBoundServiceAndLastClientUnbinds() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, "test.LoggingService");
        TestService service = new TestService();
        ShadowApplication shadowApp = shadowOf(app);
        // Makes bindService for this component return the local TestService.
        shadowApp.setComponentNameAndServiceForBindService(component, service);
        List<String> events = new ArrayList<>();
        AccountRequest request = new AccountRequest.Builder().addScopes(Collections.singleton("email")).build();
        ApiDefinition.ApiClient first = new ClientFactory().buildClient(app, app.getMainLooper(), request,
                new ClientOptions(component), () -> events.add("connected"), () -> events.add("failed"));
        ApiDefinition.ApiClient second = new ClientFactory().buildClient(app, app.getMainLooper(), request,
                new ClientOptions(component), () -> events.add("connected"), () -> events.add("failed"));

        first.connect();
        second.connect();
        // Idling the main looper lets the queued binding and connection callbacks run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connected", "connected"), events);
        assertEquals("one binding is shared", 1, shadowApp.getBoundServiceConnections().size());

        RequestData data = new RequestData(Collections.singletonList(new ResultParcel(1, 2, 3, 4, 5, "call", null, 0, 1)));
        List<Object> results = new ArrayList<>();
        // The second client serves as the client argument and results::add as the sink; the single
        // result recorded is null.
        new ServiceConnectionCallback(data).accept(second, (tasks.ResultSource) results::add);
        assertSame(data, service.received.get(0));
        assertEquals(Collections.singletonList(null), results);

        // The shared binding survives this disconnect because the second client still holds it.
        first.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowApp.getBoundServiceConnections().size());
        second.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowApp.getBoundServiceConnections().size());
        // Exactly one unbind is recorded, matching the one shared connection.
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    }
}
