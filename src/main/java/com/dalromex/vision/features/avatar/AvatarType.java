/*
 * Four kinds of avatar: full size, thumbnail, own profile and temporary thumbnail.
 */
package com.dalromex.vision.features.avatar;

public enum AvatarType {
    FULL_SIZE,
    THUMBNAIL,
    MY_PROFILE,
    TEMP_THUMBNAIL
}
