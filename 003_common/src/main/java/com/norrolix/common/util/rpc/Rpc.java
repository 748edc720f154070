package com.norrolix.common.util.rpc;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rpc.a.RpcIo;
import com.norrolix.common.util.rpc.a.RpcIoFactory;
import com.norrolix.common.util.rpc.a.RpcIoPool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * RPC实现类，支持客户端&服务端<br>
 * <b>限制：</b><br>
 * 仅支持接口，非接口实例无法发布或引用
 * <br>
 * <b>示例：</b><br>
 * <code>
 * // 接口<br>
 * public interface HelloService {<br>
 * &nbsp;public String sayHi(String name);<br>
 * &nbsp;public String sayHello(String name);<br>
 * }<br>
 * <br>
 * // 服务端 <br>
 * public class HelloServiceImpl implements HelloService{<br>
 * &nbsp;public String sayHi(String name){return "Hi "+name;}<br>
 * &nbsp;public String sayHello(String name){return "Hello "+name;}<br>
 * }<br>
 * Rpc.bindService(1234, HelloService.class, new HelloServiceImpl());<br>
 * <br>
 * // 客户端 <br>
 * HelloService service = Rpc.getService("127.0.0.1", 1234, HelloService.class);<br>
 * System.out.println("result="+service.sayHi("World"));<br>
 * </code>
 */
public final class Rpc {

  public static final String RPC_PROTOCOL_PREFIX = "rpc://";
  public static final String RPC_PROTOCOL_HOST = "host";
  public static final String RPC_PROTOCOL_PORT = "port";
  public static final String RPC_PROTOCOL_SERVICE_KEY = "serviceKey";
  public static final String RPC_PROTOCOL_CONNECT_TIMEOUT = "connectTimeout";
  public static final String RPC_PROTOCOL_SOCKET_TIMEOUT = "socketTimeout";
  /**
   * Default connect and socket timeout in milliseconds: 3600 * 12 * 1000 = 43,200,000, which is
   * twelve hours.
   */
  public static final int TIMEOUT = 3600 * 12 * 1000;

  /**
   * Read once when the class loads, so setting rpc_io_type afterwards has no effect.
   */
  public final static String IO_TYPE = StringUtil
      .trimToEmpty(System.getProperty("rpc_io_type"));
  public final static String IO_TYPE_BYTE = "BYTE";
  public final static String IO_TYPE_OBJECT = "OBJECT";

  /**
   * One listener per port, guarded by synchronizing on this map.
   */
  private static final Map<Integer, RpcListener> LISTENER_MAP = new HashMap<Integer, RpcListener>(
      16);

  /**
   * Client connections keyed by host and port, shared by every proxy created here.
   */
  private static final RpcIoPool IO_POOL = new RpcIoPool(10,
      1800);

  /**
   * Set by RpcProcessor on its own thread for the life of a connection, so service code can read
   * the caller and the current call.
   */
  public static final ThreadLocal<RpcContext> CONTEXTS = new ThreadLocal<>();

  /**
   * 绑定服务到rpc端口，与{@link #bindService(int, Class[], Object[])}等效
   *
   * @param port         RPC端口
   * @param iservice     绑定接口
   * @param serviceBean  服务的实现
   */
  public static void bindService(int port, Class<?> iservice,
      Object serviceBean) {
    bindService(port, new Class[] { iservice }, new Object[] { serviceBean });
  }

  /**
   * 绑定服务到rpc端口
   *
   * @param port     RPC端口
   * @param iservices     绑定接口数组
   * @param serviceBeans  服务的实现数组
   */
  public static void bindService(int port, Class<?>[] iservices,
      Object[] serviceBeans) {
    // The arrays must be non-null and of equal length; null elements are checked in the loop
    // below.
    if (iservices == null || serviceBeans == null
        || iservices.length != serviceBeans.length) {
      RpcException.INVALID_PARAMETER.throwz();
    }
    RpcListener listener = null;
    // Lookup, creation and start happen under the lock, so two callers never open the same port
    // twice.
    synchronized (LISTENER_MAP) {
      listener = LISTENER_MAP.get(port);
      if (listener == null) {
        listener = new RpcListener(port);
        // The listener accepts before the beans below are registered; a call arriving in between
        // gets "can't find service".
        listener.start();
        LISTENER_MAP.put(port, listener);
      }
    }
    // A null element throws only after the earlier pairs are registered, and those stay bound.
    for (int i = 0; i < iservices.length; i++) {
      if (iservices[i] == null || serviceBeans[i] == null) {
        RpcException.INVALID_PARAMETER.throwz();
      }
      listener.registerService(iservices[i], serviceBeans[i]);
    }
  }

