// Stand-in for FontSettingScope of the Newland N910 terminal SDK (com.newland.mtype), printer module.
package com.newland.mtype.module.common.printer;

public enum FontSettingScope {
    HEIGHT, WIDTH
}
