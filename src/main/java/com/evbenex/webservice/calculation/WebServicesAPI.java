package com.evbenex.webservice.calculation;

import java.util.ArrayList;

public class WebServicesAPI {

	WebServiceAdapter caller = null;  
	public WebServicesAPI(ArrayList<String> wsInputMapping)
	{
		caller = new WebServiceAdapter(wsInputMapping);
	}
	
	/**
	 * Returns the adapter's stored result, which is null until execute has run.
	 */
	public ArrayList<String> runWSAPI()
	{
		return caller.getResult();
	}

}
