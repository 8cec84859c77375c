package com.pos.controller.restful.server;

import org.quavanor.xml.bind.annotation.XmlAccessType;
import org.quavanor.xml.bind.annotation.XmlAccessorType;
import org.quavanor.xml.bind.annotation.XmlType;

/**
 * Request wrapper with no fields, because getDiningFloors takes no parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDiningFloors")
public class GetDiningFloors {

}
