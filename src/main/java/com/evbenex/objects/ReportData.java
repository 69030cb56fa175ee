/*
 * Carries the values for a report as text, with one field per value and no parsing or derivation.
 * The 13-argument constructor fills the basic fields and leaves the five lease fields dealerNet,
 * residualPercent, residualAmount, advancePayment and irrgAdvPmt null. The 18-argument constructor
 * fills all of them. Each getter returns exactly the text passed in or last set.
 */
package com.evbenex.objects;

public class ReportData {

    private String loanReport;
    private String solveFor;
    private String amtFinanced;
    private String pmtFrequency;
    private String termInMonths;
    private String rate;
    private String effectiveDate;
    private String waiverPeriod;
    private String interestStartDate;
    private String monthsToFirstPmt;
    private String firstPmtDate;
    private String maturityDate;
    private String estimatedPmtAmt;
    /**
     * These five fields are assigned only by the longer constructor or by their setters, so after
     * the shorter constructor their getters return null.
     */
    private String dealerNet;
    private String residualPercent;
    private String residualAmount;
    private String advancePayment;
    private String irrgAdvPmt;

    /**
     * Shorter form: estimatedPmtAmt is the 13th and last argument, right after maturityDate.
     * Because all thirteen parameters are String, a swapped pair still compiles, so callers must
     * keep this exact order.
     */
    public ReportData(String loanReport, String solveFor, String amtFinanced, String pmtFrequency, String termInMonths, String rate,
                      String effectiveDate, String waiverPeriod, String interestStartDate, String monthsToFirstPmt, String firstPmtDate,
                      String maturityDate, String estimatedPmtAmt) {
        this.loanReport = loanReport;
        this.solveFor = solveFor;
        this.amtFinanced =amtFinanced;
        this.pmtFrequency =pmtFrequency;
        this.termInMonths = termInMonths;
        this.rate = rate;
        this.effectiveDate = effectiveDate;
        this.waiverPeriod = waiverPeriod;
        this.interestStartDate =interestStartDate;
        this.monthsToFirstPmt = monthsToFirstPmt;
        this.firstPmtDate = firstPmtDate;
        this.maturityDate = maturityDate;
        this.estimatedPmtAmt = estimatedPmtAmt;

    }

    /**
     * Longer form: the five lease values sit at positions 13 to 17, between maturityDate and
     * estimatedPmtAmt, which moves to 18th. Appending five values to a shorter-form call still
     * compiles, but it stores the old 13th argument as dealerNet and the last appended value as
     * estimatedPmtAmt.
     */
    public ReportData(String loanReport, String solveFor, String amtFinanced, String pmtFrequency, String termInMonths, String rate,
                      String effectiveDate, String waiverPeriod, String interestStartDate, String monthsToFirstPmt, String firstPmtDate,
                      String maturityDate, String dealerNet,String residualPercent, String residualAmount, String advancePayment,
                      String irrgAdvPmt, String estimatedPmtAmt) {
        this.loanReport = loanReport;
        this.solveFor = solveFor;
        this.amtFinanced =amtFinanced;
        this.pmtFrequency =pmtFrequency;
        this.termInMonths = termInMonths;
        this.rate = rate;
        this.effectiveDate = effectiveDate;
        this.waiverPeriod = waiverPeriod;
        this.interestStartDate =interestStartDate;
        this.monthsToFirstPmt = monthsToFirstPmt;
        this.firstPmtDate = firstPmtDate;
        this.maturityDate = maturityDate;
        this.estimatedPmtAmt = estimatedPmtAmt;
        this.dealerNet =  dealerNet;
        this.residualPercent = residualPercent;
        this.residualAmount = residualAmount;
        this.advancePayment = advancePayment;
        this.irrgAdvPmt = irrgAdvPmt;

    }

    /**
     * Returns null for objects built with the shorter constructor until setDealerNet runs; the
     * same holds for the other four lease getters.
     */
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

    public String getIrrgAdvPmt() {
        return irrgAdvPmt;
    }

    public void setIrrgAdvPmt(String irrgAdvPmt) {
        this.irrgAdvPmt = irrgAdvPmt;
    }

    public String getLoanReport() {
        return loanReport;
    }

    public void setLoanReport(String loanReport) {
        this.loanReport = loanReport;
    }

    public String getSolveFor() {
        return solveFor;
    }

    public void setSolveFor(String solveFor) {
        this.solveFor = solveFor;
    }

    public String getAmtFinanced() {
        return amtFinanced;
    }

    public void setAmtFinanced(String amtFinanced) {
        this.amtFinanced = amtFinanced;
    }

    public String getPmtFrequency() {
        return pmtFrequency;
    }

    public void setPmtFrequency(String pmtFrequency) {
        this.pmtFrequency = pmtFrequency;
    }

    public String getTermInMonths() {
        return termInMonths;
    }

    public void setTermInMonths(String termInMonths) {
        this.termInMonths = termInMonths;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getWaiverPeriod() {
        return waiverPeriod;
    }

    public void setWaiverPeriod(String waiverPeriod) {
        this.waiverPeriod = waiverPeriod;
    }

    public String getInterestStartDate() {
        return interestStartDate;
    }

    public void setInterestStartDate(String interestStartDate) {
        this.interestStartDate = interestStartDate;
    }

    public String getMonthsToFirstPmt() {
        return monthsToFirstPmt;
    }

    public void setMonthsToFirstPmt(String monthsToFirstPmt) {
        this.monthsToFirstPmt = monthsToFirstPmt;
    }

    public String getFirstPmtDate() {
        return firstPmtDate;
    }

    public void setFirstPmtDate(String firstPmtDate) {
        this.firstPmtDate = firstPmtDate;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public String getEstimatedPmtAmt() {
        return estimatedPmtAmt;
    }

    public void setEstimatedPmtAmt(String estimatedPmtAmt) {
        this.estimatedPmtAmt = estimatedPmtAmt;
    }
}
