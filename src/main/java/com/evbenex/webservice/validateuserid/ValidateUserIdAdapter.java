/*
 * Runs the validation call for the given username. When the returned list holds an element equal
 * to "Valid User Id", it saves a general setting with the user id and the current time and builds
 * a UserName from list entries 2 to 4. The service's list is returned unchanged either way, and
 * any storage error is only printed.
 */
package com.evbenex.webservice.validateuserid;

import android.content.Context;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.GeneralSetting;
import com.evbenex.objects.UserName;
import com.evbenex.utils.Utils;

import java.util.ArrayList;

public class ValidateUserIdAdapter {
	private String username;
	Context context;
	ArrayList<String> resp = null;
	ArrayList<String> input;

	public ValidateUserIdAdapter(String username, Context context) {
		this.username = username;
		this.context = context;
	}

	public ArrayList<String> execute() {
		resp = new CallValidateUserService().call(username, context);
		if (resp.contains("Valid User Id")) {
			try {
				QcalcDatabase sqlite = QcalcDatabase.getInstance(context);
				GeneralSetting gs = new GeneralSetting("Y");
				gs.setUserid(username);
				gs.setDateTime(Utils.getSystemDateTime());
				sqlite.saveGeneralSettings(gs, 1);
				new UserName(resp.get(2), resp.get(3), resp.get(4));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resp;

	}
}
