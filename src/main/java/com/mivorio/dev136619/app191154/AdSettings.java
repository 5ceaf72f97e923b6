package com.mivorio.dev136619.app191154;

/**
 * Where a screen places its ads. The app places none.
 */
public class AdSettings {

	public enum Placement {
		NONE
	}
}
