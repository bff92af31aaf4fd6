// Part of the SDK server stand-in (see SDKServer): the game archives' digests, computed from the
// progress saved for each account (save, which tests and the example call in the game's place).
package standin.sdkserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveRoutes implements SDKServer.Routes {
    private static volatile ArchiveRoutes current;
    /** game_account_id -> its saved progress */
    private final Map<String, JSONObject> progress = new ConcurrentHashMap<>();

    /** The game saves the account's progress (updatedTime in milliseconds). */
    public static void save(String gameAccountId, long updatedTime, int meditateLevel, int riftProgress, int totalPeakLevel) throws JSONException {
        current.progress.put(gameAccountId, new JSONObject().put("updatedTime", updatedTime).put("meditateLevel", meditateLevel)
                .put("riftProgress", riftProgress).put("totalPeakLevel", totalPeakLevel));
    }

    @Override
    public void register(SDKServer server) {
        current = this;
        // {"session_token", "auth_code" of a user-verify login}: the current account's archive
        // against the archive of the account the verified credential belongs to (the peer).
        // "same": the peer is the current account; "none": the peer saved nothing; else "diff".
        server.route("/v1/archive/digests", request -> {
            JSONObject body = request.json();
            String curr = server.state().accountOf(body.optString("session_token")).getString("game_account_id");
            String peer = LoginRoutes.verifiedOwner(body.optString("auth_code"));
            if (curr.equals(peer)) {
                return new JSONObject().put("state", "same");
            }
            if (peer == null || !progress.containsKey(peer)) {
                return new JSONObject().put("state", "none");
            }
            return new JSONObject().put("state", "diff").put("peer", progress.get(peer)).putOpt("curr", progress.get(curr));
        });
    }
}
