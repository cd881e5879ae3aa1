// Stand-in for the WebSocketFactory page bridge (outside code that no registry serves): the
// object the page reaches as "WebSocketFactory"; nothing of it is called.
package de.tavendo.ext;

import android.webkit.WebView;

public class WebSocketFactory {
    public WebSocketFactory(WebView webView) {
    }
}
