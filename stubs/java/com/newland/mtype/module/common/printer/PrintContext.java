// Stand-in for PrintContext of the Newland N910 terminal SDK (com.newland.mtype), printer module.
package com.newland.mtype.module.common.printer;

public class PrintContext {

    public static PrintContext defaultContext() {
        return new PrintContext();
    }
}
