/*
 * Checked exception whose two-argument constructor keeps only the message text, not the int.
 */
package com.kt.xaesutil;

public class CryptoException extends Exception {
	private static final long serialVersionUID = 1L;

	public CryptoException() {
	}
	
	public CryptoException(int nRet, String nData) {
		super(nData);
	}
	

}
