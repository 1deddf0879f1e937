// Stand-in for Getui's FeedbackCmdMessage (the Getui SDK is not served here): the result of a feedback.
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private final String mAppid;
    private final String mTaskId;
    private final String mActionId;
    private final String mResult;
    private final long mTimeStamp;
    private final String mClientId;

    public FeedbackCmdMessage(String appid, String taskId, String actionId, String result, long timeStamp,
                              String clientId) {
        super(10006, null, null);
        mAppid = appid;
        mTaskId = taskId;
        mActionId = actionId;
        mResult = result;
        mTimeStamp = timeStamp;
        mClientId = clientId;
    }

    @Override
    public String getAppid() {
        return mAppid;
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    public String getActionId() {
        return mActionId;
    }

    public String getResult() {
        return mResult;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }
}
