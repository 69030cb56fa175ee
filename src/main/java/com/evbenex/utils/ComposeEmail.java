/*
 * Turns an HTML report into an email, either as a PDF attachment handed to a mail app through a
 * chooser, or as an HTML body sent through the Gmail API on a background thread. One shared
 * instance keeps the calling activity, recipient, subject and HTML between calls, so showDialog or
 * SendToDialog must run before the send methods that read mActivity and recipientMail. In the
 * dialog path the "pref_mail_client" preference picks the route: "gmail" leads to constructEmail,
 * then sendMessage and createMessageWithEmail, and any other value leads to sendMail. Results
 * reach the user as toasts or an alert posted to the UI thread.
 */
package com.evbenex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.print.PdfConverter;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.services.gmail.Gmail;
import com.itextpdf.html2pdf.ConverterProperties;
import com.itextpdf.html2pdf.HtmlConverter;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.evbenex.properties.QcalcAppProperties;
import com.evbenex.screens.R;
import com.evbenex.screens.ReportActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

public class ComposeEmail {
    /**
     * Scope list given to GoogleAccountCredential in constructEmail; changing it changes the
     * access the user is asked to grant.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/gmail.compose"};
    /**
     * Set by showDialog or SendToDialog and reused by every later call, so because the instance is
     * shared it points at whichever activity was passed in last.
     */
    private Activity mActivity;
    GoogleAccountCredential credential;
    /**
     * Filled only by the Send button in showDialog; SendToDialog leaves it as an earlier dialog
     * set it, or null on first use, and that value goes into EXTRA_EMAIL.
     */
    private String recipientMail;
    /**
     * Read by the Gmail route in constructEmail; the Send button stores the dialog's subject here
     * before that route starts.
     */
    private String subject = "";
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private Dialog mailComposeDialog;
    /**
     * Body text that the constructEmail worker thread reads, so it must be assigned before
     * constructEmail is called.
     */
    private String html;
    /**
     * Created anew in each constructEmail call and reused by showAuthenticationAlert, so that
     * alert works only after constructEmail has run at least once.
     */
    AlertDialog.Builder builder;
    EditText toAddress_edittext;
    ReportActivity reportActivity;

    //Gmail Services
    private Gmail mService;

    /**
     * HTTP transport and JSON parser that the Gmail client in constructEmail is built with.
     */
    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

    private ComposeEmail() {
    }

    private static ComposeEmail instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so fields set
     * through one caller are seen by the next.
     */
    public static ComposeEmail getInstance() {
        if (instance == null) {
            instance = new ComposeEmail();
        }
        return instance;
    }

