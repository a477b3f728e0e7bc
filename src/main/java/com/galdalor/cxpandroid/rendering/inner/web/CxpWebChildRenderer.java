/*
 * Hosts one child item in a web view and bridges its JavaScript to the app's pubsub and feature
 * broadcasts. Both start and preload go through addWebView, which builds the page from the
 * configured template, exposes each registered feature and this object to JavaScript, and
 * registers receivers for FEATURE broadcasts and synced-preference events. start and load then
 * place the view in the container recorded by initialize. JavaScript calls publish, subscribe,
 * resize, reload and itemLoaded on this object. Incoming broadcasts become javascript: URLs posted
 * to the view's thread. registeredEvents, localBroadcastManager and the receivers are shared by
 * these paths and are torn down on reload, by destroy for items that are not retained, and by
 * clean.
 */
package com.galdalor.cxpandroid.rendering.inner.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.configurations.inner.Template;
import com.galdalor.cxpandroid.core.metrics.CxpPerformanceMeter;
import com.galdalor.cxpandroid.core.pubsub.CxpPubSub;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.features.CxpFeatureManager;
import com.galdalor.cxpandroid.features.Feature;
import com.galdalor.cxpandroid.model.ItemType;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.model.inner.items.CxpChild;
import com.galdalor.cxpandroid.model.inner.items.CxpFeature;
import com.galdalor.cxpandroid.rendering.inner.CxpChildRenderer;
import com.galdalor.cxpandroid.rendering.inner.CxpPageRenderer;
import com.galdalor.cxpandroid.rendering.inner.CxpPubSubEvent;
import com.galdalor.cxpandroid.rendering.inner.preload.PreloadHelperFactory;
import com.galdalor.cxpandroid.rendering.inner.preload.PreloadNotificationHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders a child item inside a web view and bridges pubsub events and features to its JavaScript.
 */
public class CxpWebChildRenderer extends CxpChildRenderer {

    private final String logTag = CxpWebChildRenderer.class.getSimpleName();

    private Context context;
    /**
     * Created once in the constructor and reused across reloads. clean sets it to null, and after
     * that pause, resume and dispatchEvent(Intent) skip it.
     */
    protected CxpWebView webViewAdapter;
    /**
     * Receiver for "FEATURE" broadcasts. addWebView unregisters the previous instance and then
     * replaces it.
     */
    private BroadcastReceiver featureDispatcher;
    /**
     * Container the view is added to. initialize sets it, and detachFromParent sets it back to
     * null.
     */
    private ViewGroup insertPoint;
    /**
     * Observer for "SyncedPreferenceEvent". addWebView registers it and pubSubUnregisterAll drops
     * it.
     */
    private BroadcastReceiver syncedPrefsReceiver;

    /**
     * Item being shown. Its id is the origin tag that publish adds and the value
     * dispatchEvent(Intent) compares against to skip this item's own events.
     */
    private Renderable renderableItem;

    /**
     * Maps each event name to its receiver and subscription count. addWebView replaces it with an
     * empty map for every new page.
     */
    protected ConcurrentMap<String, CxpPubSubEvent> registeredEvents;
    /**
     * Read from CxpFeatureManager in the constructor. loadFeatures exposes each value to
     * JavaScript.
     */
    private Map<String, Feature> features;

    /**
     * Stays null until the first addWebView call, which is how addWebView tells a first build from
     * a reload.
     */
    private LocalBroadcastManager localBroadcastManager;

    private HtmlTemplateGenerator templateGenerator;

    /**
     * Times "Load widget" from start until JavaScript calls itemLoaded.
     */
    private CxpPerformanceMeter perfMeter;

    private PreloadNotificationHelper preloadNotificationHelper;

    /**
     * Creates the web view eagerly, so it exists before any start, load or preload call.
     * CxpWebViewFactory.type at this moment decides which implementation is used.
     */
    public CxpWebChildRenderer(Context context) {
        super(context);
        this.context = context;

        this.features = CxpFeatureManager.getRegisteredFeatures();
        perfMeter = new CxpPerformanceMeter(context);
        webViewAdapter = CxpWebViewFactory.getWebView(context);
    }

    @Override
    public void startWithPreload(Renderable model, ViewGroup container) {
        start(model, container);
        startPreloadNotifications(model, false);
    }

    /**
     * Builds the page without touching insertPoint, so the view has no parent until a later load
     * adds it.
     */
    @Override
    public void preload(Renderable item) {
        renderableItem = item;
        addWebView((CxpChild) item, context);
        startPreloadNotifications(item, false);
    }

