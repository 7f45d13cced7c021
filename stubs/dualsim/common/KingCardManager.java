// Stand-in for the King Card SDK (dualsim.common.KingCardManager): the carrier service is not available, so an
// order check answers at once from kingCardOrdered ("not a King Card" unless a test sets it), and there is no GUID.
package dualsim.common;

import android.content.Context;

public class KingCardManager implements IKingCardInterface {
    private static final KingCardManager INSTANCE = new KingCardManager();
    public static volatile boolean kingCardOrdered;

    public static KingCardManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void checkOrderAuto(Context context, CheckOrderCallback callback) {
        OrderCheckResult result = new OrderCheckResult();
        result.errCode = kingCardOrdered ? 0 : -1;
        result.isKingCard = kingCardOrdered;
        if (callback != null) callback.onFinish(result);
    }

    @Override
    public String getGuid() {
        return null;
    }
}
