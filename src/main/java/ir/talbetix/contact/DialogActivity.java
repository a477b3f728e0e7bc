/*
 * Shows a title-less dialog that checks whether the app may keep running or needs an update, then
 * lets the user retry, download or leave. onCreate wires the views and, when online, starts
 * UpdateCheckTask. The task hides the body behind a loading layout and asks UpdateChecker for a
 * JSON status. It copies the status's code, messages and link into the activity's fields, and
 * showResult then picks the screen for that code. The shared field resultCode chooses the screen
 * after each check and decides what each button press does. Several exits go through
 * closeWithResult, which sets result code 1 before finishing.
 */
package ir.talbetix.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetix.bam.nativeweb.R;

import org.json.JSONObject;

public class DialogActivity extends Activity {

    Button okButton;
    Button cancelButton;
    TextView bodyText;
    RelativeLayout bodyLayout;
    RelativeLayout loadingLayout;

    /**
     * Status code shared by the task and both click listeners. It starts at -1, so a first check
     * that returns nothing or throws shows the retry screen. A failed check leaves the field
     * untouched, so a retry after -2 that fails again shows the screen for -2. showResult handles
     * codes -2 through 4. Any other code leaves a visible but empty body with no buttons, because
     * onPreExecute hid them.
     */
    Integer resultCode = -1;
    /**
     * These three strings are filled from the check's JSON and stay empty until a check copies
     * them.
     */
    String correctMsg = "";
    String corruptMsg = "";
    String downloadLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        // Touches outside the window do not close it, so only the buttons, the back key or leaving
        // the screen end it.
        setFinishOnTouchOutside(false);
        okButton = (Button) findViewById(R.id.dialog_ok);
        cancelButton = (Button) findViewById(R.id.dialog_cancell);
        bodyText = (TextView) findViewById(R.id.dialog_body);

        TextView loadingText = (TextView) findViewById(R.id.loading_msg);
        AppConfig.setTextViewFont(this, loadingText);
        AppConfig.setTextViewFont(this, bodyText);
        AppConfig.setButtonFont(this, cancelButton);
        AppConfig.setButtonFont(this, okButton);

        bodyLayout = (RelativeLayout) findViewById(R.id.dialog_activity_body);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        if(NetworkUtil.isOnline(this))
        {
            // fetchStatus never reads the argument array, so an empty one is enough.
            new UpdateCheckTask().execute(new String[0]);
        }

