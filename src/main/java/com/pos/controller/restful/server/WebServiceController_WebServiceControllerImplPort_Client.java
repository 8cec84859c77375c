/*
 * Command-line stub that builds the service client from a WSDL location, either the service
 * class's default or one given as the first argument, then exits.
 */
package com.pos.controller.restful.server;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

public final class WebServiceController_WebServiceControllerImplPort_Client {

    private static final QName SERVICE_NAME =
            new QName("http://server.restful.controller.pos.erpdirect.com/", "WebServiceController");

    private WebServiceController_WebServiceControllerImplPort_Client() {}

    public static void main(String args[]) throws java.lang.Exception {
        URL wsdlURL = com.solvaren.pos.controller.restful.server.WebServiceController.WSDL_LOCATION;
        // A non-empty first argument is tried as a local file path first, and is parsed as a URL
        // only when no such file exists.
        if (args.length > 0 && args[0] != null && !"".equals(args[0])) {
            File wsdlFile = new File(args[0]);
            try {
                if (wsdlFile.exists()) {
                    wsdlURL = wsdlFile.toURI().toURL();
                } else {
                    wsdlURL = new URL(args[0]);
                }
            } catch (MalformedURLException e) {
                // A malformed URL is only printed; the default WSDL location stays in use.
                e.printStackTrace();
            }
        }

        new com.solvaren.pos.controller.restful.server.WebServiceController(wsdlURL, SERVICE_NAME);

        System.exit(0);
    }

}
