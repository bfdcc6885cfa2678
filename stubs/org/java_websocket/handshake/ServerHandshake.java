/*
 * Stand-in for Java-WebSocket's ServerHandshake, of the library variant the app was written
 * against: the server's answer to the opening handshake, handed to onOpen.
 */
package org.java_websocket.handshake;

public interface ServerHandshake
{
	short getHttpStatus();
}
