/*
 * Picks a converter for the requested format and returns its string output; XML selects the XML
 * converter, and every other value, JSON included, falls through to the JSON converter.
 */
package org.synovel;

import org.synovel.json.JsonConverter;
import org.synovel.xml.XMLConverter;

public class JavaObjectsConverter {
    
    public enum Format {
        XML, JSON
    }
    
    /**
     * A new converter instance is created on each call.
     */
    public static String convert(Object object, Format format) {
        Converter converter;
        switch(format) {
            case XML:
                converter = new XMLConverter();
                break;
            default:
                converter = new JsonConverter();
                break;
            
        }
        return converter.convert(object);
    }
    
    public static String toXML(Object object) {
        return convert(object, Format.XML);
    }
    
    public static String toJson(Object object) {
        return convert(object, Format.JSON);
    }
}
