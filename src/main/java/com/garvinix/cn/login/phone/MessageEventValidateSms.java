/*
 * An EventBus event type for SMS validation, resend and countdown tick results.
 */
package com.garvinix.cn.login.phone;

import com.garvinix.cn.util.MessageEvent;

public class MessageEventValidateSms extends MessageEvent {

  public MessageEventValidateSms(String type, Object object, Object extra) {
    super(type, object, extra);
  }

}
