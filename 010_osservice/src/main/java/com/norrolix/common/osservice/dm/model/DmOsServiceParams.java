/*
 * Extends the OS service parameters with a string-to-string map that both constructors create
 * empty, so it is never null after construction.
 */
package com.norrolix.common.osservice.dm.model;

import com.norrolix.common.osservice.os.model.OsServiceParams;

import java.util.HashMap;
import java.util.Map;

public class DmOsServiceParams extends OsServiceParams {

	private static final long serialVersionUID = -5008303267919719283L;

	private Map<String, String> paramMap;

	public DmOsServiceParams() {
		init();
	}

	public DmOsServiceParams(String displayName, String serviceName, String executePath) {
		super(displayName, serviceName, executePath);
		init();
	}

	private void init() {
		paramMap = new HashMap<String, String>();
	}

	/**
	 * Returns the field itself, so entries a caller puts into it become part of this object's
	 * state.
	 */
	public Map<String, String> getParamMap() {
		return paramMap;
	}

}
