/*
 * Registers annotated classes as script function classes. For each added bundle it returns one
 * scanner handler that matches classes carrying ClassAnnotation and passes each match to
 * SystemFunction.addClass under a chosen name.
 */
package com.norrolix.common.script;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.scanner.AnnotationScannerHandler;
import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.script.api.ClassAnnotation;
import com.norrolix.common.util.StringUtil;

import java.lang.annotation.Annotation;

public class ScriptRegistryHandler implements IRegistryHandler {
	public IScannerHandler[] addBundle(Object object){
		return new IScannerHandler[]{new ScriptScannerHandler()};
	}
	/**
	 * Nothing is undone here; classes already passed to SystemFunction.addClass stay there.
	 */
	public void removeBundle(Object object){
		
	}
	
	class ScriptScannerHandler extends AnnotationScannerHandler {

		public ScriptScannerHandler() {
		}

		@Override
		public Class<? extends Annotation> getAnnotationClass() {
			return ClassAnnotation.class;
		}

		@Override
		public Object classFound(Class<?> clazz, Annotation annotation) {
			ClassAnnotation classAnnotation = (ClassAnnotation)annotation;		
			String name = classAnnotation.name();
			// An empty name falls back to the simple class name, so an unnamed annotation on class
			// DateFunctions registers "DateFunctions".
			if (StringUtil.isEmpty(name)){
				name = clazz.getSimpleName();
			}
			SystemFunction.addClass(name, clazz);
			return null;
		}
	}
}
