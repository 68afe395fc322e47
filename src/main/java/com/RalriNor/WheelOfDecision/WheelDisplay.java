package com.RalriNor.WheelOfDecision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalriNor.Feedback.FeedbackActivity;
import com.RalriNor.MoreAppsByDeveloper.MoreAppsByDeveloperActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Main screen. It shows the current decision's choices on a cyclic wheel and spins it from the
 * button or from a shake. It clicks as the current item changes. It implements ShakeListener so
 * ShakeDetector can call onShake.
 */
public class WheelDisplay extends Activity implements ShakeListener
{
  private static final String logTag = WheelDisplay.class.getSimpleName();

  // Holds a reference to the activity context for access to common resources.
  private static Context appContext;

  /**
   * The shared instance from WheelBackgrounds.getInstance(), set in onCreate before
   * onActivityResult can use it.
   */
  WheelBackgrounds backgroundManager;

  // Reference to the Wheel being displayed.
  WheelView wheelView;

  // Listener for the Wheel change events.
  OnWheelChangedListener scrollListener;

  SharedPreferences preferences;

  AdManager adManager;

  /**
   * Each user closes any instance left here before opening a new one, so only one is open at a
   * time.
   */
  private DecisionDatabase decisionDatabase = null;

  // Identifier for the currently active decision.
  int currentDecisionId = 1;

  // The pool of sounds to play when the wheel is spun.
  private SoundPool soundPool = null;

  // Handle to the sound in the pool.
  private int clickSoundId;

  // Id of the stream when the sound was last played.
  private int playingStreamId;

  // Indicates if the sound has been fully loaded for playback.
  boolean soundLoaded = false;

  // Indicates if the wheel click sound is enabled or not.
  boolean soundEnabled = true;

  private InterstitialAd interstitialAd = null;

  private int spareCounter = 0;

  // Indicates whether this is the first time the app has been run.
  private boolean firstTimeAppRun = true;

  /**
   * Wheel adapter whose arrays are filled once, in the constructor, from the decision under
   * currentDecisionId. Showing a different decision means building a new adapter, as
   * onActivityResult and onResume do.
   */
  private class DecisionAdapter extends AbstractWheelTextAdapter
  {
    // The decision names.
    private String[] decisionNames;

    // The decision images.
    private int[] decisionImages;

    /**
     * Set when any loaded choice has an image id above zero other than R.drawable.blank. One blank
     * or missing image does not clear it.
     */
    private boolean hasImages = false;

    protected DecisionAdapter(Context context)
    {
      super(context, R.layout.wheel_display_row, 0);
      setItemTextResource(R.id.decision_name);
      // loadDecisions looks up views with findViewById, so the adapter can only be built after
      // setContentView.
      loadDecisions();
    }

    @Override
    public int getItemsCount()
    {
      // Follows loadDecisions: 1 for the placeholder, 2 when a decision has a single choice,
      // otherwise the number of choices.
      return decisionNames.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent)
    {
      View view = super.getItem(index, cachedView, parent);
      ImageView image = (ImageView) view.findViewById(R.id.decision_image);
      TextView text = (TextView) view.findViewById(R.id.decision_name);
      // Ids of zero or less leave the row's image untouched.
      if (decisionImages[index] > 0)
      {
        image.setImageResource(decisionImages[index]);
      }

      // hasImages covers the whole wheel, so either every row keeps its image view or every row
      // hides it.
      if (!hasImages)
      {
        // Remove the displayed image and adjust the text left padding.
        image.setVisibility(View.GONE);

        // Pad the text by 25 density-independent pixels.
        int width = (int) (WheelDisplay.this.getResources().getDisplayMetrics().density * 25.0F);
        // For example, on a screen with density 2.0 the padding is 50 pixels.
        text.setPadding(width, 0, 0, 0);
      }

      return view;
    }

    @Override
    protected CharSequence getItemText(int index)
    {
      return decisionNames[index];
    }

