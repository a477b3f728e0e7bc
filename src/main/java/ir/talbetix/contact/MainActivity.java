/*
 * Runs the app's main screen: a right-side drawer menu built from a locally loaded navigation
 * model, a toolbar, and a content frame where pages are shown as PageFragments. On start it opens
 * DialogActivity for login unless a saved logged-in state is restored. The login outcome reaches
 * onLoginResult, which records the status through handleLoginStatus, starts the session countdown,
 * replaces the login feature with the contact feature and reloads the model from the after-login
 * path. Drawer taps and Cxp navigation events both end in navigateToPage, which either replaces
 * the root page and empties the back stack or pushes a child page. Logout clears cookies and the
 * Cxp session, then finishes the activity and exits the process.
 */
package ir.talbetix.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.listeners.ModelListener;
import com.galdalor.cxpandroid.listeners.NavigationEventListener;
import com.galdalor.cxpandroid.listeners.SecurityViolationListener;
import com.galdalor.cxpandroid.model.IconPack;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.navigation.NavigationEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talbetix.bam.activities.CustomDialogActivity;
import ir.talbetix.bam.nativeweb.R;
import ir.talbetix.bam.security.KeyStoreCrypto;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements SecurityViolationListener so the Cxp instance, which receives this activity in
 * onCreate, can report violations to onSecurityViolation.
 */
