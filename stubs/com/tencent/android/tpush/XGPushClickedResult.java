// Stand-in for XG push (com.tencent.android.tpush.XGPushClickedResult): push is not available, so no result ever carries data.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
