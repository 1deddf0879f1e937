// Stand-in for React Native's PromiseImpl (React Native is not served here as a jar): settles a JS promise
// through its resolve and reject callbacks; a rejection hands on the code and the message.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback mResolve;
    private final Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        mResolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        mReject.invoke(code, message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        mReject.invoke(code, throwable.getMessage());
    }
}
