// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk): request options (cache type). The stand-in
// serves every ad at once, cached or streamed alike.
package ir.tapsell.sdk;

import ir.tapsell.sdk.models.b;

public class TapsellAdRequestOptions implements NoProguard {
    public static final b CACHE_TYPE_CACHED = b.CACHED;
    public static final b CACHE_TYPE_STREAMED = b.STREAMED;

    public TapsellAdRequestOptions(b cacheType) {
    }
}
