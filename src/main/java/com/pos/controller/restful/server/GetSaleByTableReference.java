package com.pos.controller.restful.server;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getSaleByTableReference complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getSaleByTableReference">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="tableRef" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getSaleByTableReference", propOrder = {
    "tableRef"
})
public class GetSaleByTableReference {

    // Carries the single argument of getSaleByTableReference. The element name must equal the
    // tableRef @WebParam name in WebServiceController, or the argument will not bind.
    @XmlElement(name = "tableRef")
    protected String tableRef;

    /**
     * Gets the value of the tableRef property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTableRef() {
        return tableRef;
    }

    /**
     * Sets the value of the tableRef property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTableRef(String value) {
        // Null is accepted because the schema marks tableRef optional with minOccurs 0.
        this.tableRef = value;
    }

}
