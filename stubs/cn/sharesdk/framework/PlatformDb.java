/* Stand-in for a ShareSDK platform's account store: exports the account it holds as JSON. */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    HashMap<String, Object> account;

    public String exportData() {
        return account == null ? "{}" : new JSONObject(account).toString();
    }
}
