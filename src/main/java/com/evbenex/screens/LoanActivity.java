/*
 * Runs a loan calculator screen. It collects amount, term, rate, frequency and date fields,
 * recomputes the dependent first payment, maturity and interest start dates as inputs change, and
 * solves for one value. Numeric fields are typed through a custom NumericKeyboard, whose focus,
 * next, previous and calculate callbacks land in this activity; choice and date fields open wheel
 * overlays that write back through itemChangedListener and onWheelScrollListener.
 * fetchAllTheFields copies the screen into static str_ strings and a fresh loanData, and the
 * calculate, update, plain save, history and settings paths call it first so they act on the
 * current text. Estimated Pmt is computed by CalculateOffline and any other solve-for label by
 * WebServiceAdapter on a background task, while GlobalFields carries records and the flags that
 * tell onCreate how to restore the screen.
 */
package com.evbenex.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evbenex.algorithms.OfflineCalculationAlgorithm;
import com.evbenex.constants.HtmlConstants;
import com.evbenex.constants.PaymentFrequenyConstants;
import com.evbenex.constants.SolveForConstants;
import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.CalculatorData;
import com.evbenex.objects.ReportData;
import com.evbenex.objects.Settings;
import com.evbenex.operations.CalculateOffline;
import com.evbenex.operations.QcalcDefaultOperations;
import com.evbenex.operations.SaveRecords;
import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.InputFilterMinMax;
import com.evbenex.utils.ReportTableGenerator;
import com.evbenex.utils.Utils;
import com.evbenex.utils.ValidateFields;
import com.evbenex.webservice.calculation.WebServiceAdapter;
import com.support.keyboard.NumericKeyboard;
import com.support.widgets.ColorFilterImageView;
import com.support.widgets.wheel.DateArrayAdapter;
import com.support.widgets.wheel.DateNumericAdapter;
import com.support.widgets.wheel.MenuItemAdapter;
import com.support.widgets.wheel.OnWheelChangedListener;
import com.support.widgets.wheel.OnWheelScrollListener;
import com.support.widgets.wheel.WheelView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity registers itself as the keyboard listener, so focus changes, next, previous,
 * calculate and show/hide events of the custom keyboard arrive in the overrides further down.
 */
public  class  LoanActivity extends FragmentActivity  implements NumericKeyboard.onKeyboardListener {

	/**
	 * Numeric fields typed through the custom keyboard; setEditFieldBackGround and
	 * resetEditFieldBackground walk this array to switch the highlight drawable, and the keyboard
	 * receives it in onCreate.
	 */
	private  EditText [] editFields;
	/**
	 * Fields filled by wheels or code rather than typing: the two menu fields and the date fields,
	 * including the maturity date, which only code writes.
	 */
	private  EditText [] editDropdowns;

	/**
	 * Reference name of the loaded record, kept static so getRecordReferenceName works without an
	 * instance.
	 */
	private static String recordReferenceName;
	private static TextView mReportButtonText;
	private static TextView mSaveButtonText;
	private static TextView mHistoryButtonText;
	private static TextView mCalculateButtonText;

    private static View mCalculate_button;
    private static View mSave_button;
    private static View mHistory_button;
    private static View mReset_button;
    private static View mReport_button;

	/**
	 * One static progress dialog shared by settings, save, reset and history; hidePDialogue and
	 * the task callbacks dismiss whichever one was shown last.
	 */
	private static ProgressDialog mProgressDialog;

	/**
	 * Labels and fields are static and are reassigned in each onCreate, so they refer to the views
	 * of the instance created most recently.
	 */
	private static TextView mSolveFor_label;
	private static TextView mPaymentFrequency_label;
	private static TextView mAmountFinanced_Label;
	private static TextView mTim_label;
	private static TextView mRate_label;
	private static TextView mEffectiveDate_label;
	private static TextView mInterestStartDate_label;
	private static TextView mWaiverPeriod_label;
	private static TextView mfp_label;
	private static TextView mFirstPaymentDate_label;
	private static TextView mOnlineEpa_label;

	private static EditText mRate_edittext;
	private static EditText mTim_edittext;
	private static EditText mFirstPaymentDate_edittext;
	private static EditText mEffectiveDate_edittext;
	private static EditText mAmountfinanced_edittext;
	private static EditText mPaymentFrequency_edittext;
	private static EditText mSolveFor_edittext;
	private static EditText mInterestStartDate_edittext;
	private static EditText mfp_edittext;
    private static EditText mWaiverperiod_edittext;
    private static EditText mEpa_edittext;
    private static EditText mMaturityDate_edittext;
    private static EditText mOnlineEpa_edittext;
	private static EditText mReferencemsg_edittext;

    private RelativeLayout mLayout_validation;
    private RelativeLayout rlEffectiveDate;
    private RelativeLayout rlPaymentFrequency;

    /**
     * The settings button is not part of this layout; it is fetched from GlobalFields and onCreate
     * gives it a click listener bound to this activity.
     */
    private static ImageView settingImage;

    /*Keyboard UI components*/
    private NumericKeyboard keyboard;

    private static RelativeLayout layoutInterestStartDate;
    private static RelativeLayout layoutFirstPaymentDate;
    private static RelativeLayout layoutMaturityDate;
    private LinearLayout layoutBottomBar;

    private LinearLayout llControlBlockKeyboard;
    private LinearLayout llControlBlockMenu;
    private LinearLayout llControlBlockMenuSolveFor;
    private LinearLayout llControlBlockDatePicker;
    private LinearLayout llEditFieldContainers;
    private RelativeLayout rlComponentSolveFor;
    private ScrollView scrollView;

    /**
     * Measured height of the custom keyboard block; it stays 0 until the first layout pass, and
     * setLayOutDimensions leaves the overlays at their layout size while it is 0.
     */
    private int keyboardHeight;
    private Context context;

	//Date Picker members.
	public static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_loan";
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;
    /**
     * wheelMenuItems serves the payment frequency and wheelMenuItemSolveFor the solve-for list;
     * both report changes to itemChangedListener.
     */
    private WheelView wheelMenuItems;
    private WheelView wheelMenuItemSolveFor;
    private ColorFilterImageView btnCalendarCalculate;
    private ColorFilterImageView btnDropdownCalculate;
    private ColorFilterImageView btnDropdownSolveCalculate;
    private Button btnCalendarNext;
    private Button btnDropdownNext;
    private Button btnDropdownSolveNext;
    private Button btnCalendarPrevious;
    private Button btnDropdownPrevious;
    private Button btnDropdownSolvePrevious;
    private TextView tvCalendarDone;
    private TextView tvDropdownDone;
    private TextView tvDropdownSolveDone;
    private View mDatePickerNavView;
    private View mMenuNavView;
    private View mMenuNavViewSolveFor;
    /**
     * Latest snapshot of the screen as a CalculatorData. fetchAllTheFields replaces it, Reset sets
     * it to null, and it is what saving, persisting to the database and the History button hand
     * on.
     */
    private CalculatorData loanData;
    /**
     * One-shot marker set just before code writes a new term into mTim_edittext, so the term
     * watcher keeps staticTermInMonth instead of clearing it; the watcher clears the marker again.
     */
    private boolean afterDateValidations = false;
    /**
     * Chooses the save dialog: true offers Save As New and Update, false offers a plain Save. A
     * plain Save sets it to true.
     */
    boolean isExistingRecord = false;
    /**
     * Maturity date captured when the first payment date field is tapped; it is passed to the date
     * validation when a new first payment date is then picked.
     */
    private String previousMaturityDate = null;
    /**
     * First payment date as it stood before the picker opened; case 3 of onDateChangedListener
     * gives it to Utils.validateFirstPaymentDate as the previous value.
     */
    static String mDefaultFpd;
    /**
     * Static text snapshots of every field, written by fetchAllTheFields and convertReportToHTML.
     * Several handlers and the static emailReport read these instead of the views, so they are
     * only as fresh as the last snapshot.
     */
    static String str_select_solve, str_paymentfrequency, str_tim, str_MaturityDate,
    str_FirstPaymentDate, str_effectivedate,str_amountfinanced,
    str_rate, str_intereststartdate, str_mfp, str_waiverperiod, str_estimatedPayment;
    /**
     * Reference text of the current record, taken from the save dialog or the restored record, and
     * stored into each CalculatorData built here.
     */
    public String str_referenceMsg;
    /**
     * Holds the list handed to returnBackgroundTask.
     */
    ArrayList<String> resultXML= null;
    static String refMsgRetrieved;
    /**
     * Which path last set the first payment date: fromDatePickerFlag after a picker pick,
     * fromMonthsToFirstPaymentFlag after a non-blank months-to-first-payment entry.
     * selectPaymentFrequency clears both, and the first payment date tap reads them to decide
     * whether to keep the shown date or recompute it.
     */
    static boolean fromDatePickerFlag;
    static boolean fromMonthsToFirstPaymentFlag;
    //Tracks whether the first payment date was last set from the date picker.
    static boolean fromFirstPaymentDatePicker_Flag = true;
    static String fromFirstPaymentDatePicker_FirstPaymentDate ="";
    /**
     * Maturity date computed after the last first payment date pick; the months-to-first-payment
     * handler uses it as str_MaturityDate while fromFirstPaymentDatePicker_Flag is set.
     */
    static String fromFirstPaymentDatePicker_MaturityDate ="";

	/**
	 * Request code for the settings screen; onActivityResult closes this activity when that screen
	 * returns result 1 or 3.
	 */
	private static final int SYSTEM_SETTING_ACTIVITY = 0;
    /**
     * Month names shown by the month wheel; a wheel index is the java.util.Calendar month number,
     * 0 for January.
     */
    private String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Which date field the picker is serving: 1 effective date, 2 interest start date, 3 first
     * payment date.
     */
    private int pos;
    /**
     * Reference term for the date validations, -1 meaning none yet. It comes from a restored
     * record or from the first valid term entered, and goes back to -1 when the user edits the
     * term or presses Reset.
     */
    private int staticTermInMonth = -1;
    DateFormat formatDateTime = DateFormat.getDateTimeInstance();
    /**
     * Shared calendar into which onDateChangedListener assembles the picked year, month and day.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Years offered by the year wheel, 1950 to 2099, so a wheel index is the year minus 1950.
     */
    private List<Integer> yearList =new ArrayList<Integer>();
    /**
     * Service call prepared by the Calculate click and run by the Calculate task; it is replaced
     * just before each task starts.
     */
    WebServiceAdapter caller;
    OfflineCalculationAlgorithm offline;
    /**
     * Error dialog currently on screen, or null. Handlers show a new error only while this is null
     * and each dismiss listener sets it back, so a chain of focus changes cannot stack several
     * error dialogs.
     */
    private AlertDialog errorDialogBox;