    @Override
    public void start(Renderable item, ViewGroup container) {
        // Stopped only by itemLoaded from the page. preload and load never start this timer.
        perfMeter.startEvent("Load widget", item.getId());

        initialize(item, container);

        addWebView((CxpChild) item, context);
        insertPoint.addView(webViewAdapter.getView());
    }


    /**
     * Attaches the existing web view without rebuilding its page, so preload or an earlier start
     * must already have built it.
     */
    @Override
    public void load(Renderable item, ViewGroup container) {
        initialize(item, container);

        insertPoint.addView(webViewAdapter.getView());
    }

    /**
     * Emptying the container before the caller adds the view leaves the web view as the
     * container's only child.
     */
    private void initialize(Renderable item, ViewGroup container) {
        insertPoint = container;
        renderableItem = item;

        insertPoint.removeAllViews();
    }

    @Override
    public void startPreloadNotifications(Renderable item, boolean fromCache) {
        // Replaces any earlier helper with one chosen by the item's type.
        preloadNotificationHelper = PreloadHelperFactory.getHelper(item.getType());
        preloadNotificationHelper.initialize(context, item, fromCache);
    }

    /**
     * Rebuilds the page for an item. setItemModel and loadFeatures run before loadDataWithBaseURL,
     * so the JavaScript interfaces are in place for the page that loads next.
     */
    protected void addWebView(CxpChild item, Context context) {
        // A reload drops the receivers of the page it replaces.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(featureDispatcher);
            pubSubUnregisterAll();
        }
        // Fresh map for the new page. The old page's subscriptions were unregistered just above.
        registeredEvents = new ConcurrentHashMap<>();

        webViewAdapter.setItemModel(context, item);
        loadFeatures();

