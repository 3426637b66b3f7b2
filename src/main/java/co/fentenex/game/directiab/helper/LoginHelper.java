package co.fentenex.game.directiab.helper;

import co.fentenex.game.directiab.callback.OnDoneCallback;
import co.calnovik.game.core.helper.SharedPrefHelper;
import co.calnovik.game.core.response.ErrorResponse;

public class LoginHelper {
    public static void login(String key, OnDoneCallback<ErrorResponse> callback) {
    }

    public static void loginWithSecret(String key, String secret, OnDoneCallback<ErrorResponse> callback) {
    }

    /**
     * Returns the access key saved in shared preferences under this exact name. Whatever saves the
     * key must use the same name.
     */
    public static String getAccessKey() {
        return SharedPrefHelper.getInstance().getString("DirectIab_AccessKey");
    }
}
