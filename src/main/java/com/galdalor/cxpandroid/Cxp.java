/*
 * Gives the app one shared entry point, created by initialize, that carries out the event,
 * feature, model, navigation, performance, preload and session interfaces, mostly by handing work
 * to static managers and to LocalBroadcastManager broadcasts on the application context.
 * initialize must run before getInstance returns anything but null; it loads the configuration,
 * sets up the performance meter and log level, registers the navigation and behaviour receivers,
 * picks the web view type and registers the default feature. Model loads go through a lazily built
 * model proxy and cache the result in a static field. Each load then pre-renders preloaded items
 * and sends "global.loaded" once each has reported "item.loaded", or sends "global.loaded" at
 * once.
 */
package com.galdalor.cxpandroid;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.galdalor.cxpandroid.configurations.CxpConfiguration;
import com.galdalor.cxpandroid.configurations.inner.BehaviourMap;
import com.galdalor.cxpandroid.configurations.inner.CxpConfigurationManager;
import com.galdalor.cxpandroid.core.metrics.ActivityLifecycleListener;
import com.galdalor.cxpandroid.core.metrics.CxpMetricsRunner;
import com.galdalor.cxpandroid.core.metrics.CxpPerformanceMeter;
import com.galdalor.cxpandroid.core.pubsub.CxpPubSub;
import com.galdalor.cxpandroid.core.security.CxpSecurityManager;
import com.galdalor.cxpandroid.core.security.RootUtils;
import com.galdalor.cxpandroid.core.session.CXPSessionManager;
import com.galdalor.cxpandroid.core.session.CxpCookieManager;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.core.utils.DeviceUtils;
import com.galdalor.cxpandroid.core.utils.XWalkUtils;
import com.galdalor.cxpandroid.features.CxpFeatureManager;
import com.galdalor.cxpandroid.features.Feature;
import com.galdalor.cxpandroid.features.inner.SyncedPreferences;
import com.galdalor.cxpandroid.listeners.ModelListener;
import com.galdalor.cxpandroid.listeners.NavigationEventListener;
import com.galdalor.cxpandroid.listeners.SecurityViolationListener;
import com.galdalor.cxpandroid.listeners.StatusCheckerListener;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.model.inner.CxpModelProxy;
import com.galdalor.cxpandroid.model.inner.ModelProxy;
import com.galdalor.cxpandroid.model.status.CxpStatusChecker;
import com.galdalor.cxpandroid.modules.EventsModule;
import com.galdalor.cxpandroid.modules.FeaturesModule;
import com.galdalor.cxpandroid.modules.ModelModule;
import com.galdalor.cxpandroid.modules.NavigationModule;
import com.galdalor.cxpandroid.modules.PerformanceTrackingModule;
import com.galdalor.cxpandroid.modules.PreloadObserverModule;
import com.galdalor.cxpandroid.modules.SessionModule;
import com.galdalor.cxpandroid.navigation.inner.BehaviourMappingHandler;
import com.galdalor.cxpandroid.navigation.inner.NavigationFlowInformerHandler;
import com.galdalor.cxpandroid.rendering.CxpRenderer;
import com.galdalor.cxpandroid.rendering.inner.web.CxpWebViewFactory;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only a private constructor, so the single instance comes from initialize and is read back
 * through getInstance; most of its state is in static fields.
 */
