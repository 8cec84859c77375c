// Stand-in for the tag type of the Payswiff SDK's Miura TLV code.
package unnamed;

public interface TagSpec {

    String getName();
}
