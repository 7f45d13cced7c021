// Stand-in for the King Card SDK (dualsim.common.InitCallback).
package dualsim.common;

public interface InitCallback {
    void onAdapterFetchFinished(boolean result);

    void onInitFinished();
}
