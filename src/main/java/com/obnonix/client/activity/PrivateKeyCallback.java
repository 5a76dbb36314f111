/*
 * Decrypts the "private_key" string from the reply with RsaCipher and stores the trimmed result in
 * ApplicationLin.encodedKey.
 */
package com.obnonix.client.activity;

import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.RsaCipher;

import org.json.JSONObject;

class PrivateKeyCallback implements ResponseCallback 	{

	final FrameActivity activity;
	
	PrivateKeyCallback(FrameActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		String responseString = json.optString("private_key");
    	RsaCipher rsa = new RsaCipher();
        byte[] encodedData;
        
        try {
			encodedData = rsa.decrypt(responseString);
			// The bytes become text in the platform default charset; if decryption throws, the
			// stack trace is printed and encodedKey keeps its previous value.
			ApplicationLin.encodedKey = new String(encodedData).trim();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
