/*
 * Plays audio files on six numbered channels, each with its own ExoPlayer and Handler. A clip
 * starts at a start position; after endTime minus startTime (at least one second), it either jumps
 * back to the start or stops. All state lives in static arrays filled by the constructor, so an
 * AudioPlayer must be built before any other call, and building another one replaces every
 * channel's player. pauseAll drops pending timers, and resumeAll reposts them from each channel's
 * remembered due time.
 */
package com.zaltarex.poker;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class AudioPlayer {
    /**
     * Channels run from 0 to 5; any other number throws ArrayIndexOutOfBoundsException, which each
     * method catches and prints.
     */
    private static int PLAYER_NUM = 6;
    private static Context context;
    private static ExoPlayer[] player;
    private static Handler[] playerHandler;
    private static Runnable[] playerTask;
    /**
     * Per-channel end position in milliseconds of media time, which resumeAll uses to work out the
     * remaining wait.
     */
    private static long[] playerDueTime;

    public AudioPlayer(Context ctx) {
        context = ctx;

        player = new ExoPlayer[PLAYER_NUM];
        for (int i = 0; i < PLAYER_NUM; i++) {
            player[i] = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).build();
        }

        playerHandler = new Handler[PLAYER_NUM];
        for (int i = 0; i < PLAYER_NUM; i++) {
            // new Handler() binds to the calling thread's looper, so the constructor must run on a
            // thread that has one, such as the main thread.
            playerHandler[i] = new Handler();
        }
        playerTask = new Runnable[PLAYER_NUM];
        playerDueTime = new long[PLAYER_NUM];
    }

    void playAudio(int channel, String audioPath, long startTime, long endTime, int loop) {
        try {
            DefaultDataSourceFactory datasource = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Application Agent"));
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(datasource).createMediaSource(Uri.fromFile(new File(audioPath)));

            player[channel].stop();
            player[channel].prepare(mediaSource);
            player[channel].setRepeatMode(Player.REPEAT_MODE_OFF);
            player[channel].setPlayWhenReady(true);
            player[channel].seekTo(startTime);

            Runnable playerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loop == 1) {
                        player[channel].seekTo(startTime);

                        // A looping clip re-arms itself: start 2000 and end 2500 give a 500 ms
                        // span, raised to 1000, so the clip seeks back every second.
                        playerHandler[channel].postDelayed(this, (endTime - startTime) > 1000 ? (endTime - startTime) : 1000);
                    } else {
                        player[channel].stop();
                    }
                }
            };

            // Clearing first cancels the previous clip's timer on this channel, so that timer
            // cannot stop or rewind the new clip.
            playerHandler[channel].removeCallbacksAndMessages(null);
            playerTask[channel] = playerRunnable;
            // Mirrors the delay below in media time: start 2000 and end 5000 give 5000, while end
            // 2500 gives 3000.
            playerDueTime[channel] = Math.max(endTime, startTime + 1000);
            playerHandler[channel].postDelayed(playerRunnable, (endTime - startTime) > 1000 ? (endTime - startTime) : 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopAudio(int channel) {
        try {
            player[channel].stop();
            playerHandler[channel].removeCallbacksAndMessages(null);
            // Clearing the task keeps resumeAll from reposting a timer for this channel.
            playerTask[channel] = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void pauseAll() {
        try {
            for (int i = 0; i < PLAYER_NUM; i++) {
                player[i].setPlayWhenReady(false);
                player[i].getPlaybackState();

                playerHandler[i].removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void resumeAll() {
        try {
            for (int i = 0; i < PLAYER_NUM; i++) {
                player[i].setPlayWhenReady(true);
                player[i].getPlaybackState();

                playerHandler[i].removeCallbacksAndMessages(null);
                if (playerTask[i] != null) {
                    // The wait is the due time minus the current position, floored at 0; due 5000
                    // paused at 3200 reposts after 1800 ms.
                    playerHandler[i].postDelayed(playerTask[i], Math.max(playerDueTime[i] - player[i].getCurrentPosition(), 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() {
        for (int i = 0; i < PLAYER_NUM; i++) {
            playerHandler[i].removeCallbacksAndMessages(null);
        }
    }
}