    @Override
    protected void onPause(){
        super.onPause();
        // Snapshots the screen whenever the activity leaves the foreground, so loanData and the
        // static strings hold the last edits.
        fetchAllTheFields();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		context = this;

		/*****  Keyboard UI components *****/
		llControlBlockMenu = (LinearLayout) findViewById(R.id.llControlBlockWheelMenu);
		llControlBlockMenuSolveFor = (LinearLayout) findViewById(R.id.llControlBlockWheelMenuSolveFor);
		llControlBlockDatePicker = (LinearLayout) findViewById(R.id.llControlBlockDatePicker);

		//Instantiate Date Picker components
		monthView = (WheelView) findViewById(R.id.month);
		yearView = (WheelView) findViewById(R.id.year);
		dayView = (WheelView) findViewById(R.id.day);
		// The date picker's navigation strip has its own calculate, next, previous and done
		// controls, looked up inside it; both wheel menus below have the same set.
		mDatePickerNavView = findViewById(R.id.nav_view_date_picker);
		btnCalendarCalculate =  (ColorFilterImageView) mDatePickerNavView.findViewById(R.id.dialogCalculate);
		btnCalendarNext = (Button) mDatePickerNavView.findViewById(R.id.btnNext);
		btnCalendarPrevious = (Button) mDatePickerNavView.findViewById(R.id.btnPrevious);
		tvCalendarDone = (TextView) mDatePickerNavView.findViewById(R.id.tvDone);

		// Fills yearList once per instance; showCalendarLayout and the wheel callbacks index into
		// it.
		for (int i = 1950; i < 2100; i++) {
			yearList.add(i);
		}

		//Instantiation Menu items.
		wheelMenuItems = (WheelView)findViewById(R.id.items);
		mMenuNavView = findViewById(R.id.nav_view_menu);
		btnDropdownCalculate =  (ColorFilterImageView) mMenuNavView.findViewById(R.id.dialogCalculate);
		btnDropdownNext = (Button) mMenuNavView.findViewById(R.id.btnNext);
		btnDropdownPrevious = (Button) mMenuNavView.findViewById(R.id.btnPrevious);
		tvDropdownDone = (TextView) mMenuNavView.findViewById(R.id.tvDone);

		wheelMenuItemSolveFor = (WheelView)findViewById(R.id.items_solveFor);
        mMenuNavViewSolveFor = findViewById(R.id.nav_view_menu_solve);
        btnDropdownSolveCalculate =  (ColorFilterImageView) mMenuNavViewSolveFor.findViewById(R.id.dialogCalculate);
        btnDropdownSolveNext = (Button) mMenuNavViewSolveFor.findViewById(R.id.btnNext);
        btnDropdownSolvePrevious = (Button) mMenuNavViewSolveFor.findViewById(R.id.btnPrevious);
        tvDropdownSolveDone = (TextView) mMenuNavViewSolveFor.findViewById(R.id.tvDone);

		// Rows of the form; Next and Previous navigation walks the direct children of this
		// container.
		llEditFieldContainers = (LinearLayout) findViewById(R.id.llEditFieldContainers);
        rlComponentSolveFor = (RelativeLayout) findViewById(R.id.layout_solve_for);
        rlEffectiveDate = (RelativeLayout) findViewById(R.id.layout_effective_date);
        rlPaymentFrequency = (RelativeLayout) findViewById(R.id.layout_paymentfrequency_textview);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        /*****  TextFields wrappers *****/
        mReport_button = findViewById(R.id.reportbutton);
        mReset_button = findViewById(R.id.reset);
        mCalculate_button = findViewById(R.id.calculate);
        mSave_button = findViewById(R.id.save);
        mHistory_button = findViewById(R.id.retrieve);

		//TextFields Edittext
		mSolveFor_edittext = (EditText) findViewById(R.id.edittext_solve_for);
		mPaymentFrequency_edittext = (EditText) findViewById(R.id.edittext_paymentfrequency);
        mAmountfinanced_edittext = (EditText) findViewById(R.id.edittext_amount_financed);
        // Each numeric field gets an InputFilterMinMax bound to that field; the amount financed
        // filter is given no context, the others are given this activity.
        mAmountfinanced_edittext.
                setFilters(new InputFilter[]{ new InputFilterMinMax(mAmountfinanced_edittext,null)});
		mTim_edittext = (EditText) findViewById(R.id.edittext_term_in_months);
        mTim_edittext.setFilters(new InputFilter[]{ new InputFilterMinMax(mTim_edittext,context)});
		mRate_edittext = (EditText) findViewById(R.id.edittext_rate);
        mRate_edittext.setFilters(new InputFilter[]{ new InputFilterMinMax(mRate_edittext,context)});
        mWaiverperiod_edittext = (EditText)findViewById(R.id.edittext_waiver_period);
        mWaiverperiod_edittext.setFilters(new InputFilter[]{ new InputFilterMinMax(mWaiverperiod_edittext,context)});
        mfp_edittext = (EditText) findViewById(R.id.edittext_months_tofirst_payment);
        mfp_edittext.setFilters(new InputFilter[]{ new InputFilterMinMax(mfp_edittext,context)});
        mEpa_edittext =  (EditText) findViewById(R.id.edittext_estimatedpayment_amount);
        mEpa_edittext.setFilters(new InputFilter[]{ new InputFilterMinMax(mEpa_edittext,context)});
        mOnlineEpa_edittext = (EditText) findViewById(R.id.edittext_online_epa);
		mEffectiveDate_edittext = (EditText) findViewById(R.id.edittext_effectivedate);
		mInterestStartDate_edittext = (EditText) findViewById(R.id.edittext_interest_start_date);
		mFirstPaymentDate_edittext = (EditText) findViewById(R.id.edittext_first_payment_date);
		mMaturityDate_edittext = (EditText) findViewById(R.id.edittext_maturity_date);

        // Validation bar shown when Calculate finds invalid fields and hidden by most other
        // actions.
        mLayout_validation= (RelativeLayout)findViewById(R.id.layout_validation);

        /***This is used to set KeyCodeListener to disable the virtual keyboard and enable custom keyboard to work***/
        llControlBlockKeyboard = (LinearLayout) findViewById(R.id.llControlBlockKeyboard);
        keyboard = new NumericKeyboard(this, R.id.llControlBlockKeyboard,
                R.xml.hexkbd, this);
        // Picker-driven fields get no key listener, so nothing can be typed into them; they change
        // only through the wheel overlays or code.
        mEffectiveDate_edittext.setKeyListener(null);
        mInterestStartDate_edittext.setKeyListener(null);
        mFirstPaymentDate_edittext.setKeyListener(null);
        mSolveFor_edittext.setKeyListener(null);
        mPaymentFrequency_edittext.setKeyListener(null);
        mOnlineEpa_edittext.setKeyListener(null);

        // Only these five fields are typed through the custom keyboard.
        keyboard.registerEditText(mAmountfinanced_edittext);
        keyboard.registerEditText(mTim_edittext);
        keyboard.registerEditText(mRate_edittext);
        keyboard.registerEditText(mWaiverperiod_edittext);
        keyboard.registerEditText(mfp_edittext);

		//TextFields headers
		mSolveFor_label = (TextView) findViewById(R.id.textview_solve_for);
		mPaymentFrequency_label = (TextView) findViewById(R.id.textview_paymentfrequency);
        mAmountFinanced_Label = (TextView) findViewById(R.id.textview_amount_financed);
		mPaymentFrequency_label = (TextView) findViewById(R.id.textview_paymentfrequency);
		mTim_label = (TextView) findViewById(R.id.textview_term_in_months);
		mRate_label = (TextView) findViewById(R.id.textview_rate);
		mEffectiveDate_label = (TextView) findViewById(R.id.textview_effective_date);
		mWaiverPeriod_label = (TextView) findViewById(R.id.textview_waiver_period);
		mfp_label = (TextView) findViewById(R.id.textview_months_tofirst_payment);
		mInterestStartDate_label = (TextView) findViewById(R.id.textview_interest_start_date);
		mFirstPaymentDate_label = (TextView) findViewById(R.id.textview_first_payment_date);
        mOnlineEpa_label = (TextView)findViewById(R.id.textview_online_epa);

        mSaveButtonText = (TextView) findViewById(R.id.textview_save);
        mHistoryButtonText = (TextView) findViewById(R.id.textview_retrieve);
        mCalculateButtonText = (TextView) findViewById(R.id.textview_calculate);
        mReportButtonText = (TextView) findViewById(R.id.textview_report);
        // The maturity date starts empty; code fills it once a term and dates are known.
        mMaturityDate_edittext.setTextColor(Color.BLACK);

        mMaturityDate_edittext.setText("");
        layoutInterestStartDate = (RelativeLayout) findViewById(R.id.layout_interest_start_date);
        layoutFirstPaymentDate = (RelativeLayout) findViewById(R.id.layout_first_payment_date);
        layoutMaturityDate = (RelativeLayout) findViewById(R.id.layout_maturity_date);

        layoutBottomBar = (LinearLayout) findViewById(R.id.llbottom);

		// These arrays drive the keyboard's field handling and the background switching; the
		// Calculate and Reset handlers build their own copies with the same members.
		editFields = new EditText[]{
				mAmountfinanced_edittext,
				mTim_edittext,
				mRate_edittext,
				mWaiverperiod_edittext,
				mfp_edittext
		};

		editDropdowns = new EditText[]{
				mSolveFor_edittext,
				mPaymentFrequency_edittext,
				mEffectiveDate_edittext,
				mInterestStartDate_edittext,
				mFirstPaymentDate_edittext,
				mMaturityDate_edittext
		};

		// The keyboard is given both groups so it can tell typed fields from picker fields.
		keyboard.setEditDropdowns(editDropdowns);
		keyboard.setEditFields(editFields);

		settingImage = GlobalFields.getmSetting_button();

		/*Set default values*/
		GlobalFields.skipTermInMonthsValidation(false);

		//Setting height of the keyboard.
		setKeyboardHeight();

		// Restore sources are tried in order: a record retrieved from history, a return from
		// history, then any loan values left in GlobalFields; otherwise preferences alone set the
		// screen. Each restore branch applies preference defaults first and then writes the record
		// over them with setLoanData and setTextFields, so the record's values win.
		try {
			if (GlobalFields.retrieveLoan) {
				setDefaultFields();
				isExistingRecord = GlobalFields.isLoanExisting;
				CalculatorData calculatorData = GlobalFields.getLoanCv();

				if (!calculatorData.getTim().equals("")) {
					// A restored non-blank term becomes the reference term for later date
					// validations.
					staticTermInMonth = Integer.parseInt(calculatorData.getTim());
				}

				// Skip flags are raised while the record's values are written into the fields and
				// lowered right after, and skipFilter_TIMValue carries the record's term, for any
				// code that consults these flags during the writes.
				GlobalFields.skipAdvancePaymentValidation(true);
				GlobalFields.skipTermInMonthsValidation(true);
				GlobalFields.skipFilter_TIMValue = calculatorData.getTim();
				// Tab button 0 marks the data as a loan before it becomes loanData.
				calculatorData.setTabbutton(0);
				setLoanData(calculatorData);
				/*Set all the values from CalculatorData to text fields*/
				setTextFields();
				refMsgRetrieved = calculatorData.getReferenceMsg();
				str_referenceMsg = refMsgRetrieved;
				GlobalFields.setId(calculatorData.getId());
				GlobalFields.skipAdvancePaymentValidation(false);
				GlobalFields.skipTermInMonthsValidation(false);
				// The record's reference is pushed to the main screen and also kept as the static
				// record name.
				MainActivity.setRecordNameToView(refMsgRetrieved);
				setRecordReferenceName(refMsgRetrieved);
                GlobalFields.retrieveLease = false;
			} else if (GlobalFields.historyBackPressedLoan) {
				setDefaultFields();
				CalculatorData calculatorData = GlobalFields.getLoanCv();
				GlobalFields.skipAdvancePaymentValidation(true);
				GlobalFields.skipTermInMonthsValidation(true);
				GlobalFields.skipFilter_TIMValue = calculatorData.getTim();
				calculatorData.setTabbutton(0);
				setLoanData(calculatorData);
				/*Set all the values from CalculatorData to text fields*/
				setTextFields();

				if (!calculatorData.getTim().equals("")) {
					staticTermInMonth = Integer.parseInt(calculatorData.getTim());
				}
				refMsgRetrieved = calculatorData.getReferenceMsg();
				str_referenceMsg = refMsgRetrieved;
				GlobalFields.setId(calculatorData.getId());
				GlobalFields.skipAdvancePaymentValidation(false);
				GlobalFields.skipTermInMonthsValidation(false);
				MainActivity.setRecordNameToView(refMsgRetrieved);
				setRecordReferenceName(refMsgRetrieved);
				GlobalFields.historyBackPressedLease = false;

			} else if (GlobalFields.getLoanCv() != null) {
				setDefaultFields();
				isExistingRecord = GlobalFields.isLoanExisting;
				CalculatorData calculatorData = GlobalFields.getLoanCv();
				GlobalFields.skipAdvancePaymentValidation(true);
				GlobalFields.skipTermInMonthsValidation(true);
				GlobalFields.skipFilter_TIMValue = calculatorData.getTim();
				calculatorData.setTabbutton(0);
				setLoanData(calculatorData);
				/*Set all the values from CalculatorData to text fields*/
				setTextFields();
				refMsgRetrieved = calculatorData.getReferenceMsg();
				str_referenceMsg = refMsgRetrieved;
				GlobalFields.setId(calculatorData.getId());
				GlobalFields.skipAdvancePaymentValidation(false);
				GlobalFields.skipTermInMonthsValidation(false);
				MainActivity.setRecordNameToView(refMsgRetrieved);
				setRecordReferenceName(refMsgRetrieved);
			} else {
				// Fresh screen: only preferences decide solve-for, mode and frequency.
				setDefaultFields();
				setDefaultFrequency();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		settingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                /*Hiding validation bar if visible*/
                if(mLayout_validation.getVisibility() ==View.VISIBLE){
                    mLayout_validation.setVisibility(View.INVISIBLE);
                    mLayout_validation.setVisibility(View.GONE);
                }
				// The current values are persisted first by PersistTabData, which opens the
				// settings screen only after the save finishes.
				mProgressDialog = ProgressDialog.show(context, "", "Setting...", true, false);
				PersistTabData task =new PersistTabData();
				task.execute();
			}
		});

