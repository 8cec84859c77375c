/*
 * JAXB binding for the updateParkOrder element. With field access, each protected string maps to
 * the child element named in its annotation, and the elements are written in propOrder order.
 */
package com.pos.controller.restful.server;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of WebServiceController.updateParkOrder: its two arguments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateParkOrder", propOrder = {
    "text",
    "tablePostionsString"
})
public class UpdateParkOrder {

    @XmlElement(name = "text")
    protected String text;
    // The element name must match the propOrder entry and the request's element exactly, spelling
    // included.
    @XmlElement(name = "tablePostionsString")
    protected String tablePostionsString;

}
