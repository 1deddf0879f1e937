// Stand-in for vivo's IPushActionListener (the vivo push SDK is not served here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
