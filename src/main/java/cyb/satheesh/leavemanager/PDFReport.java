/*
 * Shows the saved leave report, report.html from the app's private files directory, in a WebView
 * and lets the user save a copy to public storage. A tap on save first makes sure the storage
 * write permission is held. If it is not, the answer to the request comes back to
 * onRequestPermissionsResult under request code 3, which either calls saveAsPDF or offers to close
 * the screen or ask again. On KitKat and later, saveAsPDF prints the WebView's loaded content to
 * an A4 PDF; on older releases it copies the HTML file itself. Both paths then offer to open the
 * new file through the app's FileProvider and disable the save button.
 */
package cyb.satheesh.leavemanager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class PDFReport extends AppCompatActivity {

    /**
     * Holds the loaded report; saveAsPDF prints whatever this view currently shows.
     */
    private WebView webView;
    private Button btn_save;
    /**
     * A non-cancelable "Saving..." dialog shown while a save runs; both print callbacks and the
     * end of the HTML path dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfreport);
        this.setTitle("Save Preview");

        webView = findViewById(R.id.webview);
        btn_save = findViewById(R.id.btn_save);

        progressDialog = new ProgressDialog(PDFReport.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving...");

        final File OBJECT_HTML = new File(getFilesDir(), "report.html");
        String url = Uri.fromFile(OBJECT_HTML).toString();
        webView.loadUrl(url);


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 3 ties this request to the matching case in
                // onRequestPermissionsResult, which runs saveAsPDF once the grant arrives; when
                // the permission is already held, the save runs at once.
                if (ContextCompat.checkSelfPermission(PDFReport.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(PDFReport.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 3);
                }
                else{
                    saveAsPDF();
                }


            }
        });

        // The up arrow is handled in onOptionsItemSelected, which closes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Names the file with the current time in milliseconds, for example LeaveReport_1234.pdf, so
     * repeated saves do not overwrite each other. The PDF branch finishes later through the print
     * callback, while the HTML branch runs to the end on the calling thread.
     */
    public void saveAsPDF(){
        progressDialog.show();
        final String fileName = "LeaveReport_"+ Calendar.getInstance().getTimeInMillis()+".pdf";
        final String directory;
        // DIRECTORY_DOCUMENTS only exists from API 19 (KitKat), so older releases fall back to
        // Downloads, which is also where the HTML copy goes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            directory = Environment.DIRECTORY_DOCUMENTS;
        }
        else{
            directory = Environment.DIRECTORY_DOWNLOADS;
        }

        // The no-argument WebView.createPrintDocumentAdapter() arrived in API 19, so only KitKat
        // and later can produce a PDF here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses an A4 page at 600 by 600 dpi with no minimum margins; "pdf" is just the id and
            // label of the resolution.
            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            // PdfPrint gets the target directory and the file name separately and reports back
            // through success or onFailure.
            new PdfPrint(attributes).print(webView.createPrintDocumentAdapter(), Environment.getExternalStoragePublicDirectory(directory), fileName,new PdfPrint.CallbackPrint(){
                @Override
                public void success(String path) {
                    Toast.makeText(PDFReport.this, "Saved as PDF.", Toast.LENGTH_SHORT).show();
                    final AlertDialog dialog = new AlertDialog.Builder(PDFReport.this).create();
                    dialog.setTitle("PDF Report");
                    dialog.setMessage("Do you want to open the report?");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // The authority must match the FileProvider declared in the manifest.
                            // The URI is rebuilt from the same directory and file name that were
                            // passed to the printer. The content URI hides the real path, and
                            // FLAG_GRANT_READ_URI_PERMISSION below lets the chosen viewer read it.
                            Uri uri =  FileProvider.getUriForFile(PDFReport.this, "cyb.satheesh.leavemanager.fileprovider", new File(Environment.getExternalStoragePublicDirectory(directory),fileName));
                            String mimetype = getContentResolver().getType(uri);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, mimetype);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                startActivity(intent);
                            }
                            catch (ActivityNotFoundException e){
                                Toast.makeText(PDFReport.this,"Sorry, No Application is available on your phone to open this file.",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    progressDialog.dismiss();
                    // Disabling the button stops a second tap from writing another timestamped
                    // copy of the same report.
                    btn_save.setEnabled(false);

                }

                @Override
                public void onFailure() {
                    progressDialog.dismiss();
                    Toast.makeText(PDFReport.this, "Saving the report as PDF failed.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else{
            BufferedReader br;
            BufferedWriter bw;
            try {
                br = new BufferedReader(new FileReader(new File(getFilesDir(), "report.html")));
                // The copy keeps the timestamped name with .pdf swapped for .html, for example
                // LeaveReport_1234.html.
                bw = new BufferedWriter(new FileWriter(new File(Environment.getExternalStoragePublicDirectory(directory), fileName.replace(".pdf",".html"))));
                // Copies line by line. readLine drops each line terminator and newLine writes the
                // platform one, so the text is kept but line endings may change.
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    bw.write(line);
                    bw.newLine();
                }
                // The file is flushed and closed before the success toast, so it is complete by
                // the time the dialog offers to open it.
                bw.flush();
                br.close();
                bw.close();
                Toast.makeText(this, "Saved as HTML.", Toast.LENGTH_SHORT).show();
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("HTML Report");
                dialog.setMessage("Do you want to open the report?");

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        Uri uri = FileProvider.getUriForFile(PDFReport.this, "cyb.satheesh.leavemanager.fileprovider", new File(Environment.getExternalStoragePublicDirectory(directory), fileName.replace(".pdf",".html")));
                        String mimetype = getContentResolver().getType(uri);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, mimetype);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e){
                            Toast.makeText(PDFReport.this,"Sorry, No Application is available on your phone to open this file.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                btn_save.setEnabled(false);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Saving the report as HTML failed.", Toast.LENGTH_SHORT).show();
            }
            // Runs after both the success path and the failure path of the HTML copy.
            progressDialog.dismiss();
        }

    }

    /**
     * Handles the answer to a storage request made either by the save button or by the No choice
     * of the dialog below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it
                // comes first in the requested array. An empty array, as for a cancelled request,
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveAsPDF();
                } else{
                    final AlertDialog dialog = new AlertDialog.Builder(PDFReport.this).create();
                    // The dialog cannot be cancelled, so the user must pick Yes to close the
                    // screen or No to be asked again.
                    dialog.setCancelable(false);
                    dialog.setTitle("Confirmation");
                    dialog.setMessage("You have cancelled the Storage Access permission. So application can not be able to save the leave report.Do you want to close?");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again under the same request code, so the answer comes back to
                            // this method.
                            ActivityCompat.requestPermissions(PDFReport.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, 3);
                        }
                    });

                    dialog.show();
                }


            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the action bar up arrow enabled in onCreate; any other item gets
        // the default handling.
        int id=item.getItemId();
        if (id==android.R.id.home){
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }
}
