// Stand-in for IFieldPackager of the Newland ISO 8583 library (com.newland.iso); the field
// packagers of com.newland.iso.core are jPOS field packagers.
package com.newland.iso.message.packager;

/** Implemented only by subclasses of org.jpos.iso.ISOFieldPackager. */
public interface IFieldPackager {

    int getLength();

    String getDescription();
}
