// Stand-in for QRGenerator (not served by a registry): the content type names QRGEncoder takes.
package androidmads.library.qrgenearator;

public class QRGContents {

    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
