package com.norrolix.common.net;

import java.io.IOException;

/**
 * Serves one request; it owns closing the response.
 */
public interface IRequestHandler {

	/**
	 * The response must be closed on every path, including when this throws.
	 */
	void execute(IHttpRequest request, IHttpResponse response) throws IOException;
}