    /**
     * Rebuilds the name and image arrays and updates the title and count labels. An id with no
     * title gets one placeholder entry, and a single choice is doubled. Otherwise there is one
     * entry per name, in the order the database returns them. It opens its own DecisionDatabase
     * and closes it before returning.
     */
    void loadDecisions()
    {
      // Starts at 1 so the count label reads 1 when only the placeholder entry is shown.
      int numDecisions = 1;
      if (decisionDatabase != null)
      {
        decisionDatabase.close();
        decisionDatabase = null;
      }
      decisionDatabase = new DecisionDatabase(appContext);
      decisionDatabase.open();

      // Zero here also covers the -1 id that onResume stores when no titles exist.
      if (decisionDatabase.getTitleCount(currentDecisionId) != 0)
      {
        decisionDatabase.setupDrawNames(currentDecisionId);
        String decisionTitle = decisionDatabase.getTitle(currentDecisionId);
        TextView tvDecisionTitle = (TextView) findViewById(R.id.wheel_display_text);
        tvDecisionTitle.setText(decisionTitle);

        // Fill the decision name and image arrays with the appropriate amount of items if there are items in the DB
        // with which to fill them.  If there are none, an error should be logged because that is not supposed to
        // happen.
        numDecisions = decisionDatabase.getNameCount();
        if (numDecisions < 1)
        {
          Log.e(logTag,  "Error - No items in DB for decision: " + decisionTitle);
          decisionNames = new String[0];
          decisionImages = new int[0];
        }
        // There is only one so display that one item twice to make the wheel able to spin.
        else if (numDecisions == 1)
        {
          decisionNames = new String[2];
          decisionImages = new int[2];

          decisionNames[0] = decisionNames[1] = decisionDatabase.getCurrentName();
          decisionImages[0] = decisionImages[1] = decisionDatabase.getCurrentDisplayId();
          if ((decisionImages[0] > 0) && (decisionImages[0] != R.drawable.blank))
          {
            hasImages = true;
          }
        }
        // There are multiple decision to load.
        else
        {
          decisionNames = new String[numDecisions];
          decisionImages = new int[numDecisions];

          for (int index = 0; index < numDecisions; index++)
          {
            decisionNames[index] = decisionDatabase.getCurrentName();
            decisionImages[index] = decisionDatabase.getCurrentDisplayId();
            if ((decisionImages[index] > 0) && (decisionImages[index] != R.drawable.blank))
            {
              hasImages = true;
            }
            // Advance only after both fields are read, so each index pairs a name with its own
            // image.
            decisionDatabase.moveToNextName();
          }
        }
      }
      // There are no decisions defined yet in the DB so prompt the user to create some.
      else
      {
        decisionNames = new String[1];
        decisionImages = new int[1];
        decisionNames[0] = getString(R.string.warning_create);
        decisionImages[0] = 0;
        TextView name = (TextView) findViewById(R.id.wheel_display_text);
        name.setText(R.string.warning_no_decisions);
      }

      if (decisionDatabase != null)
      {
        decisionDatabase.close();
      }

      TextView numChoices = (TextView) findViewById(R.id.wheel_display_count);
      // Shows the stored count, not the array length: a single choice reads 1 although the wheel
      // holds it twice.
      numChoices.setText(getString(R.string.choices) + " " + Integer.toString(numDecisions));
    }
  } // End class DecisionAdapter.

  /**
   * Ads are used only when the show_ads string resource is exactly "true". Otherwise the banner is
   * hidden and adManager stays null, which onResume checks.
   */
  private void setupAds(SharedPreferences sharePrefs)
  {
    TextView loadingAd = (TextView) findViewById(R.id.tvLoading);

    AdView bannerAd = (AdView) findViewById(R.id.adViewAdMob);

    if (getString(R.string.show_ads).equals("true"))
    {
      bannerAd.setVisibility(View.VISIBLE);
      // Constructing AdManager also starts the banner request.
      adManager = new AdManager(appContext, bannerAd, sharePrefs, loadingAd);

      // Try to show an ad, depending on count and other flags.
      adManager.maybeShowInterstitial();
    }
    else
    {
      bannerAd.setVisibility(View.GONE);
    }
  }

  /**
   * Gets the context of this activity.
   */
  public static Context getAppContext()
  {
    // Null until the first onCreate; ShakeDetector.register reads it to reach the sensor service.
    return appContext;
  }

  @Override
  public void onShake()
  {
    // A shake spins exactly as the button does.
    spinWheel();
  }

  /**
   * Starts the Wheel spinning.
   */
  public void spinWheel()
  {
    WheelView wheel = (WheelView) findViewById(R.id.wheel_display);
    // Scroll anywhere from -350 to -301 items.
    int rotation = (int) (Math.random() * 50) - 350;
    wheel.scroll(rotation, 2500);
  }

