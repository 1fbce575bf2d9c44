package cyb.satheesh.leavemanager;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test-only: Robolectric's WebView renders nothing and has no print adapter; this one lays out one
 * page and writes a tiny PDF naming the URL the WebView loaded, or fails the write when told to.
 */
@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {
    static boolean writeFails;

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter() {
        final String url = getLastLoadedUrl();
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder("report").setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                WriteResultCallback callback) {
                if (writeFails) {
                    callback.onWriteFailed("No space left on device");
                    return;
                }
                try { // the caller owns and closes the descriptor
                    new FileOutputStream(destination.getFileDescriptor()).write(("%PDF-1.4\n% " + url + "\n%%EOF\n").getBytes());
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
    }
}
