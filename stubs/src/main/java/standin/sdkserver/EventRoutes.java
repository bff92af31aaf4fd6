// Part of the SDK server stand-in (see SDKServer): the SDK's event log.
package standin.sdkserver;

import org.json.JSONObject;

public class EventRoutes implements SDKServer.Routes {
    @Override
    public void register(SDKServer server) {
        // One event: {"event", "kind", "params", "global", "time"}.
        server.route("/v1/event/log", request -> {
            JSONObject event = request.json();
            if (event.optString("event").isEmpty()) {
                throw new SDKServer.ServerError(400, "event name missing");
            }
            server.state().events.add(event);
            return null;
        });
    }
}
