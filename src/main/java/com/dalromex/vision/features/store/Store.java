package com.dalromex.vision.features.store;

/**
 * The feature store that the registry holds; no caller asks anything of it yet.
 */
public interface Store {
}
