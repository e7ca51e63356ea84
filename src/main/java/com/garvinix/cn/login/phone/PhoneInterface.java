/*
 * An empty interface: it declares no methods and no constants.
 */
package com.garvinix.cn.login.phone;

public interface PhoneInterface {
}