public final class Cxp
        implements EventsModule,FeaturesModule, ModelModule, NavigationModule, PerformanceTrackingModule, PreloadObserverModule, SessionModule {

    public final static String CONFIG_FILE_ASSETS_PATH = "backbase/cxp/config.json";
    /**
     * Empty until setAppVersion is called; it is public and mutable, so it can also be read or
     * written directly.
     */
    public static String appVersion = "";
    /**
     * setLogLevel converts a constant by its ordinal, so reordering these constants changes which
     * logger level each one maps to.
     */
    public enum LogLevel {
        NONE,
        ERROR,
        WARN,
        INFO,
        DEBUG
    }
    /**
     * postNavigationRequest broadcasts this action and the receiver built in initFlowInformer
     * listens for it; the two extras below carry the origin and target resources.
     */
    public static final String ACTION_RESOLVE_NAVIGATION = "CXP_NAVIGATION";
    public static final String NAV_ORIGIN_RESOURCE = "ORIGIN_RESOURCE";
    public static final String NAV_TARGET_RESOURCE = "TARGET_RESOURCE";
    /**
     * Set by the first initialize and never cleared in this class, which is why any later
     * initialize is ignored.
     */
    private static Cxp cxpInstance;
    private static final String logTag = Cxp.class.getSimpleName();
    private ModelModule modelModule;
    private Context appContext;
    private static CxpPerformanceMeter performanceMeter;
    private static Model cxpModel;
    /**
     * Ids still waiting for an "item.loaded" notification during pre-rendering; startPreRendering
     * replaces the list and its receiver shrinks it.
     */
    private static List<String> preloadedItemsIds = new ArrayList<>();
    /**
     * The "item.loaded" receiver of the current pre-rendering countdown, kept so that a later
     * model load can unregister it.
     */
    private static BroadcastReceiver preloadReceiver;
    private static ModelProxy modelProxy;
    private static NavigationFlowInformerHandler flowInformer;
    /**
     * Holds at most one listener; registering another replaces the previous one.
     */
    private static NavigationEventListener navEventListener;
    private static CXPSessionManager cxpSessionManager;
    private static CxpCookieManager cxpCookieManager;

    private Cxp() {}

    @Override
    public void getModel(ModelListener<Model> listener, ModelSource... sourceType) {
        // loadModel also refreshes the cached model and starts preloading, so this is more than a
        // plain fetch.
        loadModel(listener,sourceType);
    }
    @Override
    public Model getCurrentModel() {
        // Filled lazily from the proxy's cached model; invalidateModel resets it to null, so the
        // next call reads the proxy again.
        if (cxpModel == null) {
            cxpModel = getModelProxy().getCachedModel();
        }
        return cxpModel;
    }

    /**
     * Retrieve the library current version.
     * @return Library version.
     */
    public static String getVersion() {
        // A constant string, independent of the appVersion set by the host app.
        return "1.0.0";
    }

    @Override
    public void registerPreloadGlobalObserver(BroadcastReceiver receiver) {
        // Receivers here get the broadcast sent by sendPreloadGlobalBroadcast: after pre-rendering
        // finishes, at once when there is nothing to preload, or right after a model load when
        // pre-rendering is not supported.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver,new IntentFilter("global.loaded"));
    }

    @Override
    public void unregisterPreloadGlobalObserver(BroadcastReceiver receiver) {
        // LocalBroadcastManager removes the receiver from every filter it was registered with, so
        // this and unregisterPreloadItemObserver do the same thing.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }

    @Override
    public void registerPreloadItemObserver(BroadcastReceiver receiver) {
        // Listens for the same "item.loaded" action name that the countdown in startPreRendering
        // subscribes to through registerObserver.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver,new IntentFilter("item.loaded"));
    }

    @Override
    public void unregisterPreloadItemObserver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }

    @Override
    public void registerFeature(Feature feature){
        CxpFeatureManager.register(feature);
    }

    @Override
    public boolean onFeatureResult(int requestCode, int resultCode, Intent data) {
        // Passes an activity result straight to the feature manager and returns its answer
        // unchanged.
        return CxpFeatureManager.onFeatureResult(requestCode, resultCode, data);
    }


    @Override
    public void unregisterFeature(Feature feature){
        CxpFeatureManager.unregister(feature);
    }

    public static Cxp getInstance(){
        // Returns null, after logging an error, until initialize has run, so callers must
        // initialize first or check for null.
        if(cxpInstance==null){
            CxpLogger.error(logTag, "CXP needs to be initialized first!");
            return null;
        }
        return cxpInstance;
    }

    public static void initialize(Context context, String configPath) {
        // Only the first call takes effect; later calls log and return, even if they pass a
        // different configPath.
        if(cxpInstance != null){
            CxpLogger.error(logTag, "CXP has already been initalized, 2nd call to initialize ignored!");
            return;
        }
        cxpInstance = new Cxp();
        // Stores the application context rather than the passed one, so a passed Activity is not
        // held by the static instance.
        cxpInstance.appContext = context.getApplicationContext();
        // The configuration must be loaded first, because the debug check below and
        // getBehaviourMap both read it.
        cxpInstance.initConfiguration(configPath);
        performanceMeter = new CxpPerformanceMeter(context);
        performanceMeter.startEvent("Initializing library");
        // A debug configuration raises logging to DEBUG and starts the metrics runner; otherwise
        // logging is set to WARN.
        if(CxpConfigurationManager.getConfiguration().isDebug()){
            Cxp.setLogLevel(Cxp.LogLevel.DEBUG);
            CxpMetricsRunner.getInstance(context).init();
        } else {
            Cxp.setLogLevel(Cxp.LogLevel.WARN);
        }
        cxpInstance.initFlowInformer();
        cxpInstance.selectWebview();
        cxpInstance.initBehaviourMapping(cxpInstance.getConfiguration().getBehaviourMap());
        cxpInstance.initDefaultFeatures(context);
        performanceMeter.stopEvent("Initializing library");

        // log memory trim notifications
        context.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Only this callback does anything: it logs the level as text through
                // decodeTrimMemoryLevel.
                CxpLogger.warning(logTag, "onTrimMemory, level " + cxpInstance.decodeTrimMemoryLevel(level));
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * Add the current version of the Application to the Cxp library
     * @param version Current version of the Application.
     */
    public static void setAppVersion(String version) {
        appVersion = version;
    }
    
    @Override
    public void postNavigationRequest(String originResource, String targetResource){

        // Sent only as a local broadcast, which reaches the NavigationFlowInformerHandler
        // registered in initFlowInformer.
        Intent intent = new Intent(ACTION_RESOLVE_NAVIGATION);
        intent.putExtra(NAV_ORIGIN_RESOURCE, originResource);
        intent.putExtra(NAV_TARGET_RESOURCE, targetResource);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void registerObserver(String eventName, BroadcastReceiver broadcastReceiver) {
        CxpPubSub.registerObserver(appContext, eventName, broadcastReceiver);
    }

    @Override
    public void unregisterObserver(BroadcastReceiver broadcastReceiver) {
        CxpPubSub.unregisterObserver(appContext, broadcastReceiver);
    }

    @Override
    public void publishEvent(String eventName, JSONObject eventData) {
        // Null event data is sent as the empty JSON object "{}", so subscribers get parseable data
        // in both cases; the event is tagged with the origin string EVENT_ORIGIN_APP.
        String jsonData = "{}";
        if (eventData != null) {
            jsonData = eventData.toString();
        }
        CxpPubSub.publishEvent(appContext, eventName, jsonData, "EVENT_ORIGIN_APP");
    }
    
    /**
     * Use to get configuration
     * @return Configuration object to be used for accessing different configuration values
     */
    public CxpConfiguration getConfiguration(){
        return CxpConfigurationManager.getConfiguration();
    }

    /**
    *
    * Invalidate the cached model
    */
    @Override
    public void invalidateModel(){
        // Clears renderer state and the proxy cache before nulling the local copy, so the next
        // getCurrentModel reads from the proxy and does not return the old model.
        CxpRenderer.clear();
        getModelProxy().invalidateModel();
        cxpModel = null;
    }

    /**
     * Use to set different log levels manually
     * @param loglevel Log level to be set
     */
    public static void setLogLevel(LogLevel loglevel) {
        // Maps by position: WARN has ordinal 2, so the third constant of CxpLogger.LogLevel is
        // set, and both enums must keep the same order.
        CxpLogger.setLogLevel(CxpLogger.LogLevel.values()[loglevel.ordinal()]);
    }

    /**
     * Use to check app status
     * @param statusListener StatusChecker listener to notify the result of the async call
     */
    public void checkAppStatus(StatusCheckerListener statusListener) {
        // Each call builds a new checker; the result comes back through the listener, not as a
        // return value.
        new CxpStatusChecker(statusListener,appContext).checkStatus();
    }

    /**
     * Use to check the validity of the current session
     * @return true or false depending on the current session validity
     */
    @Override
    public boolean isSessionValid() {
        return getSessionManager().isValid();
    }

    /**
     * Use to clear the session
     */
    @Override
    public void clearSession() {
        getSessionManager().clearSessionCookie();
    }

    /**
     * Use to add a session cookie
     * @param cookie HttpCookie object with the cookie information
     */
    @Override
    public void addSessionCookie(HttpCookie cookie) {
        // The cookie manager is created and initialized on first use, then reused.
        getCookieManager().setSessionCookie(cookie);
    }

    @Override
    public void setupPerformanceTracking(Application application) {
        // The lifecycle listener is registered with the application before it is started; then the
        // published start and end events are wired to the same performance meter.
        ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener(application);
        application.registerActivityLifecycleCallbacks(lifecycleListener);
        lifecycleListener.start();
        initPerformanceMetricsListeners();
    }

    @Override
    public void startPerformanceEvent(String operation,String id) {
        // A null id selects the meter's one-argument start, for example when a
        // "cxp.performance.start" event carries no id field.
        if(id == null) {
            performanceMeter.startEvent(operation);
        }
        else {
            performanceMeter.startEvent(operation,id);
        }
    }

    @Override
    public void endPerformanceEvent(String operation) {
        // Relies on the performanceMeter set by initialize; before that the field is null and this
        // call throws a NullPointerException.
        performanceMeter.stopEvent(operation);
    }

    /**
     *  Returns true if the device is rooted and false if the device is not rooted
     *  @param ctx Application context
     */
    public static boolean isDeviceRooted(Context ctx) {
        return RootUtils.isDeviceRooted(ctx);
    }

    /**
     * Use to set a listener to notify security violations like jailbroken devices and so on.
     * @param securityListener Listener to be notified
     */
    public void setSecurityViolationListener(SecurityViolationListener securityListener) {
        CxpSecurityManager.getInstance().setSecurityListener(securityListener);
    }

    public static void initializeXwalk(final Activity activity) {
        // Crosswalk is only needed below KitKat
        if(!DeviceUtils.isBuildVersionKitKatOrUp()){
            // Does nothing on KitKat and later, which matches selectWebview choosing native web
            // views there.
            XWalkUtils xWalkUtils = new XWalkUtils();
            xWalkUtils.initialiseXWalk(activity);
        }
    }

    private void initFlowInformer(){
        // The handler is kept in a static field and listens for ACTION_RESOLVE_NAVIGATION, the
        // action that postNavigationRequest broadcasts.
        flowInformer = new NavigationFlowInformerHandler();
        LocalBroadcastManager.getInstance(appContext).registerReceiver(flowInformer,new IntentFilter(ACTION_RESOLVE_NAVIGATION));
    }

    private void initConfiguration(String configurationPath) {
        // The manager is not kept; the loaded configuration is read later through the static
        // CxpConfigurationManager.getConfiguration.
        CxpConfigurationManager configurationManager = new CxpConfigurationManager(appContext);
        configurationManager.getConfigurationFromFile(configurationPath);
    }

    private void initPerformanceMetricsListeners() {
        //Listen for performance metrics
        registerStartPerformanceEvents();
        registerEndPerformanceEvents();
    }

    private void registerStartPerformanceEvents() {
        // The event data is a JSON string in the EVENT_DATA extra, for example
        // {"operation":"render","id":"p1"}; a missing id becomes null, and malformed JSON or a
        // missing operation is logged and the event dropped.
        CxpPubSub.registerObserver(appContext, "cxp.performance.start", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject jsonEventData = new JSONObject(intent.getExtras().getString("EVENT_DATA"));
                    String operation = jsonEventData.getString("operation");
                    String id = jsonEventData.optString("id", null);
                    cxpInstance.startPerformanceEvent(operation, id);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CxpLogger.error(logTag, "Error receiving performance metric. ");
                }
            }
        });
    }

    private void registerEndPerformanceEvents() {
        // Only the operation field is read; an end event without it, or with malformed JSON, is
        // logged and ignored.
        CxpPubSub.registerObserver(appContext, "cxp.performance.end", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject jsonEventData = new JSONObject(intent.getExtras().getString("EVENT_DATA"));
                    String operation = jsonEventData.getString("operation");
                    cxpInstance.endPerformanceEvent(operation);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CxpLogger.error(logTag, "Error receiving performance metric. ");
                }
            }
        });
    }

    /**
     * Registers a new BehaviourMappingHandler for each mapped behaviour name used as a broadcast
     * action; an empty list registers nothing, and a duplicate name gets two handlers.
     */
    private void initBehaviourMapping(final List<BehaviourMap> behaviourMapping) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        for (BehaviourMap map : behaviourMapping) {
            localBroadcastManager.registerReceiver(new BehaviourMappingHandler(), new IntentFilter(
                    map.getBehaviour()));
            CxpLogger.info(logTag, "Registering behaviour mapping for: " + map.getBehaviour());
        }
    }

    private void initDefaultFeatures(Context context){
        // Registered through cxpInstance, which initialize has already assigned before calling
        // this, and initialized before the feature manager sees it.
        SyncedPreferences syncedPreferences = new SyncedPreferences(context);
        syncedPreferences.initialize();
        cxpInstance.registerFeature(syncedPreferences);
    }

    private void selectWebview() {
        //Native webviews for Android 4.4 and up - Xwalk for others
        if (DeviceUtils.isBuildVersionKitKatOrUp()) {
            CxpWebViewFactory.type = CxpWebViewFactory.Type.NATIVE;
            CxpLogger.info(logTag,"Android version:" + Build.VERSION.SDK_INT + " Native webviews selected");
        } else {
            CxpWebViewFactory.type = CxpWebViewFactory.Type.XWALKVIEW;
            CxpLogger.info(logTag,"Android version:" + Build.VERSION.SDK_INT + " Crosswalk selected");
        }
    }

    //return String with each TrimMemoryLevel chosen decoded
    private String decodeTrimMemoryLevel(int level){
        // Returns null for any level not listed below, which the onTrimMemory log prints as
        // "null".
        String levelInformation = null;
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                levelInformation = "TRIM_MEMORY_BACKGROUND: app in BG at begin of LRU list, release resources recovered easily";
                break;

            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                levelInformation = "TRIM_MEMORY_COMPLETE: app in BG to be killed shortly: release everything not critical for resuming";
                break;

            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                levelInformation = "TRIM_MEMORY_MODERATE: app in BG near middle of LRU list, release resources";
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                levelInformation = "TRIM_MEMORY_RUNNING_CRITICAL: app running, memory critical: release non-critical resources";
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                levelInformation = "TRIM_MEMORY_RUNNING_LOW: app running, memory low: release unused resources";
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                levelInformation = "TRIM_MEMORY_RUNNING_MODERATE: app running, memory moderate";
                break;

            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                levelInformation = "TRIM_MEMORY_UI_HIDDEN: app no longer visible: release large UI resources";
                break;

        }
        return levelInformation;
    }

    /**
     * Starts a renderer for each preloaded item, records their ids, and reports completion through
     * "global.loaded", either at once or after the countdown receiver empties the list.
     */
    private void startPreRendering(Model model) {
        Collection<Renderable> modelPreloadedItems = model.getPreloadedItems();
        // The list is replaced on every call, so a second model load restarts the countdown. For
        // ids [a, b], "item.loaded" for a leaves [b] and for b leaves [], which sends
        // "global.loaded" once. An unknown id removes nothing, and a duplicate id needs one
        // notification per copy. The receiver of an unfinished earlier countdown goes.
        unregisterObserver(preloadReceiver);
        preloadedItemsIds = new ArrayList<>();
        for (Renderable renderable : modelPreloadedItems) {
            preloadedItemsIds.add(renderable.getId());
            new CxpRenderer(appContext).start(renderable, null);
        }
        // With nothing to preload, "global.loaded" is sent right away, so observers are not left
        // waiting for item notifications that never come.
        if (preloadedItemsIds.isEmpty()) {
            sendPreloadGlobalBroadcast();
            CxpLogger.info(logTag, "There is no items to preload");
        } else {
            registerObserver("item.loaded", preloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    String id = bundle.getString("id");
                    // List.remove(Object) drops only the first matching id, which is why
                    // duplicates need one notification each.
                    preloadedItemsIds.remove(id);
                    if (preloadedItemsIds.isEmpty()) {
                        sendPreloadGlobalBroadcast();
                        CxpLogger.info(logTag, "The library has finished preloading items");
                        // The receiver removes itself once the list is empty, so later
                        // "item.loaded" broadcasts no longer touch the countdown.
                        unregisterObserver(this);
                    }
                }
            });
        }
    }

    private void loadModel(final ModelListener<Model> listener, ModelSource[] sourceType) {
        // Times the model load from this request until the success callback stops the event.
        performanceMeter.startEvent("Model");
        this.getModelProxy().getModel(new ModelListener<Model>() {
            @Override
            public void onModelReady(Model model) {
                handleLoadedModel(model);
            }

            void handleLoadedModel(Model model) {
                performanceMeter.stopEvent("Model");
                // The cached model is set before the caller's listener runs, so getCurrentModel
                // inside onModelReady already returns it; preloading starts only after that
                // listener returns.
                cxpModel = model;
                listener.onModelReady(cxpModel);
                // When isPretainingSupported is false, "global.loaded" is sent at once, so
                // observers still get one completion signal per load.
                if (DeviceUtils.isPretainingSupported()) {
                    startPreRendering(cxpModel);
                } else {
                    sendPreloadGlobalBroadcast();
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        }, sourceType);
    }

    private ModelProxy getModelProxy() {
        // Created lazily on first use and shared by all later calls, including getCurrentModel and
        // invalidateModel.
        if (modelProxy == null) {
            modelProxy = new CxpModelProxy(appContext);
        }
        return modelProxy;
    }

    private void sendPreloadGlobalBroadcast() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("global.loaded"));
    }

    private CXPSessionManager getSessionManager() {
        // Returns the static manager when it is set, otherwise a new CXPSessionManager for this
        // call.
        return cxpSessionManager == null ? new CXPSessionManager() : cxpSessionManager;
    }

    private CxpCookieManager getCookieManager() {
        // Created and initialized once, on first use, then kept in the static field.
        if (cxpCookieManager == null) {
            cxpCookieManager = new CxpCookieManager();
            cxpCookieManager.init();
        }
        return cxpCookieManager;
    }

    public NavigationEventListener getNavigationEventListener(){
        // Returns null until registerNavigationEventListener is called, and again after
        // unregisterNavigationEventListener.
        return navEventListener;
    }

    @Override
    public void registerNavigationEventListener(NavigationEventListener listener){
        navEventListener = listener;
    }

    @Override
    public void unregisterNavigationEventListener(){
        navEventListener = null;
    }
}
