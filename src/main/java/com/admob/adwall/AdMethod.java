/*
 * Parses raw server reply strings into values or entities by reading fixed JSON keys. Each parser
 * returns null for a null or empty string. JSONException, raised for malformed text or for any
 * missing key because getString throws, is logged, and the method then returns null, since objects
 * are only built after every key has been read. Android's getString coerces numbers, so
 * {"status":0} yields "0".
 */
package com.admob.adwall;

import com.admob.adwall.entity.AdScores;
import com.admob.adwall.entity.Adward;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMethod {
	
	public static AdScores getAppScores(String result)  {
		AdScores scores = null;
		
		String openWall = null;
		String bname = null;
		String wallbl = null;
		
		try {
			// The empty branch leaves scores null, so callers must test for null.
			if(result == null || result.equals("")){
			}else{
				JSONObject jsonObject = new JSONObject(result);
				// All three keys are required; one missing key throws before the constructor runs,
				// so no partial AdScores is returned.
				bname = jsonObject.getString("bname");
				wallbl = jsonObject.getString("wallbl");				
		    	openWall = jsonObject.getString("isopenwall");	    	
		    	
		    	scores = new AdScores(openWall,bname, wallbl);		    				    	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scores;
	}
	
	
	public static String getIsOpen(String result){
		String openWall = null;
		try {
			if(result == null || result.equals("")){
			}else{
				JSONObject jsonObject = new JSONObject(result);
		    				    	
		    	openWall = jsonObject.getString("isopenwall");	    	
		    										    	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return openWall;
	}
	
	public static Adward getScores(String result)  {
		Adward scores = null;
		
		String score = null;		
		String status = null;
		
		try {
			if(result == null || result.equals("")){
			}else{
				JSONObject jsonObject = new JSONObject(result);
		    	
		    	score = jsonObject.getString("score");	    	
		    	status = jsonObject.getString("status");
		    	// Adward takes status first and score second, the reverse of the read order above.
		    	scores = new Adward(status, score);		    	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scores;
	}
	
	public static String getStatus(String result){		
		String status = null;
		try {
			if(result == null || result.equals("")){
			}else{
				JSONObject jsonObject = new JSONObject(result);
		    	// Only "status" is needed here, so a reply lacking "score" still gives a status,
		    	// unlike getScores.
		    	status = jsonObject.getString("status");	    	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

		
}
