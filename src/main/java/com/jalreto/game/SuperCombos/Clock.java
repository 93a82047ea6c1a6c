/*
 * Keeps game time from SystemClock.elapsedRealtime scaled by speed; update must be called each
 * frame to refresh dt and now.
 */
package com.jalreto.game.SuperCombos;

import android.os.SystemClock;

public class Clock {

    public float speed = 1.0f;
    public float now = 0;
    public float accNow = 0;
    float dt = 0;
    long start = 0;
    long real_prev = 0;
    long real_now = 0;
    long real_delta = 0;

    public void update() {
        real_prev = real_now;
        real_now = SystemClock.elapsedRealtime();

        if (start == 0) {
            start = real_now;
        }

        real_delta = real_now - real_prev;
        dt = real_delta * speed;
        now = accNow + (real_now - start) * speed;
    }

    /**
     * Rebasing accNow and start keeps now continuous: with now at 1000, a switch to 1.25 followed
     * by 400 ms gives 1000 + 400*1.25 = 1500.
     */
    public void setSpeed(float s) {
        if (Math.abs(speed - s) < 0.01f)
            return;

        accNow = now;
        start = SystemClock.elapsedRealtime();
        speed = s;
    }
}