        else
        {
            // -3 marks the offline state, where the ok button only closes the dialog
            bodyLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            bodyText.setVisibility(View.VISIBLE);
            bodyText.setText("خطا در اتصال به اینترنت");
            okButton.setText("خروج");
            okButton.setVisibility(View.VISIBLE);
            resultCode = -3;
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Codes -1 and -2 start a new check with a fresh task. Codes 1 and 2 open
                // downloadLink through an ACTION_VIEW intent and then close with result 1. Codes 3
                // and 4 never make this button visible, so they reach default.
                switch (resultCode)
                {
                    case -3:
                        closeWithResult();
                        break;

                    case -2:
                        new UpdateCheckTask().execute(new String[0]);
                        break;

                    case -1:
                        new UpdateCheckTask().execute(new String[0]);
                        break;

                    // Code 1 pairs with correctMsg and code 2 with corruptMsg, but both open the
                    // same downloadLink.
                    case 1:
                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                        playStoreIntent.setData(Uri.parse(downloadLink));
                        startActivity(playStoreIntent);
                        closeWithResult();
                        break;

                    case 2:
                        Intent bamIntent = new Intent(Intent.ACTION_VIEW);
                        bamIntent.setData(Uri.parse(downloadLink));
                        startActivity(bamIntent);
                        closeWithResult();
                        break;

                    default:
                        break;
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes -1, -2, 2 and 3 close with result 1, while 1 and 4 call finish without
                // setting any result.
                switch (resultCode)
                {
                    case -1:
                        closeWithResult();
                        break;

                    case -2:
                        closeWithResult();
                        break;

                    case 1:
                        finish();
                        break;

                    case 2:
                        closeWithResult();
                        break;

                    case 3:
                        closeWithResult();
                        break;

                    case 4:
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Replaces the default back action, which would finish the activity, with a confirmation
     * dialog. Only that dialog's yes button leaves, through closeWithResult.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this, R.style.AppCompatAlertDialogStyle);
        // Back and outside touches cannot dismiss the dialog, so its no button is the only way
        // back to the update screen.
        dialog.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);

        TextView dialogMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        AppConfig.setTextViewFont(this,dialogMsg);;
        dialogMsg.setText("آیا مایل به خروج از اپلیکیشن نمونه هستید؟");

        Button okBtn = (Button) dialogView.findViewById(R.id.dialog_ok_btn);
        okBtn.setText("بله");
        AppConfig.setButtonFont(this,okBtn);

        Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancell_btn);
        cancelBtn.setText("خیر");
        AppConfig.setButtonFont(this,cancelBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithResult();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.cancel();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }


    /**
     * Runs one update check. onPreExecute on the UI thread shows the loading layout,
     * doInBackground on a worker thread fills the activity's fields, and onPostExecute on the UI
     * thread renders them. An AsyncTask can execute only once, so each check creates a new
     * instance.
     */
    public class UpdateCheckTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {

            // execute received a String[] as its whole varargs array, so this cast to String[]
            // succeeds.
            return fetchStatus((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {

            // fetchStatus always returns null, so showResult works from the fields set in the
            // background, not from this argument.
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Hiding the buttons and body while loading keeps the previous screen's controls from
            // being pressed mid-check.
            cancelButton.setVisibility(View.GONE);
            bodyText.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }

        protected String fetchStatus(String... strings) {
            UpdateChecker updateChecker = new UpdateChecker();
            try {

                JSONObject updateResult = updateChecker.checkVersion(DialogActivity.this);
                // A null result leaves every field as it was.
                if (updateResult != null) {
                    // The code is read as a string and parsed, so "1" becomes 1. Fields are
                    // assigned in order, so a missing key or a non-numeric code throws into the
                    // catch below and stops copying after the fields already set.
                    resultCode = Integer.valueOf(updateResult.getString("code"));
                    correctMsg = updateResult.getString("correctMsg");
                    corruptMsg = updateResult.getString("corruptMsg");
                    downloadLink = updateResult.getString("downloadLink");
                }

            } catch (Exception e) {
            }
            return null;
        }

        void showBody()
        {
            bodyLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }

        void showLoading()
        {
            bodyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected void showResult(String fetchResult) {
            // Called first so that, whichever branch runs, the body layout replaces the loading
            // layout.
            showBody();
            switch (resultCode) {

                case -2:
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setText("تلاش مجدد");

                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("خروج");

                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText("ارتباط با سرور برقرار نمی باشد. لطفا مجددا سعی نمایید.");
                    break;
                case -1:
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setText("تلاش مجدد");

                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("خروج");

                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText("ارتباط با سرور برقرار نمی باشد. لطفا مجددا سعی نمایید.");
                    break;
                case 0:
                    // Code 0 closes silently, without showing anything and without setting a
                    // result.
                    finish();
                    break;
                case 1:
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setText("دانلود نسخه جدید");

                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("انصراف");

                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText(correctMsg);
                    break;
                case 2:
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setText("دانلود نسخه جدید");

                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("انصراف");

                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText(corruptMsg);
                    break;
                // Code 3 offers only an exit through the cancel button; the ok button stays
                // hidden.
                case 3:

                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("خروج");

                    bodyText.setVisibility(View.VISIBLE);
                    bodyText.setText("در حال حاضر امکان استفاده از نرم افزار مقدور نمی باشد.");
                    break;

                case 4:
                    // A correctMsg of "  abc  " trims to 3 characters, which is at most 5, so the
                    // activity just finishes. A longer message is shown with a single cancel
                    // button relabelled as a confirmation.
                    if(correctMsg.trim().length() <= 5) {
                        finish();
                    }
                    else
                    {
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setText("تایید");

                        bodyText.setVisibility(View.VISIBLE);
                        bodyText.setText(correctMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    void closeWithResult() {
        // The value 1 equals RESULT_FIRST_USER; it is neither RESULT_OK (-1) nor RESULT_CANCELED
        // (0).
        setResult(1);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop ends this activity through closeWithResult, for example pressing home or
        // another activity coming to the front.
        closeWithResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

}
