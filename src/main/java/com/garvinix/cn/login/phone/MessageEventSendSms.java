/*
 * An EventBus event type for send-SMS results, with type, object and extra.
 */
package com.garvinix.cn.login.phone;

import com.garvinix.cn.util.MessageEvent;

public class MessageEventSendSms extends MessageEvent {

  public MessageEventSendSms(String type, Object object, Object extra) {
    super(type, object, extra);
  }

}
