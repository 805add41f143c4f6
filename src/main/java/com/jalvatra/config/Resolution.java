/*
 * Holds a mutable width and height pair, used here as a video resolution.
 */
package com.jalvatra.config;

public final class Resolution
{
  public int width;
  public int height;

  public Resolution(int width, int height)
  {
    this.width = width;
    this.height = height;
  }
}
