// Stand-in for the table controller's JAX-WS service class: its port sends each call as SOAP to the tableControllerUrl setting.
package com.solvaren.pos.controller.restful.server;

import com.solvaren.trusztel.utils.DeviceUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import javax.jws.WebParam;
import javax.xml.namespace.QName;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

/**
 * Stand-in for the generated JAX-WS service class of the table controller's SOAP endpoint
 * (com.solvaren.pos.controller.restful.server.WebServiceController, a javax.xml.ws.Service).
 * Android has no JAX-WS runtime, so the port it hands out sends each call as a SOAP 1.1
 * document/literal request, named by the interface's annotations, through the ksoap2 stand-in to
 * the address of the "tableControllerUrl" setting (DeviceUtil.getTableControllerUrl). A transport
 * failure is thrown as an IllegalStateException, which the callers report as no connection.
 */
public class WebServiceController {

    public static final URL WSDL_LOCATION = null;

    public WebServiceController() {
    }

    public WebServiceController(URL wsdlLocation, QName serviceName) {
    }

    public com.pos.controller.restful.server.WebServiceController getWebServiceControllerImplPort() {
        final String address = DeviceUtil.getInstance().getTableControllerUrl();
        return (com.pos.controller.restful.server.WebServiceController) Proxy.newProxyInstance(
                com.pos.controller.restful.server.WebServiceController.class.getClassLoader(),
                new Class<?>[]{com.pos.controller.restful.server.WebServiceController.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        return call(address, method, args);
                    }
                });
    }

    private static String call(String address, Method method, Object[] args) {
        RequestWrapper wrapper = method.getAnnotation(RequestWrapper.class);
        Action action = method.getAnnotation(Action.class);
        SoapObject request = new SoapObject(wrapper.targetNamespace(), wrapper.localName());
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof WebParam) {
                    PropertyInfo property = new PropertyInfo();
                    property.setName(((WebParam) annotation).name());
                    property.setValue(args[i]);
                    property.setType(String.class);
                    request.addProperty(property);
                }
            }
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        try {
            new HttpTransportSE(address).call(action == null ? "" : action.input(), envelope);
        } catch (Exception e) {
            throw new IllegalStateException("Table controller " + address + ": " + e.getMessage(), e);
        }
        Object response = envelope.getResponse();
        return response == null ? null : response.toString();
    }
}
