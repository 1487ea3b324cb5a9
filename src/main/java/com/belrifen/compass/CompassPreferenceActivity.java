/*
 * Preference screen loaded from the preferences XML. Seven list preferences show their chosen
 * entry as summary and get a change listener. An FAQ entry is added to the Help category only when
 * the default locale's language is English, and the Feedback entry gets a click listener. Start
 * and stop are reported to EasyTracker, and dialog id 0 is the only dialog this screen creates.
 */
package com.belrifen.compass;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;
import java.util.MissingResourceException;

public class CompassPreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);   
        // Must run before the binds below, which look each preference up by key.
        addPreferencesFromResource(R.xml.preferences);
        bindListPreference("PlacesPreviewSize");
        bindListPreference("PlacesTextSize");
        bindListPreference("NotesPreviewSize");
        bindListPreference("NotesTextSize");
        bindListPreference("DistanceUnit");
        bindListPreference("LocationFormat");
        bindListPreference("SpeedUnit");
        
        // Stays null if the ISO3 lookup throws, and a null value skips the FAQ entry.
        String locale = null;
        try {
        	locale = Locale.getDefault().getISO3Language();
        } catch(MissingResourceException e) {
        	e.printStackTrace();
        }
        
        // the FAQ entry is only offered for English
        if("eng".equals(locale)) {
        	// Requires the XML to declare a category with key Help, since the result is used
        	// without a null check.
        	PreferenceCategory helpSection = (PreferenceCategory)findPreference("Help");
        	Preference faq = new Preference(this);
        	faq.setKey("CompassFaq");
        	faq.setTitle(R.string.prefs_compass_faq_unit_title);
        	faq.setSummary(R.string.prefs_compass_faq_unit_summary);
        	helpSection.addPreference(faq);
        	faq.setOnPreferenceClickListener(new FaqClickListener(this));
        }
        
        Preference feedback = findPreference("Feedback");
        feedback.setOnPreferenceClickListener(new FeedbackClickListener(this));
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	// Only id 0 yields a dialog; any other id returns null.
    	switch(id) {
	        case 0:
	        	dialog = com.d.a.a.a(this, (CompassApplication)getApplication());
	        	break;
    	}
    	return dialog; 
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    // shows the selected entry as summary and keeps it updated
    private void bindListPreference(String key) {
    	// Each key must name a ListPreference in the loaded XML, or the cast or the calls below
    	// fail.
    	ListPreference lp = (ListPreference)getPreferenceScreen().findPreference(key);
    	// With no saved value getEntry returns null, and the summary stays as declared in the XML.
    	if(lp.getEntry() != null) {
    		lp.setSummary(lp.getEntry().toString());
    	}
    	lp.setOnPreferenceChangeListener(new ListChangeListener(this));
    }
}
