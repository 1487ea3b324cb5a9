/*
 * Hands note creation and tag-filtered note viewing to an external notes app through intents. Each
 * public call first checks, through isNotesInstalled, that the app is present at a required
 * version code. If it is not, an install or upgrade dialog offers the app's store search page, and
 * the call returns false at once without waiting for the user. Otherwise the call builds the
 * intent, and startNotesIntent launches it, turning a launch failure into an error dialog and
 * false. The dialogs need a context that can show them, such as an Activity.
 */
package com.belrifen.compass;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

public class SnapticNotesIntent
{
    private static final String NOTES_PACKAGE_NAME = "com.threebanana.notes";
    private static final String NOTES_LOCATION_EXTRA = "com.threebanana.notes.NoteEditor.EXTRA_LOCATION";
    private static final String NOTES_EXTRA_NOTE_SOURCE = "com.threebanana.notes.NoteEditor.EXTRA_NOTE_SOURCE";
    
    public static final String EXTRA_AUTOSAVE = "com.threebanana.notes.NoteEditor.EXTRA_AUTOSAVE";
    
    private static final String CREATE_NOTE_ACTION = "com.threebanana.notes.NoteEditor.ACTION_GEONOTE";
    private static final String CURSOR_POSITION_EXTRA = "com.threebanana.notes.NoteEditor.EXTRA_CURSOR_POSITION";
    
    private static final String FILTER_NOTES_ACTION = "com.threebanana.notes.Notes.ACTION_FILTER_NOTES";
    private static final String FILTER_NOTES_EXTRA = "com.threebanana.notes.Notes.NOTE_FILTER_EXTRA";
    
    private static final String NOTES_MARKET_URI = "http://market.android.com/search?q=pname:" + NOTES_PACKAGE_NAME;
    
    /**
     * Version code needed for plain note creation and for filtering; auto-saved notes need
     * QUICK_NOTE_MIN_VERSION_CODE instead.
     */
    private static final int NOTES_MIN_VERSION_CODE = 12;
    private static final int QUICK_NOTE_MIN_VERSION_CODE = 20;
    
    private final Context _context;

    public SnapticNotesIntent(Context context)
    {
        this._context = context;
    }
    
    /**
     * Each shorter overload fills defaults and ends in the five-argument createNote: no location
     * (null), no cursor position (-1) and no auto-save.
     */
    public boolean createNote(String source, String body)
    {
        return createNote(source, body, null);
    }
    
    public boolean createNote(String source, String body, int cursorPosition)
    {
        return createNote(source, body, null, cursorPosition);
    }
    
    public boolean createNote(String source, String body, int cursorPosition, boolean autoSave)
    {
        return createNote(source, body, null, cursorPosition, autoSave);
    }
    
    public boolean createNote(String source, String body, Location location)
    {
        return createNote(source, body, location, -1);
    }
    
    public boolean createNote(String source, String body, Location location, int cursorPosition)
    {
        return createNote(source, body, location, cursorPosition, false);
    }
    
    public boolean createNote(String source, String body, Location location, int cursorPosition, boolean autoSave)
    {
        // Example: with autoSave true, an installed version code of 15 passes the base check of 12
        // but fails this one of 20, so the upgrade dialog shows.
        int minVersionCode = autoSave ? QUICK_NOTE_MIN_VERSION_CODE : NOTES_MIN_VERSION_CODE;
        
        if(!isNotesInstalled(minVersionCode))
            return false; // User will have been prompted to install them
        
        Intent intent = new Intent();
        intent.setAction(CREATE_NOTE_ACTION);
        // The body is sent as a char array, not a String, and a null body throws
        // NullPointerException here.
        intent.putExtra(Intent.EXTRA_TEXT, body.toCharArray());
        
        if(location != null)
            intent.putExtra(NOTES_LOCATION_EXTRA, location);
        
        // Any negative position, including the -1 default, leaves the extra out.
        if(cursorPosition >= 0)
            intent.putExtra(CURSOR_POSITION_EXTRA, cursorPosition);
        
        intent.putExtra(NOTES_EXTRA_NOTE_SOURCE, source);
        
        // The flag is added only when true, so false is sent as an absent extra.
        if(autoSave)
            intent.putExtra(EXTRA_AUTOSAVE, true);
        
        return startNotesIntent(intent);
    }
    
    public boolean viewNotes(String tag)
    {
        if(!isNotesInstalled(NOTES_MIN_VERSION_CODE))
            return false; // User will have been prompted to install them
        
        // Adds a leading hash once: "trail" becomes "#trail", and "#trail" stays as it is.
        String filter = tag.startsWith("#") ? tag : "#" + tag;
        
        Intent intent = new Intent();
        intent.setAction(FILTER_NOTES_ACTION);
        intent.putExtra(FILTER_NOTES_EXTRA, filter);
        
        return startNotesIntent(intent);
    }
    
    /**
     * Returns true only when the package is found with a version code at or above the minimum. A
     * missing package shows the install dialog and an older one shows the upgrade dialog, and both
     * return false while the dialog is still open.
     */
    boolean isNotesInstalled(int minVersionCode)
    {
        PackageInfo packageInfo;
        try
        {
            packageInfo = _context.getPackageManager().getPackageInfo(NOTES_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            Log.i("Compass", "Installed Version Code of " + NOTES_PACKAGE_NAME + " is " + packageInfo.versionCode + ".");
            
            if(packageInfo.versionCode < minVersionCode)
            {
                displayUpgradeDialog(packageInfo.applicationInfo.name);
                return false;
            }
            
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            displayInstallDialog();
            return false;
        }
    }
    
    private void displayInstallDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        
        builder.setTitle(R.string.install_notes_title);
        builder.setMessage(R.string.install_notes_message);
        builder.setIcon(R.drawable.market_icon);
        
        // A null listener means the cancel button only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel_button, null);
        
        builder.setPositiveButton(R.string.install_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                displayNotesMarketPage();
            }
        });
        
        builder.show();
    }
    
    /**
     * Offers the same choice as the install dialog with upgrade wording, and its positive button
     * leads to the same store page.
     */
    private void displayUpgradeDialog(String appName)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        
        builder.setTitle(R.string.upgrade_notes_title);
        builder.setMessage(R.string.upgrade_notes_message);
        builder.setIcon(R.drawable.market_icon);
        
        builder.setNegativeButton(R.string.cancel_button, null);
        
        builder.setPositiveButton(R.string.upgrade_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                displayNotesMarketPage();
            }
        });
        
        builder.show();
    }
    
    /**
     * Opens the store search for the notes package with a view intent; if no activity handles it,
     * an error dialog is shown instead.
     */
    private void displayNotesMarketPage()
    {
        try
        {
            Uri marketUri = Uri.parse(NOTES_MARKET_URI);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            _context.startActivity(marketIntent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            displayError(R.string.market_error_message);
        }
    }
    
    private void displayError(int message)
    {
        new AlertDialog.Builder(_context)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.error_dialog_title)
        .setMessage(message)
        .setPositiveButton(_context.getString(R.string.ok_button), null)
        .show();
    }
    
    /**
     * True means only that startActivity did not throw, not that the note was saved.
     */
    private boolean startNotesIntent(Intent intent)
    {
        Log.i("Compass", "Starting Snaptic Notes Intent: " + intent.getAction());
        
        try
        {
            _context.startActivity(intent);
            return true;
        }
        catch(ActivityNotFoundException e)
        {
            e.printStackTrace();
            displayError(R.string.notes_intent_error);
            return false;
        }
    }
}
