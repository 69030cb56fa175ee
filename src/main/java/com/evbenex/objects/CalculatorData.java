/*
 * Holds one set of calculator inputs and results as a serializable record, storing amounts, rates
 * and dates as text exactly as given and selections as int codes. The constructor copies every
 * argument and also fills two display labels from the codes solvefor and paymentfrequency. The id
 * and creationdate values are not constructor arguments, so they stay 0 and null until their
 * setters run. Apart from those two labels nothing is derived, so each getter returns what the
 * constructor or the matching setter last stored.
 */
package com.evbenex.objects;

import java.io.Serializable;

public class CalculatorData implements Serializable {

    /**
     * Declared explicitly so the serialized form does not depend on a computed default; Java
     * serialization then still reads older instances after compatible field additions, while an
     * incompatible change such as a field's type still fails on reading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not assigned by the constructor, so it stays 0 until setId is called.
     */
    private int id;
    private int tabbutton;
    private int solvefor;
    /**
     * Label derived in the constructor from solvefor; it stays null for any solvefor other than 0
     * unless setStringSolveFor is called.
     */
    private String StringSolveFor;
    private String amoufinanced;
    private int paymentfrequency;
    /**
     * Label derived in the constructor from paymentfrequency; setPaymentfrequency does not refresh
     * it.
     */
    private String StringPaymentFrequency;
    private String tim;
    private String rate;
    private String effectivedate;
    private String waiverperiod;
    private String intereststartdate;
    private String mfp;
    private String fpd;
    private String maturitydate;
    /**
     * Not a constructor argument, so it is null until setCreationdate is called.
     */
    private String creationdate;
    private int leaseType;
    private String dealerNet;
    private String residualPercent;
    private String residualAmount;
    private String advancePayment;
    private String irregularAdvancePayment;
    private String estimatedAmount;
    private String referenceMsg;
    private String mode;

    public String getStringSolveFor() {
        return StringSolveFor;
    }

    /**
     * Overrides the label on its own; nothing keeps it in step with solvefor after construction.
     */
    public void setStringSolveFor(String stringSolveFor) {
        this.StringSolveFor = stringSolveFor;
    }

    public String getStringPaymentFrequency() {
        return StringPaymentFrequency;
    }

    public void setStringPaymentFrequency(String stringPaymentFrequency) {
        this.StringPaymentFrequency = stringPaymentFrequency;
    }

