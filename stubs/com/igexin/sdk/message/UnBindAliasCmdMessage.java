// Stand-in for Getui's UnBindAliasCmdMessage (the Getui SDK is not served here).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011, sn, code);
    }
}
