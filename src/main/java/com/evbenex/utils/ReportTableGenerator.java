/*
 * Lays out report email lines as HTML, padding text with <tt>&nbsp;</tt> cells so labels and
 * values line up in columns. generateCellReport writes a label and one value per line from the
 * loan or lease list chosen in the constructor; generateCellCompare writes a label and several
 * values from a fixed comparison list. Both read the label at rowIndex and then advance it, while
 * the closing note with its signature leaves rowIndex alone. rowLength, counted in character
 * cells, is kept from the last row so getDash can draw a rule of matching width.
 */
package com.evbenex.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds fixed-width HTML rows for report emails, one row per call. Each call clears and reuses
 * the same builder, so the caller must copy the returned text before the next call. Because rowIndex
 * walks the label lists, one instance serves one report.
 */
public class ReportTableGenerator {
    
    /**
     * Shared by both generators, so using both on one instance moves through both label lists with
     * the same index; setRowIndex repositions it.
     */
    private int rowIndex = 0;
    /**
     * Character cells of the last data row, counting label, padding and values; the end note
     * leaves it unchanged.
     */
    private int rowLength = 0;
    StringBuilder table = new StringBuilder();
    
    private String ttNormalStart = "<tt>";
    private String ttBoldStart = "<tt><b>";
    private String ttNormalEnd = "</tt>";
    private String ttBoldEnd =  "</b></tt>";
    private String fontStart = "<font size=" + "\"4\"" + ">";
    private String fontEnd = "</font>";
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> namesCompare = new ArrayList<String>();
    
    // Do not translate these strings, they are used to generate report body!
    public ReportTableGenerator(int leaseOrloan)
	{
		// 0 selects the 13 loan labels and 1 the 20 lease labels; any other value leaves names
		// empty, so generateCellReport throws IndexOutOfBoundsException on its first row.
		if (leaseOrloan == 0) // loan
		{
			names.add("Loan Report");
			names.add("Solve For");
			names.add("Amount Financed");
			names.add("Payment Frequency");
			names.add("Term in Months");
			names.add("Rate ");
			names.add("Effective Date");
			names.add("Waiver Period");
			names.add("Interest Start Date");
			names.add("Months to Fisrt Pmt");
			names.add("First Payment Date");
			names.add("Maturity Date");
			names.add("Estimated Pay Amt $");

		}
		else if (leaseOrloan == 1) // lease
			{
			   names.add("Lease Report");
			   names.add("Solve For");
			   names.add("Amount Financed");
			   names.add("Dealer Net");
			   names.add("Payment Frequency");
			   names.add("Term in Months");
			   names.add("Rate ");
			   names.add("Effective Date");
			   names.add("Waiver Period");
			   names.add("Interest Start Date");
			   names.add("Months to Fisrt Pmt");
			   names.add("First Payment Date");
			   names.add("Maturity Date");
			   names.add("Residual Percent");
			   names.add("Residual Amount");
			   names.add("#Advance Payment");
			   names.add("Irregular Advance Pmt");
			   names.add("Estimated Pay Amt $");
			   names.add("Maturity Date");
			   names.add("Estimated Pay Amt $");
			}

		// The comparison labels are added whatever leaseOrloan is.
		namesCompare.add("RemoteCalc Report");
		namesCompare.add("Product");
		namesCompare.add("Solve For");
		namesCompare.add("Amt Financed");
		namesCompare.add("Dealer Net");
		namesCompare.add("Payment Freq");
		namesCompare.add("Term in Months");
		namesCompare.add("Rate");
		namesCompare.add("Effective Date");
		namesCompare.add("Waiver Period");
		namesCompare.add("Months to 1st Pmt");
		namesCompare.add("First Pay Date");
		namesCompare.add("Maturity Date");
		namesCompare.add("Residual Percent");
		namesCompare.add("Residual Amt");
		namesCompare.add("Advance Pay");
		namesCompare.add("Irregular Adv Pay");
		namesCompare.add("Estimated Pay Amt $");
	}

