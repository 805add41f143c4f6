package com.dalromex.vision.features.push;

/**
 * The push notification service that the registry holds; it stays null and no caller asks
 * anything of it.
 */
public interface PushService {
}
