/*
 * Stand-in for the variant of Java-WebSocket's WebSocketClient that the app was written against
 * (a constructor taking the port, and onConnectionError), which the served library lacks: a small
 * RFC 6455 client with the members the app calls. It connects to the port it was given, through
 * the socket set with setSocket when there is one, makes the opening handshake, sends masked text
 * frames and reads text, close and ping frames on its own thread.
 */
package org.java_websocket.client;

import org.java_websocket.handshake.ServerHandshake;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.net.ssl.SSLSocket;

public abstract class WebSocketClient
{
	/** Code given to onConnectionError and onClose when the connection could not be made or was lost */
	public static final int ABNORMAL_CLOSE = 1006;
	private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
	private static final SecureRandom random = new SecureRandom();

	private final URI uri;
	private final int port;
	private Socket socket;
	private OutputStream out;
	private volatile boolean open = false;
	private volatile boolean closed = false;
	private boolean closeSent = false;

	public WebSocketClient(URI uri, int port)
	{
		this.uri = uri;
		this.port = port;
	}

	public abstract void onOpen(ServerHandshake handshake);
	public abstract void onMessage(String message);
	public abstract void onClose(int code, String reason, boolean remote);
	public abstract void onError(Exception ex);
	public abstract void onConnectionError(int error);

	public void setSocket(Socket socket)
	{
		this.socket = socket;
	}

	public boolean isClosed()
	{
		return closed;
	}

	/** Connects, makes the handshake and reads frames, on a thread of its own */
	public void connect()
	{
		// Each call starts a new thread without checking whether one already ran, unlike
		// Java-WebSocket, whose connect throws IllegalStateException when the client object has
		// already been connected.
		new Thread(this::run, "WebSocketClient").start();
	}

	private void run()
	{
		DataInputStream in;
		try
		{
			if (socket == null)
			{
				socket = new Socket();
			}
			socket.connect(new InetSocketAddress(uri.getHost(), port), 10000);
			if (socket instanceof SSLSocket)
			{
				((SSLSocket) socket).startHandshake();
			}
			out = socket.getOutputStream();
			in = new DataInputStream(socket.getInputStream());
			final short status = handshake(in);
			open = true;
			onOpen(() -> status);
		}
		catch (IOException e)
		{
			closed = true;
			closeQuietly();
			onConnectionError(ABNORMAL_CLOSE);
			return;
		}
		readFrames(in);
	}

	private short handshake(InputStream in) throws IOException
	{
		byte[] nonce = new byte[16];
		random.nextBytes(nonce);
		String key = Base64.getEncoder().encodeToString(nonce);
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		if (uri.getRawQuery() != null)
		{
			path += "?" + uri.getRawQuery();
		}
		String request = "GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port
			+ "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: " + key
			+ "\r\nSec-WebSocket-Version: 13\r\n\r\n";
		out.write(request.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();

		String statusLine = readLine(in);
		String accept = null;
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
		{
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept"))
			{
				accept = line.substring(colon + 1).trim();
			}
		}
		String[] status = statusLine.split(" ");
		if (status.length < 2 || !status[1].equals("101") || !expectedAccept(key).equals(accept))
		{
			throw new IOException("WebSocket handshake refused: " + statusLine);
		}
		return Short.parseShort(status[1]);
	}

	private static String expectedAccept(String key) throws IOException
	{
		try
		{
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			return Base64.getEncoder().encodeToString(sha1.digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IOException(e);
		}
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read())
		{
			if (c < 0)
			{
				throw new IOException("connection closed during the handshake");
			}
			if (c != '\r')
			{
				line.write(c);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private void readFrames(DataInputStream in)
	{
		try
		{
			while (true)
			{
				// The FIN bit is never read and only opcodes 1, 8 and 9 are acted on, so
				// continuation and binary frames are read and then dropped; Java-WebSocket instead
				// joins fragments into one message and hands binary data to onMessage(ByteBuffer).
				int opcode = in.readUnsignedByte() & 0x0F;
				int second = in.readUnsignedByte();
				long length = second & 0x7F;
				if (length == 126)
				{
					length = in.readUnsignedShort();
				}
				else if (length == 127)
				{
					length = in.readLong();
				}
				byte[] mask = null;
				if ((second & 0x80) != 0)
				{
					mask = new byte[4];
					in.readFully(mask);
				}
				byte[] payload = new byte[(int) length];
				in.readFully(payload);
				for (int i = 0; mask != null && i < payload.length; i++)
				{
					payload[i] ^= mask[i % 4];
				}

				if (opcode == 1)
				{
					onMessage(new String(payload, StandardCharsets.UTF_8));
				}
				else if (opcode == 9)
				{
					sendFrame(10, payload);
				}
				else if (opcode == 8)
				{
					int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
					String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
					boolean remote;
					synchronized (this)
					{
						remote = !closeSent;
						if (remote)
						{
							sendFrame(8, payload.length >= 2 ? new byte[] { payload[0], payload[1] } : new byte[0]);
						}
					}
					finish(code, reason, remote);
					return;
				}
			}
		}
		catch (IOException e)
		{
			if (!closed)
			{
				onError(e);
				finish(ABNORMAL_CLOSE, "", true);
			}
		}
	}

	private void finish(int code, String reason, boolean remote)
	{
		open = false;
		closed = true;
		closeQuietly();
		onClose(code, reason, remote);
	}

	private void closeQuietly()
	{
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
		}
	}

	private synchronized void sendFrame(int opcode, byte[] payload) throws IOException
	{
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x80 | opcode);
		if (payload.length < 126)
		{
			frame.write(0x80 | payload.length);
		}
		else if (payload.length < 65536)
		{
			frame.write(0x80 | 126);
			frame.write(payload.length >> 8);
			frame.write(payload.length);
		}
		else
		{
			frame.write(0x80 | 127);
			for (int shift = 56; shift >= 0; shift -= 8)
			{
				frame.write((int) ((long) payload.length >> shift));
			}
		}
		byte[] mask = new byte[4];
		random.nextBytes(mask);
		frame.write(mask);
		for (int i = 0; i < payload.length; i++)
		{
			frame.write(payload[i] ^ mask[i % 4]);
		}
		out.write(frame.toByteArray());
		out.flush();
	}

	/** Sends a text frame; a message sent while the connection is not open is dropped */
	public void send(String text)
	{
		if (!open)
		{
			return;
		}
		try
		{
			sendFrame(1, text.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			onError(e);
		}
	}

	/** Starts the closing handshake; onClose follows when the server answers */
	public void close()
	{
		synchronized (this)
		{
			if (!open || closeSent)
			{
				return;
			}
			closeSent = true;
			try
			{
				sendFrame(8, new byte[] { 0x03, (byte) 0xE8 });
			}
			catch (IOException e)
			{
				onError(e);
			}
		}
	}
}
