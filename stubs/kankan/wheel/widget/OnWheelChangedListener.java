// Small stand-in replacement of the kankan wheel widget's changing listener, written from the
// app's calls (WheelDisplay), not from the library.
package kankan.wheel.widget;

/**
 * Told of every change of a WheelView's current item.
 */
public interface OnWheelChangedListener
{
  /**
   * Called after the current item of the wheel changed from oldValue to newValue.
   */
  void onChanged(WheelView wheel, int oldValue, int newValue);
}
