/*
 * JAXB binding for the updateTabParkOrder element, carrying a single text child element read and
 * written through field access.
 */
package com.pos.controller.restful.server;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of WebServiceController.updateTabParkOrder: its one argument.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateTabParkOrder", propOrder = {
    "text"
})
public class UpdateTabParkOrder {

    @XmlElement(name = "text")
    protected String text;

}
