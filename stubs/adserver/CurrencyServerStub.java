// Stand-in for the ad network's virtual currency server: answers the secured currency commands the
// SDK sends (FindAccount, LinkAccounts) posted as JSON to currency.encrypted.point, from its own
// in-memory account store. credit() plays the ad network rewarding a user. register() puts it on
// StandInAdServer at the currency point.
package adserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CurrencyServerStub implements StandInAdServer.Responder {

    private static final class Account {
        boolean active = true;
        final Map<String, Integer> balances = new LinkedHashMap<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();

    private static String key(String pub, String uid) {
        return pub + "\n" + uid;
    }

    /** Adds amount of currency to the account, creating it. */
    public synchronized void credit(String pub, String uid, String currency, int amount) {
        Account account = accounts.computeIfAbsent(key(pub, uid), k -> new Account());
        account.balances.merge(currency, amount, Integer::sum);
    }

    /** @return the balance on the server, or null if there is no such active account. */
    public synchronized Integer balance(String pub, String uid, String currency) {
        Account account = accounts.get(key(pub, uid));
        return account == null || !account.active ? null : account.balances.getOrDefault(currency, 0);
    }

    /** @return a new store answering the currency point (/currency) of the server */
    public static CurrencyServerStub register(StandInAdServer server) {
        CurrencyServerStub stub = new CurrencyServerStub();
        server.setResponder("/currency", stub);
        return stub;
    }

    @Override
    public String respond(String body) throws Exception {
        return answer(new JSONObject(body)).toString();
    }

    synchronized JSONObject answer(JSONObject request) throws Exception {
        JSONObject data = request.getJSONObject("Data");
        if (request.optString("SecurityKey").isEmpty()) {
            return status("1", "Missing security key");
        }
        String pub = data.optString("Publisher", null);
        String uid = data.optString("UserUid", null);
        boolean activeOnly = data.optInt("SearchActiveOnly", 1) != 0;
        Account account = find(pub, uid, activeOnly);
        switch (request.getString("Command")) {
            case "FindAccount":
                return account == null ? status("2", "Account not found") : accountsOf(account);
            case "LinkAccounts": {
                Account external = find(data.optString("ExternalPublisher", null),
                        data.optString("ExternalUserUid", null), activeOnly);
                if (external == null) {
                    return status("2", "Account not found");
                }
                Account host = account != null ? account
                        : accounts.computeIfAbsent(key(pub, uid), k -> new Account());
                if (host != external) {
                    for (Map.Entry<String, Integer> e : external.balances.entrySet()) {
                        host.balances.merge(e.getKey(), e.getValue(), Integer::sum);
                        e.setValue(0);
                    }
                    external.active = false;
                }
                return accountsOf(host);
            }
            default:
                return status("1", "Unknown command");
        }
    }

    private Account find(String pub, String uid, boolean activeOnly) {
        Account account = accounts.get(key(pub, uid));
        return account == null || (activeOnly && !account.active) ? null : account;
    }

    private static JSONObject accountsOf(Account account) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : account.balances.entrySet()) {
            list.put(new JSONObject().put("Currency", e.getKey()).put("Balance", e.getValue()));
        }
        return status("0", "OK").put("Accounts", list);
    }

    private static JSONObject status(String code, String message) throws Exception {
        return new JSONObject().put("StatusCode", code).put("Message", message);
    }
}
