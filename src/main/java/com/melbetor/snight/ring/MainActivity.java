/*
 * Home screen with a navigation drawer and tiles that open the ringtone list, the intro, the about
 * page, store pages and a share sheet. On start it checks four permissions and, if any is missing,
 * asks for all of them; it then loads a banner and one interstitial ad. For the ringtone, intro
 * and about tiles, and for the drawer's ringtone and about items, a click stores a pendingAction
 * code and shows the interstitial if it has loaded. onAdClosed then opens the screen for that
 * code; if the ad has not loaded, the screen opens at once. The other targets start their intents
 * directly.
 */
package com.melbetor.snight.ring;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Screen to open when the interstitial closes: 0 for ringtones, 1 for intro, 2 for about. It
     * is set just before each possible show and read in onAdClosed.
     */
    int pendingAction;
    LinearLayout ringtonesLayout;
    RelativeLayout introLayout, aboutLayout, developerLayout, shareLayout;
    /**
     * Created by loadInterstitial in onCreate; its close listener is attached later in onCreate.
     */
    public InterstitialAd interstitialAd;


    /**
     * Request code 7 ties the answer to the matching case in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS

        }, 7);
    }
    /**
     * Returns true for every item so it shows as selected, and closes the drawer after any branch;
     * an id with no branch only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;



        // Same ad-then-screen pattern as the ringtones tile: if the ad shows, onAdClosed opens
        // RingTones through pendingAction 0.
        if (id == R.id.nav_ringtones) {
            pendingAction = 0;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                intent = new Intent(getApplicationContext(), RingTones.class);
                startActivity(intent);

            }

        } else if (id == R.id.nav_intro) {
            // The drawer's intro item opens its screen directly, with no ad and without changing
            // pendingAction.
            intent = new Intent(getApplicationContext(), APPINTRO.class);
            startActivity(intent);

        } else if (id == R.id.nav_privacy) {
            intent = new Intent(getApplicationContext(), PrivacyPolicy.class);
            startActivity(intent);

        } else if (id == R.id.nav_share) {


            // Shares plain text made of a short line and this app's store listing address, built
            // from getPackageName so it names the installed package.
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "SET YOUR BEST RINGTONE\n." + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            intent.setType("text/plain");
            startActivity(intent);



        } else if (id == R.id.nav_logout) {
            // Opens this app's store listing with ACTION_VIEW.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);



        }
        else if (id == R.id.nav_about) {
            pendingAction = 2;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                intent = new Intent(getApplicationContext(), AboutUS.class);
                startActivity(intent);
            }
        }
        else if (id == R.id.nav_more)
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(intent);
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    public void loadInterstitial()
    {

        interstitialAd = new InterstitialAd(this);
        // Set Ad Unit ID
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_zsInterstitial));
        //Create Ad Request
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Only request code 7 is handled; other codes do nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,final  int[] grantResults) {
        switch (requestCode) {
            case 7:
                if (grantResults.length > 0) {
                    // Check permissions status; the results are not acted upon.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    }
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    }
                    if (grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
        }
    }
    /**
     * Returns true only when all four permissions asked for in requestPermissions are granted.
     * From API 23 WRITE_SETTINGS is granted on its own settings screen, not by a runtime request,
     * so Settings.System.canWrite tells whether it is.
     */
    public boolean hasPermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getApplicationContext())
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;

    }
    /**
     * Back first closes an open drawer; only a press with the drawer shut goes on to the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Runs on each creation; if any of the four checks fails, the whole set is requested
        // again.
        if (hasPermissions()) {
            Toast.makeText(this, "All Permissions Granted Successfully", Toast.LENGTH_LONG).show();
        } else {
            requestPermissions();
        }
        // Loading starts here, so a click made before the ad has loaded opens its screen directly.
        loadInterstitial();


        ringtonesLayout = findViewById(R.id.ringtonesLayout);
        introLayout = findViewById(R.id.introLayout);
        aboutLayout = findViewById(R.id.aboutLayout);
        developerLayout = findViewById(R.id.developerLayout);
        shareLayout = findViewById(R.id.shareImageLayout);

        ringtonesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 0;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), RingTones.class);
                    startActivity(intent);
                }
            }
        });

        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 tells onAdClosed to open the intro screen if the ad shows now.
                pendingAction = 1;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), APPINTRO.class);
                    startActivity(intent);
                }

            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 2;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), AboutUS.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the developer page on the store with ACTION_VIEW; no ad is involved.
        developerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/tones/developer?id=Example+Developer"));
                startActivity(i);
            }
        });
        // Shares the same kind of text as the drawer's share item, with a store address built from
        // the package name.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "SET YOUR BEST RINGTONE\n." + Uri.parse("https://play.google.com/store/tones/details?id=" + getPackageName()));

                intent.setType("text/plain");
                startActivity(intent);
            }
        });
        // Open the screen that was requested once the interstitial ad is dismissed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent;
                // Any other pendingAction value opens nothing; super.onAdClosed is still called
                // either way.
                if (pendingAction == 0) {
                    intent = new Intent(getApplicationContext(), RingTones.class);
                    startActivity(intent);
                } else if (pendingAction == 1) {
                    intent = new Intent(getApplicationContext(), APPINTRO.class);
                    startActivity(intent);
                } else if (pendingAction == 2) {
                    intent = new Intent(getApplicationContext(), AboutUS.class);
                    startActivity(intent);

                }

                super.onAdClosed();
            }
        });

        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match whether the drawer is open.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

}
