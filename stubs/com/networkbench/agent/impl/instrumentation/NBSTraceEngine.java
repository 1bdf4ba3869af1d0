// Stand-in for the Tingyun APM SDK (com.networkbench): no tracing, calls are dropped.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
