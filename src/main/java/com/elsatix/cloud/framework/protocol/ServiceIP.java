package com.elsatix.cloud.framework.protocol;

/**
 * The cloud servers that the SDK links to.
 */
public enum ServiceIP {
    CHINA;

    /**
     * host:port of this server, from the system property "ita.ServiceIP.&lt;name&gt;"; null when unset.
     */
    public String address() {
        return System.getProperty("ita.ServiceIP." + name());
    }
}
