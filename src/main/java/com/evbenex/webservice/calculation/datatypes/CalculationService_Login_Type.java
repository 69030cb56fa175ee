/*
 * Carries the single client login id that Call puts at the front of the calculation request. It
 * exposes the id to ksoap2 serialization as one property named Client_Login_Id at index 0.
 */
package com.evbenex.webservice.calculation.datatypes;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CalculationService_Login_Type implements KvmSerializable {

    private String client_Login_Id;
    
    public CalculationService_Login_Type() {
    }
    
    public CalculationService_Login_Type(String client_Login_Id) {
        this.client_Login_Id = client_Login_Id;
    }
    
    public String getClient_Login_Id() {
        return client_Login_Id;
    }
    
    public void setClient_Login_Id(String client_Login_Id) {
        this.client_Login_Id = client_Login_Id;
    }
    
    @Override
    public Object getProperty(int index) {
        // Only index 0 maps to the id. Any other index returns null here, and getPropertyInfo and
        // setProperty ignore it.
        switch(index) {
            case 0:
                return client_Login_Id;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        return 1;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable p1, PropertyInfo info) {
        switch(index) {
            case 0:
                info.name = "Client_Login_Id";
                info.type = String.class;
                break;
            default:
                break;
        }
    }
    
    @Override
    public void setProperty(int index, Object arg1) {
        switch (index) {
            case 0:
                // A null value throws NullPointerException here, because toString is called on it.
                client_Login_Id = arg1.toString();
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
