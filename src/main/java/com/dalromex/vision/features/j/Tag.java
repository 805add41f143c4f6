/*
 * Marker interface that declares no methods for implementers to provide.
 */
package com.dalromex.vision.features.j;

public interface Tag {
}
