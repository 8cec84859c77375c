package com.pos.controller.restful.server;

import org.quavanor.xml.bind.annotation.XmlAccessType;
import org.quavanor.xml.bind.annotation.XmlAccessorType;
import org.quavanor.xml.bind.annotation.XmlElement;
import org.quavanor.xml.bind.annotation.XmlType;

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
