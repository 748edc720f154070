/*
 * Static entry points for looking up and publishing remote services. The public getService, bind
 * and unbind methods forward to Rpc. The private helpers work on a plain RMI registry:
 * createRegistry opens one on a port with optional custom socket factories. The private bind
 * exports a service and registers it once per local address, under names built by getRegRmiName.
 */
package com.norrolix.common.util.rmi;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;

import java.net.InterfaceAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

public class RMIUtil {

    public static <T> T getService(String host, int port, Class<T> iserviceClass) throws Exception {
        return Rpc.getService(host, port, iserviceClass);
    }

    public static <T> T getService(String host, int port, int connectTimeout, int socketTimeout, Class<T> iserviceClass) throws Exception {
        return Rpc.getService(host, port, connectTimeout, socketTimeout, iserviceClass);
    }

    public static <T> T getService(String ip, int port, Class<T> iserviceClass, RMIClientSocketFactory clientSocketFactory) throws Exception {
        return Rpc.getService(ip, port, iserviceClass);
    }

    private static Registry createRegistry(int port) throws RemoteException {
        // Null factories make LocateRegistry use the default RMI sockets.
        return createRegistry(port, null, null);
    }

    private static Registry createRegistry(int port, DmRMIClientSocketFactory clientSocketFactory, DmRMIServerSocketFactory serverSocketFactory) throws RemoteException {
        Registry registry = LocateRegistry.createRegistry(port, clientSocketFactory, serverSocketFactory);
        return registry;
    }

    /**
     * 注册服务
     */
    public static void bind(int port, Class<?> iserviceClass, Remote service) {
        Rpc.bindService(port, iserviceClass, service);
    }

    /**
     * 把多个服务注册到一个端口
     */
    public static void bind(int port, Class<?>[] iserviceClasses, Remote[] services) throws Exception {
        Rpc.bindService(port, iserviceClasses, services);
    }

    private static void bind(Registry registry, Class<?> iserviceClass, Remote service) throws Exception {
        // Port 0 lets RMI pick an anonymous port, and this single stub is bound under every name
        // below.
        Remote stub = UnicastRemoteObject.exportObject(service, 0);

        boolean hasLocalHost = false;
        List<InterfaceAddress> list = SystemUtil.getInterfaceAddressList();
        List<String> ipList = new ArrayList<String>();
        for (InterfaceAddress address : list) {
            String ip = StringUtil.trimToEmpty(address.getAddress().getHostAddress());
            if (StringUtil.isEmpty(ip) || ipList.contains(ip) || ((ip.equalsIgnoreCase("127.0.0.1") || ip.equalsIgnoreCase("localhost")) && (ipList.contains("127.0.0.1") || ipList
                    .contains("localhost")))) {
                continue;
            }
            ipList.add(ip);
        }
        for (String ip : ipList) {
            // Loopback entries only set hasLocalHost and are not bound in this loop.
            if (ip.equalsIgnoreCase("localhost") || ip.equals("127.0.0.1")) {
                hasLocalHost = true;
                continue;
            }
            // Each iteration overwrites this JVM-wide property, so after the loop it holds the
            // last bound address.
            System.setProperty("java.rmi.server.hostname", ip);
            // Registry.bind throws AlreadyBoundException when the name is taken, so registering
            // one service twice on one registry fails.
            registry.bind(getRegRmiName(ip, iserviceClass), stub);
        }
        if (!hasLocalHost) {
            registry.bind(getRegRmiName("localhost", iserviceClass), stub);
        }

    }

    public static void unbind(int port) {
        Rpc.unbindService(port);
    }

    /**
     * Loopback is normalised so that both spellings share one name. For example, localhost with
     * IRmi becomes "127_0_0_1IRmi".
     */
    private static String getRegRmiName(String ip, Class<?> serviceClass) {
        if ("localhost".equalsIgnoreCase(ip)) ip = "127.0.0.1";
        return ip.replace('.', '_') + serviceClass.getSimpleName();
    }

    public static void main(String[] args) throws Exception {
        // Self-test that publishes the demo service on port 1099, then calls it back through Rpc
        // on the same host.
        RMIUtil.bind(1099, IRmi.class, new Rmi());
        IRmi rmi = RMIUtil.getService("localhost", 1099, IRmi.class);
        System.out.println(rmi.sayHi());
    }
}
