// Stand-in for the Tingyun APM SDK (com.networkbench): no monitoring service, calls are accepted and dropped.
package com.networkbench.agent.impl;

public class NBSAppAgent {

    public static void setUserIdentifier(String userId) {
    }
}