  /**
   * Request codes: 1 is the change-background menu, 3 is CreateDraw and 2 is DecisionList, which
   * takes the default branch. Results other than RESULT_OK change nothing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (resultCode == Activity.RESULT_OK)
    {
      switch (requestCode)
      {
        case 1:
          // Reapplies the background so a choice saved in Configure shows at once.
          backgroundManager.applySavedBackground(appContext, findViewById(R.id.mainlayout_wheel_display));
          break;
        case 3:
          // A missing "titleId" extra falls back to 1. The id is saved so onCreate and onResume
          // reopen the same decision.
          currentDecisionId = data.getIntExtra("titleId", 1);
          SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
          prefsEditor.putInt("titleId", currentDecisionId);
          prefsEditor.commit();
          // A fresh adapter is required because DecisionAdapter reads the database only when
          // constructed.
          wheelView.setViewAdapter(new DecisionAdapter(this));
          wheelView.setCurrentItem(1);
          break;
        default:
          currentDecisionId = data.getIntExtra("titleId", 1);
          prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
          prefsEditor.putInt("titleId", currentDecisionId);
          prefsEditor.commit();
          wheelView.setViewAdapter(new DecisionAdapter(this));
          wheelView.setCurrentItem(1);
          break;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must precede the adapter, whose loadDecisions looks up the title and count views.
    setContentView(R.layout.wheel_display);
    setTitle(R.string.wheel_display_name);

    // Must be set before setupAds and before onResume calls ShakeDetector.register, both of which
    // use it.
    appContext = this;

    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Read before the flag is cleared at the end of onCreate, so this whole run still sees it as
    // true.
    firstTimeAppRun = preferences.getBoolean("firstTimeAppRun", true);

    setupAds(preferences);

    // Apply the user's chosen background image, if any.
    backgroundManager = WheelBackgrounds.getInstance();
    backgroundManager.applySavedBackground(this, findViewById(R.id.mainlayout_wheel_display));

    // Get the saved decision title id from the preferences file.  If no preference was found, 1 will be returned.
    currentDecisionId = preferences.getInt("titleId", 1);

    // Makes the hardware volume keys adjust the music stream the click plays on.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Get the sound of the clicking of the wheel on its slices loaded into a sound pool.
    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    if (soundPool != null)
    {
      soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
      {
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
        {
          // Set on any completion, whatever the status. The scroll listener plays nothing until
          // this is true.
          soundLoaded = true;
        } // End onLoadComplete.
      } );
      clickSoundId = soundPool.load(this, R.raw.click_sound, 1);
    }

    wheelView = (WheelView) findViewById(R.id.wheel_display);
    wheelView.setVisibleItems(3);
    // Cyclic, so a long spin wraps around the choices instead of stopping at the ends.
    wheelView.setCyclic(true);
    // Built after currentDecisionId is read from preferences, so the saved decision is shown.
    wheelView.setViewAdapter(new DecisionAdapter(this));
    wheelView.setCurrentItem(1);

    final Button spinButton = (Button) findViewById(R.id.btn_make_decision);
    spinButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        spinWheel();
      }
    } );

    final Button createDecisionButton = (Button) findViewById(R.id.buttonCreate);
    createDecisionButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent launchCreate = new Intent(v.getContext(), CreateDraw.class);
        // Handled as request code 3 in onActivityResult.
        startActivityForResult(launchCreate, 3);
      }
    } );

    final Button modifyDecisionButton = (Button) findViewById(R.id.buttonModify);
    modifyDecisionButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent launchDecisionList = new Intent(v.getContext(), DecisionList.class);
        // Request code 2 takes the default branch in onActivityResult.
        startActivityForResult(launchDecisionList, 2);
      }
    } );

    // First time app run code should go after everything above is done.
    if (firstTimeAppRun)
    {
      // Cleared only after all setup above has run with the flag still true.
      SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
      prefsEditor.putBoolean("firstTimeAppRun", false);
      prefsEditor.commit();  
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
  	MenuInflater inflater = getMenuInflater();
  	inflater.inflate(R.menu.optionmenumain, menu);
  	return true;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy(); // Always call the superclass
    // Also called from onPause and onStop; unregister clears sensorManager, so calls after the
    // first do nothing.
    ShakeDetector.unregister();
    // The pool made in onCreate is released with the screen.
    if (soundPool != null)
    {
      soundPool.release();
      soundPool = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean returnValue = false;

  	switch (item.getItemId())
  	{
      case R.id.menu_changebackground:
        Intent configureIntent = new Intent(WheelDisplay.this, Configure.class);
        startActivityForResult(configureIntent, 1);
        returnValue = true;
        break;

  	  case R.id.menu_rateme:
  	  {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The store is chosen by the app_store string resource, ignoring case.
        if (getString(R.string.app_store).equalsIgnoreCase("Amazon"))
        {
          i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));
        }
        else
        {
          i.setData(Uri.parse("market://details?id=" + getPackageName()));
        }
        startActivity(i);
        returnValue = true;
        break;
  	  }

      case R.id.menu_feedback:
        Intent feedbackIntent = new Intent(WheelDisplay.this, FeedbackActivity.class);
        startActivity(feedbackIntent);
        returnValue = true;
        break;

      case R.id.menu_moreappsbydeveloper:
    	{
    	  Intent launchMoreAppsIntent = new Intent(WheelDisplay.this, MoreAppsByDeveloperActivity.class);
          launchMoreAppsIntent.putExtra("Application Store", getString(R.string.app_store));
    	  startActivity(launchMoreAppsIntent);
    	  returnValue = true;
    	  break;
    	}

      case R.id.menu_modifydraw:
        // Its result takes the default branch of onActivityResult.
        startActivityForResult(new Intent(WheelDisplay.this, ModifyDraw.class), 4);
        returnValue = true;
        break;

  	  case R.id.menu_exit:
  	  {
        returnValue = true;
  		finish();
  		break;
  	  }

  	  default:
        returnValue = super.onOptionsItemSelected(item);
        break;
  	}

    return returnValue;
  }

  @Override
  protected void onPause()
  {
    super.onPause();  // Always call the superclass method first

    // playingStreamId holds only the id from the last play; every id from 1 up to it is stopped.
    if (soundPool != null)
    {
      // Stop all sound when the screen is backgrounded.
      for (int i = 1; i <= playingStreamId; i++)
      {
        soundPool.stop(i);
      }
    }
    
    ShakeDetector.unregister();
    wheelView.removeChangingListener(scrollListener);
  }

  @Override
  protected void onResume()
  {
    super.onResume();  // Always call the superclass method first

    // adManager is null when ads are turned off.
    if (adManager != null)
    {
      // The check runs before the increment. Starting from the default count of 3, resumes take it
      // to 4, then 0, and the third resume shows the interstitial.
      adManager.maybeShowInterstitial();
      adManager.incrementCounter();
    }

    // register does nothing new while it still holds a sensor manager, so it relies on the
    // unregister in onPause.
    ShakeDetector.register(this);

    // Add the event listener for the Wheel change event.
    scrollListener = new OnWheelChangedListener()
    {
      /**
       * Is called when the current item of the wheel changes.
       * Plays the click sound at the music stream volume if the sound is enabled and loaded.
       *
       * @param wheel
       *          the wheel view whose state has changed
       * @param oldValue
       *          the old value of current item
       *          @param newValue
       *          the new value of current item
       */
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue)
      {
        if (soundEnabled)
        {
          AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

          // Play at the current music stream volume relative to its maximum.
          int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
          int streamMaximum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
          // For example, volume 7 of a maximum 15 plays at about 0.47; a muted stream gives 0.
          float volume = (float) streamVolume / streamMaximum;
          if (soundLoaded)
          {
            // Overwrites the id from the previous click; onPause uses the latest value.
            playingStreamId = soundPool.play(clickSoundId, volume, volume, 1, 0, 1f);
          } // End if sound is loaded.
        } // End if the sound is enabled.
      }
    } ;
    wheelView.addChangingListener(scrollListener);

    // Check if the sound is enabled or muted.
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Re-read on every resume so a change made on another screen applies on return.
    soundEnabled = preferences.getBoolean("sound", true);

    if (decisionDatabase != null)
    {
      decisionDatabase.close();
      decisionDatabase = null;
    }
    decisionDatabase = new DecisionDatabase(appContext);
    decisionDatabase.open();
    // With no titles at all, -1 is saved so loadDecisions falls into its placeholder branch.
    if (decisionDatabase.countTitles() == 0)
    {
      // No decisions to make.  Display a message.
      currentDecisionId = -1;
      SharedPreferences.Editor prefsEditor = preferences.edit();
      prefsEditor.putInt("titleId", currentDecisionId);
      prefsEditor.commit();
      // Closed first because the new adapter opens its own DecisionDatabase.
      decisionDatabase.close();
      decisionDatabase = null;
      wheelView.setViewAdapter(new DecisionAdapter(this));
      wheelView.setCurrentItem(1);

      AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      alertDialog.setTitle(getString(R.string.app_name));
      
      // Prevent the activity from exiting if they select ok.
      alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}} );
      alertDialog.setMessage(getString(R.string.no_modify));
      alertDialog.show();        
    }
    else if (decisionDatabase.getTitleCount(currentDecisionId) == 0)
    {
      // The stored title id is not in the database, so switch to the first available title if there is one.
      int firstTitleId = decisionDatabase.getFirstTitleId();
      // When getFirstTitleId returns -1, the wheel keeps its current adapter and the stored id is
      // unchanged.
      if (firstTitleId != -1)
      {
        currentDecisionId = firstTitleId;
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putInt("titleId", currentDecisionId);
        prefsEditor.commit();
        decisionDatabase.close();
        decisionDatabase = null;
        wheelView.setViewAdapter(new DecisionAdapter(this));
        wheelView.setCurrentItem(1);
      }
    }

    // Closes the instance only when neither branch above already closed and cleared it.
    if (decisionDatabase != null)
    {
      decisionDatabase.close();
    }
  } // End onResume.

  @Override
  protected void onStop()
  {
    super.onStop();
    ShakeDetector.unregister();
  }
} // End class WheelDisplay.
