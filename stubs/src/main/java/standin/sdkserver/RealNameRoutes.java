// Part of the SDK server stand-in (see SDKServer): real-name verification and play time.
//
// An account verifies once, with a name and an 18-character ID number (region, birth date,
// sequence, check character). An ID number belongs to the first name verified with it: another
// name with it fails. Each account has MAX_TRIES failed tries a day. Heartbeats add the play time
// they report to the account's day: a minor (under 18 by the ID's birth date) has
// MINOR_DAILY_SECONDS a day, an adult has no limit. Answers: {"status", "msg", "wait_sec"}, and
// for a heartbeat {"status": NORMAL or LIMITED}.
package standin.sdkserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameRoutes implements SDKServer.Routes {
    static final int MAX_TRIES = 5;
    static final long MINOR_DAILY_SECONDS = 90 * 60;
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static volatile RealNameRoutes current;

    /** game_account_id -> the ID number it verified with */
    private final Map<String, String> verified = new HashMap<>();
    /** ID number -> the name it was verified with */
    private final Map<String, String> names = new HashMap<>();
    /** game_account_id@day -> failed tries that day */
    private final Map<String, Integer> failures = new HashMap<>();
    /** game_account_id@day -> seconds played that day */
    private final Map<String, Long> played = new HashMap<>();
    private volatile int submissions;

    /** How many names and IDs the running server has been sent to verify. */
    public static int submissions() {
        return current.submissions;
    }

    @Override
    public void register(SDKServer server) {
        current = this;
        server.route("/v1/realname/query", request -> {
            String account = account(server, request.json());
            if (verified.containsKey(account)) {
                return answer("Verified", "", 0);
            }
            return failures.getOrDefault(today(account), 0) >= MAX_TRIES ? answer("VerifyFailedOverTimes", "too many tries today", 0) : answer("NotAuthentication", "", 0);
        });
        server.route("/v1/realname/verify", request -> {
            JSONObject body = request.json();
            String account = account(server, body);
            submissions++;
            return verify(account, body.optString("name").trim(), body.optString("id_card").toUpperCase());
        });
        server.route("/v1/realname/heartbeat", request -> {
            JSONObject body = request.json();
            String account = account(server, body);
            String id = verified.get(account);
            if (id == null) {
                throw new SDKServer.ServerError(4003, "account not verified");
            }
            long total = played.merge(today(account), Math.max(0, body.optLong("play_sec")), Long::sum);
            boolean minor = birthDate(id).plusYears(18).isAfter(LocalDate.now());
            return new JSONObject().put("status", !minor || total < MINOR_DAILY_SECONDS ? "NORMAL" : "LIMITED");
        });
    }

    private JSONObject verify(String account, String name, String id) throws JSONException {
        if (verified.containsKey(account)) {
            return answer("Verified", "", 0);
        }
        int tries = failures.getOrDefault(today(account), 0);
        if (tries >= MAX_TRIES) {
            return answer("VerifyFailedOverTimes", "too many tries today", 0);
        }
        String status;
        String msg;
        if (birthDate(id) == null) {
            status = "IDIllegal";
            msg = "no such ID number";
        } else if (name.isEmpty() || (names.containsKey(id) && !names.get(id).equals(name))) {
            status = "VerifyFailed";
            msg = "name does not match the ID number";
        } else {
            verified.put(account, id);
            names.put(id, name);
            return answer("Verified", "", 0);
        }
        failures.put(today(account), tries + 1);
        return answer(status, msg, 10 * (tries + 1));
    }

    /** The birth date of a well-formed ID number (check character right, date real and past), else null. */
    static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String account(SDKServer server, JSONObject body) throws Exception {
        return server.state().accountOf(body.optString("session_token")).getString("game_account_id");
    }

    private static String today(String account) {
        return account + "@" + LocalDate.now();
    }

    private static JSONObject answer(String status, String msg, int waitSec) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).put("wait_sec", waitSec);
    }
}
