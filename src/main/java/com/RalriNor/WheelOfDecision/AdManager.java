package com.RalriNor.WheelOfDecision;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the banner when constructed and shows an interstitial based on a resume count kept in
 * shared preferences.
 */
public class AdManager
{
  private static final String TAG = AdManager.class.getSimpleName();

  // The interstitial ad that was last requested.
  private InterstitialAd interstitialAd = null;

  Context context;
  AdView adView;
  TextView loadingView;
  SharedPreferences preferences;

  // The ad saved interstital count;
  AdCounter counter;

  public AdManager(Context ctx, AdView ad, SharedPreferences settings, TextView loadingText)
  {
    this.context = ctx;
    this.adView = ad;
    this.preferences = settings;
    this.loadingView = loadingText;
    this.counter = new AdCounter(ctx, settings);

    loadBannerAd();
  }

  private void loadBannerAd()
  {
    // Initiate a generic request to load the banner ad.
    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    .addTestDevice("6A19D0C5B64F6554B2DF8EF412B905B5")
    .addTestDevice("C27667B41B0EEC71109CDE91476956E3")
    .addTestDevice("53514CD91D3EA6E38EEF79F58A15A5A6")
    .build();
    adView.loadAd(adRequest);
  }

  /**
   * Saves Counter and InterstitialNextPrevCount as 1; interstitialCount is left to
   * incrementCounter.
   */
  private void saveCounters()
  {
    counter.setCounter(1);
    counter.saveCounter(context);
    counter.setNextPrevCount(1);
    counter.saveNextPrevCount(context);
  }

  private void showInterstitial()
  {
    // A new ad is created on each call, and the field keeps only the latest one.
    interstitialAd = new InterstitialAd(context);

    // Set the ad unit id from the resources.
    interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_publisher_id));

    // Initiate a generic request to load the interstitial ad.
    AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    .addTestDevice("6A19D0C5B64F6554B2DF8EF412B905B5")
    .addTestDevice("C27667B41B0EEC71109CDE91476956E3")
    .addTestDevice("53514CD91D3EA6E38EEF79F58A15A5A6")
    .build();
    interstitialAd.loadAd(adRequest);
    // The loading text shows until the request fails, or until 200 ms after the ad is shown.
    loadingView.setVisibility(View.VISIBLE);
    loadingView.bringToFront();

    interstitialAd.setAdListener(new AdListener()
    {
      @Override
      public void onAdFailedToLoad(int errorCode)
      {
        super.onAdFailedToLoad(errorCode);
        Log.e(TAG, context.getString(R.string.error_load_interstitial));
        loadingView.setVisibility(View.GONE);
      } // End onAdFailedToLoad.

      @Override
      public void onAdLoaded()
      {
        super.onAdLoaded();
        // Shown as soon as it loads, with no separate trigger.
        interstitialAd.show();

        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            // Hide the loading banner.
            loadingView.setVisibility(View.GONE);
          }
        }, 200);
      } // End onAdLoaded.
    });
  }

  /**
   * Shows an interstitial ad when the interstitial count is zero and resets the other counters.
   */
  public void maybeShowInterstitial()
  {
    // On a fresh install the count starts at 3, the AdCounter default.
    if (counter.getInterstitialCount() == 0)
    {
      tryShowInterstitial();
      // Runs even when tryShowInterstitial shows nothing because interstitials are off.
      saveCounters();
    }
  } // End maybeShowInterstitial.

  /**
   * Increments the counter that is used to figure out if it is time to show another interstitial ad.
   * The count wraps back to 0 after 5, at which point the next check shows an interstitial ad.
   */
  public void incrementCounter()
  {
    int interstitialCount = counter.getInterstitialCount();
    interstitialCount++;
    // For example, 4 becomes 5 and wraps to 0, so stored values stay in 0..4.
    interstitialCount %= 5;
    counter.setInterstitialCount(interstitialCount);
    counter.saveInterstitialCount(context);
  } // End incrementCounter.

  public void tryShowInterstitial()
  {
    // Both string resources must be exactly "true".
    if (context.getString(R.string.show_ads).equals("true") && context.getString(R.string.show_interstitial).equals("true"))
    {
      showInterstitial();
    }
  }

  /**
   * Holds the interstitial ad counters and saves them to the shared preferences
   * so they persist when the app is closed or restored.
   */
  public class AdCounter
  {
    int interstitialCount = 0;

    int nextPrevCount = 0;

    int counter = 0;

    SharedPreferences preferences;

    public AdCounter(Context context, SharedPreferences settings)
    {
      this.preferences = settings;
      // Keys must match the save methods exactly, including the capital S in "interStitialCount".
      // The default of 3 puts the first interstitial on the third resume.
      interstitialCount = settings.getInt("interStitialCount", 3);
      nextPrevCount = settings.getInt("InterstitialNextPrevCount", 1);
      counter = settings.getInt("Counter", 1);
    }

    public int getInterstitialCount()
    {
      return this.interstitialCount;
    }

    public void setInterstitialCount(int count)
    {
      this.interstitialCount = count;
    }

    public void saveInterstitialCount(Context context)
    {
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("interStitialCount", this.interstitialCount);
      editor.commit();
    }

    public void setNextPrevCount(int count)
    {
      this.nextPrevCount = count;
    }

    public void saveNextPrevCount(Context context)
    {
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("InterstitialNextPrevCount", this.nextPrevCount);
      editor.commit();
    }

    public void setCounter(int count)
    {
      this.counter = count;
    }

    public void saveCounter(Context context)
    {
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putInt("Counter", this.counter);
      editor.commit();
    }
  }
}
