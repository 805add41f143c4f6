/*
 * Implementation of Tag with no state or behaviour of its own.
 */
package com.dalromex.vision.features.j;

public final class TagImpl implements Tag{
}
