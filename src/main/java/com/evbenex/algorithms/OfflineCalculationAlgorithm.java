/*
 * Computes a level periodic payment for a financed amount, offline, from a list of string inputs.
 * calculate parses the inputs into fields, then simple builds a monthly schedule of
 * QuotePaySchedTable rows in quoteTableList (getPaySchedFromParams) and searches for the payment
 * that brings the final principal balance to about zero (getAmortizedPaymentList,
 * amortizePaymentSched, getInterest). Rows whose isPayChangeable is "Y" are the ones the search
 * may reprice; other rows hold fixed amounts such as an upfront payment or a residual. The
 * schedule must exist before the search runs. Rows are appended to quoteTableList, which nothing
 * here clears. The chosen payment comes back as a string rounded to cents.
 */
package com.evbenex.algorithms;

import android.text.format.DateUtils;

import com.evbenex.objects.QuotePaySchedTable;
import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class OfflineCalculationAlgorithm {

    private static final int QUOTE_OPTION = 1;
    private static final int QUOTE_ID = 1;
    /**
     * Month keys supplied by the caller for the irregular frequency; a row after the first payment
     * date keeps paying only when isIrrMonths matches its date to one of these strings.
     */
    public ArrayList<String> irregularMonths = new ArrayList<String>();
    public ArrayList<String> skipMonths = new ArrayList<String>();

    public String product;
    public int termInMonths;
    public String paymentFrequency;
    public Date interestStartDate;
    public Date firstpaymentDate;
    public int nofAdvPmt;
    public double amountFinanced;
    public Date contractDate;
    public double rate;
    public double epa;
    public double irregularAdvPmt;
    public double residualAmount;
    public Date maturityDate;
    /**
     * Flag holding "N", "P" or "Y", which getInterest updates as rows are walked and
     * amortizePaymentSched resets to "N" on every pass; in the shown code it does not change the
     * interest returned.
     */
    public String interestAdjusted;

    /**
     * Raw inputs read by position in calculate: 0 product, 1 amount, 2 frequency, 3 contract date,
     * 4 first payment date, 5 interest start, 6 term in months, 7 annual rate, 8 advance payment
     * count, 9 upfront payment, 10 residual, 11 maturity date.
     */
    ArrayList<String> cv = new ArrayList<String>();
    /**
     * Schedule rows: row 0 is the contract-date row for any upfront or advance payment, then one
     * row per month through maturity; every method below reads and writes this shared list.
     */
    ArrayList<QuotePaySchedTable> quoteTableList = new ArrayList<QuotePaySchedTable>();

    public OfflineCalculationAlgorithm(ArrayList<String> cv) {
        this.cv = cv;
    }


    /**
     * Parsing runs before the try block, so a list shorter than twelve entries or a number that
     * fails to parse throws to the caller instead of giving 0.
     */
    public String calculate(){

        String loanAmount;
        int paymentMonth = 0;

        Boolean scheduleTypeYN = false;

        loanAmount = Utils.removeComma(cv.get(1)); // Loan Amount
        contractDate = Utils.getDateFromString(cv.get(3));
        amountFinanced = Double.valueOf(loanAmount);
        double rateAsDouble = Double.parseDouble(cv.get(7));
        interestStartDate = Utils.getDateFromString(cv.get(5));
        firstpaymentDate = Utils.getDateFromString(cv.get(4));
        paymentFrequency = cv.get(2);
        product = cv.get(0);
        termInMonths = Integer.parseInt(cv.get(6));
        nofAdvPmt = Integer.parseInt(cv.get(8));
        residualAmount = Double.parseDouble(Utils.removeComma(cv.get(10)));
        irregularAdvPmt = Double.parseDouble(Utils.removeComma(cv.get(9)));
        maturityDate = Utils.getDateFromString(cv.get(11));


        // A single-payment schedule is detected when the first payment falls on the maturity date,
        // which changes how the payment is picked after the search.
        if (firstpaymentDate.equals(maturityDate)){
            scheduleTypeYN = true;
        }


        // Any frequency other than these four names becomes 13, which getPaySchedFromParams treats
        // as the irregular-months schedule.
        if (paymentFrequency.equals("Monthly")) {
            paymentMonth = 1;
        } else if (paymentFrequency.equals("Quarterly")) {
            paymentMonth = 3;
        } else if (paymentFrequency.equals("Semi-Annual")) {
            paymentMonth = 6;
        } else if (paymentFrequency.equals("Annual")) {
            paymentMonth = 12;
        } else {
            paymentMonth = 13;
        }

        // Any exception during the schedule build or the search sets the answer to 0.
        try {


            simple(rateAsDouble, paymentMonth);

            for (int i=0;i<quoteTableList.size();i++){

                System.out.println(quoteTableList.get(i).getPaymentDate() + " |  " + quoteTableList.get(i).getInterestRate() + " | " + quoteTableList.get(i).getPayment()+ " | " +quoteTableList.get(i).getPaymentPrincipal()+ " | " +quoteTableList.get(i).isPayChangeable()+ " | " +quoteTableList.get(i).getMonthlyInterest()+"\n");
            }

            // There is no break, so the payment of the last changeable row wins.
            if (scheduleTypeYN){
                for (int i=0 ; i < quoteTableList.size(); i++)
                {
                    System.out.println(quoteTableList.get(i).getPayment());

                    if (quoteTableList.get(i).isPayChangeable() == "Y") {
                        epa = quoteTableList.get(i).getPayment();
                    }
                }
            }

            else {
                // Row 0 and the last two rows are skipped, and only a changeable row dated exactly
                // on the first payment date supplies the answer; if none matches, epa keeps its
                // earlier value.
                for(int i=1 ; i < quoteTableList.size()-2; i++) {
                    System.out.println(quoteTableList.get(i).getPayment());
                    if ((quoteTableList.get(i).isPayChangeable() == "Y") && (quoteTableList.get(i).getPaymentDate().equals(firstpaymentDate))) {
                        epa = quoteTableList.get(i).getPayment();
                    }
                }

            }
        }
        catch (Exception ex){
            epa = 0;
        }


        // Rounding is half-up to cents on the exact binary value of the double, e.g. 512.3 becomes
        // "512.30".
        BigDecimal epaBig = new BigDecimal(epa);
        epaBig = epaBig.setScale(2, BigDecimal.ROUND_HALF_UP);

        return epaBig.toString();
    }



    /**
     * Returns one month's interest on monthOpenBal at the annual percent rate curRate, or 0 when
     * the payment date is before interest starts. pmtDateMinus1 is one month before pmtDate, with
     * the day of month taken from the first payment date.
     */
    public double getInterest(Date pmtDate, double curRate, double monthOpenBal, double mPay) {
        double nofDays;
        double interest;
        Date pmtDateMinus1;
        double nofPeriods;

        pmtDateMinus1 = Utils.fnc_add_months(pmtDate, (-1), firstpaymentDate.getDate());

        // If the payment date is before the interest start date, no interest yet
        if (interestStartDate.compareTo(pmtDate) > 0) {
            return 0.0;
        }


        // While the flag is still "N", it moves to "P" or "Y" once the interest start lies within
        // the month before this payment, or the previous payment date lies within a month after
        // the interest start; "P" marks a row that carried no payment.
        if (interestAdjusted == "N") {

            double diff = interestStartDate.getTime() - pmtDateMinus1.getTime();
            double diff2 = interestStartDate.getTime() - pmtDate.getTime();
            // A partial day counts as a whole one, so 1.5 days gives 2.
            nofDays = Math.ceil(diff / DateUtils.DAY_IN_MILLIS);
            nofPeriods = Math.ceil(diff2 / DateUtils.DAY_IN_MILLIS);

            if (((interestStartDate.before(pmtDate)) && (interestStartDate.after(pmtDateMinus1)))
                    || ((pmtDateMinus1.after(interestStartDate)) && (pmtDateMinus1.before(Utils.fnc_add_months(interestStartDate, 1, firstpaymentDate.getDate()))))) {
                if (mPay == 0) {
                    interestAdjusted = "P";
                } else {
                    interestAdjusted = "Y";
                }
            }
        } else if ((interestAdjusted == "P") && (mPay != 0)) {

            // A "P" flag becomes "Y" at the first later row that carries a payment.
            interestAdjusted = "Y";
        }


        // Interest ignores day counts: the annual percent is divided by 12 and by 100, so 6.0 on
        // 10000 gives 0.005 × 10000 = 50.
        interest = (curRate / 1200) * monthOpenBal;

        return interest;

    }

    /**
     * Order matters: the rows must exist, with changeable payments seeded to amountFinanced,
     * before the search; interestRate is copied into each row only from the interest start on.
     */
    public void simple(double interestRate, int paymentMonths) {

        getPaySchedFromParams(QUOTE_ID, QUOTE_OPTION, paymentMonths, "N", "PAYMENT", interestRate, 0.0);

        getAmortizedPaymentList(interestRate);

        return;
    }

    /**
     * The first trial payment equals amountFinanced, matching what getPaySchedFromParams seeded
     * into the changeable rows, and the search bracket runs from 0 to twice that amount.
     */
    private void getAmortizedPaymentList(double curRate) {
        double hi, pmt, low;

        hi = amountFinanced * 2;
        pmt = amountFinanced;

        low = 0;
        amortizePaymentSched(curRate, "PAYMENT", "N", 0, 0, low, pmt, hi);

        return;

    }

    /**
     * Each pass replays the whole schedule with the current row payments, reads the balance left
     * on the last row, then either accepts it or bisects the trial payment and writes it back to
     * the changeable rows. With timeValue "N", row 0 is an upfront payment that cuts principal at
     * once and bears no interest.
     */
    private void amortizePaymentSched(double curRate, String calcType, String timeValue, double firstPeriodInterestOpenBalance, int counter, double low, double mPay, double hi) {

        double mOpenBal;
        double mInterestOpenBal;
        double mInt;
        double mPrin;
        int nofPays;
        double amountOff;
        double amt;

        mOpenBal = 0;
        mInterestOpenBal = 0;

        // Bisection on the trial payment mPay between low and hi
        while (counter < 50) {
            double rowPay = 0;
            interestAdjusted = "N";
            counter = counter + 1;
            if (counter > 50) {
                return;
            }

            for (int i = 0; i < quoteTableList.size(); i++) {

                if ((i == 0) && (timeValue == "N")) {//  Very first row
                    // rowPay is still 0 here, so row 0 stores 0 as both interest and principal
                    // paid while its balance becomes amountFinanced minus its payment.
                    mOpenBal = amountFinanced - quoteTableList.get(i).getPayment();
                    mInterestOpenBal = quoteTableList.get(i).getInterestbalance();
                    mPrin = 0;
                } else {


                    // Each row carries its own rate, so rows dated on or before the interest start
                    // accrue nothing.
                    curRate = quoteTableList.get(i).getInterestRate();
                    if (i == 0) {
                        mOpenBal = amountFinanced;
                        mInterestOpenBal = firstPeriodInterestOpenBalance;
                    } else {
                        mOpenBal = quoteTableList.get(i - 1).getPrincipalBalance();
                        mInterestOpenBal = quoteTableList.get(i - 1).getInterestbalance();

                    }

                    rowPay = quoteTableList.get(i).getPayment();


                    mInt = getInterest(quoteTableList.get(i).getPaymentDate(), curRate, mOpenBal, rowPay);
                    System.out.println(mInt);


                    // A payment goes first to unpaid accrued interest, then to current interest,
                    // then to principal; interest left unpaid carries forward in the interest
                    // balance and is never added to principal.
                    if (mInterestOpenBal > 0) {          // There is interest pending
                        if (mInterestOpenBal >= rowPay) {    //  Still no interest pmts
                            mInterestOpenBal = mInterestOpenBal - rowPay;
                            mPrin = 0;
                            mInterestOpenBal = mInterestOpenBal + mInt;     // Add current interest to cum interest due
                        } else if (mInt >= rowPay) {         // Payment does not cover current interest
                            mInterestOpenBal = mInterestOpenBal + mInt - rowPay;
                            mPrin = 0;
                        } else if ((mInterestOpenBal + mInt) >= rowPay) {     //  Pays some interest
                            mInterestOpenBal = mInterestOpenBal + mInt - rowPay;
                            mPrin = 0;
                        } else {                          // Pays all interest and part of prin
                            mPrin = rowPay - mInt - mInterestOpenBal;
                            mOpenBal = mOpenBal - mPrin;
                            mInterestOpenBal = 0;
                        }
                    } else {                              //******  No interest prior to this Payment
                        if (mInt >= rowPay) {                // Payments Only cover some interest
                            mInterestOpenBal = mInt - rowPay;
                            mPrin = 0;
                        } else {
                            mPrin = rowPay - mInt;
                            mOpenBal = mOpenBal - mPrin;
                        }
                    }
                }

                // The interest part stored is whatever of the payment did not reach principal,
                // including amounts applied to older accrued interest.
                amt = rowPay - mPrin;
                quoteTableList.get(i).setPaymentInterest(amt);
                quoteTableList.get(i).setPaymentPrincipal(mPrin);
                quoteTableList.get(i).setInterestbalance(mInterestOpenBal);
                quoteTableList.get(i).setPrincipalBalance(mOpenBal);

            }

    /*  amortization rows complete- now check against schedule - */


            double curPmt = mPay;
            nofPays = 0;

            // Rows count with their number of payments, so an advance row worth 3 payments adds 3
            // to the tolerance count.
            for (int i = 0; i < quoteTableList.size(); i++) {
                if (quoteTableList.get(i).isPayChangeable() == "Y") {
                    nofPays = nofPays + quoteTableList.get(i).getNofPayments();
                }
            }

            if (nofPays == 0) {
                return;
            }

            // Accepts a final balance within one cent per payment (36 payments: |amountOff| < 0.36). &&
            // binds tighter than ||, so the PAYMENT check only applies to the hi - low width test.
            amountOff = quoteTableList.get(quoteTableList.size() - 1).getPrincipalBalance();

            // Once the bracket has shrunk to a cent the current trial is accepted even with a
            // larger balance. The width starts at 2 × amountFinanced and halves each pass, so for
            // 10000 it reaches 0.01 after 21 halvings, well inside 50 passes.
            if (((amountOff < (nofPays * .01)) && (amountOff > 0.0))     //  Found payment
                    || ((amountOff > ((nofPays * .01) * -1.0)) && (amountOff < 0.0))
                    || (amountOff == 0.0) || ((hi - low) <= 0.01) && (calcType == "PAYMENT")) {

                // Put the remaining balance on the last changeable payment
                for (int i = 0; i < quoteTableList.size(); i++) {
                    // Walking from the end, the first changeable row found absorbs the leftover
                    // balance; a trailing residual row is flagged "N" and is passed over.
                    int last = quoteTableList.size() - i - 1;
                    if (quoteTableList.get(last).isPayChangeable() == "Y") {
                        quoteTableList.get(last).setPayment(quoteTableList.get(last).getPayment() + amountOff);
                        quoteTableList.get(last).setPaymentPrincipal(quoteTableList.get(last).getPaymentPrincipal() + amountOff);
                        quoteTableList.get(last).setPrincipalBalance(0.0);
                        return;
                    }
                }
                mPay = curPmt;
            } else {

                // A negative final balance means the trial overpaid, so the upper bound drops to
                // it; otherwise the lower bound rises. With amountFinanced 10000, an overpay at
                // 10000 makes the next trial 5000 with hi 10000.
                if ((amountOff < 0.0)) {
                    mPay = ((curPmt + low) / 2);
                    hi = curPmt;
                } else {                                  // Adj Lo to curPmt
                    mPay = ((hi + curPmt) / 2);
                    low = curPmt;
                }

                for (int i = 0; i < quoteTableList.size(); i++) {
                    if (quoteTableList.get(i).isPayChangeable() == "Y") {

                        // amountOff is reused as the row's payment count, so an advance row worth
                        // 3 payments gets 3 × mPay; zeroing the other columns clears the previous
                        // pass.
                        amountOff = quoteTableList.get(i).getNofPayments();
                        quoteTableList.get(i).setPayment(amountOff * mPay);
                        quoteTableList.get(i).setInterestbalance(0);
                        quoteTableList.get(i).setPaymentPrincipal(0);
                        quoteTableList.get(i).setPaymentInterest(0);

                    }

                }

            }
        }

        return;
    }

    /**
     * Builds quoteTableList: a contract-date row 0, then monthly rows from the first payment
     * anniversary through the computed maturity. It keeps as payers only the months that fit the
     * frequency or irregularMonths, seeds their payments, and sets up the residual and advance
     * rows.
     */
    public void getPaySchedFromParams(int quoteId, int quoteOption, int paymentMonths, String vdPaymentYN, String calcType, double paySchedRate, double plannedOpenBal) {

        QuotePaySchedTable row = new QuotePaySchedTable();

        int skipMonths;
        Boolean irrPays;
        int nofPmts;

        row.setPaymentDate(contractDate);
        row.setPrincipalBalance(amountFinanced);
        row.setInterestRate(0.0);
        row.setMonthlyInterest(0.0);
        row.setPayment(0.0);
        row.setPaymentInterest(0.0);
        row.setPaymentPrincipal(0.0);
        row.setInterestbalance(0.0);
        row.setNofPayments(1);
        row.setisPayChangeable("N");

        quoteTableList.add(row);

        irrPays = false;

        // Both switches map 1, 3, 6 and 12 to themselves and 13 to the irregular path; any other
        // value leaves both at 0, so only the first row on or after the first payment date stays a
        // payer.
        switch (paymentMonths) {
            case 1:
                skipMonths = 1;
                break;
            case 3:
                skipMonths = 3;
                break;
            case 6:
                skipMonths = 6;
                break;
            case 12:
                skipMonths = 12;
                break;
            case 13:
                skipMonths = 0;
                irrPays = true;
                break;
            default:
                skipMonths = 0;
                break;
        }

        switch (paymentMonths) {
            case 1:
                nofPmts = 1;
                break;
            case 3:
                nofPmts = 3;
                break;
            case 6:
                nofPmts = 6;
                break;
            case 12:
                nofPmts = 12;
                break;
            case 13:
                nofPmts = 0;
                irrPays = true;
                break;
            default:
                nofPmts = 0;
                break;
        }

        int i, j;
        int nofPays = 0;

        double nofDays;

        String contractDateString = Utils.getStringFromDate(contractDate);
        String firstpayDateString = Utils.getStringFromDate(firstpaymentDate);
        // The anniversary date is pushed forward a month at a time until it is no longer before
        // one month after the contract date.
        Date nextInterestDate = Utils.fnc_add_months(contractDate, 1, firstpaymentDate.getDate());
        Date firstPmtAnvDate = Utils.getFirstPmtAnvDateDate(contractDateString, firstpayDateString);

        while(nextInterestDate.after(firstPmtAnvDate)){
            firstPmtAnvDate = Utils.fnc_add_months(firstPmtAnvDate, 1, firstpaymentDate.getDate());
        }


        double diff = firstPmtAnvDate.getTime() - nextInterestDate.getTime();
        nofDays = Math.ceil(diff / DateUtils.DAY_IN_MILLIS);

        // If that leaves it more than 15 days past the one-month mark it moves back a month;
        // otherwise an earlier first payment date replaces it. Part days round up to whole days.
        if (nofDays > 15) {

            firstPmtAnvDate = Utils.fnc_add_months(firstPmtAnvDate, -1, firstpaymentDate.getDate());
        }


        else if(firstpaymentDate.before(firstPmtAnvDate)){
            firstPmtAnvDate = firstpaymentDate;

        }

        // This local hides the maturityDate field parsed in calculate, so the rows end at the date
        // computed from the contract date, term and first payment date.
        Date maturityDate = Utils.calculateMaturityDate(contractDateString, termInMonths, firstpayDateString);


        Date nextPmtDate = firstPmtAnvDate;

        i = 1;

        // Rows are monthly whatever the frequency; non-payment months are turned off below. Each
        // date is the anniversary plus a month count rather than the previous row's date, and a
        // row dated on maturity is included.
        while (nextPmtDate.compareTo(maturityDate) <= 0){

            i = i + 1;
            QuotePaySchedTable row2 = new QuotePaySchedTable();

            double rowRate;
            // A row earns the quote rate only when interest started strictly before its date, so a
            // row dated on the interest start gets 0.
            if (interestStartDate.compareTo(nextPmtDate) < 0) {
                rowRate = paySchedRate;
            } else {
                rowRate = 0;
            }

            row2.setPaymentDate(nextPmtDate);
            row2.setPrincipalBalance(0.0);
            row2.setInterestRate(rowRate);
            row2.setMonthlyInterest(0.0);
            row2.setPayment(0.0);
            row2.setPaymentInterest(0.0);
            row2.setPaymentPrincipal(0.0);
            row2.setInterestbalance(0.0);
            row2.setNofPayments(1);
            row2.setisPayChangeable("Y");

            quoteTableList.add(row2);

            nextPmtDate = Utils.fnc_add_months(firstPmtAnvDate, i-1, firstpaymentDate.getDate());
        }




        // Example: 36 months quarterly gives 12. Irregular months have no fixed period, so
        // nofPmts stays 0 there.
        if (nofPmts > 0) {
            nofPmts = termInMonths / nofPmts;
        }

        // i holds the row count; the loops further down leave it at the same value, which the
        // residual step uses to reach the last row.
        i = quoteTableList.size();         //  Out of i before we start skipping

        // Rows before the first payment date take no payment; rows after it stay changeable only
        // if their month is listed. If the list is empty, those rows stay changeable and nofPays
        // stays 0.
        if (irrPays == true) {
            // The loop stops before the last row, so that row stays changeable; a row dated
            // exactly on the first payment date also stays changeable but is not counted in
            // nofPays.
            for (j = 1; j < quoteTableList.size()-1; j++) {
                if ((quoteTableList.get(j).isPayChangeable() == "Y")) {
                    if (quoteTableList.get(j).getPaymentDate().after(firstpaymentDate)) {


                        for (int h = 0; h < irregularMonths.size(); h++) {

                            boolean paymentMonthInList = isIrrMonths(irregularMonths.get(h), quoteTableList.get(j).getPaymentDate());

                            if (paymentMonthInList == true) {
                                nofPays = nofPays + quoteTableList.get(j).getNofPayments();
                                quoteTableList.get(j).setisPayChangeable("Y");
                                break;
                            } else {
                                quoteTableList.get(j).setisPayChangeable("N");
                            }
                        }
                    } else if (quoteTableList.get(j).getPaymentDate().before(firstpaymentDate)) {
                        quoteTableList.get(j).setisPayChangeable("N");
                    }
                }
            }
        }

        else
        {
            nofPays = 0;
            // j counts months since the last payment: starting at skipMonths makes the first row
            // on or after the first payment date pay, then every skipMonths-th row after it;
            // quarterly gives pay, skip, skip, pay.
            j = skipMonths;

            for (int m=0; m < i; m++)
            {
                if (quoteTableList.get(m).isPayChangeable() == "Y")
                {
                    if (quoteTableList.get(m).getPaymentDate().compareTo(firstpaymentDate) < 0)
                    {
                        quoteTableList.get(m).setisPayChangeable("N");
                    }
                    else if (j == skipMonths)
                    {
                        nofPays = nofPays + quoteTableList.get(m).getNofPayments();
                        j = 1; //                     pay month
                    }
                    else
                    {
                        quoteTableList.get(m).setisPayChangeable("N");
                        j = j + 1;                  //  mid period
                    }
                }
            }
        }

        // With no paying rows the method returns before seeding payments or setting up the
        // residual and row 0.
        if (nofPays == 0) {
            return ;
        }

        for (i=0; i<quoteTableList.size(); i++){

            if(quoteTableList.get(i).isPayChangeable() == "Y") {
                // Seeding with amountFinanced matches the first trial payment of
                // getAmortizedPaymentList.
                quoteTableList.get(i).setPayment(amountFinanced);
            }
        }

        for (i=0;i<quoteTableList.size();i++){
            System.out.println(quoteTableList.get(i).getPaymentDate() + " |  " + quoteTableList.get(i).getPayment()+ " | " + quoteTableList.get(i).isPayChangeable()+"\n");

        }

        // For any product other than "LOAN", the last row holds the residual as a fixed payment.
        if (!"LOAN".equals(product)) {
            i = i - 1;                                              // Use out of i to hit residual
            quoteTableList.get(i).setPayment(residualAmount);
            quoteTableList.get(i).setisPayChangeable("N");

            // Advance payments sit on row 0 as one changeable row worth nofAdvPmt payments, so the
            // search prices it at nofAdvPmt × the trial payment.
            if (nofAdvPmt > 0) {

                quoteTableList.get(0).setNofPayments(nofAdvPmt);
                quoteTableList.get(0).setisPayChangeable("Y");
                quoteTableList.get(0).setPayment(amountFinanced * nofAdvPmt);

                if (nofAdvPmt > 1) {

                    // j becomes nofPmts - 1, the term's payment count less one; 36 monthly gives
                    // 35.
                    j = nofPmts + 1;
                    j = j - 2;
                    if (j > nofAdvPmt) {                                    // Enough months for multiple payments

                        // The rows cleared are the (nofAdvPmt - 1) × skipMonths rows just before
                        // the last row, covering the final payments taken in advance. With 38
                        // rows, monthly, and 3 advance payments, rows 35 and 36 are cleared and
                        // row 37 keeps the residual.
                        for (int m = quoteTableList.size() - ((nofAdvPmt - 1) * skipMonths); m < quoteTableList.size(); m++)
                        {

                            quoteTableList.get(m-1).setPayment(0.0);
                            quoteTableList.get(m-1).setisPayChangeable("N");
                        }
                    }

                    else {                                                          // Not enough months, clear payments
                        // With too few payments for the advance count, every row is turned off and
                        // paid 0 and a global "ERROR1" marker is set, so the search finds no
                        // changeable row.
                        for (int m = 0; m < quoteTableList.size(); m++) {
                            quoteTableList.get(m).setisPayChangeable("N");
                            quoteTableList.get(m).setPayment(0.0);
                            GlobalFields.setEpaString("ERROR1");
                        }
                    }
                }
            } else {


                // Without advance payments, row 0 carries the fixed upfront amount from the input,
                // which the search takes off principal at once.
                nofAdvPmt = 1;
                quoteTableList.get(0).setNofPayments(nofAdvPmt);
                quoteTableList.get(0).setisPayChangeable("N");
                quoteTableList.get(0).setPayment(irregularAdvPmt);


            }
        } else {


            // Loans get no residual; row 0 carries the fixed upfront amount, as it does for other
            // products with no advance payments.
            nofAdvPmt = 1;
            quoteTableList.get(0).setNofPayments(nofAdvPmt);
            quoteTableList.get(0).setisPayChangeable("N");
            quoteTableList.get(0).setPayment(irregularAdvPmt);

        }
        return;
    }

    /**
     * Formats the date with Utils.getStringFromDate, replaces characters 2 to 5 with a single
     * hyphen, and requires an exact match; a formatted "ab/cd/wxyz" becomes "ab-wxyz".
     */
    public boolean isIrrMonths(String SIrrMonths, Date paymentMonth) {
        //Checks if SIrrMonths matches the formatted paymentMonth, returns a boolean (true, false)
        StringBuilder tempPaymentMonth = new StringBuilder();
        Boolean isEqual = false;

        tempPaymentMonth.append(Utils.getStringFromDate(paymentMonth));
        tempPaymentMonth.replace(2, 6, "-");
        if (SIrrMonths.equals(tempPaymentMonth.toString())) {
            isEqual = true;
        } else {
            isEqual = false;
        }
        return isEqual;
    }

}
