/*
 * Holds one downloaded body, in memory or as a cache file, with a reference count deciding when
 * the bytes are dropped. Zone streams move between CACHED (file only), LOADED (bytes in memory)
 * and STREAMING (file open); touch loads, and release back to zero returns to CACHED.
 */
package com.alsarel.sdk;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Stream {
	
	enum State {
		CACHED,
		STREAMING,
		LOADED,
	};

	int refCount;

	int zoneId;	
	byte[] data;
	RandomAccessFile f;
	int size;
	State state;
	Resource.Type type;
	
	String name;
	String url;
	String cacheName;
	Manager manager;
	
	String trackingUrl;
	String userTrackerUrl;
	
	Resource resource;
	
	public Stream(Manager manager) {
		refCount = 1;
		this.manager = manager;
		
		type = Resource.Type.BUFFER;
		state = State.CACHED;
	}
	
	protected void destroy() {
	}
	
	public int getRefCount()
	{
		return refCount;
	}
	
	/**
	 * Retaining from zero reloads the cached file first.
	 */
	public void retain()
	{
		if (refCount == 0)
			touch();
		
		refCount += 1;
	}
	
	/**
	 * Releases at zero are ignored. Reaching zero drops the in-memory bytes; a cached stream also
	 * closes its file and returns to CACHED so the next touch reloads it.
	 */
	public void release()
	{
		if (refCount == 0)
			return;
		
		refCount -= 1;

		if (refCount == 0) {
			data = null;	// destroy stream data
			
			if (type == Resource.Type.BUFFER)
				destroy();
			else {
				if (f != null) {
					try {
						f.close();
					} catch (IOException ex) {}
					f = null;
				}
				
				state = State.CACHED;
			}
		}
	}

	public String getName() {
		return name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public Resource.Type getType() {
		return type;
	}
	
	public int getLength() {
		return size;
	}
	
	public byte[] getData() {
		return data;
	}
	
	/**
	 * Copies from pos into the start of data. LOADED copies at most len, and a negative len means
	 * all remaining bytes: 100 bytes, pos 40 and len 10 give 10, while len -1 gives 60. STREAMING
	 * reads from the file, with -1 on an I/O error; CACHED returns 0.
	 */
	public int read(byte[] data, int pos, int len)
	{
		int rr = 0;
		
		if (data == null || data.length == 0)
			rr = 0;
		else {
			if (state == State.LOADED)
			{
				int mx = this.data.length - pos;
				if (len >= 0 && len < mx)
					mx = len;
				
				System.arraycopy(this.data, pos, data, 0, mx);
				rr = mx;
			}
			else if (state == State.STREAMING)
			{
				try
				{
					this.f.seek(pos);
					rr = this.f.read(data, 0, len);
				}
				catch (IOException e)
				{
					rr = -1;
				}
			}
			else
			{
				rr = 0;
			}
		}
		
		return rr;
	}
	
	/**
	 * Opens <cacheName>.bin in the Manager's cache directory; a file that cannot be opened leaves
	 * the state unchanged.
	 */
	public void touch()
	{
		final String fname = new StringBuilder(manager.getFullCacheDir())
									.append("/")
									.append(cacheName)
									.append(".bin")
									.toString();
		try
		{
			f = new RandomAccessFile(fname, "r");
			if (type == Resource.Type.BITMAP)
			{
				if (data == null || data.length != size)
					data = new byte[size];
				// Reads all size bytes; a short file throws and the stream stays CACHED.
				f.readFully(data, 0, size);
				f.close();
				state = State.LOADED;
			}
			else if (type == Resource.Type.VIDEO)
			{
				state = State.STREAMING;
			}
		}
		catch (IOException ex)
		{
		}
	}
	
	public void track() {
		try {
			manager.invokeUrl(trackingUrl);
			manager.invokeUrl(userTrackerUrl);
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
	}
}
