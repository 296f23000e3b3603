/*
 * Callback for WebUtil.PostOk requests: Success gets the response data, Fail gets a message and
 * codes.
 */
package com.game.tudousdk;

public interface ObjectBackData {
	
  void Success(String data, int code);

  void Fail(String Msg, String code, int what);
  
  
}
