/*
 * Reference-counted ad content that reports whether it is a buffer, bitmap or video.
 */
package com.alsarel.sdk;

public interface Resource {
	enum Type {
		BUFFER,
		BITMAP,
		VIDEO,
	};

	int getRefCount();
	void retain();
	void release();
	
	Type getType();
}
