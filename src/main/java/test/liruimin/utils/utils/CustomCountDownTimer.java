/*
 * Wraps Android's CountDownTimer so a countdown can pause and resume. Each tick stores the
 * remaining time, and resuming builds a new CountDownTimer from that value. isPaused is the only
 * running flag: start or restart clears it, and pause, stop and finishing set it.
 */
package test.liruimin.utils.utils;

import android.os.CountDownTimer;

public class CustomCountDownTimer {
    private CountDownTimer countDownTimer;
    private long timeLeftInMillis;
    private long millisInFuture;
    private long countDownInterval;
    /**
     * Starts true so the first start() runs; start() and restart() behave identically.
     */
    private boolean isPaused = true;
    private TimerListener listener;

    public interface TimerListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TimerListener listener) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.timeLeftInMillis = millisInFuture;
        this.listener = listener;
    }


    public void start() {
        if (isPaused) {
            isPaused = false;
            startCountDown(timeLeftInMillis);
        }
    }

    public void pause() {
        if (!isPaused) {
            // Resuming uses the value from the last tick, so time since that tick is counted
            // again. With a 1000 ms interval, pausing 600 ms after a tick leaves those 600 ms on
            // the clock.
            isPaused = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }


    public void restart() {
        if (isPaused) {
            isPaused = false;
            startCountDown(timeLeftInMillis);
        }
    }


    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Resets to the full duration without calling the listener's onFinish.
        timeLeftInMillis = millisInFuture;
        isPaused = true;
    }

    private void startCountDown(long millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Resetting here lets a later start() run the full duration again instead of
                // starting from zero.
                timeLeftInMillis = CustomCountDownTimer.this.millisInFuture;
                isPaused = true;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }


    public boolean isRunning() {
        return !isPaused;
    }
}
