/*
 * Loads preferences.xml, turns the stored codes of four settings into readable summaries when the
 * fragment is created and again whenever one changes, and opens an Eula dialog from the
 * dialog_preference entry. It listens to the default SharedPreferences from onCreate until
 * onDestroy.
 */
package com.evbenex.screens;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.Map;

/***
 * PreferenceSettingFragment shows the app preferences and keeps their summaries up to date
 */
public class PreferenceSettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		Preference dialogPreference = getPreferenceScreen()
				.findPreference("dialog_preference");
		dialogPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Eula eula = new Eula(getActivity(),R.layout.view_dialog_preference_eula);
						eula.show();
						return true;
					}
				});

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Map<String,?> keys = prefs.getAll();
		// Only keys already stored get a summary here; a key never written keeps the summary
		// preferences.xml gives it.
		for(Map.Entry<String,?> entry : keys.entrySet()){
			if(entry.getKey().equals("listfreq"))
				setFrequencySummary(findPreference(entry.getKey()), entry.getValue().toString());
			if(entry.getKey().equals("listmode"))
				setModeSummary(findPreference(entry.getKey()), entry.getValue().toString());
			if(entry.getKey().equals("listsolvefor"))
				setSolveForSummary(findPreference(entry.getKey()), entry.getValue().toString());
			if(entry.getKey().equals("pref_mail_client"))
				setMailClientSummary(findPreference(entry.getKey()), entry.getValue().toString());
		}
		// Registered here and removed in onDestroy, so changes are reported only while the
		// fragment exists.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if(key.equals("listfreq")) {
			Preference preference = findPreference(key);
			// The default, the one preferences.xml gives, applies only when the key is absent, for
			// example after it was removed.
			setFrequencySummary(preference, prefs.getString(key, "1"));
		}
		if(key.equals("listmode")) {
			Preference preference = findPreference(key);
			setModeSummary(preference, prefs.getString(key, "1"));
		}

		if(key.equals("listsolvefor")) {
			Preference preference = findPreference(key);
			setSolveForSummary(preference, prefs.getString(key, "1"));
		}
		if(key.equals("pref_mail_client")) {
			Preference preference = findPreference(key);
			setMailClientSummary(preference, prefs.getString(key, "default"));
		}
	}

	/**
	 * Maps "1", "2" and "3" to Monthly, Quarterly and Semi-Annual; any other value, such as "4",
	 * falls through to Annual.
	 */
	public void setFrequencySummary(Preference preference, String value){
		if(value.equals("1")){
			preference.setSummary("Monthly");
		}else if(value.equals("2")){
			preference.setSummary("Quarterly");
		}else if(value.equals("3")){
			preference.setSummary("Semi-Annual");
		}else{
			preference.setSummary("Annual");
		}
	}

	/**
	 * Any value other than "1" or "2" shows Rate.
	 */
	public void setSolveForSummary(Preference preference, String value){
		if(value.equals("1")){
			preference.setSummary("Estimated Payment");
		}else if(value.equals("2")){
			preference.setSummary("Amount Financed");
		}else{
			preference.setSummary("Rate");
		}
	}

	public void setMailClientSummary(Preference preference, String value){
		// Capitalises only the first letter, so "gmail" becomes "Gmail"; an empty value makes
		// substring throw StringIndexOutOfBoundsException.
		value = value.substring(0, 1).toUpperCase() + value.substring(1);
		preference.setSummary(value);
	}

	/**
	 * Only "1" maps to Skinny; every other value shows Full.
	 */
	public void setModeSummary(Preference preference, String value){
		if(value.equals("1")){
			preference.setSummary("Skinny");
		}else{
			preference.setSummary("Full");
		}
	}

}
