/*
 * Keeps four integer selections, payment frequency, solve-for, lease type and calculator mode,
 * plus an id. The constructor takes the selections in that order and leaves id at 0 until setId is
 * called. No value is range-checked, so any int is stored as given.
 */
package com.evbenex.objects;

public class Settings {

    private int id;
    private int paymentFrequency;
    private int solveFor;
    private int leaseType;
    private int calculatorMode;

    /**
     * All four parameters are int, so passing them in a different order compiles silently; keep
     * the order paymentFrequency, solveFor, leaseType, calculatorMode.
     */
    public Settings(int paymentFrequency, int solveFor, int leaseType, int calculatorMode) {
        this.paymentFrequency = paymentFrequency;
        this.solveFor = solveFor;
        this.leaseType = leaseType;
        this.calculatorMode = calculatorMode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPaymentFrequency() {
        return paymentFrequency;
    }

    public void setPaymentFrequency(int paymentFrequency) {
        this.paymentFrequency = paymentFrequency;
    }

    public int getSolveFor() {
        return solveFor;
    }

    public void setSolveFor(int solveFor) {
        this.solveFor = solveFor;
    }

    public int getLeaseType() {
        return leaseType;
    }

    public void setLeaseType(int leaseType) {
        this.leaseType = leaseType;
    }

    public int getCalculatorMode() {
        return calculatorMode;
    }

    public void setCalculatorMode(int calculatorMode) {
        this.calculatorMode = calculatorMode;
    }
}
