// Stand-in for OPPO's push SubscribeResult (the OPPO push SDK is not served here).
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
