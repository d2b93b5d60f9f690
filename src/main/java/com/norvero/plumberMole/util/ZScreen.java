package com.norvero.plumberMole.util;

import com.badlogic.gdx.Screen;

/**
 * Base of the screens that build their stage in the 480x800 virtual size.
 */
public abstract class ZScreen implements Screen {
	/**
	 * Virtual size; the stage is stretched to the real screen.
	 */
	protected static final float FullSceenWidth = 480f;
	protected static final float FullSceenHeight = 800f;
}
