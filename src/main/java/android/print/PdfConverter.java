package android.print;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;

/**
 * Prints HTML to a PDF file through a WebView's PrintDocumentAdapter, with no print dialog. It sits
 * in android.print because the adapter's LayoutResultCallback and WriteResultCallback constructors
 * are hidden from apps. The file is written after convert returns, once the page has loaded.
 */
public class PdfConverter {

    private static final String TAG = "PdfConverter";
    private static PdfConverter instance;

    /**
     * Kept so that the WebView is not collected while it loads and prints.
     */
    private WebView webView;

    private PdfConverter() {
    }

    public static synchronized PdfConverter getInstance() {
        if (instance == null) {
            instance = new PdfConverter();
        }
        return instance;
    }

    /**
     * Must be called on the main thread (it creates a WebView). An existing file is overwritten.
     */
    public void convert(Context context, String htmlString, final File pdfFile) {
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                print(view, pdfFile);
            }
        });
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }

    private void print(WebView view, File pdfFile) {
        final PrintDocumentAdapter adapter = view.createPrintDocumentAdapter(pdfFile.getName());
        final PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        final ParcelFileDescriptor output;
        try {
            output = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + pdfFile, e);
            return;
        }
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                done(output);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                Log.e(TAG, "write failed: " + error);
                                done(output);
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                Log.e(TAG, "layout failed: " + error);
                done(output);
            }
        }, null);
    }

    private void done(ParcelFileDescriptor output) {
        try {
            output.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
        webView = null;
    }
}
