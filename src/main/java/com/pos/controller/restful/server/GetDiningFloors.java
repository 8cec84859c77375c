/*
 * Empty JAXB request wrapper for the getDiningFloors web operation, which takes no parameters.
 */
package com.pos.controller.restful.server;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDiningFloors")
public class GetDiningFloors {

}
