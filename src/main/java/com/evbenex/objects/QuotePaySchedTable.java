/*
 * Holds the values describing one payment: its date, amount, principal and interest parts,
 * remaining balances, count and rate. Every field is a plain mutable value with no derived state.
 * Nothing ties payment to paymentPrincipal plus paymentInterest, or balances to earlier entries,
 * unless the code filling the object keeps them consistent.
 */
package com.evbenex.objects;

import java.util.Date;

public class QuotePaySchedTable {

    private double interestRate;
    /**
     * Stores the caller's Date object itself, so changing that Date after setPaymentDate also
     * changes what getPaymentDate returns.
     */
    private Date paymentDate;
    private double payment;
    private int nofPayments;
    private double paymentPrincipal;
    private double paymentInterest;
    private double principalBalance;
    /**
     * Kept as text rather than boolean, so its getter is named isPayChangeable yet returns a
     * String, and the matching setter is spelled setisPayChangeable.
     */
    private String isPayChangeable;
    private double monthlyInterest;
    private double interestbalance;

    public double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    public double getPaymentInterest() {
        return paymentInterest;
    }

    public void setPaymentInterest(double paymentInterest) {
        this.paymentInterest = paymentInterest;
    }

    public double getPaymentPrincipal() {
        return paymentPrincipal;
    }

    public void setPaymentPrincipal(double paymentPrincipal) {
        this.paymentPrincipal = paymentPrincipal;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getInterestbalance() {
        return interestbalance;
    }

    public void setInterestbalance(double interestbalance) {
        this.interestbalance = interestbalance;
    }

    public int getNofPayments() {
        return nofPayments;
    }

    public void setNofPayments(int nofPayments) {
        this.nofPayments = nofPayments;
    }

    public double getPrincipalBalance() {
        return principalBalance;
    }

    public void setPrincipalBalance(double principalBalance) {
        this.principalBalance = principalBalance;
    }

    public String isPayChangeable() {
        return isPayChangeable;
    }

    public void setisPayChangeable(String isPayChangeable) {
        this.isPayChangeable = isPayChangeable;
    }

    public double getMonthlyInterest() {
        return monthlyInterest;
    }

    public void setMonthlyInterest(double monthlyInterest) {
        this.monthlyInterest = monthlyInterest;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String[] split(String s) {
        return null;
    }
}
