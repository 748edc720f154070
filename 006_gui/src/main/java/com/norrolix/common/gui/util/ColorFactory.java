package com.norrolix.common.gui.util;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colours cached in the shared JFace colour registry, keyed by their "r,g,b" text, so equal RGB
 * values reuse one Color; system colours come from the display and are never cached.
 */
public final class ColorFactory {

	private ColorFactory() {}

	public static Color getSystemColor(int id) {
		Display display = Display.getCurrent();
		// Off the UI thread getCurrent is null, so the default display is used.
		return (display != null ? display : Display.getDefault()).getSystemColor(id);
	}

	public static Color getColor(int red, int green, int blue) {
		return getColor(new RGB(red, green, blue));
	}

	/**
	 * A null RGB gives null, i.e. the widget's default colour.
	 */
	public static Color getColor(RGB rgb) {
		if (rgb == null) {
			return null;
		}
		ColorRegistry registry = JFaceResources.getColorRegistry();
		// Example: RGB(10, 20, 30) gives the key "10,20,30".
		String key = StringConverter.asString(rgb);
		// The registry owns the Color and other callers share it, so a caller must not dispose it.
		if (!registry.hasValueFor(key)) {
			registry.put(key, rgb);
		}
		return registry.get(key);
	}
}
