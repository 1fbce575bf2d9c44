/*
 * Turns a PrintDocumentAdapter's output into a PDF file in two chained steps. print starts the
 * layout, and only a finished layout opens the file and starts the write. Each outcome the
 * callbacks report reaches the caller through CallbackPrint: a layout failure or cancel, an error
 * opening the file, a write failure or cancel, or a write that returns no pages all go to
 * onFailure. Only a write that returns pages goes to success, with the file's path.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Writes a PrintDocumentAdapter's pages to a PDF file without the system print dialog. It lives in
 * android.print because the constructors of LayoutResultCallback and WriteResultCallback are not
 * public outside this package.
 */
public class PdfPrint {

    /**
     * Holds the page size, resolution and margins given to every layout run by this instance, so
     * each file it produces uses them.
     */
    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    /**
     * Lays the document out with the attributes, then writes all pages into dir/fileName. The
     * callback gets the file's path on success, or onFailure when layout or writing fails.
     */
    public void print(final PrintDocumentAdapter printAdapter, final File dir, final String fileName, final CallbackPrint callback) {
        // No previous attributes and no extras bundle are passed. The CancellationSignal is
        // created here and not kept, so nothing in this class can cancel the job.
        printAdapter.onLayout(null, printAttributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final File file = new File(dir, fileName);
                final ParcelFileDescriptor output;
                try {
                    dir.mkdirs();
                    file.createNewFile();
                    // createNewFile just returns false when the file already exists. MODE_TRUNCATE
                    // then empties that file, so bytes from an earlier, longer file cannot remain
                    // past the new PDF's end.
                    output = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure();
                    return;
                }
                // The write starts inside the layout callback because it needs a finished layout.
                // ALL_PAGES asks for every page, whatever page count the layout reported.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        // The descriptor is closed on every write outcome before the caller is
                        // told, so the file is closed by the time its path is handed out.
                        close(output);
                        // A null or empty page array means nothing was written, which counts as a
                        // failure.
                        if (pages != null && pages.length > 0) {
                            callback.success(file.getAbsolutePath());
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        close(output);
                        callback.onFailure();
                    }

                    @Override
                    public void onWriteCancelled() {
                        close(output);
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.onFailure();
            }

            @Override
            public void onLayoutCancelled() {
                callback.onFailure();
            }
        }, null);
    }

    /**
     * Close errors are only logged, and the write result alone decides which callback runs.
     */
    private static void close(ParcelFileDescriptor output) {
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of these methods runs for each print call along the paths above.
     */
    public interface CallbackPrint {
        void success(String path);

        void onFailure();
    }
}
