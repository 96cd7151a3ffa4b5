/*
 * Public class with no fields or methods besides an empty constructor.
 */
package com.hb.econnectlite;

@SuppressWarnings("unused")
public class DataBindingInfo {
  public DataBindingInfo() {
  }

}
