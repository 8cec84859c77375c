// Stand-in for the TLV element of the Payswiff SDK's Miura TLV code. Tags are known by name only,
// so elements can be built and searched but not decoded from reader bytes.
package unnamed;

import com.raltevan.sdk.miura.errorHandling.TLVParseException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/**
 * toBytes gives the value bytes, or the children's bytes one after another. Numbers are one byte,
 * text is its ASCII digits. parse and parseOne always fail.
 */
public class Tlv {

    private final TagSpec tag;
    private final byte[] value;

    protected Tlv(TagSpec tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public static Tlv create(TagSpec tag, int value) {
        return new Tlv(tag, new byte[]{(byte) value});
    }

    public static Tlv create(TagSpec tag, byte[] value) {
        return new Tlv(tag, value);
    }

    public static Tlv create(TagSpec tag, String value) {
        return new Tlv(tag, value.getBytes(Charset.forName("US-ASCII")));
    }

    public static Tlv create(TagSpec tag, List<Tlv> children) {
        return new TlvContainer(tag, children);
    }

    public static List<Tlv> parse(byte[] data, boolean recursive) throws TLVParseException {
        throw new TLVParseException("reader TLV decoding is not available in this stand-in");
    }

    public static Tlv parseOne(byte[] data) throws TLVParseException {
        throw new TLVParseException("reader TLV decoding is not available in this stand-in");
    }

    public static Tlv find(List<Tlv> list, TagSpec tag) {
        for (Tlv tlv : list) {
            if (tlv.getTag().getName().equals(tag.getName())) {
                return tlv;
            }
        }
        return null;
    }

    public TagSpec getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public String getText() {
        return new String(value, Charset.forName("US-ASCII"));
    }

    public List<Tlv> getChildren() {
        return Collections.emptyList();
    }

    public byte[] toBytes() {
        return value;
    }

    static byte[] concat(List<Tlv> children) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Tlv child : children) {
            byte[] b = child.toBytes();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }
}
