/*
 * Picks a reader implementation from a file name or a type constant, and hands out the writer.
 */
package com.norrolix.common.word;

public class WordHandlerFactory {

	
	public static final int TYPE_POI_2007 = 0;
	public static final int TYPE_POI_2003 = 1;

	public static final WordReader getWordReader(String fileName) {
		// Only a case-insensitive .docx suffix selects the XML reader; any other name, including
		// .doc, gets the binary reader.
		if(fileName.toLowerCase().endsWith(".docx")){
			return getWordReader(TYPE_POI_2007);
		}else{
			return getWordReader(TYPE_POI_2003);
		}
	}

	public static final WordReader getWordReader(int type) {
		if (type == TYPE_POI_2007) {
			return new POI2007WordReader();
		}else if(type == TYPE_POI_2003){
			return new POI2003WordReader();
		} else {
			return null;
		}
	}

	
	public static final WordWriter getWordWriter(String fileName){
		return getWordWriter(TYPE_POI_2007);
		
	}
	
	/**
	 * Returns a new POIWordWriter whatever type is passed.
	 */
	public static final WordWriter getWordWriter(int type){
		return new POIWordWriter();
		
	}
	

}
