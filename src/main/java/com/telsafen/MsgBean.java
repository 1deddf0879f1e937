package com.telsafen;

import java.util.ArrayList;

/**
 * Push payload parsed by Gson; the field names are the payload's JSON keys.
 */
public class MsgBean {
    private String Gate_Id;
    private String Message;
    private String Set_Name;
    private ArrayList Warn_Msg;

    public String getGate_Id() {
        return Gate_Id;
    }

    public String getMessage() {
        return Message;
    }

    public String getSet_Name() {
        return Set_Name;
    }

    public ArrayList getWarn_Msg() {
        return Warn_Msg;
    }
}
