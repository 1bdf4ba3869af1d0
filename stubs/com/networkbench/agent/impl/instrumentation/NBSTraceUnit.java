// Stand-in for the Tingyun APM SDK (com.networkbench): type of the _nbs_trace field, holds nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
