// Stand-in for the Autobahn Android WebSocket library (de.tavendo.autobahn.WebSocketHandler):
// callbacks of a WebSocketConnection, called on the main thread.
package de.tavendo.autobahn;

public class WebSocketHandler {

	public void onOpen() {
	}

	public void onTextMessage(String payload) {
	}

	public void onClose(int code, String reason) {
	}
}