		//Solve for menu click Listener.
		mSolveFor_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field shows the short label while the wheel lists the long ones; the index
				// found among the short labels selects the same row, and is -1 when the text
				// matches none.
				int mSlectedIndex = 0;
				List<String> mySolveForList = Arrays.asList(SolveForConstants.mSolveForStrings_Short);
				String item = mSolveFor_edittext.getText().toString();
				mSlectedIndex = mySolveForList.indexOf(item);
				String[] mSolveForStrings = SolveForConstants.mSolveForStrings;
				setEditFieldBackGround(mSolveFor_edittext);
				InitWheelMenuSolve(0,mSolveForStrings,mSlectedIndex);
				// Opening the solve-for menu already clears the value solved earlier.
				resetCalculatedFields();
			}
		});

		// Tapping the field behaves the same as tapping its label.
		mSolveFor_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int mSlectedIndex = 0;
				List<String> mySolveForList = Arrays.asList(SolveForConstants.mSolveForStrings_Short);
				String item = mSolveFor_edittext.getText().toString();
				mSlectedIndex = mySolveForList.indexOf(item);
				String[] mSolveForStrings = SolveForConstants.mSolveForStrings;
				setEditFieldBackGround(mSolveFor_edittext);
				InitWheelMenuSolve(0,mSolveForStrings,mSlectedIndex);
				resetCalculatedFields();
			}
		});
		
		/*Calculate Logic*/
		mCalculate_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Disabled to block repeated taps; it is enabled again on validation failure, in
                // the Calculate task's onPostExecute, or by setOffineEpaCalculationResult.
                mCalculate_button.setEnabled(false);
				resetEditFieldBackground();
                EditText [] editFields = new EditText[]{
                        mAmountfinanced_edittext,
                        mTim_edittext,
                        mRate_edittext,
                        mWaiverperiod_edittext,
                        mfp_edittext
                };
                EditText [] editDropdowns= new EditText[]{
                        mSolveFor_edittext,
                        mPaymentFrequency_edittext,
                        mEffectiveDate_edittext,
                        mInterestStartDate_edittext,
                        mFirstPaymentDate_edittext,
                        mMaturityDate_edittext
                };

                // Fields are snapshotted before validation so the str_ values sent below and
                // loanData match the screen.
                fetchAllTheFields();
                Utils.checkSolveFor(str_select_solve, loanData);

                // ValidateFields checks both arrays against loanData; a calculation starts only
                // when it passes.
                if (ValidateFields.validateFields(editFields,editDropdowns,loanData)){
                        /*Hiding validation bar if visible*/
                    mLayout_validation.setVisibility(View.INVISIBLE);
                    mLayout_validation.setVisibility(View.GONE);
                    //Initiate new thread to handle calculations.
                    ArrayList<String> particulars = new ArrayList<String>();
                    particulars.add("LOAN");
                    particulars.add(str_amountfinanced);
                    particulars.add(str_paymentfrequency);
                    particulars.add(str_effectivedate);
                    particulars.add(str_FirstPaymentDate);
                    particulars.add(str_intereststartdate);
                    particulars.add(str_tim);
                    particulars.add(str_rate);
                    particulars.add("0");
                    particulars.add("0");
                    particulars.add("0");
                    particulars.add(str_MaturityDate);
                    // Estimated Pmt is computed on the device by CalculateOffline with all 12
                    // entries; every other solve-for label goes to the web service through the
                    // Calculate task.
                    if (!str_select_solve.equals("Estimated Pmt")) {
                        // Amount financed and rate are solved by the service, in the positional
                        // order WebServiceAdapter reads: solve label first, payment at 9.
                        ArrayList<String> inputs = new ArrayList<String>(particulars.subList(0, 11));
                        inputs.add(0, str_select_solve);
                        inputs.add(9, str_estimatedPayment);
                        caller = new WebServiceAdapter(inputs);
                        // Calculate runs caller.execute() off the UI thread and hands the result
                        // to setCalculationResults in onPostExecute.
                        new Calculate().execute();
                    } else {
                    CalculateOffline calculationOffline=
                            new CalculateOffline(particulars,context, LoanActivity.this);
                    calculationOffline.execute();
                    }
                }
                else{
                    // On failure the validation bar is shown, the form scrolls to the solve-for
                    // field and Calculate is usable again; a dialog appears only when
                    // ValidateFields left a message.
                    mLayout_validation.setVisibility(View.VISIBLE);
                    scrollToView(mSolveFor_edittext);
                    mCalculate_button.setEnabled(true);
                    if(!ValidateFields.errorMessage.equals("")){
                        Utils.showErrorDialogBox(ValidateFields.errorMessage, context).show();
                    }
                }

			}
		});
        // The online estimated payment row is hidden on this screen.
        mOnlineEpa_label.setVisibility(View.INVISIBLE);
        mOnlineEpa_edittext.setVisibility(View.INVISIBLE);
		//Payment frequency menu click Listener.
		mPaymentFrequency_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                selectPaymentFrequency();
            }
		});
		mPaymentFrequency_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                selectPaymentFrequency();
			}
		});

		mSave_button.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
				resetEditFieldBackground();
				// Save is disabled only while the dialog is built; it is enabled again as soon as
				// the dialog shows, and the Cancel buttons enable it too.
				mSave_button.setEnabled(false);
				if(isExistingRecord){
					LayoutInflater li = LayoutInflater.from(context);
					// Both branches inflate the same prompts layout; only the buttons differ.
					View promptsView = li.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					// set prompts.xml to alertdialog builder
					alertDialogBuilder.setView(promptsView);

					mReferencemsg_edittext = (EditText) promptsView
							.findViewById(R.id.editTextDialogUserInput);
					// Prefilled with the current reference. The call after it forces the system
					// soft keyboard open, since this dialog field is not registered with the
					// custom keyboard.
					mReferencemsg_edittext.setText(str_referenceMsg);
					( (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE ) ).toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );

					// set dialog message
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("Save As New",	new DialogInterface.OnClickListener() {
								@SuppressWarnings("unchecked")
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// Save As New strips every parenthesised number from the
									// reference. Trimming happens before the replacement, so
									// "Truck loan (2)" becomes "Truck loan " with the trailing
									// space kept. Update keeps the text as typed.
									str_referenceMsg = mReferencemsg_edittext.getText().toString().trim().replaceAll("[(][0-9]+[)]", "");
									if (!str_referenceMsg.equals("")) {
										mProgressDialog = ProgressDialog.show(context, "", getString(R.string.saving), true, false);
										// Unlike Update, this task is given neither the tab button
										// nor the id from GlobalFields.
										SaveRecords saverecordsTask=new  SaveRecords((LoanActivity)context, mSave_button, isExistingRecord);
										saverecordsTask.execute();
										MainActivity.setRecordNameToView(str_referenceMsg);
									} else {
										// A blank reference is refused with a toast and nothing is
										// saved.
										Toast.makeText(getApplicationContext(), "Please enter Reference", Toast.LENGTH_LONG).show();
									}
								}
							})
							.setNeutralButton("Update", new DialogInterface.OnClickListener() {
								@SuppressWarnings("unchecked")
								public void onClick(DialogInterface dialog, int id) {
									str_referenceMsg =mReferencemsg_edittext.getText().toString().trim();
									if (!str_referenceMsg.equals("")) {
										mProgressDialog = ProgressDialog.show(context, "", getString(R.string.saving), true, false);
										// Fields are snapshotted so the update writes the current
										// screen, using the tab button from loanData and the id
										// stored in GlobalFields.
										fetchAllTheFields();
										SaveRecords saverecordsTask=new SaveRecords((LoanActivity)context, loanData.getTabbutton(),
                                                mSave_button, isExistingRecord, GlobalFields.getId());
										saverecordsTask.execute();
										MainActivity.setRecordNameToView(str_referenceMsg);
									} else {
										Toast.makeText(getApplicationContext(), "Please enter Reference", Toast.LENGTH_LONG).show();
									}
                                    // The Update button enables Save and closes the dialog itself,
                                    // whether or not a save started.
                                    mSave_button.setEnabled(true);
                                    dialog.cancel();
								}
							})
							.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
                                                    mSave_button.setEnabled(true);
													dialog.cancel();
												}
											});
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
					alertDialog.setCanceledOnTouchOutside(true);
					mSave_button.setEnabled(true);
				}else{
					LayoutInflater li = LayoutInflater.from(context);
					View promptsView = li.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					// set prompts.xml to alertdialog builder
					alertDialogBuilder.setView(promptsView);

					final EditText userInput = (EditText) promptsView
							.findViewById(R.id.editTextDialogUserInput);

					( (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE ) ).toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );

					// set dialog message
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("Save",
									new DialogInterface.OnClickListener() {
										@SuppressWarnings("unchecked")
										public void onClick(DialogInterface dialog, int id)	{
											// Only trimming is applied to a new reference; blank
											// input is refused with a toast.
											str_referenceMsg = userInput.getText().toString().trim();
											if (!str_referenceMsg.equals("")) {
												mProgressDialog = ProgressDialog.show(context, "",getString(R.string.saving), true, false);
												fetchAllTheFields();
												// The id carried by the fresh snapshot is published
												// before the save task starts.
												GlobalFields.setId(loanData.getId());
												SaveRecords saverecordsTask=new  SaveRecords((LoanActivity)context, mSave_button,
                                                        isExistingRecord);
												saverecordsTask.execute();
												// Set as soon as the task starts, so the next Save
												// press offers Update and Save As New.
												isExistingRecord= true;
												MainActivity.setRecordNameToView(str_referenceMsg);
											} else {
												Toast.makeText(getApplicationContext(), "Please enter Reference", Toast.LENGTH_LONG).show();
											}
										}
									}).setNegativeButton("Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int id)	{
                                                    mSave_button.setEnabled(true);
													dialog.cancel();
												}
											});
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

					alertDialog.setCanceledOnTouchOutside(true);

					mSave_button.setEnabled(true);
				}
			}
		});

        mHistory_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistory_button.setEnabled(false);
                mProgressDialog = ProgressDialog.show(context, "", "Retrieving...Please wait", true, false);
                Intent resetIntent = new Intent(LoanActivity.this,
                        HistoryActivity.class);
                mProgressDialog.dismiss();
                mHistory_button.setEnabled(true);
                resetIntent.putExtra("tabValue", 0);
                // The fields are snapshotted into GlobalFields so onCreate can restore them after
                // History returns; this activity finishes before History starts.
                fetchAllTheFields();
                GlobalFields.setLoanCv(getLoanData());
                finish();
                startActivity(resetIntent);
            }
        });

		mReset_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetEditFieldBackground();
                layoutBottomBar.setBackgroundColor(Color.BLACK);
				// Reset disables its own button and shows a progress dialog for the duration of
				// the synchronous reset.
				mReset_button.setEnabled(false);
				mProgressDialog = ProgressDialog.show(context, "", "Reset...", true, false);
                mLayout_validation.setVisibility(View.GONE);

				// Reset forgets the reference term together with the record.
				staticTermInMonth = -1;
				EditText [] amortizationTexts = new EditText[]{
						mAmountfinanced_edittext,
						mTim_edittext,
						mRate_edittext,
						mWaiverperiod_edittext,
						mfp_edittext
				};

				EditText [] amortizationFields= new EditText[]{
						mSolveFor_edittext,
						mPaymentFrequency_edittext,
						mEffectiveDate_edittext,
						mInterestStartDate_edittext,
						mFirstPaymentDate_edittext,
						mMaturityDate_edittext
				};

                // A filter returning null accepts every change as typed, so while it is installed
                // the rate's InputFilterMinMax cannot reject the clearing; the min-max filter is
                // put back right after.
                InputFilter filter =new InputFilter(){

                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        return null;
                    }
                };

                mRate_edittext.setFilters(new InputFilter[]{filter});
                QcalcDefaultOperations.clearAllFields(amortizationTexts, amortizationFields);
				mRate_edittext.setFilters(new InputFilter[]{
						new InputFilterMinMax(mRate_edittext, context)
				});
				mEpa_edittext.setText("");
				// Both dates restart at today's system date.
				mEffectiveDate_edittext.setText(Utils.getStringFromDate(Utils.getSystemDate()));
				mInterestStartDate_edittext.setText(Utils.getStringFromDate(Utils.getSystemDate()));
				//Calculate First Payment date from Effective date and payment frequency.
				String effectiveDate = mEffectiveDate_edittext.getText().toString();
				// The first payment date is derived for a monthly frequency and a 12-month term
				// from the new effective date.
				String calculatedFPD =  Utils.calculateFPD("Monthly", 12, effectiveDate);
				mFirstPaymentDate_edittext.setText(calculatedFPD);

                // Every record marker is cleared so neither the screen nor GlobalFields points at
                // a saved loan any more.
                isExistingRecord = false;
                GlobalFields.isLoanExisting = false;
                GlobalFields.retrieveLoan = false;
                GlobalFields.historyBackPressedLoan = false;
                GlobalFields.termsInMonths="";

				MainActivity.setRecordNameToView("");
				str_referenceMsg = null;

                // Dropping loanData and the GlobalFields copy keeps onResume and a later onCreate
                // from restoring the old values.
                loanData = null;
                GlobalFields.setLoanCv(null);

                //After reseting the fields, MaturityDate Edit text have to disabled always for loan tab.
				mMaturityDate_edittext.setEnabled(false);
				//setting values for all the fields.
                mMaturityDate_edittext.setText("");
				// Solve-for defaults for index 0 are set first; setDefaultFields and
				// setDefaultFrequency then apply the preferences over them.
				QcalcDefaultOperations.setSolveForDefaults(0, mEpa_edittext, mRate_edittext, mAmountfinanced_edittext);
				setDefaultFields();
				setDefaultFrequency();

				mProgressDialog.dismiss();
				mReset_button.setEnabled(true);
			}
		});

		mReport_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mReport_button.setEnabled(false);
                Intent reportIntent = new Intent(LoanActivity.this,
                        ReportActivity.class);
                // convertReportToHTML also stores the email body in GlobalFields, so the report
                // screen receives both the page and the mail text.
                reportIntent.putExtra("HTML_STRING",convertReportToHTML());
                reportIntent.putExtra("TAB",0);
				mReport_button.setEnabled(true);
                startActivity(reportIntent);
			}
		});

        // Label taps move focus into the matching numeric field.
        mAmountFinanced_Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmountfinanced_edittext.setFocusable(true);
                mAmountfinanced_edittext.requestFocus();
            }
        });

        mWaiverPeriod_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWaiverperiod_edittext.setFocusable(true);
                mWaiverperiod_edittext.requestFocus();
            }
        });
		mTim_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTim_edittext.setFocusable(true);
				mTim_edittext.requestFocus();
			}
		});

		mTim_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Any edit of the term clears the reference term unless afterDateValidations says code
			// wrote the new value. Example: a first payment date pick that changes the term from
			// 36 to 37 sets the flag first; the watcher sees 37, clears the flag and keeps
			// staticTermInMonth.
			@Override
			public void afterTextChanged(Editable s) {
				if(!afterDateValidations){
					staticTermInMonth = -1;
				}else{
					afterDateValidations = false;
				}
			}
		});

		mRate_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRate_edittext.setFocusable(true);
				mRate_edittext.requestFocus();
			}
		});

		mfp_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mfp_edittext.setFocusable(true);
				mfp_edittext.requestFocus();
			}
		});

        // Label and field both open the picker on the current effective date; pos 1 tells the
        // wheels to write back into the effective date.
        mEffectiveDate_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditFieldBackGround(mEffectiveDate_edittext);
                hideBottomBar();
                pos = 1;
                mLayout_validation.setVisibility(View.GONE);
                Date effectiveDate = Utils.getDateFromString(mEffectiveDate_edittext.getText().toString());
                Calendar myCalendarTemp = Calendar.getInstance();
                myCalendarTemp.setTime(effectiveDate);
                showCalendarLayout(myCalendarTemp, pos);
                // Opening a date picker already clears the solved value, before any date is
                // picked.
                resetCalculatedFields();
            }
        });


        mEffectiveDate_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomBar();
                pos = 1;
                mLayout_validation.setVisibility(View.GONE);
                Date effectiveDate = Utils.getDateFromString(mEffectiveDate_edittext.getText().toString());
                Calendar myCalendarTemp = Calendar.getInstance();
                myCalendarTemp.setTime(effectiveDate);
                setEditFieldBackGround(mEffectiveDate_edittext);
                showCalendarLayout(myCalendarTemp,pos);
                resetCalculatedFields();
            }
        });

		// pos 2 routes picks to the interest start date.
		mInterestStartDate_label
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLayout_validation.setVisibility(View.GONE);
                        pos = 2;
                        Date effectiveDate = Utils.getDateFromString(mInterestStartDate_edittext.getText().toString());
                        Calendar myCalendarTemp = Calendar.getInstance();
                        myCalendarTemp.setTime(effectiveDate);
                        setEditFieldBackGround(mInterestStartDate_edittext);
                        showCalendarLayout(myCalendarTemp,pos);
                        resetCalculatedFields();
					}
				});
		mInterestStartDate_edittext
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLayout_validation.setVisibility(View.GONE);
                        pos = 2;
                        Date interestStartDate = Utils.getDateFromString(mInterestStartDate_edittext.getText().toString());
                        Calendar myCalendarTemp = Calendar.getInstance();
                        myCalendarTemp.setTime(interestStartDate);
                        setEditFieldBackGround(mInterestStartDate_edittext);
                        showCalendarLayout(myCalendarTemp,pos);
                        resetCalculatedFields();
					}
				});

		// The estimated payment is reformatted when it loses focus, and resetCalculatedFields then
		// runs only for non-blank text.
		mEpa_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					String finalEpa = mEpa_edittext.getText().toString().trim();
					if (!Utils.isBlank(finalEpa)) {
						String formatedEPA = Utils.formatNumber(finalEpa);
						mEpa_edittext.setText(formatedEPA);
						resetCalculatedFields();
					}
				}
			}
		});

		mFirstPaymentDate_label
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shown first payment date is kept as the previous value for the
						// validation after a pick.
						mDefaultFpd = mFirstPaymentDate_edittext.getText().toString();
						setEditFieldBackGround(mFirstPaymentDate_edittext);
						pos = 3;
						mLayout_validation.setVisibility(View.GONE);
                        Date firstPaymentDate = Utils.getDateFromString(mFirstPaymentDate_edittext.getText().toString());
                        Calendar myCalendarTemp = Calendar.getInstance();
                        myCalendarTemp.setTime(firstPaymentDate);
						scrollToView(mFirstPaymentDate_edittext);
                        showCalendarLayout(myCalendarTemp,pos);
                        resetCalculatedFields();

					}
				});

		// Tapping the field first refreshes the dates when a term is present, then opens the
		// picker with pos 3.
		mFirstPaymentDate_edittext
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    try{
                            String effectiveDate = mEffectiveDate_edittext.getText().toString();
                            if (!mTim_edittext.getText().toString().trim().equals("")){
                                int tim = Integer.parseInt(mTim_edittext.getText().toString().trim());
                                // A date that came from the picker or from months to first payment
                                // is kept and only the maturity date follows it; otherwise the
                                // first payment date is rebuilt from frequency and term. Example:
                                // after a frequency change both flags are false, so this tap
                                // derives a first payment date for the new frequency.
                                if(fromDatePickerFlag){
                                    calculatMaturityDateFromFirstPaymentDate(effectiveDate,tim);
                                }else if(fromMonthsToFirstPaymentFlag){
                                    calculatMaturityDateFromFirstPaymentDate(effectiveDate,tim);
                                }else{
                                    calculateMaturityDateFromPaymentFrequencyAndTIM(effectiveDate, tim);
                                }
                                // Both values are captured after the refresh, for case 3 of
                                // onDateChangedListener.
                                mDefaultFpd = mFirstPaymentDate_edittext.getText().toString();
                                previousMaturityDate =mMaturityDate_edittext.getText().toString().trim();
                            }

                            pos = 3;
                            mLayout_validation.setVisibility(View.GONE);
                            Date firstPaymentDate = Utils.getDateFromString(mFirstPaymentDate_edittext.getText().toString());
                            Calendar myCalendarTemp = Calendar.getInstance();
                            myCalendarTemp.setTime(firstPaymentDate);
                            setEditFieldBackGround(mFirstPaymentDate_edittext);
                            scrollToView(mFirstPaymentDate_edittext);
                            showCalendarLayout(myCalendarTemp,pos);
                            resetCalculatedFields();

                        }catch(Exception e){
                            e.printStackTrace();
                        }
					}

                    // Recomputes the first payment date from frequency, term and effective date,
                    // then the maturity date from it.
                    public void calculateMaturityDateFromPaymentFrequencyAndTIM(String effectiveDate, int tim) {
                        String paymentFrequency =  mPaymentFrequency_edittext.getText().toString().trim();
                        String firstPaymentDate=Utils.calculateFPD(paymentFrequency, tim, effectiveDate);
                        calculateMaturityDateExtracted(effectiveDate, tim, firstPaymentDate);
                    }

                    // Keeps the shown first payment date and recomputes only the maturity date.
                    public void calculatMaturityDateFromFirstPaymentDate(String effectiveDate, int tim) {
                        String firstPaymentDate = mFirstPaymentDate_edittext.getText().toString().trim();
                        calculateMaturityDateExtracted(effectiveDate, tim, firstPaymentDate);
                    }

                    // Writes the first payment date, publishes it as
                    // Utils.currentFirstPaymentDate, and sets the maturity date derived from
                    // effective date, term and that first payment date.
                    public void calculateMaturityDateExtracted(String effectiveDate, int tim,
                            String firstPaymentDate) {
                        mFirstPaymentDate_edittext.setText(firstPaymentDate);
                        Utils.currentFirstPaymentDate = firstPaymentDate;
                        Date maturityDate =Utils.calculateMaturityDate(effectiveDate, tim, firstPaymentDate);
                        String maturityDateString =Utils.getStringFromDate(maturityDate);
                        mMaturityDate_edittext.setText(maturityDateString);
                    }
				});
		
		/* The below code will set default values for effective date and interest start date */
		if (!GlobalFields.retrieveLoan && !GlobalFields.historyBackPressedLoan) {
			mEffectiveDate_edittext.setText(Utils.getStringFromDate(new Date()));
			mInterestStartDate_edittext.setText(Utils.getStringFromDate(new Date()));
			mMaturityDate_edittext.setText("");
		}
		
		//calculate Initial FPD.
		Utils.currentFirstPaymentDate = Utils.setInitFPD(mEffectiveDate_edittext
				.getText().toString().trim(), mPaymentFrequency_edittext
				.getText().toString().trim());
		mFirstPaymentDate_edittext.setText(Utils.currentFirstPaymentDate);
	}


	public void returnBackgroundTask(ArrayList<String> resultXML){
		this.resultXML =resultXML;
	}

	/**
	 * Called by the input and picker handlers after an input changes, so a value solved from
	 * earlier inputs does not stay on screen.
	 */
	public void resetCalculatedFields(){
		/*Reset all the calculated fields depending on the solve for field.*/
		fetchAllTheFields();
		// Which field is cleared depends on the solve-for label. Any label other than the two
		// checked, for example "Rate", clears the rate. Every call also replaces
		// loanData through fetchAllTheFields.
		if(str_select_solve.equals("Estimated Pmt")){
			mEpa_edittext.setText("");
		}else  if(str_select_solve.equals("Amt Financed")){
			mAmountfinanced_edittext.setText("");
		}
		else{
			mRate_edittext.setText("");
		}
	}
	
	/* The below method will create HTML text string to show in SHow Report, email*/
	public String convertReportToHTML(){
		// The report builds its own copy of the fields rather than calling fetchAllTheFields, so
		// loanData is left untouched.
		int solveForIndex = 0;
		int index = 0;
		try {
			
			str_select_solve  = mSolveFor_edittext.getText().toString().trim();
			str_amountfinanced = mAmountfinanced_edittext.getText().toString().trim();
			str_paymentfrequency = mPaymentFrequency_edittext.getText().toString().trim();
			str_tim = mTim_edittext.getText().toString().trim();
			str_rate = mRate_edittext.getText().toString().trim();
			str_effectivedate = mEffectiveDate_edittext.getText().toString().trim();
			str_waiverperiod = mWaiverperiod_edittext.getText().toString().trim();
			str_intereststartdate  = mInterestStartDate_edittext.getText().toString().trim();
			str_mfp = mfp_edittext.getText().toString().trim();
			str_FirstPaymentDate = mFirstPaymentDate_edittext.getText().toString().trim();
            str_MaturityDate =mMaturityDate_edittext.getText().toString().trim();
			str_estimatedPayment = mEpa_edittext.getText().toString().trim();
			solveForIndex = Utils.getIndex(SolveForConstants.mSolveForStrings_Short, str_select_solve);
			index =Utils.getIndex(PaymentFrequenyConstants.mPaymentFrequenyStrings, str_paymentfrequency);
		} catch (Exception e) {
			e.printStackTrace();
			index = 0;
		}

        // Built with 1 as its first argument, where fetchAllTheFields passes 0, and with empty
        // strings where that method passes null.
        CalculatorData calculatorData = new CalculatorData(1, solveForIndex, str_amountfinanced, index,
                str_tim, str_rate, str_effectivedate, str_waiverperiod, str_intereststartdate,
                str_mfp, str_FirstPaymentDate, str_MaturityDate, 0,"","","","","",
                str_estimatedPayment, str_referenceMsg, "");
		String htmlReportMessage = null;
		String htmlEmailmessage;
		String combinedHTML = null;
		try {
			// The report and mail versions are joined with "zzzz" between them in one string; if
			// the class lookup throws, combinedHTML stays null and null is returned.
			htmlReportMessage =HtmlConstants.getHtmlReport(calculatorData, Class.forName(LoanActivity.class.getName()));
			htmlEmailmessage =HtmlConstants.getHtmlReportMail(calculatorData, Class.forName(LoanActivity.class.getName()));
			combinedHTML = htmlReportMessage + "zzzz" +htmlEmailmessage;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The email body is rebuilt from the static strings set above and stored globally, so it
		// matches this report.
		GlobalFields.setGlobalReportEmailBody(emailReport(new ReportTableGenerator(0)).toString());
		return  combinedHTML;
	}

	/*This method will create the email body for the report*/
	private static  StringBuilder emailReport(ReportTableGenerator generator){


		// Builds the email table from the static str_ snapshot, so callers must fill those strings
		// first, as convertReportToHTML does. Rows come out in a fixed order: the bold title,
		// solve-for through maturity date, the bold estimated payment, then the comparison cell,
		// with the row counter starting at 0. An exception stops appending and the partial text is
		// returned.
		StringBuilder emailBuilder = new StringBuilder();
		ReportData reportData = new ReportData(" ", str_select_solve,	str_amountfinanced,	str_paymentfrequency,str_tim,
				str_rate,str_effectivedate,str_waiverperiod,str_intereststartdate,
				str_mfp, str_FirstPaymentDate, str_MaturityDate, str_estimatedPayment);

		/*flag =0 for Email*/
		generator.setRowIndex(0);
		try {

			emailBuilder.append(generator.generateCellReport(reportData.getLoanReport(),
					"bold", true, false));
			emailBuilder.append(generator.generateCellReport(reportData.getSolveFor(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getAmtFinanced(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getPmtFrequency(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getTermInMonths(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getRate(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getEffectiveDate(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getWaiverPeriod(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getInterestStartDate(),
					"normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getMonthsToFirstPmt(),
					"normal", false, false));
            emailBuilder.append(generator.generateCellReport(reportData.getFirstPmtDate(),
                    "normal", false, false));
            emailBuilder.append(generator.generateCellReport(reportData.getMaturityDate(),
                    "normal", false, false));
			emailBuilder.append(generator.generateCellReport(reportData.getEstimatedPmtAmt(),
					"bold", false, false));

			emailBuilder.append(generator.generateCellCompare("normal", null, true, true));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return emailBuilder;
	}

	/**
	 * Copies every field into the static strings and builds a new loanData with tab button 0,
	 * storing solve-for and frequency as indices found by Utils.getIndex. A listmode that is not
	 * an integer is stored as "1". If anything throws, the stack trace is printed, loanData keeps
	 * its previous value and the strings keep what was read before the failure.
	 */
	public void fetchAllTheFields(){
		try{
			str_select_solve  = mSolveFor_edittext.getText().toString().trim();
			str_amountfinanced = mAmountfinanced_edittext.getText().toString().trim();
			str_paymentfrequency = mPaymentFrequency_edittext.getText().toString().trim();
			str_tim = mTim_edittext.getText().toString().trim();
			str_rate = mRate_edittext.getText().toString().trim();
			str_effectivedate = mEffectiveDate_edittext.getText().toString().trim();
			str_waiverperiod = mWaiverperiod_edittext.getText().toString().trim();
			str_intereststartdate  = mInterestStartDate_edittext.getText().toString().trim();
			str_mfp = mfp_edittext.getText().toString().trim();
			str_FirstPaymentDate = mFirstPaymentDate_edittext.getText().toString().trim();
            str_MaturityDate = mMaturityDate_edittext.getText().toString().trim();
			str_estimatedPayment =  mEpa_edittext.getText().toString().trim();
			int index = Utils.getIndex(SolveForConstants.mSolveForStrings_Short, str_select_solve);
			int paymentFrequencyIndex =Utils.getIndex(PaymentFrequenyConstants.mPaymentFrequenyStrings, str_paymentfrequency);
			String skinmode = PreferenceManager.
					getDefaultSharedPreferences(this).getString("listmode", "1");
			if(skinmode == null){
				skinmode ="1";
			}
			try{
				Integer.parseInt(skinmode);
			}catch(Exception e){
				skinmode = "1";
			}

			loanData = new CalculatorData(0, index, str_amountfinanced, paymentFrequencyIndex, str_tim,
                    str_rate, str_effectivedate, str_waiverperiod, str_intereststartdate, str_mfp,
                    str_FirstPaymentDate, str_MaturityDate, 0,null,null, null, null, null,
                    str_estimatedPayment, str_referenceMsg, skinmode);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Picks the result entry by solve-for label: entry 2 for Estimated Pmt, entry 0 for Amt
	 * Financed, entry 1 for any other label such as Rate. The chosen entry is formatted, written
	 * into its field and shown in a result dialog.
	 */
	public void setCalculationResults(ArrayList<String> resultXML, String selectedSolveFor) {
		if (selectedSolveFor.equals("Estimated Pmt")) {
            String resultTitle ="Estimated Payment";
			// Epa equation
			String secondXMLElement = resultXML.get(2);
            secondXMLElement = Utils.formatNumber(secondXMLElement);
			mEpa_edittext.setText("" + secondXMLElement);
            Utils.showResultDialogBox(resultTitle, secondXMLElement, context).show();
		}else if (selectedSolveFor.equals("Amt Financed")){
            String resultTitle ="Amount Financed";
            String firstXML = resultXML.get(0);
			//Amount Financed.
            firstXML = Utils.formatNumber(firstXML);
			mAmountfinanced_edittext.setText("" + firstXML);
            Utils.showResultDialogBox(resultTitle, firstXML,context).show();
		} else{
            String resultTitle ="Rate";
			// 2nd elemnt is used for rate.
            String secondXMLElement = resultXML.get(1);
            secondXMLElement = Utils.formatNumber(secondXMLElement);
			mRate_edittext.setText("" + secondXMLElement);
            Utils.showResultDialogBox(resultTitle, secondXMLElement, context).show();
		}
	}

	/**
	 * Writes loanData into the fields after disabling the estimated payment field. Solve-for and
	 * frequency are looked up by index in the constants arrays; other values are written only when
	 * non-null, and rate only when non-empty, so a missing value leaves the field as it was. Any
	 * exception is caught and printed, leaving the fields written so far.
	 */
	public void setTextFields(){
		try{
            mEpa_edittext.setEnabled(false);
			mSolveFor_edittext.setText(SolveForConstants
					.mSolveForStrings_Short[loanData.getSolvefor()]);
            if(loanData.getAmoufinanced() !=null)
			    mAmountfinanced_edittext.setText(loanData.getAmoufinanced());
				// Frequency is written whether or not the amount was null; only the line above
				// depends on that check.
				mPaymentFrequency_edittext
						.setText(PaymentFrequenyConstants.mPaymentFrequenyStrings[loanData
								.getPaymentfrequency()]);
            if(loanData.getTim() !=null)
			    mTim_edittext.setText(loanData.getTim());
            if(loanData.getRate() !=null && !loanData.getRate().equals(""))
			    mRate_edittext.setText(loanData.getRate());
            if(loanData.getEffectivedate()!=null)
			    mEffectiveDate_edittext.setText(loanData.getEffectivedate());
            if(loanData.getWaiverperiod() !=null)
			    mWaiverperiod_edittext.setText(loanData.getWaiverperiod());
            if(loanData.getIntereststartdate()!=null)
			    mInterestStartDate_edittext.setText(loanData.getIntereststartdate());
            if(loanData.getMfp() !=null)
			    mfp_edittext.setText(loanData.getMfp());
            if (loanData.getFpd() !=null)
                mFirstPaymentDate_edittext.setText(loanData.getFpd());
            if (loanData.getMaturitydate() !=null)
                mMaturityDate_edittext.setText(loanData.getMaturitydate());
            if(loanData.getEstimatedAmount() !=null)
                mEpa_edittext.setText(loanData.getEstimatedAmount());
        }catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(item.getItemId() == R.id.menu_settings)
			startActivity(new Intent(this, PreferenceSettingActivity.class));

		return true;
	}

	@Override
	protected void onActivityResult(int Request, int result, Intent data) {
		// Only results for the settings request are handled: results 1 and 3 close this activity,
		// any other result is ignored.
		switch(Request)
		{
		case SYSTEM_SETTING_ACTIVITY:
			switch(result)
			{
			case 1:
				finish();
				onDestroy();
				break;
			case 3:
				finish();
				break;
			}
		}
	}

	/**
	 * Receives an offline result string, enables Calculate again and shows the result formatted in
	 * the estimated payment field.
	 */
	public void setOffineEpaCalculationResult(String result){
		mCalculate_button.setEnabled(true);
		String formatedEPA = Utils.formatNumber(result);
		mEpa_edittext.setText(formatedEPA);
	}


	/**
	 * Applies defaults in this order of priority: an existing loanData, then the given Settings,
	 * then index 0 for solve-for and frequency. Frequency setup also receives the static str_tim,
	 * so it sees the term from the last snapshot. Save is enabled afterwards, and a Settings with
	 * calculator mode 0 hides the interest start, first payment and maturity rows.
	 */
	public void postSetDefaultFields(Settings setting) {
		//Use setting here to set default Fields.
		if(loanData !=null ){
			setTextFields();
			/*Setting solve for  field, payment frequency fields*/
			String calSolveFor = SolveForConstants.mSolveForStrings_Short[loanData.getSolvefor()];
			mSolveFor_edittext.setText(calSolveFor);
			QcalcDefaultOperations.setSolveForDefaults(loanData.getSolvefor(), mEpa_edittext, mRate_edittext, mAmountfinanced_edittext);
			QcalcDefaultOperations.setPaymentFrequency(loanData.getPaymentfrequency(), mPaymentFrequency_edittext,
					mEffectiveDate_edittext, mFirstPaymentDate_edittext, mfp_edittext, str_tim, mMaturityDate_edittext);

		}else if(setting != null ){
			mEffectiveDate_edittext.setText(Utils.getStringFromDate(new Date()));
			mInterestStartDate_edittext.setText(Utils.getStringFromDate(new Date()));
			String settingSolveFor = SolveForConstants.mSolveForStrings_Short[setting.getSolveFor()];
			mSolveFor_edittext.setText(settingSolveFor);
			QcalcDefaultOperations.setSolveForDefaults(setting.getSolveFor(), mEpa_edittext, mRate_edittext, mAmountfinanced_edittext);
			QcalcDefaultOperations.setPaymentFrequency(setting.getPaymentFrequency(), mPaymentFrequency_edittext,
					mEffectiveDate_edittext, mFirstPaymentDate_edittext, mfp_edittext, str_tim, mMaturityDate_edittext);

		}
		else{
			mEffectiveDate_edittext.setText(Utils.getStringFromDate(new Date()));
			mInterestStartDate_edittext.setText(Utils.getStringFromDate(new Date()));
			String settingSolveFor = SolveForConstants.mSolveForStrings_Short[0];
			mSolveFor_edittext.setText(settingSolveFor);
			QcalcDefaultOperations.setSolveForDefaults(0, mEpa_edittext, mRate_edittext, mAmountfinanced_edittext);
			QcalcDefaultOperations.setPaymentFrequency(0, mPaymentFrequency_edittext,
					mEffectiveDate_edittext, mFirstPaymentDate_edittext, mfp_edittext, str_tim, mMaturityDate_edittext);

		}

        //enabling save button.
		mSave_button.setEnabled(true);

		/*When calculator is in Simple Mode then hide the unwanted fields-
         * Interest start date, first payment date and Maturity Date */
		if(setting!=null && setting.getCalculatorMode() == 0){
			// Calculator mode 0 disables the interest start and first payment controls and hides
			// all three date rows.
			layoutInterestStartDate.setEnabled(false);
			mInterestStartDate_edittext.setEnabled(false);
			mInterestStartDate_label.setEnabled(false);
            layoutInterestStartDate.setEnabled(false);
			mInterestStartDate_label.setTextColor(Color.BLACK);
			mFirstPaymentDate_edittext.setEnabled(false);
            mFirstPaymentDate_label.setEnabled(false);
            layoutFirstPaymentDate.setEnabled(false);
            mFirstPaymentDate_label.setTextColor(Color.BLACK);
            layoutInterestStartDate.setVisibility(View.GONE);
            layoutFirstPaymentDate.setVisibility(View.GONE);
            layoutMaturityDate.setVisibility(View.GONE);
            mFirstPaymentDate_label.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Writes loanData into the fields unless the user is returning from settings, then overrides
	 * solve-for from preferences and shows or hides the extra date rows by listmode. Ends with the
	 * estimated payment field disabled and term validation switched on.
	 */
	public void setDefaultFields() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		/*
		 * This condition is added to check whether User has navigated from
		 * history screen or settings screen. "fromSettings" variable will be
		 * true only if the user navigates to Settings from Loan tab.
		 */
		if(GlobalFields.fromSettings == false){
			setTextFields();
		}
		// set the solveFor field from setting
		String solvefor = preferences.getString("listsolvefor", "");
		// The preference value "3" selects Rate and "2" selects Amt Financed. Anything
		// else, including an empty string, selects Estimated Pmt.
		if (solvefor.equals("3")) {
			mSolveFor_edittext.setText("Rate");
		} else if (solvefor.equals("2")) {
			mSolveFor_edittext.setText("Amt Financed");
		} else {
			mSolveFor_edittext.setText("Estimated Pmt");
		}
		// set the mMode of the calculator from setting

		String mode = PreferenceManager.getDefaultSharedPreferences(this).getString("listmode", "1");
		if(mode == null){
			mode ="1";
		}
		try{
			Integer.parseInt(mode);
		}catch(Exception e){
			mode = "1";
		}
		// A listmode that is not an integer counts as "1", which disables and hides the interest
		// start, first payment and maturity rows; any other integer shows and enables them.
		if (mode.equals("1")) {
			layoutInterestStartDate.setEnabled(false);
			mInterestStartDate_edittext.setEnabled(false);
			mInterestStartDate_label.setEnabled(false);
			mInterestStartDate_label.setTextColor(Color.BLACK);
			mFirstPaymentDate_label.setTextColor(Color.BLACK);
            layoutInterestStartDate.setVisibility(View.GONE);
            layoutFirstPaymentDate.setVisibility(View.GONE);
            layoutMaturityDate.setVisibility(View.GONE);
			mFirstPaymentDate_label.setTextColor(Color.BLACK);
		} else {
            layoutInterestStartDate.setVisibility(View.VISIBLE);
            layoutInterestStartDate.setEnabled(true);
			mInterestStartDate_edittext.setEnabled(true);
			mInterestStartDate_label.setEnabled(true);
            layoutFirstPaymentDate.setVisibility(View.VISIBLE);
            layoutMaturityDate.setVisibility(View.VISIBLE);
		}

		/*Estimated payment field is always disabled for LOAN*/
		mEpa_edittext.setEnabled(false);
		mEpa_edittext.setTextColor(Color.BLACK);
		/*Setting the false to keep the validations handy*/
		GlobalFields.skipTermInMonthsValidation(false);
	}
	/**
	 * Maps the listfreq preference: "4" Annual, "2" Quarterly, "3" Semi-Annual, and anything else,
	 * including a missing key, Monthly.
	 */
	public void setDefaultFrequency() {


		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		String freq = preferences.getString("listfreq", "");
		if (freq.equals("4")) {
			mPaymentFrequency_edittext.setText("Annual");
		} else if (freq.equals("2")) {
			mPaymentFrequency_edittext.setText("Quarterly");
		} else if (freq.equals("3")) {
			mPaymentFrequency_edittext.setText("Semi-Annual");
		} else {
			mPaymentFrequency_edittext.setText("Monthly");
		}
	}

	/**
	 * Returns listmode as stored, without the integer check that fetchAllTheFields and
	 * validateSkinMode apply; callers compare it with "1" or "2".
	 */
	private String getSkinMode(){
		return PreferenceManager.getDefaultSharedPreferences(this).getString("listmode", "1");
	}

	/**
	 * Saves the current screen to the local database off the UI thread and then opens settings.
	 * doInBackground snapshots the fields first so the saved row matches the screen; onPostExecute
	 * dismisses the progress dialog, sets GlobalFields.fromSettings so onResume reapplies defaults
	 * on return, and starts settings for a result with loan set to "0".
	 */
	private class PersistTabData extends AsyncTask<Void, Integer, Long> {

		protected Long doInBackground(Void... urls) {
			fetchAllTheFields();
			long index = -1;
			QcalcDatabase dbClass = QcalcDatabase.getInstance(context);
			index = dbClass.saveTabData(loanData);
			return index;
		}

		protected void onPostExecute(Long index) {
			if(mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();

				Intent resetIntent = new Intent(context, PreferenceSettingActivity.class);
				resetIntent.putExtra("loan", "0");
				GlobalFields.fromSettings = true;
				startActivityForResult(resetIntent, SYSTEM_SETTING_ACTIVITY);
		}
	}

	/**
	 * Opens the shared wheel at position 1 on the current frequency, clears the solved value, and
	 * clears all three first payment origin flags, so the next first payment date tap rebuilds
	 * that date from frequency and term.
	 */
	public void selectPaymentFrequency(){
        String[] paymentFrequencyStrings = PaymentFrequenyConstants.mPaymentFrequenyStrings;
        List<String> paymentFrequencyList = Arrays.asList(paymentFrequencyStrings);
        int mSlectedIndex = paymentFrequencyList.indexOf(mPaymentFrequency_edittext.getText()
                .toString());
        setEditFieldBackGround(mPaymentFrequency_edittext);
        InitWheelMenu(1, paymentFrequencyStrings, mSlectedIndex);
        resetCalculatedFields();

        fromDatePickerFlag = false;
        fromMonthsToFirstPaymentFlag = false;
        fromFirstPaymentDatePicker_Flag = false;
    }

	/**
	 * Dismisses the shared progress dialog only when one is showing.
	 */
	public void hidePDialogue(){
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Returns the latest snapshot, which is null after Reset until the next fetchAllTheFields.
	 */
	public CalculatorData getLoanData() {
		return loanData;
	}

	public void setLoanData(CalculatorData loanData) {
		this.loanData = loanData;
	}

	/**
	 * Hides the system soft keyboard for the given view's window; the custom keyboard is handled
	 * separately.
	 */
	public void hideKeyboard(TextView textEdit){
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
	}

	/**
	 * Opens the effective date picker with pos 1 and clears the solved value, as tapping the
	 * effective date label does.
	 */
	public void selectEffectiveDate(){
		setEditFieldBackGround(mEffectiveDate_edittext);
        mLayout_validation.setVisibility(View.GONE);
        pos =1;
        Date effectiveDate = Utils.getDateFromString(mEffectiveDate_edittext.getText().toString());
        Calendar myCalendarTemp = Calendar.getInstance();
        myCalendarTemp.setTime(effectiveDate);
        showCalendarLayout(myCalendarTemp,pos);
        resetCalculatedFields();
	}

	public void showKeyboard(){
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * A return from settings reapplies the preference defaults once and clears the marker. Every
	 * resume then re-reads the mode, shows the record name of loanData or a blank one, measures
	 * the keyboard again and closes any open overlay or highlight.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(GlobalFields.fromSettings){
			/*
			 * This condition is added to check weather User has navigated from
			 * history screen or settings screen. "fromSettings" variable will
			 * be true only if the user navigates to Settings from Report or
			 * Loan tab.
			 */
			setDefaultFields();
			GlobalFields.fromSettings =false;
            setDefaultFrequency();
		}
		validateSkinMode();
		if(loanData !=null)
			MainActivity.setRecordNameToView(loanData.getReferenceMsg());
		else
			MainActivity.setRecordNameToView("");

		/*********Keyboard reset methods************/
		setKeyboardHeight();
		resetEditFieldBackground();
        hideWheelMenu();
        hideCalendarLayout();
	}

	public static String getRecordReferenceName() {
		return recordReferenceName;
	}

	public static void setRecordReferenceName(String recordReferenceName) {
		LoanActivity.recordReferenceName = recordReferenceName;
	}

    @Override
    public void onBackPressed() {
        // The first back press only closes the custom keyboard; with it closed, back finishes the
        // activity.
        if (keyboard.isCustomKeyboardVisible())
            keyboard.hideCustomKeyboard();
        else {
            this.finish();
            super.onBackPressed();
        }
    }

    /**
     * Receives the id of a keyboard-registered field whenever it gains or loses focus.
     * Whole-number fields disable the decimal key, amount and rate enable it. Leaving a field
     * formats it or recalculates dependent values; entering one puts the cursor at the end.
     */
    @Override
    public void onFocusChange(int fieldId, boolean gainFocus) {
        switch (fieldId) {
            case R.id.edittext_amount_financed:
                keyboard.disablePeriod(false);
                if (!gainFocus) {
                    /***Format and Set amount financed field *****/
                    String amtFinanced = mAmountfinanced_edittext.getText().toString().trim();
                    if (!Utils.isBlank(amtFinanced)) {
                        String formattedAmount = Utils.formatNumber(amtFinanced);
                        mAmountfinanced_edittext.setText(formattedAmount);
                        amtFinanced = Utils.removeComma(formattedAmount);
                        amtFinanced = amtFinanced.substring(0, amtFinanced.indexOf("."));
                        if (amtFinanced.length() > 7) {
                            if (errorDialogBox == null) {
                                errorDialogBox = Utils.showErrorDialogBox(
                                        "Amount Financed $ : Maximum 7 digits to the left of decimal point",
                                        context);
                                errorDialogBox.show();
                                mAmountfinanced_edittext.setText("");
                                errorDialogBox
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                errorDialogBox = null;
                                            }
                                        });
                            }
                        }
                        Utils.LOG(mAmountfinanced_edittext.getText().toString());
                        // Reached for any non-blank amount, including one just cleared by the
                        // digit check.
                        resetCalculatedFields();
                        // An amount that formats to "0.00" is shown as blank.
                        if (formattedAmount.equals("0.00")) {
                            mAmountfinanced_edittext.setText("");
                        }
                    }
                } else {
                    // On entry commas are removed and a zero fraction is dropped for editing:
                    // "1,500.00" becomes "1500" and "1,500.25" becomes "1500.25". Text without a
                    // point, such as "1500", is parsed whole as the fraction, which is non-zero,
                    // so it is kept as it is.
                    String amtFinanced = mAmountfinanced_edittext.getText().toString();
                    if (!amtFinanced.equals("")) {
                        amtFinanced = Utils.removeComma(amtFinanced);
                        String decPart = amtFinanced.substring(amtFinanced.indexOf(".") + 1);
                        int dp = Integer.parseInt(decPart);
                        if (dp == 0) {
                            amtFinanced = amtFinanced.substring(0, amtFinanced.indexOf("."));
                            mAmountfinanced_edittext.setText(amtFinanced);
                        } else {
                            mAmountfinanced_edittext.setText(amtFinanced);
                        }
                        mAmountfinanced_edittext.setSelection(mAmountfinanced_edittext.getText()
                                .length());

                    }
                }
                break;
            case R.id.edittext_term_in_months:
                keyboard.disablePeriod(true);
                if (!gainFocus) {
                    try {
                        // Leaving the term derives the first payment date from frequency, term and
                        // effective date, then the maturity date; a blank or non-numeric term
                        // throws inside this try and skips the recalculation.
                        String effectiveDate = mEffectiveDate_edittext.getText().toString();
                        int tim = Integer.parseInt(mTim_edittext.getText().toString().trim());
                        String firstPayment = Utils.calculateFPD(mPaymentFrequency_edittext
                                .getText().toString().trim(), tim, effectiveDate);
                        mFirstPaymentDate_edittext.setText(firstPayment);
                        Utils.currentFirstPaymentDate = firstPayment;
                        Date maturityDate = Utils.calculateMaturityDate(effectiveDate, tim,
                                firstPayment);
                        String maturityDateString = Utils.getStringFromDate(maturityDate);
                        mMaturityDate_edittext.setText(maturityDateString);
                        // Only the first valid term after a reset or a user edit becomes the
                        // reference term.
                        if (staticTermInMonth == -1) {
                            staticTermInMonth = tim;
                        }
                        // In mode "2" the first payment date becomes editable once a term exists.
                        if (getSkinMode().equals("2")) {
                            mFirstPaymentDate_label.setEnabled(true);
                            mFirstPaymentDate_edittext.setEnabled(true);
                            layoutFirstPaymentDate.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /*Validation - Term in Months cannot be 0.*/
                    if (!Utils.isBlank(mTim_edittext.getText().toString().trim())) {
                        if (Integer.parseInt(mTim_edittext.getText().toString().trim()) == 0)
                            if (errorDialogBox == null) {
                                errorDialogBox = Utils.showErrorDialogBox(
                                        "Term in Months Cannot be 0", context);
                                mTim_edittext.setText("");
                                errorDialogBox.show();
                                errorDialogBox
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                errorDialogBox = null;
                                            }
                                        });
                            }
                    }
                    // A new term means the first payment date no longer counts as picked.
                    fromFirstPaymentDatePicker_Flag =false;
                    resetCalculatedFields();
                } else {
                    // Entering the term field switches term validation back on.
                    GlobalFields.skipTermInMonthsValidation(false);
                    Utils.setCursorAtEnd(mTim_edittext);
                }
                break;
            case R.id.edittext_rate:
                keyboard.disablePeriod(false);
                if (!gainFocus) {
                    /***Format and Set Rate field *****/
                    String rate = mRate_edittext.getText().toString();
                    if (!rate.equals("")) {
                        rate = Utils.removeComma(rate);
                        double r = Double.parseDouble(rate);
                        // Rate is shown with two decimals and no grouping: "6.5" becomes "6.50"
                        // and "12345.678" becomes "12345.68".
                        DecimalFormat df_2DP = new DecimalFormat("####0.00");
                        String rateFormatted = df_2DP.format(r);
                        mRate_edittext.setText(rateFormatted);
                    }
                } else {
                    Utils.setCursorAtEnd(mRate_edittext);
                }
                break;
            case R.id.edittext_months_tofirst_payment:
                keyboard.disablePeriod(true);
                String tim = null;
                String effectiveDate;
                effectiveDate = mEffectiveDate_edittext.getText().toString();
                if (!gainFocus) {
                    try {
                        // Leaving months to first payment derives a new first payment date when a
                        // term is present.
                        String mfp1 = mfp_edittext.getText().toString();
                        effectiveDate = mEffectiveDate_edittext.getText().toString();
                        // After a picker pick, the maturity date computed then replaces the one
                        // from the last snapshot.
                        if(fromFirstPaymentDatePicker_Flag){
                            str_MaturityDate = fromFirstPaymentDatePicker_MaturityDate;
                        }
                        tim = mTim_edittext.getText().toString().trim();
                        if (!tim.equals("")){
                            String calculatedFirstPaymentDate = Utils.validateM2FPAndGetFPD(mfp1,	tim, effectiveDate);
                            str_FirstPaymentDate = calculatedFirstPaymentDate;
                            // str_FirstPaymentDate is updated here, while str_paymentfrequency is
                            // still the value from the last fetchAllTheFields. The validation
                            // below returns the maturity date at index 0 and a corrected first
                            // payment date at index 1; an empty entry leaves that field unchanged.
                            mFirstPaymentDate_edittext.setText(calculatedFirstPaymentDate);

                            /*Checking for the validations after the months to first payment is calculated*/
                            ArrayList<String> resultList  =
                                    Utils.validateFirstPaymentDate(effectiveDate,
                                            str_FirstPaymentDate, str_paymentfrequency,
                                            Integer.parseInt(mTim_edittext.getText().toString()
                                            .trim()), str_MaturityDate,
                                            Utils.currentFirstPaymentDate, this.staticTermInMonth,
                                            true);
                            /*Setting calculated date to Maturity Date*/
                            if(!resultList.get(0).equals("")){
                                mMaturityDate_edittext.
                                        setText(resultList.get(0));
                            }
                            /*Setting Calculated FPD to First Payment Date*/
                            if(!resultList.get(1).equals("")){
                                mFirstPaymentDate_edittext.
                                        setText(resultList.get(1));
                                Utils.currentFirstPaymentDate = resultList.get(1);
                            }

                            // A non-blank value marks the first payment date as following months
                            // to first payment, so a later tap on that date keeps it.
                            if(!mfp_edittext.getText().toString().trim().equals("")){
                                /*Resetting flags for the follow up tracings of the calculations*/
                                fromDatePickerFlag = false;
                                fromMonthsToFirstPaymentFlag = true;
                            }



                            // For a frequency whose value is not 12 the term may be adjusted: a
                            // result of 0 or more replaces the term, with skip flags raised and
                            // afterDateValidations set before the write so the term watcher keeps
                            // the reference term, and the maturity date is recomputed from it.
                            if(Utils.getFreqVal(str_paymentfrequency) != 12){
                                int validateTimOnMfp = Utils.validateTimOnMfp(Integer.parseInt(mfp1),
                                        str_paymentfrequency,Integer.parseInt(mTim_edittext.getText().toString().trim()),
                                        this.staticTermInMonth, str_FirstPaymentDate,
                                        effectiveDate);
                                if(validateTimOnMfp>-1){
                                    GlobalFields.skipTermInMonthsValidation(true);
                                    GlobalFields.skipFilter_TIMValue =String.valueOf(validateTimOnMfp);
                                    Date calculatedDate = Utils.calculateMaturityDate(effectiveDate,
                                            validateTimOnMfp, str_FirstPaymentDate);
                                    String maturityDate =Utils.getStringFromDate(calculatedDate);
                                    mMaturityDate_edittext.setText(maturityDate);
                                    afterDateValidations =true;
                                    mTim_edittext.setText("" + validateTimOnMfp);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Whatever happened above, the first payment date no longer counts as picked.
                    fromFirstPaymentDatePicker_Flag = false;
                    /*Checking for months to first payment validation*/
                    String months_To_First_Payment = mfp_edittext.getText().toString();
                    String TermInMonth = mTim_edittext.getText().toString().trim();
                    if (!TermInMonth.equals("")) {
                        // An invalid months-to-first-payment value raises an error, except when
                        // its text equals the term's text.
                        boolean mfpValidationResult = ValidateFields.isMonthsToFirstPaymentValid(
                                months_To_First_Payment, TermInMonth);
                        if (!mfpValidationResult) {
                            if (!months_To_First_Payment.equals(TermInMonth)) {
                                if (errorDialogBox == null) {
                                    errorDialogBox = Utils.showErrorDialogBox(
                                            "Months to First Payment is not valid", context);
                                    errorDialogBox.show();
                                    errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            errorDialogBox = null;
                                        }
                                    });
                                }
                            }
                        }
                    }

                    resetCalculatedFields();
                } else {
                    Utils.setCursorAtEnd(mfp_edittext);
                }

                break;
            case R.id.edittext_waiver_period:
                keyboard.disablePeriod(true);
                // The interest start date is recalculated from the waiver period and effective
                // date before the solved value is cleared.
                if (!gainFocus) {
					/*Interest start date has to be recalculated whenever
					 * the focus leaves the waiver period field.*/
                    QcalcDefaultOperations.recalculateInterestStartDate(
                            mWaiverperiod_edittext, mEffectiveDate_edittext,
                            mInterestStartDate_edittext);
                    resetCalculatedFields();
                } else {
                    Utils.setCursorAtEnd(mWaiverperiod_edittext);
				}
				break;
			default:
				break;
		}
	}



    /**
     * Moves from the current field to the next visible one. Three cases stay in place: months to
     * first payment in mode "1" keeps focus, and in mode "2" too while the first payment date is
     * disabled; the first payment date in mode "2" reopens its own picker. Otherwise the row
     * holding the field is found among the container's children and getNextFocusableView moves
     * past it.
     */
    @Override
    public void onNextButtonClick(EditText currentEditText) {
        int editTextChildCount = llEditFieldContainers.getChildCount();
		String mode = getSkinMode();
		boolean isFirstPayDateEnabled = mFirstPaymentDate_edittext.isEnabled();
			if(mode.equals("1") && currentEditText.getId() == R.id.edittext_months_tofirst_payment){
				currentEditText.requestFocus();
			}
			else if(mode.equals("2") && currentEditText.getId() == R.id.edittext_months_tofirst_payment && isFirstPayDateEnabled == false){
				currentEditText.requestFocus();
			}else if(mode.equals("2") && currentEditText.getId() == R.id.edittext_first_payment_date){
				currentEditText.callOnClick();
			}else{
				for (int position=0; position < editTextChildCount; position++) {
					View from_Child = llEditFieldContainers.getChildAt(position);
					if (from_Child instanceof ViewGroup) {
						// indexOfChild looks only at direct children, so a field is found only in
						// the row that holds it directly.
						int containsFocusAttempt = ((ViewGroup) from_Child).indexOfChild(currentEditText);
						if (containsFocusAttempt > -1) {
							if (getNextFocusableView(position, currentEditText)) {
								break;
							}
						}
					}
				}
			}
	}

    /**
     * Focuses the first EditText of the row after position and opens it through
     * ChangeEditFieldKeyPadNavigationClick. A row that is not VISIBLE, such as a date row hidden
     * in mode "1", is skipped by calling itself with the next position. Returns whether this call
     * itself moved focus.
     */
    private boolean getNextFocusableView(int position, EditText currentEditText) {
        boolean tabSuccessful = false;
        ViewGroup nexSiblingContainer = (ViewGroup) llEditFieldContainers
                .getChildAt(position + 1);
        int nextSiblingContainerVisibility = nexSiblingContainer.getVisibility();
        if (nextSiblingContainerVisibility == View.VISIBLE) {
            int tChildCount = nexSiblingContainer.getChildCount();
            for (int p = 0; p < tChildCount; p++) {
                if (nexSiblingContainer.getChildAt(p) instanceof EditText) {
                    EditText editText = (EditText) nexSiblingContainer.getChildAt(p);
                    tabSuccessful = true;

                    currentEditText.clearFocus();
                    editText.requestFocus();
                    ChangeEditFieldKeyPadNavigationClick(editText);
                    break;
                }
            }
        } else {
           getNextFocusableView(position+1, currentEditText);
        }
        return tabSuccessful;
    }

	/**
	 * Opens the control for a field reached by Next or Previous: picker fields hide the custom
	 * keyboard, scroll into view and are clicked to open their wheel; numeric fields are
	 * highlighted and clicked.
	 */
	public void ChangeEditFieldKeyPadNavigationClick(EditText editText){
		switch(editText.getId()){
			case R.id.edittext_solve_for:
				scrollToView(editText);
				editText.callOnClick();
                setEditFieldBackGround(editText);
				rlComponentSolveFor.setFocusable(true);
				break;
			case R.id.edittext_paymentfrequency:
				keyboard.hideCustomKeyboard();
                setEditFieldBackGround(editText);
				scrollToView(editText);
                editText.callOnClick();
                rlPaymentFrequency.setFocusable(true);
				break;
			case R.id.edittext_amount_financed:
                setEditFieldBackGround(editText);
                editText.callOnClick();
                break;
			case R.id.edittext_term_in_months:
                setEditFieldBackGround(editText);
                editText.callOnClick();
                break;
			case R.id.edittext_rate:
                setEditFieldBackGround(editText);
                editText.callOnClick();
                break;
			case R.id.edittext_effectivedate:
				keyboard.hideCustomKeyboard();
                setEditFieldBackGround(editText);
                scrollToView(editText);
                editText.callOnClick();
                rlEffectiveDate.setFocusable(true);
				break;
			case R.id.edittext_waiver_period:
                setEditFieldBackGround(editText);
                editText.callOnClick();
                break;
			case R.id.edittext_interest_start_date:
				keyboard.hideCustomKeyboard();
                setEditFieldBackGround(editText);
                scrollToView(editText);
                editText.callOnClick();
                layoutInterestStartDate.setFocusable(true);
				break;
			case R.id.edittext_months_tofirst_payment:
                setEditFieldBackGround(editText);
                editText.callOnClick();
                break;
			case R.id.edittext_first_payment_date:
				keyboard.hideCustomKeyboard();
                setEditFieldBackGround(editText);
                scrollToView(editText);
                editText.callOnClick();
                layoutFirstPaymentDate.setFocusable(true);
				break;
			default:
				break;
		}
	}

    /**
     * Moves back one visible row; on solve-for, the first field, it reopens the solve-for menu
     * instead.
     */
    @Override
    public void onPreviousButtonClick(EditText currentEditText) {
        int editTextChildCount = llEditFieldContainers.getChildCount();
        if (currentEditText.getId() == R.id.edittext_solve_for) {
            currentEditText.callOnClick();
        } else {
            for (int position=0; position < editTextChildCount; position++) {
                View from_Child = llEditFieldContainers.getChildAt(position);
                if (from_Child instanceof ViewGroup) {
                    int containsFocusAttempt = ((ViewGroup) from_Child).indexOfChild(currentEditText);
                    if (containsFocusAttempt > -1) {
                        if (getPreviousFocusableView(position, currentEditText)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of getNextFocusableView that looks at the row before position and picks its last
     * EditText. The scan starts at the child count, where getChildAt gives null, so the first real
     * check is the last child.
     */
    private boolean getPreviousFocusableView(int position,
            EditText currentEditText) {
        boolean tabSuccessful = false;
        ViewGroup previousSiblingContainer = (ViewGroup) llEditFieldContainers
                .getChildAt(position - 1);
        int previousSiblingContainerVisibility = previousSiblingContainer
                .getVisibility();
        if (previousSiblingContainerVisibility == View.VISIBLE) {
            int tChildCount = previousSiblingContainer.getChildCount();
            for (int p = tChildCount; p > -1; p--) {
                if (previousSiblingContainer.getChildAt(p) instanceof EditText) {
                    EditText editText = (EditText) previousSiblingContainer
                            .getChildAt(p);
                    tabSuccessful = true;
                    currentEditText.clearFocus();
                    editText.requestFocus();
                    ChangeEditFieldKeyPadNavigationClick(editText);
                    break;
                }
            }
        } else {
            getPreviousFocusableView(position-1, currentEditText);
        }
        return tabSuccessful;
    }

    /**
     * The keyboard's calculate key runs the same path as the Calculate button.
     */
    @Override
    public void calculate() {
        mCalculate_button.callOnClick();
    }

    private void hideKeyboardIfVisible() {
        if (keyboard.isCustomKeyboardVisible()) {
            keyboard.hideCustomKeyboard();
        }
    }

    @Override
    public void onKeyboardShow(int fieldId) {
        // When the custom keyboard appears, the date picker, wheel menus, bottom bar and
        // validation bar are hidden, so only one overlay uses that space.
        hideCalendarLayout();
        hideWheelMenu();
        layoutBottomBar.setVisibility(View.GONE);
        if(mLayout_validation.getVisibility() ==View.VISIBLE){
            mLayout_validation.setVisibility(View.INVISIBLE);
            mLayout_validation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardHide() {
        layoutBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Overlays are closed before the activity stops, so none is open when it comes back.
        hideKeyboardIfVisible();
        hideCalendarLayout();
        hideWheelMenu();
        super.onStop();
    }

    private void hideBottomBar() {
        layoutBottomBar.setVisibility(View.GONE);
    }

    private void showBottomBar() {
        layoutBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the date picker on the given date for the field coded by hereIsFrom, after closing the
     * other overlays. Each wheel is tagged with hereIsFrom, which onScrollingFinished reads back
     * to know which field to write.
     */
    private void showCalendarLayout(final Calendar calendar,final int hereIsFrom) {
        hideWheelMenu();
        hideKeyboardIfVisible();
        hideBottomBar();

        // Scroll listeners are detached while the wheels are loaded and attached again afterwards,
        // so loading is not reported to onWheelScrollListener.
        yearView.removeScrollingListener(onWheelScrollListener);
        monthView.removeScrollingListener(onWheelScrollListener);
        dayView.removeScrollingListener(onWheelScrollListener);

		monthView.setmActivity(this);
		yearView.setmActivity(this);
		dayView.setmActivity(this);
        monthView.setCurrentPosition(hereIsFrom);
        yearView.setCurrentPosition(hereIsFrom);
        dayView.setCurrentPosition(hereIsFrom);

        llControlBlockDatePicker.setVisibility(View.VISIBLE);

        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        monthView.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
        monthView.setCurrentItem(curMonth);

        // The year index is the offset into yearList: 2024 gives index 74.
        int yearIndex = yearList.indexOf(curYear);
        yearView.setViewAdapter(new DateNumericAdapter(this, yearList.get(0),
                yearList.get(yearList.size()-1), curYear, true));
        yearView.setCurrentItem(yearIndex);

        // The day count comes from the selected year and month, so February 2024 gives 29 and the
        // day wheel offers 1 to 29; a day wheel index is the day minus one.
        calendar.set(Calendar.YEAR, yearList.get(yearView.getCurrentItem()));
        calendar.set(Calendar.MONTH, monthView.getCurrentItem());
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayView.setViewAdapter(new DateNumericAdapter(this, 1, maxDay, calendar
                .get(Calendar.DAY_OF_MONTH) - 1, false));
        dayView.setCurrentItem(curDay - 1);

        yearView.addScrollingListener(onWheelScrollListener);
        monthView.addScrollingListener(onWheelScrollListener);
        dayView.addScrollingListener(onWheelScrollListener);


        // Button listeners are replaced on each opening so they capture this call's hereIsFrom.
        btnCalendarCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCalendarLayout();
                mCalculate_button.callOnClick();
            }
        });

        // Next and Previous close the picker and step from the field this picker serves.
        btnCalendarNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCalendarLayout();
                switch (hereIsFrom) {
                    case 1:
                        onNextButtonClick(mEffectiveDate_edittext);
                        break;
                    case 2:
                        onNextButtonClick(mInterestStartDate_edittext);
                        break;
                    case 3:
                        onNextButtonClick(mFirstPaymentDate_edittext);
                        break;
                    default:
                        break;
                }
            }
        });

        btnCalendarPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCalendarLayout();
                switch (hereIsFrom) {
                    case 1:
                        onPreviousButtonClick(mEffectiveDate_edittext);
                        break;
                    case 2:
                        onPreviousButtonClick(mInterestStartDate_edittext);
                        break;
                    case 3:
                        onPreviousButtonClick(mFirstPaymentDate_edittext);
                        break;
                    default:
                        break;
                }
            }
        });

        tvCalendarDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done closes the picker and restores the bottom bar and normal backgrounds; the
                // date was already written when the wheel stopped.
                hideCalendarLayout();
                showBottomBar();
                resetEditFieldBackground();
            }
        });
    }

    /**
     * Opens the shared wheel menu for position 0, solve-for, or 1, payment frequency. The position
     * is stored as a string tag on Next, Previous and Done and parsed back in their clicks, and is
     * set on the wheel so itemChangedListener can route a change.
     */
    private void InitWheelMenu(int position, String[] menuRows, int selectedIndex) {
        hideWheelMenu();
        hideKeyboardIfVisible();
        hideCalendarLayout();
        hideBottomBar();

        wheelMenuItems.setmActivity(this);
        btnDropdownNext.setTag(String.valueOf(position));
        btnDropdownPrevious.setTag(String.valueOf(position));
        tvDropdownDone.setTag(String.valueOf(position));

        llControlBlockMenu.setVisibility(View.VISIBLE);
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(
                getApplicationContext(), menuRows, selectedIndex);

        wheelMenuItems.setViewAdapter(menuItemAdapter);
        wheelMenuItems.setCurrentPosition(position);
        wheelMenuItems.setCurrentItem(selectedIndex);
        wheelMenuItems.addChangingListener(itemChangedListener);

        // Calculate from the menu closes it and runs the same click as the Calculate button.
        btnDropdownCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWheelMenu();
                mCalculate_button.callOnClick();
            }
        });

        btnDropdownNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                hideWheelMenu();
                switch (position) {
                    case 0:
                        onNextButtonClick(mSolveFor_edittext);
                        break;
                    case 1:
                        onNextButtonClick(mPaymentFrequency_edittext);
                        break;
                    default:
                        break;
                }
            }
        });

        btnDropdownPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                switch (position) {
                    case 0:
                        hideWheelMenu();
                        onPreviousButtonClick(mSolveFor_edittext);
                        break;
                    case 1:
                        hideWheelMenu();
                        onPreviousButtonClick(mPaymentFrequency_edittext);
                        break;
                    default:
                        break;
                }
            }
        });

        tvDropdownDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditFieldBackground();
                hideWheelMenu();
            }
        });
    }

    /**
     * Routes a wheel change by the wheel's position: 0 updates solve-for, 1 updates payment
     * frequency; both wheel menus share this listener.
     */
    private final OnWheelChangedListener itemChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue, int pos) {

            switch (pos) {
			case 0:
				//Solve for class.
				updateSolveForData(newValue);
				break;
			case 1:
				//Payment frequency class.
				updatePaymentFrequency(newValue);
				break;
			default:
				break;
			}
        }
    };

    // Wheel scrolled listener
    private final OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // When a date wheel stops, the day wheel is first clamped to the chosen month, then the
        // picked date is written to the field for the wheel's position, and finally the adapter of
        // the wheel that moved is rebuilt around its new item.
        public void onScrollingFinished(WheelView wheel) {
            updateDays(yearView, monthView, dayView);
            onDateChangedListener(wheel.getCurrentPosition());


            // Switch the view according to the current wheel
            switch (wheel.getId()) {
                case R.id.year:
                    int n_year = wheel.getCurrentItem();
                    notifyYearView(n_year);
                    break;
                case R.id.month:
                    int n_month = wheel.getCurrentItem();
                    notifyMonthView(n_month);
                    break;
                case R.id.day:
                     int n_day = wheel.getCurrentItem();
                    notifyDayView(n_day);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Rebuilds the year adapter with the selected year passed as its current value.
     */
    private void notifyYearView(int n_year) {
        yearView.setViewAdapter(new DateNumericAdapter(this, yearList.get(0),
                yearList.get(yearList.size() - 1), yearList.get(n_year), true));
    }

    private void notifyMonthView(int n_month) {
        monthView.setViewAdapter(new DateArrayAdapter(this, months, n_month));
    }

    /**
     * Rebuilds the day adapter for the selected month's length. The day is set to 1 before the
     * month so that on the 31st of a month, choosing February does not roll into March and report
     * 31 days.
     */
    private void notifyDayView(int n_day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, yearList.get(yearView.getCurrentItem()));
        cal.set(Calendar.MONTH, monthView.getCurrentItem());
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayView.setViewAdapter(new DateNumericAdapter(this, 1, maxDay, n_day, false));
    }

    /**
     * Writes the short solve-for label for the picked index and applies that target's defaults. If
     * anything throws, for example for an index outside the label array, solve-for falls back to
     * index 0.
     */
    private void updateSolveForData(int newValue) {
        try{
            MenuItemAdapter menuItemAdapter = new MenuItemAdapter(
                    getApplicationContext(), SolveForConstants.mSolveForStrings_Short,
                    wheelMenuItems.getCurrentItem());
            wheelMenuItems.setViewAdapter(menuItemAdapter);
            String calSolveFor = SolveForConstants.mSolveForStrings_Short[newValue];
            mSolveFor_edittext.setText(calSolveFor);
            QcalcDefaultOperations.setSolveForDefaults(newValue,mEpa_edittext, mRate_edittext, mAmountfinanced_edittext);
        }catch (Exception e) {
            String calSolveFor = SolveForConstants.mSolveForStrings_Short[0];
            mSolveFor_edittext.setText(calSolveFor);
            QcalcDefaultOperations.setSolveForDefaults(0,mEpa_edittext, mRate_edittext, mAmountfinanced_edittext);
            e.printStackTrace();
        }

    }

    /**
     * Applies the picked frequency index through QcalcDefaultOperations, which also receives the
     * date fields and the static str_tim.
     */
    private void updatePaymentFrequency(int newValue) {
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(
                getApplicationContext(), PaymentFrequenyConstants.mPaymentFrequenyStrings,
                wheelMenuItems.getCurrentItem());
        wheelMenuItems.setViewAdapter(menuItemAdapter);
        QcalcDefaultOperations.setPaymentFrequency(newValue,mPaymentFrequency_edittext, mEffectiveDate_edittext,
                mFirstPaymentDate_edittext, mfp_edittext, str_tim, mMaturityDate_edittext);
        /*Months to first payment is cleared whenever the frequency changes*/
        mfp_edittext.setText("");
    }

    /**
     * Hides both wheel menus and brings back the bottom bar.
     */
    private void hideWheelMenu() {
        llControlBlockMenu.setVisibility(View.GONE);
        llControlBlockMenuSolveFor.setVisibility(View.GONE);
        hideNavigationLayout();
    }

	/**
	 * Closing navigation only restores the bottom bar.
	 */
	private void hideNavigationLayout() {
		showBottomBar();
	}

    /**
     * Hides the date picker and brings the bottom bar back.
     */
    private void hideCalendarLayout() {
        llControlBlockDatePicker.setVisibility(View.GONE);
        showBottomBar();
    }

    /**
     * Assembles the date from the three wheels, the year from yearList, the month index as it is
     * and the day index plus one, then writes it to the field for pos: 1 effective date, 2
     * interest start date, 3 first payment date. Each case validates the date and adjusts the
     * fields that depend on it.
     */
    private void onDateChangedListener(int pos) {
        int month = monthView.getCurrentItem();
        final int day = dayView.getCurrentItem();
        dateTime.set(Calendar.YEAR, yearList.get(yearView.getCurrentItem()));
        dateTime.set(Calendar.MONTH, Arrays.asList(months).indexOf(months[month]));
        dateTime.set(Calendar.DAY_OF_MONTH, day+1);

        switch (pos) {
            // A valid effective date is copied to the interest start date. With a term present,
            // first payment and maturity dates are derived and then replaced by Utils.calculate in
            // "Term" mode, whose index 0 is the first payment date and index 1 the maturity date.
            // An invalid date shows an error whose OK clears the field.
            case 1:
                mEffectiveDate_edittext.setText(Utils.getStringFromDate(dateTime.getTime()));
                if (ValidateFields.isEffectiveDateValid(mEffectiveDate_edittext)) {
                    mInterestStartDate_edittext.setText(mEffectiveDate_edittext.getText()
                            .toString());
                    try {

                        String effectiveDate = mEffectiveDate_edittext.getText().toString();
                        if (!mTim_edittext.getText().toString().trim().equals("")) {
                            int tim = Integer.parseInt(mTim_edittext.getText().toString().trim());
                            String firstPayment = Utils.calculateFPD(mPaymentFrequency_edittext
                                    .getText().toString().trim(), tim, effectiveDate);
                            mFirstPaymentDate_edittext.setText(firstPayment);
                            Date maturityDate = Utils.calculateMaturityDate(effectiveDate, tim,
                                    firstPayment);
                            String maturityDateString = Utils.getStringFromDate(maturityDate);
                            mMaturityDate_edittext.setText(maturityDateString);
                            ArrayList<String> calFPDAndTim = Utils.calculate(
                                    tim,
                                    Utils.getFreqVal(mPaymentFrequency_edittext.getText()
                                            .toString().trim()), effectiveDate,
                                    mFirstPaymentDate_edittext.getText().toString().trim(),
                                    "Term");
                            mFirstPaymentDate_edittext.setText(calFPDAndTim.get(0));
                            mMaturityDate_edittext.setText(calFPDAndTim.get(1));

                            Utils.currentFirstPaymentDate = calFPDAndTim.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error")
                            .setMessage("Effective Date should be valid")
                            .setPositiveButton(" OK ",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mEffectiveDate_edittext.setText("");
                                        }
                                    }).create().show();
                }
                break;
            case 2:
                try {
                    mInterestStartDate_edittext.setText(Utils.getStringFromDate(dateTime.getTime()));
                    Date interestStartDate = Utils.getDateFromString(mInterestStartDate_edittext.getText().toString());
                    Date effectiveDate=Utils.getDateFromString(mEffectiveDate_edittext.getText().toString());
                    Date maturityDate=Utils.getDateFromString(mMaturityDate_edittext.getText().toString());
                    String message =Utils.validateInterestStartDate(effectiveDate, interestStartDate, maturityDate);
                    // A valid interest start date clears the waiver period; an invalid one shows
                    // the message once, and OK sets the interest start date back to the effective
                    // date.
                    if(message.equals("success")){
                        mWaiverperiod_edittext.setText("");
                    }else{
                        if (errorDialogBox == null) {
                            errorDialogBox = new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage(message)
                                    .setPositiveButton(" OK ",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                    mInterestStartDate_edittext.setText(mEffectiveDate_edittext.getText().toString());
                                                }
                                            }).create();
                            errorDialogBox.show();
                            errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    errorDialogBox = null;
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 3:
                try {
                    Date firstPaymentDate = null;
                    mFirstPaymentDate_edittext.setText(Utils.getStringFromDate(dateTime.getTime()));
                    // The flags mark the first payment date as picked, which the first payment
                    // date tap and the months-to-first-payment handler read.
                    fromMonthsToFirstPaymentFlag = false;
                    fromDatePickerFlag =true;
                    fromFirstPaymentDatePicker_Flag = true;
                    fromFirstPaymentDatePicker_FirstPaymentDate = mFirstPaymentDate_edittext.getText().toString();
                    firstPaymentDate = Utils.getDateFromString(mFirstPaymentDate_edittext.getText().toString());
                    Date effectiveDate = Utils.getDateFromString(mEffectiveDate_edittext.getText().toString());
                    Date maturityDate = Utils.getDateFromString(mMaturityDate_edittext.getText().toString());
                    String effectiveDateString =mEffectiveDate_edittext.getText().toString();
                    String message =Utils.validateFirstPaymentDate(effectiveDate, firstPaymentDate, maturityDate);

                    // On success months to first payment is cleared and the full validation runs
                    // with the maturity date and first payment date captured when the field was
                    // tapped. Its list gives the maturity date at 0, the first payment date at 1
                    // and the term at 2; empty entries change nothing.
                    if(message.equals("success")){
                        mfp_edittext.setText("");
                        ArrayList<String> resultList =  Utils.validateFirstPaymentDate(effectiveDateString, mFirstPaymentDate_edittext.getText().toString().trim(),
                                str_paymentfrequency,Integer.parseInt(mTim_edittext.getText().toString().trim()), previousMaturityDate,mDefaultFpd, this.staticTermInMonth, false);

                        /*Setting calculated date to Maturity Date*/
                        if(!resultList.get(0).equals("")){
                            mMaturityDate_edittext.
                                    setText(resultList.get(0));
                            fromFirstPaymentDatePicker_MaturityDate = resultList.get(0);
                        }
                        /*Setting Calculated FPD to First Payment Date*/
                        if(!resultList.get(1).equals("")){
                            mFirstPaymentDate_edittext.
                                    setText(resultList.get(1));
                            Utils.currentFirstPaymentDate = resultList.get(1);
                        }
                        /*Term in months valdiation*/
                        if(!resultList.get(2).equals("")){
                            // A changed term is written with skip flags raised and
                            // afterDateValidations set, so the term watcher keeps the reference
                            // term.
                            if(!mTim_edittext.getText().toString().equals(resultList.get(2))){
                                GlobalFields.skipTermInMonthsValidation(true);
                                GlobalFields.skipFilter_TIMValue =resultList.get(2);
                                afterDateValidations =true;
                                mTim_edittext.setText(resultList.get(2));
                            }}
                        // Whatever first payment date ends up shown becomes the current one.
                        Utils.currentFirstPaymentDate =  mFirstPaymentDate_edittext.getText().toString().trim();
                    }
                    else{
                        // On failure the message is shown once and OK rebuilds the first payment
                        // and maturity dates from frequency, term and effective date.
                        if (errorDialogBox == null){
                            errorDialogBox = new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage(message)
                                    .setPositiveButton(" OK ",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                        /*Getting effective date from text field, the value should be set already if it is valid*/
                                                    String effectiveDate = mEffectiveDate_edittext
                                                            .getText().toString();
                                                        /*Getting Term in months text field value*/
                                                    int tim = Integer.parseInt(mTim_edittext.getText().toString().trim());
                                                        /*Calculate First Payment date by passing effective Date, tim and payment Frequency field value as parameters*/
                                                    String firstPayment = Utils.calculateFPD(mPaymentFrequency_edittext
                                                            .getText().toString().trim(), tim, effectiveDate);
                                                        /*Set calculated first payment date to first payment date text field*/
                                                    mFirstPaymentDate_edittext.setText(firstPayment);
                                                    Utils.currentFirstPaymentDate = firstPayment;
                                                        /*calculate the Maturity date by passing effective date, tim, calculated first payment date as parameter*/
                                                    Date maturityDate = Utils.calculateMaturityDate(effectiveDate, tim, firstPayment);
                                                    String maturityDateString = Utils.getStringFromDate(maturityDate);
                                                    mMaturityDate_edittext.setText(maturityDateString);
                                                }
                                            }).create();
                            errorDialogBox.show();
                            errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    errorDialogBox = null;
                                }
                            });

                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Resizes the day wheel to the selected month and clamps the day, starting from day 1 so
	 * setting the month cannot roll over. Example: with the 31st selected, index 30, choosing
	 * April gives min(30, 31) = 30, so index 29. Returns the calendar set to the clamped date.
	 */
	private Calendar updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearList.get(year.getCurrentItem()));
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDay, day.getCurrentItem(), false));
        int curDay = Math.min(maxDay, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
        calendar.set(Calendar.DAY_OF_MONTH, curDay);
        return calendar;
    }

    /**
     * The listener runs on the next layout pass, records the keyboard block's measured height,
     * removes itself so it runs once, and then sizes the overlays.
     */
    public void setKeyboardHeight() {
        llControlBlockKeyboard.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        keyboardHeight = llControlBlockKeyboard.getMeasuredHeight();
                        llControlBlockKeyboard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setLayOutDimensions();
                    }
                });
    }

    /**
     * Gives the date picker and both wheel menus the keyboard's height so they fill the same area;
     * both wheel menus receive the same LayoutParams object. Nothing changes while the height is
     * 0.
     */
    private void setLayOutDimensions() {
        ViewGroup.LayoutParams layoutParamsDate = llControlBlockDatePicker.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsMenu = llControlBlockMenu.getLayoutParams();
        if (keyboardHeight != 0) {
            layoutParamsDate.height = keyboardHeight;
            layoutParamsMenu.height = keyboardHeight;
            llControlBlockDatePicker.setLayoutParams(layoutParamsDate);
            llControlBlockMenu.setLayoutParams(layoutParamsMenu);
            llControlBlockMenuSolveFor.setLayoutParams(layoutParamsMenu);
            hideKeyboardIfVisible();
        }
    }

    /**
     * Posted to the scroll view so scrolling runs after pending layout; date fields scroll to
     * their own field's top, any other view to its own top.
     */
    private void scrollToView(final EditText editView) {
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                if (editView.getId() == R.id.edittext_first_payment_date)
                    scrollView.scrollTo(0, mFirstPaymentDate_edittext.getTop());
                else if (editView.getId() == R.id.edittext_interest_start_date)
                    scrollView.scrollTo(0, mInterestStartDate_edittext.getTop());
                else if (editView.getId() == R.id.edittext_effectivedate)
                    scrollView.scrollTo(0, mEffectiveDate_edittext.getTop());
                else
                    scrollView.scrollTo(0, editView.getTop());
            }
        });
    }

    /**
     * Highlights one field and resets all others, with separate drawables for typed fields and
     * picker fields, and clears focus from every field that is not the chosen one.
     */
    private void setEditFieldBackGround(EditText field) {
        for (EditText editText : editFields) {
            if (editText.getId() == field.getId()) {
                field.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.textbox_blue));
            }else {
                editText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.textbg));
                editText.clearFocus();
            }
        }

        for (EditText editText : editDropdowns) {
            if (editText.getId() == field.getId()) {
                field.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.textbg_blue));
            }else {
                editText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.textbox));
                editText.clearFocus();
            }
        }
    }

    /**
     * Opens the solve-for wheel, separate from the shared menu, on the long labels with the
     * current short label's row selected. Its Next and Previous step from the solve-for field, and
     * its listeners are replaced on each opening.
     */
    private void InitWheelMenuSolve(int position, String[] menuRows, int selectedIndex) {
        hideWheelMenu();
        hideKeyboardIfVisible();
        hideCalendarLayout();
        hideBottomBar();

        btnDropdownSolveNext.setTag(String.valueOf(position));
        btnDropdownSolvePrevious.setTag(String.valueOf(position));
        tvDropdownSolveDone.setTag(String.valueOf(position));

        wheelMenuItemSolveFor.setmActivity(this);
        wheelMenuItemSolveFor.setCurrentPosition(position);
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(
                getApplicationContext(), menuRows, selectedIndex);
        wheelMenuItemSolveFor.setViewAdapter(menuItemAdapter);

        llControlBlockMenuSolveFor.setVisibility(View.VISIBLE);
        wheelMenuItemSolveFor.addChangingListener(itemChangedListener);

        btnDropdownSolveCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWheelMenu();
                mCalculate_button.callOnClick();
            }
        });

        btnDropdownSolveNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWheelMenu();
                onNextButtonClick(mSolveFor_edittext);
            }
        });

        btnDropdownSolvePrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWheelMenu();
                onPreviousButtonClick(mSolveFor_edittext);

            }
        });

        tvDropdownSolveDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditFieldBackground();
                hideWheelMenu();
            }
        });
    }

    /**
     * Returns every field to its normal background without touching focus.
     */
    private void resetEditFieldBackground() {
        for (EditText editText : editFields) {
                editText.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.textbg));
        }

        for (EditText editText : editDropdowns) {
            editText.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.textbox));
        }
    }

    /**
     * Reads listmode, publishes it as ValidateFields.calculatorMode with 1 used when it is not an
     * integer, and hides the validation bar. Mode "1" disables and hides the interest start, first
     * payment and maturity rows; any other value enables and shows them.
     */
    private void validateSkinMode() {
        String skinmode = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("listmode", "1");
        if(skinmode == null){
            skinmode ="1";
        }
        try{
            ValidateFields.calculatorMode = Integer.parseInt(skinmode);
        }catch(Exception e){
            ValidateFields.calculatorMode = 1;
            skinmode = "1";
        }
        if(mLayout_validation.getVisibility() ==View.VISIBLE){
            mLayout_validation.setVisibility(View.INVISIBLE);
            mLayout_validation.setVisibility(View.GONE);
        }
        if (skinmode.equals("1")) {
            layoutInterestStartDate.setEnabled(false);
            mInterestStartDate_edittext.setEnabled(false);
            mInterestStartDate_label.setEnabled(false);
            mInterestStartDate_label.setTextColor(Color.BLACK);

            /*First Payment Date is disabled in basic mode*/
            mFirstPaymentDate_edittext.setEnabled(false);
            mFirstPaymentDate_label.setEnabled(false);
            layoutFirstPaymentDate.setEnabled(false);
            mFirstPaymentDate_label.setTextColor(Color.BLACK);

            layoutInterestStartDate.setVisibility(View.GONE);
            layoutFirstPaymentDate.setVisibility(View.GONE);
            layoutMaturityDate.setVisibility(View.GONE);
            mFirstPaymentDate_label.setTextColor(Color.BLACK);
        }else {
            mFirstPaymentDate_edittext.setEnabled(true);
            mFirstPaymentDate_label.setEnabled(true);
            layoutInterestStartDate.setVisibility(View.VISIBLE);
            layoutInterestStartDate.setEnabled(true);
            mInterestStartDate_edittext.setEnabled(true);
            mInterestStartDate_label.setEnabled(true);
            layoutFirstPaymentDate.setVisibility(View.VISIBLE);
            layoutMaturityDate.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Runs the prepared WebServiceAdapter off the UI thread. A result containing "Error" shows its
     * entry 1 as the message, any other non-null result goes to setCalculationResults with the
     * current str_select_solve, and a null result shows nothing. Calculate is enabled again after
     * the result is handled.
     */
    private class Calculate extends  AsyncTask<Void, Integer, ArrayList<String>>{

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return caller.execute();
        }

        protected void onPostExecute(ArrayList<String> results) {

            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            if (results != null)
                if (results.contains("Error")) {
                    // Need to show the message in an Alert dialog
                    AlertDialog errorDialog = Utils.showErrorDialogBox(
                            results.get(1), context);
                    errorDialog.show();
                } else {
                    setCalculationResults(results, str_select_solve);
                }
            mCalculate_button.setEnabled(true);
        }
    }

}
