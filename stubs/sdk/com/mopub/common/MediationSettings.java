// Stand-in for the MoPub SDK (com.mopub.common): per-network settings of a rewarded video load.
package com.mopub.common;

public interface MediationSettings {
}
