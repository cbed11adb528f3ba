/*
 * Wraps a SoundPool limited to a single stream, which loads a gutter effect and a strike effect
 * when it is constructed. playSound picks one effect from a score character and stays silent while
 * the sound-effect preference is off. release frees the pool's native resources.
 */
package app.bowling.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.mybowling.R;

public class BowlingSound {
    private SoundPool soundPool;
    private int gutterSoundId;
    private int strikeSoundId;
    private int lastSoundId;

    public BowlingSound(Context context) {
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();
        gutterSoundId = soundPool.load(context, R.raw.effect_gutter, 1);
        strikeSoundId = soundPool.load(context, R.raw.effect_strike, 1);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Play sound effect
     *
     * @param context
     * @param score_char 'F' or '0' plays the gutter sound, any other the strike sound
     */
    public void playSound(Context context, char score_char) {
        // The preference is read on every call, so toggling it takes effect on the next play
        // without recreating this object.
        PreferenceData prefdata = new PreferenceData(context);
        if (prefdata.isSoundEffectEnabled() == false) {
            return;
        }

        if (score_char=='F'||score_char=='0') { //gutter
            // Plays at full volume on both channels, with priority 0, no looping and normal
            // playback rate.
            soundPool.play(gutterSoundId, 1f, 1f, 0, 0, 1f);
            lastSoundId = gutterSoundId;
        } else {
            soundPool.play(strikeSoundId, 1f, 1f, 0, 0, 1f);
            lastSoundId = strikeSoundId;
        }
    }

}
