package com.solvaren.pos.controller.restful.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.quavanor.xml.namespace.QName;

/**
 * Stand-in for the generated JAX-WS service class of the table controller's SOAP endpoint
 * (com.solvaren.pos.controller.restful.server.WebServiceController, a javax.xml.ws.Service).
 * Android has no JAX-WS runtime, so the port it hands out answers every call with an
 * IllegalStateException, which the callers report as no connection to the server.
 */
public class WebServiceController {

    public static final URL WSDL_LOCATION = null;

    public WebServiceController() {
    }

    public WebServiceController(URL wsdlLocation, QName serviceName) {
    }

    public com.pos.controller.restful.server.WebServiceController getWebServiceControllerImplPort() {
        return (com.pos.controller.restful.server.WebServiceController) Proxy.newProxyInstance(
                com.pos.controller.restful.server.WebServiceController.class.getClassLoader(),
                new Class<?>[]{com.pos.controller.restful.server.WebServiceController.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        throw new IllegalStateException("No table controller endpoint: " + method.getName());
                    }
                });
    }
}
