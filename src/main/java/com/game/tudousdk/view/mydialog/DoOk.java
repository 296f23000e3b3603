/*
 * Callback that MyDialog runs when its confirm button is pressed.
 */
package com.game.tudousdk.view.mydialog;

public interface DoOk {
	void doOk();
}
