package com.norvero.plumberMole;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Gives the phone's answer that GLES 2.0 is there; the GL itself comes from the desktop backend.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		// Always true, so the Android backend goes on to start GLES 2.0 under Robolectric.
		return true;
	}
}
