// Small stand-in replacement of the kankan wheel widget's text adapter base, written from the
// app's calls (WheelDisplay.DecisionAdapter), not from the library.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds a WheelView's rows from an item layout, putting each item's text into its text view.
 */
public abstract class AbstractWheelTextAdapter
{
  private final Context context;

  private final int itemLayout;

  // Id of the text view inside itemLayout; 0 means the row itself is the text view.
  private int itemTextViewId;

  protected AbstractWheelTextAdapter(Context context, int itemLayout, int itemTextViewId)
  {
    this.context = context;
    this.itemLayout = itemLayout;
    this.itemTextViewId = itemTextViewId;
  }

  /**
   * Sets the id of the text view inside the item layout.
   */
  public void setItemTextResource(int textViewId)
  {
    itemTextViewId = textViewId;
  }

  /**
   * Returns the number of items.
   */
  public abstract int getItemsCount();

  /**
   * Returns the text of the item at index.
   */
  protected abstract CharSequence getItemText(int index);

  /**
   * Returns the row for the item at index, reusing cachedView when given, or null when the index
   * is out of range.
   */
  public View getItem(int index, View cachedView, ViewGroup parent)
  {
    if (index < 0 || index >= getItemsCount())
    {
      return null;
    }
    View view = cachedView != null ? cachedView
        : LayoutInflater.from(context).inflate(itemLayout, parent, false);
    // An id not found in the row gives a NullPointerException here, while the library then skips
    // setting the text.
    TextView text = (TextView) (itemTextViewId != 0 ? view.findViewById(itemTextViewId) : view);
    text.setText(getItemText(index));
    return view;
  }
}
