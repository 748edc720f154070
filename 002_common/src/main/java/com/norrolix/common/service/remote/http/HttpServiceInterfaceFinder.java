/*
 * A registered service named HttpServiceInterfaceFinder that reports which interfaces a named
 * service exposes, passing the lookup to the inherited doFindInterfaces. HttpServiceLocator calls
 * it through a remote proxy to learn what to proxy.
 */
package com.norrolix.common.service.remote.http;

import com.norrolix.common.service.registry.Service;
import com.norrolix.common.service.remote.ServiceInterfaceFinder;

import java.io.Serializable;

@Service(name = "HttpServiceInterfaceFinder")
public class HttpServiceInterfaceFinder extends ServiceInterfaceFinder implements IServiceInterfaceFinder,
        Serializable {

    private static final long serialVersionUID = 6778442925665166362L;

    /*
     * (non-Javadoc)
     *
     * @see com.norrolix.common.service.remote.http.IServiceInterfaceFinder#findInterfaces(java.lang.String)
     */
    @Override
    public Class<?>[] findInterfaces(String serviceName) {
        return super.doFindInterfaces(serviceName);
    }

}
