package com.evbenex.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeaseActivity extends FragmentActivity implements NumericKeyboard.onKeyboardListener {
	/**
	 * Reference name of the record shown on this screen, set from the restored record's reference
	 * message in onCreate and exposed through the static getter and setter.
	 */
	private static String recordReferenceName;
	private EditText lsPaymentFrequency_edittext;
	private EditText lsMaturityDate_edittext;
	private EditText lsSolveFor_edittext;
	/**
	 * One progress dialog slot shared by settings, save, history and reset; hidePDialogue and
	 * Calculate.onPostExecute dismiss it only when it is non-null and showing, so they are
	 * harmless when nothing was opened.
	 */
	private static ProgressDialog mProgressDialog;
	OfflineCalculationAlgorithm offline;
	/**
	 * Chooses the Save dialog variant: true offers Save As New, Update and Cancel, false offers
	 * Save and Cancel; it becomes true after a first save and false on reset.
	 */
	static boolean isExistingRecord;
	private static TextView lsRate_label;
	private static TextView lsOnlineEpa_label;
	private static TextView lsWaiverPeriod_label;
	private static TextView lsMfp_label;
	private static TextView lsFirstPaymentDate_label;
	private static TextView lsInterestStartDate_label;
	private static TextView lsEffectiveDate_label;
	private static TextView lsTim_label;
	private static TextView lsLeaseType_label;
	private static TextView lsAmountFinanced_Label;
	private static TextView lsDealerNet_label;
	private static TextView lsPaymentFrequency_label;
	private static TextView lsSolveFor_label;
	private static TextView lsResidualPercent_label;
	private static TextView lsResidualAmount_label;
	private static TextView lsAdvancePayment_label;
	private static TextView lsIrregularAdvancePayment_label;
	private static TextView lsErrorMessage_textView;
	private NumericKeyboard keyboard;
	ArrayList<String> resultXML = null;
	/**
	 * Set true when a first payment date is picked on the wheel (date position 3); the first
	 * payment date click then keeps the typed date and only recomputes maturity instead of
	 * deriving a new first payment date from frequency and term.
	 */
	static boolean fromDatePickerFlag;
	private EditText lsOnlineEpa_edittext;
	private EditText lsEpa_edittext;
	private EditText lsMfp_edittext;
	private EditText lsWaiverperiod_edittext;
	private EditText lsRate_edittext;
	private EditText lsAmountfinanced_edittext;
	private EditText lsTim_edittext;
	
	private EditText lsEffectiveDate_edittext;
	private EditText lsInterestStartDate_edittext;
	private EditText lsFirstPaymentDate_edittext;
	private static TextView mCalculateButtonText;
	private static TextView mHistoryButtonText;
	private static TextView mReportButtonText;
	private static TextView mSaveButtonText;
	/**
	 * Maturity date produced by the last successful first-payment-date pick; when
	 * fromFirstPaymentDatePicker_Flag is still true, the months-to-first-payment focus loss uses
	 * it as lsstr_MaturityDate.
	 */
	static String fromFirstPaymentDatePicker_MaturityDate="";
	/**
	 * Cleared when the term or months-to-first-payment field loses focus and when the payment
	 * frequency menu opens, and set true again by a first payment date pick.
	 */
	static boolean fromFirstPaymentDatePicker_Flag = true;
	static String fromFirstPaymentDatePicker_FirstPaymentDate="";

	private RelativeLayout layoutOfflineEpa;
	private RelativeLayout lsLayout_validation;
	private RelativeLayout layoutMaturityDate;
	private LinearLayout llEditFieldContainers;
	private static String staticEstimatedPayment = "";
	private LinearLayout lsLayoutBottomBar;
	/**
	 * The lsstr_ strings below hold trimmed copies of the fields taken by fetchAllTheFields or
	 * convertReportToHTML; calculate, the static emailReport and onFocusChange read these copies
	 * rather than the views.
	 */
	public static String lsstr_SolveFor; // SET Including SOLVE for values as
											// different strings depends on
											// solve for values
	public static String lsstr_amountfinanced;
	public static String lsstr_paymentfrequency;
	public static String lsstr_tim;
	public static String lsstr_rate;
	public static String lsstr_intereStstartDate;
	public static String lsstr_effectivedate;

	/**
	 * Date field now targeted by the picker: 1 effective date, 2 interest start date, 3 first
	 * payment date; showCalendarLayout stores it in each wheel so a finished scroll writes to the
	 * right field.
	 */
	private int pos; // global position holder
	/**
	 * Built fresh for every online calculation from the reordered parameter list and run off the
	 * UI thread by the Calculate task.
	 */
	WebServiceAdapter caller;
	private Button btnDropdownNext;
	private Button btnDropdownPrevious;
	/**
	 * Height of the custom keyboard block, measured once after layout; setLayOutDimensions gives
	 * the date picker and both menu blocks this height.
	 */
	private int keyboardHeight;
	/**
	 * Maturity date captured when the first payment date field is clicked, before the picker
	 * opens; the picker's date position 3 passes it to Utils.validateFirstPaymentDate as the
	 * earlier maturity.
	 */
	private String previousMaturityDate=null;

	private Button btnCalendarNext;
	private Button btnCalendarPrevious;
	private TextView tvCalendarDone;
	private RelativeLayout rlPaymentFrequency;
	private RelativeLayout rlEffectiveDate;
	private RelativeLayout rlComponentSolveFor;
	private ColorFilterImageView btnDropdownSolveCalculate;
	private Button btnDropdownSolveNext;
	private Button btnDropdownSolvePrevious;
	private TextView tvDropdownSolveDone;
	private Context context;
	private View mCalculate_button;
	private View mHistory_button;
	private View mMenuNavViewSolveFor;
	private View mMenuNavView;
	private View mDatePickerNavView;
	private View mReset_button;
	private View mReport_button;
	private View mSave_button;
	private ImageView mSettingImage_button;
	private static ImageView settingImage;

	private ScrollView scrollView;
	private String str_referenceMsg;
	/**
	 * One-shot flag set just before code writes a computed term into the term field, so the term
	 * TextWatcher keeps staticTermInMonth instead of resetting it to -1; the watcher clears the
	 * flag on that same change.
	 */
	private boolean afterDateValidations = false;

	public String lsstr_LeaseType = "LEASE";
	public static String lsstr_mfp;
	public static String lsstr_waiverperiod;
	public static String lsstr_FirstPaymentDate;
	public static String lsstr_MaturityDate;
	public static String lsstr_ResidualAmount;
	public static String lsstr_ResidualPercent;
	public static String lsstr_AdvancePayment = "";
	public static String lsstr_IrregularAdvancePayment = "";
	public static String lsstr_EstimatedPayment;
	public static String lsstr_DealerNet;
	private EditText lsResidualPercent_edittext;
	private EditText lsResidualAmount_edittext;
	private EditText lsAdvancePayment_edittext;
	private EditText lsIrregularAdvancePayment_edittext;
	private EditText lsDealerNet_edittext;
	public static String refMsgRetrieved;
	private RelativeLayout lsLayoutDealerNet;
	private RelativeLayout lsLayoutInterestStartDate;
	private RelativeLayout lsLayoutFirstPaymentDate;
	private RelativeLayout lsLayoutIrregularAdvPmt;
	private RelativeLayout lsLayoutResidualPercent;
	private RelativeLayout lsLayoutLeaseType;
	private EditText lsReferenceMsg_editText;
	/**
	 * Last CalculatorData snapshot of the form: rebuilt by fetchAllTheFields, replaced by a
	 * restored record in onCreate, and set to null on reset; postSetDefaultFields and onResume
	 * branch on whether it is null.
	 */
	private CalculatorData leaseData;
	private WheelView yearView;
	private WheelView monthView;
	private WheelView wheelMenuItems;

	private WheelView dayView;
	private TextView tvDropdownDone;
	static boolean fromMonthsToFirstPaymentFlag;
	/**
	 * At most one error dialog is shown at a time: every place that shows one checks for null
	 * first, and each dialog's dismiss listener sets the field back to null.
	 */
	private AlertDialog errorDialogBox;
	private boolean showingDialog = false;
	private WheelView wheelMenuItemSolveFor;
	/**
	 * Term captured the first time the term field loses focus after a user edit; -1 means nothing
	 * is captured yet. Date validators in Utils receive it, user edits of the term reset it to -1,
	 * and restoring a record sets it from the saved term.
	 */
	private int staticTermInMonth = -1;

	/**
	 * Reused Calendar that onDateChangedListener fills from the three wheels before writing the
	 * chosen date to a field.
	 */
	private Calendar dateTime=Calendar.getInstance();

	/**
	 * Month names for the month wheel; the wheel index equals the Calendar.MONTH value, so index 0
	 * is January and 11 is December.
	 */
	private String[] months = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };

	/**
	 * Years 1950 to 2099 (150 entries) filled in onCreate; the year wheel index i maps to
	 * yearList.get(i), for example 2024 is at index 74.
	 */
	private List<Integer> yearList = new ArrayList<Integer>();

	private LinearLayout llControlBlockKeyboard;
	private LinearLayout llControlBlockDatePicker;
	private LinearLayout llControlBlockMenu;
	private LinearLayout llControlBlockMenuSolveFor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag keeps the screen on while this calculator is shown.
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_leasecalculator);

		context = this;
		Typeface
				.createFromAsset(getAssets(), "arial.ttf");
		 llControlBlockMenu = (LinearLayout)findViewById(R.id.llControlBlockWheelMenu);
		 llControlBlockMenuSolveFor = (LinearLayout)findViewById(R.id.llControlBlockWheelMenuSolveFor);
		llControlBlockDatePicker = (LinearLayout)findViewById(R.id.llControlBlockDatePicker);

		monthView= (WheelView)findViewById(R.id.month);
		yearView= (WheelView)findViewById(R.id.year);
		dayView= (WheelView)findViewById(R.id.day);
		mDatePickerNavView = findViewById(R.id.nav_view_date_picker);
		btnCalendarCalculate = (ColorFilterImageView)mDatePickerNavView.findViewById(R.id.dialogCalculate);
		btnCalendarNext = (Button)mDatePickerNavView.findViewById(R.id.btnNext);
		btnCalendarPrevious = (Button)mDatePickerNavView.findViewById(R.id.btnPrevious);
		tvCalendarDone = (TextView)mDatePickerNavView.findViewById(R.id.tvDone);

		// Fills the year list used by the date picker; the loop stops before 2100, so 2099 is the
		// last selectable year.
		for (int i=1950; i<2100;++i){
			yearList.add(i);
		}
		wheelMenuItems = (WheelView) findViewById(R.id.items);

		mMenuNavView = findViewById(R.id.nav_view_menu);
		btnDropdownCalculate = (ColorFilterImageView)mMenuNavView.findViewById(R.id.dialogCalculate);
		btnDropdownNext = (Button)mMenuNavView.findViewById(R.id.btnNext);
		btnDropdownPrevious = (Button)mMenuNavView.findViewById(R.id.btnPrevious);
		tvDropdownDone = (TextView)mMenuNavView.findViewById(R.id.tvDone);

		wheelMenuItemSolveFor = (WheelView) findViewById(R.id.items_solveFor);

		mMenuNavViewSolveFor = findViewById(R.id.nav_view_menu_solve);
		btnDropdownSolveCalculate = (ColorFilterImageView)mMenuNavViewSolveFor.findViewById(R.id.dialogCalculate);
		btnDropdownSolveNext = (Button)mMenuNavViewSolveFor.findViewById(R.id.btnNext);
		btnDropdownSolvePrevious = (Button)mMenuNavViewSolveFor.findViewById(R.id.btnPrevious);
		tvDropdownSolveDone = (TextView)mMenuNavViewSolveFor.findViewById(R.id.tvDone);

		rlComponentSolveFor = (RelativeLayout)findViewById(R.id.layout_solve_for);
		rlEffectiveDate = (RelativeLayout)findViewById(R.id.layout_effective_date);
		rlPaymentFrequency = (RelativeLayout)findViewById(R.id.layout_paymentfrequency_textview);
		llEditFieldContainers = (LinearLayout)(findViewById(R.id.llEditFieldContainers));

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		mReport_button = this.findViewById(R.id.reportbutton);

		mReset_button = this.findViewById(R.id.reset);
		mCalculate_button = this.findViewById(R.id.calculate);
		mSave_button = this.findViewById(R.id.save);
		mHistory_button = this.findViewById(R.id.retrieve);
		// The settings button comes from GlobalFields rather than this layout, so its click
		// listener below is replaced each time this screen is created.
		settingImage = GlobalFields.getmSetting_button();

		lsAmountfinanced_edittext = (EditText) this
				.findViewById(R.id.edittext_amount_financed);
		// Each numeric field gets its own InputFilterMinMax bound to that field; reset and the
		// irregular-payment watcher swap it for a pass-through filter while clearing the text and
		// then reinstall it.
		lsAmountfinanced_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(
				lsAmountfinanced_edittext, context) });

		lsDealerNet_edittext = (EditText) this
				.findViewById(R.id.lsedittext_dealer_net);
		lsDealerNet_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(
				lsDealerNet_edittext, context) });

		lsTim_edittext = (EditText) this
				.findViewById(R.id.edittext_term_in_months);
		lsTim_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(
				lsTim_edittext, context) });

		lsRate_edittext = (EditText) this.findViewById(R.id.edittext_rate);
		lsRate_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(
				lsRate_edittext, context) });

		lsWaiverperiod_edittext = (EditText) this
				.findViewById(R.id.edittext_waiver_period);
		lsWaiverperiod_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(
				lsWaiverperiod_edittext, context) });

		lsMfp_edittext = (EditText) this
				.findViewById(R.id.edittext_months_tofirst_payment);
		lsMfp_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(
				lsMfp_edittext, context) });

		lsEpa_edittext = (EditText) this
				.findViewById(R.id.edittext_estimatedpayment_amount);
		lsEpa_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(
				lsEpa_edittext, context) });

		// The online estimated payment field gets no input filter and is made invisible later in
		// onCreate.
		lsOnlineEpa_edittext = (EditText) this
				.findViewById(R.id.edittext_online_epa);

		lsResidualPercent_edittext = (EditText) this
				.findViewById(R.id.lsedittext_residual_percent);
		lsResidualPercent_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(lsResidualPercent_edittext,context) });

		// Residual amount gets its min/max filter only in mode "1", here and again in onResume
		// after returning from settings.
		lsResidualAmount_edittext = (EditText) this
				.findViewById(R.id.lsedittext_residual_amount);

		lsAdvancePayment_edittext = (EditText) this
				.findViewById(R.id.lsedittext_advance_payment);
		lsAdvancePayment_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(lsAdvancePayment_edittext,context) });

		lsIrregularAdvancePayment_edittext = (EditText) this
				.findViewById(R.id.lsedittext_irregular_advance_payment);
		lsIrregularAdvancePayment_edittext
		.setFilters(new InputFilter[] { new InputFilterMinMax(lsIrregularAdvancePayment_edittext,context) });

		lsEffectiveDate_edittext = (EditText) this
				.findViewById(R.id.edittext_effectivedate);
		lsInterestStartDate_edittext = (EditText) this
				.findViewById(R.id.edittext_interest_start_date);
		lsFirstPaymentDate_edittext = (EditText) this
				.findViewById(R.id.edittext_first_payment_date);
		lsMaturityDate_edittext = (EditText) this
				.findViewById(R.id.edittext_maturity_date);

		lsSolveFor_edittext = (EditText) this
				.findViewById(R.id.edittext_solve_for);

		lsPaymentFrequency_edittext = (EditText) this
				.findViewById(R.id.edittext_paymentfrequency);

		lsLayout_validation = (RelativeLayout) this
				.findViewById(R.id.lslayout_validation);

		lsSolveFor_label = (TextView) this
				.findViewById(R.id.textview_solve_for);
		lsPaymentFrequency_label = (TextView) this
				.findViewById(R.id.textview_paymentfrequency);
		lsAmountFinanced_Label = (TextView) this
				.findViewById(R.id.textview_amount_financed);

		lsDealerNet_label = (TextView) this
				.findViewById(R.id.lstextview_dealer_net);
		lsPaymentFrequency_label = (TextView) this
				.findViewById(R.id.textview_paymentfrequency);
		lsTim_label = (TextView) this
				.findViewById(R.id.textview_term_in_months);
		lsRate_label = (TextView) this.findViewById(R.id.textview_rate);
		lsEffectiveDate_label = (TextView) this
				.findViewById(R.id.textview_effective_date);

		lsWaiverPeriod_label = (TextView) this
				.findViewById(R.id.textview_waiver_period);
		lsMfp_label = (TextView) this
				.findViewById(R.id.textview_months_tofirst_payment);
		lsInterestStartDate_label = (TextView) this
				.findViewById(R.id.textview_interest_start_date);
		lsFirstPaymentDate_label = (TextView) this
				.findViewById(R.id.textview_first_payment_date);

		lsOnlineEpa_label = (TextView) this
				.findViewById(R.id.textview_online_epa);
		lsResidualPercent_label = (TextView) this
				.findViewById(R.id.lstextview_residual_percent);
		lsAdvancePayment_label = (TextView) this
				.findViewById(R.id.lstextview_advance_payment);
		lsIrregularAdvancePayment_label = (TextView) this
				.findViewById(R.id.lstextview_irregular_advance_payment);

		lsResidualAmount_label = (TextView) this
				.findViewById(R.id.lstextview_residual_amount);

		mSaveButtonText = (TextView) this.findViewById(R.id.textview_save);
		mCalculateButtonText = (TextView) this
				.findViewById(R.id.textview_calculate);
		mReportButtonText = (TextView) this
				.findViewById(R.id.textview_report);
		lsResidualAmount_edittext = (EditText) this
				.findViewById(R.id.lsedittext_residual_amount);

		lsMaturityDate_edittext.setTextColor(Color.BLACK);

		lsMaturityDate_edittext.setText("");

		lsLayoutDealerNet = (RelativeLayout) this
				.findViewById(R.id.lslayout_dealer_net);
		lsLayoutResidualPercent = (RelativeLayout) this
				.findViewById(R.id.lslayout_residual_percent);
		lsLayoutInterestStartDate = (RelativeLayout) this
				.findViewById(R.id.layout_interest_start_date);
		lsLayoutFirstPaymentDate = (RelativeLayout) this
				.findViewById(R.id.layout_first_payment_date);
		lsLayoutIrregularAdvPmt = (RelativeLayout) this
				.findViewById(R.id.lslayout_irregular_advance_payment);
		layoutMaturityDate = (RelativeLayout) this
				.findViewById(R.id.layout_maturity_date);

		lsLayoutDealerNet = (RelativeLayout) this
				.findViewById(R.id.lslayout_dealer_net);
		lsLayoutResidualPercent = (RelativeLayout) this
				.findViewById(R.id.lslayout_residual_percent);
		lsLayoutInterestStartDate = (RelativeLayout) this
				.findViewById(R.id.layout_interest_start_date);
		lsLayoutFirstPaymentDate = (RelativeLayout) this
				.findViewById(R.id.layout_first_payment_date);
		lsLayoutIrregularAdvPmt = (RelativeLayout) this
				.findViewById(R.id.lslayout_irregular_advance_payment);
		lsLayoutBottomBar = (LinearLayout)findViewById(R.id.lease_bottom);
		GlobalFields.skipTermInMonthsValidation(false);

		if (getSkinMode().equals("1")) {
			lsResidualAmount_edittext.setFilters(new InputFilter[] { new InputFilterMinMax(
					lsResidualAmount_edittext, context) });

		}
		llControlBlockKeyboard  = (LinearLayout)findViewById(R.id.llControlBlockKeyboard);

		// The keyboard is tied to the keyboard container and key layout, and this activity
		// receives its callbacks: focus changes, next/previous, calculate, show and hide.
		keyboard = new NumericKeyboard(this, R.id.llControlBlockKeyboard, R.xml.hexkbd, LeaseActivity.this);
		// Date, solve-for and frequency fields get no key listener, so typing does nothing; their
		// click handlers open the wheel picker or menu instead.
		lsEffectiveDate_edittext.setKeyListener(null);
		lsInterestStartDate_edittext.setKeyListener(null);
		lsFirstPaymentDate_edittext.setKeyListener(null);

		lsSolveFor_edittext.setKeyListener(null);
		lsPaymentFrequency_edittext.setKeyListener(null);

		// Only these numeric fields are attached to the custom keyboard; the date and dropdown
		// fields stay outside it.
		keyboard.registerEditText(lsAmountfinanced_edittext);
		keyboard.registerEditText(lsDealerNet_edittext);
		keyboard.registerEditText(lsTim_edittext);
		keyboard.registerEditText(lsRate_edittext);
		keyboard.registerEditText(lsWaiverperiod_edittext);
		keyboard.registerEditText(lsMfp_edittext);
		keyboard.registerEditText(lsResidualPercent_edittext);
		keyboard.registerEditText(lsResidualAmount_edittext);
		keyboard.registerEditText(lsAdvancePayment_edittext);
		keyboard.registerEditText(lsIrregularAdvancePayment_edittext);
		// These arrays are kept on the instance because setEditFieldBackGround and
		// resetEditFieldBackground iterate them; they must be assigned before either runs, and
		// onResume calls the reset.
		editFields = new EditText[] {
				lsAmountfinanced_edittext, 
				lsDealerNet_edittext, 
				lsTim_edittext, lsRate_edittext, lsWaiverperiod_edittext, 
				lsMfp_edittext, lsResidualAmount_edittext, lsResidualPercent_edittext, 
				lsAdvancePayment_edittext, lsIrregularAdvancePayment_edittext };
		editDropdowns = new EditText[] { lsSolveFor_edittext,
				lsPaymentFrequency_edittext, 
				lsEffectiveDate_edittext, lsInterestStartDate_edittext,
				lsFirstPaymentDate_edittext, lsMaturityDate_edittext};
		keyboard.setEditDropdowns(editDropdowns);
		keyboard.setEditFields(editFields);

		// Restore a retrieved or previously entered record
		getModeValue();
		// Restore paths in order of priority: a record retrieved from history, a return from
		// history, then any lease snapshot still held in GlobalFields; otherwise preference
		// defaults. Each restore sets the skip flags and the saved term so the term and advance
		// payment checks accept the restored values, tags the data with tab 1 and copies it into
		// the fields.
		try {
			if (GlobalFields.retrieveLease) {
				// Defaults are applied first so setTextFields then overwrites only the values the
				// record carries.
				setDefaultFields();
				isExistingRecord = GlobalFields.isExisting;

				CalculatorData leaseCv = GlobalFields.getLeaseCv();

				GlobalFields.skipAdvancePaymentValidation(true);
				GlobalFields.skipTermInMonthsValidation(true);
				GlobalFields.skipFilter_TIMValue=leaseCv.getTim();
				leaseCv.setTabbutton(1);
				setLeaseData(leaseCv);
				// The saved term becomes the captured term, so later date validations compare
				// against it rather than waiting for the term field to lose focus.
				if(!leaseCv.getTim().equals("")){
					staticTermInMonth = Integer.parseInt(leaseCv.getTim());
				}
				setTextFields();

				str_referenceMsg = leaseCv.getReferenceMsg();
				refMsgRetrieved=str_referenceMsg;
				GlobalFields.setId(leaseCv.getId());

				MainActivity.setRecordNameToView(leaseCv.getReferenceMsg());
				setRecordReferenceName(leaseData.getReferenceMsg());
				GlobalFields.retrieveLoan=false;

			} else if (GlobalFields.historyBackPressedLease) {

				setDefaultFields();
				setDefaultFields();
				CalculatorData leaseCv = GlobalFields.getLeaseCv();
				GlobalFields.skipAdvancePaymentValidation(true);
				GlobalFields.skipTermInMonthsValidation(true);
				GlobalFields.skipFilter_TIMValue=leaseCv.getTim();

				leaseCv.setTabbutton(1);

				setLeaseData(leaseCv);
				if(!leaseCv.getTim().equals("")){staticTermInMonth = Integer.parseInt(leaseCv.getTim());}
				setTextFields();

				str_referenceMsg = leaseCv.getReferenceMsg();
				refMsgRetrieved=str_referenceMsg;
				GlobalFields.setId(leaseCv.getId());

				MainActivity.setRecordNameToView(leaseCv.getReferenceMsg());
				setRecordReferenceName(leaseData.getReferenceMsg());
				GlobalFields.historyBackPressedLoan=false;

			} else if (GlobalFields.getLeaseCv() != null) {


				setDefaultFields();
				isExistingRecord = GlobalFields.isExisting;

				CalculatorData leaseCv = GlobalFields.getLeaseCv();
				GlobalFields.skipAdvancePaymentValidation(true);
				GlobalFields.skipTermInMonthsValidation(true);
				GlobalFields.skipFilter_TIMValue=leaseCv.getTim();

				leaseCv.setTabbutton(1);

				setLeaseData(leaseCv);
				setTextFields();
				str_referenceMsg=leaseCv.getReferenceMsg ();
				refMsgRetrieved=str_referenceMsg;
				GlobalFields.setId(leaseCv.getId());
				MainActivity.setRecordNameToView(leaseCv.getReferenceMsg());
				setRecordReferenceName(leaseData.getReferenceMsg());

			}
			else {
				// Fresh screen: solve-for and field visibility come from preferences, then the
				// preferred payment frequency.
				setDefaultFields();

				setDefaultFrequency();


			}

		} catch (NullPointerException e) {
			// A NullPointerException anywhere in the restore is printed and the rest of onCreate
			// continues with whatever fields were already set.
			e.printStackTrace();
		}

		// Hides the validation banner, shows a progress dialog and runs PersistTabData, which
		// saves the current form in the background and then opens the settings screen.
		settingImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lsLayout_validation.getVisibility() == View.VISIBLE) {
					lsLayout_validation.setVisibility(View.INVISIBLE);
					lsLayout_validation.setVisibility(View.GONE);
				}
				mProgressDialog = ProgressDialog.show(context,
						"", "Setting...", true,
						false);
				PersistTabData persistTabData = new PersistTabData();
				persistTabData.execute();
			}
		});

		// Calculate handler. The button is disabled while the parameters are built and re-enabled
		// on every path, including the async path, whose task also re-enables it on completion.
		mCalculate_button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mCalculate_button.setEnabled(false);

				resetEditFieldBackground();

				EditText[] editFields = {
						lsAmountfinanced_edittext,lsDealerNet_edittext,
						lsTim_edittext,
						lsRate_edittext, lsWaiverperiod_edittext,
						lsMfp_edittext, lsResidualAmount_edittext, lsResidualPercent_edittext,
						lsAdvancePayment_edittext,
						lsIrregularAdvancePayment_edittext };
				EditText[] editDropdowns = {
						lsSolveFor_edittext,
						lsPaymentFrequency_edittext,
						lsEffectiveDate_edittext, lsInterestStartDate_edittext,
						lsFirstPaymentDate_edittext, lsMaturityDate_edittext};
				// Snapshot first: every parameter below comes from the lsstr_ statics, not from
				// the views.
				fetchAllTheFields();
				// Text-equal first payment and maturity dates take a separate path that skips
				// field validation and always calculates offline.
				if(lsstr_FirstPaymentDate.equals(lsstr_MaturityDate)){
					GlobalFields.skipAdvancePaymentValidation(true);
					// Positional list of 12 entries: 0 "LEASE", 1 amount financed, 2 frequency, 3
					// effective date, 4 first payment date, 5 interest start, 6 term, 7 rate, 8
					// advance payment, 9 irregular payment, 10 residual amount, 11 maturity date.
					final ArrayList<String> CALCULATION_PARAMETERS_LIST = new ArrayList<String>();
					CALCULATION_PARAMETERS_LIST.add("LEASE");
					CALCULATION_PARAMETERS_LIST.add(lsstr_amountfinanced);
					CALCULATION_PARAMETERS_LIST.add(lsstr_paymentfrequency);
					CALCULATION_PARAMETERS_LIST.add(lsstr_effectivedate);
					CALCULATION_PARAMETERS_LIST.add(lsstr_FirstPaymentDate);
					CALCULATION_PARAMETERS_LIST.add(lsstr_intereStstartDate);
					CALCULATION_PARAMETERS_LIST.add(lsstr_tim);
					CALCULATION_PARAMETERS_LIST.add(lsstr_rate);
					
					// An empty advance payment becomes "1" when first payment and maturity dates
					// match and "0" otherwise; inside this branch the dates already match, so it
					// is always "1" here.
					if (lsstr_AdvancePayment.isEmpty()) {
						if(lsstr_FirstPaymentDate.equals(lsstr_MaturityDate)){
							CALCULATION_PARAMETERS_LIST.add("1");
						}else{
							CALCULATION_PARAMETERS_LIST.add("0");
						}
					} else {
						CALCULATION_PARAMETERS_LIST.add(lsstr_AdvancePayment);
					}
					if (lsstr_IrregularAdvancePayment.isEmpty()) {
						CALCULATION_PARAMETERS_LIST.add("0");
					} else {
						CALCULATION_PARAMETERS_LIST.add(lsstr_IrregularAdvancePayment);
					}
					// Blank irregular payment and residual amount are sent as "0" so every
					// position holds a number string.
					if(lsstr_ResidualAmount.isEmpty()){
						CALCULATION_PARAMETERS_LIST.add("0");
					}else{
						CALCULATION_PARAMETERS_LIST.add(lsstr_ResidualAmount);
					}
					CALCULATION_PARAMETERS_LIST.add(lsstr_MaturityDate);
					offline = new OfflineCalculationAlgorithm(CALCULATION_PARAMETERS_LIST);

					mCalculate_button.setEnabled(true);
					CalculateOffline calculate = new CalculateOffline(
							CALCULATION_PARAMETERS_LIST, context, LeaseActivity.this);
							calculate.execute();
				}
				else{					
					// Normal path: ValidateFields checks the field arrays against the leaseData
					// snapshot built just above; on failure it leaves its message in
					// ValidateFields.errorMessage.
					if (ValidateFields.validateFields(editFields, editDropdowns,leaseData)) {
						lsLayout_validation.setVisibility(View.INVISIBLE);
						lsLayout_validation.setVisibility(View.GONE);
						final ArrayList<String> CALCULATION_PARAMETERS_LIST = new ArrayList<String>();
						CALCULATION_PARAMETERS_LIST.add("LEASE");
						CALCULATION_PARAMETERS_LIST.add(lsstr_amountfinanced);
						CALCULATION_PARAMETERS_LIST.add(lsstr_paymentfrequency);
						CALCULATION_PARAMETERS_LIST.add(lsstr_effectivedate);
						CALCULATION_PARAMETERS_LIST.add(lsstr_FirstPaymentDate);
						CALCULATION_PARAMETERS_LIST.add(lsstr_intereStstartDate);
						CALCULATION_PARAMETERS_LIST.add(lsstr_tim);
						CALCULATION_PARAMETERS_LIST.add(lsstr_rate);

						if (lsstr_AdvancePayment.isEmpty()) {
							if(lsstr_FirstPaymentDate.equals(lsstr_MaturityDate)){
								CALCULATION_PARAMETERS_LIST.add("1");
							}else{
								CALCULATION_PARAMETERS_LIST.add("0");
							}

						} else {
							CALCULATION_PARAMETERS_LIST.add(lsstr_AdvancePayment);
						}
						if (lsstr_IrregularAdvancePayment.isEmpty()) {
							CALCULATION_PARAMETERS_LIST.add("0");
						} else {
							CALCULATION_PARAMETERS_LIST.add(lsstr_IrregularAdvancePayment);
						}
						if(lsstr_ResidualAmount.isEmpty()){
							CALCULATION_PARAMETERS_LIST.add("0");
						}else{
							CALCULATION_PARAMETERS_LIST.add(lsstr_ResidualAmount);
						}
						CALCULATION_PARAMETERS_LIST.add(lsstr_MaturityDate);

						offline = new OfflineCalculationAlgorithm(CALCULATION_PARAMETERS_LIST);
						mCalculate_button.setEnabled(true);

						// Only "Estimated Pmt" is solved offline; any other solve-for text goes to
						// the web service.
						if (!lsstr_SolveFor.equals("Estimated Pmt")) {
							// Amount financed and rate are solved by the service, in the positional
							// order WebServiceAdapter reads: solve label first, payment at 9.
							ArrayList<String> inputs = new ArrayList<String>(CALCULATION_PARAMETERS_LIST.subList(0, 11));
							// subList(0, 11) keeps entries 0 to 10 and drops the maturity date;
							// after both inserts the 13 entries are solve label, "LEASE", amount,
							// frequency, effective, first payment, interest start, term, rate,
							// estimated payment, advance, irregular, residual.
							inputs.add(0, lsstr_SolveFor);
							inputs.add(9, lsstr_EstimatedPayment);
							caller = new WebServiceAdapter(inputs);
							new Calculate().execute();
						} else {
						CalculateOffline calculate = new CalculateOffline(
								CALCULATION_PARAMETERS_LIST, context, LeaseActivity.this);
						calculate.execute();
						}
					} else {
						// The banner is shown and the form scrolls to the solve-for field, the
						// first field, so the highlighted problems are in view.
						lsLayout_validation.setVisibility(View.VISIBLE);
						scrollToView(lsSolveFor_edittext); // keep the
															// findings in
															// view
						mCalculate_button.setEnabled(true); // enables button for
															// next tries
						if (!ValidateFields.errorMessage.equals("")) {
							// A dialog appears only when validation left a non-empty message.
							Utils.showErrorDialogBox(ValidateFields.errorMessage, context)
									.show();
						}

					} // else end
				}

			}

		});
		
		// The online estimated payment row is hidden; results are shown through the solved field
		// and a result dialog instead.
		lsOnlineEpa_edittext.setVisibility(View.INVISIBLE);
		lsOnlineEpa_label.setVisibility(View.INVISIBLE);

		/*
		 * SOLVE FOR (DROPDOWN) events
		 */
		lsSolveFor_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				
				// The menu shows the long solve-for labels while the field holds the short ones,
				// so the current position is looked up in the short list; a value not found gives
				// -1.
				String[] solveForStrings = SolveForConstants.mSolveForStrings;
				String selectedValue = lsSolveFor_edittext.getText().toString();
				int position = Arrays.asList(SolveForConstants.mSolveForStrings_Short)
						.indexOf(selectedValue);
				setEditFieldBackGround(lsSolveFor_edittext);
				InitWheelMenuSolve(0,
						solveForStrings, position);
				// Opening the menu also clears whichever field is the current solve-for output, so
				// a stale result is not left beside changed inputs.
				resetCalculatedFields();

			}

		});
		
		
		lsSolveFor_edittext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				String[] solveForStrings = SolveForConstants.mSolveForStrings;
				String selectedValue = lsSolveFor_edittext.getText().toString();
				int position = Arrays.asList(SolveForConstants.mSolveForStrings_Short)
						.indexOf(selectedValue);
				setEditFieldBackGround(lsSolveFor_edittext);

				InitWheelMenuSolve(0,
						solveForStrings, position);
				resetCalculatedFields();
			}

		});
		
		/*
		 * PAYMENT FREQUENCY (DROPDOWN) events
		 */
		lsPaymentFrequency_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The frequency field shows the same strings as the menu, so indexOf gives the
				// wheel position directly.
				String[] optionStrings = PaymentFrequenyConstants.mPaymentFrequenyStrings;
				String selectedValue = lsPaymentFrequency_edittext.getText()
						.toString();
				int position = Arrays.asList(PaymentFrequenyConstants.mPaymentFrequenyStrings).indexOf(
						selectedValue);

				setEditFieldBackGround(lsPaymentFrequency_edittext);
				
				InitWheelMenu(1, optionStrings, position);
				
				resetCalculatedFields();
				// Clearing the three date flags makes the next first-payment-date click derive the
				// first payment date from the new frequency and term again.
				fromDatePickerFlag = false;
				LeaseActivity.fromMonthsToFirstPaymentFlag=false;
				LeaseActivity.fromFirstPaymentDatePicker_Flag=false;


			}

		});

		lsPaymentFrequency_edittext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String[] optionStrings = PaymentFrequenyConstants.mPaymentFrequenyStrings;
				String selectedValue = lsPaymentFrequency_edittext.getText()
						.toString();
				int position = Arrays.asList(PaymentFrequenyConstants.mPaymentFrequenyStrings).indexOf(
						selectedValue);
				setEditFieldBackGround(lsPaymentFrequency_edittext);
				InitWheelMenu(1, optionStrings, position);
				resetCalculatedFields();
				fromDatePickerFlag = false;
				LeaseActivity.fromMonthsToFirstPaymentFlag=false;
				LeaseActivity.fromFirstPaymentDatePicker_Flag=false;
			}

		});

		/*
		 * EVENTS for save button
		 */

		mSave_button.setOnClickListener(new OnClickListener() {
			// Save handler: the prompt asks for a reference name; an existing record can be saved
			// as new or updated in place under GlobalFields.getId().
			public void onClick(View v) {
				resetEditFieldBackground();

				mSave_button.setEnabled(false);
				if (isExistingRecord) {

					// get prompts.xml view
					LayoutInflater li = LayoutInflater.from(context);
					View promptsView = li.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					// set prompts.xml to alertdialog builder
					alertDialogBuilder.setView(promptsView);

					// set dialog message
					lsReferenceMsg_editText = (EditText) promptsView
							.findViewById(R.id.editTextDialogUserInput);
					// The prompt starts with the current reference so Update keeps the name unless
					// it is edited.
					lsReferenceMsg_editText.setText(str_referenceMsg);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					// The system soft keyboard is forced open for the reference prompt; each
					// dialog's dismiss listener hides it again.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("Save As New",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Save As New removes parenthesised digit groups after
											// trimming, for example "Lease A (2)" becomes "Lease A
											// " with the space kept, because trimming happens
											// before the removal.
											str_referenceMsg = lsReferenceMsg_editText
													.getText()
													.toString()
													.trim()
													.replaceAll(
															"[(][0-9]+[)]", "");
											// An empty reference shows only a toast; AlertDialog
											// buttons close the dialog, so the save has to be
											// started again.
											if (!str_referenceMsg.equals("")) {

												mProgressDialog = ProgressDialog
														.show(context,
																"",
																getString(R.string.saving),
																true, false);
												SaveRecords save = new SaveRecords(
														LeaseActivity.this,
														mSave_button,
														Boolean.valueOf(isExistingRecord));

												save.execute();
												MainActivity
														.setRecordNameToView(str_referenceMsg);
												
											} else {

												Toast.makeText(
														getApplicationContext(),
														"Please enter Reference",
														Toast.LENGTH_LONG)
														.show();

											}
										}
									})
							.setNeutralButton("Update",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											str_referenceMsg = lsReferenceMsg_editText
													.getText().toString()
													.trim();
											if (!str_referenceMsg.equals("")) {
												mProgressDialog = ProgressDialog
														.show(context,
																"",
																getString(R.string.saving),
																true, false);
												// Update passes the tab button of the current
												// snapshot and the stored record id, unlike Save As
												// New, which passes neither.
												SaveRecords save = new SaveRecords(
														LeaseActivity.this,
														leaseData.getTabbutton(),
														mSave_button,
														Boolean.valueOf(isExistingRecord),
														GlobalFields.getId());

												save.execute();
												MainActivity
														.setRecordNameToView(str_referenceMsg);

											} else {
												Toast.makeText(
														getApplicationContext(),
														"Please enter Reference",
														Toast.LENGTH_LONG)
														.show();
											}
											mSave_button.setEnabled(true);
											dialog.cancel();
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											mSave_button.setEnabled(true);
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
					alertDialog.setCanceledOnTouchOutside(true);

					// The Save button is re-enabled as soon as the dialog is shown, so it is
					// usable again whichever dialog button is pressed.
					mSave_button.setEnabled(true);
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface dialog) {
							((AlertDialog) dialog).getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

						}
					});
				} 
				else  { // Dialog

					// get prompts.xml view
					LayoutInflater li = LayoutInflater.from(context);
					View promptsView = li.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					// set prompts.xml to alertdialog builder
					alertDialogBuilder.setView(promptsView);

					// set dialog message
					final EditText userInput = (EditText) promptsView
							.findViewById(R.id.editTextDialogUserInput);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("Save",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											str_referenceMsg = userInput
													.getText().toString()
													.trim();
											if (!str_referenceMsg.equals("")) {

												mProgressDialog = ProgressDialog
														.show(context,
																"",
																getString(R.string.saving),
																true, false);
												// A newly saved record is marked existing before the
												// save starts, so the next Save offers Update and
												// Save As New.
												isExistingRecord = true;
												SaveRecords save = new SaveRecords(
														LeaseActivity.this,
														mSave_button,
														Boolean.valueOf(isExistingRecord));
												save.execute();
												MainActivity
														.setRecordNameToView(str_referenceMsg);
												

											} else {

												Toast.makeText(
														getApplicationContext(),
														"Please enter Reference",
														Toast.LENGTH_LONG)
														.show();
												

											}
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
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
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {								    	
						public void onDismiss(DialogInterface dialog) {
							((AlertDialog) dialog).getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	

						}
					});

				}
			}
		});
		
		/*
		 * HISTORY(RETRIEVE) BUTTON LISTENER
		 */
		mHistory_button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// History: the current form is stored in GlobalFields before this screen finishes,
				// so it can be restored when the lease screen is created again.
				mProgressDialog = ProgressDialog.show(context,
						"", "Retrieving...Please wait", true, false);
				Intent myIntent = new Intent(LeaseActivity.this,
						HistoryActivity.class);
				mProgressDialog.dismiss();
				mHistory_button.setEnabled(true);

				// Tab value 1 is the same index this screen uses for setTabbutton and as the first
				// CalculatorData argument.
				myIntent.putExtra("tabValue", 1); // we send extra tab value
				
				
				fetchAllTheFields();
					GlobalFields.setLeaseCv(getLeaseData());
				
				finish();
				startActivity(myIntent);
			}

		});

		/*
		 * RESET EVENT
		 * 
		 */
		mReset_button.setOnClickListener(new OnClickListener() {

			// Reset returns the form to preference defaults and forgets the loaded record.
			public void onClick(View v) {

				mProgressDialog = ProgressDialog.show(
						context, "", "Reset...", true, false);
				resetEditFieldBackground();
				mReset_button.setEnabled(false);

				// Forgets the captured term so the next term focus loss captures a new one.
				staticTermInMonth = -1;
				
				lsLayout_validation.setVisibility(View.GONE);

				EditText[] editFields = { lsAmountfinanced_edittext,
						lsTim_edittext, lsRate_edittext, lsWaiverperiod_edittext,
						lsMfp_edittext, lsResidualAmount_edittext, lsAdvancePayment_edittext,
						lsIrregularAdvancePayment_edittext, lsDealerNet_edittext };
				EditText[] editDropdowns = { lsSolveFor_edittext,
						lsPaymentFrequency_edittext, lsEffectiveDate_edittext,
						lsInterestStartDate_edittext, lsFirstPaymentDate_edittext,
						lsMaturityDate_edittext};
				InputFilter filterAllow= new InputFilter(){ 
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	                    return null; 
					}
				};
				
				// Rate and residual percent swap their min/max filter for Utils.getEmptyFilter()
				// while being cleared and then get a fresh InputFilterMinMax; residual percent is
				// not in the clear lists, so it is cleared here on its own.
				lsRate_edittext.setFilters(new InputFilter[] { Utils.getEmptyFilter() });
				QcalcDefaultOperations.clearAllFields(editFields, editDropdowns);
				lsRate_edittext
				.setFilters(new InputFilter[] { new InputFilterMinMax(
						lsRate_edittext, context) });
				lsResidualPercent_edittext.setFilters(new InputFilter[] { Utils.getEmptyFilter() });
				lsResidualPercent_edittext.setText("");
				lsResidualPercent_edittext
				.setFilters(new InputFilter[] { new InputFilterMinMax(lsResidualPercent_edittext, context) });
				lsEpa_edittext.setText("");
				lsEffectiveDate_edittext.setText(Utils
						.getStringFromDate(Utils.getSystemDate()));
				lsInterestStartDate_edittext.setText(Utils
						.getStringFromDate(Utils.getSystemDate()));

				// The first payment date after reset is computed with "Monthly" and a term of 12
				// from today's effective date, whatever frequency setDefaultFrequency then writes
				// into the frequency field.
				String tempeffectiveDate = lsEffectiveDate_edittext.getText()
						.toString(); // TAKES
										// EFFECTIVE
										// DATE

				
				lsFirstPaymentDate_edittext.setText(Utils.calculateFPD("Monthly",12,tempeffectiveDate));

				// The maturity field is disabled and emptied; it is filled again when the term or
				// a date field produces a maturity date.
				lsMaturityDate_edittext.setEnabled(false);
				lsMaturityDate_edittext.setText("");

				isExistingRecord = false;
				GlobalFields.isExisting=false;
				//SET WHEN RETREIVE BUTTON IS PRESSED
				GlobalFields.historyBackPressedLease=false;

				GlobalFields.retrieveLease = false;

				GlobalFields.termsInMonths="";

				MainActivity
				.setRecordNameToView("");

				// Clearing the reference, the snapshot and GlobalFields' lease data means
				// postSetDefaultFields and onResume treat the screen as holding no record.
				str_referenceMsg = null;
				leaseData = null;
				GlobalFields.setLeaseCv(null);
				isExistingRecord = false;
				QcalcDefaultOperations.setSolveForDefaults(0, lsEpa_edittext, lsRate_edittext, lsAmountfinanced_edittext);
				setDefaultFields();

				setDefaultFrequency();
					
				mProgressDialog.dismiss();
				mReset_button.setEnabled(true);
			}
		});

		/*
		 * EVENTS for report button
		 */

		mReport_button.setOnClickListener(new OnClickListener() {

			// Report: convertReportToHTML also refreshes the lsstr_ statics and stores the email
			// body in GlobalFields before the report screen starts.
			public void onClick(View v) {

				mReport_button.setEnabled(false);

				Intent myIntent = new Intent(LeaseActivity.this,
						ReportActivity.class);
				// PASSING TAB FIELDS TO REPORT ACTIVITY
				myIntent.putExtra("HTML_STRING", convertReportToHTML());
				myIntent.putExtra("TAB", 1);

				mReport_button.setEnabled(true);
				startActivity(myIntent);

			}
		});

		/*
		 * Label Event Handlers
		 */

		lsAmountFinanced_Label.setOnClickListener(new OnClickListener() {

			// Each label click makes its field focusable and focuses it, which the keyboard
			// reports back through onFocusChange.
			public void onClick(View v) {
				lsAmountfinanced_edittext.setFocusable(true);

				lsAmountfinanced_edittext.requestFocus();

			}

		});

		lsDealerNet_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lsDealerNet_edittext.setFocusable(true);

				lsDealerNet_edittext.requestFocus();

			}
		});

		lsIrregularAdvancePayment_label
		.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lsIrregularAdvancePayment_edittext.setFocusable(true);

				lsIrregularAdvancePayment_edittext.requestFocus();
			}
		});

		lsAdvancePayment_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lsAdvancePayment_edittext.setFocusable(true);

				lsAdvancePayment_edittext.requestFocus();

			}
		});

		lsTim_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lsTim_edittext.setFocusable(true);

				lsTim_edittext.requestFocus();

			}
		});
		// Term watcher: a change with count 0 inserted nothing, so it is a deletion; for example
		// backspace from "36" to "3" disables advance payment even though a term remains. Term
		// focus loss enables it again.
		lsTim_edittext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count==0){
					lsAdvancePayment_edittext.setEnabled(false);
					lsAdvancePayment_label.setEnabled(false);
					// In mode "2" a term deletion also disables and empties irregular advance
					// payment.
					if (getSkinMode().equals("2")) {
						lsIrregularAdvancePayment_edittext.setEnabled(false);
						lsIrregularAdvancePayment_label.setEnabled(false);
						lsIrregularAdvancePayment_edittext.setText("");	
					}

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}


			public void afterTextChanged(Editable s) {
				// Any user edit of the term forgets the captured term; an edit written by date or
				// months-to-first-payment validation keeps it once and consumes the flag.
				if (afterDateValidations==false){
					/*
					 * We will not count what 
					 * the user changes the term to 
					 * on User Input 
					 */
					staticTermInMonth = -1;
				}else{
					afterDateValidations=false;
				}
			}
		});
		lsRate_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lsRate_edittext.setFocusable(true);

				lsRate_edittext.requestFocus();

			}
		});

		lsWaiverPeriod_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lsWaiverperiod_edittext.setFocusable(true);

				lsWaiverperiod_edittext.requestFocus();

			}
		});

		lsMfp_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lsMfp_edittext.setFocusable(true);

				lsMfp_edittext.requestFocus();

			}
		});

		lsResidualPercent_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				lsResidualPercent_edittext.setFocusable(true);

				lsResidualPercent_edittext.requestFocus();

			}

		});
		// A click on residual percent only moves the cursor to the end of any existing text.
		lsResidualPercent_edittext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


				try{
					String residualPercent=lsResidualPercent_edittext.getText().toString();
					if (!residualPercent.equals("")){
						int position = residualPercent.length();
						Selection.setSelection(lsResidualPercent_edittext.getText(), position);
					}

				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		lsResidualAmount_edittext
		.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// In mode "2" residual amount is computed, so clicking it re-runs the percent
				// validation, which refills it from dealer net.
				if (getSkinMode().equals("2")) {
					residualPercentValidation();
				}
			}
		});

		lsResidualAmount_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				residualPercentValidation();
			}

		});

		// Label click hides the bottom bar, highlights the field and opens the picker on the
		// field's date; unlike the field's own click, it also clears the solved field.
		lsEffectiveDate_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				hideBottomBar();
				setEditFieldBackGround(lsEffectiveDate_edittext);
				pos = 1;
				lsLayout_validation.setVisibility(View.GONE);
				String tempeffectiveDate = lsEffectiveDate_edittext
						.getText().toString();
				
				// The picker starts on the date currently shown in the field.
				Date selectedDate = Utils.getDateFromString(tempeffectiveDate);
				Calendar c = Calendar.getInstance();
				c.setTime(selectedDate);
				showCalendarLayout(c, pos);
				resetCalculatedFields();

			}

		});

		lsEffectiveDate_edittext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				pos = 1;
				lsLayout_validation.setVisibility(View.GONE);
				setEditFieldBackGround(lsEffectiveDate_edittext);

				String tempeffectiveDate = lsEffectiveDate_edittext
						.getText().toString();
				
				Date selectedDate = Utils.getDateFromString(tempeffectiveDate);
				
				Calendar c = Calendar.getInstance();
				c.setTime(selectedDate);
				showCalendarLayout(c, pos);

			}

		});

		lsInterestStartDate_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pos = 2;
				setEditFieldBackGround(lsInterestStartDate_edittext);
				lsLayout_validation.setVisibility(View.GONE);

				String tempinterestStartDate = lsInterestStartDate_edittext
						.getText().toString();
				
				Date selectedDate = Utils
						.getDateFromString(tempinterestStartDate);
				Calendar c = Calendar.getInstance();
				c.setTime(selectedDate);
				showCalendarLayout(c, pos);
				resetCalculatedFields();
			}

		});

		lsInterestStartDate_edittext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pos = 2;
				setEditFieldBackGround(lsInterestStartDate_edittext);
				lsLayout_validation.setVisibility(View.GONE);

				String tempinterestStartDate = lsInterestStartDate_edittext
						.getText().toString();
			
				Date selectedDate = Utils
						.getDateFromString(tempinterestStartDate);
				Calendar c = Calendar.getInstance();
				c.setTime(selectedDate);
				showCalendarLayout(c, pos);
				resetCalculatedFields();
			}

		});

		lsFirstPaymentDate_label.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try{
					setEditFieldBackGround(lsFirstPaymentDate_edittext);

					pos = 3;
					lsLayout_validation.setVisibility(View.GONE);

					Date selectedDate = Utils
							.getDateFromString(lsFirstPaymentDate_edittext.getText()
									.toString());


					Calendar c = Calendar.getInstance();
					c.setTime(selectedDate);

					showCalendarLayout(c, pos);
					resetCalculatedFields();
				}catch(Exception e){
					e.printStackTrace();

				}
			}
		});

		// Before the picker opens, first payment and maturity dates are refreshed from the term;
		// an empty term skips this and leaves both as they are.
		lsFirstPaymentDate_edittext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				try {
					String tempeffectiveDate = lsEffectiveDate_edittext
							.getText().toString();
					if (!lsTim_edittext.getText().toString().trim().equals("")){
						int tim = Integer.parseInt(lsTim_edittext.getText().toString().trim());
						// After a picker choice or a months-to-first-payment entry, the typed
						// first payment date is kept and only maturity is recomputed; otherwise
						// the first payment date is derived again from frequency, term and
						// effective date.
						if (LeaseActivity.fromDatePickerFlag==true) {
							calculateMaturityDateFromFirstPaymentDate(tempeffectiveDate, tim);
						}else if(LeaseActivity.fromMonthsToFirstPaymentFlag==true){
							calculateMaturityDateFromFirstPaymentDate(tempeffectiveDate, tim);
						}
						else{
							calcualateMaturityDateFromPaymentFrequencyAndTIM(
									tempeffectiveDate, tim);
						}
					}

					pos = 3;
					// Maturity is captured after the refresh and before the picker opens, so date
					// position 3 validates the pick against it.
					previousMaturityDate=lsMaturityDate_edittext.getText().toString().trim();
					setEditFieldBackGround(lsFirstPaymentDate_edittext);

					lsLayout_validation.setVisibility(View.GONE);

					Date selectedDate = Utils
							.getDateFromString(lsFirstPaymentDate_edittext.getText()
									.toString());

					Calendar c = Calendar.getInstance();

					c.setTime(selectedDate);

					showCalendarLayout(c, pos);
					resetCalculatedFields();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Derives a first payment date from frequency, term and effective date, then delegates
			// to calculateMaturityDateExtracted.
			public void calcualateMaturityDateFromPaymentFrequencyAndTIM(String tempeffectiveDate, int tim) {
				String tempFirstPaymentDate = Utils.calculateFPD(lsPaymentFrequency_edittext.getText().toString().trim(), tim,tempeffectiveDate);
				calculateMaturityDateExtracted(tempeffectiveDate, tim, tempFirstPaymentDate);
			}

			public void calculateMaturityDateFromFirstPaymentDate(
					String tempeffectiveDate, int tim) {
				String tempFirstPaymentDate = lsFirstPaymentDate_edittext.getText().toString().trim();
				calculateMaturityDateExtracted(tempeffectiveDate, tim,
						tempFirstPaymentDate);
			}

			// Writes the first payment date and records it as Utils.currentFirstPaymentDate, which
			// later validators treat as the current first payment date, then writes the maturity
			// date computed from effective date, term and that date.
			public void calculateMaturityDateExtracted(
					String tempeffectiveDate, int tim, String tempFirstPaymentDate) {
				lsFirstPaymentDate_edittext.setText(tempFirstPaymentDate);
				Utils.currentFirstPaymentDate=tempFirstPaymentDate;
				java.util.Date maturityDateFromTim = Utils.calculateMaturityDate(
						tempeffectiveDate, tim, tempFirstPaymentDate);
				String maturityDateFromTimString = Utils
						.getStringFromDate(maturityDateFromTim);
				lsMaturityDate_edittext.setText(maturityDateFromTimString);
			}

		});
		// Setting Default Layout Visibility on the Fields
		String mode = getSkinMode();
		// For the history-return and saved-snapshot restores this runs setDefaultFields a second
		// time, after setTextFields, so the solve-for text is taken from preferences again and in
		// mode "1" dealer net, residual percent and irregular payment are cleared.
		if (!GlobalFields.retrieveLease) {
			setDefaultFields();
		}
		// Irregular and advance payment watchers make the two values mutually exclusive; clearing
		// one of them gives an empty s in the other watcher, so they do not trigger each other in
		// a loop.
		lsIrregularAdvancePayment_edittext.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A value typed into irregular advance payment empties a non-empty advance payment;
				// clearing it leaves advance payment alone. The min/max filter is swapped for one
				// that accepts everything during the clear, then reinstalled.
				if (s.length() > 0 && lsAdvancePayment_edittext.getText().toString().length() > 0) {

					InputFilter nullfilter = new InputFilter(){ 
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		                    return null; 
						}
					};
			        lsAdvancePayment_edittext.setFilters(new InputFilter[]{nullfilter});
					lsAdvancePayment_edittext.setText("");

					lsAdvancePayment_edittext
					.setFilters(new InputFilter[] { new InputFilterMinMax(
							lsAdvancePayment_edittext, context) });
				}

			}

			public void afterTextChanged(Editable s) {

			}
		});
		lsAdvancePayment_edittext.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A value typed into advance payment empties a non-empty irregular advance payment;
				// clearing it leaves irregular advance payment alone.
				if (s.length() > 0 && lsIrregularAdvancePayment_edittext.getText().toString()
						.length() > 0) {
					// Emptying irregular payment reaches the irregular watcher with an empty s, so
					// advance payment is left alone.
					lsIrregularAdvancePayment_edittext.setText("");
				}
			}

			public void afterTextChanged(Editable s) {

			}

		});
		
		// Any edit of residual amount while amount financed is empty disables residual amount;
		// amount financed focus loss enables it again in mode "1".
		lsResidualAmount_edittext.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (lsAmountfinanced_edittext.getText().toString()
						.length() == 0){
					lsResidualAmount_edittext.setEnabled(false);
				}

			}

			public void afterTextChanged(Editable s) {

			}
		});
		
		lsAmountfinanced_edittext.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// mode was read once in onCreate, so this watcher keeps that mode even if
				// settings change it later. In mode "1", clearing amount financed disables
				// residual amount until amount financed loses focus.
				if (mode.equals("1")){
					// A change with count 0 is a deletion, so even trimming one digit from amount
					// financed disables residual amount and its label.
					if(count==0){
						lsResidualAmount_edittext.setEnabled(false);
						lsResidualAmount_label.setEnabled(false);
					}
				}

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// A fresh screen, not a retrieval or history return, starts with today as effective and
		// interest start date and no maturity date.
		if(GlobalFields.historyBackPressedLease==false&&GlobalFields.retrieveLease==false){
			
			lsEffectiveDate_edittext.setText(Utils.getStringFromDate(new Date()));
			lsInterestStartDate_edittext.setText(Utils.getStringFromDate(new Date()));
			lsMaturityDate_edittext.setText("");
		}
		// Runs on every path, so the first payment date shown after onCreate is always derived
		// from the effective date and frequency, even when a record was restored with its own
		// first payment date.
		Utils.currentFirstPaymentDate= Utils.setInitFPD(lsEffectiveDate_edittext.getText().toString().trim(), lsPaymentFrequency_edittext.getText().toString().trim());
		lsFirstPaymentDate_edittext.setText(Utils.currentFirstPaymentDate);
	} // END onCREATE

	/**
	 * Returns the "listmode" preference, defaulting to "1" when the key is missing, null or not an
	 * integer; for example "abc" gives "1" and "2" gives "2".
	 */
	public String getModeValue() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		String mode = pref.getString("listmode", "1");

		if (mode == null) {
			mode = "1";
		}
		try {
			Integer.parseInt(mode);
		} catch (Exception e) {
			mode = "1";
		}

		return mode;
	}

	/**
	 * Validates residual percent and, when valid and positive, refills residual amount from dealer
	 * net. An empty text or a lone "." does nothing.
	 */
	public void residualPercentValidation() {
		String residualpercent = lsResidualPercent_edittext
				.getText().toString();
		if(!residualpercent.equals("") && residualpercent.length() > 0 && !residualpercent.equals(".")){
			double percent = Double.parseDouble(residualpercent);
			boolean valid = ValidateFields
					.isResidualPercentValid(residualpercent);

			// An invalid percent opens one error dialog, unless one is already showing, and clears
			// both percent and amount.
			if (!valid) {
				if (errorDialogBox == null) {
					errorDialogBox = Utils.showErrorDialogBox(
							"Residual Percent must be 0-99.9", context);
					lsResidualPercent_edittext.setText("");
					lsResidualAmount_edittext.setText("");
					errorDialogBox.show();
					errorDialogBox
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							errorDialogBox = null;
						}
					});
				}
			}

			// Valid percents are shown with two decimals, "12.5" becomes "12.50"; zero empties the
			// field instead of showing "0.00".
			if (valid) {


				DecimalFormat f = new DecimalFormat("#0.00");          
				residualpercent = f.format(percent);
				if (percent == 0) {
					lsResidualPercent_edittext.setText("");
				} else {
					lsResidualPercent_edittext.setText(residualpercent);
				}


				String dn = lsDealerNet_edittext.getText().toString();

				// Example: percent "12.50" and dealer net "20,000.00" give 20000 × 12.5 / 100 =
				// 2500, written as "2,500.00" and also copied to lsstr_ResidualAmount.
				if (dn != null && dn.length() > 0 && percent > 0) {
					String residualAmount = calculateResidualAmount(residualpercent, dn);
					lsstr_ResidualAmount=residualAmount;
					lsAmountfinanced_edittext.getText().toString().equals("");
					lsResidualAmount_edittext.setText(residualAmount);
				}// if dealer !null end

			}// if valid end
		}
	}

	/*
	 * Check if Advance Payment is entered/changed
	 */
	public void checkAdvancePaymentFilled() {
		// Sets ValidateFields.advancePaymentFilled from the trimmed text; a value that
		// ValidateFields.isAdvancePaymentValid rejects for the current term and frequency is
		// cleared and the flag set false.
		String advancePaymentNumericVal = lsAdvancePayment_edittext.getText()
				.toString().trim();
		String termInMonth = lsTim_edittext.getText().toString().trim();
		String paymentFrequency = lsPaymentFrequency_edittext.getText()
				.toString().trim();
		if (!Utils.isBlank(advancePaymentNumericVal)) {
			ValidateFields.advancePaymentFilled = true;
			// Writing the trimmed value back fires the advance payment watcher, which clears a
			// non-empty irregular payment.
			lsAdvancePayment_edittext.setText(advancePaymentNumericVal);
			
			if (!ValidateFields.isAdvancePaymentValid(advancePaymentNumericVal,
					termInMonth, paymentFrequency)) {
				advancePaymentNumericVal = "";
				lsAdvancePayment_edittext.setText(advancePaymentNumericVal);
				ValidateFields.advancePaymentFilled = false;
			}
		} else {
			ValidateFields.advancePaymentFilled = false;
		}
		
	}

	/**
	 * Sets ValidateFields.irregularPaymentFilled for a non-blank value and reformats it; the raw
	 * text is checked against amount financed and cleared when rejected, with the flag left true
	 * in that case.
	 */
	public void checkIrregularAdvancePaymentFilled() {
		String irregularPayment = lsIrregularAdvancePayment_edittext.getText()
				.toString().trim();
		String amountFinanced = lsAmountfinanced_edittext.getText().toString()
				.trim();

		if (!Utils.isBlank(irregularPayment)){
			ValidateFields.irregularPaymentFilled = true;

			String selectedIrregularPayment = Utils.formatNumber(irregularPayment);
			// Writing the formatted value fires the irregular watcher, which clears a non-empty
			// advance payment.
			lsIrregularAdvancePayment_edittext.setText(selectedIrregularPayment);
			if (!ValidateFields.isIrregularAdvancePaymentValidation(
					irregularPayment, amountFinanced)) {
				lsIrregularAdvancePayment_edittext.setText("");

			}

		}else{
			ValidateFields.irregularPaymentFilled = false;
		}

	}

	/**
	 * Clears the field that the current solve-for produces: "Estimated Pmt" clears estimated
	 * payment, "Amt Financed" clears amount financed, and any other value clears rate. It
	 * refreshes the lsstr_ statics and leaseData first.
	 */
	public void resetCalculatedFields() {

		fetchAllTheFields(); // Populating the strings from the textbox

		if (lsstr_SolveFor.equals("Estimated Pmt")) {
			lsEpa_edittext.setText("");

		}

		else if (lsstr_SolveFor.equals("Amt Financed")) {
			lsAmountfinanced_edittext.setText("");
		}

		else

		{
			lsRate_edittext.setText("");
		}

	}

	/**
	 * Builds, but does not show, an error dialog whose OK button only closes it; the caller must
	 * call show().
	 */
	public static AlertDialog showErrorDialogBox(String message,
			Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("Error");
		b.setMessage(message);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		return b.create();

	}

	/*
	 * SET CALCULATION RESULTS ACCORDING TO THE ONLINE CALCULATION
	 */
	public void setCalculationResults(ArrayList<String> responseParams,
			String strSolveFor) {

		// Picks the result from the service response by position: index 2 is the payment, 0 the
		// amount financed and 1 the rate, matching the solve-for string.
		if (strSolveFor.equals("Estimated Pmt")) {
			String formatted = Utils.formatNumber(responseParams.get(2));
			lsEpa_edittext.setText("" + formatted);
			Utils.showResultDialogBox("Estimated Payment", formatted, context).show();
		}

		else if (strSolveFor.equals("Amt Financed")) {

			String formatted = Utils.formatNumber(responseParams.get(0));
			lsAmountfinanced_edittext.setText("" + formatted);

			Utils.showResultDialogBox("Amount Financed", formatted, context).show();

		}

		else {

			String formatted = Utils.formatNumber(responseParams.get(1));
			lsRate_edittext.setText("" + formatted);


			Utils.showResultDialogBox("Rate", formatted, context).show();

		}

	}

	/* Convert it into HTML format in the required 2 table format */
	private String convertReportToHTML() {
		// Refreshes the lsstr_ statics itself, which the static emailReport at the end depends on,
		// then maps the solve-for and frequency text to their indices; on an exception the
		// frequency index falls back to 0.
		int solveForIndex=0,pfi=0;
		try {

			lsstr_SolveFor= lsSolveFor_edittext.getText().toString(); // SET Including SOLVE for values as
			// different strings depends on solve for values
			lsstr_amountfinanced= lsAmountfinanced_edittext.getText().toString().trim();
			lsstr_paymentfrequency= lsPaymentFrequency_edittext.getText().toString().trim();
			lsstr_tim= lsTim_edittext.getText().toString().trim();
			lsstr_rate= lsRate_edittext.getText().toString().trim();
			lsstr_effectivedate= lsEffectiveDate_edittext.getText().toString().trim();
			lsstr_waiverperiod= lsWaiverperiod_edittext.getText().toString().trim();
			lsstr_intereStstartDate=lsInterestStartDate_edittext.getText().toString().trim();
			lsstr_mfp= lsMfp_edittext.getText().toString().trim();
			lsstr_FirstPaymentDate= lsFirstPaymentDate_edittext.getText().toString().trim();
			lsstr_MaturityDate= lsMaturityDate_edittext.getText().toString().trim();

			lsstr_ResidualAmount=lsResidualAmount_edittext.getText().toString().trim();
			lsstr_ResidualPercent=lsResidualPercent_edittext.getText().toString().trim();
			lsstr_AdvancePayment=lsAdvancePayment_edittext.getText().toString().trim();
			lsstr_IrregularAdvancePayment=lsIrregularAdvancePayment_edittext.getText().toString().trim();
			lsstr_EstimatedPayment=lsEpa_edittext.getText().toString().trim();
			lsstr_DealerNet=lsDealerNet_edittext.getText().toString().trim();



			solveForIndex= Utils.getIndex(SolveForConstants.mSolveForStrings_Short,lsstr_SolveFor);
			pfi=Utils.getIndex(PaymentFrequenyConstants.mPaymentFrequenyStrings, lsstr_paymentfrequency);

		}catch (Exception e) {
			e.printStackTrace();
			pfi=0;
		}
		// The report data uses tab 1 and 0 in the position where fetchAllTheFields also passes 0,
		// with no mode value in the last argument.
		CalculatorData calculatorData=new CalculatorData(1, solveForIndex, lsstr_amountfinanced, pfi,
				lsstr_tim, lsstr_rate, lsstr_effectivedate,
				lsstr_waiverperiod, lsstr_intereStstartDate, lsstr_mfp, lsstr_FirstPaymentDate,
				lsstr_MaturityDate, 0, lsstr_DealerNet, lsstr_ResidualPercent, lsstr_ResidualAmount, lsstr_AdvancePayment,
				lsstr_IrregularAdvancePayment,lsstr_EstimatedPayment , str_referenceMsg, null);

		String strHTML = null;
		try {
			// Screen and mail HTML are joined with the literal separator "zzzz" into one string; a
			// ClassNotFoundException leaves the result null.
			String strReportHTML = HtmlConstants.getHtmlReport(calculatorData, Class.forName(LeaseActivity.class.getName()));
			String emailReportHTML = HtmlConstants.getHtmlReportMail(calculatorData,
					Class.forName(LeaseActivity.class.getName()));
			strHTML=new StringBuilder(strReportHTML).append("zzzz").append(emailReportHTML).toString();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		String emailBody = emailReport(new ReportTableGenerator(1)).toString();
		//saving emailBody in global variable
		GlobalFields.setGlobalReportEmailBody(emailBody);
		return strHTML;
	}

	/**
	 * Builds the email table from the lsstr_ statics, so they must be refreshed first: a bold
	 * header row, one row per input, a bold estimated payment row and a closing compare cell. An
	 * exception is printed and the rows built so far are returned.
	 */
	private static StringBuilder emailReport(ReportTableGenerator reporttablegenerator) {
		StringBuilder sb=new StringBuilder();
		ReportData report;
		report = new ReportData(" ", lsstr_SolveFor, lsstr_amountfinanced, lsstr_paymentfrequency,
				lsstr_tim, lsstr_rate,lsstr_effectivedate,lsstr_waiverperiod, 
				lsstr_intereStstartDate,lsstr_mfp,lsstr_FirstPaymentDate,lsstr_MaturityDate,lsstr_DealerNet,
				lsstr_ResidualPercent,lsstr_ResidualAmount,lsstr_AdvancePayment,lsstr_IrregularAdvancePayment,
				lsstr_EstimatedPayment);
		reporttablegenerator.setRowIndex(0);

		try {
			sb.append(reporttablegenerator.generateCellReport(report.getLoanReport(), "bold", true, false));

			sb.append(reporttablegenerator.generateCellReport(report.getSolveFor(), "normal", false, false));

			sb.append(reporttablegenerator.generateCellReport(report.getAmtFinanced(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getDealerNet(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getPmtFrequency(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getTermInMonths(), "normal", false, false));

			sb.append(reporttablegenerator.generateCellReport(report.getRate(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getEffectiveDate(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getWaiverPeriod(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getInterestStartDate(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getMonthsToFirstPmt(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getFirstPmtDate(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getMaturityDate(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getResidualPercent(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getResidualAmount(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getAdvancePayment(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getIrrgAdvPmt(), "normal", false, false));
			
			sb.append(reporttablegenerator.generateCellReport(report.getEstimatedPmtAmt(), "bold", false, false));
			
			sb.append(reporttablegenerator.generateCellCompare("normal",null, true, true));


		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	

	/*
	 * Fetch all Edittext fields value and add it into the global objects
	 */
	public void fetchAllTheFields() {
		// Copies every field, trimmed except solve-for, into the lsstr_ statics and rebuilds
		// leaseData with tab 1, the indices of the solve-for and frequency text, the current
		// reference and the normalised mode. An exception keeps the statics already set and the
		// previous leaseData.
		try {
			lsstr_SolveFor= lsSolveFor_edittext.getText().toString(); // SET Including SOLVE for values as
			// different strings depends on solve for values
			lsstr_amountfinanced= lsAmountfinanced_edittext.getText().toString().trim();
			lsstr_paymentfrequency= lsPaymentFrequency_edittext.getText().toString().trim();
			lsstr_tim= lsTim_edittext.getText().toString().trim();
			lsstr_rate= lsRate_edittext.getText().toString().trim();
			lsstr_effectivedate= lsEffectiveDate_edittext.getText().toString().trim();
			lsstr_waiverperiod= lsWaiverperiod_edittext.getText().toString().trim();
			lsstr_intereStstartDate=lsInterestStartDate_edittext.getText().toString().trim();
			lsstr_mfp= lsMfp_edittext.getText().toString().trim();
			lsstr_FirstPaymentDate= lsFirstPaymentDate_edittext.getText().toString().trim();
			lsstr_MaturityDate= lsMaturityDate_edittext.getText().toString().trim();

			lsstr_ResidualAmount=lsResidualAmount_edittext.getText().toString().trim();
			lsstr_ResidualPercent=lsResidualPercent_edittext.getText().toString().trim();
			lsstr_AdvancePayment=lsAdvancePayment_edittext.getText().toString().trim();
			lsstr_IrregularAdvancePayment=lsIrregularAdvancePayment_edittext.getText().toString().trim();
			lsstr_EstimatedPayment=lsEpa_edittext.getText().toString().trim();
			lsstr_DealerNet=lsDealerNet_edittext.getText().toString().trim();

			int indexSolveFor = Utils.getIndex(SolveForConstants.mSolveForStrings_Short,lsstr_SolveFor);
			int indexPaymentFrequency = Utils.getIndex(PaymentFrequenyConstants.mPaymentFrequenyStrings, lsstr_paymentfrequency);



			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			String mode = pref.getString("listmode", "1");

			// Same normalisation as getModeValue: a missing, null or non-integer mode becomes "1".
			if (mode == null) {
				mode = "1";
			}
			try {
				Integer.parseInt(mode);
			} catch (Exception e) {
				mode = "1";
			}

			leaseData = new CalculatorData(1, indexSolveFor,
					lsstr_amountfinanced, indexPaymentFrequency, lsstr_tim, lsstr_rate,
					lsstr_effectivedate, lsstr_waiverperiod, lsstr_intereStstartDate,
					lsstr_mfp, lsstr_FirstPaymentDate,
					lsstr_MaturityDate, 0, lsstr_DealerNet, lsstr_ResidualPercent,
					lsstr_ResidualAmount, lsstr_AdvancePayment,
					lsstr_IrregularAdvancePayment, lsstr_EstimatedPayment, 
					str_referenceMsg, mode);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies leaseData into the fields and needs it non-null; the solve-for and frequency indices
	 * it holds must be valid positions in their constant arrays.
	 */
	public void setTextFields() {

		// Estimated payment is output-only, so it is disabled with black text to stay readable.
		lsEpa_edittext.setEnabled(false);
		lsEpa_edittext.setTextColor(Color.BLACK);

		
		lsSolveFor_edittext
		.setText(SolveForConstants.mSolveForStrings_Short[leaseData.getSolvefor()]);
		lsPaymentFrequency_edittext
		.setText(PaymentFrequenyConstants.mPaymentFrequenyStrings[leaseData.getPaymentfrequency()]);

		if (leaseData.getAmoufinanced() != null) {
			lsAmountfinanced_edittext.setText(leaseData.getAmoufinanced());
		}

		if (leaseData.getEffectivedate() != null) {
			lsEffectiveDate_edittext.setText(leaseData.getEffectivedate());
		}

		if (leaseData.getTim() != null) {
			lsTim_edittext.setText(leaseData.getTim());
		}

		// An empty saved rate is skipped so the rate field keeps whatever it shows.
		if (leaseData.getRate() != null) {
			if (!leaseData.getRate().equals("")) {
				lsRate_edittext.setText(leaseData.getRate());
			}
		}
		if (leaseData.getWaiverperiod() != null) {
			lsWaiverperiod_edittext.setText(leaseData.getWaiverperiod());
		}
		if (leaseData.getIntereststartdate() != null) {
			lsInterestStartDate_edittext.setText(leaseData
					.getIntereststartdate());
		}
		if (leaseData.getMfp() != null) {
			lsMfp_edittext.setText(leaseData.getMfp());
		}
		if (leaseData.getFpd() != null) {
			lsFirstPaymentDate_edittext.setText(leaseData.getFpd());
		}
		if (leaseData.getMaturitydate() != null) {
			lsMaturityDate_edittext.setText(leaseData.getMaturitydate());
		}

        if (leaseData.getResidualAmount() != null) {
            lsResidualAmount_edittext.setText(leaseData.getResidualAmount());
        }

        // Residual percent is restored only in mode "2", where its row is visible.
        if (getSkinMode().equals("2")) {
            if (leaseData.getResidualPercent() != null) {
                if (!leaseData.getResidualPercent().equals("")) {
                    lsResidualPercent_edittext.setText(leaseData.getResidualPercent());
                }
            }
        }

        // Any saved advance payment, even an empty string, enables the advance payment field.
        if (leaseData.getAdvancePayment() != null) {
            lsAdvancePayment_edittext.setEnabled(true);
            lsAdvancePayment_edittext.setText(leaseData.getAdvancePayment());
        }
        
        if (leaseData.getIrregularAdvancePayment() != null) {
            lsIrregularAdvancePayment_edittext.setText(leaseData.getIrregularAdvancePayment());
        }
        if (leaseData.getEstimatedAmount() != null) {
            lsEpa_edittext.setText(leaseData.getEstimatedAmount());
        }

		if (leaseData.getDealerNet() != null) {
			lsDealerNet_edittext.setText(leaseData.getDealerNet());

		}
	}

	/**
	 * Takes an offline result string and re-enables Calculate. When the last snapshot's first
	 * payment and maturity dates match, the result goes into irregular advance payment and
	 * estimated payment shows "0.00"; otherwise the formatted result goes into estimated payment.
	 */
	public void setOffineEpaCalculationResult(String result) {
		mCalculate_button.setEnabled(true);
		if(lsstr_FirstPaymentDate.equals(lsstr_MaturityDate)){
			lsIrregularAdvancePayment_edittext.setText(result);
			lsEpa_edittext.setText("0.00");
			lsEpa_edittext.setEnabled(false);

		}else{
			String formatted = Utils.formatNumber(result);
			lsEpa_edittext.setText(formatted);
			lsEpa_edittext.setEnabled(false);
		}

	}


	/* Calculate Residual Amount from the residual percent and the dealer net */
	private String calculateResidualAmount(String residualPercent,
			String dealernet) {

		// Returns "" when either input is blank. Dealer net commas are removed, and the amount is
		// rounded to a whole number with grouping before ".00" is appended; for example 15,999 ×
		// 10.5 / 100 = 1679.895 becomes "1,680.00".
		if (Utils.isBlank(residualPercent) || Utils.isBlank(dealernet)) {
			return "";
		}
		double percentVal = Double.parseDouble(residualPercent);
		double dealerNetVal = Double.parseDouble(dealernet
				.replaceAll(",", ""));

		double residualAmountVal = dealerNetVal * percentVal / 100.0;
		DecimalFormat f = new DecimalFormat("#,###,###");
		String residualAmount = f.format(residualAmountVal) + ".00";

		return residualAmount;

	}

	// Menu related code

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Settings is started with request code 0, the code onActivityResult handles.
		if (id == R.id.menu_settings) {
			Intent myIntent = new Intent(this, PreferenceSettingActivity.class);
			startActivityForResult(myIntent, 0);
		}

		return true;
	}

	public CalculatorData getLeaseData() {
		return leaseData;
	}

	public void setLeaseData(CalculatorData leaseData) {
		this.leaseData = leaseData;
	}

	/**
	 * Safe to call when no dialog exists or it is already closed.
	 */
	public void hidePDialogue() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Runs the prepared WebServiceAdapter call off the UI thread and handles the response on it.
	 */
	private class Calculate extends AsyncTask<Void, Integer, ArrayList<String>> {

		/**
		 * caller must already be built by the Calculate button before this task executes.
		 */
		@Override
		protected ArrayList<String> doInBackground(Void... arg0) {
			// CALL TO THE EXECUTE
			return caller.execute();
		}

		protected void onPostExecute(ArrayList<String> extractedResponse) {
			// Dismiss the progress dialog if it is open
			if (mProgressDialog!= null && mProgressDialog.isShowing()) {
				// A null response shows nothing; a response holding an element equal to "Error"
				// shows the element at index 1 as the message; any other response is applied with
				// the solve-for text taken at the last snapshot.
				mProgressDialog.dismiss();
			}

			if (extractedResponse != null) {
				if (!extractedResponse.contains("Error")) {
					setCalculationResults(extractedResponse, lsstr_SolveFor);
				} else {
					Utils.showErrorDialogBox(extractedResponse.get(1), context).show();
				}
			}

			mCalculate_button.setEnabled(true);
		}

	}

	/*
	 * Loading the screens with default fields of the Settings page respective
	 * to the position
	 */


	public void postSetDefaultFields(Settings result) {

		// With a snapshot loaded, its fields, solve-for and frequency are reapplied; without one,
		// the settings result or, when that is null, index 0 supplies the solve-for and frequency
		// defaults, and both start dates become today.
		if (this.leaseData!=null){
			setTextFields(); // Sets the fields
			String solveforstring;
			solveforstring= SolveForConstants.mSolveForStrings_Short[this.leaseData.getSolvefor()];
			lsSolveFor_edittext.setText(solveforstring);
			QcalcDefaultOperations
			.setSolveForDefaults(this.leaseData.getSolvefor(), lsEpa_edittext,
					lsRate_edittext, lsAmountfinanced_edittext);
			// Frequency defaults receive the term from lsstr_tim, the last snapshot, rather than
			// from the term field.
			QcalcDefaultOperations.setPaymentFrequency(
					this.leaseData.getPaymentfrequency(), lsPaymentFrequency_edittext,
					lsEffectiveDate_edittext, lsFirstPaymentDate_edittext,
					lsMfp_edittext, lsstr_tim, lsMaturityDate_edittext);

		}else{

			if (result!=null){
				String dateString=Utils.getStringFromDate(new Date());
				lsEffectiveDate_edittext.setText(dateString);
				lsInterestStartDate_edittext.setText(dateString);

				String solveforstring;
				solveforstring= SolveForConstants.mSolveForStrings_Short[result.getSolveFor()];

				lsSolveFor_edittext.setText(solveforstring);
				QcalcDefaultOperations
				.setSolveForDefaults(result.getSolveFor(), lsEpa_edittext,
						lsRate_edittext, lsAmountfinanced_edittext);
				//Setting the Default payment frequency
				QcalcDefaultOperations.setDefaultPaymentFrequency(result.getPaymentFrequency(),
						lsPaymentFrequency_edittext, lsEffectiveDate_edittext,
						lsFirstPaymentDate_edittext);

			}
			else {
				String dateString=Utils.getStringFromDate(new Date());
				lsEffectiveDate_edittext.setText(dateString);
				lsInterestStartDate_edittext.setText(dateString);

				String solveforstring;
				solveforstring= SolveForConstants.mSolveForStrings_Short[0];

				lsSolveFor_edittext.setText(solveforstring);
				QcalcDefaultOperations
				.setSolveForDefaults(0, lsEpa_edittext,
						lsRate_edittext, lsAmountfinanced_edittext);
				//Setting the Default payment frequency
				QcalcDefaultOperations.setDefaultPaymentFrequency(0,
						lsPaymentFrequency_edittext, lsEffectiveDate_edittext,
						lsFirstPaymentDate_edittext);

			}}

		// Save is re-enabled here, and calculator mode 0 from the settings result hides the dealer
		// net, residual percent, interest start, first payment and irregular payment rows.
		mSave_button.setEnabled(true);
		//Hide and show fields according to the calculator mode
		if(result!=null){
			ValidateFields.calculatorMode = result.getCalculatorMode() ;
			if (result.getCalculatorMode()==0) {
				lsDealerNet_label.setEnabled(false);
				lsDealerNet_edittext.setEnabled(false);
				lsInterestStartDate_label.setEnabled(false);
				lsInterestStartDate_edittext.setEnabled(false);
				lsLayoutInterestStartDate.setEnabled(false);

				lsFirstPaymentDate_label.setEnabled(false);
				lsFirstPaymentDate_edittext.setEnabled(false);
				lsLayoutFirstPaymentDate.setEnabled(false);

				lsResidualPercent_label.setEnabled(false);
				lsResidualPercent_edittext.setEnabled(false);

				lsResidualAmount_label.setEnabled(true);

				lsResidualAmount_edittext.setEnabled(true);
				lsIrregularAdvancePayment_label.setEnabled(false);
				lsIrregularAdvancePayment_edittext.setEnabled(false);

				lsLayoutDealerNet.setVisibility(View.INVISIBLE);
				lsLayoutDealerNet.setVisibility(View.GONE);

				lsLayoutDealerNet.setVisibility(View.GONE);
				lsLayoutResidualPercent.setVisibility(View.GONE);

				lsLayoutInterestStartDate.setVisibility(View.GONE);
				lsLayoutFirstPaymentDate.setVisibility(View.GONE);
				lsLayoutIrregularAdvPmt.setVisibility(View.GONE);
				layoutMaturityDate.setVisibility(View.GONE);

				lsDealerNet_label.setEnabled(false);
				lsDealerNet_edittext.setEnabled(false);
				lsInterestStartDate_label.setEnabled(false);
				lsInterestStartDate_edittext.setEnabled(false);
				lsLayoutInterestStartDate.setEnabled(false);

				lsFirstPaymentDate_label.setEnabled(false);
				lsFirstPaymentDate_edittext.setEnabled(false);
				lsLayoutFirstPaymentDate.setEnabled(false);

				lsResidualPercent_label.setEnabled(false);
				lsResidualPercent_edittext.setEnabled(false);

				lsResidualAmount_label.setEnabled(true);

				lsResidualAmount_edittext.setEnabled(true);
				lsIrregularAdvancePayment_label.setEnabled(false);
				lsIrregularAdvancePayment_edittext.setEnabled(false);

				lsLayoutDealerNet.setVisibility(View.INVISIBLE);
				lsLayoutDealerNet.setVisibility(View.GONE);

				lsLayoutDealerNet.setVisibility(View.GONE);
				lsLayoutResidualPercent.setVisibility(View.GONE);

				lsLayoutInterestStartDate.setVisibility(View.GONE);
				lsLayoutFirstPaymentDate.setVisibility(View.GONE);
				lsLayoutIrregularAdvPmt.setVisibility(View.GONE);


			}
		}}

	public void setDefaultFields() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		String solveforstring;
		// Preference "3" gives "Rate", "2" gives "Amt Financed", and any other value, including a
		// missing key, gives "Estimated Pmt".
		solveforstring = pref.getString("listsolvefor", ""); // Setted this
		// from the
		// Settings
		// file

		if (solveforstring.equals("3")) {
			solveforstring = "Rate";
			lsSolveFor_edittext.setText(solveforstring);
		}

		else if (solveforstring.equals("2")) {

			solveforstring = "Amt Financed";
			lsSolveFor_edittext.setText(solveforstring);
		} else {
			solveforstring = "Estimated Pmt";
			lsSolveFor_edittext.setText(solveforstring);
		}
		// The mode is also published to ValidateFields.calculatorMode; a non-integer stored value
		// becomes 1.
		String mode = pref.getString("listmode", "1");
		if (mode == null) {
			mode = "1";
		}
		try {
			ValidateFields.calculatorMode = Integer.parseInt(mode);
		} catch (Exception e) {
			ValidateFields.calculatorMode = 1;
			mode = "1";
		}
		
		// Mode "1" hides the dealer net, residual percent, interest start, first payment,
		// irregular payment and maturity rows and empties their values, swapping the residual
		// percent filter while it is cleared.
		if (mode.equals("1")) {            	        
			lsDealerNet_label.setEnabled(false);
			lsDealerNet_edittext.setEnabled(false);
			lsInterestStartDate_label.setEnabled(false);
			lsInterestStartDate_edittext.setEnabled(false);
			lsLayoutInterestStartDate.setEnabled(false);
			lsResidualPercent_label.setEnabled(false);
			lsResidualPercent_edittext.setEnabled(false);
			lsIrregularAdvancePayment_label.setEnabled(false);
			lsIrregularAdvancePayment_edittext.setEnabled(false);
			
			lsDealerNet_edittext.setText("");
			lsResidualPercent_edittext.setFilters(new InputFilter[] { Utils.getEmptyFilter() });
			lsResidualPercent_edittext.setText("");
			lsResidualPercent_edittext
			.setFilters(new InputFilter[] { new InputFilterMinMax(lsResidualPercent_edittext, context) });
			lsIrregularAdvancePayment_edittext.setText("");

			lsLayoutDealerNet.setVisibility(View.GONE);
			lsLayoutResidualPercent.setVisibility(View.GONE);

			lsLayoutInterestStartDate.setVisibility(View.GONE);
			lsLayoutFirstPaymentDate.setVisibility(View.GONE);
			lsLayoutIrregularAdvPmt.setVisibility(View.GONE);
			layoutMaturityDate.setVisibility(View.GONE);

			lsDealerNet_label.setEnabled(false);
			lsDealerNet_edittext.setEnabled(false);
			lsInterestStartDate_label.setEnabled(false);
			lsInterestStartDate_edittext.setEnabled(false);
			lsLayoutInterestStartDate.setEnabled(false);
			lsResidualPercent_label.setEnabled(false);
			lsResidualPercent_edittext.setEnabled(false);
			lsIrregularAdvancePayment_label.setEnabled(false);
			lsIrregularAdvancePayment_edittext.setEnabled(false);


			lsLayoutDealerNet.setVisibility(View.GONE);
			lsLayoutResidualPercent.setVisibility(View.GONE);

			lsLayoutInterestStartDate.setVisibility(View.GONE);
			lsLayoutFirstPaymentDate.setVisibility(View.GONE);
			lsLayoutIrregularAdvPmt.setVisibility(View.GONE);

		} else {

			// Any other mode shows the full set; residual amount is disabled because it is
			// computed from residual percent and dealer net.
			lsLayoutDealerNet.setVisibility(View.VISIBLE);
			lsDealerNet_label.setEnabled(true);
			lsDealerNet_edittext.setEnabled(true);
			lsLayoutResidualPercent.setVisibility(View.VISIBLE);
			lsResidualPercent_label.setEnabled(true);
			lsResidualPercent_edittext.setEnabled(true);
			lsResidualAmount_edittext.setEnabled(false);
			lsResidualAmount_label.setEnabled(false);

			lsLayoutInterestStartDate.setVisibility(View.VISIBLE);
			lsInterestStartDate_label.setEnabled(true);
			lsInterestStartDate_edittext.setEnabled(true);
			lsLayoutInterestStartDate.setEnabled(true);
			lsLayoutFirstPaymentDate.setVisibility(View.VISIBLE);
			lsLayoutIrregularAdvPmt.setVisibility(View.VISIBLE);
			layoutMaturityDate.setVisibility(View.VISIBLE);
		}

		GlobalFields.skipTermInMonthsValidation(false);
		// Estimated payment stays output-only in every mode.
		lsEpa_edittext.setEnabled(false);
		lsEpa_edittext.setTextColor(Color.BLACK);

	}

	// sets the default frequency based on the value
	public void setDefaultFrequency() {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		String freqstring;
		// Preference "4" gives Annual, "2" Quarterly, "3" Semi-Annual, and anything else,
		// including a missing key, gives Monthly.
		freqstring = pref.getString("listfreq", ""); // Setted this from the
		// Settings file

		if (freqstring.equals("4")) {
			freqstring = "Annual";
			lsPaymentFrequency_edittext.setText(freqstring);
		}

		else if (freqstring.equals("2")) {

			freqstring = "Quarterly";
			lsPaymentFrequency_edittext.setText(freqstring);
		}

		else if (freqstring.equals("3")) {
			freqstring = "Semi-Annual";
			lsPaymentFrequency_edittext.setText(freqstring);
		} else {
			freqstring = "Monthly";
			lsPaymentFrequency_edittext.setText(freqstring);
		}

	}

	/*
	 * Persisting onto Settings now with the view data
	 */
	private class PersistTabData extends AsyncTask<Void,Integer, Long> {

		/**
		 * Saves the current form through QcalcDatabase in the background, then opens settings with
		 * the lease extra; GlobalFields.fromSettings tells onResume to reapply defaults when the
		 * user comes back.
		 */
		@Override
		protected Long doInBackground(Void... arg0) {
			fetchAllTheFields();
			QcalcDatabase dbo = QcalcDatabase.getInstance(context);
			return dbo.saveTabData(leaseData).longValue();
		}

		protected void onPostExecute(Long extractedResponse) {
			// Dismiss the progress dialog if it is open
			if (mProgressDialog!= null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			Intent myIntent = new Intent(context,
					PreferenceSettingActivity.class);
			myIntent.putExtra("lease", "1");
			GlobalFields.fromSettings=true;
			startActivityForResult(myIntent, 0);
		}

	}

	/*
	 * Handles the result returned from the settings screen
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 from settings is handled: result 1 or 3 closes this screen, and any
		// other result keeps it.
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				this.finish(); 
				this.onDestroy();

			}
			else if(resultCode==3){
				this.finish();
			}

			break;
		}
	}

	/**
	 * After settings, defaults and frequency are reapplied; in mode "1" residual amount gets its
	 * filter again and is enabled when it holds text. Every resume then re-reads the mode,
	 * measures the keyboard, clears highlights, closes the overlays and shows the record name.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		if (GlobalFields.fromSettings) {
			GlobalFields.fromSettings=false;
			this.setDefaultFields();
			this.setDefaultFrequency();

			if (getSkinMode().equals("1")) {

				lsResidualAmount_edittext
				.setFilters(new InputFilter[] { new InputFilterMinMax(
						lsResidualAmount_edittext, context) });
				if (lsResidualAmount_edittext.getText().toString().length() > 0) {
					lsResidualAmount_edittext.setEnabled(true);
					lsResidualAmount_label.setEnabled(true);

				} 
			}
		}
		validateSkinMode();
		setKeyboardHeight();
		resetEditFieldBackground();
		hideWheelMenu();
		hideCalendarLayout();
		if (leaseData!=null){
			MainActivity.setRecordNameToView(leaseData.getReferenceMsg());
		}else{
			MainActivity.setRecordNameToView("");
		}
		

	}
	@Override
	protected void onPause() {

		super.onPause();
	}

	public void hideKeyboard(TextView editText) {
		// Hides the system soft keyboard for the given view's window, not the custom numeric
		// keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

	}

	/**
	 * Maps date positions 1 to 3 to their date fields for next navigation; the year, month and day
	 * arguments are not used.
	 */
	public void onNextClick(int position, int year, int month, int day) {
		switch (position) {
		case 1:
			onNextButtonClick(lsEffectiveDate_edittext);
			break;
		case 2:
			onNextButtonClick(lsInterestStartDate_edittext);
			break;
		case 3:
			onNextButtonClick(lsFirstPaymentDate_edittext);
			break;
		}
	}

	public void onPreviousClick(int position, int year, int month, int day) {
		switch (position) {
		case 1:
			onPreviousButtonClick(lsEffectiveDate_edittext);
			break;
		case 2:
			onPreviousButtonClick(lsInterestStartDate_edittext);
			break;
		case 3:
			onPreviousButtonClick(lsFirstPaymentDate_edittext);
			break;
		}
	}

	public static String getRecordReferenceName() {
		return recordReferenceName;
	}

	public static void setRecordReferenceName(String recordReferenceName) {
		LeaseActivity.recordReferenceName = recordReferenceName;
	}

	/*
	 * Handles focus changes for each edit field
	 */
	@Override
	public void onFocusChange(int viewId, boolean hasFocus) {
		// Called by the numeric keyboard on focus gain and loss; each case also sets whether the
		// decimal key is allowed, which is off for term, waiver period, advance payment and months
		// to first payment.
		switch (viewId) {
		case R.id.edittext_amount_financed:
			keyboard.disablePeriod(false);
			// On focus loss amount financed is shown formatted; the integer part is taken up to
			// the first ".", which the code expects formatNumber to produce. Example: "12345678"
			// gives "12345678.00", an integer part of 8 digits, so the field is cleared with an
			// error.
			if (!hasFocus) {
				String amountfinancednumericvalue = lsAmountfinanced_edittext
						.getText().toString().trim();
				if (!Utils.isBlank(amountfinancednumericvalue)) {

					String formatted2 = Utils.formatNumber(amountfinancednumericvalue);
					lsAmountfinanced_edittext.setText(formatted2);
					String sub=Utils.removeComma(formatted2);
					String subText =  sub.substring(0, sub.indexOf("."));

					if (subText.length()>7){
						if (errorDialogBox == null) {
							errorDialogBox = Utils.showErrorDialogBox(
									"Amount Financed $ : Maximum 7 digits to the left of decimal point", context);
							lsAmountfinanced_edittext.setText("");
							errorDialogBox.show();
							errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									errorDialogBox = null;
								}
							});
						}
					}
					
					resetCalculatedFields();
					// A zero amount is shown as empty rather than "0.00".
					if (formatted2.equals("0.00")){
						lsAmountfinanced_edittext.setText("");
					}

				}

				// In mode "1" amount financed focus loss re-enables residual amount, which the
				// watchers disable while amount financed is empty or being trimmed.
				if (getSkinMode().equals("1")) {
					lsResidualAmount_label.setEnabled(true);
					lsResidualAmount_edittext.setEnabled(true);
				}

			}

			else {
				// On focus gain commas are removed and a zero fraction is dropped for editing:
				// "1,500.00" becomes "1500", "1,500.25" becomes "1500.25"; text without "." is
				// parsed whole, so "1500" stays "1500".
				String lsaf = lsAmountfinanced_edittext.getText().toString();
				if(!lsaf.equals("")){
					String editTextWithoutComma = Utils.removeComma(lsaf);
					
					int position;
					
					position = editTextWithoutComma.indexOf(".")+1;
								
					int afterDecimal = Integer.parseInt(editTextWithoutComma.substring(position));
					if (afterDecimal==0){
						lsAmountfinanced_edittext.setText(editTextWithoutComma.substring(0, editTextWithoutComma.indexOf(".")));
					}else{
						lsAmountfinanced_edittext.setText(editTextWithoutComma);
					}
					lsAmountfinanced_edittext.setSelection(lsAmountfinanced_edittext.getText().length());
				}
			}

			break;
		// Dealer net follows the amount financed rules; its 8-digit error also clears residual
		// percent and amount, and a valid value recomputes residual amount when a percent is
		// present.
		case R.id.lsedittext_dealer_net:
			keyboard.disablePeriod(false);
			if (!hasFocus) {
				String dealerNetNumericValue = lsDealerNet_edittext
						.getText().toString().trim();
				if (!Utils.isBlank(dealerNetNumericValue)) {

					String formatted2 = Utils.formatNumber(dealerNetNumericValue);
					lsDealerNet_edittext.setText(formatted2);
					String sub=Utils.removeComma(formatted2);
					String subText =  sub.substring(0, sub.indexOf("."));

					if (subText.length()>7){
						if (errorDialogBox == null) {
							errorDialogBox = Utils.showErrorDialogBox(
									"Dealer Net $ : Maximum 7 digits to the left of decimal point", context);
							lsDealerNet_edittext.setText("");
							lsResidualPercent_edittext.setText("");
							lsResidualAmount_edittext.setText("");
							errorDialogBox.show();
							errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									errorDialogBox = null;
								}
							});
						}
					} else {
						if (!Utils.isBlank(lsResidualPercent_edittext.getText().toString())) {
							String dealerNet = lsDealerNet_edittext.getText().toString().replaceAll(",", "");
							String residualAmount = calculateResidualAmount(
									lsResidualPercent_edittext.getText().toString(), dealerNet);
							lsstr_ResidualAmount = residualAmount;
							lsAmountfinanced_edittext.getText().toString().equals("");
							lsResidualAmount_edittext.setText(residualAmount);
						}
						if (formatted2.equals("0.00")) {
							lsDealerNet_edittext.setText("");
						}
					}

				}

			}

			else {
				String dealerNet = lsDealerNet_edittext.getText().toString();
				if(!dealerNet.equals("")){
					String editTextWithoutComma = Utils.removeComma(dealerNet);
					
					int position = editTextWithoutComma.indexOf(".")+1;
								
					int afterDecimal = Integer.parseInt(editTextWithoutComma.substring(position));
					if (afterDecimal==0){
						lsDealerNet_edittext.setText(editTextWithoutComma.substring(0, editTextWithoutComma.indexOf(".")));
					}else{
						lsDealerNet_edittext.setText(editTextWithoutComma);
					}
					lsDealerNet_edittext.setSelection(lsDealerNet_edittext.getText().length());
				}
			}

			break;
		// Estimated payment is reformatted on both focus gain and loss, and the solved field is
		// cleared each time it holds text.
		case R.id.edittext_estimatedpayment_amount:
			{
				String estimatedPayment = lsEpa_edittext.getText().toString().trim();
				if (!Utils.isBlank(estimatedPayment)) {
					String formatted = Utils.formatNumber(estimatedPayment);
					lsEpa_edittext.setText(formatted);
					resetCalculatedFields();
				}
			}
			break;
		// Residual amount over 7 integer digits shows an error without clearing; the value is then
		// compared with amount financed, where empty counts as 0.0, so any positive residual with
		// no amount financed is rejected and cleared.
		case R.id.lsedittext_residual_amount:

			keyboard.disablePeriod(false);
			if (!hasFocus) {

				String residualAmountNumericValue = lsResidualAmount_edittext
						.getText().toString().trim();

				if (!Utils.isBlank(residualAmountNumericValue)) {
					String formatted=Utils.formatNumber(residualAmountNumericValue);
					String sub=Utils.removeComma(formatted);
					String subText =  sub.substring(0, sub.indexOf("."));
					if (subText.length()>7){
						if (errorDialogBox == null) {
							errorDialogBox = Utils.showErrorDialogBox(
									"Residual Amount $ : Maximum 7 digits to the left of decimal point", context);
							errorDialogBox.show();
							errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									errorDialogBox = null;
								}
							});
						}
					}
					lsResidualAmount_edittext.setText(formatted);
					String lsaf = lsAmountfinanced_edittext.getText().toString();
					if(lsaf.equals("")){
						lsaf="0.0";
					}
						try {
						if(Double.parseDouble(Utils.removeComma(formatted))<=Double.parseDouble(Utils.removeComma(lsaf))){
							lsResidualAmount_edittext.setText(formatted);
						}else{
							if(errorDialogBox==null){
								errorDialogBox = Utils.showErrorDialogBox("Residual Amount must be less than Amount Financed",context);
								errorDialogBox.show();
								lsResidualAmount_edittext.setText("");
								errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										errorDialogBox = null;
									}
								});
							}
						}
					} catch (Exception ex) {
					}

					resetCalculatedFields();

					if (formatted.equals("0.00")) {
						lsResidualAmount_edittext.setText("");
					}

				}

			}
			else{
				Utils.setCursorAtEnd(lsResidualAmount_edittext); 
			}

			break;
		// Term focus loss recomputes first payment and maturity dates from frequency, term and
		// effective date and captures the term if none is captured yet; an empty or non-numeric
		// term throws inside the try, so the dates and the enabling steps are skipped.
		case R.id.edittext_term_in_months:
			keyboard.disablePeriod(true);
			if (!hasFocus) {
				try {
					String tempeffectiveDate = lsEffectiveDate_edittext
							.getText().toString();
					int tim=Integer.parseInt(lsTim_edittext.getText().toString().trim());
					String tempFirstPaymentDate = Utils.calculateFPD(lsPaymentFrequency_edittext.getText().toString().trim(), tim,tempeffectiveDate);
					lsFirstPaymentDate_edittext.setText(tempFirstPaymentDate);
					Utils.currentFirstPaymentDate=tempFirstPaymentDate;

					java.util.Date maturityDateFromTim = Utils.calculateMaturityDate(
							tempeffectiveDate, tim, tempFirstPaymentDate);
					String maturityDateFromTimString = Utils
							.getStringFromDate(maturityDateFromTim);
					lsMaturityDate_edittext.setText(maturityDateFromTimString);
					if(staticTermInMonth==-1){
						staticTermInMonth=tim;
					}
					if (getSkinMode().equals("2")) {
						lsFirstPaymentDate_label.setEnabled(true);
						lsFirstPaymentDate_edittext.setEnabled(true);
						lsLayoutFirstPaymentDate.setEnabled(true);
						lsIrregularAdvancePayment_edittext.setEnabled(true);
						lsIrregularAdvancePayment_label.setEnabled(true);

						
					}


					// A valid term enables advance payment, undoing the disable done by term
					// deletions in the watcher.
					lsAdvancePayment_edittext.setEnabled(true);
					lsAdvancePayment_label.setEnabled(true);


				} catch (Exception e) {
					e.printStackTrace();

				}

				String termValue = lsTim_edittext
						.getText().toString().trim();
				// A term of 0 is rejected with an error and cleared, after the dates were already
				// computed from it.
				if (!Utils.isBlank(termValue)&&Integer.parseInt(termValue)==0){
					if (errorDialogBox == null) {
						errorDialogBox = Utils.showErrorDialogBox("Term in Months Cannot be 0",context);
						lsTim_edittext.setText("");
						errorDialogBox.show();
						errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

							public void onDismiss(DialogInterface dialog) {
								errorDialogBox = null;
							}
						});
					}
				}
				fromFirstPaymentDatePicker_Flag=false;

				resetCalculatedFields();
			}else{
				// Gaining focus clears the term skip flag, so a term typed from here on is checked
				// by the filter again.
				GlobalFields.skipTermInMonthsValidation(false);

				Utils.setCursorAtEnd(lsTim_edittext); 
			}
			break;
		case R.id.edittext_rate:

			keyboard.disablePeriod(false);
			if (!hasFocus) {
				lsRate_edittext.getText().toString();
				String rate = lsRate_edittext.getText().toString();
				if (!rate.equals("")) {

					double percent = Double.parseDouble(Utils.removeComma(rate));
					// Rate is shown with at least one integer digit and two decimals: "7.5"
					// becomes "7.50", and "5.125" becomes "5.12" under DecimalFormat's default
					// half-even rounding.
					DecimalFormat f = new DecimalFormat("####0.00");
					rate = f.format(percent);

					lsRate_edittext.setText(rate);
				}

			}else{
				Utils.setCursorAtEnd(lsRate_edittext); 
			}
			break;
		case R.id.edittext_waiver_period:
			keyboard.disablePeriod(true);
			if (!hasFocus) {
				boolean isValidWaiverPeriod = ValidateFields
						.isWaverPeriodValid(lsWaiverperiod_edittext.getText()
								.toString().trim(), lsTim_edittext.getText()
								.toString().trim());
				// An invalid waiver period for the current term opens one error dialog, but the
				// interest start date is still recalculated from the waiver period and effective
				// date.
				if (!isValidWaiverPeriod) {
					ValidateFields.errorMessage = "Invalid Waiver Period";

					if (errorDialogBox == null) {
						errorDialogBox = Utils.showErrorDialogBox(
								ValidateFields.errorMessage, context);
						errorDialogBox.show();
						errorDialogBox
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							public void onDismiss(DialogInterface dialog) {
								errorDialogBox = null;
							}
						});

					}

				}

				QcalcDefaultOperations.recalculateInterestStartDate(
						lsWaiverperiod_edittext, lsEffectiveDate_edittext,
						lsInterestStartDate_edittext);

				resetCalculatedFields();
			}else{
				Utils.setCursorAtEnd(lsWaiverperiod_edittext); 
			}
			break;
		case R.id.lsedittext_irregular_advance_payment:
			keyboard.disablePeriod(false);
			if (!hasFocus) {
				// The irregular payment check runs before the 7-digit limit, so a value it rejects
				// is cleared before formatting; "0.00" ends up empty.
				checkIrregularAdvancePaymentFilled();
				resetCalculatedFields();
				String irregularfinancednumericvalue = lsIrregularAdvancePayment_edittext
						.getText().toString().trim();
				if (!Utils.isBlank(irregularfinancednumericvalue)) {

					String formatted2 = Utils.formatNumber(irregularfinancednumericvalue);
					lsIrregularAdvancePayment_edittext.setText(formatted2);

					String sub=Utils.removeComma(formatted2);
					String subText =  sub.substring(0, sub.indexOf("."));

					if (subText.length()>7){
						if (errorDialogBox == null) {
							errorDialogBox = Utils.showErrorDialogBox(
									"Irregular Payment $ : Maximum 7 digits to the left of decimal point", context);
							errorDialogBox.show();
							lsIrregularAdvancePayment_edittext.setText("");
							errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									errorDialogBox = null;
								}
							});
						}
					}
					Utils.LOG(lsIrregularAdvancePayment_edittext.getText().toString());
					resetCalculatedFields();
					if (formatted2.equals("0.00")) {
						lsIrregularAdvancePayment_edittext.setText("");

					}

				}

			}else{
				Utils.setCursorAtEnd(lsIrregularAdvancePayment_edittext); 
			}
			break;
		// Advance payment is whole numbers only; focus loss validates it against term and
		// frequency and clears the solved field.
		case R.id.lsedittext_advance_payment:
			keyboard.disablePeriod(true);
			if (!hasFocus) {
				checkAdvancePaymentFilled();
				resetCalculatedFields();
			}else{
				Utils.setCursorAtEnd(lsAdvancePayment_edittext); 
			}
			break;
		case R.id.lsedittext_residual_percent:
			keyboard.disablePeriod(false);
			if (!hasFocus) {
				if (getSkinMode().equals("2")) {
					residualPercentValidation();
				}
			}else{
				Utils.setCursorAtEnd(lsResidualPercent_edittext);
			}
			break;
		// Months to first payment drives the first payment date: on focus loss with text, the date
		// comes from Utils.validateM2FPAndGetFPD and is then checked against frequency, term,
		// maturity and the captured term.
		case R.id.edittext_months_tofirst_payment:
			keyboard.disablePeriod(true);
				String tempeffectiveDate = lsEffectiveDate_edittext
						.getText().toString();
			if (!hasFocus) {
				if (lsMfp_edittext.getText()
						.toString().length() > 0) {

					try {
						tempeffectiveDate = lsEffectiveDate_edittext
								.getText().toString();
						// After a first payment date pick, the maturity that pick produced stands
						// in for lsstr_MaturityDate in the check below.
						if (fromFirstPaymentDatePicker_Flag==true) {
							lsstr_MaturityDate = fromFirstPaymentDatePicker_MaturityDate;
						}
						String mfp = lsMfp_edittext.getText()
								.toString();
						if (mfp.equals("")){
							mfp = "0";
						}
						String maturityDateFromTimString;
						if (!lsTim_edittext.getText().toString().trim().equals("")){
							String tempFirstPaymentDate = Utils.validateM2FPAndGetFPD(mfp,lsTim_edittext.getText().toString().trim(),
									tempeffectiveDate);
							lsFirstPaymentDate_edittext.setText(tempFirstPaymentDate);

							lsstr_FirstPaymentDate = tempFirstPaymentDate;
							ArrayList<String> validateFP = Utils.validateFirstPaymentDate(
									tempeffectiveDate, lsstr_FirstPaymentDate,
									lsstr_paymentfrequency,
									Integer.parseInt(lsTim_edittext
											.getText().toString().trim()), lsstr_MaturityDate,Utils.currentFirstPaymentDate,staticTermInMonth,true);
							// Entry 0 of the check is a maturity date and entry 1 a first payment
							// date; an empty entry keeps the field's current value.
							if (!validateFP.get(0).equals("")) {
								lsMaturityDate_edittext.setText(validateFP.get(0));

							}
							if (!validateFP.get(1).equals("")) {
								lsFirstPaymentDate_edittext.setText(validateFP.get(1));
								Utils.currentFirstPaymentDate=validateFP.get(1);
							}

							// For any frequency other than monthly (12 payments a year), the term
							// may be adjusted to fit the new first payment date; a result of -1
							// means no change.
							if (Utils.getFreqVal(lsstr_paymentfrequency) !=12) {

								int validTimAfterFPD = Utils.validateTimOnMfp(Integer.parseInt(mfp), lsstr_paymentfrequency, Integer.parseInt(lsTim_edittext.getText().toString().trim()), staticTermInMonth, lsstr_FirstPaymentDate, tempeffectiveDate);

								if (validTimAfterFPD > -1) {
									// Add the modified term values to the global variables and it is get
									// cleared as while validation
									GlobalFields
									.skipTermInMonthsValidation(true);
									GlobalFields.skipFilter_TIMValue = String.valueOf(validTimAfterFPD);

									java.util.Date maturityDateFromTim = Utils
											.calculateMaturityDate(
													tempeffectiveDate,
													validTimAfterFPD,
													lsstr_FirstPaymentDate);
									maturityDateFromTimString = Utils
											.getStringFromDate(maturityDateFromTim);
									lsMaturityDate_edittext
									.setText(maturityDateFromTimString);
									// this is for one occasion that allows term in months changed after text changed
									afterDateValidations = true;
									// The adjusted term is written with skip flags set so the term
									// filter accepts it, and with afterDateValidations set so the
									// captured term survives the write.
									lsTim_edittext.setText(validTimAfterFPD+"");
								}
							}
						}
						resetCalculatedFields();

						if (!lsMfp_edittext.getText()
								.toString().trim().equals("")){
							fromDatePickerFlag=false;
							// Marks the first payment date as coming from months to first payment,
							// so the next first-payment-date click keeps it and only recomputes
							// maturity.
							fromMonthsToFirstPaymentFlag = true;
						

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					fromFirstPaymentDatePicker_Flag=false;

					String monthsToFirstpayment=lsMfp_edittext.getText().toString();
					String TIM = lsTim_edittext.getText().toString().trim();
					// Shows an error when the months value is invalid for the term, except when it
					// equals the term text, for example "24" with a term of "24".
					if (!TIM.equals("")&&!ValidateFields.isMonthsToFirstPaymentValid(monthsToFirstpayment, TIM)){
						if(!monthsToFirstpayment.equals(TIM)){
							if (errorDialogBox == null) {

								errorDialogBox = Utils.showErrorDialogBox("Months to First Payment is not valid",context);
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
			}else{
				Utils.setCursorAtEnd(lsMfp_edittext); 
			}
			break;

		default:
			break;
		}



	}

	@Override
	public void onNextButtonClick(EditText e) {
		int i = llEditFieldContainers.getChildCount();

		String mode = getSkinMode();

		// End-of-chain fields keep focus instead of moving on: irregular payment in mode "2"; in
		// mode "1" advance payment, months to first payment when residual amount and advance
		// payment are both disabled, and residual amount when advance payment is disabled or the
		// term is empty.
		if (mode.equals("2") && e.getId()==R.id.lsedittext_irregular_advance_payment) {
			e.requestFocus();
		} else if (mode.equals("1") && e.getId()==R.id.edittext_months_tofirst_payment
				&& !lsResidualAmount_edittext.isEnabled() && !lsAdvancePayment_edittext.isEnabled()) {
			e.requestFocus();
		} else if (mode.equals("1") && e.getId()==R.id.lsedittext_advance_payment) {
			e.requestFocus();
			
		} else if (mode.equals("1") && e.getId()==R.id.lsedittext_residual_amount
				&& (!lsAdvancePayment_edittext.isEnabled() || lsTim_edittext.getText().toString().length()==0)) {
			e.requestFocus();
		}else{
			// Finds which top-level container directly holds e and asks getNextFocusableView to
			// move forward from it; a true result ends the scan.
			for (int j = 0; j < i; j++) {
				View child = llEditFieldContainers.getChildAt(j);
				if (child instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) child;
					if (vg.indexOfChild(e) > -1) {
						if (getNextFocusableView(j, e)) {
							break;
						}
					}

				}
			}
		}
	}

	/*
	 * Finds the next focusable field after the container at index i
	 */
	private boolean getNextFocusableView(int i, EditText e) {
		// Looks for the next field in container i+1. A hidden container is skipped by recursing
		// from i+1, and a visible container with no EditText returns false. Returns true once the
		// routing below handles the first EditText found.
		boolean retVal;
		String mode = getSkinMode();
		ViewGroup vg = (ViewGroup) llEditFieldContainers.getChildAt(i+1);
		if(vg.getVisibility() == View.VISIBLE) {
			int nextChildCount = vg.getChildCount();
			for (int k = 0; k < nextChildCount; k++) {
				View view = vg.getChildAt(k);
				if (view instanceof EditText) {
					EditText editTextNext = (EditText) vg.getChildAt(k);
					// Mode "1" from months to first payment: with amount financed filled, focus
					// moves normally; otherwise a non-empty term continues from container i+2 with
					// residual amount as the reference, and an empty term keeps scanning this
					// container.
					if (mode.equals("1")) {
						if (e.getId()==R.id.edittext_months_tofirst_payment){
							if(lsAmountfinanced_edittext.getText().toString().length() > 0){
								e.clearFocus();
								editTextNext.requestFocus();
								ChangeEditFieldKeyPadNavigationClick(editTextNext);	
							} else {
								if (lsTim_edittext.getText().toString().length()>0){

									getNextFocusableView(i+1, lsResidualAmount_edittext);
									retVal = true;
									return retVal;
								} else {
									continue;
								}
							}
						} else{
							e.clearFocus();
							editTextNext.requestFocus();
							ChangeEditFieldKeyPadNavigationClick(editTextNext);
						}
					} else{
						// Mode "2" from months to first payment: the enabled first payment date is
						// next; otherwise the search continues from container i+3 with first
						// payment date as the reference.
						if(e.getId()==R.id.edittext_months_tofirst_payment){
							if(editTextNext.getId()==R.id.edittext_first_payment_date && lsFirstPaymentDate_edittext.isEnabled()){
								e.clearFocus();
								editTextNext.requestFocus();
								ChangeEditFieldKeyPadNavigationClick(editTextNext);
							} else {

								int newLocation = i+2;

								getNextFocusableView(newLocation, lsFirstPaymentDate_edittext);
								retVal = true;
								return retVal;
							}
						} else if(e.getId()==R.id.edittext_first_payment_date){
							// From an enabled first payment date the next container is skipped,
							// which moves past the maturity date row.
							if(lsFirstPaymentDate_edittext.isEnabled()) {
								getNextFocusableView(i+1, editTextNext);
								retVal = true;
								return retVal;
							} else {
								e.clearFocus();
								editTextNext.requestFocus();
								ChangeEditFieldKeyPadNavigationClick(editTextNext);
							}
						} else if (e.getId()==R.id.lsedittext_residual_percent) {
							// From residual percent with a term present, the next container is
							// skipped; with no term, focus stays on residual percent.
							if (lsTim_edittext.getText().toString().length()>0){
								getNextFocusableView(i+1, editTextNext);
								retVal = true;
								return retVal;
							} else {
								lsResidualPercent_edittext.requestFocus();
								ChangeEditFieldKeyPadNavigationClick(lsResidualPercent_edittext);
							}
						}else{
							e.clearFocus();
							editTextNext.requestFocus();
							ChangeEditFieldKeyPadNavigationClick(editTextNext);
						}
					}
					retVal = true;
					return retVal;
				}
			}
			// if no field is available in this container, switch to the next container
			retVal=false;
			return retVal;
		}
		// Hidden container: keep looking one container further on; false is returned even if the
		// deeper call moved focus.
		try {
			getNextFocusableView(i+1, e);
			retVal=false;
			return retVal;
		} finally {

		}

	}

	/*
	 * Change the edittext background to blue as focused by nav click
	 */
	public void ChangeEditFieldKeyPadNavigationClick(EditText e) {

		// Applies the look of a navigation-click focus: dropdown and date fields hide the custom
		// keyboard, scroll into view, highlight and run their click handler, which opens their
		// menu or picker; numeric fields highlight and run their click.
		switch (e.getId()) {

		case R.id.edittext_solve_for:
			keyboard.hideCustomKeyboard ();
			scrollToView(e);
			setEditFieldBackGround(e);
			e.callOnClick();
			rlComponentSolveFor.setFocusable(true);
			break;
		case R.id.edittext_paymentfrequency:
			keyboard.hideCustomKeyboard ();
			scrollToView(e);
			setEditFieldBackGround(e);
			e.callOnClick();
			rlPaymentFrequency.setFocusable(true);
			break;
		case R.id.edittext_amount_financed:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.lsedittext_dealer_net:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.edittext_lease_type:
			keyboard.hideCustomKeyboard ();
			e.callOnClick();
			break;
		case R.id.edittext_term_in_months:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.edittext_rate:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.edittext_effectivedate:
			keyboard.hideCustomKeyboard ();
			scrollToView(e);
			setEditFieldBackGround(e);
			e.callOnClick();
			rlEffectiveDate.setFocusable(true);
			break;
		case R.id.edittext_interest_start_date:
			keyboard.hideCustomKeyboard ();
			scrollToView(e);
			setEditFieldBackGround(e);
			e.callOnClick();
			lsLayoutInterestStartDate.setFocusable(true);
			break;
		case R.id.edittext_waiver_period:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.edittext_months_tofirst_payment:
			// Months to first payment is only clicked, with no highlight.
			e.callOnClick();
			break;
		case R.id.edittext_first_payment_date:
			keyboard.hideCustomKeyboard ();
			scrollToView(e);
			setEditFieldBackGround(e);
			e.callOnClick();
			lsLayoutFirstPaymentDate.setFocusable(true);
			break;
		case R.id.edittext_maturity_date:
			keyboard.hideCustomKeyboard ();
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.lsedittext_irregular_advance_payment:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.lsedittext_advance_payment:
			setEditFieldBackGround(e);
			e.callOnClick();

			break;
		case R.id.lsedittext_residual_amount:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		case R.id.lsedittext_residual_percent:
			setEditFieldBackGround(e);
			e.callOnClick();
			break;
		}
	}

	/*
	 * Moves focus to the previous editable field
	 */
	@Override
	public void onPreviousButtonClick(EditText e) {
		// Solve-for is the first field in modes "1" and "2", so Previous there just reopens its
		// menu.
		int i = llEditFieldContainers.getChildCount();

		String mode = getSkinMode();
		if (mode.equals("1") && e.getId()==R.id.edittext_solve_for) {
			e.callOnClick();
		} else if (mode.equals("2") && e.getId()==R.id.edittext_solve_for) {
			e.callOnClick();
		} else {
			for (int j = 0; j < i; j++) {
				View child = llEditFieldContainers.getChildAt(j);
				if (child instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) child;
					if (vg.indexOfChild(e) > -1) {

						if (getPreviousFocusableView(j, e)) { // if a previous
							// focus was
							// found stop
							// looking
							break;
						}
					}

				}
			}
		}

	}

	/*
	 * Finds the previous focusable view starting near e, index i is at which
	 * container the current field was
	 */
	private boolean getPreviousFocusableView(int i, EditText e) {
		// Looks in container i-1, scanning children from the last one down; index childCount
		// yields null from getChildAt, which is skipped, so the last EditText in the container is
		// chosen first.
		boolean retVal;
		String mode = getSkinMode();
		ViewGroup vg = (ViewGroup) llEditFieldContainers.getChildAt(i-1);
		if (vg.getVisibility() == View.VISIBLE) {
			int prevChildCount =  vg.getChildCount();
			for (int k = prevChildCount; k > -1; k--) {
				View view = vg.getChildAt(k);
				if (view instanceof EditText) {
					EditText editTextPrev = (EditText) vg.getChildAt(k);
					if (mode.equals("1")) {
						// Mode "1" from advance payment: with amount financed filled, focus moves
						// normally; with a term only, it continues from container i-2 with
						// residual amount as the reference; otherwise earlier children are
						// scanned.
						if (e.getId()==R.id.lsedittext_advance_payment){
							if(lsAmountfinanced_edittext.getText().toString().length() > 0){
								e.clearFocus();
								editTextPrev.requestFocus();
								ChangeEditFieldKeyPadNavigationClick(editTextPrev);	
							} else {
								if (lsTim_edittext.getText().toString().length()>0){

									getPreviousFocusableView(i-1, lsResidualAmount_edittext);
									retVal =  true;
									return retVal;
								} else {
									continue;
								}
							}
						} else{		
							e.clearFocus();
							editTextPrev.requestFocus();
							ChangeEditFieldKeyPadNavigationClick(editTextPrev);
						}
					} else{
						// Mode "2" from advance payment always continues from container i-2 with
						// residual amount as the reference.
						if (e.getId()==R.id.lsedittext_advance_payment) {
							getPreviousFocusableView(i-1, lsResidualAmount_edittext);
							retVal =  true;
							return retVal;
						} else {
							// From residual percent, an enabled first payment date means the
							// search continues from container i-2 with maturity date as the
							// reference, otherwise from container i-3 with first payment date.
							if (e.getId()==R.id.lsedittext_residual_percent){
								if (lsFirstPaymentDate_edittext.isEnabled()) {
									getPreviousFocusableView(i-1, lsMaturityDate_edittext);
									retVal =  true;
									return retVal;
								} else {
									getPreviousFocusableView(i-2, lsFirstPaymentDate_edittext);
									retVal =  true;
									return retVal;
								}
							}else{
								e.clearFocus();
								editTextPrev.requestFocus();
								ChangeEditFieldKeyPadNavigationClick(editTextPrev);
							}
						}
					}
					retVal =  true;
					return retVal;
				}
			}
			// if no field is available in this container, switch to the previous container
			retVal =  false;
			return retVal;
		}
		// Hidden container: continue one container further back and return false.
		try {
			getPreviousFocusableView(i-1,e);
			retVal = false;
			return retVal;
		} finally {

		}
	}

	/**
	 * The keyboard's calculate key goes through the same handler as the Calculate button.
	 */
	@Override
	public void calculate() {
		mCalculate_button.callOnClick();
	}
	
	private void hideKeyboardIfVisible() {
		if( keyboard.isCustomKeyboardVisible() ) {
			keyboard.hideCustomKeyboard();
		}
	}
	/**
	 * The bottom bar is hidden after closing the picker and menus, because both hide helpers show
	 * the bar again.
	 */
	@Override
	public void onKeyboardShow(int fieldId) {
		hideCalendarLayout();
		hideWheelMenu();
		lsLayoutBottomBar.setVisibility(View.GONE);
		if (lsLayout_validation.getVisibility() == View.VISIBLE) {
			lsLayout_validation.setVisibility(View.INVISIBLE);
			lsLayout_validation.setVisibility(View.GONE);
		}
	}

	@Override
	public void onKeyboardHide() {
		showBottomBar();
	}

	/**
	 * Overlays are closed when the screen stops so none is left open on return.
	 */
	@Override
	protected void onStop() {
		hideKeyboardIfVisible();
		hideCalendarLayout();
		hideWheelMenu();
		super.onStop();
	}

	private ColorFilterImageView btnDropdownCalculate;

	/*
	 * Skin Mode linked
	 */
	private String getSkinMode() {

		// Returns the raw "listmode" string without normalising it; callers compare it with "1" or
		// "2", so any other stored value matches neither.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		return pref.getString("listmode", "1");

	}

	/*           CALCULATE BUTTON CALLING          */
	public void onCalculate() {

		// Hides the custom keyboard before triggering the Calculate handler.
		hideKeyboardIfVisible();
		mCalculate_button.callOnClick(); // Calling the event on clicking calculate from keyboard
	}


	/**
	 * Back first closes a visible custom keyboard; only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if( keyboard.isCustomKeyboardVisible() ) {
			keyboard.hideCustomKeyboard();
		}
		else {
			finish();
			super.onBackPressed();
		}

	}

	private ColorFilterImageView btnCalendarCalculate;
	
	/*Showing the calendar date picker dialog*/
	private void showCalendarLayout(final Calendar selectedDate,final int position) {
		// Closes the other overlays and the bottom bar, then shows the picker on the given date,
		// with position naming the field being edited.
		hideWheelMenu();
		hideKeyboardIfVisible();
		hideBottomBar();
		
		monthView.setmActivity(this);
		yearView.setmActivity(this);
		dayView.setmActivity(this);

		//Set current position for identifying the starting date on the widget
		monthView.setCurrentPosition(position);
		// Each wheel carries the field position, which onWheelScrollListener passes to
		// onDateChangedListener after a scroll.
		yearView.setCurrentPosition(position);
		dayView.setCurrentPosition(position);

		//step1) Remove listeners
		yearView.removeScrollingListener(onWheelScrollListener);			    
		monthView.removeScrollingListener(onWheelScrollListener);
		dayView.removeScrollingListener(onWheelScrollListener);
		llControlBlockDatePicker.setVisibility(View.VISIBLE);
		
		//step2) Set data for month, day and year
		int year = selectedDate.get(Calendar.YEAR);
		// Day of month is read before the calendar is touched below, so the day wheel starts on
		// the field's own day.
		int month = selectedDate.get(Calendar.MONTH);
		int dayOfMonth = selectedDate.get(Calendar.DATE);
		// Month wheel items 0 to 11 follow Calendar.MONTH, so the calendar's month selects the
		// item directly.
		monthView.setViewAdapter(new DateArrayAdapter(this, months, month));
		monthView.setCurrentItem(month);
		// Year wheel position is the year's index in yearList, for example 2024 is position 74.
		int index = yearList.indexOf(year);
		yearView.setViewAdapter(new DateNumericAdapter(this, yearList.get(0),yearList.get(yearList.size()-1) ,year, true));
		yearView.setCurrentItem(index);
		selectedDate.set(Calendar.YEAR, yearList.get(yearView.getCurrentItem()));
		selectedDate.set(Calendar.MONTH, monthView.getCurrentItem() );
		// Day count comes from the selected year and month, for example 29 for February 2024 and
		// 28 for February 2023.
		int count = selectedDate.getActualMaximum(Calendar.DATE);
		dayView.setViewAdapter(new DateNumericAdapter(this, 1, count, selectedDate.get(Calendar.DATE)-1, false));
		dayView.setCurrentItem(dayOfMonth-1);

		//step3) re-add listeners
		yearView.addScrollingListener(onWheelScrollListener);			    
		monthView.addScrollingListener(onWheelScrollListener);
		dayView.addScrollingListener(onWheelScrollListener);

		//step4) Button listeners of the date picker navigation bar
		btnCalendarCalculate.setOnClickListener(new OnClickListener() {		    		
			// Calculate closes the picker and runs the Calculate handler; the scroll listener has
			// already written any scrolled date to the field.
			@Override
			public void onClick(View arg0) {
				hideCalendarLayout();
				mCalculate_button.callOnClick();
			}
		});

		btnCalendarNext.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				hideCalendarLayout();
				// Next and Previous write the wheel date to the field only when it differs from
				// the date the picker opened with, then move focus from the same field.
				if (!Utils.sameDay(getCurrentCalendarDate(yearView, monthView, dayView), selectedDate)) {
					Log.e("date not same", "yes");
					onDateChangedListener(position);
				}
				switch (position) {
				case 1:
					onNextButtonClick(lsEffectiveDate_edittext);
					break;
				case 2:
					onNextButtonClick(lsInterestStartDate_edittext);
					break;
				case 3:
					onNextButtonClick(lsFirstPaymentDate_edittext);
					break;                                                           
				}
			}
		});

		btnCalendarPrevious.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				hideCalendarLayout();
				if (!Utils.sameDay(getCurrentCalendarDate(yearView, monthView, dayView), selectedDate)) {
					Log.e("date not same", "yes");
					onDateChangedListener(position);
				}
				switch (position) {
				case 1:
					onPreviousButtonClick(lsEffectiveDate_edittext);
					break;
				case 2:
					onPreviousButtonClick(lsInterestStartDate_edittext);
					break;
				case 3:
					onPreviousButtonClick(lsFirstPaymentDate_edittext);
					break;                                                           
				}
			}
		});

		tvCalendarDone.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				resetEditFieldBackground();
				hideCalendarLayout();
				showBottomBar();
				// Done clears highlights, closes the picker, shows the bottom bar and writes a
				// changed wheel date.
				if (!Utils.sameDay(getCurrentCalendarDate(yearView, monthView, dayView), selectedDate)) {
					onDateChangedListener(position);
				}
			}
		});
	}


	/**
	 * Opens the general wheel menu; updateValuePosition 0 means solve-for and 1 means payment
	 * frequency, and it is stored as string tags on the navigation buttons and as the wheel's
	 * position for the change listener.
	 */
	private void InitWheelMenu(final int updateValuePosition,
			String[] optionString, int selectedIndex) {
		hideWheelMenu();
		hideKeyboardIfVisible();
		hideCalendarLayout();
		hideBottomBar();
		wheelMenuItems.setmActivity(this);
		
		btnDropdownNext.setTag(String.valueOf(updateValuePosition));
		btnDropdownPrevious.setTag(String.valueOf(updateValuePosition));
		tvDropdownDone.setTag(String.valueOf(updateValuePosition));

		llControlBlockMenu.setVisibility(View.VISIBLE);

		MenuItemAdapter adapter = new MenuItemAdapter(getApplicationContext(), optionString, selectedIndex);
		wheelMenuItems.setViewAdapter(adapter);
		wheelMenuItems.setCurrentItem(selectedIndex);
		wheelMenuItems.setCurrentPosition(updateValuePosition);
		// Item changes on the wheel go to itemChangedListener, which applies them immediately
		// according to the wheel's position.
		wheelMenuItems.addChangingListener(itemChangedListener);
		
		
		btnDropdownCalculate.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				hideWheelMenu();				
				mCalculate_button.callOnClick();
			}
		});

		btnDropdownNext.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				// The tag set when the menu opened tells Next which field to navigate from.
				int position = Integer.parseInt(arg0.getTag().toString());
				hideWheelMenu();
				switch (position) {
				case 0:
					onNextButtonClick(lsSolveFor_edittext);
					break;
				case 1:
					onNextButtonClick(lsPaymentFrequency_edittext);
					break;
				}
			}
		});

		btnDropdownPrevious.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				int position = Integer.parseInt(arg0.getTag().toString());
				switch (position) {
				case 0:
					hideWheelMenu();					
					onPreviousButtonClick(lsSolveFor_edittext);
					break;
				case 1:
					hideWheelMenu();					
					onPreviousButtonClick(lsPaymentFrequency_edittext);
					break;
				}
			}
		});

		tvDropdownDone.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				resetEditFieldBackground();	
				hideWheelMenu();				
				showBottomBar();
			}
		});
	}

	/**
	 * Rebuilds the month adapter so the highlighted month follows the wheel.
	 */
	private void notifyMonthView(int currentItem) {
		monthView.setViewAdapter(new DateArrayAdapter(this, months, currentItem));	
	}

	/**
	 * Clamps the day wheel to the selected month's length: day 31 with February 2023 becomes 28.
	 * The date is set to 1 before year and month so a lenient Calendar does not roll a 31st into
	 * the next month.
	 */
	private Calendar updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, yearList.get(year.getCurrentItem()));
		calendar.set(Calendar.MONTH, month.getCurrentItem() );
		int days = calendar.getActualMaximum(Calendar.DATE);		    
		day.setViewAdapter(new DateNumericAdapter(this, 1, days, day.getCurrentItem() , false));
		int curDay = Math.min(days, day.getCurrentItem()+1);
		day.setCurrentItem(curDay-1, true);
		calendar.set(Calendar.DATE, curDay);
		
		return calendar;
	}

	/**
	 * Same date as updateDays without changing the day wheel; used to compare the wheel date with
	 * the date the picker opened with.
	 */
	private Calendar getCurrentCalendarDate(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, yearList.get(year.getCurrentItem()));
		calendar.set(Calendar.MONTH, month.getCurrentItem() );
		int days = calendar.getActualMaximum(Calendar.DATE);
		int curDay = Math.min(days, day.getCurrentItem()+1);
		calendar.set(Calendar.DATE, curDay);
		return calendar;
	}

	/**
	 * Menu wheel position 0 updates solve-for and 1 updates payment frequency.
	 */
	private final OnWheelChangedListener itemChangedListener = new OnWheelChangedListener() {		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue, int curPosition) {
			switch (curPosition) {
			case 0:
				updateSolveForData(newValue);
				break;
			case 1:
				updatePaymentFrequency(newValue);
				break;

			}

		}
	};
	
	/**
	 * After any date wheel stops, the day count is clamped, the date is written to the field for
	 * the wheel's position and the scrolled wheel's adapter is rebuilt to highlight its item.
	 */
	private final OnWheelScrollListener onWheelScrollListener= new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {   }
		public void onScrollingFinished(WheelView wheel) {		    	
			updateDays(yearView, monthView, dayView);
			// On the interest start picker, a wheel date that differs from the field clears the
			// waiver period, since the two no longer agree.
			if (wheel.getCurrentPosition() == 2) {
				Date selectedIntereststartdateDate = Utils.getDateFromString(lsInterestStartDate_edittext
						.getText().toString());
				Calendar c = Calendar.getInstance();
				c.setTime(selectedIntereststartdateDate);


				Calendar selectedcalendarDate = getCurrentCalendarDate(
						yearView, monthView, dayView);

				if (!Utils.sameDay(selectedcalendarDate, c)) {
					lsWaiverperiod_edittext.setText("");
				}
			}


			onDateChangedListener(wheel.getCurrentPosition());

			switch (wheel.getId()) {
			case R.id.year:
				int notifyPosition = wheel.getCurrentItem();
				notifyYearView(notifyPosition);
				break;
			case R.id.month:
				notifyPosition = wheel.getCurrentItem();
				notifyMonthView(notifyPosition);
				break;
			case R.id.day:
				notifyPosition = wheel.getCurrentItem();
				notifyDayView(notifyPosition);
				break;
			}

		}
	};

	private void notifyDayView(int notifyPosition) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, yearList.get(yearView.getCurrentItem()));
		calendar.set(Calendar.MONTH, monthView.getCurrentItem() );
		int days = calendar.getActualMaximum(Calendar.DATE);
		dayView.setViewAdapter(new DateNumericAdapter(this, 1, days, notifyPosition, false));	
	}

	private void notifyYearView(int notifyPosition) {
		yearView.setViewAdapter(new DateNumericAdapter(this, yearList.get(0),yearList.get(yearList.size()-1), yearList.get(notifyPosition), true));


	}

	/**
	 * Applies the chosen frequency to the frequency, date and months fields and then empties
	 * months to first payment; the term passed is lsstr_tim from the last snapshot.
	 */
	private void updatePaymentFrequency(int newValue) {
		MenuItemAdapter adapter = new MenuItemAdapter(getApplicationContext(), PaymentFrequenyConstants.mPaymentFrequenyStrings, wheelMenuItems.getCurrentItem());
		wheelMenuItems.setViewAdapter(adapter);
		QcalcDefaultOperations.setPaymentFrequency(newValue,lsPaymentFrequency_edittext, lsEffectiveDate_edittext, lsFirstPaymentDate_edittext, lsMfp_edittext, lsstr_tim, lsMaturityDate_edittext);
		lsMfp_edittext.setText("");
	}

	/**
	 * Writes the short solve-for label for the wheel index and applies its defaults; any exception
	 * falls back to index 0.
	 */
	private void updateSolveForData(int newValue) {
		try{
			MenuItemAdapter adapter = new MenuItemAdapter(getApplicationContext(), SolveForConstants.mSolveForStrings_Short, wheelMenuItems.getCurrentItem());
			wheelMenuItems.setViewAdapter(adapter);
			String solveforstring = SolveForConstants.mSolveForStrings_Short[newValue];
			lsSolveFor_edittext.setText(solveforstring);
			QcalcDefaultOperations.setSolveForDefaults(newValue, lsEpa_edittext, lsRate_edittext, lsAmountfinanced_edittext);
		}catch(Exception e){
			String solveforstring = SolveForConstants.mSolveForStrings_Short[0];
			lsSolveFor_edittext.setText(solveforstring);
			QcalcDefaultOperations.setSolveForDefaults(0, lsEpa_edittext, lsRate_edittext, lsAmountfinanced_edittext);
		}
	}





	/**
	 * Both menu blocks are hidden and the bottom bar shown, so callers that want the bar hidden
	 * must hide it after this call.
	 */
	private void hideWheelMenu() {
		llControlBlockMenu.setVisibility(View.GONE);
		llControlBlockMenuSolveFor.setVisibility(View.GONE);
		showBottomBar();
	}

	private void hideCalendarLayout() {
		llControlBlockDatePicker.setVisibility(View.GONE);
		showBottomBar();
	}

	private void showBottomBar(){
		lsLayoutBottomBar.setVisibility(View.VISIBLE);
	}
	private void hideBottomBar(){
		lsLayoutBottomBar.setVisibility(View.GONE);
	}




	/**
	 * Builds the date from the wheels, clamping nothing itself, and writes it to the field for the
	 * position: 1 effective date, 2 interest start date, 3 first payment date.
	 */
	private void onDateChangedListener(int position) {
		int currentMonthIndex = monthView.getCurrentItem() ;

		int currentDayIndex = dayView.getCurrentItem();

		dateTime.set(Calendar.YEAR, yearList.get(yearView.getCurrentItem()));
		// The index lookup returns the same index it started with, so the month is
		// currentMonthIndex.
		dateTime.set(Calendar.MONTH,  Arrays.asList(months).indexOf(months[currentMonthIndex]) );
		dateTime.set(Calendar.DATE, currentDayIndex+1);

		switch (position) {
		case 1:
			lsEffectiveDate_edittext.setText(Utils.getStringFromDate(dateTime.getTime()));

			// A valid effective date also becomes the interest start date, and first payment and
			// maturity dates are recomputed from the term; Utils.calculate with "Term" then
			// supplies the final first payment date at index 0 and maturity at index 1.
			if (ValidateFields.isEffectiveDateValid(lsEffectiveDate_edittext)){
				lsInterestStartDate_edittext.setText(lsEffectiveDate_edittext.getText().toString());
				try {
					String tempeffectiveDate = lsEffectiveDate_edittext
							.getText().toString();
					int tim=Integer.parseInt(lsTim_edittext.getText().toString().trim());
										
					String tempFirstPaymentDate = Utils.calculateFPD(lsPaymentFrequency_edittext.getText().toString().trim(), tim,tempeffectiveDate);
					lsFirstPaymentDate_edittext.setText(tempFirstPaymentDate);
					
					String maturityDateFromTimString = Utils
							.getStringFromDate(Utils.calculateMaturityDate(
									tempeffectiveDate, tim, tempFirstPaymentDate));
					lsMaturityDate_edittext.setText(maturityDateFromTimString);
					ArrayList<String> calculatedDateValues= Utils.calculate(tim, Utils.getFreqVal(lsPaymentFrequency_edittext.getText().toString().trim()), tempeffectiveDate,
							lsFirstPaymentDate_edittext.getText().toString().trim(), "Term");
					lsFirstPaymentDate_edittext.setText(calculatedDateValues.get(0));
					lsMaturityDate_edittext.setText(calculatedDateValues.get(1));
					Utils.currentFirstPaymentDate=calculatedDateValues.get(0);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// An invalid effective date shows one error dialog whose OK resets the field to
				// today.
				if (errorDialogBox == null) {
					errorDialogBox = new AlertDialog.Builder(context)
					.setTitle("Error").setMessage("Effective Date should be valid")
					.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							lsEffectiveDate_edittext.setText(Utils.getStringFromDate(new Date()));
						}
					}).create();

					errorDialogBox.show();
					errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {

						public void onDismiss(DialogInterface dialog) {
							errorDialogBox = null;
						}
					});
				}
			}
			break;
		case 2:
			try {
				lsInterestStartDate_edittext.setText(Utils.getStringFromDate(dateTime.getTime()));
				Date interestStartDate= Utils.getDateFromString(lsInterestStartDate_edittext.getText().toString());
				Date effectiveDate = Utils.getDateFromString(lsEffectiveDate_edittext
						.getText().toString());
				Date maturityDate = Utils.getDateFromString(lsMaturityDate_edittext
						.getText().toString());
				
				// Any status other than "success" is shown as the error text, and OK resets
				// interest start to the effective date; exceptions in this position are ignored.
				String interestStartDateValidationStatus = Utils.validateInterestStartDate(effectiveDate, interestStartDate, maturityDate);
				if (!interestStartDateValidationStatus.equals("success")){
					if (errorDialogBox == null) {
						errorDialogBox = new AlertDialog.Builder(context)
						.setTitle("Error").setMessage(interestStartDateValidationStatus)
						.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								lsInterestStartDate_edittext.setText(lsEffectiveDate_edittext.getText().toString());
							}
						}).create();
						errorDialogBox.show();
						errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								errorDialogBox = null;
							}
						});
					}
				}

			} catch (Exception e) {

			}

			break;

		case 3:
			try {

				// The previous first payment date is saved as Utils.currentFirstPaymentDate before
				// the field is overwritten, so the check below can compare old and new.
				Utils.currentFirstPaymentDate=lsFirstPaymentDate_edittext
						.getText().toString().trim();

				lsFirstPaymentDate_edittext.setText(Utils.getStringFromDate(dateTime.getTime()));
				
				// Marks the first payment date as picked, so later clicks keep it and months to
				// first payment can reuse the maturity this pick produces.
				fromMonthsToFirstPaymentFlag = false;
				fromDatePickerFlag = true;
				fromFirstPaymentDatePicker_Flag=true;
				fromFirstPaymentDatePicker_FirstPaymentDate= lsFirstPaymentDate_edittext.getText().toString();

				Date firstPaymentDate = Utils.getDateFromString(lsFirstPaymentDate_edittext
						.getText().toString());
				Date effectiveDate = Utils.getDateFromString(lsEffectiveDate_edittext
						.getText().toString());
				Date maturityDate = Utils.getDateFromString(lsMaturityDate_edittext
						.getText().toString());

				
				String effectiveDateString = lsEffectiveDate_edittext
						.getText().toString();
				
				String statusString = Utils.validateFirstPaymentDate(effectiveDate, firstPaymentDate, maturityDate);
				if (statusString.equals("success")){
					// A picked date overrides months to first payment, so that field is emptied.
					lsMfp_edittext.setText("");

					// The check uses the maturity captured before the picker opened and the
					// captured term; entry 0 is a maturity date, 1 a first payment date and 2 a
					// term, and empty entries keep the current value.
					ArrayList<String> validateFP = Utils.validateFirstPaymentDate(
							effectiveDateString, lsFirstPaymentDate_edittext
									.getText().toString().trim(),
							lsstr_paymentfrequency,
							Integer.parseInt(lsTim_edittext
									.getText().toString().trim()), previousMaturityDate,Utils.currentFirstPaymentDate,staticTermInMonth,false);
					
					if (!validateFP.get(0).equals("")) {
						lsMaturityDate_edittext.setText(validateFP.get(0));
						fromFirstPaymentDatePicker_MaturityDate = validateFP.get(0);
					}
					
					if (!validateFP.get(1).equals("")) {
						lsFirstPaymentDate_edittext.setText(validateFP.get(1));
						Utils.currentFirstPaymentDate=validateFP.get(1);
					}
					
					// A returned term that differs from the field is written with the skip flags
					// and afterDateValidations set, so the filter accepts it and the captured term
					// is kept.
					if ((!validateFP.get(2).equals("") && !lsTim_edittext.getText().toString().equals(validateFP.get(2)))) {
						// Add the modified term values to the global variables and it is get
						// cleared as while validation
						GlobalFields
						.skipTermInMonthsValidation(true);
						GlobalFields.skipFilter_TIMValue=validateFP.get(2);
						// this is for one occasion that allows term in months changed after text changed
						afterDateValidations = true;
						lsTim_edittext.setText(validateFP.get(2));
					}
					Utils.currentFirstPaymentDate=lsFirstPaymentDate_edittext
							.getText().toString().trim();
					
				}else {
					// A rejected pick shows the status as an error; OK derives the first payment
					// and maturity dates again from frequency, term and effective date.
					if (errorDialogBox == null) {
						errorDialogBox = new AlertDialog.Builder(context)
						.setTitle("Error").setMessage(statusString)
						.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									dialog.dismiss();
									String tempeffectiveDate = lsEffectiveDate_edittext
											.getText().toString();
				
									int tim=Integer.parseInt(lsTim_edittext.getText().toString().trim());
										
									String tempFirstPaymentDate = Utils.calculateFPD(lsPaymentFrequency_edittext.getText().toString().trim(), tim,tempeffectiveDate);
									lsFirstPaymentDate_edittext.setText(tempFirstPaymentDate);
									Utils.currentFirstPaymentDate=tempFirstPaymentDate; 

									String maturityDateFromTimString = Utils
											.getStringFromDate(Utils.calculateMaturityDate(
													tempeffectiveDate, tim, tempFirstPaymentDate));
									lsMaturityDate_edittext.setText(maturityDateFromTimString);

								} catch (Exception e) {
									e.printStackTrace();
								}							
							}
						}).create();
						errorDialogBox.show();
						errorDialogBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								errorDialogBox = null;
							}
						});
					}
				}


			} catch (Exception e) {

			}

			break;
		}
	}


	/**
	 * Measures the keyboard block after layout; the listener removes itself on the first call,
	 * then sizes the picker and menus.
	 */
	public void setKeyboardHeight() {
		llControlBlockKeyboard.getViewTreeObserver()
		.addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Remove listener as it's called multiple times				
						keyboardHeight = llControlBlockKeyboard.getMeasuredHeight();
						llControlBlockKeyboard.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
						setLayOutDimensions();
					}
				});
	}

	private void setLayOutDimensions() {
		// The menu LayoutParams object is applied to both menu blocks, so both get the keyboard
		// height.
		ViewGroup.LayoutParams layoutParamsDate = llControlBlockDatePicker.getLayoutParams();
	    ViewGroup.LayoutParams layoutParamsMenu = llControlBlockMenu.getLayoutParams();
		    
	    layoutParamsDate.height = keyboardHeight;
	    layoutParamsMenu.height = keyboardHeight;
	    
	    llControlBlockDatePicker.setLayoutParams(layoutParamsDate);
	    llControlBlockMenu.setLayoutParams(layoutParamsMenu);
	    llControlBlockMenuSolveFor.setLayoutParams(layoutParamsMenu);
	    hideKeyboardIfVisible();
	    showBottomBar();
	}
	
	private void scrollToView(final EditText editableView) {
	    // Posted so the scroll runs after pending layout, when the field's top position is
	    // current.
	    scrollView.post(new Runnable() {
	        @Override
	        public void run() {
	        	if(editableView.getId()==R.id.edittext_first_payment_date){
	        		scrollView.scrollTo(0, lsFirstPaymentDate_edittext.getTop());
	        	}else if(editableView.getId()==R.id.edittext_interest_start_date){
	        		scrollView.scrollTo(0, lsInterestStartDate_edittext.getTop());
	        	}else if(editableView.getId()==R.id.edittext_effectivedate){
	        		scrollView.scrollTo(0, lsEffectiveDate_edittext.getTop());
	        	}else{
	        		scrollView.scrollTo(0, editableView.getTop());
	        	}
	        }
	    });
	}
	/**
	 * Opens the solve-for wheel menu; callers pass position 0, which the change listener reads as
	 * solve-for.
	 */
	private void InitWheelMenuSolve(final int position,
			String[] optionString, int selectedIndex) {
		hideWheelMenu(); 
		hideKeyboardIfVisible();
		hideCalendarLayout();
		hideBottomBar();
		btnDropdownSolveNext.setTag(String.valueOf(position));
		btnDropdownSolvePrevious.setTag(String.valueOf(position));
		tvDropdownSolveDone.setTag(String.valueOf(position));
		wheelMenuItemSolveFor.setmActivity(this);
		wheelMenuItemSolveFor.setCurrentPosition(position);
		
		MenuItemAdapter adapter = new MenuItemAdapter(getApplicationContext(), optionString, selectedIndex);
		wheelMenuItemSolveFor.setViewAdapter(adapter);
		llControlBlockMenuSolveFor.setVisibility(View.VISIBLE);
		
		wheelMenuItemSolveFor.addChangingListener(itemChangedListener);
		
		btnDropdownSolveCalculate.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				hideWheelMenu();				
				mCalculate_button.callOnClick();
			}
		});

		btnDropdownSolveNext.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				hideWheelMenu();
				onNextButtonClick(lsSolveFor_edittext);
			}
		});

		btnDropdownSolvePrevious.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				hideWheelMenu();
				onPreviousButtonClick(lsSolveFor_edittext);
			}
		});

		tvDropdownSolveDone.setOnClickListener(new OnClickListener() {		    		
			@Override
			public void onClick(View arg0) {
				resetEditFieldBackground();	
				hideWheelMenu();				
				showBottomBar();
			}
		});
	}
	
	/**
	 * Numeric and dropdown field arrays built in onCreate and used only for background
	 * highlighting.
	 */
	private EditText[] editFields;
	private EditText[] editDropdowns;
	
	/*
	 * setEditFieldBackGround: highlights the given field and resets the
	 * background of all other fields
	 */
	private void setEditFieldBackGround(EditText e) {
		// Highlights the field with e's id and resets and unfocuses all others; numeric fields use
		// textbox_blue and textbg, dropdown and date fields textbg_blue and textbox.
		for (EditText editText : this.editFields) {
			if (editText.getId() == e.getId()) {
				e.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textbox_blue));
			} else {
				editText.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textbg));
				editText.clearFocus();
			}
		}

		for (EditText editText : this.editDropdowns) {
			if (editText.getId() == e.getId()) {

				e.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textbg_blue));
			} else {

				editText.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textbox));
				editText.clearFocus();
			}
		}
	}

	/*
	 * resetEditFieldBackground: resets the background of all edit fields to 
	 * the default edit background
	 */
	private void resetEditFieldBackground() {

		// Sets every field back to its normal background without changing focus.
		for (EditText view : this.editFields ) {
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textbg));
		}

		for (EditText view : this.editDropdowns) {
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textbox));
		}

	}

	/**
	 * Re-reads the mode on every resume, publishes it to ValidateFields.calculatorMode, hides the
	 * validation banner and shows or hides the mode "2" rows; unlike setDefaultFields it clears no
	 * values and leaves residual amount's state alone.
	 */
	private void validateSkinMode(){
		String mode = PreferenceManager
				.getDefaultSharedPreferences(this)
				.getString("listmode", "1");

		if (mode == null) {
			mode = "1";
		}
		try {
			ValidateFields.calculatorMode = Integer.parseInt(mode);
		} catch (Exception e) {
			ValidateFields.calculatorMode = 1;
			mode = "1";
		}
		//Hide validation label in keypad mode
		if (lsLayout_validation.getVisibility() == View.VISIBLE) {
			lsLayout_validation.setVisibility(View.INVISIBLE);
			lsLayout_validation.setVisibility(View.GONE);
		}
		if (mode.equals("1")) {

			lsDealerNet_label.setEnabled(false);
			lsDealerNet_edittext.setEnabled(false);
			lsInterestStartDate_label.setEnabled(false);
			lsInterestStartDate_edittext.setEnabled(false);
			lsLayoutInterestStartDate.setEnabled(false);


			lsFirstPaymentDate_label.setEnabled(false);
			lsFirstPaymentDate_edittext.setEnabled(false);
			lsLayoutFirstPaymentDate.setEnabled(false);

			lsResidualPercent_label.setEnabled(false);
			lsResidualPercent_edittext.setEnabled(false);

			lsIrregularAdvancePayment_label.setEnabled(false);
			lsIrregularAdvancePayment_edittext.setEnabled(false);

			lsLayoutDealerNet.setVisibility(View.GONE);
			lsLayoutResidualPercent.setVisibility(View.GONE);

			lsLayoutInterestStartDate.setVisibility(View.GONE);
			lsLayoutFirstPaymentDate.setVisibility(View.GONE);
			lsLayoutIrregularAdvPmt.setVisibility(View.GONE);
			layoutMaturityDate.setVisibility(View.GONE);
			
		} else {
			lsLayoutDealerNet.setVisibility(View.VISIBLE);
			lsDealerNet_label.setEnabled(true);
			lsDealerNet_edittext.setEnabled(true);
			lsLayoutResidualPercent.setVisibility(View.VISIBLE);
			lsResidualPercent_label.setEnabled(true);
			lsResidualPercent_edittext.setEnabled(true);
			lsLayoutInterestStartDate.setVisibility(View.VISIBLE);
			lsInterestStartDate_label.setEnabled(true);
			lsInterestStartDate_edittext.setEnabled(true);
			lsLayoutInterestStartDate.setEnabled(true);
			lsLayoutFirstPaymentDate.setVisibility(View.VISIBLE);
			lsFirstPaymentDate_label.setEnabled(true);
			lsFirstPaymentDate_edittext.setEnabled(true);
			lsLayoutFirstPaymentDate.setEnabled(true);
			lsLayoutIrregularAdvPmt.setVisibility(View.VISIBLE);
			layoutMaturityDate.setVisibility(View.VISIBLE);
			
		}
		
		
	}

}
