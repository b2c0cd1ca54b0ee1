package com.yz.net;

/**
 * Compactly organizes the resources of the host library.
 */
public final class R {

  private R() {
    // No-op
  }

  public static final class string {

    private string() {
      // No-op
    }

    public static final int http_interceptor_print = 2131820781;
  }
}
