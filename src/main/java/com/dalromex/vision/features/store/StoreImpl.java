package com.dalromex.vision.features.store;

import com.dalromex.vision.features.avatar.AvatarManager;

/**
 * The store over the SIP manager's feature manager.
 */
public final class StoreImpl implements Store {

	private final AvatarManager features;

	/**
	 * The caller's manager is kept, not copied, so both share its state.
	 */
	public StoreImpl(AvatarManager features) {
		this.features = features;
	}
}
