// Stand-in for Getui's BindAliasCmdMessage (the Getui SDK is not served here).
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    public BindAliasCmdMessage(String sn, String code) {
        super(10010, sn, code);
    }
}
