// Stand-in for the constructed TLV element of the Payswiff SDK's Miura TLV code.
package unnamed;

import java.util.List;

public class TlvContainer extends Tlv {

    private final List<Tlv> children;

    TlvContainer(TagSpec tag, List<Tlv> children) {
        super(tag, concat(children));
        this.children = children;
    }

    public Tlv find(TagSpec tag) {
        return Tlv.find(children, tag);
    }

    @Override
    public List<Tlv> getChildren() {
        return children;
    }
}
