/*
 * Creates a dynamic proxy for an interface named at runtime, forwarding each call to the
 * same-named public method on target, and keeps the loaded interface and the proxy together.
 */
package com.valdavia.contentshub.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectiveProxy {
    public final Class<?> type;
    public final Object object;

    private ReflectiveProxy(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Throws if className cannot be loaded or is not an interface, because Proxy only implements
     * interfaces.
     */
    public static ReflectiveProxy implement(String className, final Object target) throws Throwable {
        final Class cls = Class.forName(className);
        return new ReflectiveProxy(cls, Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                int argSize = args == null ? 0 : args.length;
                Class[] argTypes = null;
                if (argSize > 0) {
                    argTypes = new Class[argSize];
                    for (int i = 0; i < argSize; i++) {
                        // Lookup uses each argument's runtime class, so parameter types must match
                        // exactly: a boxed Integer will not find an int parameter, and a null
                        // argument throws here.
                        argTypes[i] = args[i].getClass();
                    }
                }
                // The target is usually an anonymous class, whose public methods are not accessible
                // from here without setAccessible.
                Method m = target.getClass().getMethod(method.getName(), argTypes);
                m.setAccessible(true);
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException.
                return m.invoke(target, args);
            }
        }));
    }
}
