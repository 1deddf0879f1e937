// Stand-in for Getui's SetTagCmdMessage (the Getui SDK is not served here).
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    public SetTagCmdMessage(String sn, String code) {
        super(10009, sn, code);
    }
}
