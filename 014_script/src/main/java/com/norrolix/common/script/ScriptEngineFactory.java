/*
 * Builds javax.script engines for the codes in ScriptType. Each call makes a fresh
 * ScriptEngineManager whose global bindings hold a SystemFunction under "system" plus one new
 * instance of each class from SystemFunction.getUserFunctionClasses under its map key. On the
 * BeanShell path every global binding is imported into the engine's namespace, and each public
 * SystemVariable field marked with VariableAnnotation becomes an engine variable. setImportClasses
 * only affects engines that hold a BeanShell namespace.
 */
package com.norrolix.common.script;

import bsh.NameSpace;

import com.norrolix.common.script.api.VariableAnnotation;
import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class ScriptEngineFactory {
	
	private static ScriptEngineManager getScriptEngineManager(){
		// The BeanShell class loader is handed to the manager, which uses it to discover engine
		// factories.
		ClassLoader classLoder = NameSpace.class.getClassLoader();
		ScriptEngineManager manager = new ScriptEngineManager(classLoder);
		
		SystemFunction systemFunction = new SystemFunction();
		manager.put("system", systemFunction);

		//增加自定义函数
		Map<String, Class<?>> functionClassMap = SystemFunction.getUserFunctionClasses();
		for(Map.Entry<String, Class<?>> entry:functionClassMap.entrySet()){
			// Each call builds new instances, so no function object is shared between managers.
			manager.put(entry.getKey(), ReflectUtil.newInstance(entry.getValue()));
		}
		
		
		return manager;
	}

	public static ScriptEngine createScriptEngine(){
		return createScriptEngine(ScriptType.JAVA);
	}
	
	public static ScriptEngine createScriptEngine(int scriptType){
		SystemVariable systemVariable = new SystemVariable();
		ScriptEngineManager scriptEngineManager = getScriptEngineManager();
		ScriptEngine scriptEngine = null;
		
		if (scriptType == ScriptType.JAVA){
			scriptEngine = scriptEngineManager.getEngineByName("bsh");
					
			try {
				// Any exception from this empty evaluation is rethrown wrapped in ScriptException,
				// before the namespace is read below.
				scriptEngine.eval("");
			} catch (Exception e) {
				throw new ScriptException(e);
			}
			
			//设置常用的函数
			NameSpace nameSpace = (NameSpace)scriptEngine.get(("org_beanshell_engine_namespace"));
			Bindings bindings = scriptEngineManager.getBindings();
			Collection<Object> beanObjects = bindings.values();
			for(Object bean:beanObjects){
				// Importing an object lets scripts call its methods unqualified, as main does with
				// current_date().
				nameSpace.importObject(bean);
			}
			
			//设置系统变量
			Field[] fields = systemVariable.getClass().getFields();
			for(Field field:fields){
				VariableAnnotation annotation = field.getAnnotation(VariableAnnotation.class);
				if (annotation != null){
					String fieldName = field.getName();
					Object object = ReflectUtil.getFieldValue(systemVariable, fieldName);
					scriptEngine.put(fieldName, object);
				}
			}
			
			return scriptEngine;	
		}else if (scriptType == ScriptType.JAVASCRIPT){
			// The JavaScript engine gets neither the function imports nor the variables.
			scriptEngine = scriptEngineManager.getEngineByName("javascript");
			return scriptEngine;
		}else{
			throw new ScriptException("unimplemented script engine!");
		}
	}

	/**
	 * Returns without change when the list is null or empty, or when the engine holds no BeanShell
	 * namespace, such as a JavaScript engine.
	 */
	public static void setImportClasses(ScriptEngine scriptEngine, String[] classes){
		if ((classes == null) || classes.length == 0){
			return;
		}
		Object obj = scriptEngine.get("org_beanshell_engine_namespace");
		if ((obj == null) || !(obj instanceof NameSpace)){
			return;
		}
		for(String className:classes){
			((NameSpace)obj).importClass(className);
		}
	}

	public static void main(String[] args) throws Exception {
		ScriptEngine scriptEngine = createScriptEngine();
		System.out.println(scriptEngine.eval("current_date()"));
		scriptEngine.eval("public static String aaa = \"hello world\";");
		System.out.println(scriptEngine.eval("substring(aaa, 0, 5)"));
		
		String sourceDefinition = "";
		sourceDefinition = sourceDefinition.replaceAll("COLLATE database_default", " ");
	}
}
