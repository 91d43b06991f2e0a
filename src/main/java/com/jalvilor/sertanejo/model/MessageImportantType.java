/*
 * Enumerates important message kinds, each mapped to a fixed integer code that toInt returns.
 */
package com.jalvilor.sertanejo.model;

public enum MessageImportantType {
	NO_INTERNET(0),
	SERVER_DOWN(1),
	NEED_UPGRADE(2),
	TOKEN_NOVALID(3);
	
	private int intValue;
	MessageImportantType(int value){
		intValue = value;
	}
	
	public int toInt(){
		return intValue;
	}
}
