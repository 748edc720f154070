package com.norrolix.common.service.remote;

import com.norrolix.common.aop.MethodInvocation;
import com.norrolix.common.service.remote.http.HttpClientFactory;
import com.norrolix.common.util.ReflectUtil;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * A method call sent to a remote service: the method's name and parameter types, the arguments
 * and the caller's data (the session id). Travels by Kryo (HTTP) and by Java serialization (RMI).
 */
public class RemoteInvocation implements Serializable {
    private static final long serialVersionUID = 3349286391256137093L;

    private String methodName;
    private Class<?>[] parameterTypes;
    private Object[] arguments;
    private Object data;
    /**
     * Starts true and changes only through the setter.
     */
    private boolean clusterBridged = true;

    public RemoteInvocation(MethodInvocation methodInvocation) {
        // Only the name and parameter types are kept, because a Method is not serializable. The
        // receiver finds the method again from them.
        this(methodInvocation.getMethod().getName(), methodInvocation.getMethod().getParameterTypes(),
             methodInvocation.getArguments());
        // Only the data object present now is taken. A later setData on the invocation is not seen
        // here.
        this.data = methodInvocation.getData();
    }

    public RemoteInvocation(String methodName, Class<?>[] parameterTypes, Object[] arguments) {
        this.methodName = methodName;
        // Null parameter types become empty, which matches a no-argument method.
        this.parameterTypes = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        this.arguments = arguments;
    }

    /**
     * Calls the method on the target; what the method throws comes back as the cause of a
     * ReflectUtil.ReflectException.
     */
    public Object invoke(Object target) throws NoSuchMethodException {
        Method method = ReflectUtil.getMethod(target.getClass(), methodName, parameterTypes);
        // A method that is not found is reported by class and method name, for example
        // "com.x.Foo.bar".
        if (method == null) {
            throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
        }
        return ReflectUtil.executeMethod(method, target, arguments);
    }

    /**
     * True in a client process (HttpClientFactory's default is the client without retries), false
     * where a server has made the retrying cluster client its default.
     */
    public boolean fromClient() {
        // This compares client objects by reference, not by kind.
        return HttpClientFactory.getDefaultClient() != HttpClientFactory.retryClient;
    }

    public Object getData() {
        return data;
    }

    public void setClusterBridged(boolean clusterBridged) {
        this.clusterBridged = clusterBridged;
    }
}