  /**
   * 解绑服务
   *
   * @param port     RPC端口
   */
  public static void unbindService(int port) {
    synchronized (LISTENER_MAP) {
      // Removed before closing, so a later bindService on this port starts a fresh listener.
      RpcListener listener = LISTENER_MAP.remove(port);
      if (listener != null) {
        listener.close();
      }
    }
  }

  /**
   * 通过RPC协议URL，直接创建服务代理
   *
   * @param rpcProtocolUrl   协议URL，支持格式：<br>rpc://hostname:port?serviceKey=x&connectTimeout=y&socketTimeout=z
   * @param  clazz  接口类，接口内不能存在方法重载
   * @param <T>     泛型
   * @return 代理
   * @throws RpcException rpc异常
   */
  public static <T> T getService(String rpcProtocolUrl, Class<T> clazz) throws RpcException {
    // parseUrl throws on empty input or a missing colon; a non-numeric port or timeout throws
    // NumberFormatException.
    Properties props = parseUrl(rpcProtocolUrl);
    String host = props.getProperty(RPC_PROTOCOL_HOST);
    Integer port = (Integer) props.get(RPC_PROTOCOL_PORT);
    String sk = props.getProperty(RPC_PROTOCOL_SERVICE_KEY);
    Integer ct = (Integer) props.get(RPC_PROTOCOL_CONNECT_TIMEOUT);
    // Missing timeouts fall back to TIMEOUT; a missing serviceKey falls back to the service_key
    // system property at call time.
    if (ct == null) {
      ct = TIMEOUT;
    }
    Integer st = (Integer) props.get(RPC_PROTOCOL_SOCKET_TIMEOUT);
    if (st == null) {
      st = TIMEOUT;
    }
    return getService(host, port, sk, ct, st, clazz);
  }

  /**
   * 创建服务代理
   *
   * @param host 目标主机名/IP
   * @param port RPC端口
   * @param clazz  接口类，接口内不能存在方法重载
   * @param <T>    泛型
   * @return 代理
   */
  public static <T> T getService(String host, int port, Class<T> clazz) {
    return getService(host, port, null, TIMEOUT, TIMEOUT, clazz);
  }

  /**
   * 创建服务代理
   *
   * @param host 目标主机名/IP
   * @param port RPC端口
   * @param connectTimeout   建链超时时长
   * @param clazz  接口类，接口内不能存在方法重载
   * @param <T>     泛型
   * @return 代理
   */
  public static <T> T getService(String host, int port, int connectTimeout,
                                 int socketTimeout, Class<T> clazz) {
    return getService(host, port, null, connectTimeout, socketTimeout, clazz);
  }

  /**
   * 创建服务代理
   *
   * @param host 目标主机名/IP
   * @param port RPC端口
   * @param serviceKey   服务键值
   * @param connectTimeout   建链超时时长
   * @param clazz  接口类，接口内不能存在方法重载
   * @param <T>    泛型
   * @return 代理
   */
  public static <T> T getService(final String host, final int port,
                                 final String serviceKey, final int connectTimeout, final int socketTimeout,
                                 final Class<T> clazz) {

    // clazz must be an interface, since Proxy.newProxyInstance rejects classes.
    return (T) Proxy.newProxyInstance(clazz.getClassLoader(),
        new Class[] { clazz }, new InvocationHandler() {
          @Override
          public Object invoke(Object proxy, Method method, Object[] args)
              throws Throwable {
            RpcIo io = null;
            boolean socketCreate = true;
            try {
              // A pooled connection is reused when one is available; otherwise a new one is opened
              // with connectTimeout.
              io = IO_POOL.borrow(host, port);
              socketCreate = (io == null);
              if (socketCreate) {
                io = RpcIoFactory.create(host, port, connectTimeout);
              }
              // Set on every call because the pool is shared, so the connection may come from a
              // proxy with another socket timeout.
              io.setSocketTimeout(socketTimeout);
              Request req = new Request();
              req.clazz = clazz;
              req.methord = method.getName();
              req.args = args;
              req.argClasses = method.getParameterTypes();
              // Resolved per call, so a key written by fillServiceKey after the proxy was built
              // still applies.
              req.serviceKey = extractServiceKey(serviceKey);
              io.send(req);
              Response rsp = io.receive(Response.class);
              // A server-side failure arrives only as error text; the type of the server's
              // exception is not transmitted.
              if (rsp==null || StringUtil.isNotEmpty(rsp.error)) {
                RpcException.RPC_ERROR.throwz(rsp.error);
              }
              return rsp.ret;
            } catch (Throwable t) {
              if (io!=null && io.broken && !socketCreate) {
                // retry only when a pooled (not newly created) socket broke, never after a server error
                return invoke(proxy, method, args);
              }
              // RpcExceptions pass through unchanged; anything else is wrapped as RPC_ERROR
              // carrying its message.
              if (t instanceof RpcException) {
                throw t;
              }
              RpcException.RPC_ERROR.throwz(t);
            } finally {
              // Runs on every path, including after a retry has returned, so the connection from
              // the failed attempt is handed back as well. io is null if borrowing or creating
              // threw.
              IO_POOL.release(host, port, io);
            }
            // Unreachable: every branch above returns or throws, and throwz always throws.
            return null;
          }
        });
  }

