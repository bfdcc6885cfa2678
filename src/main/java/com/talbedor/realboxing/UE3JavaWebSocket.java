/*
 * Wraps a WebSocket client for the native app layer and forwards connection events to the app's
 * NativeCallback_WS methods. Connect builds a new client and, for a "wss" URL with a certificate
 * name, gives it a TLS socket from GenerateSSLContext, which trusts the bundled ".crt" asset. The
 * new client sits in newWebSocketClient until onOpen promotes it to mWebSocketClient. Every send,
 * close and connected check goes through mWebSocketClient, and the close and error callbacks null
 * it.
 */
package com.talbedor.realboxing;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class UE3JavaWebSocket
{
	/**
	 * Non-null only between onOpen and the next clear, so sends made before the handshake
	 * completes are dropped.
	 */
	private WebSocketClient mWebSocketClient;
	/**
	 * Holds the client that is still connecting, so onOpen can promote it.
	 */
	private WebSocketClient newWebSocketClient;
	private UE3JavaApp mActivity;

	public UE3JavaWebSocket(UE3JavaApp context) 
	{
		mActivity = context;
		mWebSocketClient = null;
		newWebSocketClient = null;
	}
	
	public void Connect(String Url, String Cert, int Port)
	{		
		URI uri;
		try
		{
			uri = new URI(Url);
		}
		
		catch (URISyntaxException e1)
		{
			// A malformed URL is only logged; no native callback is fired.
			Logger.LogOut("URISyntaxException");
			return;
		}

	    newWebSocketClient = new WebSocketClient(uri, Port) 
	    {
            @Override
            public void onOpen(ServerHandshake serverHandshake) 
            {
            	// Reads the field, not this instance, so it promotes whichever client Connect
            	// created last.
            	mWebSocketClient = newWebSocketClient;
            	mActivity.NativeCallback_WSConnected();
            }

            @Override
            public void onMessage(String message) 
            {
            	mActivity.NativeCallback_WSReceived(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) 
            {
            	ClearWebSocket();
            	mActivity.NativeCallback_WSClose(code, reason, remote);
            }
            
            @Override
    	    public void onError(Exception e) 
    	    {
            	// Clears the active client without notifying the app.
            	ClearWebSocket();
            }
            
            @Override
    	    public void onConnectionError(int error) 
    	    {
            	ClearWebSocket();
            	mActivity.NativeCallback_WSFail(error);
            }
        };
        
        if(Url.substring(0, 3).equals("wss"))
        {  	
        	Logger.LogOut("WSS Connection");        	
        	
        	if(!Cert.isEmpty())
        	{
        		// The asset name is built from Cert, so "server" loads "server.crt".
        		SSLContext sslContext = GenerateSSLContext(Cert + ".crt");
                if (sslContext != null) 
                {
                    SSLSocketFactory factory = sslContext.getSocketFactory();

                    try
                    {
                    	// Must run before connect() below. If the context is null or this throws,
                    	// the client connects with its default socket.
                    	newWebSocketClient.setSocket(factory.createSocket());
                		Logger.LogOut("Set the SSL Socket");
                    }
                    
                    catch(IOException e1)
                    {
                    	Logger.LogOut("Set Socket Exception");
                    }                   
                }
        	}
        	
        	else
        	{
        		Logger.LogOut("No self signed certificate");
        	}
        }
	        
        newWebSocketClient.connect();
	}
	
	public void sendMessage(String msg) 
	{
		if(mWebSocketClient != null )
		{
			mWebSocketClient.send(msg);
		}		
	}
	
	public void ClearWebSocket()
	{
		mWebSocketClient = null;
	}
	
	public void Close()
	{
		// Both Close and onClose clear the field, so a second Close does nothing.
		if(mWebSocketClient != null )
		{
			mWebSocketClient.close();
			ClearWebSocket();
		}		
	}
		
	public void Send(String content)
	{
		if(mWebSocketClient != null )
		{
			mWebSocketClient.send(content);
		}
	}
	
	public boolean IsConnected()
	{
		// True only after onOpen and before any clear, while the library reports the socket open.
		if((mWebSocketClient != null) && mWebSocketClient.isClosed() == false)
		{
			return true;
		}
		
		return false;
	}
	
	// Builds a TLS context that trusts the certificate bundled in the assets
	private SSLContext GenerateSSLContext(String CertificatePath)
	{		
		// Returning null makes Connect fall back to the default socket.
		if(CertificatePath.equals(""))
		{
			return null;
		}
		
		Logger.LogOut("CertPath: "+ CertificatePath);
		InputStream stream;
		
		try
        {
			// The path is relative to the app's assets folder.
			stream = mActivity.getAssets().open(CertificatePath);
        }
		
        catch (IOException e)
        {
        	stream = null;
        	Logger.LogOut("Getting input stream IOException: " + e);
        }
		
		if(stream != null)
		{
			try
			{				
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate ca;
				
				try
				{
					ca = cf.generateCertificate(stream);
					Logger.LogOut("ca=" + ((X509Certificate)ca).getSubjectDN());
					KeyStore keystore;
					String keyStoreType = KeyStore.getDefaultType();
					try
					{
						keystore = KeyStore.getInstance(keyStoreType);
						try
						{
							// Loading with null creates an empty keystore, which must be
							// initialised before setCertificateEntry or that call throws
							// KeyStoreException.
							keystore.load(null, null);
						}
						
						catch (IOException e)
						{
							Logger.LogOut("IOException: " + e);
							return null;
						}
						
						catch (NoSuchAlgorithmException e)
						{
							Logger.LogOut("NoSuchAlgorithmException: " + e);
							return null;
						}

						// The keystore holds only this one certificate, so the trust manager
						// accepts only chains that end at it.
						keystore.setCertificateEntry("ca", ca);
					
						TrustManagerFactory tmf;
						SSLContext context;
						String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
						try
						{
							tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
							tmf.init(keystore);
							context = SSLContext.getInstance("TLS");

							try
							{
								// Null key managers mean no client certificate is offered; the
								// null random source selects the default.
								context.init(null, tmf.getTrustManagers(), null);
							}
							
							catch (KeyManagementException e)
							{
								Logger.LogOut("KeyManagementException: " + e);
								return null;
							}
						}
						
						catch (NoSuchAlgorithmException e)
						{
							Logger.LogOut("NoSuchAlgorithmException: " + e);
							return null;
						}
					
						try
						{
							stream.close();
							return context;
						}
						
						catch (IOException e)
						{
							Logger.LogOut("IOException: "+e);
							return null;
						}
					}
					
					catch (KeyStoreException e)
					{
						Logger.LogOut("KeyStoreException: " + e);
						return null;
					}					
				}
				
				catch (CertificateException e)
				{
					Logger.LogOut("Factory::CertificateException: " + e);
					return null;
				}	
			}	
			
			catch (CertificateException e)
			{
				Logger.LogOut("Certificate::CertificateException: "+ e);
				return null;
			}
		}
		
		else
		{
			Logger.LogOut("Stream is null");
		}
		
		return null;
	}
}
