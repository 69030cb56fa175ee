/*
 * Holds the seventeen string inputs of a calculation request and exposes them to ksoap2 as an
 * ordered property list. The constructor takes the values in the same order as the property
 * indexes. getPropertyInfo names each index's XML element, getProperty supplies its value and
 * setProperty writes it back, so the three switches must stay aligned index for index. During
 * serialization ksoap2 walks indexes 0 to getPropertyCount() - 1 and writes one element per index,
 * in that order.
 */
package com.evbenex.webservice.calculation.datatypes;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetCalculationResultInputParams implements KvmSerializable {

    /**
     * Every field is a String and is sent exactly as stored. Any formatting, such as removing
     * commas from amounts, has to happen before construction.
     */
    private String Solve_For;
    
    private String Product_Type;
    
    private String Financed_Amount;
    
    private String Frequency;
    
    private String Loan_Lease_Date;
    
    private String First_Payment_Date;
    
    private String Interest_Start_Date;
    
    private String Term1;
    
    private String Rate1;
    
    private String Is_Step_Lease;
    
    private String Is_Split_Rate;
    
    private String Is_Skip_Months;
    
    private String Waiver_Months;
    
    private String EstimatedPayment;
    
    private String No_Of_Advance_Payments;
    
    private String Iregular_Advance_Pmt;
    
    private String Residual_Amt1;
    
    /**
     * Argument order equals property index order, from Solve_For at index 0 to Residual_Amt1 at
     * index 16. The adapter's positional call relies on this to line up with the serialized
     * element order. No argument is checked, so a null is stored as given.
     */
    public GetCalculationResultInputParams(String Solve_For, String Product_Type, String Financed_Amount, String Frequency, String Loan_Lease_Date, String First_Payment_Date, String Interest_Start_Date, String Term1, String Rate1, String Is_Step_Lease, String Is_Split_Rate, String Is_Skip_Months, String Waiver_Months, String EstimatedPayment, String No_Of_Advance_Payments, String Iregular_Advance_Pmt, String Residual_Amt1) {
        super();
        this.Solve_For = Solve_For;
        this.Product_Type = Product_Type;
        this.Financed_Amount = Financed_Amount;
        this.Frequency = Frequency;
        this.Loan_Lease_Date = Loan_Lease_Date;
        this.First_Payment_Date = First_Payment_Date;
        this.Interest_Start_Date = Interest_Start_Date;
        this.Term1 = Term1;
        this.Rate1 = Rate1;
        // The three Is_ flags and Waiver_Months are strings as well; the adapter passes "N" for
        // each flag and "0" for the waiver months.
        this.Is_Step_Lease = Is_Step_Lease;
        this.Is_Split_Rate = Is_Split_Rate;
        this.Is_Skip_Months = Is_Skip_Months;
        this.Waiver_Months = Waiver_Months;
        this.EstimatedPayment = EstimatedPayment;
        this.No_Of_Advance_Payments = No_Of_Advance_Payments;
        this.Iregular_Advance_Pmt = Iregular_Advance_Pmt;
        this.Residual_Amt1 = Residual_Amt1;
    }
    
    /**
     * The accessors read and write the same fields that getProperty and setProperty reach by
     * index, so a value set through them is the value that gets serialized.
     */
    public String getIs_Step_Lease() {
        return Is_Step_Lease;
    }

    public void setIs_Step_Lease(String is_Step_Lease) {
        Is_Step_Lease = is_Step_Lease;
    }

    public String getIs_Split_Rate() {
        return Is_Split_Rate;
    }

    public void setIs_Split_Rate(String is_Split_Rate) {
        Is_Split_Rate = is_Split_Rate;
    }

    public String getIs_Skip_Months() {
        return Is_Skip_Months;
    }

    public void setIs_Skip_Months(String is_Skip_Months) {
        Is_Skip_Months = is_Skip_Months;
    }

    public String getWaiver_Months() {
        return Waiver_Months;
    }

    public void setWaiver_Months(String waiver_Months) {
        Waiver_Months = waiver_Months;
    }
    
    public String getSolve_For() {
        return Solve_For;
    }

    public void setSolve_For(String solve_For) {
        Solve_For = solve_For;
    }
    
    public String getProduct_Type() {
        return Product_Type;
    }

    public void setProduct_Type(String product_Type) {
        Product_Type = product_Type;
    }

    public String getFinanced_Amount() {
        return Financed_Amount;
    }
    
    public void setFinanced_Amount(String financed_Amount) {
        Financed_Amount = financed_Amount;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public String getLoan_Lease_Date() {
        return Loan_Lease_Date;
    }

    public void setLoan_Lease_Date(String loan_Lease_Date) {
        Loan_Lease_Date = loan_Lease_Date;
    }

    public String getFirst_Payment_Date() {
        return First_Payment_Date;
    }

    public void setFirst_Payment_Date(String first_Payment_Date) {
        First_Payment_Date = first_Payment_Date;
    }

    public String getInterest_Start_Date() {
        return Interest_Start_Date;
    }

    public void setInterest_Start_Date(String interest_Start_Date) {
        Interest_Start_Date = interest_Start_Date;
    }

    public String getTerm1() {
        return Term1;
    }

    public void setTerm1(String term1) {
        Term1 = term1;
    }

    public String getRate1() {
        return Rate1;
    }

    public void setRate1(String rate1) {
        Rate1 = rate1;
    }

    public String getEstimatedPayment() {
        return EstimatedPayment;
    }

    public void setEstimatedPayment(String estimatedPayment) {
        EstimatedPayment = estimatedPayment;
    }

    public String getNo_of_Advance_Payments() {
        return No_Of_Advance_Payments;
    }

    public void setNo_of_Advance_Payments(String no_of_Advance_Payments) {
        No_Of_Advance_Payments = no_of_Advance_Payments;
    }

    @Override
    public Object getProperty(int index) {
        // Cases follow the constructor order. An index outside 0 to 16 falls through the switch
        // and returns null.
        switch(index) {
            case 0:
                return Solve_For;
            case 1:
                return Product_Type;
            case 2:
                return Financed_Amount;
            case 3:
                return Frequency;
            case 4:
                return Loan_Lease_Date;
            case 5:
                return First_Payment_Date;
            case 6:
                return Interest_Start_Date;
            case 7:
                return Term1;
            case 8:
                return Rate1;
            case 9:
                return Is_Step_Lease;
            case 10:
                return Is_Split_Rate;
            case 11:
                return Is_Skip_Months;
            case 12:
                return Waiver_Months;
            case 13:
                return EstimatedPayment;
            case 14:
                return No_Of_Advance_Payments;
            case 15:
                return Iregular_Advance_Pmt;
            case 16:
                return Residual_Amt1;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        // Must match the number of cases in the three switches. Lowering the count drops trailing
        // elements from the request; for example, 16 would leave Residual_Amt1 out.
        return 17;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Each index gets its element name and a String type. There is no default case, so for an
        // index outside 0 to 16 the PropertyInfo is left exactly as passed in.
        switch(index) {
            case 0:
                info.name = "Solve_For";
                info.type = String.class;
                break;
            case 1:
                info.name = "Product_Type";
                info.type = String.class;
                break;
            case 2:
                info.name = "Financed_Amount";
                info.type = String.class;
                break;
            case 3:
                info.name = "Frequency";
                info.type = String.class;
                break;
            case 4:
                info.name = "Loan_Lease_Date";
                info.type = String.class;
                break;
            case 5:
                info.name = "First_Payment_Date";
                info.type = String.class;
                break;
            case 6:
                info.name = "Interest_Start_Date";
                info.type = String.class;
                break;
            case 7:
                info.name = "Term1";
                info.type = String.class;
                break;
            case 8:
                info.name = "Rate1";
                info.type = String.class;
                break;
            case 9:
                info.name = "Is_Step_Lease";
                info.type = String.class;
                break;
            case 10:
                info.name = "Is_Split_Rate";
                info.type = String.class;
                break;
            case 11:
                info.name = "Is_Skip_Months";
                info.type = String.class;
                break;
            case 12:
                info.name = "Waiver_Months";
                info.type = String.class;
                break;
            case 13:
                // Index 13 holds EstimatedPayment but is written as an element named
                // Payment_Amount, so for this index the wire name differs from the field name.
                info.name = "Payment_Amount";
                info.type = String.class;
                break;
            case 14:
                info.name = "No_Of_Advance_Payments";
                info.type = String.class;
                break;
            case 15:
                info.name = "Iregular_Advance_Pmt";
                info.type = String.class;
                break;
            case 16:
                info.name = "Residual_Amt1";
                info.type = String.class;
                break;
                
        }
    }
    
    @Override
    public void setProperty(int index, Object arg1) {
        // Stores a value by index through toString, so a null argument throws
        // NullPointerException. An index outside 0 to 16 reaches the default case and changes
        // nothing.
        switch (index) {
            case 0:
                Solve_For = arg1.toString();
                break;
            case 1:
                Product_Type = arg1.toString();
                break;
            case 2:
                Financed_Amount = arg1.toString();
                break;
            case 3:
                Frequency = arg1.toString();
                break;
            case 4:
                Loan_Lease_Date = arg1.toString();
                break;
            case 5:
                First_Payment_Date = arg1.toString();
                break;
            case 6:
                Interest_Start_Date = arg1.toString();
                break;
            case 7:
                Term1 = arg1.toString();
                break;
            case 8:
                Rate1 = arg1.toString();
                break;
            case 9:
                Is_Step_Lease = arg1.toString();
                break;
            case 10:
                Is_Split_Rate = arg1.toString();
                break;
            case 11:
                Is_Skip_Months = arg1.toString();
                break;
            case 12:
                Waiver_Months = arg1.toString();
                break;
            case 13:
                EstimatedPayment = arg1.toString();
                break;
            case 14:
                No_Of_Advance_Payments = arg1.toString();
                break;
            case 15:
                Iregular_Advance_Pmt = arg1.toString();
                break;
            case 16:
                Residual_Amt1 = arg1.toString();
                break;
            default:
                break;
        }
    }
    
    @Override
    public String getInnerText() {
        return null;
    }
    
    @Override
    public void setInnerText(String body) {
        
    }
}
