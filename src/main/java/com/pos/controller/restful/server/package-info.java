/**
 * Sets the default XML namespace for JAXB mappings in this package.
 */
@XmlSchema(namespace = "http://server.restful.controller.pos.com/")
package com.pos.controller.restful.server;

import javax.xml.bind.annotation.XmlSchema;
