// Stand-in for Huawei HMSAgent's ConnectHandler (the HMS SDK is not served here).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
