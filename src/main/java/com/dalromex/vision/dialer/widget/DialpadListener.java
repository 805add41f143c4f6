/*
 * Receives dialpad callbacks: a rotation in degrees, a reset, and a status made of a state name
 * and a drawable id.
 */
package com.dalromex.vision.dialer.widget;

public interface DialpadListener {
  
  public abstract void onRotationChanged(int degrees);

  public abstract void onReset();

  public abstract void onStatus(String stateName, int drawableid);

}