	public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }



    /**
     * styleOfRow "normal", case ignored, gives plain text and anything else bold; compare rows
     * also use the larger font. The label is padded to 22 cells and each value is right-aligned in
     * a 20-cell column by leading spaces, e.g. "Rate" with ["5.25", "6.00"] gives 4+18, then 16+4
     * twice, a rowLength of 62. Text longer than its column gets no padding and widens the row.
     */
    public StringBuilder generateCellCompare (String styleOfRow, List<String> data, boolean addDash, boolean addSignature)
    
    {
        table.delete(0, table.length());
        table.append("<br>");
        
        if(addSignature)
        {
        	// The end note and signature replace the row, and rowIndex stays unchanged.
        	getEndOfReportNote(styleOfRow, addDash);
        	return table;
        }
        
        
        
        if (styleOfRow.equalsIgnoreCase("normal"))
        {
            table.append(ttNormalStart +fontStart+ namesCompare.get(rowIndex) +fontEnd+ ttNormalEnd);
        }else
           {
            table.append(ttBoldStart +fontStart+ namesCompare.get(rowIndex) +fontEnd+ ttBoldEnd);
        }
        rowLength = namesCompare.get(rowIndex).length();
        for (int i=0;i<(22-namesCompare.get(rowIndex).length());i++)
        {
        	table.append("<tt>&nbsp;</tt>");
        	rowLength++;
        }
        for(int j = 0; j<data.size(); j++)
        {
        	for (int i=0;i<(20-(data.get(j).length()));i++)
            {
            	table.append("<tt>&nbsp;</tt>");
            	rowLength++;
            }
        	
        	 if (styleOfRow.equalsIgnoreCase("normal"))
             {
                 table.append(ttNormalStart +fontStart+ data.get(j) +fontEnd+ ttNormalEnd);
             }else
                {
                 table.append(ttBoldStart +fontStart+ data.get(j) +fontEnd+ ttBoldEnd);
             }
        	 rowLength+=data.get(j).length();
        }
        
         
	       table.append("<br>");
	       if(addDash)
	       {
	    	   // The rule goes before the leading "<br>" and another after the row, framing it
	    	   // above and below.
	    	   table.insert(0, getDash());
	    	   table.append( getDash() );
	    	   table.append("<br>");
	       }
        rowIndex++;
        return table;
        
    }
    
    private void getEndOfReportNote(String styleOfRow, boolean addDash)
    {
    	if(styleOfRow.equalsIgnoreCase("normal"))
    	{
    		table.append(ttNormalStart+"*This is not an offer to provide commercial financing. All information is subject to verification and approval by Acme Lending Group."+ttNormalEnd);
    	}
    	else
    	{
    		table.append(ttBoldStart+"*This is not an offer to provide commercial financing. All information is subject to verification and approval by Acme Lending Group."+ttBoldEnd);
    	}
    	table.append("<br>");
    	if(addDash)
    	{
    		// getDash uses rowLength from the previous row, since the note does not measure
    		// itself; before any row it is 0 and the rule is empty.
    		table.insert(0, "<br>"+getDash());
   	    	table.append( getDash());
   	    	table.append("<br>");
    	}
    	signature();
    }
    
    private void signature()
    {
    	table.append( ttBoldStart + "Thank you" + ttBoldEnd + ttBoldStart +"<br>Acme Support."+ ttBoldEnd );
    }
    
    public StringBuilder getDash()
    {
    	StringBuilder sb = new StringBuilder();
    	// One <tt>-</tt> per cell, so the rule matches the width of the last row.
    	for (int i=0;i<rowLength;i++)
    	{
    		sb.append("<tt>-</tt>");
    	}
    	return sb;
    	
    }
    /**
     * Pads the label to 25 cells and then right-aligns the value in a further 25, e.g. "Rate " and
     * "5.25" give 5+20 and 21+4, a rowLength of 50; longer text gets no padding.
     */
    public StringBuilder generateCellReport(String data, String styleOfRow, boolean addDash, boolean addSignature)
    
    {
        table.delete(0, table.length());
        table.append("<br>");
        
        if(addSignature)
        {
        	getEndOfReportNote(styleOfRow, addDash);
        	return table;
        }
        
        
        
        if (styleOfRow.equalsIgnoreCase("normal"))
        {
            table.append(ttNormalStart+names.get(rowIndex)+ttNormalEnd);
        }else
           {
            table.append(ttBoldStart+names.get(rowIndex)+ttBoldEnd);
        }
        rowLength = names.get(rowIndex).length();
        for (int i=0;i<25-names.get(rowIndex).length();i++)
        {
        	table.append("<tt>&nbsp;</tt>");
        	rowLength++;
        }
        for (int i=0;i<25-(data.length());i++)
        {
        	table.append("<tt>&nbsp;</tt>");
        	rowLength++;
        }
        if (styleOfRow.equalsIgnoreCase("normal"))
        {
            table.append(ttNormalStart + data + ttNormalEnd);
        }else
           {
            table.append(ttBoldStart + data + ttBoldEnd);
        }
        rowLength+=data.length();
         
	       table.append("<br>");
	       if(addDash)
	       {
	    	   table.insert(0, getDash());
	    	   table.append( getDash() );
	    	   table.append("<br>");
	       }
        rowIndex++;
        return table;
        
    }
    
}
