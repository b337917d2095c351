/*
 * Pulls a supplier's price list from an IMAP mailbox and loads it as one root category holding all
 * its products. The constructor splits the Voobchod parametry into host, user and password;
 * stahniSoubory finds the newest mail with the subject "elmax", copies its second body part from
 * windows-1250 into a temporary UTF-8 file and returns that path under "soubor". vlozKategorie
 * reads this path and uklid deletes the file, so stahniSoubory must run first and uklid last.
 * vlozVyrobky does nothing, since vlozKategorie already inserts every product.
 */
package cz.brireno.eshop.admin.service;

import com.ibm.icu.util.StringTokenizer;

import cz.brireno.eshop.data.Voobchod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.commons.lang.text.StrTokenizer;

public class ImportBrandtService extends ImportAbstractService {
	/**
	 * Connection settings under the keys smtpserver, user and password; the smtpserver value is
	 * passed to the IMAP store as its host.
	 */
	HashMap<String,String> parametryMap;
	
	public ImportBrandtService(Voobchod v, Date casRazitko) {
		super(v, casRazitko);
		parametryMap = new HashMap<String, String>();
		// With a null Voobchod the map stays empty, as when main gets no argument.
		if (v!=null){
			// Tokens are read in groups of three; extra groups overwrite the earlier values, and a
			// token count that is not a multiple of three makes nextToken fail.
			StringTokenizer st = new StringTokenizer(v.getParametry(), ";");
			while (st.hasMoreTokens()) {
				parametryMap.put("smtpserver", st.nextToken());
				parametryMap.put("user", st.nextToken());
				parametryMap.put("password", st.nextToken());
			}
		} else return;
		
	}

	@Override
	public Map<String, String> stahniSoubory() throws Exception {

		  // create properties field 
		    Properties props = new Properties();
		    String provider = "imap";
		    try {
		        // a session of its own: the JVM's default one, if made here first, would keep these empty properties for the
		        // shop's mails (their mail.smtp.host lost)
		        Session session = Session.getInstance(props, null);		               
		        Store store = session.getStore(provider);
		        try {
		        store.connect(parametryMap.get("smtpserver"), parametryMap.get("user"), parametryMap.get("password"));
		        
		        Folder inbox = store.getFolder("INBOX");
		        inbox.open(Folder.READ_ONLY);
		        try {
		        Message[] messages = inbox.getMessages();
		        Message message = null;
		        // Scans from the newest message back and stops at the first whose subject is
		        // "elmax" in any case; if none matches, the import fails and keeps the supplier's goods.
		        for (int i=inbox.getMessageCount()-1; i>=0;i--){
		        	if (messages[i].getSubject()!=null){
		        		if (messages[i].getSubject().equalsIgnoreCase("elmax")){
		        			message = messages[i];
		        			break;
		        		}
		        	}
		        }
		        if (message == null) throw new IOException("No mail with the subject elmax in the inbox");
		        // The message content is cast to Multipart, and the price list is read from the
		        // second body part (index 1).
		        Multipart mp = (Multipart) message.getContent();
		        BodyPart bp = mp.getBodyPart(1);
		        InputStream is = bp.getInputStream();
		        // The attachment is read as windows-1250 and each line is written back through a
		        // UTF-8 writer, because vlozKategorie reads the file as UTF-8.
		        BufferedReader br =new BufferedReader(new InputStreamReader(is, "windows-1250")) ;
		        File f;
		        try {
		        // The suffix has no dot, so the file name ends in "csv" rather than ".csv".
		        f = File.createTempFile("brandt", "csv");
		        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "utf-8"));
		        try {
		          String l = null;
		          while((l=br.readLine())!=null) {
		            pw.println(l);
		        } 
		        } finally {
		          pw.close();
		        }
		        } finally {
		          br.close();
		        }
		        
		        Map<String, String> vysledek = new HashMap<String, String>();
		        vysledek.put("soubor", f.getAbsolutePath());
		        
		        return vysledek;
		        } finally {
		          // Closing with false leaves the read-only folder's messages unexpunged.
		          if (inbox.isOpen()) inbox.close(false);
		        }
		        } finally {
		          store.close();
		        }
		    }
		    catch (NoSuchProviderException nspe) {
		        System. err.println("invalid provider name");
		    }
		    catch (MessagingException me) {
		        System.err.println("messaging exception");
		        me.printStackTrace();
		    }
		return null;
	}

	@Override
	public void uklid(Map<String, String> soubory) {
		// Expects the map returned by stahniSoubory, whose "soubor" key holds the temporary file.
		new File(soubory.get("soubor")).delete();		
	}

	@Override
	public void vlozKategorie(Map<String, String> soubory) throws Exception {
        // The Czech locale parses a decimal comma, so "1234,50" gives 1234.5.
        NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));
		BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(soubory.get("soubor")), "utf-8"));
		try {
		HashMap<String,String> parametry = null;
        String line=null;

        //vkladani centrální kategorie
        parametry = new HashMap<String,String>();
        // Every row's product is inserted under this root category, which has the code "brandt"
        // and no parent.
        parametry.put("kod", "brandt");
        parametry.put("nazev", "Brandt");
        vlozKategorii(parametry, null);

        int i=0;
        while ((line = in.readLine()) != null) {
        	
        	// i counts lines read, so only the first (header) line is skipped.
        	if (i>0)    {
        		parametry = new HashMap<String,String>();
        		// The columns are expected in this order:
        		// ean;kod;znacka;nazev;moCena;NCena;pheBezDph;mnozstvi.
        		StrTokenizer st = new StrTokenizer(line, ";");
        		parametry.put("ean", st.nextToken());
        		parametry.put("kod", st.nextToken());
        		parametry.put("znacka", st.nextToken());
        		parametry.put("nazev", st.nextToken());
        		// The parsed Number is stored in Java notation: "1234,50" becomes "1234.5", and a
        		// whole "1234" stays "1234" because the parse returns a Long.
        		parametry.put("moCena", nf.parse(st.nextToken()).toString());
        		Double nCena = nf.parse(st.nextToken()).doubleValue();
        		// Takes 16.67 % off the price, for example 1200 becomes 1200 - 200.04 = 999.96;
        		// the same cut is applied to pheBezDph below.
        		nCena=nCena-(nCena*0.1667);
        		parametry.put("NCena", nCena.toString());
        		Double pheBezDph=nf.parse(st.nextToken()).doubleValue();
        		pheBezDph=pheBezDph-(pheBezDph*0.1667);
        		parametry.put("pheBezDph", pheBezDph.toString());
        		// The stock column gets a prefix, so "5" is stored as "skladem: 5".
        		parametry.put("mnozstvi", "skladem: "+st.nextToken());
        		
        		vlozVyrobek(parametry, "brandt",false);
        		}
        	i++;
        }
        
        } finally {
        in.close();
        }
        
 
	}

	@Override
	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
		// neimplementujeme, výrobky se vkládají rovnou s kategoriemi
	}
	
	/**
	 * Only downloads the file and prints the resulting map; nothing is inserted.
	 */
	public static void main(String args[]) throws Exception {
		// the argument as a supplier's parametry: server;user;password
		Voobchod v = null;
		if (args.length > 0) { v = new Voobchod(); v.setParametry(args[0]); }
		ImportBrandtService i = new ImportBrandtService(v, null);
		System.out.println(i.stahniSoubory());
	}

}
