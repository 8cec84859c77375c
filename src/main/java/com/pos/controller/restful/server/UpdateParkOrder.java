package com.pos.controller.restful.server;

import org.quavanor.xml.bind.annotation.XmlAccessType;
import org.quavanor.xml.bind.annotation.XmlAccessorType;
import org.quavanor.xml.bind.annotation.XmlElement;
import org.quavanor.xml.bind.annotation.XmlType;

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
    @XmlElement(name = "tablePostionsString")
    protected String tablePostionsString;

}
