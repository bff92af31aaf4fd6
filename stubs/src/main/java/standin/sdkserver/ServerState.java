// Part of the SDK server stand-in (see SDKServer): the in-memory state all areas share.
package standin.sdkserver;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerState {
    /** Accounts by game_account_id, each the JSON a login answers with (CommonAccount's fields). */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** Session tokens to the game_account_id they were issued for. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The event log, each event as the SDK sent it. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final AtomicLong nextAccountId = new AtomicLong(100001);

    /** A new account with its game_account_id and account_id set, stored. */
    public JSONObject newAccount() throws JSONException {
        String id = String.valueOf(nextAccountId.getAndIncrement());
        JSONObject account = new JSONObject().put("game_account_id", id).put("account_id", id);
        accounts.put(id, account);
        return account;
    }

    /** A new session token for the account; the account's earlier tokens stay valid. */
    public String issueToken(String gameAccountId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, gameAccountId);
        return token;
    }

    /** The account the token was issued for; refused with code 5006 (bad session) otherwise. */
    public JSONObject accountOf(String token) throws SDKServer.ServerError {
        String id = sessions.get(token);
        JSONObject account = id == null ? null : accounts.get(id);
        if (account == null) {
            throw new SDKServer.ServerError(5006, "invalid session token");
        }
        return account;
    }
}
