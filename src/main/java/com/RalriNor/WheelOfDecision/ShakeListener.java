package com.RalriNor.WheelOfDecision;

/**
 * Interface definition for a callback to be invoked when
 * the display is shaken.
 */
public interface ShakeListener
{
  /**
   * Called when the display is shaken.
   */
  public void onShake();
}
