/*
 * Keeps a line-oriented text file in the app's private storage, named per instance with
 * "stock.log" as the default. WriteCookie replaces the whole file, WriteStock appends a line,
 * ReadStock returns every line, and ReadAndDelete rewrites the file without the lines equal to a
 * given string. Each method swallows I/O errors, so callers get an empty list or an unchanged file
 * rather than an exception.
 */
package com.example.wysistat;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Sauvegarde {

	/**
	 * Name relative to the app's private files directory; every method of an instance works on
	 * this one file.
	 */
	String nomFichier = "stock.log";
	
	public Sauvegarde(){

	}
	public Sauvegarde(String nomF){
		nomFichier = nomF;
	}
	
	/**
	 * MODE_PRIVATE truncates, so afterwards the file holds only mytext plus a trailing newline;
	 * ReadAndDelete uses this to rewrite the lines it keeps.
	 */
	public void WriteCookie(Context context, String mytext)
	{
		OutputStreamWriter outputStreamWriter = null;
		FileOutputStream fos = null;
		try 
		{
			fos = context.openFileOutput(nomFichier, Context.MODE_PRIVATE);                       
		    outputStreamWriter = new OutputStreamWriter(fos);
		    outputStreamWriter.write(mytext + "\n");
		    outputStreamWriter.flush();
		} 
		catch (Exception e)
		{
		}
		finally
    	{
    		try {
    			if (outputStreamWriter != null)
    				outputStreamWriter.close();
    			if (fos != null)
    				fos.close();
    		} catch (IOException e) {
    		}
    		
    	}
	}
	
	/**
	 * MODE_APPEND keeps earlier content, so each call adds one record; a mytext holding newlines
	 * reads back as several lines.
	 */
	public void WriteStock(Context context, String mytext)
	{
		OutputStreamWriter outputStreamWriter = null;
		FileOutputStream fos = null;
		try 
		{
			fos = context.openFileOutput(nomFichier, Context.MODE_APPEND);                       
		    outputStreamWriter = new OutputStreamWriter(fos);
		    outputStreamWriter.write(mytext + "\n");
		    outputStreamWriter.flush();
		} 
		catch (Exception e)
		{
		}
		finally
    	{
    		try {
    			if (outputStreamWriter != null)
    				outputStreamWriter.close();
    			if (fos != null)
    				fos.close();
    		} catch (IOException e) {
    		}
    		
    	}
	}
	
	public ArrayList<String> ReadStock(Context context)
	{
		ArrayList<String> A = new ArrayList<String>();
		
		// A missing file yields an empty list instead of an exception from openFileInput.
		if (context.getFileStreamPath(nomFichier).exists() == false)
		{
			return A;
		}
		
		try 
		{
			FileInputStream inputStream = context.openFileInput(nomFichier);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    String receiveString = "";
		    
			while ((receiveString = bufferedReader.readLine()) != null )
		    {
		    	A.add(receiveString);
		    }
		}
		catch (Exception ex)
		{
			// On a read error the lines gathered so far are returned.
			return A;
		}
		return A;
	}
	
	public void ReadAndDelete(Context context, String lecture)
	{
		String getValue = "";
		
		if (context.getFileStreamPath(nomFichier).exists() == false)
		{
			return;
		}
		
		try 
		{
			FileInputStream inputStream = context.openFileInput(nomFichier);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    String receiveString = "";
		    
			while ((receiveString = bufferedReader.readLine()) != null )
		    {
		    	// Comparison ignores case and drops every match, so duplicates go together: lines
		    	// "a", "b", "A" with lecture "a" leave only "b".
		    	if (!receiveString.equalsIgnoreCase(lecture))
		    		getValue = getValue + receiveString + "\n";
		    }
			// The last newline is stripped because WriteCookie adds one back.
			if (getValue.endsWith("\n"))
				getValue = getValue.substring(0, getValue.length() - 1);
			// When nothing is left the file is removed, so later existence checks return early.
			if (getValue.length() == 0)
				context.deleteFile(nomFichier);
			else
				WriteCookie(context,getValue);
		}
		catch (Exception ex)
		{
			return;
		}
		
		return;
	}

}
