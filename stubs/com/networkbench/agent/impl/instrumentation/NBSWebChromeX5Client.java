// Stand-in for the Tingyun APM SDK (com.networkbench): X5 page-load probe, dropped.
package com.networkbench.agent.impl.instrumentation;

public class NBSWebChromeX5Client {

    public static void initJSMonitorX5(Object webView, int progress) {
    }
}
