/*
 * Builds an in-memory KeyStore of the platform's default type that trusts one CA certificate
 * supplied by CommApi.CertInfo. The constructor copies the CA password and calls init, which at
 * that point takes the empty-store branch because hasLoad starts false. install then parses the CA
 * stream as X.509, stores it as a trusted certificate entry under a fixed alias and sets hasLoad,
 * so later install calls return the same store without reading the stream again. saveToFile can
 * write the store to a path protected with the same password.
 */
package com.melmerio.trans.ssl;

import android.content.Context;

import com.melmerio.trans.api.CommApi;
import com.melmerio.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class TrustCertInstall {
	private File truststoreFile;
	/**
	 * Fixed location on external storage, used when the store is read back from a file.
	 */
	private String mytruststore="/mnt/sdcard/keystore/mytruststore";
	private KeyStore keystore=null;
	private boolean hasLoad;
	private List<String> listAliase = new ArrayList<String>();
	private String trustPasswprd=null;
	private static final String TAG = "TrustCertInstall";

	private CommApi.CertInfo mcertInfo;
	
	public TrustCertInstall(Context ctx, CommApi.CertInfo mcertInfo) {
		truststoreFile=new File(mytruststore);
		trustPasswprd = mcertInfo.getCAPassword();
		this.mcertInfo = mcertInfo;
		init();
	}

	private void init() {
		// With hasLoad false the store starts empty; load(null, null) is the standard way to
		// initialise a KeyStore with no contents.
		if(!hasLoad)
		{
			try {
				keystore = KeyStore.getInstance(KeyStore.getDefaultType());
				keystore.load(null, null);
			} catch (Exception e) {
				Log.writeLog(e);
				e.printStackTrace();
			}
			
		}else
		{
			InputStream fis = null;
			try {
				keystore = KeyStore.getInstance(KeyStore.getDefaultType());
				fis = new FileInputStream(truststoreFile);
				char[] truststorePassword=null; 
				// A missing CA password becomes a null char array, which makes load skip the
				// integrity check.
				if(trustPasswprd!=null){
					truststorePassword=trustPasswprd.toCharArray();
				}
				keystore.load(fis, truststorePassword);
				fis.close(); 
				hasLoad = true;
				
				keystore.size();
				Enumeration<String> e = keystore.aliases();
				if(e.hasMoreElements()){
					KeyStore.ProtectionParameter keyPara = null;
					if(trustPasswprd!=null)
					{
						keyPara = new KeyStore.PasswordProtection(trustPasswprd.toCharArray());
					}
					else
					{
						keyPara = new KeyStore.PasswordProtection(null);
					}
					while (e.hasMoreElements()) {
						String alia = e.nextElement();
						listAliase.add(alia);
						KeyStore.Entry trustEntry = keystore.getEntry(alia, keyPara);
						Log.writeLog("TrustCertInstallis trustEntry!");
						if (trustEntry instanceof KeyStore.TrustedCertificateEntry) {
							Log.writeLog("TrustCertInstallis trustEntry!");
						}				
					}
				}
			} catch (Exception e) {
				Log.writeLog(e);
				e.printStackTrace();
			}finally{
				try {
					if (fis != null)
						fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
	}
	public KeyStore install()
	{
		if(hasLoad)
		{
			return keystore;
		}
		// The CA stream comes from CertInfo and is closed in finally on every path.
		InputStream in = mcertInfo.getCAInputStream();
		try {
			
			X509Certificate caCert = null ;
			CertificateFactory fact = CertificateFactory.getInstance("X.509");
			caCert = (X509Certificate)fact.generateCertificate(in);
			keystore.setEntry("icbcCA", new KeyStore.TrustedCertificateEntry(caCert), null);
			listAliase.add("icbcCA");
		} catch (CertificateException e) {
			Log.writeLog(e);
			e.printStackTrace();
			// Returning null leaves hasLoad false, so a later install call retries with a new
			// stream from CertInfo.
			return null;
		} catch (KeyStoreException e) {
			Log.writeLog(e);
			e.printStackTrace();
			return null;
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				Log.writeLog(e);
				e.printStackTrace();
			}
		}
		hasLoad=true;
		return keystore;
	}
	private KeyStore saveToFile(String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			char[] keyPwrd=null;
			if(trustPasswprd!=null){
				keyPwrd = trustPasswprd.toCharArray();
			}
			// Uses the CA password, or null when none was set, so init's file branch can reload
			// the file with the same value.
			keystore.store(out, keyPwrd);
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.writeLog(e);
			e.printStackTrace(); 
			return null;
		}finally{
			try {
				if(out!=null)
				{
					out.close();
				}
			} catch (Exception e) {
				Log.writeLog(e);
				e.printStackTrace();
			} 
		}
		return keystore;
	}

}
