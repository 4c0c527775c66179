/*
 * Process-wide timer held in static fields: start records the first start time, and isOut reports
 * once outTime has elapsed since it, restarting the window each time it does.
 */
package com.ixvovel.cdsz.b10.ywcb.contract;

public class Timeout {
    private static long startTime = -1;
    private static long outTime = 30000;

    public static void start() {
        start(30000);

        System.out.println("startTime: " + startTime + ", outTime: " + outTime);
    }

    public static void start(long outMillis) {
        // Only the first start sets the clock; later calls just change the limit.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }

        outTime = outMillis;
    }

    public static boolean isOut() {
        long endTime = System.currentTimeMillis();

        if ((endTime - startTime) >= outTime) {
            startTime = endTime;
            return true;
        }

        return false;
    }

}
