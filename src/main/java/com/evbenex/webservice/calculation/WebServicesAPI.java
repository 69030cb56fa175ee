package com.evbenex.webservice.calculation;

import java.util.ArrayList;

public class WebServicesAPI {

	WebServiceAdapter caller = null;  
	public WebServicesAPI(ArrayList<String> wsInputMapping)
	{
		caller = new WebServiceAdapter(wsInputMapping);
	}
	
	/**
	 * Runs the adapter's service call and returns its result, null when the call fails.
	 */
	public ArrayList<String> runWSAPI()
	{
		return caller.execute();
	}

}
