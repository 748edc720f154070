/*
 * Provider hook that supplies RmiServiceLocator as the RemoteServiceLocator; each call creates a
 * new locator with its own cached stubs.
 */
package com.norrolix.common.service.remote.rmi;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.locator.RemoteServiceLocator;
import com.norrolix.common.service.remote.spi.RemoteServiceLocatorProvider;

public class RmiServiceLocatorProvider extends RemoteServiceLocatorProvider {

	public RemoteServiceLocator createRemoteServiceLocator()
			throws ServiceException {
		return new RmiServiceLocator();
	}

}
