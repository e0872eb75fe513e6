package com.melmerio.trans.ssl;

import com.melmerio.trans.api.AppContext;
import com.melmerio.trans.api.CommApi;

import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Opens TLS connections that trust the CA certificate of the given CertInfo.
 */
public class SSLconnect {

	private final CommApi.CertInfo certInfo;

	public SSLconnect(CommApi.CertInfo certInfo) {
		this.certInfo = certInfo;
	}

	public Socket connect(String host, int port) throws Exception {
		KeyStore trustStore = new TrustCertInstall(AppContext.Context, certInfo).install();
		if (trustStore == null) {
			throw new IllegalStateException("CA certificate not installed");
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);
		SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
		try {
			socket.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
				throw new SSLPeerUnverifiedException("Server certificate does not match host " + host);
			}
		} catch (Exception e) {
			socket.close();
			throw e;
		}
		return socket;
	}
}
