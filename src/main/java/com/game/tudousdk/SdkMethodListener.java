/*
 * Callbacks the host game implements to receive init, login, logout, pay and role results.
 */
package com.game.tudousdk;

/**
 * 说明：外部接口监听类  扩展接口
 * 
 *
 */
public interface SdkMethodListener {
	
	void onInitSuccess();
	
	void onInitFail(String errorMsg);
	
	void onLoginSuccess(String uid,String session);
	
	void onLoginFail(String errorMsg);
	
	void onLogout();
	
	void onPaySuccess();
	
	void onPayFail(String errorMsg);

	void onSubmitRoleSuccess();

	void onSubmitRoleFail(String errorMsg);

}
