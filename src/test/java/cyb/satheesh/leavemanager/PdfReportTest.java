/*
 * Before each test, writes a small report.html into the files folder and points external storage
 * and its public folders at a temporary directory; each test then starts PDFReport and presses
 * Save. With storage granted, printing writes LeaveReport_ plus digits and .pdf into Documents,
 * shows a toast, disables Save and offers to open the file through the FileProvider. With
 * writeFails set, printing fails and Save stays enabled. Without a grant, the tests walk through
 * the permission request and its Confirmation dialog. ShadowPrintingWebView.writeFails is static,
 * so reportAndStorage resets it before every test.
 */
package cyb.satheesh.leavemanager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PDFReport's Save button prints the WebView's report to Documents and offers to open it. */
@Config(shadows = ShadowPrintingWebView.class)
public class PdfReportTest extends AppTest {
    /**
     * Both storage permissions, used both to grant them and as the names passed back when a denial
     * is simulated.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private File documents;

    @Before
    public void reportAndStorage() throws Exception {
        ShadowPrintingWebView.writeFails = false;
        // As on a device, the public folders (Documents) sit inside the external storage root.
        Path external = temp.newFolder("external").toPath();
        ShadowEnvironment.setExternalStorageDirectory(external);
        // The public root is the same folder as the external root, so Documents sits under it and
        // the FileProvider path ends in /Documents/.
        ShadowEnvironment.setExternalStoragePublicDirectory(external);
        documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // PDFReport shows this report.html, so it is written before the activity is built.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "report.html"))) {
            writer.write("<html><body><h2>Leave Report</h2></body></html>");
        }
    }

    private File[] pdfs() {
        // Only names of the form LeaveReport_, digits, .pdf are counted, so any other file in
        // Documents is ignored.
        File[] files = documents.listFiles((dir, name) -> name.matches("LeaveReport_\\d+\\.pdf"));
        // listFiles gives null when the folder does not exist, as before any save, and that
        // becomes an empty array so callers can read its length.
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesPdfAndOpensItThroughFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PDFReport report = Robolectric.buildActivity(PDFReport.class).setup().get();
        report.findViewById(R.id.btn_save).performClick();
        settle(0);

        File[] pdfs = pdfs();
        assertEquals(1, pdfs.length);
        String pdf = new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("report.html"));
        assertEquals("Saved as PDF.", ShadowToast.getTextOfLatestToast());
        // A successful write disables Save, while a failed one leaves it enabled, as the next test
        // checks.
        assertFalse(report.findViewById(R.id.btn_save).isEnabled());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to open the report?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        // Opening sends ACTION_VIEW on a content URI from the app's FileProvider with read
        // permission granted, so a viewer can read the file through that URI.
        Intent view = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("cyb.satheesh.leavemanager.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Documents/" + pdfs[0].getName()));
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedPrintClosesTheProgressAndSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ShadowPrintingWebView.writeFails = true;
        PDFReport report = Robolectric.buildActivity(PDFReport.class).setup().get();
        report.findViewById(R.id.btn_save).performClick();
        settle(0);
        assertEquals("Saving the report as PDF failed.", ShadowToast.getTextOfLatestToast());
        // After a failure the progress indicator is closed and Save is enabled again, so the user
        // can retry.
        assertFalse(progressShowing());
        assertTrue(report.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void deniedPermissionAsksToClose() throws Exception {
        PDFReport report = Robolectric.buildActivity(PDFReport.class).setup().get();
        report.findViewById(R.id.btn_save).performClick();
        // With no grant, Save asks for storage with request code 3, listing WRITE_EXTERNAL_STORAGE
        // first.
        ShadowActivity.PermissionsRequest request = shadowOf(report).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        report.onRequestPermissionsResult(3, STORAGE, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirmation", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // No: asked again
        settle(0);
        // assertNotSame shows that answering No made a new request instead of leaving the first
        // one as the last.
        assertNotSame(request, shadowOf(report).getLastRequestedPermission());
        assertEquals(3, shadowOf(report).getLastRequestedPermission().requestCode);

        report.onRequestPermissionsResult(3, STORAGE, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Yes: close
        settle(0);
        assertTrue(report.isFinishing());
        // Closing without permission leaves no PDF in Documents.
        assertEquals(0, pdfs().length);
    }
}
