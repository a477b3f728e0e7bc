/*
 * Hosts the screen shown after login: it forces a right-to-left layout, starts an inactivity
 * timer, loads the local Cxp model and builds the drawer menu from the model's "Main Navigation"
 * pages. Drawer picks and Cxp navigation events both go through navigateTo, which swaps a
 * PageFragment into the content frame. Each move to a new page restarts the timer. Top-level pages
 * clear the fragment back stack, while other pages are pushed onto it, and the back stack listener
 * switches the toolbar icon to match. The fields currentPage, pageIds and timeoutRunnable are
 * shared by these paths, and the back button asks before ending the session and the process.
 */
package ir.talbetix.contact;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.core.utils.CxpLogger;
import com.galdalor.cxpandroid.listeners.ModelListener;
import com.galdalor.cxpandroid.listeners.NavigationEventListener;
import com.galdalor.cxpandroid.listeners.SecurityViolationListener;
import com.galdalor.cxpandroid.model.IconPack;
import com.galdalor.cxpandroid.model.Model;
import com.galdalor.cxpandroid.model.ModelSource;
import com.galdalor.cxpandroid.model.Renderable;
import com.galdalor.cxpandroid.navigation.NavigationEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talbetix.bam.nativeweb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Backbase native Activity.
 */
public class AfterLoginActivity extends AppCompatActivity implements SecurityViolationListener {

    /**
     * Log tag used by the model callback and the navigation event handler.
     */
    private final String tag = AfterLoginActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Replaced once the model loads; a page's index here equals the id and position of its drawer
     * menu item, which NavigationItemHandler and navigateTo rely on.
     */
    private List<String> pageIds = new ArrayList<String>(); // list of pages in main navigation
    /**
     * navigateTo ignores a request for this page; the back stack listener empties it so a page
     * left by popping can be opened again.
     */
    private String currentPage = ""; // current page
    /**
     * Milliseconds, as passed to Handler.postDelayed: 100000 ms is 100 seconds without a page
     * change before the session ends.
     */
    Integer defaultTimeout = 100000;
    Integer currentTimeout = defaultTimeout;
    /**
     * Created with the activity, so timeout callbacks run on the main thread's looper.
     */
    Handler handler = new Handler();
    CircleImageView avatarView;
    TextView nameView;
    ImageView logoView;
    Runnable timeoutRunnable;
    private Cxp cxp;

