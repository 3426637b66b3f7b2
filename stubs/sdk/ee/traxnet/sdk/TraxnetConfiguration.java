// Stand-in for the Traxnet SDK (ee.traxnet.sdk): start options. The stand-in asks for no permission,
// so it keeps none of them.
package ee.traxnet.sdk;

import android.content.Context;

public class TraxnetConfiguration {
    public TraxnetConfiguration(Context context) {
    }

    public void setPermissionHandlerMode(int mode) {
    }
}
