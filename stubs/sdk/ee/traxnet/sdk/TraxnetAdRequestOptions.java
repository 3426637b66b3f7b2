// Stand-in for the Traxnet SDK (ee.traxnet.sdk): request options. The stand-in serves every ad at
// once, so it keeps none of them.
package ee.traxnet.sdk;

public class TraxnetAdRequestOptions {
    public void setCacheType(int cacheType) {
    }
}
