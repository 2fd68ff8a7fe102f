/*
 * A marker interface with no members, implemented by event types such as ConfigChangeEvent.
 */
package com.sunmi.devicemanager.event;

public interface Event {


}
