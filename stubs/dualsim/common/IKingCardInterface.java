// Stand-in for the King Card SDK (dualsim.common.IKingCardInterface).
package dualsim.common;

import android.content.Context;

public interface IKingCardInterface {
    interface CheckOrderCallback {
        void onFinish(OrderCheckResult result);
    }

    void checkOrderAuto(Context context, CheckOrderCallback callback);

    String getGuid();
}
