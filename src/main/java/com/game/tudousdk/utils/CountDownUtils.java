/*
 * Holds a single no-op hook: initData accepts the seconds and does nothing with them.
 */
package com.game.tudousdk.utils;

public class CountDownUtils {

    /**
     * 倒计时开始前调用；剩余时间的格式化由调用方（HBMoneyFragmentSDK.startCount）完成，这里无需预处理
     *
     * @param seconds 剩余秒数
     */
    public static void initData(long seconds) {
    }
}
