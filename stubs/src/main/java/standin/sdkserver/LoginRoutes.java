// Part of the SDK server stand-in (see SDKServer): accounts, sign-in and links.
//
// A credential ("TYPE:id": the device id, an email, a phone number, a login name, a platform's
// user) belongs to at most one account; the account's link_accounts list its credentials. Codes
// sent to an email or phone are kept in an outbox that tests read (codeSentTo) in place of the
// mail or SMS; each is good once. Session tokens live in ServerState.sessions.
package standin.sdkserver;

import com.branelin.stub.signin.PlatformSignIn;
import com.carrier.auth.OneClickAuth;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRoutes implements SDKServer.Routes {
    static final long CODE_RESEND_MS = 60_000;
    private static volatile LoginRoutes current;

    private SDKServer server;
    /** credential -> game_account_id */
    private final Map<String, String> owners = new HashMap<>();
    /** game_account_id -> its credentials and their link entries */
    private final Map<String, Map<String, JSONObject>> links = new HashMap<>();
    /** game_account_id -> password hash (as the SDK sends it) */
    private final Map<String, String> passwords = new HashMap<>();
    /** "EMAIL:a@b.c" / "MOBILE:123" -> the unused code sent there, and when */
    private final Map<String, String[]> outbox = new ConcurrentHashMap<>();
    /** a user-verify answer's auth code -> the credential it proved */
    private final Map<String, String> verified = new HashMap<>();
    private final Random random = new Random();

    /** The unused code last sent to an email address or phone number, or null. */
    public static String codeSentTo(String address) {
        String[] sent = current.outbox.get(key(address.contains("@") ? "EMAIL" : "MOBILE", address));
        return sent == null ? null : sent[0];
    }

    /** For ArchiveRoutes: the account of the credential a user-verify auth code stands for, or null. */
    static String verifiedOwner(String authCode) {
        String credential = current.verified.get(authCode);
        return credential == null ? null : current.ownerOf(credential);
    }

    @Override
    public void register(SDKServer server) {
        this.server = server;
        current = this;
        server.route("/v1/account/code", request -> sendCode(request.json()));
        server.route("/v1/account/login", request -> login(request.json()));
        server.route("/v1/account/link", request -> link(request.json()));
        server.route("/v1/account/unlink", request -> unlink(request.json()));
        server.route("/v1/account/info", request -> answer(sessionAccount(request.json()), request.json().optString("session_token")));
        server.route("/v1/account/session", request -> answer(sessionAccount(request.json()), request.json().optString("session_token")));
        server.route("/v1/account/logout", request -> {
            sessionAccount(request.json());
            server.state().sessions.remove(request.json().optString("session_token"));
            return null;
        });
        server.route("/v1/account/delete", request -> deleteAccount(request.json()));
        server.route("/v1/account/password/reset", request -> resetPassword(request.json()));
        server.route("/v1/account/password/change", request -> changePassword(request.json()));
    }

    private static String key(String type, String id) {
        return type + ":" + id;
    }

    private JSONObject sendCode(JSONObject body) throws Exception {
        String to = body.has("mobile") ? key("MOBILE", body.optString("mobile")) : key("EMAIL", body.optString("email"));
        if (to.startsWith("MOBILE:") && !body.optString("mobile").matches("\\d{5,15}")) {
            throw new SDKServer.ServerError(5029, "bad phone number");
        }
        String[] sent = outbox.get(to);
        if (sent != null && System.currentTimeMillis() - Long.parseLong(sent[1]) < CODE_RESEND_MS) {
            throw new SDKServer.ServerError(5022, "code requested too often");
        }
        // four digits: the login screens take a code in four boxes
        outbox.put(to, new String[]{String.format("%04d", random.nextInt(10_000)), String.valueOf(System.currentTimeMillis())});
        return null;
    }

    private void useCode(String to, String code) throws SDKServer.ServerError {
        String[] sent = outbox.get(to);
        if (sent == null || !sent[0].equals(code)) {
            throw new SDKServer.ServerError(5001, "wrong code");
        }
        outbox.remove(to);
    }

    private void checkPassword(String accountId, String password) throws SDKServer.ServerError {
        String stored = passwords.get(accountId);
        if (stored == null || !stored.equals(password)) {
            throw new SDKServer.ServerError(5001, "wrong account or password");
        }
    }

    /**
     * The credential a login or link proves: by an earlier verification's auth code, by a code
     * sent to it, by the owner's password, by the carrier's one-click token, or by the device id.
     */
    private String credential(JSONObject body) throws Exception {
        String authCode = body.optString("auth_code");
        if (!authCode.isEmpty()) {
            String proved = verified.remove(authCode);
            if (proved == null) {
                throw new SDKServer.ServerError(5001, "wrong auth code");
            }
            return proved;
        }
        String token = body.optString("account_token");
        JSONObject params = body.optJSONObject("login_params") != null ? body.optJSONObject("login_params") : new JSONObject();
        if (token.isEmpty()) {
            throw new SDKServer.ServerError(5001, "no credential");
        }
        switch (body.optString("authorize_type")) {
            case "DEVICE_AUTH":
                return key("DEVICE", token);
            case "TOURIST_AUTH":
                return key("TOURIST", token);
            case "CUSTOM_SVC_AUTH":
                return key("CUSTOM_SVC", token);
            case "EMAIL_CODE_AUTH":
                useCode(key("EMAIL", token), params.optString("code"));
                return key("EMAIL", token);
            case "MOBILE_CODE_AUTH":
                useCode(key("MOBILE", token), params.optString("code"));
                return key("MOBILE", token);
            case "MOBILE_ONE_KEY_AUTH":
                String number = OneClickAuth.exchangeToken(token);
                if (number == null) {
                    throw new SDKServer.ServerError(5037, "one-click token refused");
                }
                return key("MOBILE", number);
            case "EMAIL_PASSWORD_AUTH":
                return owned(key("EMAIL", token), params);
            case "MOBILE_PASSWORD_AUTH":
                return owned(key("MOBILE", token), params);
            case "ACCOUNT_PASSWD_AUTH":
                // the game account id, or a login name
                if (server.state().accounts.containsKey(token)) {
                    checkPassword(token, params.optString("password"));
                    return key("ID", token);
                }
                return owned(key("ACCOUNT", token), params);
            case "LOGIN_NAME_PASSWD_AUTH":
                // a name nobody holds yet is free to register or link
                String name = key("ACCOUNT", token);
                if (owners.containsKey(name)) {
                    checkPassword(owners.get(name), params.optString("password"));
                }
                return name;
            case "GOOGLE_PLAY_GAMES_AUTH":
                return platformUser("GOOGLE_PLAY_GAME", GoogleSignIn.userIdFor(params.optString("id_token")));
            case "FACEBOOK_AUTH":
                return platformUser("FACEBOOK", LoginManager.userIdFor(params.optString("user_token")));
            case "TWITTER_AUTH":
                return platformUser("TWITTER", signedIn("twitter", token, params));
            case "WECHAT_AUTH":
                return platformUser("WECHAT", signedIn("wechat", token, params));
            case "HMS_AUTH":
                return platformUser("HUAWEI", signedIn("hms", token, params));
            case "OPPO_NET_AUTH":
                return platformUser("OPPO_NET", signedIn("oppo", token, params));
            default:
                throw new SDKServer.ServerError(5001, "unknown authorize type");
        }
    }

    private static String signedIn(String platform, String token, JSONObject params) {
        return PlatformSignIn.isValid(platform, params.optString("user_id"), token) ? params.optString("user_id") : null;
    }

    /** The platform user its sign-in service vouched for; refused when it vouched for none. */
    private static String platformUser(String type, String userId) throws SDKServer.ServerError {
        if (userId == null) {
            throw new SDKServer.ServerError(5001, "platform token refused");
        }
        return key(type, userId);
    }

    /** A credential that must belong to an account already, proved by that account's password. */
    private String owned(String credential, JSONObject params) throws SDKServer.ServerError {
        String owner = owners.get(credential);
        if (owner == null) {
            throw new SDKServer.ServerError(5003, "not registered");
        }
        checkPassword(owner, params.optString("password"));
        return credential;
    }

    private String ownerOf(String credential) {
        return credential.startsWith("ID:") ? credential.substring(3) : owners.get(credential);
    }

    private JSONObject login(JSONObject body) throws Exception {
        String credential = credential(body);
        String owner = ownerOf(credential);
        if (body.optBoolean("user_verify")) {
            String authCode = UUID.randomUUID().toString();
            verified.put(authCode, credential);
            JSONObject result = new JSONObject().put("uid", owner == null ? "" : owner).put("auth_code", authCode);
            if (credential.startsWith("MOBILE:")) {
                result.put("phone_num", credential.substring(7));
            } else if (credential.startsWith("WECHAT:")) {
                result.put("open_id", credential.substring(7));
            }
            return new JSONObject().put("user_verify_result", result);
        }
        boolean created = owner == null;
        if (created) {
            if (!body.optBoolean("create_account")) {
                throw new SDKServer.ServerError(5003, "not registered");
            }
            owner = server.state().newAccount().getString("game_account_id");
            links.put(owner, new LinkedHashMap<>());
            attach(owner, credential, body);
        }
        JSONObject account = server.state().accounts.get(owner);
        account.put("account_type", credential.startsWith("ID:") ? "ACCOUNT" : credential.substring(0, credential.indexOf(':')))
                .put("last_login_time", System.currentTimeMillis());
        return answer(account, server.state().issueToken(owner)).put("new_account", created);
    }

    /** Gives the credential to the account, with the password it came with. */
    private void attach(String accountId, String credential, JSONObject body) throws JSONException {
        String owner = owners.put(credential, accountId);
        if (owner != null && !owner.equals(accountId)) {
            links.get(owner).remove(credential);
        }
        JSONObject params = body.optJSONObject("login_params") != null ? body.optJSONObject("login_params") : new JSONObject();
        links.get(accountId).put(credential, new JSONObject().put("type", credential.substring(0, credential.indexOf(':')))
                .put("id", credential.substring(credential.indexOf(':') + 1))
                .put("nickname", params.optString("nickname")).put("avatar", params.optString("avatar")));
        if (params.has("password")) {
            passwords.put(accountId, params.getString("password"));
        }
    }

    private JSONObject link(JSONObject body) throws Exception {
        JSONObject account = sessionAccount(body);
        String id = account.getString("game_account_id");
        String credential = credential(body);
        String owner = ownerOf(credential);
        if (credential.startsWith("ID:") || (owner != null && !owner.equals(id) && !body.optBoolean("force_link"))) {
            throw new SDKServer.ServerError(5004, "already linked to another account");
        }
        attach(id, credential, body);
        return answer(account, body.optString("session_token"));
    }

    private JSONObject unlink(JSONObject body) throws Exception {
        JSONObject account = sessionAccount(body);
        Map<String, JSONObject> own = links.get(account.getString("game_account_id"));
        String credential = null;
        for (String c : own.keySet()) {
            if (c.startsWith(body.optString("type") + ":")) {
                credential = c;
            }
        }
        if (credential == null || own.size() == 1) {
            throw new SDKServer.ServerError(5030, credential == null ? "not linked" : "the account's only way to log in");
        }
        own.remove(credential);
        owners.remove(credential);
        return answer(account, body.optString("session_token"));
    }

    private JSONObject deleteAccount(JSONObject body) throws Exception {
        String id = sessionAccount(body).getString("game_account_id");
        for (String credential : links.remove(id).keySet()) {
            owners.remove(credential);
        }
        passwords.remove(id);
        server.state().accounts.remove(id);
        server.state().sessions.values().removeIf(id::equals);
        return null;
    }

    private JSONObject resetPassword(JSONObject body) throws Exception {
        String to = body.has("mobile") ? key("MOBILE", body.optString("mobile")) : key("EMAIL", body.optString("email"));
        String owner = owners.get(to);
        if (owner == null) {
            throw new SDKServer.ServerError(5003, "not registered");
        }
        useCode(to, body.optString("code"));
        passwords.put(owner, body.optString("password"));
        return null;
    }

    private JSONObject changePassword(JSONObject body) throws Exception {
        String id = sessionAccount(body).getString("game_account_id");
        String stored = passwords.get(id);
        if (stored != null && !stored.equals(body.optString("old_password"))) {
            throw new SDKServer.ServerError(2017, "wrong old password");
        }
        passwords.put(id, body.optString("new_password"));
        return null;
    }

    /** The account of the body's session_token; refused with 5006 when the session is unknown. */
    private JSONObject sessionAccount(JSONObject body) throws SDKServer.ServerError {
        return server.state().accountOf(body.optString("session_token"));
    }

    /** What the SDK keeps as the account: its fields, its links, its login name and the session. */
    private JSONObject answer(JSONObject account, String sessionToken) throws JSONException {
        Map<String, JSONObject> own = links.get(account.getString("game_account_id"));
        String name = null;
        for (String credential : own.keySet()) {
            if (credential.startsWith("ACCOUNT:")) {
                name = credential.substring(8);
            }
        }
        return new JSONObject(account.toString()).put("session_token", sessionToken)
                .put("link_accounts", new JSONArray(own.values())).put("login_account", name);
    }
}
