/*
 * Base for locators that address remote services by URL: a lazily built prefix followed by the
 * service name.
 */
package com.norrolix.common.service.locator;

public abstract class RemoteServiceLocator extends ServiceLocator{
	
	private String urlPrefix;

	protected String getServiceURL(String serviceName)
	{
		return (getServiceURLPrefix() + serviceName);
	}

	protected String getServiceURLPrefix()
	{
		if(urlPrefix == null)
		{
			urlPrefix = getProperty(ServicePropertyName.SERVICE_URL_PREFIX);
			if(urlPrefix == null){
				urlPrefix = "http://"
					+ getProperty(ServicePropertyName.SERVICE_LISTENER_HOST, ServicePropertyValue.SERVICE_LISTENER_HOST_DEFAULT) + ":"
					+ getProperty(ServicePropertyName.SERVICE_LISTENER_PORT, ServicePropertyValue.SERVICE_LISTENER_PORT_DEFAULT) + '/';
			}
			if(urlPrefix == null)
				throw new ServiceLocatorException("not config service property: "+ServicePropertyName.SERVICE_URL_PREFIX);
			if(!urlPrefix.endsWith("/"))
				urlPrefix = urlPrefix+"/";
		}
		return urlPrefix;
	}

	public void reset()
	{
		super.reset();
		urlPrefix = null;
	}
}
