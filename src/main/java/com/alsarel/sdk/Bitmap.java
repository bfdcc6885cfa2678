/*
 * Wraps a decoded Android bitmap for one zone's cached stream and counts its holders, so the
 * stream's bytes are released when the last one lets go; each retain also fires the stream's
 * tracking URLs.
 */
package com.alsarel.sdk;

public class Bitmap implements Resource {
	
	int refCount;
	Stream stream;
	
	android.graphics.Bitmap data;
	
	public Bitmap(Stream stream) {
		refCount = 1;
		
		this.stream = stream;
		// Links the stream back to this bitmap, so later getAd calls for the same zone hand out
		// this object instead of decoding again.
		this.stream.resource = this;
	}
	
	/**
	 * Unlinks and releases the stream once; stream is set to null, so a second call does nothing.
	 */
	protected void destroy() {
		if (stream != null) {
			stream.resource = null;
			stream.release();
			stream = null;
		}
	}

	@Override
	public int getRefCount() {
		return refCount;
	}

	@Override
	public void retain() {
		refCount += 1;
		stream.track();
	}

	@Override
	public void release() {
		refCount -= 1;
		if (refCount == 0)
			destroy();
	}

	@Override
	public Type getType() {
		return Resource.Type.BITMAP;
	}
	
	public void create(int width, int height) {
		create(width, height, null);
	}
	
	public void create(int width, int height, byte[] pixels) {
	}
	
	public int getWidth() { 
		return data.getWidth();
	}
	
	public int getHeight() {
		return data.getHeight();
	}
	
	public int getSize() {
		return data.getByteCount();
	}
	
	public android.graphics.Bitmap getData() {
		return data;
	}
	
	public void setBitmapImage(android.graphics.Bitmap b) {
		data = b;
	}
}
