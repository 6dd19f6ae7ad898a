/*
 * Holds the message kind and filename shared by the ZIP readers and writers; parsing fills them,
 * and writing needs a non-null message.
 */
package altavel;

import cylarix.NETWORK_MESSAGE;

public abstract class ZIP_Msg {
	/**
	 * Raw NWM entry text, kept even when it names no known message.
	 */
	protected String mNetworkMessageString = null;
	protected String mFilename = null;
	protected NETWORK_MESSAGE mNetworkMessage = null;
	
	public ZIP_Msg() {
		
	}
	
	public ZIP_Msg(NETWORK_MESSAGE msg) {
		this.mNetworkMessage = msg;
	}
	
	public String getFilename() {
		return mFilename;
	}
	public void setFilename(String filename) {
		this.mFilename = filename;
	}
	public NETWORK_MESSAGE getNetworkMessage() {
		return mNetworkMessage;
	}
	public void setNetworkMessage(NETWORK_MESSAGE networkMessage) {
		this.mNetworkMessage = networkMessage;
	}
}
