/*
 * Reference-counted handle for a video ad stream; counting and tracking mirror Bitmap, but
 * releasing the last reference leaves the stream untouched.
 */
package com.alsarel.sdk;

public class Video implements Resource {
	
	int refCount;
	int size;
	Stream stream;
	
	/**
	 * The constructor does not link itself to the stream; getAd sets stream.resource instead.
	 */
	public Video(Stream stream) {
		refCount = 1;

		this.stream = stream;
	}
	
	protected void destroy() {
	}

	@Override
	public int getRefCount() {
		return refCount;
	}

	@Override
	public void retain() {
		refCount += 1;
		// Each retain fires the stream's tracking URLs again.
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
		return Resource.Type.VIDEO;
	}
	
	public void create() {
		
	}
	
	public boolean update(float deltaTime) {
		return false;
	}

	public int getWidth() {
		return 0;
	}
	
	public int getHeight() {
		return 0;
	}
	
	public int getSize() {
		return size;
	}
	
	public byte[] getData() {
		return null;
	}
	
	public void read(byte[] buffer, int pos, int size) {
	}
	
	public void togglePause() {
	}
	
	public boolean isPaused() {
		return false;
	}
	
	public void stepToNextFrame() {
	}
	
	public void setFlipVertical(boolean state) {
	}

	public boolean getFlipVertical() {
		return false;
	}
}
