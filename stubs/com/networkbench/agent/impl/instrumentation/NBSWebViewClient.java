// Stand-in for the Tingyun APM SDK (com.networkbench): a WebViewClient that adds nothing.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
