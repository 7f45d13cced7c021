// Stand-in for XG push (com.tencent.android.tpush.XGPushManager): push is not available, so binding an account
// only remembers it, in boundAccount.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static volatile String boundAccount;

    public static void bindAccount(Context context, String account) {
        boundAccount = account;
    }
}
