package com.velvario.westar.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Payment through a channel SDK.
 */
public interface SDKPayment {

  /**
   * Starts a payment; what params hold is the channel's own.
   */
  Intent sdkPayment(Activity activity, String... params);
}
