package ir.talbetix.contact;

import android.app.Application;

import com.galdalor.cxpandroid.Cxp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

/**
 * Uses for
 * 1- Application Functions And Routines
 * 2- Analytics
 */
public class BmiApplication extends Application {

    private static BmiApplication instance;
    private static String configPath = "backbase/static/conf/configs.js";
    public static final String logTag = BmiApplication.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance returns null until this assignment runs.
        instance = this;

        // initialise google analytics tracker
        AnalyticsTrackers.initialize(this);
        // Creates the app tracker at startup so later getTracker calls reuse it.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);

        // initialise cxp integration
        Cxp.setLogLevel(Cxp.LogLevel.DEBUG);
        // Cxp must be initialized here, before any activity calls Cxp.getInstance.
        // Application.onCreate runs before every activity.
        Cxp.initialize(this, configPath);
        // This is the app version string reported to Cxp.
        Cxp.setAppVersion("N 1.10");


    }

    public static synchronized BmiApplication getInstance() {
        return instance;
    }

    /**
     * Gets the default {@link Tracker} for this application.
     *
     * @return the application's tracker
     */
    synchronized public Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
    }

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreen(String screenName) {

        Tracker t = getTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(this).dispatchLocalHits();

    }

    public void trackException(Exception e,String unitname) {
        // A null exception is ignored and sends nothing.
        if (e != null) {
            Tracker t = getTracker();

            // The description is prefixed with the unit name and the thread name, for example
            // "Login-main".
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(this, null)
                                    .getDescription(unitname+"-"+ Thread.currentThread().getName(), e)
                    )
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