    /**
     * Skips the address prompt and goes straight to the attachment route; an IOException, such as
     * the output folder not being creatable, is printed and not rethrown.
     */
    public void SendToDialog(Activity activity, String htmlString, String mailSubject){
        mActivity = activity;
        html = htmlString;
        try {
            sendMail(html,mailSubject);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void sendMail(String htmlString, String mailSubject) throws IOException {
        // Installs an empty VM policy, which turns off StrictMode's file-Uri exposure check, so
        // the file Uri used below API 30 can be put into the intent.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Subject plus epoch milliseconds keeps each PDF name distinct; subject "Report" at time
        // 1234 gives "Report1234.pdf".
        String fileName = mailSubject+                                 // prefix
                String.valueOf(System.currentTimeMillis()) + // now
                ".pdf";
        PdfConverter pdfConverter = PdfConverter.getInstance();
        File destinationDir = commonDocumentDirPath("EvbeNex");
        // Null means the folder was missing and mkdirs failed; turning it into an IOException
        // stops any attempt to write into that path.
        if (destinationDir == null) {
            throw new IOException("The EvbeNex folder could not be created");
        }
        File destinationFile = new File(destinationDir.toString(),fileName);
        pdfConverter.convert(mActivity.getApplicationContext(), htmlString, destinationFile);
        Uri path;
        // From API 30 the file is shared through a FileProvider whose authority is the package
        // name plus ".provider", which has to match a provider the app declares; older versions
        // pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= 30) {
            path = FileProvider.getUriForFile(mActivity,mActivity.getApplicationContext().getPackageName() + ".provider", destinationFile);
        }else{
            path = Uri.fromFile(destinationFile);
        }

        // ACTION_SEND with type text/plain lets the chooser list apps that accept text/plain
        // shares, and each receives the PDF Uri in EXTRA_STREAM.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientMail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);

        try {
            // When no app can take the intent, startActivity throws ActivityNotFoundException,
            // which becomes a toast instead of a crash.
            mActivity.startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mActivity,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks public Documents/FolderName from API 30 and FolderName under the external storage root
     * below that, creating it when absent. Returns null only when the path did not exist and
     * mkdirs failed; an existing path is returned without further checks. Example: "EvbeNex" on
     * API 30 gives Documents/EvbeNex.
     */
    public static File commonDocumentDirPath(String FolderName) {
        File dir = null;
        if (Build.VERSION.SDK_INT >= 30) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    + "/" + FolderName);
        } else {
            dir = new File(Environment.getExternalStorageDirectory()
                    + "/" + FolderName);
        }

        // Make sure the path directory exists.
        if (!dir.exists()) {
            // Make it, if it doesn't exist
            boolean success = dir.mkdirs();
            if (!success) {
                dir = null;
            }
        }
        return dir;
    }

    /**
     * Shows the address prompt at most once at a time: while mailComposeDialog is non-null a
     * second call only replaces mActivity, and the dismiss listener clears the field so the next
     * call builds a fresh dialog.
     */
    public void showDialog(Activity activity, String htmlString, String mailSubject){
        mActivity = activity;
        if (mailComposeDialog == null) {
            mailComposeDialog = new Dialog(mActivity,R.style.Theme_Mail);
            mailComposeDialog.setContentView(R.layout.dialog_send_mail);
            mailComposeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mailComposeDialog.setCanceledOnTouchOutside(false);
            Button sendButton = (Button) mailComposeDialog.findViewById(R.id.btnSend);
            Button cancelButton = (Button) mailComposeDialog.findViewById(R.id.btnCancel);
            final AutoCompleteTextView etTo = (AutoCompleteTextView) mailComposeDialog.findViewById(R.id.etTo);

            etTo.requestFocus();
            mailComposeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recipient and subject are kept on the instance because the Gmail route reads
                    // them later from its worker thread.
                    recipientMail = etTo.getText().toString();
                    subject = mailSubject;
                    // An empty entry fails before Utils.isValidEmail runs; any rejected address
                    // keeps the dialog open and shows an error box.
                    if (!etTo.getText().toString().equals("") && Utils.isValidEmail(recipientMail)) {
                        try {
                            // The preference defaults to "default", so only an explicit "gmail"
                            // value selects the API route.
                            if ("gmail".equals(PreferenceManager.getDefaultSharedPreferences(mActivity).getString("pref_mail_client", "default"))) {
                                html = htmlString;
                                constructEmail();
                            } else {
                                sendMail(htmlString,mailSubject);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Closes as soon as the send has been started, not when it finishes; the
                        // Gmail route reports its outcome later by toast.
                        mailComposeDialog.dismiss();
                    } else {
                        Utils.showErrorDialogBox("Please enter valid email address" , mActivity).show();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mailComposeDialog.dismiss();
                }
            });
            mailComposeDialog.show();
            // Any dismissal, by either button or by a back press, clears the field so showDialog
            // can build the dialog again.
            mailComposeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mailComposeDialog = null;
                }
            });
        }
    }


    /**
     * Attachment route that converts the HTML with iText's HtmlConverter into a fixed Report.pdf,
     * deleting any earlier copy first so each call replaces the last report. ACTION_SENDTO with a
     * mailto: Uri limits the chooser to apps that handle mailto links.
     */
    public void sendMailUsingIntent(String htmlString, String mailSubject) throws IOException {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Uri path;
        if (Build.VERSION.SDK_INT >= 30) {
            String NAME_FILE = "Report.pdf";
            // From API 30 the file sits at the external storage root and is shared through the
            // FileProvider; below that it goes to public Downloads and is shared as a file Uri.
            File file = new File(Environment.getExternalStorageDirectory(), NAME_FILE);

            if (file.exists()) {
                file.delete();
            }
            HtmlConverter.convertToPdf(htmlString, new FileOutputStream(file));
            path = FileProvider.getUriForFile(mActivity,mActivity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            String toPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            File file = new File(toPath,"Report.pdf");
            if(file.exists()){
                file.delete();
            }
            HtmlConverter.convertToPdf(htmlString, new FileOutputStream(file));
            // Rebuilds the same Downloads/Report.pdf path that was just written.
            path = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "Report.pdf"));
        }
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientMail});
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        try {
            mActivity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mActivity,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps link navigation inside the same WebView and shows a progress dialog from page start to
     * page finish. Each onPageStarted replaces progressDialog, so onPageFinished dismisses only
     * the most recent dialog.
     */
    private class ReportWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialog.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog = ProgressDialog.show(mActivity, "Loading", "");
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Converts a fixed one-paragraph HTML page into name_file.pdf at the external storage root
     * through PdfConverter.
     */
    public void tester(){
        PdfConverter pdfConverter = PdfConverter.getInstance();
        String file_path = Environment.getExternalStorageDirectory().toString();
        File external_file = new File(file_path, "name_file.pdf");
        String html = "<html><body><p>Hello World</p></body></html>";
        pdfConverter.convert(mActivity.getApplicationContext(), html, external_file);
    }

    //GENERATE PDF CODE FOR ATTACHMENTS
    public void generatePDF(String htmlString){
        // Writes the HTML as a PDF to Downloads/USER-16-PF-Report.pdf, replacing any earlier file;
        // closing the Document finishes the PDF, and any exception is printed and not rethrown.
        try {
            String toPath = Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS).toString();

            FileOutputStream file = new FileOutputStream(new File(toPath + "/USER-16-PF-Report.pdf"));
            PdfWriter pdfWriter = new PdfWriter(file);
            ConverterProperties converterProperties = new ConverterProperties();
            PdfDocument pdfDocument = new PdfDocument(pdfWriter);
            // Set before conversion so every page the converter creates uses the A3 size.
            pdfDocument.setDefaultPageSize(new PageSize(PageSize.A3));
            Document document = HtmlConverter.convertToDocument(htmlString, pdfDocument, converterProperties);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an OAuth credential for the account name from Utils and a Gmail client rooted at the
     * address from QcalcAppProperties, then assembles and sends the MIME message on a new thread
     * so the network call stays off the UI thread. Address and messaging errors show a failure
     * toast, a UserRecoverableAuthIOException starts the intent it carries with request code 1001
     * so the user can grant access, and other IO errors appear in an alert on the UI thread.
     */
    public void constructEmail() {
        builder = new AlertDialog.Builder(mActivity);
        credential = GoogleAccountCredential.usingOAuth2(mActivity.getApplicationContext(), Arrays.asList(SCOPES))
                .setSelectedAccountName(Utils.getAccountName(mActivity));
        mService = new Gmail.Builder(transport, jsonFactory, credential)
                .setRootUrl(QcalcAppProperties.GmailAddress.get().toString()).build();
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                // Empty session properties suffice because the message is only serialised here;
                // the Gmail API carries it, not SMTP.
                Session session = Session.getDefaultInstance(new Properties(), null);
                MimeMessage email = new MimeMessage(session);
                // The HTML is the whole body with type text/html; this route attaches no PDF.
                DataHandler htmlBody =
                        new DataHandler(new ByteArrayDataSource(html.getBytes(),"text/html; charset=utf-8"));

                InternetAddress tAddress = null;
                try {
                    tAddress = new InternetAddress(recipientMail);
                    // The From address is the same account name the credential was set up with.
                    email.setFrom(new InternetAddress(Utils.getAccountName(mActivity)));
                    email.addRecipient(javax.mail.Message.RecipientType.TO,
                            tAddress);
                    email.setSubject(subject);
                    email.setDataHandler(htmlBody);

                    // "me" makes the Gmail API act on the account the credential authenticated.
                    sendMessage(mService, "me", email);

                } catch (AddressException e) {
                    e.printStackTrace();
                    showMailSendingStatus(false);
                } catch (MessagingException e) {
                    e.printStackTrace();
                    showMailSendingStatus(false);
                } catch (UserRecoverableAuthIOException e) {
                    mActivity.startActivityForResult(e.getIntent(),1001);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Shows the cause when there is one instead of the wrapping exception, as its
                    // class name and message.
                    String tempMessage = (e.getCause() != null ? e.getCause() : e).toString();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAuthenticationAlert(tempMessage);
                        }
                    });
                }
            }
        });
        thr.start();
    }

    /**
     * Uses the builder made by the last constructEmail call, so it must run after that and on the
     * UI thread; the dialog can only be closed with its Ok button.
     */
    public void showAuthenticationAlert(String message) {
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(R.string.mail_auth_error_title);
        alertDialog.show();
    }

    /**
     * Send an email from the user's mailbox to its recipient.
     *
     * @param service    Authorized Gmail API instance.
     * @param userId     User's email address. The special value "me"
     *                   can be used to indicate the authenticated user.
     * @param email Email to be sent.
     * @throws MessagingException
     * @throws IOException
     */
    public void sendMessage(Gmail service, String userId, MimeMessage email)
            throws MessagingException, IOException {
        System.out.println("MAIL : INSIDE MAIL sendMessage()");
        com.google.api.services.gmail.model.Message message = createMessageWithEmail(email);
        System.out.println("message :" + message);
        // Blocking network call, which is why constructEmail runs this method on a worker thread.
        // A returned id means Gmail accepted the message; no id reports failure.
        message = service.users().messages().send(userId, message).execute();

        System.out.println("Message id: " + message.getId());
        System.out.println("\n" + message.toPrettyString());

        if (message.getId() != null) {
            showMailSendingStatus(true);
        } else {
            showMailSendingStatus(false);
        }

    }

    private void showMailSendingStatus(final boolean isSent) {
        // Posted to the UI thread because the Gmail worker thread calls this method and toasts
        // must be shown there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSent) {
                    Toast.makeText(mActivity, "Mail Sent Sucessfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "Sending mail failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Create a message from an email.
     *
     * @param email Email to be set to raw of message
     * @return a message containing a base64url encoded email
     * @throws IOException
     * @throws MessagingException
     */
    public com.google.api.services.gmail.model.Message createMessageWithEmail(MimeMessage email)
            throws MessagingException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        email.writeTo(bytes);
        // The Gmail API takes the whole RFC 822 text in the raw field as URL-safe Base64, which
        // encodeBase64URLSafeString produces without padding or line breaks.
        String encodedEmail = Base64.encodeBase64URLSafeString(bytes.toByteArray());
        com.google.api.services.gmail.model.Message message = new com.google.api.services.gmail.model.Message();
        message.setRaw(encodedEmail);
        return message;
    }
}
