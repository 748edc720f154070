/*
 * Hands out fonts from JFace's shared font registry. Fonts are keyed either by the string form of
 * their FontData or by a caller-chosen symbolic name. The FontData overloads register the data and
 * then fetch it under that key, so equal descriptions share one Font.
 */
package com.norrolix.common.gui.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public final class FontFactory {	
	/**
	 * Symbolic keys for the one- and two-argument getFont(String) lookups; they carry custom data
	 * only after getFont(String, FontData[]) stores it under them.
	 */
	public static final String NAVIGATOR_FONT = "org.norrolix.common.gui.navigator_font";
	public static final String TABLE_AND_TREE_FONT = "org.norrolix.common.gui.table_and_tree_font";
	public static final String TAB_TEXT_FONT = "org.norrolix.common.gui.tab_text_font";
	
    private FontRegistry registry = JFaceResources.getFontRegistry();    
	private static FontFactory instance = new FontFactory();

	private FontFactory() {}
	
	public static Font getFont(FontData[] fontData) {
		// StringConverter turns the data into the key, so a repeated description reuses the same
		// registry entry.
		String key = StringConverter.asString(fontData);
		instance.registry.put(key,fontData);
		return instance.registry.get(key);
	}
		
	public static Font getFont(FontData fontData) {
		String key = StringConverter.asString(fontData);
		instance.registry.put(key,new FontData[]{fontData});
		return instance.registry.get(key);
	}
	
	public static Font getFont(String name, int height, int style) {
		return getFont(new FontData(name, height, style));
	}
	
	/**
	 * Lookup only; JFace's FontRegistry returns its default font for a name that was never
	 * registered.
	 */
	public static Font getFont(String symbolicName) {
		return instance.registry.get(symbolicName);
	}

	public static Font getFont(String symbolicName, FontData[] data) {
		// put replaces any data already stored under the name, so a later call rebinds it.
		instance.registry.put(symbolicName, data);
		return instance.registry.get(symbolicName);
	}
	 
    public static void dispose() {}
}
