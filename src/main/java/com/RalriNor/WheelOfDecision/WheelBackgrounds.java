package com.RalriNor.WheelOfDecision;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Manages the list of available background images to display on the wheel display screen.
 */
public class WheelBackgrounds
{
  /**
   * Created lazily in getInstance.
   */
  private static WheelBackgrounds instance;
 
  /**
   * List of background drawables to use as available.
   * First item in the list (0 index) should be the default.
   */
  public static final Integer[] backgroundDrawables =
  {
    R.drawable.menubackground,
    R.drawable.widgetbackground1,
    R.drawable.widgetbackground2,
    R.drawable.widgetbackground3,
    R.drawable.widgetbackground4,
    R.drawable.widgetbackground5,
    R.drawable.widgetbackground6,
    R.drawable.widgetbackground7,
    R.drawable.widgetbackground8,
    R.drawable.widgetbackground9,
    R.drawable.widgetbackground10
  };

  /**
   * Identifies the color associated with each of the available backgrounds.
   * The order must match the field above.
   */
  public static final int[] backgroundColors =
  {
    0xFF1665B5,  // Default
    0xFF0776A0,  // Background 1
    0xFFBF8E30,  // Background 2
    0xFF8F04A8,  // Background 3
    0xFF82B22C,  // Background 4 
    0xFFFD3F49,  // Background 5  
    0xFF2CB070,  // Background 6  
    0xFFE667AF,  // Background 7  
    0xFF000000,  // Background 8
    0xFF606060,  // Background 9
    0xFF202020   // Background 10
  };

  /**
   * Prevent the class from being directly instantiated. 
   */
  private WheelBackgrounds()
  {
  }

  /**
   * Gets the single shared instance used by clients in the application to interface with the available background images.
   */
  public static synchronized WheelBackgrounds getInstance()
  {
    // Synchronized so concurrent first calls cannot create two instances.
    if (instance == null)
    {
      instance = new WheelBackgrounds();
    }
    return(instance);
  }

  /**
   * Gets the total number of background images that are managed.
   */
  public int getBackgroundCount()
  {
    // backgroundColors has the same length, 11 entries.
    return(backgroundDrawables.length);
  }

  /**
   * Gets the drawable identifier for the requested background image.
   *
   * @param index Identifier for the drawable to retrieve.
   * @return The id of the drawable in the internal list.
   */
  public int getBackgroundDrawable(int index)
  {
    // No range check; an index outside 0..10 throws ArrayIndexOutOfBoundsException.
    return(backgroundDrawables[index]);
  }

  /**
   * Retrieves the previously selected background image index.
   * This is saved as a shared preference so that it remains persistent across application restarts.
   *
   * @param context Application or activity context that is used for accessing the shared preference manager.
   * @return Last saved index to the background image as chosen by the user.
   * If no value was previously saved, the index of the default background is returned.
   */
  public int getSavedBackgroundIndex(Context context)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The default 0 selects the first drawable, menubackground.
    return(preferences.getInt("backgroundIndex", 0));
  }

  /**
   * Applies the background at the given index to the layout, falling back to the default for an invalid index.
   */
  public void applyBackground(int index, Context context, View layout)
  {
    Resources resources = context.getResources();
    // For example, -1 or 11 falls back to index 0.
    int validIndex = (((index >= 0) && (index < backgroundDrawables.length)) ? index : 0);
    layout.setBackgroundDrawable(resources.getDrawable(backgroundDrawables[validIndex]));
  }

  /**
   * Saves the selected background index in the shared preferences.
   *
   * @param context Application/activity context used to load the appropriate shared preferences.
   * @param index Index of the selected background.
   */
  public void saveBackgroundIndex(Context context, int index)
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();
    // Stored as given; applyBackground replaces out-of-range values with 0 when it applies them.
    editor.putInt("backgroundIndex", index);
    editor.commit();
  }

  /**
   * Retrieves the last selected background and applies it to the layout.
   *
   * @param context Application/activity context used to load the appropriate shared preferences.
   * @param layout Layout that contains the view to apply the background to.
   */
  public void applySavedBackground(Context context, View layout)
  {
    int backgroundIndex = getSavedBackgroundIndex(context);
    applyBackground(backgroundIndex, context, layout);
  }

  /**
   * Retrieves the color associated with the previously selected background image.
   *
   * @param context Application/activity context used to load the appropriate shared preferences.
   * @return The color of the selected background.
   */
  public int getSavedBackgroundColor(Context context)
  {
    int backgroundIndex = getSavedBackgroundIndex(context);
    // Uses the same index as the drawable, so the two arrays must keep the same order and length;
    // an index outside 0..10 throws.
    return(backgroundColors[backgroundIndex]);
  }

  /**
   * Prevents cloning of the singleton instance.
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Always throws, so getInstance remains the only way to obtain the instance.
    throw new CloneNotSupportedException();   
  }
}
