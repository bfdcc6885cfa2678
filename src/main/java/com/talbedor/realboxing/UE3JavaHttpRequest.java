/*
 * Runs one HTTP or HTTPS request on a background thread and lets the caller read the response
 * afterwards. The caller first calls SetURL, which opens the connection, optionally with a
 * certificate from the app's assets as its only trusted root. Then it calls SetVerb, SetHeader and
 * SetContent, all of which do nothing while no connection exists. ProcessRequest starts a worker
 * that sends any POST body and reads the whole response into ContentBuffer. The worker then
 * reports success or failure through UE3JavaApp.AHRProcessRequestComplete with this request's
 * Index. Dispose stops the worker and clears all state.
 */
package com.talbedor.realboxing;

import android.app.Activity;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class UE3JavaHttpRequest {

	Activity ApplicationContext = null;
	Handler  handler = null;
	/**
	 * Identifies this request to UE3JavaApp when the worker reports completion; -1 until the
	 * constructor sets it.
	 */
	int Index = -1;
	URL CurrentURL = null;
	HttpURLConnection URLConnection = null;

	/**
	 * ContentBuffer receives the response body from the worker thread, and PostContentBuffer holds
	 * the outgoing body set by SetContent or SetContentAsString.
	 */
	ByteBuffer ContentBuffer = null;
	ByteBuffer PostContentBuffer = null;
	
	BufferedInputStream InputStream = null;
	BufferedOutputStream OutputStream = null;
	
	
	/**
	 * Set by SetVerb and read by ProcessRequest to choose between the POST worker and the download
	 * worker.
	 */
	Boolean bIsPOST = false;

	private Thread WorkerThread = null;

	private HttpContentDownloadThread	ContentDownloadThread = null;
	private HttpContentPostThread		ContentPostThread = null;	

	public UE3JavaHttpRequest(int InIndex, Activity InApplicationActivity, Handler InAppHanlder) {
		Index = InIndex;
		ApplicationContext = InApplicationActivity;
		handler = InAppHanlder;
	}

	public String GetHeader(String InHeaderName) 
	{
		if(URLConnection != null)
		{
			return URLConnection.getHeaderField(InHeaderName);
		}
		return null;
	}

	/**
	 * Collects header names only, not their values, and returns an empty array when no connection
	 * exists.
	 */
	public String[] GetHeaders() 
	{
		List<String> HeaderList = new ArrayList<String>();
		
		if(URLConnection != null)
		{
			Logger.LogOut("Trying to get headers");
			
			Map<String, List<String>> Headerfields = URLConnection.getHeaderFields();
			Set<String> HeaderKeys = Headerfields.keySet();
			Iterator<String> HeaderIterator = HeaderKeys.iterator();
			String key;
			while (HeaderIterator.hasNext()) 
			{
				key = HeaderIterator.next();
				HeaderList.add(key);
			}
		}
	
		return HeaderList.toArray(new String[0]);
	}

	/**
	 * Splits the query on "&" and then each pair on "=", and returns the first value whose key
	 * matches; for "a=1&b=2" and "b" it returns "2". A bare "flag" with no "=" is skipped, "k=v=w"
	 * yields "v", and values are not percent-decoded.
	 */
	public String GetURLParameter(String InParameterName) {

		if(CurrentURL != null)
		{
			String StrQuery = CurrentURL.getQuery();		
			if (StrQuery == null)
			{
				return null;
			}
			
			String[] Parameters = StrQuery.split("&");
			for (String ParamPair : Parameters)
			{
				String[] TempParameters = ParamPair.split("=");
				if(TempParameters.length >= 2)
				{
					String ParamKey = TempParameters[0];
					String ParamValue = TempParameters[1];
					if(ParamKey.equals(InParameterName))
					{
						return ParamValue;
					}
				}
			}
		}
		return null;
	
	}
	
	
	public String GetContentType() {
		if(URLConnection != null)
		{
			return URLConnection.getContentType();
		}
		return null;
	}

	/**
	 * Returns -1 both when no connection exists and when the server sent no usable length.
	 */
	public int GetContentLength() {

		if(URLConnection != null)
		{
			return URLConnection.getContentLength();
		}
		else {
			return -1;
		}		
	}

	public String GetURL() {
		if(CurrentURL != null)
		{
			return CurrentURL.toString();
		}
		return null;
	}

	/**
	 * Returns the buffer's backing array itself. While a worker is reading, this is an empty
	 * array, because the worker first allocates a zero-length buffer.
	 */
	public byte[] GetContent() {
		if (ContentBuffer != null)
			return ContentBuffer.array();
		return null;
	}

	public String GetVerb() {
		if(URLConnection != null)
		{
			return URLConnection.getRequestMethod();
		}
		else {
			return null;
		}			
	}

	/**
	 * Returns -1 when no connection exists or when reading the status fails with an IOException.
	 */
	public int GetResponseCode()
	{
		try {	
			if(URLConnection != null)
			{
				return URLConnection.getResponseCode();
			}		
		} catch (IOException e) {
			Logger.ReportException("Failed GetResponseCode by IOException ", e);
		} 
		return -1;
	}
	
	/**
	 * Decodes with the platform default charset, so a body in another encoding may come out
	 * garbled.
	 */
	public String GetContentAsString() {
		String ContentString = null;
		if (ContentBuffer != null)
		{
			byte[] ContentBytes = ContentBuffer.array();
			ContentString = new String(ContentBytes);
		}
		return ContentString;
	}

	/**
	 * Only POST, compared ignoring case, enables output so the worker can write a body; any other
	 * verb disables it. With no connection, bIsPOST keeps its old value.
	 */
	public void SetVerb(String InVerb) {
		if(URLConnection != null)
		{
			try {
				URLConnection.setRequestMethod(InVerb);
				if(InVerb.equalsIgnoreCase("POST") == true)
				{
					bIsPOST = true;
					URLConnection.setDoOutput(true);
				}
				else 
				{
					bIsPOST = false;	
					URLConnection.setDoOutput(false);
				}
			} catch (ProtocolException e) {
				Logger.ReportException("Failed SetVerb by IOException ", e);
			}		
		}
		
	
	}

	/**
	 * An empty CertificatePath gives a null context and a plain openConnection. Otherwise the
	 * connection is treated as HTTPS and pinned to the asset certificate.
	 */
	public void SetURL(String InURL, String CertificatePath, String CertificateHash) 
	{
		SSLContext context = GenerateSSLContext(CertificatePath, CertificateHash);
		
		try {
			CurrentURL = new URL(InURL);
			if (context == null)
				URLConnection = (HttpURLConnection)CurrentURL.openConnection();
			else
			{
				HttpsURLConnection SSLConnection = (HttpsURLConnection)CurrentURL.openConnection();

				try
				{
					SSLConnection.setSSLSocketFactory(context.getSocketFactory());
				}
				catch(IllegalArgumentException e)
				{
					Logger.LogOut("Failed SetURL::setSSLSocketFactory by IllegalArgumentException: " + e);
				}

				// Pinning replaces only the trust roots; hostname checking still goes through the
				// platform default verifier.
				HostnameVerifier hostnameVerifier = new HostnameVerifier() 
				{
					@Override
					public boolean verify(String hostname, SSLSession session) 
					{
						 // The pinned certificate must still name the host that was asked for.
						 return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				};
				try
				{
					SSLConnection.setHostnameVerifier(hostnameVerifier);					
				}
				catch(IllegalArgumentException e)
				{
					Logger.LogOut("Failed SetURL::setHostnameVerifier by IllegalArgumentException: " + e);
				}
				
				URLConnection = SSLConnection;
			}				
			// Both timeouts are 60000 ms, that is 60 seconds for connecting and for each blocking
			// read.
			URLConnection.setConnectTimeout(60000);
			URLConnection.setReadTimeout(60000);
			URLConnection.setDoInput(true);

		} catch (MalformedURLException e) {
			Logger.ReportException("Failed SetURL by MalformedURLException ", e);
		} catch (IOException e) {
			Logger.ReportException("Failed SetURL by IOException ", e);
		} catch (IllegalArgumentException e) {
			Logger.ReportException("Failed SetURL by IllegalArgumentException", e);
		} catch (UnsupportedOperationException e) {
			Logger.ReportException("Failed SetURL by UnsupportedOperationException ", e);
		}		
	}

	/**
	 * Fixed-length mode sends the payload's byte count as the body length, so a 5-byte payload
	 * sends exactly 5 bytes. If no connection exists yet, the body is kept but the length is not
	 * set. A null payload leaves any earlier body in place.
	 */
	public void SetContent(final byte[] InContentPayload) 
	{
		if(InContentPayload != null)
		{
			PostContentBuffer = ByteBuffer.wrap (InContentPayload);
			if(URLConnection != null)
				URLConnection.setFixedLengthStreamingMode(PostContentBuffer.array().length);
		}

	}

	/**
	 * Uses the byte length after default-charset encoding, not the character count; in UTF-8, "é"
	 * is one character but two bytes.
	 */
	public void SetContentAsString(String InContentString) 
	{
		if(InContentString != null)
		{
			PostContentBuffer = ByteBuffer.wrap(InContentString.getBytes());
			if(URLConnection != null)
				URLConnection.setFixedLengthStreamingMode(PostContentBuffer.array().length);
		}
	}	
	
	public void SetHeader(String InHeaderName, String InHeaderValue) 
	{
		if(URLConnection != null)
		{
			URLConnection.setRequestProperty(InHeaderName, InHeaderValue);
		}
	}
		
	/**
	 * Returns true once a worker thread has started; the request's real outcome arrives later
	 * through AHRProcessRequestComplete. Returns false when SetURL never produced both a URL and a
	 * connection.
	 */
	public boolean ProcessRequest() {
		boolean bResult = true;
		if ((CurrentURL != null) && URLConnection != null ) 
		{
			bResult = true;
			
			// Disable connection pooling.
			System.setProperty("http.keepAlive", "false");	
			
			try {
				if(bIsPOST == true)
				{
					ContentPostThread = new HttpContentPostThread();
					WorkerThread =  new Thread(ContentPostThread,"HttpContentPostThread");
					WorkerThread.start();
				}
				else 
				{
					ContentDownloadThread = new HttpContentDownloadThread();
					WorkerThread =  new Thread(ContentDownloadThread,"HttpContentDownloadThread");
					WorkerThread.start();					
				}
				

			} 
			catch(Exception e)
			{	
				Logger.ReportException("ProcessRequest ", e);	
				bResult = false;
			}
		} 
		else 
		{
	 		bResult = false;
			Logger.LogOut("ProcessRequest failed!" + CurrentURL + ", " + URLConnection);
		}

		return bResult;
	}

	public class HttpContentPostThread implements Runnable {

		/**
		 * Set from another thread by Dispose through StopThread, and checked only between reads,
		 * so a read that is already blocked still finishes or times out first.
		 */
		private volatile Boolean bStop = false;

		public void StopThread() {
			this.bStop = true;
		}

		@Override
		public void run() 
		{
			int LenghtOfContent = 0;	

			try 
			{
				// Reads arrive in chunks of up to 256 KiB, and each chunk is appended to
				// ReadStreamBuffer.
				byte[] Buffer = new byte[1024 * 256];
				try {

					URLConnection.connect();
					
					OutputStream = new BufferedOutputStream(URLConnection.getOutputStream());
					
					if(OutputStream != null)
					{
						if(PostContentBuffer != null)
							OutputStream.write(PostContentBuffer.array(), 0, PostContentBuffer.array().length);
						OutputStream.flush();
						OutputStream.close();
												
						// Got connection, we can try to get content.
						int ResponseCode = URLConnection.getResponseCode();	
						// Classifies the status by its first digit: 200 or 204 read the normal
						// stream, while 404 or 500 read the error stream. A missing error body
						// becomes an empty stream, so the loop ends at once.
						if (Integer.toString(ResponseCode).startsWith("2")) {
							InputStream = new BufferedInputStream(URLConnection.getInputStream());
						} else { 
							InputStream = new BufferedInputStream(URLConnection.getErrorStream() != null ? URLConnection.getErrorStream() : new ByteArrayInputStream(new byte[0]));
						}
						ByteArrayOutputStream ReadStreamBuffer = new ByteArrayOutputStream();
		
						// With LenghtOfContent still 0 this is an empty buffer, which is what
						// GetContent sees until the read finishes.
						ContentBuffer = ByteBuffer.allocate(LenghtOfContent);
	
						while (true) 
						{
							int Count = InputStream.read(Buffer);
							// When a stop is requested, the chunk just read is dropped instead of
							// being appended.
							if (Count == -1 || bStop == true)
								break;
							ReadStreamBuffer.write(Buffer, 0, Count);
							LenghtOfContent += Count;
						}
	
						ContentBuffer = ByteBuffer.wrap (ReadStreamBuffer.toByteArray());
	
						Logger.LogOut("HttpContentDownloadThread LenghtOfContent : " +  LenghtOfContent);
	
						InputStream.close();
	
						if (URLConnection != null)
						{
							URLConnection.disconnect();
						}	
						// A stopped request is reported as failed, even though partial data is
						// already in ContentBuffer.
						if(bStop)
						{
							Logger.LogOut("StopThread is called!");
							UE3JavaApp.AHRProcessRequestComplete(Index, false);
						}
						else
						{
							UE3JavaApp.AHRProcessRequestComplete(Index, true);
						}
					}
					else 
					{
						Logger.LogOut("ProcessRequest OutputStream is null!");
					}
					
				} catch (IOException ex) {
					// IOExceptions from connecting, writing or reading still disconnect and report
					// failure, so the caller gets a completion for these errors.
					Logger.ReportException("Failed ProcessRequest by IOException ", ex);					
					if (URLConnection != null)
						URLConnection.disconnect();
					UE3JavaApp.AHRProcessRequestComplete(Index, false);					
				}
			}
			catch(Exception e)
			{
				// Any other exception thrown during the run is also reported as failure after
				// disconnecting.
				Logger.ReportException("HttpContentDownloadThread run: ", e);
				if (URLConnection != null)
						URLConnection.disconnect();					
				UE3JavaApp.AHRProcessRequestComplete(Index, false);
			}
		}
	}
		
	/**
	 * Same read logic as the POST worker, but with no body written; used for every verb except
	 * POST.
	 */
	public class HttpContentDownloadThread implements Runnable {

		private volatile Boolean bStop = false;

		public void StopThread() {
			this.bStop = true;
		}

		@Override
		public void run() 
		{
			int LenghtOfContent = 0;	

			try 
			{
				byte[] Buffer = new byte[1024 * 256];
				try {

					URLConnection.connect();
					int ResponseCode = URLConnection.getResponseCode();	
					// A 2xx status reads the normal stream and anything else reads the error
					// stream, so error bodies are still captured as content.
					if (Integer.toString(ResponseCode).startsWith("2")) {
						InputStream = new BufferedInputStream(URLConnection.getInputStream());
					} else { 
						InputStream = new BufferedInputStream(URLConnection.getErrorStream() != null ? URLConnection.getErrorStream() : new ByteArrayInputStream(new byte[0]));
					}
					ByteArrayOutputStream ReadStreamBuffer = new ByteArrayOutputStream();
	
					ContentBuffer = ByteBuffer.allocate(LenghtOfContent);

					while (true) 
					{
						int Count = InputStream.read(Buffer);
						if (Count == -1 || bStop == true)
							break;
						ReadStreamBuffer.write(Buffer, 0, Count);
						LenghtOfContent += Count;
					}

					Logger.LogOut("HttpContentDownloadThread LenghtOfContent : " +  LenghtOfContent);
					ContentBuffer = ByteBuffer.wrap (ReadStreamBuffer.toByteArray());

					InputStream.close();

					if (URLConnection != null)
						URLConnection.disconnect();						
					
					// Completion reports false when a stop was requested, even if bytes were read.
					if(bStop)
					{
						Logger.LogOut("StopThread is called!");
						UE3JavaApp.AHRProcessRequestComplete(Index, false);
					}
					else
					{
						UE3JavaApp.AHRProcessRequestComplete(Index, true);
					}
				} catch (IOException ex) {
					Logger.ReportException("Failed ProcessRequest by IOException ", ex);					
					if (URLConnection != null)
						URLConnection.disconnect();					
					UE3JavaApp.AHRProcessRequestComplete(Index, false);
				}
			}
			catch(Exception e)
			{
				Logger.ReportException("HttpContentDownloadThread run: ", e);
				if (URLConnection != null)
						URLConnection.disconnect();					
				UE3JavaApp.AHRProcessRequestComplete(Index, false);
			}
		}
	}
	
	
	/**
	 * Reads one byte at a time and casts each to char, so multi-byte characters come out as
	 * separate characters; size only sets the builder's starting capacity. The stream is closed
	 * after reading.
	 */
	private void PrintStream(InputStream is, int size) {
		try {
			StringBuilder isBuilder = new StringBuilder(size);
	        
	        int c;
			while ((c = is.read()) != -1) {
		        isBuilder.append((char) c);
			}

			String isVal = isBuilder.toString();

			is.close();

			Logger.LogOut("Got string from stream");
			Logger.LogOut("VAL: " + isVal);

		}
		catch (IOException ioex) {
			Logger.LogOut("Something wrong with getting straam to string");
		}
	}
	
	/**
	 * Builds a TLS context that trusts exactly one X.509 certificate loaded from the app's assets.
	 * Returns null for an empty path, a missing asset or any failure along the way, and SetURL
	 * then falls back to a plain connection.
	 */
	private SSLContext GenerateSSLContext(String CertificatePath, String CertificateHash)
	{
		SSLContext context = null; 
		
		if(CertificatePath.equals(""))
		{
			return context;
		}
		else
		{
			
			Logger.LogOut("CertPath: " + CertificatePath);
			
			InputStream is = null;
			try 
			{
				is = ApplicationContext.getAssets().open(CertificatePath);
			} catch (IOException e) 
			{
				Logger.LogOut("Getting input stream IOException: " + e);
			}	
		
			if(is != null)
			{
				try 
				{
					CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
					Certificate ca = null;
					try 
					{
						ca = certificateFactory.generateCertificate(is);
						Logger.LogOut("ca=" + ((X509Certificate)ca).getSubjectDN());
					} 
					catch (CertificateException e)
					{
						Logger.LogOut("Factory::CertificateException: " + e);
						return null;
					}
					

	
					String keyStoreType = KeyStore.getDefaultType();
					KeyStore keyStore;
					
					try {
						keyStore = KeyStore.getInstance(keyStoreType);
						try {
							// Loading with null arguments creates an empty keystore, which must be
							// initialised before setCertificateEntry can be called.
							keyStore.load(null, null);
						} catch (IOException e) {
							Logger.LogOut("IOException: " + e);
							return null;
						} catch (NoSuchAlgorithmException e) {
							Logger.LogOut("NoSuchAlgorithmException: " + e);
							return null;
						}			
						// Because this is the keystore's only entry, the server's chain must lead
						// to this certificate or the handshake fails.
						keyStore.setCertificateEntry("ca", ca);
	
						// Create a TrustManager that trusts the CAs in our KeyStore
						String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
						
						try {
							TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
							tmf.init(keyStore);
		
							// Create an SSLContext that uses our TrustManager
							context = SSLContext.getInstance("TLS");
							try {
								context.init(null, tmf.getTrustManagers(), null);
							} catch (KeyManagementException e) {
								Logger.LogOut("KeyManagementException: " + e);
								return null;
							}
						} catch (NoSuchAlgorithmException e) {
							Logger.LogOut("NoSuchAlgorithmException: " + e);
							return null;
						}
						
						
					} catch (KeyStoreException e) {
						Logger.LogOut("KeyStoreException: " + e);
						return null;
					}				
	
					try {
						// A failure to close the asset stream throws away the context even though
						// it was built successfully.
						is.close();
					} catch (IOException e) {
						Logger.LogOut("IOException: " + e);
						return null;
					}
					
					
	
				} 
				catch(CertificateException e) {
						Logger.LogOut("Certificate::CertificateException: " + e);					
				}			
				
			}
			else
			{
				Logger.LogOut("Stream is null");
			}
		}	
		

		return context;	
	}	
	
	/**
	 * Marks whichever worker exists as stopped and interrupts its thread, then clears every field
	 * so the getters return null or -1 afterwards.
	 */
	public void Dispose()
	{
		ApplicationContext = null;
		handler = null;
		
		if(WorkerThread != null)
		{
			if(ContentPostThread != null)
			{
				ContentPostThread.StopThread();
			}
			if(ContentDownloadThread != null)
			{
				ContentDownloadThread.StopThread();
			}
			WorkerThread.interrupt();
		}
		
		CurrentURL = null;
		URLConnection = null;
		ContentBuffer = null;
		PostContentBuffer = null;
		InputStream = null;
		OutputStream = null;
		ContentPostThread = null;
		ContentDownloadThread = null;
		WorkerThread = null;			
		Logger.LogOut("UE3JavaHttpRequest disposing");
	}
}