  // ------------ SERVICE KEY ------------//

  /**
   * 服务校验key
   */
  public static String serviceKey = null;

  /**
   * RPC传输字符集
   */
  public static String ENCODING = "utf-8";

  /**
   * 设置当前默认的服务校验key
   *
   * @param serviceKey 服务校验key
   */
  public static void setServiceKey(String serviceKey) {
    Rpc.serviceKey = serviceKey;
  }

  public static String getServiceKey() {
    return Rpc.serviceKey;
  }

  public static final String PROPERTY_SERVICE_KEY = "service_key";

  /**
   * 将服务校验key加密后写入系统属性
   *
   * @param serviceKey 服务校验key
   */
  public static void fillServiceKey(String serviceKey) {
    // An empty key stores an empty string, which extractServiceKey treats as unset.
    System.setProperty(PROPERTY_SERVICE_KEY,
        StringUtil.isEmpty(serviceKey) ? "" : StringUtil.encrypt(serviceKey));
  }

  /**
   * 提取服务key(自行校验有效性)
   *
   * @param serviceKey 服务key，为空时从系统属性中提取(见fillServiceKey())
   * @return 服务key明文，未设置时返回null
   */
  public static String extractServiceKey(String serviceKey) {
    // An explicit key wins; the system property holds the encrypted form, so it is decrypted here.
    if (StringUtil.isNotEmpty(serviceKey)) {
      return serviceKey;
    }
    serviceKey = System.getProperty(PROPERTY_SERVICE_KEY);
    if (StringUtil.isEmpty(serviceKey)) {
      return null;
    }
    return StringUtil.decrypt(serviceKey);
  }

  /**
   * 解析RPC URL协议 <br>
   * <code>
   * rpc://host:port?serviceKey=x&connectTimeout=y
   * </code> <br>
   *
   * @param url 协议URL，支持格式：<br>rpc://hostname:port?serviceKey=x&connectTimeout=y&socketTimeout=z
   * @return props<br>
   *     <code> host, port, serviceKey, connectTimeout
   *     </code>
   */
  public static Properties parseUrl(String url) {
    url = StringUtil.trimToEmpty(url);

    if (StringUtil.isEmpty(url)) {
      RpcException.INVALID_RPC_URL.throwz();
    }

    Properties props = new Properties();
    if (StringUtil.startWithIgnoreCase(url, RPC_PROTOCOL_PREFIX)) {
      url = url.substring(RPC_PROTOCOL_PREFIX.length());
    }
    String addrStr = url, attrStr = null;
    int idx = url.indexOf("?");
    if (idx >= 0) {
      addrStr = url.substring(0, idx);
      attrStr = url.substring(idx + 1);
    }

    idx = addrStr.lastIndexOf(":");
    if (idx < 0) {
      RpcException.INVALID_RPC_URL.throwz();
    }
    props.put(RPC_PROTOCOL_HOST, addrStr.subSequence(0, idx));
    props.put(RPC_PROTOCOL_PORT, Integer.valueOf(addrStr.substring(idx + 1)));

    if (StringUtil.isEmpty(attrStr)) {
      return props;
    }

    // An empty pair such as in "a=1&&b=2" has no '=' and throws.
    String[] attrs = attrStr.split("&");
    for (String attr : attrs) {
      attr = StringUtil.trimToEmpty(attr);
      idx = attr.indexOf("=");
      if (idx < 0) {
        RpcException.INVALID_RPC_URL.throwz();
      }
      String key = StringUtil.trimToEmpty(attr.substring(0, idx));
      String val = StringUtil.trimToEmpty(attr.substring(idx + 1));
      // Only the two timeout keys are matched ignoring case and stored as Integer; any other key,
      // serviceKey included, is stored as written, so getService finds serviceKey only with that
      // exact spelling.
      if (StringUtil.equalsIgnoreCase(RPC_PROTOCOL_CONNECT_TIMEOUT, key)) {
        props.put(RPC_PROTOCOL_CONNECT_TIMEOUT, Integer.valueOf(val));
      } else if (StringUtil.equalsIgnoreCase(RPC_PROTOCOL_SOCKET_TIMEOUT, key)) {
        props.put(RPC_PROTOCOL_SOCKET_TIMEOUT, Integer.valueOf(val));
      } else {
        props.put(key, val);
      }
    }
    return props;
  }

  public static void main(String[] args) {
    String url ="rpc://192.168.1.32:6365?connectTimeout=1000&socketTimeout=1000";
    System.out.println(parseUrl(url));
  }
}