public class MainActivity extends AppCompatActivity implements
        SecurityViolationListener {

    /**
     * Log tag used when NavigationEventHandler logs each navigation event.
     */
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Page ids of the "Main Navigation" entries in model order, replaced on each model load. Index
     * i here matches index i in menuItems for the model pages; the register, fingerprint and
     * logout items appended after them have no page id.
     */
    private List<String> pageIds = new ArrayList<String>();
    // slide menu items
    private ArrayList<NavItem> menuItems;
    /**
     * Built in populateNavigation over menuItems and set on drawerList on the UI thread.
     */
    private NavigationAdapter menuAdapter;
    /**
     * Public static handle to the running activity, assigned at the start of onCreate.
     */
    public static Context activityContext;
    /**
     * Id of the page last opened through navigateToPage, which skips a repeat request for the same
     * page. backStackListener sets it back to "" on every back stack change.
     */
    public static String currentPage = "";
    private CharSequence drawerTitle;
    /**
     * Stays false until onLoginResult sees HTTP 200, or is restored from the saved state key
     * "isUserLogined". It decides whether the drawer shows the register item or the fingerprint
     * item and whether menu taps restart the session countdown.
     */
    Boolean isUserLoggedIn = false;
    /**
     * Session length in milliseconds: 600000 ms = 10 minutes. After a successful login,
     * sessionTimeoutRunnable fires after timeoutMillis and shows a dialog whose only button logs out.
     */
    Integer sessionTimeout = 600000;
    /**
     * The delay actually passed to postDelayed; copied from sessionTimeout when the activity is
     * constructed.
     */
    Integer timeoutMillis = sessionTimeout;
    /**
     * Built with no Looper argument while the activity is constructed on the main thread, so the
     * session timeout and other posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Drawer position of the page in view; -1 means none, so populateNavigation opens the first
     * page. Saved as "menuItemId" and restored in onCreate.
     */
    Integer selectedMenuIndex = -1;
    /**
     * Error text from the server, set by onLoginResult just before handleLoginStatus maps it to a
     * message.
     */
    String lastError = null;
    /**
     * Login status copied in handleLoginStatus and read back by onLoginResult; reset to 0 after a
     * successful login.
     */
    int responseCode = 0;

    /**
     * The Cxp singleton, assigned in onCreate before the features, the model load and clearSession
     * use it.
     */
    public Cxp cxp;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    android.support.v4.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Registered with Cxp in onCreate and unregistered after a successful login, when
     * contactFeature takes its place.
     */
    LoginFeature loginFeature;
    ContactFeature contactFeature;
    /**
     * Holds the page fragments and also anchors every Snackbar from showSnackbar.
     */
    LinearLayout contentFrame;
    public static int initialStatus = 2;
    /**
     * Request code for FingerprintActivity; onActivityResult starts the fingerprint login on result 1.
     */
    public static final int FINGERPRINT_REQUEST_CODE = 2;
    /**
     * Menu clicks are dispatched by comparing an item's title with these three labels, so the
     * title given to each appended NavItem must be exactly this text.
     */
    private final String registerLabel = "ثبت نام در بام";
    private final String fingerprintSettingsLabel = "تنظیمات ورود با اثر انگشت";
    private final String logoutLabel = "خروج";
    /**
     * Read from preferences in onCreate; onLoginResult checks it before turning fingerprint login
     * off after a 401.
     */
    public static boolean fingerprintEnabled = false;
    PrefsStore preferences;
    /**
     * Set from DeviceUtils in onCreate; it controls the fingerprint menu item, the first-time
     * fingerprint prompt and whether the password is encrypted or dropped after login.
     */
    boolean fingerprintSupported = false;
    Runnable sessionTimeoutRunnable;
    ListView drawerList;
    ImageView toolbarMsgIcon;
    TextView titleView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved instance state is read twice below: once to decide whether to clear AppConfig's
        // session and again to restore the login flag and menu position.
        super.onCreate(savedInstanceState);

        // Layout direction can only be set from API 17, so older devices keep the default
        // direction; the drawer is opened at Gravity.RIGHT in every case.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setContentView(R.layout.activity_main_with_custom_navigation);
        // Keeps the screen on while this window is visible, so the display does not sleep during
        // the session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears static session state left in AppConfig by an earlier run, unless a logged-in
        // state is being restored.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isUserLogined")) {
            AppConfig.clearSession();
        }

        // Created before any model load because populateNavigation clears and fills this list.
        menuItems=new ArrayList<>();
        activityContext =this;

        contentFrame =(LinearLayout)findViewById(R.id.content_frame);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarMsgIcon=(ImageView)findViewById(R.id.img_toolbar_msg);

        // The message icon starts hidden; when it is shown elsewhere, a tap only plays this shake
        // animation.
        final Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        toolbarMsgIcon.setVisibility(View.GONE);

        // Preferences are opened before the fingerprint flags are read, since fingerprintEnabled
        // comes from them.
        preferences = new PrefsStore(this, PrefsStore.prefsName);
        fingerprintEnabled = preferences.getBoolean(PrefsStore.keyFingerprintEnabled);
        fingerprintSupported = DeviceUtils.isFingerprintSupported(this);

        toolbarMsgIcon.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               toolbarMsgIcon.startAnimation(shake);
           }
       });

        // Restores only the login flag and drawer position; onRestoreInstanceState adds nothing
        // further.
        if(savedInstanceState!=null){
            if(savedInstanceState.containsKey("isUserLogined")) {
                isUserLoggedIn = savedInstanceState.getBoolean("isUserLogined");
            }
            if(savedInstanceState.containsKey("menuItemId")) {
                selectedMenuIndex = savedInstanceState.getInt("menuItemId");
            }
        }

        // A restored logged-in state draws the profile from ProfileLoader's static fields;
        // otherwise the login dialog starts with request code 1, and onActivityResult logs out if
        // it returns result 1.
        if(isUserLoggedIn){
            toolbar.setVisibility(View.VISIBLE);
            showUserProfile();
        }else {
            startActivityForResult(new Intent(getApplicationContext(), DialogActivity.class),1);
        }

        // The menu icon is set as the up indicator for later use by backStackListener, but the up
        // button itself is hidden and the toolbar_menu image opens the drawer.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Drawer clicks use the ListView, whose adapter is set in populateNavigation.
        drawerList=(ListView) findViewById(R.id.list_slidermenu);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // The three fixed labels take their own actions; any other title is a model page
                // at the same position in pageIds. Example: with three page ids, positions 0 to 2
                // navigate and positions from 3 on are the appended items matched by label.
                switch (menuItems.get(position).getTitle()) {
                    case logoutLabel:
                        logout();
                        break;
                    case registerLabel:
                        Intent register = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://my.bank.example/portalserver/index?p=register"));
                        startActivity(register);
                        break;
                    case fingerprintSettingsLabel:
                        Intent intent = new Intent(MainActivity.this, FingerPrintSettingActivity.class);
                        startActivity(intent);
                        // The drawer is closed here only for the settings screen; logout ends the
                        // process and the register link opens a browser.
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        }
                        break;
                    default:
                        if (isUserLoggedIn) {
                            // Restarts the countdown on each page tap, so ten minutes are counted
                            // from the latest tap rather than from login. Example: a tap at minute
                            // 9 moves the timeout dialog to minute 19.
                            handler.removeCallbacks(sessionTimeoutRunnable);
                            handler.postDelayed(sessionTimeoutRunnable, timeoutMillis);
                        }
                        // A new local Handler that hides the field of the same name; the 200 ms
                        // delay lets the tap register before the page is swapped and the drawer
                        // closes.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigateToPage(pageIds.get(position));
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                            }
                        }, 200);
                        break;
                }}

        });
        // Applies the app font to the account label in the drawer header.
        AppConfig.setTextViewFont(this, (TextView) findViewById(R.id.account));

        // Keeps the up indicator and currentPage in step with the back stack; logout removes this
        // listener before ending the session.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        drawerLayout =(DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // NavigationView clicks go to DrawerItemSelectedListener, whose item ids are used as
        // indexes into pageIds.
        navigationView.setNavigationItemSelectedListener(new DrawerItemSelectedListener());
        ImageView menu = (ImageView)findViewById(R.id.toolbar_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        titleView = (TextView)findViewById(R.id.toolbar_title);
        AppConfig.setTextViewFont(this, titleView);

        // Cxp must be ready before the login feature is registered and before loadNavigationModel,
        // showErrorDialog and clearSession use it.
        cxp = Cxp.getInstance();
        cxp.setSecurityViolationListener(this);
        cxp.initializeXwalk(this);
        // Registered before any page loads so the login page can report its result to this
        // activity.
        loginFeature = new LoginFeature(this);
        cxp.registerFeature(loginFeature);

        drawerToggle = new android.support.v4.app.ActionBarDrawerToggle(this,
                drawerLayout,
                R.drawable.abc_btn_check_material,
                R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                getSupportActionBar().setTitle(drawerTitle);
                super.onDrawerOpened(view);
            }
        };


        // On a rooted device only the error dialog is shown and no model is loaded, so the menu
        // stays empty and the dialog's button logs out.
        if(Cxp.isDeviceRooted(this)){
            showErrorDialog(getString(R.string.device_rooted_title), getString(R.string.device_rooted_message));
        }
        else{
            loadNavigationModel();
        }

        // Turns on cookie storage for the web views and allows cookies for file-scheme pages.
        CookieSyncManager.createInstance(this.getBaseContext());
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // Installs WebCookieManager with the ACCEPT_ALL policy as the process-wide java.net
        // CookieHandler, used by HttpURLConnection and other java.net HTTP clients.
        WebCookieManager webCookieManager = new WebCookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(webCookieManager);
        CookieManager.setAcceptFileSchemeCookies(true);
        // This must stay after cxp is assigned, because clearSession calls cxp.clearSession(). It
        // removes any cookies left from earlier runs before login; a restored logged-in state
        // keeps its session.
        if (!isUserLoggedIn) {
            clearSession();
        }
        if(Build.VERSION.SDK_INT>=23) {

        }
    }

    /**
     * Shows a warning dialog whose only button calls logout, which ends the process.
     */
    private void showErrorDialog(String title, String message)
    {
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.warning)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("خروج", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
        messageDialog.create().show();
    }

    void setToolbarTitle(String name)
    {
        titleView.setText(name);
    }

    /**
     * Points Cxp at AppConfig.modelConfigPath, then loads the model from the local source. It runs
     * from onCreate with the starting path and again after login, when handleLoginStatus has
     * switched the path to the after-login model.
     */
    void loadNavigationModel(){
        cxp.getConfiguration().setLocalModelPath(AppConfig.modelConfigPath);
        cxp.getModel(new ModelListener() {
            @Override
            public void onModelReady(Object result) {
                populateNavigation((Model) result);
            }

            @Override
            public void onError(String error) {
                // A load error is only printed; the drawer keeps whatever items it had before.
                System.out.println("ERROR MESSAGE " + error);
            }

            // Fills menuItems with one item per main-navigation page, then adds register when
            // logged out, or fingerprint settings when logged in on a supported device, and
            // finally logout. Example: four pages while logged out give six items, with register
            // at position 4 and logout at 5.
            public void populateNavigation(Model model) {
                pageIds = model.getPageIdsFor("Main Navigation");

                menuItems.clear();

                for(String id: pageIds) {
                    Renderable page = model.getAllPages().get(id);

                    // A page may have no first icon; the item is then added without one.
                    IconPack icon = page.getIconByIndex(0);
                    NavItem item = new NavItem();
                    item.setTitle(page.getName());
                    if (icon != null) {
                        item.setIcon(icon.getNormal(getApplicationContext()));
                    }
                    menuItems.add(item);
                }

                if(!isUserLoggedIn) {
                    NavItem registerMenuItem = new NavItem();
                    registerMenuItem.setTitle(registerLabel);
                    registerMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_person_add_black_24dp_normal));
                    menuItems.add(registerMenuItem);
                }
                else {
                    if(fingerprintSupported) {
                        NavItem fingerprintMenuItem = new NavItem();
                        fingerprintMenuItem.setTitle(fingerprintSettingsLabel);
                        fingerprintMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_fingerprint_black_24dp));
                        menuItems.add(fingerprintMenuItem);
                    }
                }
                NavItem logoutMenuItem = new NavItem();
                logoutMenuItem.setTitle(logoutLabel);
                logoutMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_exit_to_app_black_24dp_normal));
                menuItems.add(logoutMenuItem);

                menuAdapter = new NavigationAdapter(getApplicationContext(), menuItems);
                // Links Cxp navigation events to NavigationEventHandler each time a model is
                // loaded.
                cxp.registerNavigationEventListener(new NavigationEventHandler());

                // View changes go through runOnUiThread, which runs at once when called on the UI
                // thread and posts the work otherwise.
                runOnUiThread(new Runnable() {
                    public void run() {
                        navigationView.getMenu().clear();
                        // setting the nav drawer list adapter
                        drawerList.setAdapter(menuAdapter);

                        // Reopens the restored position, or the first page when none was saved. An
                        // empty page list or a saved position past its end throws here; the
                        // exception is tracked and no page is opened.
                        try {
                            if(selectedMenuIndex !=-1){
                                navigateToPage(pageIds.get(selectedMenuIndex));
                                drawerList.setItemChecked(selectedMenuIndex, true);
                            }
                            else {
                                navigateToPage(pageIds.get(0));
                                drawerList.setItemChecked(0, true);
                            }
                        } catch (Exception e) {
                            BmiApplication.getInstance().trackException(e, "loadModel");
                        }
                    }
                });

            }

        }, ModelSource.LOCAL);
    }


    public void onLoginResult(int res,String error){
        lastError = error;
        handleLoginStatus(res);

        if(responseCode==HttpURLConnection.HTTP_OK){
            try {
                // Builds the timeout action: a dialog that back cannot dismiss, with the cancel
                // button hidden, so the only way out is its button, which logs out.
                sessionTimeoutRunnable = new Runnable() {
                    public void run() {
                        final Dialog dialog = new Dialog(MainActivity.this,R.style.AppCompatAlertDialogStyle);
                        dialog.setCancelable(false);
                        LayoutInflater li = getLayoutInflater();
                        View view = li.inflate(R.layout.custom_dialog, null);
                        TextView text = (TextView)view.findViewById(R.id.dialog_msg);
                        AppConfig.setTextViewFont(MainActivity.this, text);
                        text.setText("زمان مجاز برای استفاده از نرم افزار به اتمام رسیده است.");
                        Button okButton = (Button) view.findViewById(R.id.dialog_ok_btn);
                        okButton.setText("تایید");
                        AppConfig.setButtonFont(MainActivity.this, okButton);
                        Button cancelButton = (Button) view.findViewById(R.id.dialog_cancell_btn);
                        cancelButton.setVisibility(View.GONE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                logout();
                            }
                        });
                        dialog.setContentView(view);
                        dialog.show();
                    }

                };

                // The countdown starts before isUserLoggedIn is set. Menu taps only restart it
                // once the flag is true, and sessionTimeoutRunnable is non-null from here on.
                handler.postDelayed(sessionTimeoutRunnable, timeoutMillis);

                // The flag is set before loadNavigationModel so populateNavigation adds the
                // fingerprint item instead of register; the feature swap gives the after-login
                // pages the contact feature in place of the login one.
                isUserLoggedIn = true;
                contactFeature = new ContactFeature(this);
                cxp.registerFeature(contactFeature);
                cxp.unregisterFeature(loginFeature);

                // Cleared so a stale 200 is not read as the result of a later login attempt.
                responseCode = 0;

                loadNavigationModel();

                // The first-time fingerprint prompt opens only while the
                // keyFingerprintDialogDisplayed preference reads false and the device supports
                // fingerprint.
                boolean dialogDisplayed = preferences.getBoolean(PrefsStore.keyFingerprintDialogDisplayed);
                if(!dialogDisplayed && fingerprintSupported){
                    Intent dialogIntent = new Intent(this, CustomDialogActivity.class);
                    dialogIntent.putExtra("type", CustomDialogActivity.DialogType.FINGERPRINT_FIRST_VIEW);
                    startActivity(dialogIntent);
                }

            }catch (Exception e){
                BmiApplication.getInstance().trackException(e, "ReloadAfterLoginModel");
            }
        }
        else if(responseCode==HttpURLConnection.HTTP_UNAUTHORIZED){
            // A 401 during a fingerprint login means the stored password is out of date. When the
            // stored username matches the one just tried, ignoring case, fingerprint login is
            // switched off and the stored password is cleared.
            if (fingerprintSupported && fingerprintEnabled
                    && LoginFeature.loginMode == LoginFeature.LoginMode.FINGERPRINT) {
                String username = preferences.getString(PrefsStore.keyUsername);
                if(username != null)
                    if(username.toLowerCase().equals(LoginFeature.userName.toLowerCase())) {
                        preferences.putBoolean(PrefsStore.keyFingerprintEnabled, false);
                        preferences.putString(PrefsStore.keyPassword, null);
                    }
            }
        }
        // Resets the login mode after every result, success or failure.
        LoginFeature.loginMode = LoginFeature.LoginMode.NONE;
    }

    public void handleLoginStatus(int status){
        responseCode = status;
        // Success needs both HTTP 200 and an xsrf token; a 200 without a token takes the error
        // branch and shows a message.
        if(responseCode==HttpURLConnection.HTTP_OK && AppConfig.xsrfToken!=null) {
            // Passes the session cookie from AppConfig to Cxp so its web content shares the
            // logged-in session.
            cxp.getInstance().addSessionCookie(AppConfig.sessionCookie);

            boolean isSessionValid = cxp.getInstance().isSessionValid();
            // The next loadNavigationModel, called from onLoginResult, reads this after-login
            // model path.
            AppConfig.modelConfigPath = "backbase/static/conf/modelAfterLogin.json";
            try {
                int APILevel = android.os.Build.VERSION.SDK_INT;
                if (APILevel >= 21) {
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            toolbar.setVisibility(View.VISIBLE);

            if(AppConfig.xsrfToken!=null){
                // Starts the background profile load; its result step redraws the drawer header
                // from ProfileLoader.
                new UserInfoLoadTask().execute(new String[0]);
            }
        }
        else{
            // -1 means an unknown error code; errorMsg then keeps its starting value, the wrong
            // username or password message.
            int reason = -1;

            // A null error text is treated as CAN_NOT_CONNECT_TO_SERVER, which maps to reason 4.
            if(lastError == null || lastError == ""){
                lastError = "CAN_NOT_CONNECT_TO_SERVER";
            }

            if(lastError == null || lastError.length() == 0){
                lastError = "504 GATEWAY TIME-OUT";
            }

            String errorMsg = "رمز عبور و یا نام کاربری شما اشتباه است";

            // Codes are compared after upper-casing, so "user_not_found" also gives reason 3.
            switch (lastError.toUpperCase()) {
                case "USERNAME_OR_PASSWORD_IS_INVALID":
                    reason = 0;
                    break;
                case "YOU_HAVE_MORE_THAN_3_TIME_UNSUCCESSFULL_LOGIN_YOU_SHOULD_WAIT":
                    reason = 1;
                    break;
                case "USER_IS_NOT_ACTIVE":
                    reason = 2;
                    break;
                case "USER_NOT_FOUND":
                    reason = 3;
                    break;
                case "CAN_NOT_CONNECT_TO_SERVER":
                    reason = 4;
                    break;
                case "LOGIN_COUNT_LIMITATION_EXCEED":
                    reason = 5;
                    break;
                case "SECURITY_ANSWER_IS_NOT_VALID":
                    reason = 6;
                    break;
                case "MULTI_FACTOR__RETRY_COUNT_IS_EXCEEDED":
                    reason = 7;
                    break;
                case "COULD_NOT_FIND_VALID_MULTI_FACTOR_ENTRY":
                    reason = 8;
                    break;
                case "504 GATEWAY TIME-OUT":
                    reason = 9;
                    break;
                default:
                    break;
            }

            // Several reasons share a message: 0 and 3 give the wrong credentials text, 4 and 5
            // the connection text, 7 and 8 the one-time password text. Example:
            // "User_Is_Not_Active" upper-cases to USER_IS_NOT_ACTIVE, gives reason 2 and shows the
            // inactive-user message.
            switch (reason) {
                case 0:
                    errorMsg = "رمز عبور و یا نام کاربری شما اشتباه است";
                    break;
                case 1:
                    errorMsg = "به علت تعداد تلاش بیش از حد مجاز برای ورود ، نام کاربری شما به مدت دو ساعت مسدود می باشد.";
                    break;
                case 2:
                    errorMsg = "نام کاربری شما غیر فعال می باشد.";
                    break;
                case 3:
                    errorMsg = "رمز عبور و یا نام کاربری شما اشتباه است";
                    break;
                case 4:
                    errorMsg = "خطا در اتصال به سرور. لطفا مجددا سعی نمایید";
                    break;
                case 5:
                    errorMsg = "خطا در اتصال به سرور. لطفا مجددا سعی نمایید";
                    break;
                case 6:
                    errorMsg = "رمز یکبارمصرف اشتباه است. لطفا مجددا سعی نمایید.";
                    break;
                case 7:
                    errorMsg = "رمز یکبار مصرف اشتباه است. لطفا مجددا سعی نمایید.";
                    break;
                case 8:
                    errorMsg = "رمز یکبار مصرف اشتباه است. لطفا مجددا سعی نمایید.";
                    break;
                case 9:
                    errorMsg = "خطا در اتصال به سرور. لطفا مجددا سعی نمایید.";
                    break;
                default:
                    break;
            }
            showSnackbar(errorMsg);
        }
    }

    void showSnackbar(String message){
        // A long red Snackbar anchored on the content frame, with its text at size 12 in the app
        // font.
        Snackbar snack = Snackbar.make(contentFrame, message, Snackbar.LENGTH_LONG);

        View sbView = snack.getView();
        sbView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorRed));
        snack.setActionTextColor(Color.WHITE);
        // snackbar_text is the design library's id for the Snackbar's message view.
        TextView textView = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        textView.setTextSize(12);
        AppConfig.setTextViewFont(this, textView);
        snack.show();
    }

    private void logout() {

        // The listener is removed first so popping fragments during teardown does not update the
        // toolbar or currentPage.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        cxp.clearSession();
        if (isUserLoggedIn) {
        }

        if (isUserLoggedIn) {
            // Only a logged-in session has a countdown to cancel, since the runnable is created on
            // successful login.
            handler.removeCallbacks(sessionTimeoutRunnable);
        }

        CookieManager.getInstance().removeAllCookie();
        // Drops the cached photo so no picture is left in static state.
        ProfileLoader.profilePhoto = null;
        clearSession();
        // System.exit ends the whole process after finish, which also discards static state in
        // AppConfig, LoginFeature and ProfileLoader.
        finish();
        System.exit(0);

    }

    private void showUserProfile(){
        // Fills the drawer header from ProfileLoader's static fields and hides the logo in its
        // place.
        CircleImageView profileImage = (CircleImageView)findViewById(R.id.circleView);
        profileImage.setVisibility(View.VISIBLE);
        if(ProfileLoader.profilePhoto!=null) {
            try {
                // The photo is Base64 text decoded into a bitmap; any decoding failure falls back
                // to the default user icon and is tracked.
                byte[] imageAsBytes = Base64.decode(ProfileLoader.profilePhoto, Base64.DEFAULT);
                profileImage.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
                profileImage.setVisibility(View.VISIBLE);
            }catch (Exception e){
                profileImage.setImageResource(R.drawable.ico_user);
                BmiApplication.getInstance().trackException(e,"loadDataAfterLogin");
            }
        }
        else{
            profileImage.setImageResource(R.drawable.ico_user);
        }

        TextView nameText = (TextView)findViewById(R.id.name);
        nameText.setVisibility(View.VISIBLE);
        // The name is set only when a first name was loaded; both parts are trimmed and joined
        // with a space.
        if(ProfileLoader.firstName != null)
            nameText.setText(ProfileLoader.firstName.trim() + " " + ProfileLoader.lastName.trim());
        AppConfig.setTextViewFont(this, nameText);
        ImageView logo = (ImageView)findViewById(R.id.imageViewLogo);
        logo.setVisibility(View.INVISIBLE);

    }


    /**
     * Raw AsyncTask: loadUserInfo runs on a worker thread and onUserInfoLoaded on the UI thread.
     * The result passed between them is null.
     */
    public class UserInfoLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUserInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUserInfoLoaded((String) result);
        }

        /**
         * Encrypts the just-used password with KeyStoreCrypto when fingerprint is supported, or
         * clears it otherwise, then fetches the profile and photo into ProfileLoader. Because both
         * steps share one try, an encryption failure also skips the profile fetch.
         */
        protected String loadUserInfo(String... params) {
            try {
                    if (fingerprintSupported)
                        LoginFeature.password = new KeyStoreCrypto(MainActivity.this).encrypt(LoginFeature.password);
                    else
                        LoginFeature.password = null;
                    ProfileLoader profileLoader = new ProfileLoader();
                    profileLoader.fetchProfile();
                    profileLoader.fetchProfilePhoto();
                } catch (IOException e) {
                BmiApplication.getInstance().trackException(e, "LoadUserInfoAnsyc");
                e.printStackTrace();
            } catch (JSONException e) {
                BmiApplication.getInstance().trackException(e, "LoadUserInfoAnsyc");
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                // A keystore failure leaves no password to keep for fingerprint login.
                LoginFeature.password = null;
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Ignores the result and redraws the header from what ProfileLoader now holds.
         */
        protected void onUserInfoLoaded(String result) {
            showUserProfile();
        }
    }

    @Override
    public void onSecurityViolation(String violation) {
        showErrorDialog("Security Violation", violation);
    }

    // listener
    private class NavigationEventHandler implements NavigationEventListener {
        @Override
        public void onNavigationEvent(NavigationEvent navigationEvent) {
            // CHILD and ROOT are handled alike; navigateToPage itself tells root from child by
            // whether the id is in pageIds.
            String url = navigationEvent.getTargetPageUri();
            Log.i(TAG, "navigation event " + navigationEvent.getRelationship() + ":" + url);
            switch (navigationEvent.getRelationship()) {
                case CHILD:
                    navigateToPage(url);
                    break;
                case ROOT:
                    navigateToPage(url);
                    break;
                case EXTERNAL:
                    if(!(url.startsWith("http://") || url.startsWith("https://")))
                        url = "http://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    // navigate to the page with the given id
    public void navigateToPage(String pageId) {

        // Skips the request when the id equals the current page. A main-menu page checks its
        // drawer item, takes its title from menuItems at the same index, empties the back stack
        // and fades in; any other page slides in and is pushed on the back stack. Example: with
        // pageIds [a, b, c], opening b checks position 1 and uses menuItems.get(1) as the title.
        if(currentPage!=pageId) {
            currentPage=pageId;
            BmiApplication.getInstance().trackScreen(currentPage);
            PageFragment renderFragment = PageFragment.newInstance(pageId);
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

            if (pageIds.contains(pageId)) {
                selectedMenuIndex = pageIds.indexOf(pageId);
                drawerList.setItemChecked(selectedMenuIndex, true);
                setToolbarTitle(menuItems.get(pageIds.indexOf(pageId)).getTitle());
                // Popping from a null name with the inclusive flag removes every back stack entry,
                // so a menu page becomes the new root.
                if (fragmentManager.getBackStackEntryCount() != 0) {
                    fragmentManager.popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.content_frame, renderFragment)
                .commit();


            } else {
                // Pushed with a back stack entry so back or the up button returns to the page
                // below.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_out_right)
                        .replace(R.id.content_frame, renderFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }
    /**
     * Shows the menu icon when the back stack is empty and no up indicator otherwise.
     */
    private android.support.v4.app.FragmentManager.OnBackStackChangedListener backStackListener = new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            } else {
                getSupportActionBar().setHomeAsUpIndicator((Drawable) null);
            }

            // Cleared on every change so a page left by popping can be opened again without
            // navigateToPage skipping it.
            currentPage = "";
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A feature that started an activity gets its result.
        cxp.onFeatureResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // The fingerprint request with result 1 starts a fingerprint login from the stored credentials.
            case FINGERPRINT_REQUEST_CODE:
                if (resultCode == 1) {
                    new LoginTask().execute(new String[0]);
                }

                break;
        }

        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results pass through untouched.
        com.google.zxing.integration.android.IntentResult scanResult =
                com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            // An empty scan sets login state '2' and clears the user id; a scan with content sets
            // '1' and keeps the content as the user id.
            if(scanResult.getContents()==null){
                AppConfig.loginState='2';
                AppConfig.userId=null;
             }else{
                AppConfig.loginState='1';
                AppConfig.userId=scanResult.getContents();
              }

        }

        // Request 1 is the login dialog started in onCreate; result 1 from it logs out.
        if(requestCode==1 && resultCode==1){
            logout();
        }

    }

    public class LoginTask extends AsyncTask {
        /**
         * Written by performLogin on the worker thread and read by onLoginFinished on the UI
         * thread after it.
         */
        String password = null;
        @Override
        protected Object doInBackground(Object[] params) {
            return performLogin((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoginFinished((String) result);
        }

        /**
         * Reads the stored encrypted password and username. On any keystore or IO failure,
         * password stays null and onLoginFinished shows an error instead of logging in.
         */
        protected String performLogin(String... params) {

            KeyStoreCrypto cryptoTool;
            try {
                cryptoTool = new KeyStoreCrypto(MainActivity.this);
                password = cryptoTool.decrypt(
                        preferences.getString(PrefsStore.keyPassword));
                // Also stores the saved username in LoginFeature, which onLoginResult later
                // compares after a 401.
                LoginFeature.userName = preferences.getString(PrefsStore.keyUsername);
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns null; the outcome is carried in password and LoginFeature.userName instead.
            return null;
        }

        protected void onLoginFinished(String result) {
            if(password == null || LoginFeature.userName == null) {
                showSnackbar("خطا در لاگین با اثر انشگت. لطفا مجددا سعی نمایید.");
            }
            else {
                try {
                    // Hands the stored credentials to the login feature, the same path a typed
                    // login uses.
                    loginFeature.notifyCredentials(LoginFeature.userName, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putBoolean("isUserLogined", isUserLoggedIn);
        outState.putInt("menuItemId", selectedMenuIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending session timeout would show its dialog on this finished window.
        handler.removeCallbacks(sessionTimeoutRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; otherwise it asks for confirmation in a dialog that
        // back cannot dismiss, whose yes button logs out and no button closes the dialog.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            final Dialog dialog = new Dialog(this,R.style.AppCompatAlertDialogStyle);
            dialog.setCancelable(false);
            LayoutInflater li = getLayoutInflater();
            View view = li.inflate(R.layout.custom_dialog, null);
            TextView text = (TextView) view.findViewById(R.id.dialog_msg);
            AppConfig.setTextViewFont(this, text);
            text.setText("آیا مایل به خروج از همراه بام ملی هستید؟");
            Button okButton = (Button) view.findViewById(R.id.dialog_ok_btn);
            okButton.setText("بله");
            AppConfig.setButtonFont(this, okButton);
            Button cancelButton = (Button) view.findViewById(R.id.dialog_cancell_btn);
            cancelButton.setText("خیر");
            AppConfig.setButtonFont(this, cancelButton);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logout();
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    dialog.cancel();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }

    }


    private class DrawerItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(final MenuItem item) {
            drawerLayout.closeDrawers();
            // Titles are matched against the same labels as the ListView dispatch. The register
            // item opens the sign-up page in a browser and then logs out.
            if (item.getTitle() == logoutLabel) {
                logout();

            }else if (item.getTitle() == registerLabel) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.my.bank.example/portalserver/index?p=register"));
                startActivity(intent);
                logout();
            }else {
                // The item id is used as the index into pageIds and becomes the saved menu
                // position; the 200 ms delay lets the drawer start closing first.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateToPage(pageIds.get(item.getItemId()));
                        selectedMenuIndex = item.getItemId();
                    }
                }, 200);

            }


            return true;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up pops one back stack entry at once; with nothing to pop it opens the drawer.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removes all web view cookies and ends the Cxp session; called from onCreate before login and
     * again during logout.
     */
    void clearSession(){
        CookieManager.getInstance().removeAllCookie();
        cxp.clearSession();
    }

}