        featureDispatcher = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatchFeature(intent);
            }
        };

        // getHtmlTemplate reads renderableItem, so that field must be set before this call.
        // initialize sets it for start, and preload sets it directly.
        String htmlTemplate = getHtmlTemplate(context);

        /*
         * All assets should be located in assets/ folder
         * The data loaded is set to baseUrl: file:///android_asset/backbase/
         */
        webViewAdapter.loadDataWithBaseURL("file:///android_asset/backbase/", htmlTemplate);
        CxpLogger.debug(logTag, "Template loaded for "+ item.getId());

        // Assigned only after the first build, so the null check at the top skips teardown only on
        // the first call.
        localBroadcastManager = getBroadcastManager(context);
        localBroadcastManager.registerReceiver(featureDispatcher, new IntentFilter("FEATURE"));

        attachLongClickListener();

        syncedPrefsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                CxpLogger.debug(logTag, "SyncedPreferenceEvent called");

                // Posted so that loadUrl runs on the view's thread, not on the broadcast thread.
                webViewAdapter.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        String action = null;
                        String key = null;
                        String value = null;
                        try {
                            JSONObject jsonDetail = new JSONObject(intent.getExtras().getString("EVENT_DATA"));
                            // optString with a null fallback gives null for a missing key or
                            // value. escapeJs keeps the null, and concatenation then prints it.
                            // For example, a missing key reaches JavaScript as the text 'null'.
                            key = jsonDetail.optString("key", null);
                            value = jsonDetail.optString("value", null);
                            // A missing "action" makes getString throw, and the catch below drops
                            // the whole update.
                            action = jsonDetail.getString("action");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CxpLogger.error(logTag, "Error receiving syncedPreference");
                            return;
                        }

                        // Each argument is escaped because it sits inside a single-quoted
                        // JavaScript literal.
                        webViewAdapter.loadUrl("javascript:window.syncPreferences.update('" + escapeJs(action) + "','" + escapeJs(key) + "','" + escapeJs(value) + "')");
                    }
                });
            }
        };

        CxpPubSub.registerObserver(context, "SyncedPreferenceEvent", syncedPrefsReceiver);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal; null stays null
    public static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added later for quotes and newlines
        // are not doubled again. For example, "it's" followed by a newline becomes it\'s\n. %
        // becomes \x25 so the javascript: URL loader does not read it as a percent escape. U+2028
        // and U+2029 are escaped because they end a line inside JavaScript string literals.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }


    /**
     * Long-pressing the web view triggers refreshView, which returns true so the press counts as
     * handled.
     */
    protected void attachLongClickListener() {
        // Refreshing a widget
        View.OnLongClickListener longListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return refreshView();
            }
        };

        // Setting the long press listener
        webViewAdapter.setOnLongClickListener(longListener);
    }

    /**
     * In debug configuration this re-runs start with the stored item and container and then clears
     * the web view cache. Otherwise it only logs. It returns true in both cases.
     */
    private boolean refreshView() {
        if (CxpConfigurationManager.getConfiguration().isDebug()) {
            start(renderableItem, insertPoint);
            webViewAdapter.clearCache();
            CxpLogger.debug(logTag, "Refreshing widget: " + renderableItem.getName());
        } else {
            CxpLogger.warning(logTag, "Unable to refresh "+ renderableItem.getName() +" widget. Debug mode is disabled. Check the config file.");
        }
        return true;
    }

    /**
     * Maps each placeholder comment to the matching list from the configured Template.
     * HtmlTemplateGenerator replaces each placeholder with tags built from its list and uses the
     * item id as the title.
     */
    protected String getHtmlTemplate(Context context) {
        Template template = CxpConfigurationManager.getConfiguration().getTemplate();

        Map<String, List<String>> htmlMandatoryLibs = new HashMap<String, List<String>>();

        htmlMandatoryLibs.put("<!--% custom scripts %-->", template.getScripts());
        htmlMandatoryLibs.put("<!--% extra libraries %-->", template.getExtraLibraries());
        htmlMandatoryLibs.put("<!--% launchpad dependencies %-->", template.getLaunchpadDependencies());
        htmlMandatoryLibs.put("<!--% custom styles %-->", template.getStyles());

        templateGenerator = new HtmlTemplateGenerator();

        return templateGenerator.getHtmlTemplate(
                context,
                htmlMandatoryLibs,
                renderableItem.getId()
        );
    }

    @Override
    public void moveTo(int position) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void scaleTo(int width, int height) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Posts the work to the view's thread. The page receives a DOM CustomEvent named eventName
     * with data as its detail.
     */
    @Override
    public void dispatchEvent(final String eventName, final JSONObject data) {
        webViewAdapter.getView().post(new Runnable() {
            @Override
            public void run() {
                CxpLogger.debug(logTag, "Firing and internal message " + eventName + " to the webview");
                internalDispatchEvent(eventName, data);
            }
        });
    }

    protected void internalDispatchEvent(String eventName, JSONObject data) {
        // The JSON text and the event name are both escaped because each sits inside a
        // single-quoted literal. The JSON.parse(JSON.stringify(...)) round trip hands listeners a
        // fresh copy of the payload.
        webViewAdapter.loadUrl("javascript:var payload = JSON.parse('" + escapeJs(data.toString()) + "') ; window.dispatchEvent( new CustomEvent('" + escapeJs(eventName) + "', {'detail':JSON.parse(JSON.stringify(payload))}))");
    }

    @Override
    public void pause() {
        // Items for which hasRetain is true are not paused when hidden.
        if (!hasRetaining()) {
            if (webViewAdapter != null) {
                CxpLogger.info(logTag, "Item with Id " + renderableItem.getId() + " hidden");
                webViewAdapter.onPause();
            }
        }
    }

    @Override
    public void resume() {
        // There is no retention check here, so retained items are resumed as well.
        if (webViewAdapter != null) {
            CxpLogger.info(logTag, "Item with Id " + renderableItem.getId() + " shown");
            webViewAdapter.onResume();
        }
    }

    @Override
    public void destroy() {
        // Retained items keep their web view and receivers. Every item is still detached from its
        // container below.
        if (!hasRetaining()) {

            if(webViewAdapter != null) {
                CxpLogger.info(logTag, "Item with Id " + renderableItem.getId() + " destroyed");
                webViewAdapter.onDestroy();

                localBroadcastManager.unregisterReceiver(featureDispatcher);

                pubSubUnregisterAll();
            }
        }

        detachFromParent();
    }

    /**
     * Unlike destroy, this ignores retention, does not detach from the container, and sets
     * webViewAdapter to null.
     */
    @Override
    public void clean(){
        webViewAdapter.onDestroy();

        localBroadcastManager.unregisterReceiver(featureDispatcher);

        pubSubUnregisterAll();

        webViewAdapter = null;
    }

    protected void detachFromParent() {
        if (insertPoint != null) {
            insertPoint.removeAllViews();
        }

        insertPoint = null;
    }

    /**
     * Unregisters each subscription receiver and removes it through the iterator, which leaves
     * registeredEvents empty. It then drops the synced-preferences observer.
     */
    private void pubSubUnregisterAll(){
        Iterator<Map.Entry<String, CxpPubSubEvent>> iterator = registeredEvents.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, CxpPubSubEvent> pair = iterator.next();
            localBroadcastManager.unregisterReceiver(pair.getValue().getReceiver());
            iterator.remove();
        }

        CxpPubSub.unregisterObserver(context, syncedPrefsReceiver);
    }

    @Override
    public int getRendererWidth() {
        // Width in pixels, which is 0 until the view has been laid out.
        return webViewAdapter.getView().getWidth();
    }

    @Override
    public int getRendererHeight() {
        return webViewAdapter.getView().getHeight();
    }

    /**
     * Each feature is exposed under its class's simple name, not its map key, so the name
     * JavaScript sees depends only on the class.
     */
    protected void loadFeatures() {
        for (Map.Entry<String, Feature> entry : features.entrySet()) {
            Feature feature = entry.getValue();
            CxpLogger.debug(logTag, "Feature added: " + feature.getClass().getSimpleName());
            webViewAdapter.addJavascriptInterface(feature, feature.getClass().getSimpleName());
        }

        CxpLogger.debug(logTag, "Cxp object loaded into Javascript");
        // The renderer itself becomes window.Cxp, which exposes the annotated methods below to the
        // page.
        webViewAdapter.addJavascriptInterface(this, "Cxp");
    }

    /**
     * Forwards a pubsub broadcast into the page unless this item sent it, and returns true only
     * when a forward is posted. For example, origin "w1" arriving at item "w2" is forwarded.
     * Origin "w2", or no origin at all, returns false.
     */
    protected boolean dispatchEvent(Intent intent) {
        boolean eventConsumed = false;

        Bundle extras = intent.getExtras();

        if (extras == null) {
            CxpLogger.error(logTag, "Not enough data to handle this gadget.pubsub event.");
        } else {
            if (webViewAdapter == null) {
                CxpLogger.error(logTag, "Webview not initialized. Event skipped");
            } else {
                // Missing extras fall back to an empty name and "{}" data.
                final String eventName = extras.getString("EVENT_NAME", "");
                final String data = extras.getString("EVENT_DATA", "{}");
                String origin = extras.getString("EVENT_ORIGIN", null);

                if ((origin != null) && (!origin.equals(renderableItem.getId()))) {
                    webViewAdapter.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            CxpLogger.debug(logTag, "Firing back the event " + eventName + " to the webview");
                            // The 'SYSTEM' receiver is the value that publish below ignores. So if
                            // the page sends this event back through that method, it is not
                            // republished to the pubsub.
                            webViewAdapter.loadUrl("javascript:var payload = JSON.parse('" + escapeJs(data) + "') ; gadgets.pubsub.publish('" + escapeJs(eventName) + "', JSON.parse(JSON.stringify(payload)), null, 'SYSTEM')");
                        }
                    });

                    eventConsumed = true;
                } else {
                    CxpLogger.debug(logTag, "The receiver is the same as the sender. The event will be handled on JS level.");
                }
            }
        }

        return eventConsumed;
    }

    /**
     * Runs the callback named in FEATURE_CALLBACK with FEATURE_DATA as its argument. It returns
     * true only when that work is posted.
     */
    protected boolean dispatchFeature(Intent intent) {
        boolean eventConsumed = false;

        Bundle extras = intent.getExtras();
        final String data = extras.getString("FEATURE_DATA", "{}");
        final String featureName = extras.getString("FEATURE_NAME", "");
        final String callbackName = extras.getString("FEATURE_CALLBACK", "");

        // Layout items receive every feature whether or not they declare it.
        if (isFeatureInItem(featureName) || renderableItem.getType().equals(ItemType.LAYOUT)) {
            webViewAdapter.getView().post(new Runnable() {
                @Override
                public void run() {
                    CxpLogger.debug(logTag, "Firing back a feature to the webview with the data: "+ data);
                    // data is inserted as a JavaScript expression, not inside a quoted literal, so
                    // it must already be valid JavaScript such as JSON text.
                    webViewAdapter.loadUrl("javascript:var payload=" + data + ";" + callbackName + "(JSON.parse(JSON.stringify(payload)))");
                }
            });

            eventConsumed = true;
        }

        return eventConsumed;
    }

    /**
     * Linear search of the item's declared features by exact name. It assumes renderableItem is a
     * CxpChild.
     */
    protected boolean isFeatureInItem(String featureName) {
        boolean featureInItem = false;
        CxpFeature[] itemFeatures = ((CxpChild) renderableItem).getFeatures();

        for (CxpFeature feature : itemFeatures) {
            if (feature.getName().equals(featureName)) {
                featureInItem = true;
                break;
            }
        }

        return featureInItem;
    }

    /*
    * Internal Communication (exposed to JS)
    */

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void publish(String eventName, String data, String receiver) {
        // Publishes to the app's pubsub with this item's id as the origin, so
        // dispatchEvent(Intent) skips this same item. Calls whose receiver is "SYSTEM" are
        // dropped.
        if (!receiver.equals("SYSTEM")) {
            CxpPubSub.publishEvent(context, eventName, data, renderableItem.getId());
        }
    }

    /**
     * Reference-counted. The first subscribe for a name registers one receiver, and later calls
     * only increment that entry's count. For example, subscribing to "x" twice leaves a single
     * receiver, so each broadcast is forwarded once.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void subscribe(final String eventName) {
        CxpPubSubEvent pubSubEvent = registeredEvents.get(eventName);

        if (pubSubEvent == null) {
            BroadcastReceiver cxpWebChildReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatchEvent(intent);
                }
            };

            CxpPubSub.registerObserver(context, eventName, cxpWebChildReceiver);
            CxpPubSubEvent newEvent = new CxpPubSubEvent(eventName, cxpWebChildReceiver);
            registeredEvents.put(eventName, newEvent);
        } else {
            pubSubEvent.incrementEventCount();
        }
    }

    /**
     * Undoes one subscribe. When the count is 1, the receiver is unregistered and the entry
     * removed; otherwise the count is decremented. Names that were never subscribed are ignored.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unsubscribe(final String eventName) {
        CxpPubSubEvent pubSubEvent = registeredEvents.get(eventName);

        if (pubSubEvent == null) {
            return;
        }
        if (pubSubEvent.getEventCount() == 1) {
            CxpPubSub.unregisterObserver(context, pubSubEvent.getReceiver());
            registeredEvents.remove(eventName);
        } else {
            pubSubEvent.decrementEventCount();
        }
    }

    /**
     * Lets the page request refreshView on the view's thread. The page is rebuilt only in debug
     * configuration.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void reload() {
        webViewAdapter.getView().post(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }

    /**
     * Returns true as soon as a resize is posted, based on the layout params at call time. The new
     * params are chosen later on the view's thread: under a CxpPageRenderer the height is
     * converted from dp to pixels, and otherwise the view fills its parent.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean resize(final int height) {
        boolean resized = false;
        if (isParentFrameLayout()) {
            webViewAdapter.getView().post(new Runnable() {
                @Override
                public void run() {
                    if (isParentPageRenderer()) {
                        int finalHeight = getFinalHeight(height);

                        CxpLogger.info(logTag, "Widget id:" + renderableItem.getId() + " resized to " + finalHeight + "dp (height)");
                        webViewAdapter.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, finalHeight));

                    } else {
                        CxpLogger.info(logTag, "Widget id:" + renderableItem.getId() + " resized to match parent");
                        webViewAdapter.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            });
            resized = true;
        } else {
            CxpLogger.error(logTag, "The viewGroup selected is not a FrameLayout it is a " + getViewGroupCanonicalName());
        }

        return resized;
    }

    /**
     * Ends the "Load widget" timing begun in start.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void itemLoaded() {
        perfMeter.stopEvent("Load widget");
    }

    private boolean isParentPageRenderer() {
        // True when the container holding the view is itself a direct child of a CxpPageRenderer.
        return webViewAdapter.getView().getParent().getParent() instanceof CxpPageRenderer;
    }

    /**
     * Converts dp to pixels by display density and truncates the result. For example, 100 dp at
     * density 2.625 gives 262 px.
     */
    protected int getFinalHeight(int heightDp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (heightDp * scale);
    }

    protected boolean isParentFrameLayout() {
        return webViewAdapter.getView().getLayoutParams() instanceof FrameLayout.LayoutParams;
    }

    protected String getViewGroupCanonicalName() {
        // Falls back to the text below when the view has no parent, as after preload alone.
        return webViewAdapter.getView().getParent() != null ? webViewAdapter.getView().getParent().getClass().getCanonicalName() : "Null reference (Probably preloading?)";
    }

    protected LocalBroadcastManager getBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Retention comes from the item and decides whether pause and destroy act.
     */
    protected boolean hasRetaining() {
        return renderableItem.hasRetain();
    }
}
