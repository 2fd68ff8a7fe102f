/*
 * Declares an empty class with no fields, methods or base class.
 */
package com.sunmi.devicemanager.device.io.inner;

public class InnerScalePort {
}
