// Stand-in for the King Card SDK (tmsdk.common.TMSCoreContext): the SDK is not available; logging settings
// are ignored.
package tmsdk.common;

public class TMSCoreContext {
    public static void setLogEnable(boolean enable) {}
}
