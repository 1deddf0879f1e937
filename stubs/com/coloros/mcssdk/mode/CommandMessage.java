// Stand-in for OPPO's push CommandMessage (the OPPO push SDK is not served here).
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
