/*
 * Holds static logic shared by the native and XWalk clients: deciding whether a navigation stays
 * inside the web view, and building the javascript: URL that renders an item model in the page.
 */
package com.galdalor.cxpandroid.rendering.inner.web.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.core.utils.StringUtils;
import com.galdalor.cxpandroid.features.CxpFeatureManager;
import com.galdalor.cxpandroid.features.inner.SyncedPreferences;
import com.galdalor.cxpandroid.model.inner.items.RenderableView;

public class CxpWebViewClientHelper {


    public static boolean sendNavFlowBroadcast(Context context, String itemId, String url) {
        // Only URLs outside the context root are broadcast; callers treat true as handled
        // natively, so the web view does not load them.
        boolean resourceIsWhitelisted = isResourceWhiteListed(url);
        if (!resourceIsWhitelisted) {
            Intent intent = new Intent(Cxp.ACTION_RESOLVE_NAVIGATION);
            intent.putExtra(Cxp.NAV_ORIGIN_RESOURCE, itemId);
            intent.putExtra(Cxp.NAV_TARGET_RESOURCE, url);
            // The target URL is sent a second time under the literal key PAYLOAD_DATA.
            intent.putExtra("PAYLOAD_DATA", url);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    protected static boolean isResourceWhiteListed(String url) {
        return url.startsWith(CxpConfigurationManager.getConfiguration().getContextRoot());
    }


    public static String buildWidgetDataString(Context context, RenderableView model) {
        String itemPreferencesJsDictionary = StringUtils.getJsDictionaryFrom(
                getCommonPreferences(context).getAllItems());
        CxpLogger.LogLevel logLevel = CxpLogger.getLogLevel();
        String contextRoot = CxpConfigurationManager.getConfiguration().getContextRoot();
        String remoteContextRoot = CxpConfigurationManager.getConfiguration().getRemoteContextRoot();
        String modelString = model.getJsonObject();
        String featureMap = CxpFeatureManager.export();
        // The log level's text, lowercased and quoted; a level whose text is INFO gives 'info'.
        String extras = "'" + logLevel.toString().toLowerCase() + "'";

        // Produces one call of the form
        // renderWidget('widget-root','root','remoteRoot',model,features,'level',prefs,'portal').
        // String values are wrapped in single quotes, while the model JSON, feature map and
        // preference dictionary go in as raw JavaScript literals.
        return "javascript:" + "renderWidget('widget-root','" + contextRoot + "','" + remoteContextRoot + "'," +
                modelString + "," + featureMap + "," + extras + "," + itemPreferencesJsDictionary + ",'" + CxpConfigurationManager.getConfiguration().getPortal() + "');";
    }

    protected static SyncedPreferences getCommonPreferences(Context context) {
        // A new SyncedPreferences is created for every render script built.
        return new SyncedPreferences(context);
    }

}
