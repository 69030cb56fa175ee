/*
 * Lists saved calculator records from the database and lets the user reopen one, compare two to
 * four side by side, or delete checked ones. onCreate loads the records, fills the list from their
 * timestamps and tab values, and wires the Retrieve, Compare and Cancel buttons. Compare feeds
 * each checked record through insertNewColumn into eighteen parallel field lists, reads those
 * lists twice, once for an on-screen HTML table and once for an e-mail HTML table, and then clears
 * them. Retrieve and back navigation both return to MainActivity through static GlobalFields
 * flags, keyed by the mselected tab value from the launching intent.
 */
package com.evbenex.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbenex.constants.PaymentFrequenyConstants;
import com.evbenex.constants.SolveForConstants;
import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.CalculatorData;
import com.evbenex.objects.CalculatorDataList;
import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.ReportTableGenerator;
import com.evbenex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends Activity 
{
	/**
	 * Row i of this list shows list.get(i), so its positions are used directly as indexes into
	 * list.
	 */
	private ListView historyRecordList;
	private RetrieveRecordArrayAdapter listAdapter ;
	private View mCancel_button,mRetrieve_button,mCompare_button;
	private TextView mRetrieveText,mCompareText;
	private QcalcDatabase db;
	/**
	 * Static, so it keeps its value across instances of this screen; retrieve sets it to true.
	 */
	private static Boolean isExistingRecord=false;
	Cursor cursor;
	List<CalculatorData> list;
	/**
	 * Tab value passed in the "tabValue" extra, defaulting to 0; onBackPressed uses it to choose
	 * which MainActivity tab to return to.
	 */
	private int mselected=0;
	/**
	 * Set by the compare loop to the list index of the checked row being read; the item-click
	 * parameter of the same name shadows it.
	 */
	private int position=0;
	/**
	 * Holds the column lists for emailReportCompare once a comparison has been built.
	 */
	private CalculatorDataList cvList;
	/**
	 * On-screen comparison HTML from the latest Compare press, later joined with the e-mail HTML
	 * into one intent extra.
	 */
	private String htmlStringWebView;
	StringBuilder htmlStringForEmail=new StringBuilder();
	/**
	 * Filled in onCreate with one entry per record, in the same order as list, and given to the
	 * adapter together with tabnames.
	 */
	private ArrayList<String> values=new ArrayList<String>();
	private ArrayList<String> tabnames=new ArrayList<String>();
	LoanActivity loa;
	LeaseActivity lea;
	/**
	 * Parallel column lists for the comparison: index i in every list belongs to the same record,
	 * because addComparisonColumn appends exactly one entry to each list per call.
	 */
	private List<String> refmsgList = new ArrayList<String>();
	private List<String> productlist = new ArrayList<String>();
	private List<String> solveforList = new ArrayList<String>();
	private List<String> amtfinList = new ArrayList<String>();
	private List<String> dealernetList = new ArrayList<String>();
	private List<String> payfreqList = new ArrayList<String>();
	private List<String> timList = new ArrayList<String>();
	private List<String> rateList = new ArrayList<String>();
	private List<String> effdateList = new ArrayList<String>();
	private List<String> waiverList = new ArrayList<String>();
	private List<String> mfpList = new ArrayList<String>();
	private List<String> fpdList = new ArrayList<String>();
	private List<String> mdList = new ArrayList<String>();
	private List<String> residualperList = new ArrayList<String>();
	private List<String> residualamtList = new ArrayList<String>();
	private List<String> advpayList = new ArrayList<String>();
	private List<String> irregadvList = new ArrayList<String>();
	private List<String> epaList = new ArrayList<String>();

	 /**
	  * Indexes of rows the user has clicked, in click order; clicking a row already held removes
	  * it, so each index appears at most once.
	  */
	 List<Integer> checkedPositions = new ArrayList<Integer>();
	
	/**
	 * Builds the screen, loads history and attaches the button handlers; when there are no
	 * records, Retrieve and Compare are disabled and hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		RelativeLayout layout = (RelativeLayout)findViewById(R.id.root);
		setContentView(R.layout.activity_history);
		// Anything other than 0 or 1 leaves onBackPressed with no matching case.
		mselected=getIntent().getIntExtra("tabValue", 0);
		mCancel_button=findViewById(R.id.cancel);
		mRetrieve_button=findViewById(R.id.retrieve_history);
		mRetrieveText=(TextView)findViewById(R.id.textview_retrieve);

		mCompare_button=findViewById(R.id.compare);
		mCompareText=(TextView)findViewById(R.id.textview_compare);

		historyRecordList=(ListView)findViewById(R.id.textview_history_screen);
		cvList = new CalculatorDataList();
		
		// Sets a grey bar with a transparent icon and an up arrow, which onOptionsItemSelected
		// handles as android.R.id.home.
		ActionBar ab=getActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(0xFFC0BDBF));
		ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
		ab.setDisplayHomeAsUpEnabled(true);
		historyRecordList.setSelector(R.drawable.selector_listview_history);
			
			// May be null or empty; both cases take the else branch below.
			list=RetrieveHistory(this);

			if(list!=null&&list.size()>0)
	        {
				// The loop reads tab_values at the same index as times_stamps_values, so both
				// arrays are expected to have one entry per record.
				String[] times_stamps_values=Utils.getTimesStamps(list);
				
				String[] tab_values=Utils.getTabValue(list);
				
				for(int i=0;i<times_stamps_values.length;i++){
				values.add(times_stamps_values[i]);
				tabnames.add(tab_values[i]);
				}
				
				listAdapter=new RetrieveRecordArrayAdapter(this, values,tabnames);
				
				// Multiple-choice mode makes the ListView keep its own checked set, which Compare
				// and the checked count in Retrieve read; checkedPositions is tracked separately
				// by the click listener.
				historyRecordList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				
				historyRecordList.setAdapter(listAdapter);
				// Toggles the clicked row in checkedPositions; for example clicks on rows 2, 0 and
				// 2 leave [0].
				historyRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					   // The row is marked selected first and unmarked below only when it was
					   // already tracked, so one click flips the highlight.
					   v.setSelected(true);
		                if (checkedPositions.contains(position)) {
		                    v.setSelected(false);
		                    checkedPositions.remove(Integer.valueOf(position));
		                } else {
		                    checkedPositions.add(position);
		                }
					}
				});
			
		        }
		     
			
			else
			{
				// With nothing to show, both actions are turned off and hidden; the empty view set
				// in onContentChanged shows instead.
				mRetrieve_button.setEnabled(false);
				mRetrieveText.setVisibility(View.INVISIBLE);
				mCompare_button.setEnabled(false);
				mCompareText.setVisibility(View.INVISIBLE);
				mRetrieve_button.setVisibility(View.INVISIBLE);
				mCompare_button.setVisibility(View.INVISIBLE);
			}
			// Held in a final local because inside the anonymous listeners below, this refers to
			// the listener rather than the activity.
			final Context context=this;
		
		// Reopens one record: the last row clicked if any row is checked, otherwise the first
		// record in list.
		mRetrieve_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				try
				{
				if(list!=null&&list.size()>0)
				{

					
        historyRecordList.getCheckedItemPositions();
        System.out.println("checked item positions->"+checkedPositions);
        
        // Stays -1 only if checkedPositions is empty while the ListView still reports a checked
        // item, in which case list.get throws and the outer catch prints it.
        int selectedItemPosition=-1;
        // Example: clicks on rows 2 then 0 give checkedPositions [2, 0], and the loop leaves 0, so
        // list.get(0) is retrieved.
        if(historyRecordList.getCheckedItemCount()>0)
        {
        	 // the last checked record is the one retrieved
        	 for (int i = 0, l = checkedPositions.size(); i < l; i++) 
          {
        		 selectedItemPosition= checkedPositions.get(i);
          }
        
        // retrieve starts MainActivity and finishes this screen for tab values 0 and 1.
        CalculatorData cd=list.get(selectedItemPosition);
        retrieve(mselected,cd,context);
       
        }
       
        else
        {

        	 try
        	 {
        		 // Reached when nothing is checked, so Retrieve falls back to the record at index
        		 // 0.
        		 if(list.get(0)!=null)
             	{
             		CalculatorData cd=list.get(0);
             		retrieve(mselected,cd,context);
             		mRetrieve_button.setEnabled(true);
             	}
			}
			catch(Exception ex)
        	 {
				ex.printStackTrace();
        	 }
        }
				}
				else
				{
					// Only reachable when list was empty or null, a case in which onCreate already
					// disabled and hid this button.
					mRetrieve_button.setEnabled(false);
					Toast.makeText(getApplicationContext(), "No records.", Toast.LENGTH_SHORT).show();
				}
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
			}
		});

		// Builds a comparison of two to four checked records and opens HistoryComparisonReport
		// with the on-screen and e-mail HTML in one string extra.
		mCompare_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try
				{
				    // The generator is handed to emailReportCompare, which resets its row index
				    // before writing rows.
				    ReportTableGenerator tableGenerator = new ReportTableGenerator(3);

					 // The screen width in pixels is written into the div's CSS width so that wide
					 // tables scroll sideways through overflow-x.
					 Display display = getWindowManager().getDefaultDisplay();
				     Point size = new Point();
				     display.getSize(size);
				     int width = size.x;
				     
				     StringBuilder html=new StringBuilder();
				 
				     // Keys in a SparseBooleanArray come back in ascending order, so columns
				     // follow list order rather than click order.
				     SparseBooleanArray checked = historyRecordList.getCheckedItemPositions();
				   
				     // Two to four checked rows proceed; five or more and fewer than two each get
				     // their own toast below.
				     if(historyRecordList.getCheckedItemCount()>1 && historyRecordList.getCheckedItemCount()<5)
					 {
				    	 
					        for (int i = 0; i < checked.size(); i++) 
					        {
					       
					        	if(historyRecordList.getCheckedItemCount()<=4)
					        	{
					        		
					        		 // Example: with rows 3 and 1 checked, i = 0 gives 1 and i = 1
					        		 // gives 3, so record 1 becomes the first column.
					        		 position =  checked.keyAt(i);
						             // The array can also hold keys whose value is false, so only
						             // entries still true add a column.
						             if(checked.get(position)) 
						             {
						            	 
						            	 CalculatorData cd =list.get(position);
						            	 insertNewColumn(cd);
						             }
					        	}
					        	else
					        	{
					        		 position =  checked.keyAt(i-1);
						             checked.put(position, true);
					        		 
						             CalculatorData cd =list.get(position);
					            	 insertNewColumn(cd);
					        		
					        	}
					        	
					            
					        }
					        // Style rules and the first header cell: the absolutely positioned
					        // headcol keeps the label column in place while the value cells
					        // scroll.
					        html.append("<!DOCTYPE html><html><head><style type=\"text/css\"> body { font:12px Calibri;} table { border-collapse:separate;}" +
						"\t#content1 {white-space: nowrap;} td { margin:0; border:1px solid white;border-top-width:0px;white-space:nowrap;height:1em;}div { width:"+width+";" +
						"overflow-x:scroll;z-index:1;margin-left:10em;padding-bottom:1px; } .headcol {position:absolute;z-index:0;left:2px;" +
						"top:auto;border-right: 0px none black; border-top-width:3px;margin-top:-3px; " +
						" } .long { background:#FAF4E4; padding-left:2px;padding-right:2px;} .long1 { background:#F5E8C7; padding-left:2px;padding-right:2px;}</style></head><body><div><table> <tr><td class=\"headcol\">" +
						"  </td>");	
					        	// Header row of bold reference values, one per column; every later
					        	// row pairs a headcol label with one cell per entry of the
					        	// matching list.
					        	for(int i=0;i< refmsgList.size();i++)
					        	{
					        		html.append("<td class=\"long1\"><b>" + refmsgList.get(i)+ "</b></td>");
					        		
					        	}
					        	// The rows below follow the same pattern and order as
					        	// emailReportCompare and getHtmlReportForEmail, so all three
					        	// tables list the fields alike.
					        	html.append(" </tr><tr><td class=\"headcol\">Product</td>");
					        		for(int i=0;i<productlist.size();i++)
						        	{
						        		
						        		html.append("<td class=\"long\">"+productlist.get(i)+"</td>");
						        	}
					        		html.append(" </tr><tr><td class=\"headcol\">Solve For</td>");
					        		for(int i=0;i<solveforList.size();i++)
						        	{
						        		
						        		html.append("<td class=\"long\">"+solveforList.get(i)+"</td>");
						        	}
					        		html.append(" </tr><tr><td class=\"headcol\">Amt. Financed</td>");
					        			for(int i=0;i<amtfinList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+amtfinList.get(i)+"</td>");
						        		}
					        		html.append(" </tr><tr><td class=\"headcol\">Dealer Net</td>");	
					        			for(int i=0;i<dealernetList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+dealernetList.get(i)+"</td>");
						        		}
					        		html.append(" </tr><tr><td class=\"headcol\">Payment Frequency</td>");
					        			for(int i=0;i<payfreqList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+payfreqList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Term in months</td>");
					        		for(int i=0;i<timList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+timList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Rate</td>");
					        		for(int i=0;i<rateList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+rateList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Effective Date</td>");
					        		for(int i=0;i<effdateList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+effdateList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Waiver Period</td>");
					        		for(int i=0;i<waiverList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+waiverList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Months to first Pmt</td>");
					        		for(int i=0;i<mfpList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+mfpList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">First pmt. date</td>");
					        		for(int i=0;i<fpdList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+fpdList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Maturity date</td>");
					        		for(int i=0;i<mdList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+mdList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Residual Percent</td>");
					        		for(int i=0;i<residualperList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+residualperList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">Residual amt.</td>");
					        		for(int i=0;i<residualamtList.size();i++)
					        		{
					        				
					        				html.append("<td class=\"long\">"+residualamtList.get(i)+"</td>");
					        			}
					        		html.append(" </tr><tr><td class=\"headcol\">#Adv. payments</td>");
					        		for(int i=0;i<advpayList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+advpayList.get(i)+"</td>");
						        		}
					        
					        		html.append(" </tr><tr><td class=\"headcol\">Irregular adv. pmts</td>");
					        		for(int i=0;i<irregadvList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+irregadvList.get(i)+"</td>");
						        		}

					        		html.append(" </tr><tr><td class=\"headcol\">Estimated Pmt. Amt.</td>");
					        		for(int i=0;i<epaList.size();i++)
						        		{
						        			
						        			html.append("<td class=\"long\">"+epaList.get(i)+"</td>");
						        		}
					        
					        
					        // Closes the last row, table and scroll div; every row has the same
					        // cell count because the lists grew together.
					        html.append("</tr></table></div>");
					        html.append("</body></html>");
					        htmlStringWebView=html.toString();
					        // Gives cvList the current lists so emailReportCompare can read them;
					        // this happens before clearDataStructures empties them.
					        cvList.setRefmsgList(refmsgList);
							cvList.setProductlist(productlist);
							cvList.setSolveforList(solveforList);
							cvList.setAmtfinList(amtfinList);
							cvList.setDealernetList(dealernetList);
							cvList.setPayfreqList(payfreqList);
							cvList.setTimList(timList);
							cvList.setRateList(rateList);
							cvList.setEffdateList(effdateList);
							cvList.setWaiverList(waiverList);
							cvList.setMfpList(mfpList);
							cvList.setFpdList(fpdList);
							cvList.setMdList(mdList);
							cvList.setResidualperList(residualperList);
							cvList.setResidualamtList(residualamtList);
							cvList.setAdvpayList(advpayList);
							cvList.setIrregadvList(irregadvList);
							cvList.setEpaList(epaList);
							// The e-mail body is stored in GlobalFields as a side effect; it is
							// built with the static method, and the result is converted with
							// toString.
							GlobalFields.setGlobalEmailBody(HistoryActivity.emailReportCompare(cvList,tableGenerator));
							
							// Reads the same column lists, so it must run before
							// clearDataStructures.
							String emailHtml=getHtmlReportForEmail();
							// web view report and e-mail report are passed together, separated by "zzzz"
							StringBuilder strconcat=new StringBuilder();
							strconcat.append(htmlStringWebView);
							strconcat.append("zzzz");
							strconcat.append(emailHtml);
							// Emptied here so that the next Compare press starts with no columns;
							// without this, columns from earlier comparisons would pile up in the
							// same lists.
							clearDataStructures();
					       // The combined string holds the web HTML, the "zzzz" separator and the
					       // e-mail HTML, in that order.
					       Intent intent=new Intent(HistoryActivity.this,HistoryComparisonReport.class);
					       intent.putExtra("htmlString", strconcat.toString());
					       startActivity(intent);
					 }
					 else if (historyRecordList.getCheckedItemCount()>= 5) 
					 {
						 // With five or more rows checked, nothing is built and the lists stay
						 // untouched.
						 Toast.makeText(getApplicationContext(), "Select upto maximum 4 records." , Toast.LENGTH_SHORT).show();
					 }
					 else
					 {
						 // Covers zero or one checked row.
						 Toast.makeText(getApplicationContext(), "Please select at least two records." , Toast.LENGTH_SHORT).show();
					 }
					       
					    
				}
				catch(Exception e)
				{
					// Any failure while building is only logged, and no screen is opened.
					Utils.LOG("Error  : "+ e.getMessage());
				}
				
			}
		});
		// Cancel runs the same tab-based navigation as the back key.
		mCancel_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				onBackPressed();
				
			}
		});
	}
	/**
	 * Both constant-array lookups run before addComparisonColumn is entered, so a record
	 * whose frequency or solve-for index is out of range adds nothing to any list and the columns
	 * stay aligned.
	 */
	private void insertNewColumn(final CalculatorData cd) {
		StringBuilder html=new StringBuilder();
		
        try
        {
		
                addComparisonColumn(cd,html,PaymentFrequenyConstants.mPaymentFrequenyStrings[cd.getPaymentfrequency()],SolveForConstants.mSolveForStrings_Short[cd.getSolvefor()]);
            
           
        }
        catch(Exception exception)
        {
        	// a record that cannot be read is left out of the comparison
        }

	}
	/**
	 * Builds the e-mail comparison rows from a CalculatorDataList, one generateCellCompare call
	 * per field in the same order as the on-screen table. Row order matters because the generator
	 * keeps a row index that is reset to 0 at the start. On any exception the stack trace is
	 * printed and whatever has been appended so far is returned, so the result may be partial but
	 * is never null.
	 */
	public static StringBuilder emailReportCompare(CalculatorDataList cv,ReportTableGenerator tg)
    {
		
		StringBuilder html = new StringBuilder();
		
		try{
		// Restarts numbering so that a generator reused across calls begins each report at row 0.
		tg.setRowIndex(0);
		
		// The reference row is the only call with the third flag set before the closing call.
		html.append(tg.generateCellCompare("bold",cv.getRefmsgList(),true,false));
		
		html.append(tg.generateCellCompare("normal",cv.getProductlist(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getSolveforList(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getAmtfinList(),false,false));

		html.append(tg.generateCellCompare("normal",cv.getDealernetList(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getPayfreqList(),false,false));

		html.append(tg.generateCellCompare("normal",cv.getTimList(),false,false));

		html.append(tg.generateCellCompare("normal",cv.getRateList(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getEffdateList(),false,false));
        
		html.append(tg.generateCellCompare("normal",cv.getWaiverList(),false,false));

		html.append(tg.generateCellCompare("normal",cv.getMfpList(),false,false));

		html.append(tg.generateCellCompare("normal",cv.getFpdList(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getMdList(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getResidualperList(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getResidualamtList(),false,false));
		
		html.append(tg.generateCellCompare("normal",cv.getAdvpayList(),false,false));

		html.append(tg.generateCellCompare("normal",cv.getIrregadvList(),false,false));

		// The estimated-payment row is written bold, like the reference row.
		html.append(tg.generateCellCompare("bold",cv.getEpaList(),false,false));
		
		// Final call with no list and both flags set, after all field rows.
		html.append(tg.generateCellCompare("normal", null, true,true));
		}
		catch(Exception e)
		{
			// Errors are printed rather than thrown, so the caller always gets a builder.
			e.printStackTrace();
		}
		return html;
    }
	/**
	 * Appends one entry to each of the eighteen column lists for a record, keeping them the same
	 * length. A tab button of 0 is shown as Loan and any other value as Lease. Optional fields
	 * that are null become a single space, so the cell still exists and the columns stay aligned.
	 * Reference, amount financed, effective date, first payment date, maturity date and estimated
	 * amount are added as returned, and a null there prints as the text null when concatenated
	 * into HTML. The html parameter is not written to.
	 */
	public  void addComparisonColumn(CalculatorData cv,StringBuilder html,String paymentFreq,String solveFor)
    {
		/*
		 * Reference Number
		 */
		refmsgList.add(cv.getReferenceMsg());
		/*
		 * Product
		 */
		if (cv.getTabbutton() == 0)
			 productlist.add("Loan");
		else
			 productlist.add("Lease");
		
		/*
		 * Solve for
		 */
		solveforList.add(solveFor);
		
		/*
		 * Payment frequency
		 */
		payfreqList.add(paymentFreq);

		/*
		 * Amount financed 
		 */
		amtfinList.add(cv.getAmoufinanced());
		
		
		/*
		 * Dealer Net
		 */
		if (cv.getDealerNet() == null)
			 dealernetList.add(" ");
		else
			 dealernetList.add (cv.getDealerNet());
		
		/*
		 * Term In Months
		 */
		if (cv.getTim() == null)
			 timList.add(" ");
		else
			 timList.add(cv.getTim());
		
		/*
		 *  Interest Rate
		 */
		if (cv.getRate() == null)
			 rateList.add(" ");
		else
			 rateList.add(cv.getRate());
		
		
		/*
		 * Effective Date
		 */
		effdateList.add(cv.getEffectivedate());
		
		/*
		 * Waiver Period
		 */
		if (cv.getWaiverperiod() == null)
			 waiverList.add(" ");
		else
			 waiverList.add(cv.getWaiverperiod());
		
		/*
		 * Month to first payment
		 */
		if (cv.getMfp() == null)
			 mfpList.add(" ");
		else
			 mfpList.add(cv.getMfp());
		
		
		/*
		 * First Payment Date
		 */
		fpdList.add(cv.getFpd());
		
		/*
		 *  Maturity Date
		 */
		
		mdList.add(cv.getMaturitydate());
		
		/*
		 * Residual Percent
		 */
		if (cv.getResidualPercent() == null)
			 residualperList.add(" ");
		else
			 residualperList.add(cv.getResidualPercent());
		
		/*
		 * Residual Amount
		 */
		if (cv.getResidualAmount() == null)
			 residualamtList.add(" ");
		else
			 residualamtList.add(cv.getResidualAmount());
		
		/*
		 * Advance Payment
		 */
		if (cv.getAdvancePayment() == null)
			 advpayList.add(" ");
		else
			 advpayList.add(cv.getAdvancePayment());
		
		/*
		 * Irregular Advance Payment
		 */	
		if (cv.getIrregularAdvancePayment() == null)
			 irregadvList.add(" ");
		else
			 irregadvList.add(cv.getIrregularAdvancePayment());
		
			 // Added with no null check, like the other unguarded fields above.
			 epaList.add(cv.getEstimatedAmount());
    }
	/**
	 * Takes the shared database instance from getInstance, keeps it in db and returns its records;
	 * onCreate handles a null or empty result.
	 */
	private List<CalculatorData> RetrieveHistory(Context c)
	{
		
		db=QcalcDatabase.getInstance(c);

		return db.getCalculatorData();
		
		
	}

	/**
	 * Replaces the default back handling, since super is not called. For tab values 0 and 1 it
	 * sets the matching GlobalFields back flag, opens MainActivity with the matching "main" extra
	 * and finishes; any other value does nothing, and the screen stays open.
	 */
	@Override
	public void onBackPressed()
	{
		switch(mselected)
		{
		case 0:
			// Loan path: "main" is "0" and the loan back flag is set.
			Intent i=new Intent(getBaseContext(),MainActivity.class);
			i.putExtra("main", "0");
			GlobalFields.historyBackPressedLoan=true;
			startActivity(i);
			finish();
			break;
		case 1:
			
			// Lease path: "main" is "1" and the lease back flag is set.
			Intent i1=new Intent(getBaseContext(),MainActivity.class);
			i1.putExtra("main", "1");
			GlobalFields.historyBackPressedLease=true;
			startActivity(i1);
			finish();
			break;
		
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.history_menu, menu);
		// The first menu item is forced visible whatever its state in the menu resource.
		menu.getItem(0).setVisible(true);
		return true;
	}

	/**
	 * Edit opens the delete dialog, the report item is consumed with no action, and home runs
	 * onBackPressed and then finish.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) 
		{
		case R.id.history_edit:
			deleteRecords();
			 return true;
		case R.id.reportbutton:
			
		        return true;
		        
		case android.R.id.home:
			onBackPressed();
			// Only has an effect when onBackPressed matched no case, since cases 0 and 1 already
			// finish the activity.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Deletes the checked records after confirmation.
	 */
	public void deleteRecords()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Delete QCalc records");

		// set dialog message
		alertDialogBuilder
				.setMessage("Delete records?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int id)
					{
						
						
						try{
							// Deleting from the highest index down keeps lower indexes valid:
							// checked [1, 3] becomes [3, 1], record 3 is removed first, and record
							// 1 is still at index 1; in ascending order record 3 would have moved
							// to index 2.
							Collections.sort(checkedPositions, Collections.reverseOrder());
						    for (int i = 0, l = checkedPositions.size(); i < l; i++) 
				            {
								// The adapter is updated before the database delete, and the
								// record leaves the list too, so later positions match the rows.
								listAdapter.notifyList(checkedPositions.get(i));
								// The cast to int selects remove(int index); passing the Integer
								// would call remove(Object) and look for an equal element instead.
								CalculatorData cv=list.remove((int) checkedPositions.get(i));
								// Obtained through getInstance for each record, with the base
								// context.
								db=QcalcDatabase.getInstance(getBaseContext());
								db.deleteRecordFromCalculatorTable(cv);
				            }
						    // Both the tracked positions and the ListView checked state are reset,
						    // because the old indexes no longer match the shortened list.
						    checkedPositions.clear();
						    historyRecordList.clearChoices();
						    historyRecordList.requestLayout();
							}
							catch(Exception e){
								e.printStackTrace();
							}
					}
				})
				.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() 
				{
					// Cancel closes the dialog without touching records or selection.
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}


	/**
	 * Runs when setContentView attaches the layout; the ListView then shows the empty view
	 * whenever its adapter is missing or has no rows, as in the no-record path of onCreate.
	 */
	@Override
	public void onContentChanged()
	{
		super.onContentChanged();

		View empty = findViewById(R.id.empty);
		((ListView) findViewById(R.id.textview_history_screen)).setEmptyView(empty);
	}

	/**
	 * Hands a saved record to MainActivity through GlobalFields and finishes this screen. Tab
	 * button 0 stores it as the loan record and 1 as the lease record, each clearing the other
	 * product's retrieve flag. Any other tab value sets only isExistingRecord and does not
	 * navigate. The n parameter is not read.
	 */
	public void  retrieve(int n,CalculatorData cd,Context cr)
	{
		
		
		isExistingRecord=true;
		// Loan branch: sets isLoanExisting, whereas the lease branch below sets isExisting.
		if(cd.getTabbutton()==0)
		{	
		GlobalFields.isLoanExisting=true;
		GlobalFields.setLoanCv(cd);
		GlobalFields.retrieveLoan=true;
		GlobalFields.retrieveLease=false;
		
		Intent i=new Intent(cr,MainActivity.class);
		i.putExtra("main", "0");
		startActivity(i);
		finish();
		}
		else if(cd.getTabbutton()==1)
		{
			
			// Lease branch: record and flags mirror the loan branch, with "main" set to "1".
			GlobalFields.isExisting=true;
		    GlobalFields.setLeaseCv(cd);
		    GlobalFields.retrieveLease=true;
		    GlobalFields.retrieveLoan=false;
			Intent i=new Intent(cr,MainActivity.class);
			i.putExtra("main", "1");
			startActivity(i);
			finish();
		}
		
	}

	
	/**
	 * Builds the e-mail version of the comparison as one HTML table read from the same column
	 * lists as the on-screen table. Each label cell spans two columns and is followed by one
	 * right-aligned cell per compared record, with styles written inline on each span.
	 * Horizontal-rule rows frame the header and the footer, and a disclaimer row closes the table.
	 * It must be called while the lists still hold the current columns, that is, before
	 * clearDataStructures.
	 */
	private String getHtmlReportForEmail()
    {

		StringBuilder html = new StringBuilder();
	    Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
		// Document head, opening rule row, and a bold title cell that spans two columns.
		html.append("<!DOCTYPE html><html><head><style type=\"text/css\"> body {float:left} table { border-collapse:collapse;}"
				+ " td { margin:0; border:1px solid white;border-top-width:0px;white-space:nowrap;height:1em;} hr.side { border: solid black; border-width: 1px 0 0; "
				+ "clear: both; height: 0;} style5L {font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
				+ "font-weight: bold; text-align:left;} style5 {"
		+ "font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
				+ "font-weight: bold; text-align:right ;} style3L {font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
				+ " text-align:left;} style3 {"
		+ "font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
				+ " text-align:right ;} </style></head><body>"
		+ "<div><table cellpadding=\"3\" cellspacing=\"1\" align=\"left\"> <tr><td colspan=\"100%\" colspan=\"8\">"
		+ "<hr style=\"border: solid black; border-width: 1px 0 0;\" width=\"100%\" align=\"left\"/></td></tr> <tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
				+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
				+ "font-weight: bold; text-align:left;"	+ "\">EvbeNex Report</span></td>");
        	// Bold reference values across the header row, one cell per compared record.
        	for(int i = 0;i< refmsgList.size();i++)
        			html.append("<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
            		+ "font-weight: bold; text-align:right;"	+ "\">"+refmsgList.get(i)+"</span></td>"); 
		html.append("</tr>");
		// A rule row separates the header from the field rows.
		html.append("<tr><td colspan=\"100%\" colspan=\"8\"><hr style=\"border: solid black; border-width: 1px 0 0;\" width=\"100%\" align=\"left\"/></td></tr>");
				// Field rows follow in the same order as the on-screen table, with some labels
				// worded differently.
				html.append( "<tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
						+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
						+ " text-align:left;"+ "\">Product</span></td>");	
				for(int i=0;i<productlist.size();i++)
						html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
								+ " text-align:right;"+ "\">"+productlist.get(i)+"</span></td>");	
		
				html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
						+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
						+ " text-align:left;"+ "\">Solve For</span></td>");	
						for(int i=0;i<solveforList.size();i++)
									html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
											+ " text-align:right;"+ "\">"+solveforList.get(i)+"</span></td>");	
						
						html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
								+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
								+ " text-align:left;"+ "\">Amt. Financed</span></td>");	
								for(int i=0;i<amtfinList.size();i++)
									html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
											+ " text-align:right;"+ "\">"+amtfinList.get(i)+"</span></td>");	
						
								html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
										+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
										+ " text-align:left;"+ "\">Dealer Net</span></td>");	
												for(int i=0;i<dealernetList.size();i++)
													html.append( "<td ><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
															+ " text-align:right;"+ "\">"+dealernetList.get(i)+"</td>");	
							
												html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
														+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
														+ " text-align:left;"+ "\">Payment Frequency</span></td>");	
																for(int i=0;i<payfreqList.size();i++)
																	html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																			+ " text-align:right;"+ "\">"+payfreqList.get(i)+"</span></td>");	
															
																html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																		+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																		+ " text-align:left;"+ "\">Term in months</span></td>");	
																				for(int i=0;i<timList.size();i++)
																					html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																							+ " text-align:right;"+ "\">"+timList.get(i)+"</span></td>");	
																			
																				html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																						+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																						+ " text-align:left;"+ "\">Rate</span></td>");	
																								for(int i=0;i<rateList.size();i++)
																									html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																											+ " text-align:right;"+ "\">"+rateList.get(i)+"</span></td>");	
																						
																								html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																										+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																										+ " text-align:left;"+ "\">Effective Date</span></td>");	
																												for(int i=0;i<effdateList.size();i++)
																													html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																															+ " text-align:right;"+ "\">"+effdateList.get(i)+"</span></td>");	
																										
																												html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																														+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																														+ " text-align:left;"+ "\">Waiver Period</span></td>");	
																																for(int i=0;i<waiverList.size();i++)
																																	html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																			+ " text-align:right;"+ "\">"+waiverList.get(i)+"</span></td>");	
																																	
																																html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																		+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																		+ " text-align:left;"+ "\">Months to first Pmt</span></td>");	
																																				for(int i=0;i<mfpList.size();i++)
																																					html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																							+ " text-align:right;"+ "\">"+mfpList.get(i)+"</span></td>");	
																																				
																																				html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																						+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																						+ " text-align:left;"+ "\">First pmt. date</span></td>");	
																																								for(int i=0;i<fpdList.size();i++)
																																									html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																											+ " text-align:right;"+ "\">"+fpdList.get(i)+"</span></td>");	
																																								
																																								html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																										+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																										+ " text-align:left;"+ "\">Maturity date</span></td>");	
																																												for(int i=0;i<mdList.size();i++)
																																													html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																															+ " text-align:right;"+ "\">"+mdList.get(i)+"</span></td>");	
																																												
																																												html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																														+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																														+ " text-align:left;"+ "\">Residual Percent</span></td>");	
																																																for(int i=0;i<residualperList.size();i++)
																																																	html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																			+ " text-align:right;"+ "\">"+residualperList.get(i)+"</span></td>");	
																																																
																																																html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																																		+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																		+ " text-align:left;"+ "\">Residual amt.</span></td>");	
																																																				for(int i=0;i<residualamtList.size();i++)
																																																					html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																							+ " text-align:right;"+ "\">"+residualamtList.get(i)+"</span></td>");	
																																																				
																																																				html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																																						+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																						+ " text-align:left;"+ "\">No.of Advance Payment</span></td>");	
																																																								for(int i=0;i<advpayList.size();i++)
																																																									html.append( "<td ><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																											+ " text-align:right;"+ "\">"+advpayList.get(i)+"</span></td>");	
																																																								
																																																								html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																																										+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																										+ " text-align:left;"+ "\">Irregular Adv Pmt</span></td>");	
																																																												for(int i=0;i<irregadvList.size();i++)
																																																													html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																															+ " text-align:right;"+ "\">"+irregadvList.get(i)+"</span></td>");	
																																																												
																																																												html.append( " </tr><tr><td style=\"white-space:nowrap;\" colspan=\"2\">"
																																																														+ "<span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																														+ " text-align:left;"+ "\">Estimated Pmt Amt*</span></td>");	
																																																																for(int i=0;i<epaList.size();i++)
																																																																	html.append( "<td><span style=\""+"font-family : 'Gill Sans MT',Verdana,Georgia,Sans-Serif !important; overflow:auto;white-space:nowrap; "
																																																															+ " text-align:right;"+ "\">"+epaList.get(i)+"</td>");	
																																																																
		
		html.append("</tr>");
		html.append("<tr><td colspan=\"100%\" colspan=\"8\"><hr  style=\"border: solid black; border-width: 1px 0 0;\"  width=\"100%\" align=\"left\"/></td></tr>");	
		// The footer spans five columns and carries a fixed disclaimer line in black.
		html.append("<tr><td style=\"white-space:nowrap;\" colspan=\"5\">"
				+ "<h4 style=\"color:black;\">" + "*This is not an offer to provide commercial financing. All information is subject to verification and approval by Acme Lending." + "</h4></td></tr>");
		// Closing rule row after the disclaimer.
		html.append("<tr><td colspan=\"100%\" colspan=\"8\"><hr style=\"border: solid black; border-width: 1px 0 0;\" width=\"100%\" align=\"left\"/></td></tr>");
		
		html.append("</table></div>");
		html.append("</body></html>");
		return html.toString();
    
    }
	/**
	 * Empties all eighteen column lists together, so that their lengths stay equal for the next
	 * comparison; cvList and the two HTML strings are built before this runs.
	 */
	private void clearDataStructures() {
		 refmsgList.clear();
		 productlist.clear();
		 solveforList.clear();
		 amtfinList.clear();
		 dealernetList.clear();
		 payfreqList.clear();
		 timList.clear();
		 rateList.clear();
		 effdateList.clear();
		 waiverList.clear();
		 mfpList.clear();
		 fpdList.clear();
		 mdList.clear();
		 residualperList.clear();
		 residualamtList.clear();
		 advpayList.clear();
		 irregadvList.clear();
		 epaList.clear();
	}

}
