/*
 * Runs the sign-in screen, where a text field and a sign-in button collect credentials that
 * ValidatePassword checks when Utils reports a network connection. The outcome comes back through
 * onProcessFinish. It either reveals an error label or, on a LoginGood result, writes two
 * GeneralSettings rows through QcalcDatabase and opens MainActivity. The GeneralSettings table
 * serves as shared session state: onCreate, the cancel button and the back button clear it, and
 * CheckLogin reads it to decide whether to open LoanActivity. Four TextSwitcher labels, whose
 * views come from SwitcehrViewFactory, slide in and out on each text change.
 */
package com.evbenex.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.GeneralSetting;
import com.evbenex.objects.UserName;
import com.evbenex.operations.AsyncTaskResponse;
import com.evbenex.operations.ValidatePassword;
import com.evbenex.utils.Utils;

public class LoginActivity extends Activity implements AsyncTaskResponse{

	private Button next,cancel;
	private EditText username_edittext,password_edittext;
	private TextSwitcher labelEnterUserId,labelheader,labelinavlidCredential,labelinavlidCredentialPass;
	private LinearLayout useridview;
	private Animation out,in;
	private Context context;
	Typeface typefaceExtraLight; 
	/**
	 * Static, so one dialog reference is shared by every instance of this activity, and each
	 * showProgressDialog call replaces it.
	 */
	private static Dialog progressDialog;
	/**
	 * Together with str_password, holds the trimmed field text as read on the latest sign-in tap.
	 */
	static String str_username;
	static String str_password;
	/**
	 * Greeting name; loadPasswordScreen concatenates it, and String.concat throws
	 * NullPointerException when it is null.
	 */
	private static String fname = null;
	private TextView txtViewPrivacyPolicy;
	/**
	 * Page type taken from the launching intent; only 0, also the default when the extra is
	 * absent, runs the session reset and CheckLogin in onCreate.
	 */
	private int type = 0;
	String default_uname=""; String default_pwd="";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);

		context = LoginActivity.this;
		typefaceExtraLight = Typeface.createFromAsset(getAssets(),"DejaVuSans-ExtraLight.ttf");
		next = (Button) findViewById(R.id.next);
		cancel = (Button) findViewById(R.id.cancel);
		username_edittext=(EditText)findViewById(R.id.username);
		password_edittext=(EditText)findViewById(R.id.password);
		labelheader = (TextSwitcher)findViewById(R.id.tv_login_label_header);
		labelEnterUserId= (TextSwitcher) findViewById(R.id.tv_login_label_enter_user_id);
		labelinavlidCredential= (TextSwitcher) findViewById(R.id.tv_label_invalid);
		labelinavlidCredentialPass= (TextSwitcher) findViewById(R.id.tv_label_invalid_pass);
		txtViewPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy);

		username_edittext.setTypeface(typefaceExtraLight, Typeface.BOLD);
		password_edittext.setTypeface(typefaceExtraLight, Typeface.BOLD);
		// Focus plus the always-visible soft input mode opens the keyboard on the user field as
		// soon as the screen appears.
		username_edittext.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// These fades are played on the invalid-password label when onProcessFinish reveals it.
		out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

		setTextViewTransitionAnimation(labelEnterUserId);
		setTextViewTransitionAnimation(labelheader);
		setTextViewTransitionAnimation(labelinavlidCredential);
		setTextViewTransitionAnimation(labelinavlidCredentialPass);

		// The header factory gives large bold text, the two invalid-credential labels get moderate
		// red, and the prompt label gets small light-black text.
		labelEnterUserId.setFactory(new SwitcehrViewFactory(false, false));
		labelheader.setFactory(new SwitcehrViewFactory(true, false));
		labelinavlidCredential.setFactory(new SwitcehrViewFactory(false, true));
		labelinavlidCredentialPass.setFactory(new SwitcehrViewFactory(false,true));

		labelEnterUserId.setText("");
		labelheader.setText(getResources().getString(R.string.label_welcome));

		type = getIntent().getIntExtra(Eula.LOGINPAGETYPE, 0);
		// On the default page, any stored session row is deleted first, and then CheckLogin looks
		// for a row on a background thread.
		if(type==0){
			//Check whether the user is already logged in or not..

			next.setTag("1");
			QcalcDatabase quoteCalcDb = QcalcDatabase.getInstance(context);
			if(quoteCalcDb.getGeneralSettings()!=null){
				quoteCalcDb.deleteAllFromGeneralSettingsTable();
			}
			new CheckLogin().execute();
		}

		next.setText(getResources().getString(R.string.signin));
		password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
		username_edittext.setHint(getResources().getString(R.string.username));
		password_edittext.setHint(getResources().getString(R.string.password));

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewOk) {
				// Both values are trimmed, so leading or trailing spaces never reach the
				// validation request.
				str_username = username_edittext.getText().toString().trim();
				str_password = password_edittext.getText().toString().trim();
				// Without a connection no request is sent; only a warning dialog appears.
				boolean isNetworkAvailable = Utils.isInternetAvailable(context);
				if(isNetworkAvailable){
					// This activity is handed over as the AsyncTaskResponse, and its
					// onProcessFinish handles the result codes 2 and 3.
					ValidatePassword validatePassword = new ValidatePassword(str_username, str_password,LoginActivity.this);		
					validatePassword.execute();

				}else{
					new AlertDialog.Builder(context)
					.setTitle("Warning")
					.setMessage("Network connection lost.")
					.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}



			}
		});

		username_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
			}			
		});

		username_edittext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return false;
			}			
		});

		username_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				// Dark grayish yellow doubles as the disabled colour. The first character typed
				// while the button has that colour enables it and turns it blue; later characters
				// find blue and change nothing. Clearing the field to length 0 greys and disables
				// it again.
				int requestedColor = getResources().getColor(R.color.dark_grayish_yellow);
				int existingColor = next.getTextColors().getDefaultColor();
				if(editable.toString().length()>0 && existingColor==requestedColor)
				{
					next.setEnabled(true);
					next.setTextColor(getResources().getColor(R.color.pure_blue));
				}
				else if(editable.toString().length()==0)
				{
					next.setTextColor(getResources().getColor(R.color.dark_grayish_yellow));
					next.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {


			}
		});
		// Cancel returns the form to the user-id step and clears the session rows.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadValidateUserIdForm();
			}
		});
		txtViewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPrivacyPolicy();
			}
		});

	}
	
	/**
	 * Opens the privacy page in whatever app handles ACTION_VIEW; startActivity throws
	 * ActivityNotFoundException if none is installed.
	 */
	private void showPrivacyPolicy() {
		Uri uri = Uri.parse("https://www.quotes.example/en-us/footer/Pages/privacy_policy.aspx");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override 
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is sampled before the event is dispatched, so the check below runs only when an
        // EditText held focus as the touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the field's parent coordinates so it can be
            // compared with getLeft/getRight. Example: a field with left 20 drawn at screen x 100,
            // touched at raw x 50, gives 50 + 20 - 100 = -30, which is outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Hide the keyboard when the touch ends outside the focused field
            if (event.getAction() == MotionEvent.ACTION_UP 
                && (x < w.getLeft() || x >= w.getRight() 
                || y < w.getTop() || y > w.getBottom()) ) { 
            	
                InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0); 
            }
        }
        // The keyboard check never consumes the touch; the result of normal dispatch is returned
        // unchanged.
        return ret;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Non-cancelable, so back cannot dismiss it; the transparent window background leaves only the
	 * progress layout visible.
	 */
	public void showProgressDialog() {
		progressDialog = new Dialog(this, R.style.Theme_Dim);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Reuses the single user field for password entry: masks it, clears it, swaps the icon, sets
	 * the button tag to "2" and greets the user by first name. If anything throws, for example
	 * concat on a null name, the catch re-enables and clears the field and puts the tag back to
	 * "1".
	 */
	public void loadPasswordScreen(){
			try{
				fname = UserName.getFirstName();
				cancel.setVisibility(View.VISIBLE);
				next.setTag("2");
				next.setText(getResources().getString(R.string.signin));
				labelinavlidCredential.setVisibility(View.INVISIBLE);
				labelheader.setText(getResources().getString(R.string.label_hello).concat(" ").concat(fname).concat("!"));
				labelEnterUserId.setText(getResources().getString(R.string.label_enter_password));
				username_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
				username_edittext.setText("");
				username_edittext.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_action,0);
				username_edittext.setHint(getResources().getString(R.string.required));
				username_edittext.setEnabled(true);
			}catch(Exception e){
				Log.w("LoginActivity case1:", e+"");
				username_edittext.setEnabled(true);
				username_edittext.setText("");
				next.setTag("1");
			}
	}

	@Override
	public void onProcessFinish(String result, int wsMethodCode) {
		// Only codes 2 and 3 are handled; any other code, and any null result, leaves the screen
		// unchanged.
		switch(wsMethodCode){
		case 3:	
			if(result!=null){
				// The "Error" check comes first, so a result that contains both "Error" and an
				// invalid-credential phrase shows the general error text.
				if(result.contains("Error")){
					try{
						System.out.println("error occurred while login");
						labelinavlidCredentialPass.startAnimation(in);
						labelinavlidCredentialPass.setVisibility(View.VISIBLE);
						labelinavlidCredentialPass.setText(getResources().getString(R.string.label_login_error));
					}catch(Exception e){
						Log.w("webservice error Login",e+"");
						// If the label cannot be shown, the activity closes instead of staying on
						// screen without any error.
						LoginActivity.this.finish();
					}
				}else if(result.contains("Invalid User Id") || result.contains("Invalid Password")){
							labelinavlidCredentialPass.startAnimation(in);
							labelinavlidCredentialPass.setVisibility(View.VISIBLE);
							labelinavlidCredentialPass.setText(getResources().getString(R.string.label_login_fail));
					}
				}
			break;
			
		// Any non-null result without "LoginGood" counts as a failed login and reveals the failure
		// label.
		case 2:
			if(result!=null){
				if(result.contains("LoginGood")){
					try {
						System.out.println("Login Success");
						// The name is read from the database before the two new rows are saved, so
						// it reflects whatever was stored earlier.
						fname = getUserFirstName();
						//Insert a record in GeneralSettings table once the password is validated.
						QcalcDatabase quoteCalcDb = QcalcDatabase.getInstance(context);
						GeneralSetting general = new GeneralSetting("Y");
						general.setUserid(username_edittext.getText().toString().trim());
						general.setDateTime(Utils.getSystemDateTime());
						// Two rows are saved, under keys 1 and 2; only the second carries the
						// first name, and both carry the trimmed user id and the current system
						// time.
						quoteCalcDb.saveGeneralSettings(general,1);

						GeneralSetting generalSetting = new GeneralSetting("Y",fname,1);
						generalSetting.setDateTime(Utils.getSystemDateTime());
						generalSetting.setUserid(username_edittext.getText().toString().trim());
						quoteCalcDb.saveGeneralSettings(generalSetting,2);

						Intent loanPage = new Intent(context, MainActivity.class);
						startActivity(loanPage);
						// Finishing removes this screen from the back stack, so back from
						// MainActivity does not return to the login form.
						finish();

					} catch (Exception e) {
						Log.w("Login Case2 Exeption:",e+"");
					}

				}else{
					labelinavlidCredentialPass.startAnimation(in);
					labelinavlidCredentialPass.setVisibility(View.VISIBLE);
					labelinavlidCredentialPass.setText(getResources().getString(R.string.label_login_fail));

				}
			}
			//VALIDATE LOGIN - END//
			break;
		}
	}
	
	public String getUserFirstName(){
		QcalcDatabase quoteCalcDb = QcalcDatabase.getInstance(context);
		//Read the first name from GeneralSettings table...
		return quoteCalcDb.retrieveFirstnameFromGeneralSettings();
	}
	
	/**
	 * Resets the form to the user-id step: deletes the session rows, hides cancel, sets the tag to
	 * "1", unmasks the field by passing a null transformation and shows the account icon.
	 */
	private void loadValidateUserIdForm(){
		//Reset all the present session values in GeneralSettings table..
		QcalcDatabase quoteCalcDb = QcalcDatabase.getInstance(context);
		if(quoteCalcDb.getGeneralSettings()!=null){
			quoteCalcDb.deleteAllFromGeneralSettingsTable();
		}
		cancel.setVisibility(View.INVISIBLE);
		next.setTag("1");
		next.setText(getResources().getString(R.string.label_next));
		labelinavlidCredential.setVisibility(View.INVISIBLE);
		labelEnterUserId.setText(getResources().getString(R.string.label_enter_user_id));
		labelheader.setText(getResources().getString(R.string.label_welcome));
		username_edittext.setTransformationMethod(null);
		username_edittext.setText("");
		username_edittext.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_account,0);
		username_edittext.setHint(getResources().getString(R.string.required));
		username_edittext.setEnabled(true);
	}
	
	/**
	 * Every text change on the switcher then slides the new text in from the left and the old one
	 * out to the right.
	 */
	private void setTextViewTransitionAnimation(TextSwitcher textSwither){
		textSwither.setInAnimation(this, android.R.anim.slide_in_left);
		textSwither.setOutAnimation(this, android.R.anim.slide_out_right);
	}
	
	/**
	 * class to show how text should be appear in TextSwitcher view
	 *
	 *"bold" =  changes the design in the TextSwitcher view, if is bold =  ture then it will show bigger letter exactly like header view, 
	 *forgotPwd = it will show text in italic moderate red color
	 */
	private class SwitcehrViewFactory implements ViewSwitcher.ViewFactory{

		/**
		 * bold selects the large header style; forgotPwd, applied after it, overrides the colour
		 * and typeface with the red variant.
		 */
		boolean bold =false, forgotPwd = false;
		public SwitcehrViewFactory(boolean isBold, boolean forgotPwd) {
			this.bold=isBold;
			this.forgotPwd=forgotPwd;
		}

		@Override
		public View makeView() {
			TextView textView = new TextView(LoginActivity.this);

			if(bold){
				textView.setTypeface(typefaceExtraLight, Typeface.BOLD);
				textView.setTextSize(25);
			}else{
				textView.setTypeface(typefaceExtraLight);
				textView.setTextSize(12);
				textView.setTextColor(getResources().getColor(R.color.lightBlack));

			}

			if(forgotPwd){
				textView.setTypeface(null, Typeface.BOLD);
				textView.setTypeface(null, Typeface.ITALIC);
				textView.setTextColor(getResources().getColor(R.color.moderate_red));
			}
			return textView;
		}

	}


	/**
	 * Runs the GeneralSettings lookup on a background thread and reacts to the result on the UI
	 * thread.
	 */
	private class CheckLogin extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			QcalcDatabase quoteCalcDb = QcalcDatabase.getInstance(context);
			GeneralSetting generalsettings = null;
			// The result is true exactly when getGeneralSettings returns a non-null row.
			generalsettings = quoteCalcDb.getGeneralSettings();
			if(generalsettings == null)
				return false;
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When a row exists, LoanActivity opens on top; this activity is not finished, so back
			// returns to it.
			if(result){
				Toast.makeText(LoginActivity.this, "Login in please wait...", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context,LoanActivity.class);
				startActivity(intent);
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		// Clears the session rows before the default back handling closes the screen.
		QcalcDatabase quoteCalcDb = QcalcDatabase.getInstance(context);
		if(quoteCalcDb.getGeneralSettings()!=null){
			quoteCalcDb.deleteAllFromGeneralSettingsTable();
		}
		super.onBackPressed();
	}
}
