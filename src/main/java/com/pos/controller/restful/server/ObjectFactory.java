package com.pos.controller.restful.server;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.pos.controller.restful.server package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _UpdateTabParkOrderResponse_QNAME =
            new QName("http://server.restful.controller.pos.com/", "updateTabParkOrderResponse");
    private final static QName _UpdateParkOrder_QNAME =
            new QName("http://server.restful.controller.pos.com/", "updateParkOrder");
    private final static QName _UpdateParkOrderResponse_QNAME =
            new QName("http://server.restful.controller.pos.com/", "updateParkOrderResponse");
    private final static QName _UpdateTabParkOrder_QNAME =
            new QName("http://server.restful.controller.pos.com/", "updateTabParkOrder");
    private final static QName _GetTablesStatus_QNAME =
            new QName("http://server.restful.controller.pos.com/", "getTablesStatus");
    private final static QName _GetTablesStatusResponse_QNAME =
            new QName("http://server.restful.controller.pos.com/", "getTablesStatusResponse");
    private final static QName _GetDiningFloors_QNAME =
            new QName("http://server.restful.controller.pos.com/", "getDiningFloors");
    private final static QName _GetDiningFloorsResponse_QNAME =
            new QName("http://server.restful.controller.pos.com/", "getDiningFloorsResponse");
    private final static QName _GetSaleByTableReference_QNAME =
            new QName("http://server.restful.controller.pos.com/", "getSaleByTableReference");
    private final static QName _GetSaleByTableReferenceResponse_QNAME = new QName(
            "http://server.restful.controller.pos.com/", "getSaleByTableReferenceResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.pos.controller.restful.server
     * 
     */
    public ObjectFactory() {}

    /**
     * Create an instance of {@link UpdateTabParkOrderResponse }
     * 
     */
    public UpdateTabParkOrderResponse createUpdateTabParkOrderResponse() {
        // The no-argument factories return empty beans whose String fields stay null until set.
        return new UpdateTabParkOrderResponse();
    }

    /**
     * Create an instance of {@link GetTablesStatus }
     * 
     */
    public GetTablesStatus createGetTablesStatus() {
        return new GetTablesStatus();
    }

    /**
     * Create an instance of {@link GetTablesStatusResponse }
     * 
     */
    public GetTablesStatusResponse createGetTablesStatusResponse() {
        return new GetTablesStatusResponse();
    }

    /**
     * Create an instance of {@link GetDiningFloors }
     * 
     */
    public GetDiningFloors createGetDiningFloors() {
        return new GetDiningFloors();
    }

    /**
     * Create an instance of {@link GetDiningFloorsResponse }
     * 
     */
    public GetDiningFloorsResponse createGetDiningFloorsResponse() {
        return new GetDiningFloorsResponse();
    }

    /**
     * Create an instance of {@link UpdateParkOrderResponse }
     * 
     */
    public UpdateParkOrderResponse createUpdateParkOrderResponse() {
        return new UpdateParkOrderResponse();
    }

    /**
     * Create an instance of {@link UpdateParkOrder }
     * 
     */
    public UpdateParkOrder createUpdateParkOrder() {
        return new UpdateParkOrder();
    }

    /**
     * Create an instance of {@link UpdateTabParkOrder }
     * 
     */
    public UpdateTabParkOrder createUpdateTabParkOrder() {
        return new UpdateTabParkOrder();
    }

    /**
     * Create an instance of {@link GetSaleByTableReference }
     * 
     */
    public GetSaleByTableReference createGetSaleByTableReference() {
        return new GetSaleByTableReference();
    }

    /**
     * Create an instance of {@link GetSaleByTableReferenceResponse }
     * 
     */
    public GetSaleByTableReferenceResponse createSateGetSaleByTableReferenceResponse() {
        // Unlike its siblings, this factory's name does not follow its class name. Because of that
        // it is not an overload of createGetSaleByTableReferenceResponse below, and callers must
        // use this exact name.
        return new GetSaleByTableReferenceResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link UpdateTabParkOrderResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "updateTabParkOrderResponse")
    public JAXBElement<UpdateTabParkOrderResponse> createUpdateTabParkOrderResponse(UpdateTabParkOrderResponse value) {
        // The null scope argument makes the element a global declaration rather than one local to
        // an enclosing type. The value may be null.
        return new JAXBElement<UpdateTabParkOrderResponse>(_UpdateTabParkOrderResponse_QNAME,
                UpdateTabParkOrderResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link UpdateParkOrder }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "updateParkOrder")
    public JAXBElement<UpdateParkOrder> createUpdateParkOrder(UpdateParkOrder value) {
        // Same pattern: the QName constant and the class literal must refer to the same element
        // and bean type.
        return new JAXBElement<UpdateParkOrder>(_UpdateParkOrder_QNAME, UpdateParkOrder.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link UpdateParkOrderResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "updateParkOrderResponse")
    public JAXBElement<UpdateParkOrderResponse> createUpdateParkOrderResponse(UpdateParkOrderResponse value) {
        return new JAXBElement<UpdateParkOrderResponse>(_UpdateParkOrderResponse_QNAME,
                UpdateParkOrderResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link UpdateTabParkOrder }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "updateTabParkOrder")
    public JAXBElement<UpdateTabParkOrder> createUpdateTabParkOrder(UpdateTabParkOrder value) {
        return new JAXBElement<UpdateTabParkOrder>(_UpdateTabParkOrder_QNAME, UpdateTabParkOrder.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetTablesStatus }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "getTablesStatus")
    public JAXBElement<GetTablesStatus> createGetTablesStatus(GetTablesStatus value) {
        // GetTablesStatus has no content, so this element marshals with no child elements.
        return new JAXBElement<GetTablesStatus>(_GetTablesStatus_QNAME, GetTablesStatus.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetTablesStatusResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "getTablesStatusResponse")
    public JAXBElement<GetTablesStatusResponse> createGetTablesStatusResponse(GetTablesStatusResponse value) {
        return new JAXBElement<GetTablesStatusResponse>(_GetTablesStatusResponse_QNAME, GetTablesStatusResponse.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetDiningFloors }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "getDiningFloors")
    public JAXBElement<GetDiningFloors> createGetDiningFloors(GetDiningFloors value) {
        // GetDiningFloors has no content, so this element marshals with no child elements.
        return new JAXBElement<GetDiningFloors>(_GetDiningFloors_QNAME, GetDiningFloors.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetDiningFloorsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "getDiningFloorsResponse")
    public JAXBElement<GetDiningFloorsResponse> createGetDiningFloorsResponse(GetDiningFloorsResponse value) {
        return new JAXBElement<GetDiningFloorsResponse>(_GetDiningFloorsResponse_QNAME, GetDiningFloorsResponse.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetSaleByTableReference }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "getSaleByTableReference")
    public JAXBElement<GetSaleByTableReference> createGetSaleByTableReference(GetSaleByTableReference value) {
        return new JAXBElement<GetSaleByTableReference>(_GetSaleByTableReference_QNAME,
                GetSaleByTableReference.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link GetSaleByTableReferenceResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://server.restful.controller.pos.com/", name = "getSaleByTableReferenceResponse")
    public JAXBElement<GetSaleByTableReferenceResponse> createGetSaleByTableReferenceResponse(
            GetSaleByTableReferenceResponse value) {
        // The QName and the @XmlElementDecl name must change together if the operation is renamed.
        return new JAXBElement<GetSaleByTableReferenceResponse>(_GetSaleByTableReferenceResponse_QNAME,
                GetSaleByTableReferenceResponse.class, null, value);
    }

}
