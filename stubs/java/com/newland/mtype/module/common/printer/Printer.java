// Stand-in for the Printer interface of the Newland N910 terminal SDK (com.newland.mtype); the
// working device is com.raltevan.sdk.n910.N910Util.getPrinter().
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface Printer {

    PrinterStatus getStatus();

    void print(String text, long timeout, TimeUnit unit);

    void print(int offset, Bitmap bitmap, long timeout, TimeUnit unit);

    PrinterResult printByScript(PrintContext context, byte[] script, long timeout, TimeUnit unit);

    PrinterResult printByScript(PrintContext context, byte[] script, Map<String, Bitmap> images, long timeout, TimeUnit unit);

    void setWordStock(WordStockType type);

    void setFontType(LiteralType literalType, FontSettingScope scope, FontType fontType);

    void paperThrow(ThrowType type, int distance);
}
