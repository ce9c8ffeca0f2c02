// Stand-in for the ad SDK's clock that ThrottledHandler reads.
package app.loader;

final class Clock {
    /**
     * Wall-clock milliseconds, which jump if the device clock is changed.
     */
    static long now() {
        return System.currentTimeMillis();
    }
}
