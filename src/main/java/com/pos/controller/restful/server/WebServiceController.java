/*
 * Declares the SOAP contract for a service with five operations, each taking and returning plain
 * strings. A JAX-WS runtime maps each method call onto a request wrapper element named after the
 * operation, and maps the result onto a response wrapper that carries it as a return element. The
 * wrapper classes named in the annotations supply the JAXB bindings, with ObjectFactory pulled in
 * through XmlSeeAlso. The Action URIs tie each operation to its input and output message.
 * Parameters and results use an empty target namespace, so they appear unqualified inside the
 * namespaced wrappers.
 */
package com.pos.controller.restful.server;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The targetNamespace here must match the namespace in the wrapper annotations and in
 * package-info, because JAX-WS resolves wrapper elements by qualified name; changing one side
 * alone would leave requests unmatched. Each call yields a single string, so any structured result
 * has to be encoded and parsed by both ends outside this contract. Because GetSaleByTableReference
 * declares tableRef with minOccurs zero, a request that omits it reaches the implementation with
 * tableRef set to null.
 */
@WebService(targetNamespace = "http://server.restful.controller.pos.com/", name = "WebServiceController")
@XmlSeeAlso({ ObjectFactory.class })
public interface WebServiceController {

    /**
     * 
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getDiningFloors", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.GetDiningFloors")
    @Action(input = "http://server.restful.controller.pos.com/WebServiceController/getDiningFloorsRequest", output = "http://server.restful.controller.pos.com/WebServiceController/getDiningFloorsResponse")
    @ResponseWrapper(localName = "getDiningFloorsResponse", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.GetDiningFloorsResponse")
    public String getDiningFloors();

    /**
     * 
     * @param tableRef
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getSaleByTableReference", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.GetSaleByTableReference")
    @Action(input = "http://server.restful.controller.pos.com/WebServiceController/getSaleByTableReferenceRequest", output = "http://server.restful.controller.pos.com/WebServiceController/getSaleByTableReferenceResponse")
    @ResponseWrapper(localName = "getSaleByTableReferenceResponse", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.GetSaleByTableReferenceResponse")
    public String getSaleByTableReference(
            @WebParam(name = "tableRef", targetNamespace = "") String tableRef);

    /**
     * 
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getTablesStatus", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.GetTablesStatus")
    @Action(input = "http://server.restful.controller.pos.com/WebServiceController/getTablesStatusRequest", output = "http://server.restful.controller.pos.com/WebServiceController/getTablesStatusResponse")
    @ResponseWrapper(localName = "getTablesStatusResponse", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.GetTablesStatusResponse")
    public String getTablesStatus();

    /**
     * 
     * @param text
     * @param tablePostionsString
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "updateParkOrder", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.UpdateParkOrder")
    @Action(input = "http://server.restful.controller.pos.com/WebServiceController/updateParkOrderRequest", output = "http://server.restful.controller.pos.com/WebServiceController/updateParkOrderResponse")
    @ResponseWrapper(localName = "updateParkOrderResponse", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.UpdateParkOrderResponse")
    public String updateParkOrder(@WebParam(name = "text", targetNamespace = "") String text,
            @WebParam(name = "tablePostionsString", targetNamespace = "") String tablePostionsString);

    /**
     * 
     * @param text
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "updateTabParkOrder", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.UpdateTabParkOrder")
    @Action(input = "http://server.restful.controller.pos.com/WebServiceController/updateTabParkOrderRequest", output = "http://server.restful.controller.pos.com/WebServiceController/updateTabParkOrderResponse")
    @ResponseWrapper(localName = "updateTabParkOrderResponse", targetNamespace = "http://server.restful.controller.pos.com/", className = "com.pos.controller.restful.server.UpdateTabParkOrderResponse")
    public String updateTabParkOrder(@WebParam(name = "text", targetNamespace = "") String text);

}
