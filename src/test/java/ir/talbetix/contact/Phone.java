/*
 * JUnit rule that each test class uses to set up the device before a test and reset process-wide
 * state after it. before installs the keystore provider and makes sure a portal server answers on
 * local port 443. It also gives the fingerprint manager detected hardware and one enrolled print,
 * grants the fingerprint permission and marks the keyguard secure. after clears the renderers,
 * nulls static singletons by reflection and restores the logged-out model path and login mode, so
 * the next test starts as a fresh launch would.
 */
package ir.talbetix.contact;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.rendering.CxpRenderer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;

import devicekeystore.AndroidKeyStoreProvider;

/**
 * The phone that runs the app: the portal stand-in on this machine, the device keystore, an enrolled fingerprint
 * the app may use, and the app's statics cleared after each run as a new process would have them.
 */
public class Phone extends ExternalResource {

    /**
     * Shared by every test in this JVM; startPortal sets it at most once, and the shutdown hook
     * destroys it.
     */
    private static Process portal;

    @Override
    protected void before() throws Throwable {
        AndroidKeyStoreProvider.install();
        startPortal();
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Shadows.shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    @Override
    protected void after() {
        // Kept renderers and the broadcast manager's receivers would outlive the test's process.
        CxpRenderer.clear();
        clear(LocalBroadcastManager.class, "mInstance");
        clear(AnalyticsTrackers.class, "instance");
        clear(Cxp.class, "cxpInstance");
        clear(Cxp.class, "cxpModel");
        clear(Cxp.class, "modelProxy");
        clear(Cxp.class, "navEventListener");
        clear(Cxp.class, "cxpCookieManager");
        // Back to the logged-out model and no login mode, the state a fresh launch starts from.
        AppConfig.modelConfigPath = "backbase/static/conf/modelBeforeLogin.json";
        LoginFeature.loginMode = LoginFeature.LoginMode.NONE;
    }

    /**
     * Nulls a private static field; a renamed or missing field stops the run with
     * IllegalStateException instead of being skipped.
     */
    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts stubs/portal/PortalServer.java on port 443 unless a portal already answers there. */
    static synchronized void startPortal() throws Exception {
        // Skips the launch if this JVM already started a server or something already accepts
        // connections on the port.
        if (portal != null || answers()) {
            return;
        }
        // Runs the source file directly with the current JVM's java launcher, so no separate build
        // step is needed.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        portal = new ProcessBuilder(java, "stubs/portal/PortalServer.java", "443").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // The next test process may start its own portal on this port.
            portal.destroy();
            portal.onExit().join();
        }));
        BufferedReader out = new BufferedReader(new InputStreamReader(portal.getInputStream()));
        String line;
        // Echoes the server output until a line contains ready; if the output ends first, the
        // server never came up.
        while ((line = out.readLine()) != null && !line.contains("ready")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("portal stand-in did not start");
        }
        // A daemon reader keeps draining the output so the server cannot block on a full pipe,
        // without keeping the JVM alive.
        Thread drain = new Thread(() -> out.lines().forEach(l -> System.out.println("portal: " + l)));
        drain.setDaemon(true);
        drain.start();
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            // Any failure to connect within 500 ms, whether refused or timed out, counts as no
            // server.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
