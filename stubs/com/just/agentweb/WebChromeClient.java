// Stand-in for AgentWeb (com.just.agentweb): its WebChromeClient is the platform one, passed
// through to the WebView unchanged.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
