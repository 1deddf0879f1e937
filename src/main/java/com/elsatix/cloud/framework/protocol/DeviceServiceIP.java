package com.elsatix.cloud.framework.protocol;

/**
 * The cloud servers that a paired device is told to link to.
 */
public enum DeviceServiceIP {
    CHINA, AMERICA;

    /**
     * host:port of this server, from the system property "ita.DeviceServiceIP.&lt;name&gt;"; null when unset.
     */
    public String address() {
        return System.getProperty("ita.DeviceServiceIP." + name());
    }
}