    /**
     * Takes 21 arguments in a fixed order, most of them String, so two swapped neighbours such as
     * tim and rate still compile and are stored in the wrong fields; callers must match this order
     * exactly.
     */
    public CalculatorData(int tabbutton, int solvefor, String amoufinanced, int paymentfrequency, String tim, String rate,
                          String effectivedate, String waiverperiod, String intereststartdate, String mfp, String fpd,
                          String maturitydate ,int leaseType, String dealerNet, String residualPercent,
                          String residualAmount, String advancePayment, String irregularAdvancePayment, String estimatedAmount,
                          String referenceMsg, String mode) {

        this.tabbutton = tabbutton;
        this.solvefor = solvefor;
        // Only code 0 gets a label: for example solvefor 1 leaves StringSolveFor null, so anything
        // reading it must cope with null.
        if(solvefor == 0){
            this.StringSolveFor = "Estimated Payment";
        }
        this.amoufinanced = amoufinanced;
        this.paymentfrequency = paymentfrequency;
        // Maps codes 0 to 3 to labels, for example 2 becomes Semi-Annual. Any other value,
        // including a negative one, falls to default and stores a single space rather than null.
        switch (paymentfrequency) {
            case 0:
                this.StringPaymentFrequency = "Monthly";
                break;
            case 1:
                this.StringPaymentFrequency = "Quarterly";
                break;
            case 2:
                this.StringPaymentFrequency = "Semi-Annual";
                break;
            case 3:
                this.StringPaymentFrequency = "Annual";
                break;
            default:
                this.StringPaymentFrequency = " ";
        }
        // The remaining values are stored as given, with no parsing or range check, so empty or
        // malformed text is kept unchanged.
        this.tim = tim;
        this.rate = rate;
        this.effectivedate = effectivedate;
        this.waiverperiod = waiverperiod;
        this.intereststartdate = intereststartdate;
        this.mfp = mfp;
        this.fpd = fpd;
        this.maturitydate = maturitydate;
        this.leaseType = leaseType;
        this.dealerNet = dealerNet;
        this.residualPercent = residualPercent;
        this.residualAmount = residualAmount;
        this.advancePayment = advancePayment;
        this.irregularAdvancePayment = irregularAdvancePayment;
        this.estimatedAmount = estimatedAmount;
        this.referenceMsg = referenceMsg;
        this.mode = mode;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public int getLeaseType() {
        return leaseType;
    }

    public void setLeaseType(int leaseType) {
        this.leaseType = leaseType;
    }

    public String getDealerNet() {
        return dealerNet;
    }

    public void setDealerNet(String dealerNet) {
        this.dealerNet = dealerNet;
    }

    public String getResidualPercent() {
        return residualPercent;
    }

    public void setResidualPercent(String residualPercent) {
        this.residualPercent = residualPercent;
    }

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public String getAdvancePayment() {
        return advancePayment;
    }

    public void setAdvancePayment(String advancePayment) {
        this.advancePayment = advancePayment;
    }

    public String getIrregularAdvancePayment() {
        return irregularAdvancePayment;
    }

    public void setIrregularAdvancePayment(String irregularAdvancePayment) {
        this.irregularAdvancePayment = irregularAdvancePayment;
    }

    public int getTabbutton() {
        return tabbutton;
    }

    public void setTabbutton(int tabbutton) {
        this.tabbutton = tabbutton;
    }

    public int getSolvefor() {
        return solvefor;
    }

    public void setSolvefor(int solvefor) {
        // Changes only the code; StringSolveFor keeps whatever label it already had.
        this.solvefor = solvefor;
    }

    public String getAmoufinanced() {
        return amoufinanced;
    }

    public void setAmoufinanced(String amoufinanced) {
        this.amoufinanced = amoufinanced;
    }

    public int getPaymentfrequency() {
        return paymentfrequency;
    }

    public void setPaymentfrequency(int paymentfrequency) {
        // Changes only the code, so call setStringPaymentFrequency too if the label must follow;
        // for example, changing 0 to 3 leaves Monthly in place rather than Annual.
        this.paymentfrequency = paymentfrequency;
    }

    public String getTim() {
        return tim;
    }

    public void setTim(String tim) {
        this.tim = tim;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getEffectivedate() {
        return effectivedate;
    }

    public void setEffectivedate(String effectivedate) {
        this.effectivedate = effectivedate;
    }

    public String getWaiverperiod() {
        return waiverperiod;
    }

    public void setWaiverperiod(String waiverperiod) {
        this.waiverperiod = waiverperiod;
    }

    public String getIntereststartdate() {
        return intereststartdate;
    }

    public void setIntereststartdate(String intereststartdate) {
        this.intereststartdate = intereststartdate;
    }

    public String getMfp() {
        return mfp;
    }

    public void setMfp(String mfp) {
        this.mfp = mfp;
    }

    public String getFpd() {
        return fpd;
    }

    public void setFpd(String fpd) {
        this.fpd = fpd;
    }

    public String getMaturitydate() {
        return maturitydate;
    }

    public void setMaturitydate(String maturitydate) {
        this.maturitydate = maturitydate;
    }

    public String getEstimatedAmount() {
        return estimatedAmount;
    }

    public void setEstimatedAmount(String estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    public String getReferenceMsg() {
        return referenceMsg;
    }

    public void setReferenceMsg(String referenceMsg) {
        this.referenceMsg = referenceMsg;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
