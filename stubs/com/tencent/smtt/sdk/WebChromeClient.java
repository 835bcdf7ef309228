// Stand-in for the Tencent TBS (X5) browser SDK, com.tencent.smtt.sdk. Central serves it
// (com.tencent.tbs:tbssdk), and its WebView starts under Robolectric on the system WebView, but the
// SDK cannot do its work on a JVM: QbSdk.initX5Environment starts a downloader that contacts
// Tencent's servers for the X5 core (outside hosts, which nothing here may call), and its document
// reader throws without that core. So these plain classes stand in for it, over the system
// android.webkit classes.
// WebChromeClient: the system chrome client.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
