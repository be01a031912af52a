// Stand-in for Crosswalk's XWalkSettings: keeps the settings it is given.
package org.xwalk.core;

/**
 * Only stores each value: unlike Crosswalk, where these settings steer how the engine loads and
 * renders pages, nothing reads them but the getters. Booleans default to false except media
 * gesture and zoom; multiple windows and zoom have setters only.
 */
public class XWalkSettings {
    private boolean allowContentAccess, allowFileAccess, allowUniversalAccessFromFileURLs, allowFileAccessFromFileURLs,
            databaseEnabled, domStorageEnabled, javaScriptEnabled, blockNetworkImage, useWideViewPort,
            javaScriptCanOpenWindowsAutomatically, loadWithOverviewMode, builtInZoomControls, supportMultipleWindows;
    private boolean mediaPlaybackRequiresUserGesture = true, supportZoom = true;
    private int cacheMode = -1;
    private String userAgentString = "";

    public boolean getAllowContentAccess() { return allowContentAccess; }
    public void setAllowContentAccess(boolean v) { allowContentAccess = v; }
    public boolean getAllowFileAccess() { return allowFileAccess; }
    public void setAllowFileAccess(boolean v) { allowFileAccess = v; }
    public boolean getAllowUniversalAccessFromFileURLs() { return allowUniversalAccessFromFileURLs; }
    public void setAllowUniversalAccessFromFileURLs(boolean v) { allowUniversalAccessFromFileURLs = v; }
    public boolean getAllowFileAccessFromFileURLs() { return allowFileAccessFromFileURLs; }
    public void setAllowFileAccessFromFileURLs(boolean v) { allowFileAccessFromFileURLs = v; }
    public boolean getDatabaseEnabled() { return databaseEnabled; }
    public void setDatabaseEnabled(boolean v) { databaseEnabled = v; }
    public boolean getDomStorageEnabled() { return domStorageEnabled; }
    public void setDomStorageEnabled(boolean v) { domStorageEnabled = v; }
    public boolean getJavaScriptEnabled() { return javaScriptEnabled; }
    public void setJavaScriptEnabled(boolean v) { javaScriptEnabled = v; }
    public boolean getBlockNetworkImage() { return blockNetworkImage; }
    public void setBlockNetworkImage(boolean v) { blockNetworkImage = v; }
    public boolean getMediaPlaybackRequiresUserGesture() { return mediaPlaybackRequiresUserGesture; }
    public void setMediaPlaybackRequiresUserGesture(boolean v) { mediaPlaybackRequiresUserGesture = v; }
    public boolean getUseWideViewPort() { return useWideViewPort; }
    public void setUseWideViewPort(boolean v) { useWideViewPort = v; }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return javaScriptCanOpenWindowsAutomatically; }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { javaScriptCanOpenWindowsAutomatically = v; }
    public boolean getLoadWithOverviewMode() { return loadWithOverviewMode; }
    public void setLoadWithOverviewMode(boolean v) { loadWithOverviewMode = v; }
    public boolean getBuiltInZoomControls() { return builtInZoomControls; }
    public void setBuiltInZoomControls(boolean v) { builtInZoomControls = v; }
    public void setSupportMultipleWindows(boolean v) { supportMultipleWindows = v; }
    public void setSupportZoom(boolean v) { supportZoom = v; }
    public int getCacheMode() { return cacheMode; }
    public void setCacheMode(int v) { cacheMode = v; }
    public String getUserAgentString() { return userAgentString; }
    public void setUserAgentString(String v) { userAgentString = v; }
}
