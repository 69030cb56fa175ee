/*
 * Collects calculator values column by column, with one list of text per kind of value. Values at
 * the same index across the lists line up only if callers add to every list in the same order.
 * Each list starts empty and is handed out by reference, so callers fill them through the getters;
 * the class itself never adds, removes or compares lengths. sizeOfList reports the count from the
 * reference-message list alone.
 */
package com.evbenex.objects;

import java.util.ArrayList;
import java.util.List;

public class CalculatorDataList {

    /**
     * Its size is what sizeOfList reports, so it needs one entry per record just as the other
     * lists do.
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
     * Returns the live list, not a copy, so adding to it changes this object and the count
     * sizeOfList returns.
     */
    public List<String> getRefmsgList() {
        return refmsgList;
    }

    /**
     * Replaces the list reference. Passing null makes sizeOfList throw NullPointerException, and
     * passing a list held elsewhere means later edits show up in both places.
     */
    public void setRefmsgList(List<String> refmsgList) {
        this.refmsgList = refmsgList;
    }

    public List<String> getProductlist() {
        return productlist;
    }

    public void setProductlist(List<String> productlist) {
        this.productlist = productlist;
    }

    public List<String> getSolveforList() {
        return solveforList;
    }

    public void setSolveforList(List<String> solveforList) {
        this.solveforList = solveforList;
    }

    public List<String> getAmtfinList() {
        return amtfinList;
    }

    public void setAmtfinList(List<String> amtfinList) {
        this.amtfinList = amtfinList;
    }

    public List<String> getDealernetList() {
        return dealernetList;
    }

    public void setDealernetList(List<String> dealernetList) {
        this.dealernetList = dealernetList;
    }

    public List<String> getPayfreqList() {
        return payfreqList;
    }

    public void setPayfreqList(List<String> payfreqList) {
        this.payfreqList = payfreqList;
    }

    public List<String> getTimList() {
        return timList;
    }

    public void setTimList(List<String> timList) {
        this.timList = timList;
    }

    public List<String> getRateList() {
        return rateList;
    }

    public void setRateList(List<String> rateList) {
        this.rateList = rateList;
    }

    public List<String> getEffdateList() {
        return effdateList;
    }

    public void setEffdateList(List<String> effdateList) {
        this.effdateList = effdateList;
    }

    public List<String> getWaiverList() {
        return waiverList;
    }

    public void setWaiverList(List<String> waiverList) {
        this.waiverList = waiverList;
    }

    public List<String> getMfpList() {
        return mfpList;
    }

    public void setMfpList(List<String> mfpList) {
        this.mfpList = mfpList;
    }

    public List<String> getFpdList() {
        return fpdList;
    }

    public void setFpdList(List<String> fpdList) {
        this.fpdList = fpdList;
    }

    public List<String> getMdList() {
        return mdList;
    }

    public void setMdList(List<String> mdList) {
        this.mdList = mdList;
    }

    public List<String> getResidualperList() {
        return residualperList;
    }

    public void setResidualperList(List<String> residualperList) {
        this.residualperList = residualperList;
    }

    public List<String> getResidualamtList() {
        return residualamtList;
    }

    public void setResidualamtList(List<String> residualamtList) {
        this.residualamtList = residualamtList;
    }

    public List<String> getAdvpayList() {
        return advpayList;
    }

    public void setAdvpayList(List<String> advpayList) {
        this.advpayList = advpayList;
    }

    public List<String> getIrregadvList() {
        return irregadvList;
    }

    public void setIrregadvList(List<String> irregadvList) {
        this.irregadvList = irregadvList;
    }

    public List<String> getEpaList() {
        return epaList;
    }

    public void setEpaList(List<String> epaList) {
        this.epaList = epaList;
    }

    /**
     * Counts only refmsgList. With three entries there and five in rateList it returns 3, and a
     * loop that indexes every list up to this count throws IndexOutOfBoundsException on any list
     * with fewer entries.
     */
    public int sizeOfList(){
        return refmsgList.size();
    }
}
