/*
 * Loads five SQL word lists from the db_keywords.xml resource next to this class, once, when the
 * class is first initialized. The static block picks an XML reader and parses the document. For
 * each list it collects the text of every element under a fixed path into a set, then publishes
 * that set as an array. Duplicates within a list collapse, and the array order follows HashSet
 * iteration, so it is unspecified.
 */
package com.norrolix.common.sql;

import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeywordManager {
	public static final String[] SQL_KEYWORDS;
	public static final String[] SQL_DATATYPES; 
	public static final String[] SQL_FUNCTIONS;
	public static final String[] SQL_OPERATORS;
	public static final String[] SQL_KEYWORD_EXTENSIONS;
	
	static {
		XMLReader xmlReader = null;
		// The dom4j-based reader is used only when SystemUtil.getOS() returns 7; any other value
		// gets the default reader, and both are driven through the same calls below.
		if(SystemUtil.getOS() == 7) {
			xmlReader = XMLHandlerFactory.getDom4jXMLReader();
		}else {
			xmlReader = XMLHandlerFactory.getXMLReader();
		}
			
		
		// Anything thrown here fails class initialization: the first access to any field raises
		// ExceptionInInitializerError, and later accesses raise NoClassDefFoundError.
		Object document = xmlReader.parse(KeywordManager.class.getResourceAsStream("db_keywords.xml"));
		Set<String> sqlKeywords = new HashSet<String>();
		List<Object> nodeList = xmlReader.getNodeList(document, "/keywords/sqlkeywords/sqlkeyword");
		for (Object node : nodeList) {
			sqlKeywords.add(xmlReader.getElementValue(node));
		}
		
		// An empty node list gives a zero-length array, not null.
		SQL_KEYWORDS = sqlKeywords.toArray(new String[sqlKeywords.size()]);
		
		Set<String> dataTypes = new HashSet<String>();
		nodeList = xmlReader.getNodeList(document, "/keywords/datatypes/datatype");
		for (Object node : nodeList) {
			dataTypes.add(xmlReader.getElementValue(node));
		}

		SQL_DATATYPES = dataTypes.toArray(new String[dataTypes.
		                                             size()]);
		
		Set<String> functions = new HashSet<String>();
		nodeList = xmlReader.getNodeList(document, "/keywords/functions/function");
		for (Object node : nodeList) {
			functions.add(xmlReader.getElementValue(node));
		}
		
		SQL_FUNCTIONS = functions.toArray(new String[functions.size()]);
		
		Set<String> operators = new HashSet<String>();
		nodeList = xmlReader.getNodeList(document, "/keywords/operators/operator");
		for (Object node : nodeList) {
			operators.add(xmlReader.getElementValue(node));
		}
		
		SQL_OPERATORS = operators.toArray(new String[operators.size()]);

		Set<String> sqlKeyword_extensions = new HashSet<String>();
		nodeList = xmlReader.getNodeList(document, "/keywords/sqlkeyword_extensions/sqlkeyword_extension");
		for (Object node : nodeList) {
			sqlKeyword_extensions.add(xmlReader.getElementValue(node));
		}
		
		SQL_KEYWORD_EXTENSIONS = sqlKeyword_extensions.toArray(new String[sqlKeyword_extensions.size()]);
	}
	
	
}