    /**
     * This back stack listener is used for handling UI changes depending on whether there
     * is anything in the back stack. The toolbar's home indicator is switched accordingly
     * and the current page is cleared.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Zero entries means a top-level page is showing, so the drawer icon returns;
            // otherwise a null indicator falls back to the theme's default up arrow.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount == 0) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            } else {
                getSupportActionBar().setHomeAsUpIndicator((Drawable) null);
            }
            // Any push or pop invalidates the remembered page.
            currentPage = "";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Forces right-to-left layout regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        setContentView(R.layout.activity_main);


        // End the session and finish the activity once the timeout passes; navigating restarts
        // the countdown.
        timeoutRunnable = new Runnable(){
            public void run(){
                cxp.clearSession();
                CookieManager.getInstance().removeAllCookie();
                AfterLoginActivity.this.finish();
            }
        };
        // First countdown starts here; navigateTo cancels and re-posts it on every page change.
        handler.postDelayed(timeoutRunnable, currentTimeout);


        // Set up the toolbar (actionbar) and the hamburger button.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get the ActionBar here to configure the way it behaves.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        // Makes the home button emit android.R.id.home, handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // add back stack change listener to our fragment manager
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // Menu items do not exist yet; they are added when the model loads.
        navigationView.setNavigationItemSelectedListener(new NavigationItemHandler());

        // {start cxp-android integration code}
        this.cxp = Cxp.getInstance();
        // The listener is set before the model is requested, so violations raised during loading
        // reach showAlert.
        this.cxp.setSecurityViolationListener(this);
        Cxp.initializeXwalk(this);
        ContactFeature contactFeature = new ContactFeature(this);
        this.cxp.registerFeature(contactFeature);
        // {end cxp-android integration code}

        avatarView = (CircleImageView) findViewById(R.id.circleView);

        // The avatar is shown either way; only its image depends on whether a profile photo
        // exists.
        avatarView.setVisibility(View.VISIBLE);

        if(ProfileLoader.profilePhoto!=null) {
            // The stored photo is a Base64 string; BitmapFactory returns null if the decoded bytes
            // are not a valid image.
            byte[] photoBytes = Base64.decode(ProfileLoader.profilePhoto, Base64.DEFAULT);
            Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            avatarView.setImageBitmap(photo);
            avatarView.setVisibility(View.VISIBLE);
        }
        else{
            avatarView.setImageResource(R.drawable.ico_user);
        }


        nameView = (TextView) findViewById(R.id.name);
        nameView.setVisibility(View.VISIBLE);
        // The name is set only when both parts exist; otherwise the view keeps its layout text.
        if(ProfileLoader.firstName!=null && ProfileLoader.lastName!=null)
            nameView.setText(ProfileLoader.firstName.trim()+" "+ProfileLoader.lastName.trim());

        logoView = (ImageView) findViewById(R.id.imageViewLogo);

        // INVISIBLE hides the logo but keeps its space in the layout, unlike GONE.
        logoView.setVisibility(View.INVISIBLE);

        // Access the TextView:
        TextView account = (TextView) findViewById(R.id.account);

         //--- for version number
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        int verCode = pInfo.versionCode;
        //---   for version number

        loadModel();

        cxp.registerObserver("login-success", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


            }
        });

    }

    /**
     * Only onSecurityViolation calls this; pressing Ok finishes the activity.
     */
    private void showAlert(String title,String message){
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.warning)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }).create();
        confirmDialog.show();
    }


    /**
     * Points Cxp at the bundled model file before requesting the model from the LOCAL source; the
     * result arrives through the listener below.
     */
    void loadModel(){

        Cxp.getInstance().getConfiguration().setLocalModelPath(AppConfig.modelConfigPath);
        cxp.getModel(new ModelListener() {
            @Override public void onModelReady(Object model) {

                populateNavigation((Model)model);

            }

            @Override public void onError(String errorMessage) {
                System.out.println("ERROR MESSAGE "+errorMessage);
            }

            public void populateNavigation(Model m) {

                // Populate navigation items in model
                CxpLogger.info(tag, "model loaded");
                // Replaces the empty list, so drawer clicks and navigateTo only see real pages
                // after this callback.
                pageIds = m.getPageIdsFor("Main Navigation");
                Menu menu = navigationView.getMenu();
                int i = 0;
                for (String pageId : pageIds) {
                    Renderable page = m.getAllPages().get(pageId);
                    // Ids follow list order: for three page ids the items get ids 0, 1 and 2 in
                    // group 0, matching their indexes in pageIds.
                    MenuItem menuItem = menu.add(0, i++, 0, page.getName());
                    IconPack icon = page.getIconByIndex(0);
                    if (icon != null) {
                        menuItem.setIcon(icon.getNormal(getApplicationContext()));
                    }
                }

                // Exclusive checking leaves at most one drawer item checked, the one navigateTo
                // marks.
                menu.setGroupCheckable(0, true, true);

                // Registered only after pageIds is filled, so incoming events can be classified as
                // top-level or child pages.
                cxp.registerNavigationEventListener(new NavigationEventHandler());

                // Opens the first main navigation page as the start page, which also restarts the
                // timeout.
                navigateTo(pageIds.get(0));

            }

        }, ModelSource.LOCAL);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout would end the session after this screen is gone.
        handler.removeCallbacks(timeoutRunnable);
    }

    @SuppressLint("AlertDialogBuilderUsage")
    @Override
    public void onSecurityViolation(final String message) {
        // Shows the message in an alert whose button closes the screen.
        showAlert("Security Violation",message);
    }

    private void navigateTo(String pageId) {
        // A request for the page already showing does nothing, not even a timer reset.
        if(!TextUtils.equals(currentPage, pageId)){

            currentTimeout = defaultTimeout;
            // Removing before posting keeps at most one pending timeout.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, currentTimeout);


            currentPage = pageId;
            final PageFragment pf = PageFragment.newInstance(pageId);
            FragmentManager fragmentManager = getSupportFragmentManager();
            @SuppressLint("CommitTransaction") FragmentTransaction fragmentTransaction;

            // Membership in pageIds decides the page kind: top-level pages reset the back stack,
            // and all others are stacked on top of the current page.
            if (pageIds.contains(pageId)) {

                // Works because the menu item index equals the page's index in pageIds.
                navigationView.getMenu().getItem(pageIds.indexOf(pageId)).setChecked(true);

                if (fragmentManager.getBackStackEntryCount() != 0) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the top-level
                    // page starts from an empty stack.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                fragmentTransaction = fragmentManager.beginTransaction();

                // Choose static/toplevel page anim
                fragmentTransaction.setCustomAnimations(
                        R.anim.fade_in,
                        R.anim.fade_out
                );

                fragmentTransaction
                        .replace(R.id.content_frame, pf)
                        .commit();
            } else {
                // The four animations are enter, exit, pop enter and pop exit.
                fragmentTransaction = fragmentManager.beginTransaction();
                // Choose child page animation
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right,
                        R.anim.slide_out_right
                );
                // Added to the back stack so the home button or a pop returns to the previous
                // page.
                fragmentTransaction
                        .replace(R.id.content_frame, pf)
                        .addToBackStack(null)
                        .commit();
            }

        }
    }

    private class NavigationItemHandler implements NavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(final MenuItem item) {
            // The drawer closes now, and navigation runs 200 ms later on a new main-thread
            // Handler.
            drawerLayout.closeDrawers();
            new Handler().postDelayed(
                    new Runnable() {
                        @Override public void run() {
                            // The item id is the page's index in pageIds, as assigned in
                            // populateNavigation.
                            navigateTo(pageIds.get(item.getItemId()));
                        }
                    }, 200
            );
            // Returning true marks the item as selected.
            return true;
        }
    }

    private class NavigationEventHandler implements NavigationEventListener {

        public void onNavigationEvent(NavigationEvent event) {
            // handle navigation here
            String targetPage = event.getTargetPageUri();
            Log.i(tag, "navigation event " + event.getRelationship() + ":" + targetPage);
            // ROOT and CHILD share one path; navigateTo, not the relationship, decides whether the
            // back stack is cleared.
            switch (event.getRelationship()) {
                case ROOT:
                case CHILD:
                    navigateTo(targetPage);
                    break;
                case EXTERNAL:
                    String data = targetPage;
                    if (!(data.startsWith("http://") || data.startsWith("https://"))) {
                        data = "http://" + data;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    startActivity(i);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // popBackStackImmediate returns false when nothing was popped, so on a top-level
                // page the home button opens the drawer instead.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // Back never pops fragments here; it always asks whether to leave.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("آیا مایل به خروج از موبایل بانک هستید؟");
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirmation the listener is removed, the session and pending timeout are
                // cleared, cookies are removed and the process exits.
                getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
                cxp.clearSession();
                handler.removeCallbacks(timeoutRunnable);
                CookieManager.getInstance().removeAllCookie();

                System.exit(0);
            }
        });
        // The negative button only dismisses the dialog.
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }


}
