/*
 * Plugs the HTTP transport into the remote locator SPI by returning a new HttpServiceLocator on
 * each createRemoteServiceLocator call, so each locator has its own interface cache and finder
 * proxy.
 */
package com.norrolix.common.service.remote.http;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.locator.RemoteServiceLocator;
import com.norrolix.common.service.remote.spi.RemoteServiceLocatorProvider;

public class HttpServiceLocatorProvider extends RemoteServiceLocatorProvider {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norrolix.common.service.remote.spi.RemoteServiceLocatorProvider#createRemoteServiceLocator()
     */
    @Override
    public RemoteServiceLocator createRemoteServiceLocator() throws ServiceException {
        return new HttpServiceLocator();
    }

}
