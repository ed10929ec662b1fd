/*
 * Builds a hit-counter request for an account, posts it on a background thread and queues failed
 * requests in a local file for replay. send() calls readCookie to load visitor state from
 * "cookie.txt", then writeCookie to update the day and month counters and the ids, persist them
 * and build the query string into url; an AsyncTask then posts it. On failure the task appends
 * "timestamp;;;url" to the stock file, capped at limiteStock lines; on success sendStock resends
 * one stored line under seven days old, so successes drain the queue one request at a time.
 */
package com.example.wysistat;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Wysistat
{

	/**
	 * Milliseconds, applied to both the connect and the socket read timeout in lanceUrl.
	 */
	static final int TIMEOUT = 1000;
	
	String compte = ""; //Compte - Identifiant de site
	String baseUrl = "";
	String url = "";
	String page = "0";
	String frame = "0";
	String compteurSpecial = "0";
	String compteurExtranet = "0";
	String roi = "0";
	String profil = "0";
	String paraCompte = "0";
	int tailleWidth = 0;
	/**
	 * Once the stock file holds this many lines, further failed requests are not stored.
	 */
	int limiteStock = 500;
	
	int ojd_version = 2;
	int cookie = 1;
	int deja_cookie = 1;
	int version = 3;
	/**
	 * idCookie is replaced by writeCookie once more than 30 minutes pass since the stored time;
	 * id_intCookie is filled by writeCookie only when empty, otherwise it comes from the cookie
	 * file.
	 */
	String idCookie = "";
	String id_intCookie = "";
	int compteur_jour = 0;
	int compteur_mois = 0;
	int deja_id = 0;
	int vu_diff_jour = 0;
	int vu_time_prec = 0;
	/**
	 * Both hold epoch milliseconds as strings: dateCookie the time of the previous send,
	 * dateVUCookie a start time reset when the month or year changes.
	 */
	String dateCookie = "";
	String dateVUCookie = "";
	String urlDuSite = "http://www.mobile-wysistat.com";
	Context context;

	Sauvegarde save;
	Sauvegarde saveCookie;
	
	/**
	 * The account is baked into baseUrl here, so a later setCompte changes only the nom parameter,
	 * not the path.
	 */
	public Wysistat(Context C, String compte)
	{
		this.compte = compte;
		context = C;
		tailleWidth = getSizeScreen();
		baseUrl = "http://dc1wrr.wysistat.com/images/" + this.compte + "/compteur.php";
		
		save = new Sauvegarde();
		saveCookie = new Sauvegarde("cookie.txt");
	}

	public Wysistat(Context C, String compte, String page)
	{
		this.compte = compte;
		this.page = page;
		context = C;
		baseUrl = "http://dc1wrr.wysistat.com/images/" + compte + "/compteur.php";
		tailleWidth = getSizeScreen();
		
		save = new Sauvegarde();
		saveCookie = new Sauvegarde("cookie.txt");
	}
	
	public void setCompte(String compte) {
		this.compte = compte;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public void setCompteurSpecial(String compteurSpecial) {
		this.compteurSpecial = compteurSpecial;
	}

	public void setCompteurExtranet(String compteurExtranet) {
		this.compteurExtranet = compteurExtranet;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setROI(String roi) {
		this.roi = roi;
	}

	public void setParaCompte(String paraCompte) {
		this.paraCompte = paraCompte;
	}
	
	
	/**
	 * Cookie errors stop the send before any network work; the posted URL is the one writeCookie
	 * just stored in this.url.
	 */
	public void send()
	{
		try
		{
			readCookie();
			writeCookie();
		}
		catch (Exception ex)
		{
			Log.d("Wysistat","Erreur initialisiation cookie");
			ex.printStackTrace();
			return;
		}
		
		lanceUrl lUrl = new lanceUrl(this.url,"");
		lUrl.execute();
	}
	
	/**
	 * Runs only after a successful post. Each visited line is deleted before its age is checked,
	 * so malformed or stale lines are discarded; the loop stops after launching one resend, whose
	 * own result either triggers the next or stores it again with its original time.
	 */
	private void sendStock()
	{
		try
		{
			long t = System.currentTimeMillis();
			
			boolean Oko = true;
			
			ArrayList<String> A = save.ReadStock(context);
			
			Iterator iter = A.iterator();
			while (iter.hasNext() && Oko == true)
			{
				String L = (String) iter.next();
				
				String[] B = L.split(";;;");
				save.ReadAndDelete(context,L);
				// 86400L*1000*7 is 604,800,000 ms, seven days; B[0] is the epoch milliseconds
				// written by onPostExecute.
				if (B.length == 2 && ((t - Long.parseLong(B[0])) <86400L*1000*7 ))
				{
					lanceUrl lUrl = new lanceUrl(B[1],B[0]);
					lUrl.execute();
					Oko = false;
				}
				
			}
		}
		catch(Exception ex)
		{
			Log.d("Wysistat","Erreur sendStock");
			ex.printStackTrace();
			return;
		}
	}
	
	
	/**
	 * Full display width in pixels from system resources, or 0 when it can't be read.
	 */
	private int getSizeScreen()
	{
		int w = 0;
		try
		{
			w = Resources.getSystem().getDisplayMetrics().widthPixels;
		}
		catch (Exception ex)
		{
			Log.d("Wysistat","Erreur taille écran");
		}
		
		return w;
	}
	
	/**
	 * Must follow readCookie, which loads the stored dates, ids and counters this method updates.
	 */
	public void writeCookie()
	{
		long t = System.currentTimeMillis();
		
		String Temps = String.valueOf(t);
		if (this.dateVUCookie == null || this.dateVUCookie.equalsIgnoreCase(""))
		{
			this.dateVUCookie = Temps;
		}
		
		boolean cookie = false;
		if (this.dateCookie == null || this.dateCookie.equalsIgnoreCase(""))
		{
			this.dateCookie = Temps;
			cookie = true;
		}
		
		if (this.idCookie == null || this.idCookie.equalsIgnoreCase(""))
		{
			// Random double, underscore, current milliseconds.
			this.idCookie = Math.random()+"_"+Temps;
		}
		
		if (this.id_intCookie == null || this.id_intCookie.equalsIgnoreCase(""))
		{
			this.id_intCookie = this.idCookie;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t);
		
		int mois = cal.get(Calendar.MONTH);
		int jour = cal.get(Calendar.DATE);
		int annee = cal.get(Calendar.YEAR);
		int seconde = cal.get(Calendar.SECOND);
		int minute = cal.get(Calendar.MINUTE);
		
		//initialisation idcookie
		long tCooky = 1800000;
		
		// On a first call dateCookie was just set to now, so neither the id renewal nor the
		// counter increment below fires.
		long time_cookie = Long.parseLong(this.dateCookie);
		
		if (t>time_cookie+tCooky)
		{
			this.idCookie = Math.random()+"_"+Temps;
		}
		
		//calcule du compteur
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(time_cookie);
		
		int mois2 = cal2.get(Calendar.MONTH);
		int jour2 = cal2.get(Calendar.DATE);
		
		// Same year and month: both counters rise only when more than 30 minutes passed, and the
		// day counter restarts at 1 on a different calendar day; a quicker repeat with a stored
		// cookie sets deja_id. A different month or year resets both counters and dateVUCookie.
		if (annee == cal2.get(Calendar.YEAR))
		{
			if (mois==mois2)
			{
				
				if (t>time_cookie+tCooky)
				{
					this.compteur_mois++;
					if (jour == jour2)
					{
						this.compteur_jour++;
					}
					else
					{
						this.compteur_jour = 1;
					}
				}
				else
				{
					if (!cookie) this.deja_id = 1;
				}
			}
			else
			{
				this.compteur_mois = 1;
				this.compteur_jour = 1;
				this.dateVUCookie = Temps;
			}
		}
		else
		{
			this.compteur_mois = 1;
			this.compteur_jour = 1;
			this.dateVUCookie = Temps;
		}

		
		// Covers the first call, where neither counter was moved above.
		if (compteur_jour == 0) compteur_jour = 1;
		if (compteur_mois == 0) compteur_mois = 1;
		
		long l1 = Long.parseLong(Temps);
		long l2 = Long.parseLong(this.dateVUCookie);
		long l3 = 86400000L;
		long diff = l1 - l2;
		Long A = Long.valueOf(diff);
		// The Long division truncates before Math.round, so this is whole elapsed days: 36 hours
		// gives 1.
		int vuDiffJour = Long.valueOf(Math.round((double) (A / l3))).intValue();
		if (vuDiffJour <0) vuDiffJour = 0;
		
		// Six fields: id, day counter, month counter, now, dateVUCookie, id_int; readCookie's
		// six-field branch reads them back, with now becoming dateCookie.
		String cookieStr="";
		cookieStr = this.idCookie;
		cookieStr = cookieStr + ";" + this.compteur_jour;
		cookieStr = cookieStr + ";" + this.compteur_mois;
		cookieStr = cookieStr + ";" + Temps;
		cookieStr = cookieStr + ";" + this.dateVUCookie;
		cookieStr = cookieStr + ";" + this.id_intCookie;

		// Overwrites cookie.txt, so it always holds a single line.
		saveCookie.WriteCookie(context,cookieStr);
		
			String pageE = page, compteurSpecialE = compteurSpecial, compteurExtranetE = compteurExtranet;
			String profilE = profil, paraCompteE = paraCompte, frameE = frame, roiE = roi;
			// If encoding throws, values not yet encoded stay raw.
			try
			{
				pageE = URLEncoder.encode(page, "UTF-8");
				compteurSpecialE = URLEncoder.encode(compteurSpecial, "UTF-8");
				compteurExtranetE = URLEncoder.encode(compteurExtranet, "UTF-8");
				profilE = URLEncoder.encode(profil, "UTF-8");
				paraCompteE = URLEncoder.encode(paraCompte, "UTF-8");
				frameE = URLEncoder.encode(frame, "UTF-8");
				roiE = URLEncoder.encode(roi, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			url = baseUrl;
			url=url+"?nom="+compte; //Compte - Identifiant de site
			// Seconds and minutes are joined without padding: 5 s at minute 3 gives "53".
			url=url+"&tps="+seconde+minute; //Heure locale - secondes puis minutes
			url=url+"&ecran="+tailleWidth; //Largeur d'écran
			url=url+"&origine=";
			url=url+"&origine_force=";
			url=url+"&frame="+frameE; //Frame
			url=url+"&ParaWysistat="+compteurSpecialE; //Compteurs spéciaux
			url=url+"&CompteurExtranet="+compteurExtranetE; //Compteur spécial Extranet
			url=url+"&ParaPage="+pageE; //Identifiant de page
			url=url+"&ParaProfiling="+profilE; //Identifiant de profil
			url=url+"&ParaCompte="+paraCompteE;
			url=url+"&ParaRoi="+roiE; //Identifiant de ROI
	        url=url+"&ojd_version="+ojd_version;
	        

	        url=url+"&cookie="+this.cookie;
	        url=url+"&deja_cookie="+deja_cookie;
	        url=url+"&version="+version;



	        // Sent as computed above, without URL encoding; vu_time_prec carries dateVUCookie in
	        // epoch milliseconds.
	        url=url+"&id="+this.idCookie;
	        url=url+"&id_int="+this.id_intCookie;
	        url=url+"&compteur_mois="+compteur_mois;
	        url=url+"&compteur_jour="+compteur_jour;
	        url=url+"&deja_id="+deja_id;
	        url=url+"&vu_diff_jour="+vuDiffJour;
	        url=url+"&vu_time_prec="+this.dateVUCookie;
	        url=url+"&page_js="+urlDuSite;
	        
	}
	
	/**
	 * Reads only the first line of cookie.txt. A five-field line supplies id_int from B[0] and
	 * leaves idCookie to be generated; a six-field line restores both ids. Other counts keep the
	 * defaults, and a non-numeric counter throws NumberFormatException, which send catches before
	 * aborting.
	 */
	private void readCookie()
	{
		ArrayList<String> A = saveCookie.ReadStock(context);
		Iterator iter = A.iterator();
		if (iter.hasNext())
		{
			String stringBuff = (String) iter.next();
			String[] B = stringBuff.split(";");

			if (B.length == 5)
			{
				this.deja_cookie = 1;
				this.id_intCookie = B[0];
    		   	this.compteur_jour = Integer.parseInt(B[1]);
    		   	this.compteur_mois = Integer.parseInt(B[2]);
    		   	this.dateCookie = B[3];
    		   	this.dateVUCookie = B[4];
			}
			
			if (B.length == 6)
			{
				this.deja_cookie = 1;
				this.id_intCookie = B[5];
    		   	this.compteur_jour = Integer.parseInt(B[1]);
    		   	this.compteur_mois = Integer.parseInt(B[2]);
    		   	this.dateCookie = B[3];
    		   	this.dateVUCookie = B[4];
    		   	this.idCookie = B[0];
			}
		}
	}
	
	
	/**
	 * Posts one URL off the UI thread; doInBackground returns "1" when a response is read and null
	 * on any exception. timestampForce is the stored time when resending, empty for a fresh
	 * request.
	 */
	private class lanceUrl extends AsyncTask<Void, Void, String>
	{
	    
	    String url;
	    String timestampForce = "";
	    
	    public lanceUrl(String url, String timestampForce)
	    {
	    	this.url = url;
	    	this.timestampForce = timestampForce;
	    }
	    
	    @Override
	    protected String doInBackground(Void... params)
	    {
	    	
	    	try
	    	{
	    		HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
				// User agent taken from the platform's http.agent system property.
				httpParameters.setParameter("http.useragent", System.getProperty("http.agent"));
				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
	    		
	    		Log.d("Envoie de la requête",url);
	    		HttpPost httppost = new HttpPost(url);
	    		httppost.setHeader("Referer", urlDuSite);
	    		
	    		// The Firebase Performance wrapper runs the request while recording its network
	    		// metrics.
	    		HttpResponse response = FirebasePerfHttpClient.execute(client, httppost);
	    		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));    
	    		StringBuilder builder = new StringBuilder();

	    		// The body is read to the end; the result depends only on no exception being
	    		// thrown.
	    		for (String line = null; (line = reader.readLine()) != null;) {
	    		    builder.append(line);
	    		}
	    		reader.close();
	    		
	    		return "1";
	    		
	    	} catch (ConnectTimeoutException ex)
	    	{
	    		Log.d("Timeout Exception: ",ex.toString());
	    		return null;
	    	}
	    	catch (SocketTimeoutException ex)
	    	{
	    		Log.d("Timeout Exception: ",ex.toString());
	    		return null;
	    	}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
	    }
	    

	    @Override
	    protected void onPostExecute(String result)
	    {
	    	// Runs on the UI thread, so the file access and sendStock below share the thread that
	    	// send uses.
	    	if (result == null)
	    	{
	    		Log.d("Wysistat : Envoie donnée","FAIL");
	    		try
	    		{
					long timestamp = System.currentTimeMillis();
					
					// A resent request keeps its original time, so repeated failures don't refresh
					// it and it still expires after seven days in sendStock.
					if (!timestampForce.equalsIgnoreCase(""))
						timestamp = Long.parseLong(timestampForce);
						

					String urll = this.url;
					// Added once, in seconds: 123,456 ms becomes 123; a requeued URL keeps its
					// first value.
					if (urll.contains("timestamp=") == false)
					{
						long timestamp2 = Math.round((double) (timestamp/1000));
						urll = urll+ "&timestamp="+String.valueOf(timestamp2);
					}
					
					// Reads the whole file to count lines before each append.
					if (save.ReadStock(context).size() < limiteStock)
					{
						save.WriteStock(context,String.valueOf(timestamp)+ ";;;" + urll);
						Log.d("Wysistat : sauvegarde",timestamp+";;;"+urll);
					}
					else
					{
						Log.d("Wysistat : sauvegarde","Limite atteinte");
					}
					
	    		}
	    		catch(Exception ex)
	    		{
	    		}
	    	}
	    	else
	    	{
	    		Log.d("Wysistat : Envoie donnée","OK");
	    		// Each success replays at most one stored request, chaining through that request's
	    		// own onPostExecute.
	    		sendStock();
	    	}
	    }
	}
}
