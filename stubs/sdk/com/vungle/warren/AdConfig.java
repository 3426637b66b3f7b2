// Stand-in for the Vungle SDK (com.vungle.warren): play options (the adapter passes none).
package com.vungle.warren;

public class AdConfig {
}
