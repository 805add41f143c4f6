/*
 * Declares no methods, so implementing it only gives a class this type.
 */
package com.dalromex.vision.dialer.widget;

public interface CallOperationObserver {
}
