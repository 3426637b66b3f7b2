/*
 * Turns server errors into integer response codes and wraps a code in a Bundle under
 * RESPONSE_CODE, using 0 for success.
 */
package co.fentenex.game.directiab.helper;

import android.os.Bundle;

import co.calnovik.game.core.response.ErrorResponse;

public class ResponseHelper {
    /**
     * Codes 1 through 8 pass through unchanged. Otherwise an HTTP 503 yields 3 and anything else
     * yields 6. For example, code 0 with status 503 gives 3, and code 12 with status 500 gives 6.
     */
    public static int toResponseCode(ErrorResponse errorResponse) {
        if (errorResponse.getCode() > 0 && errorResponse.getCode() <= 8) {
            return errorResponse.getCode();
        } else if (errorResponse.getStatusCode() == 503) {
            return 3;
        } else {
            return 6;
        }
    }

    public static Bundle createOkBundle() {
        return createResponseBundle(0);
    }

    public static Bundle createResponseBundle(int code) {
        Bundle bundle = new Bundle();
        // The int is boxed to an Integer and stored through putSerializable.
        bundle.putSerializable("RESPONSE_CODE", code);
        return bundle;
    }
}
