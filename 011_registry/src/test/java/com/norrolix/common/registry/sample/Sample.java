package com.norrolix.common.registry.sample;

import com.norrolix.common.script.api.ClassAnnotation;
import com.norrolix.common.script.api.FunctionAnnotation;
import com.norrolix.common.service.Service;

/**
 * What a user's bundle carries: a service and a script function class in one.
 */
@Service(name = "sample.echo")
@ClassAnnotation(name = "sample")
public class Sample implements Runnable {
	/**
	 * echo("hi") gives "hi!". The script function key is the class name + "_echo_String".
	 */
	@FunctionAnnotation(category = "string", desc = "echo")
	public String echo(String s) {
		return s + "!";
	}

	public void run() {
	}
}
