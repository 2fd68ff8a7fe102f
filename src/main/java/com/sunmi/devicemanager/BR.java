/*
 * Holds binding ids; _all, with value 0, is the only one defined.
 */
package com.sunmi.devicemanager;

public class BR {
  public static final int _all = 0;
}
