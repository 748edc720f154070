/*
 * Orders reflected fields for listing variables, using VariableAnnotation's order text with the
 * field name as tiebreaker.
 */
package com.norrolix.common.script;

import com.norrolix.common.script.api.VariableAnnotation;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Comparator;

public class SystemVariable {
	public static class FieldComparator implements Comparator<Field>, Serializable{
		
		private static final long serialVersionUID = -6811484409660006558L;
		
		public int compare(Field f1, Field f2) {
			VariableAnnotation fieldAnnotation1 = f1.getAnnotation(VariableAnnotation.class);
			VariableAnnotation fieldAnnotation2 = f2.getAnnotation(VariableAnnotation.class);
			// If either field lacks the annotation, both are ordered by name alone, ignoring case.
			if ((fieldAnnotation1 == null) || (fieldAnnotation2 == null)){
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
			// Order values compare as text, not numbers: "10" sorts before "2". Equal orders such
			// as "1" and "1" fall back to comparing names.
			int result = fieldAnnotation1.order().compareToIgnoreCase(fieldAnnotation2.order());
			if (result == 0){
				result = f1.getName().compareToIgnoreCase(f2.getName());
			}
			return result;
		}
	}
}
