// Stand-in for the Tencent OMG ID SDK (com.tencent.omgid.OmgIdListener): receives the OMG id result.
package com.tencent.omgid;

public interface OmgIdListener {
    void onOmgIdResult(int code, String omgId, String bizId);
}
