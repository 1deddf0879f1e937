// Stand-in for Huawei HMSAgent's GetTokenHandler (the HMS SDK is not served here).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
