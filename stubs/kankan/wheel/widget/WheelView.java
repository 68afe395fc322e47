// Small stand-in replacement of the kankan wheel widget's WheelView, written from the app's calls
// (WheelDisplay), not from the library.
package kankan.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical column of the visible items around the current one, each row built by the adapter.
 * When cyclic, indexes wrap around the item count in both directions.
 */
public class WheelView extends LinearLayout
{
  private AbstractWheelTextAdapter adapter;

  private int visibleItems = 5;

  private boolean cyclic = false;

  private int currentItem = 0;

  private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

  // Rows of the last redraw, one per visible position, handed back to the adapter for reuse.
  private View[] rows = new View[0];

  private final Handler handler = new Handler(Looper.getMainLooper());

  // State of the running spin: steps in all, steps done, +1 or -1, duration and start time.
  private int spinSteps, spinDone, spinDirection, spinTime;
  private long spinStart;

  private final Runnable spinStep = new Runnable()
  {
    public void run()
    {
      setCurrentItem(currentItem + spinDirection);
      spinDone++;
      if (spinDone < spinSteps)
      {
        handler.postAtTime(this, spinStart + (long) (spinDone + 1) * spinTime / spinSteps);
      }
    }
  };

  public WheelView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public void setVisibleItems(int count)
  {
    visibleItems = count;
    redraw();
  }

  public void setCyclic(boolean isCyclic)
  {
    cyclic = isCyclic;
    redraw();
  }

  public void setViewAdapter(AbstractWheelTextAdapter viewAdapter)
  {
    adapter = viewAdapter;
    currentItem = wrap(currentItem);
    redraw();
  }

  /**
   * Moves to index (wrapped when cyclic, clamped otherwise) and tells the listeners of a change.
   */
  public void setCurrentItem(int index)
  {
    int oldValue = currentItem;
    // Clamps an out-of-range index when not cyclic, while the library leaves the current item
    // unchanged.
    currentItem = wrap(index);
    redraw();
    if (currentItem != oldValue)
    {
      for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners))
      {
        listener.onChanged(this, oldValue, currentItem);
      }
    }
  }

  /**
   * Spins by items steps (negative goes backwards), spread evenly over timeMs on the main looper.
   * A new spin cancels the one running.
   */
  public void scroll(int items, int timeMs)
  {
    handler.removeCallbacks(spinStep);
    if (items == 0 || adapter == null || adapter.getItemsCount() == 0)
    {
      return;
    }
    spinSteps = Math.abs(items);
    spinDirection = items > 0 ? 1 : -1;
    spinDone = 0;
    spinTime = Math.max(0, timeMs);
    spinStart = SystemClock.uptimeMillis();
    // Moves a whole item per tick instead of the library's smooth pixel scrolling; for example, 3
    // items over 300 ms land at 100, 200 and 300 ms after the start.
    handler.postAtTime(spinStep, spinStart + spinTime / spinSteps);
  }

  /**
   * Adds a changing listener.
   */
  public void addChangingListener(OnWheelChangedListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Removes a changing listener.
   */
  public void removeChangingListener(OnWheelChangedListener listener)
  {
    listeners.remove(listener);
  }

  private int wrap(int index)
  {
    int count = adapter == null ? 0 : adapter.getItemsCount();
    if (count == 0)
    {
      return 0;
    }
    return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
  }

  /**
   * Rebuilds the rows for the positions around the current item; the middle one is selected.
   */
  private void redraw()
  {
    removeAllViews();
    View[] newRows = new View[Math.max(0, visibleItems)];
    int count = adapter == null ? 0 : adapter.getItemsCount();
    int first = currentItem - visibleItems / 2;
    for (int k = 0; k < newRows.length; k++)
    {
      int index = cyclic && count > 0 ? wrap(first + k) : first + k;
      View cached = k < rows.length ? rows[k] : null;
      View row = index >= 0 && index < count ? adapter.getItem(index, cached, this) : null;
      if (row == null)
      {
        // Empty position, kept so the current item stays in the middle.
        row = new View(getContext());
      }
      else
      {
        newRows[k] = row;
      }
      row.setSelected(k == visibleItems / 2);
      addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }
    rows = newRows;
  }
}
