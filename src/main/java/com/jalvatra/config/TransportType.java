/*
 * Turns an integer transport code into a protocol name: 0 gives "UDP", 1 "TCP", 2 "TLS", and any
 * other value, including negatives, gives "Unknown".
 */
package com.jalvatra.config;

public final class TransportType
{
  public static String getTransportName(int transport)
  {
    String name;
    switch (transport)
    {
    case 0:
      name = "UDP";
      break;
    case 1:
      name = "TCP";
      break;
    case 2:
      name = "TLS";
      break;
    default:
      name = "Unknown";
    }

    return name;
  }
}
