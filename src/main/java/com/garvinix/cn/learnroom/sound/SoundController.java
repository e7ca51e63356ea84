/*
 * Loads thirteen sound clips into one SoundPool when constructed and plays them later by the IDs
 * that load returned. Most public methods play one clip at full volume only when their play_sound
 * flag is true, while flower sounds choose a clip by level and play at half volume. onDestroy
 * releases the pool.
 */
package com.garvinix.cn.learnroom.sound;

import android.content.Context;
import android.media.SoundPool;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

public class SoundController {
    /**
     * Full volume for ordinary cues; SkipVolume, half volume, is used only by the flower sounds.
     */
    private float StartVolume = (float) 1.0;
    private float SkipVolume = (float) 0.5;

    private SoundPool soundPool;

    private int freeId;
    private int startSoundId;
    private int endSoundId;
    private int flowerSoundId1;
    private int flowerSoundId2;
    private int flowerSoundId3;
    private int flowerSoundId4;
    private int flowerSoundId5;
    private int flowerSoundId6;
    private int nextSoundId;
    private int answerYesId;
    private int answerNoId;
    private int inviteId;

    public SoundController(Context context) {
        soundPool = new SoundPool.Builder()
                .build();

        // load is asynchronous, so a clip played before its loading completes can fail and play
        // returns 0; the IDs kept here are what play needs.
        freeId = soundPool.load(context, R.raw.free, 1);
        startSoundId = soundPool.load(context, R.raw.start_sound, 1);
        endSoundId = soundPool.load(context, R.raw.end_sound, 1);
        flowerSoundId1 = soundPool.load(context, R.raw.flower1, 1);
        flowerSoundId2 = soundPool.load(context, R.raw.flower2, 1);
        flowerSoundId3 = soundPool.load(context, R.raw.flower3, 1);
        flowerSoundId4 = soundPool.load(context, R.raw.flower4, 1);
        flowerSoundId5 = soundPool.load(context, R.raw.flower5, 1);
        flowerSoundId6 = soundPool.load(context, R.raw.flower6, 1);
        nextSoundId = soundPool.load(context, R.raw.next_sound, 1);
        answerYesId = soundPool.load(context, R.raw.answer_yes, 1);
        answerNoId = soundPool.load(context, R.raw.answer_no, 1);
        inviteId = soundPool.load(context, R.raw.invite, 1);
    }

    public void playStartSound(boolean play_sound) {
    }


    public void playFree(boolean play_sound) {
        LogUtils.i("playFree");
        if (!play_sound)
            return;
        play(freeId);
    }

    public void playAnswerYes(boolean play_sound) {
        if (!play_sound)
            return;
        play(answerYesId);

    }

    public void playAnswerNo(boolean play_sound) {
        if (!play_sound)
            return;
        play(answerNoId);
    }

    public void playInvite(boolean play_sound) {
        if (!play_sound)
            return;
        play(inviteId);
    }

    public void playNoticeId(boolean play_sound) {
        if (!play_sound)
            return;
        play(nextSoundId);
    }

    public void playEndSound(boolean play_sound) {
    }

    /**
     * Levels 1 to 5 pick the matching clip; any other value, such as 0, -1 or 7, plays the sixth
     * clip. There is no play_sound gate here.
     */
    public void playFlowerSound(int level) {
        switch (level) {
            case 1:
                play(flowerSoundId1, SkipVolume);
                break;
            case 2:
                play(flowerSoundId2, SkipVolume);
                break;
            case 3:
                play(flowerSoundId3, SkipVolume);
                break;
            case 4:
                play(flowerSoundId4, SkipVolume);
                break;
            case 5:
                play(flowerSoundId5, SkipVolume);
                break;
            default:
                play(flowerSoundId6, SkipVolume);
        }

    }

    public void playRoomSound(boolean play_sound) {
    }

    private void play(int soundid) {
        LogUtils.i("SoundController play " + soundid);
        play(soundid, StartVolume);
    }

    /**
     * Same volume on both channels, priority 1, loop 0 so the clip plays once, and rate 1f for
     * normal speed; ret is the stream ID, or 0 on failure, and is only logged.
     */
    private void play(int soundid, float volume) {
        int ret = soundPool.play(soundid,
                volume, volume,
                1, 0, 1f);
        LogUtils.i("SoundController play ret = " + ret);

    }


    /**
     * Frees the pool and its loaded clips; call when the owner is torn down.
     */
    public void onDestroy() {
        soundPool.release();
    }
}
