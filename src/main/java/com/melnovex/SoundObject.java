/*
 * Wraps one sound asset and plays it through one of two Android back ends: a MediaPlayer owned by
 * this object for streamed or looping sounds, or a sample id in the shared JNILib.sound_pool for
 * short effects. load picks the back end and sets loaded. play, pause, stop, setLooping and
 * setVolume then branch on which back end is present, checking mMediaPlayer first and treating an
 * mSoundPoolID of -1 as no pool sample. Depending on JNILib.googleplay_launcher, asset bytes come
 * either from a zip entry of the file at JNILib.apkFilePath, copied to a temp file, or from
 * JNILib.asset_manager. unload resets the object to its constructed state so it can be loaded
 * again.
 */
package com.melnovex;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class SoundObject {
    /**
     * Gain for both channels, reset to 1.0f by the constructor and unload; a pool play reads it
     * when the stream starts.
     */
    public float volume;
    public boolean loaded;
    public boolean playing;
    /**
     * Requested loop state: it is what isLooping reports when there is no MediaPlayer, and it is
     * applied again on each play.
     */
    public boolean looping;

    public MediaPlayer mMediaPlayer;
    public int mSoundPoolID;
    // The stream that the last pool play started; pause, stop, loop and volume act on it.
    public int mSoundPoolStreamID;
    /**
     * While false, play only records a pending request, and pause skips the pool call; pause, stop
     * and unload clear the pending flag.
     */
    public boolean mSoundPoolLoaded;
    public boolean mSoundPoolPlayPending;

    public SoundObject() {
        volume = 1.0f;
        loaded = false;
        playing = false;
        looping = false;

        mMediaPlayer = null;
        // -1 means no pool sample; each pool branch below tests for it.
        mSoundPoolID = -1;
        mSoundPoolLoaded = false;
        mSoundPoolPlayPending = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLooping() {
        // With a MediaPlayer the player's own state is reported; otherwise it is the stored flag,
        // which changes only through play, stop and unload.
        return (mMediaPlayer != null) ? mMediaPlayer.isLooping() : looping;
    }

    public boolean isPlaying() {
        return (mMediaPlayer != null) ? mMediaPlayer.isPlaying() : playing;
    }

    public boolean load(String name, boolean stream, boolean loop) {
        // loaded is cleared first so a failed load leaves it false; looping is stored before
        // dispatch because play reads it later.
        loaded = false;
        looping = loop;

        // Every ".wav" in the name is replaced, not only the suffix: "sfx/hit.wav" becomes
        // "sfx/hit.ogg".
        if (name.endsWith(".wav"))
            name = name.replace(".wav", ".ogg");

        // Streamed or looping sounds go through MediaPlayer, short effects through the SoundPool
        if (stream || loop || name.endsWith(".stream.ogg"))
            return load_from_media_player(name);

        return load_from_sound_pool(name);
    }

    public boolean load_from_media_player(String sound_filename) {
        Log.d("SOUNDS", "load_from_media_player : " + sound_filename + "...");
        // The player is assigned before any I/O, so it stays set even when loading below returns
        // false, and later calls take the MediaPlayer branch.
        mMediaPlayer = new MediaPlayer();

        if (JNILib.googleplay_launcher) {
            try (ZipFile asset = new ZipFile(JNILib.apkFilePath)) {
                // Copy the entry out of the APK into a temp file so a plain descriptor can be used
                ZipEntry entry = asset.getEntry(sound_filename);
                if (entry != null) {
                    InputStream input = asset.getInputStream(entry);
                    File temp = File.createTempFile("temp", ".audio", new File(JNILib.tempFilePath));
                    FileOutputStream fos = new FileOutputStream(temp);
                    int len = 0;
                    byte[] buffer = new byte[4096];
                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    FileInputStream fin = new FileInputStream(temp);
                    mMediaPlayer.setDataSource(fin.getFD());
                    mMediaPlayer.prepare();
                    fin.close();
                    temp.delete();
                } else {
                    // A missing entry is raised as IOException so it shares the catch path and
                    // returns false.
                    throw new IOException();
                }
            } catch (IOException e) {
                Log.d("SOUNDS", "load_from_media_player : !!! ERROR !!!");
                return false;
            }
        } else {
            String assetPath = sound_filename;
            // AssetManager paths are relative to the assets folder, so a leading "assets/" is
            // stripped: "assets/music/theme.ogg" opens "music/theme.ogg".
            if (sound_filename.startsWith("assets/"))
                assetPath = sound_filename.substring("assets/".length(), sound_filename.length());

            try {
                AssetFileDescriptor descriptor = JNILib.asset_manager.openFd(assetPath);
                // The offset and length from openFd are passed through so the player reads only
                // this asset's slice of the package file.
                mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                mMediaPlayer.prepare();
                descriptor.close();
            } catch (IOException e) {
                Log.d("SOUNDS", "load_from_media_player : !!! ERROR !!!");
                return false;
            }
        }
        Log.d("SOUNDS", "load_from_media_player : okay !");
        loaded = true;
        return true;
    }

    public boolean load_from_sound_pool(String sound_filename) {
        Log.d("SOUNDS", "load_from_sound_pool : " + sound_filename + "...");
        if (JNILib.googleplay_launcher) {
            try (ZipFile asset = new ZipFile(JNILib.apkFilePath)) {
                // Copy the entry out of the APK into a temp file so a plain descriptor can be used
                ZipEntry entry = asset.getEntry(sound_filename);
                if (entry != null) {
                    InputStream input = asset.getInputStream(entry);
                    File temp = File.createTempFile("temp", ".audio", new File(JNILib.tempFilePath));
                    FileOutputStream fos = new FileOutputStream(temp);
                    // avalaible counts the copied bytes; with offset 0 it becomes the length that
                    // covers the whole temp file.
                    int len = 0, avalaible = 0;
                    byte[] buffer = new byte[4096];
                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        avalaible += len;
                    }
                    fos.close();

                    FileInputStream fin = new FileInputStream(temp);
                    // SoundPool.load returns the sample id kept in mSoundPoolID; the last argument
                    // is priority 1.
                    mSoundPoolID = JNILib.sound_pool.load(fin.getFD(), 0, avalaible, 1);
                    fin.close();
                    temp.delete();
                } else {
                    throw new IOException();
                }
            } catch (IOException e) {
                Log.d("SOUNDS", "load_from_sound_pool : !!! ERROR !!!");
                return false;
            }
        } else {
            String assetPath = sound_filename;
            if (sound_filename.startsWith("assets/"))
                assetPath = sound_filename.substring("assets/".length(), sound_filename.length());

            try {
                AssetFileDescriptor descriptor = JNILib.asset_manager.openFd(assetPath);
                mSoundPoolID = JNILib.sound_pool.load(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength(), 1);
                descriptor.close();
            } catch (IOException e) {
                Log.d("SOUNDS", "load_from_sound_pool : !!! ERROR !!!");
                return false;
            }
        }
        Log.d("SOUNDS", "load_from_sound_pool : okay ! (" + mSoundPoolID + ")");
        loaded = true;
        return true;
    }

    public void pause() {
        // A MediaPlayer pauses in place; a pool stream is paused only once its sample is loaded,
        // and any pending play is dropped either way.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        } else if (mSoundPoolID != -1) {
            if (mSoundPoolLoaded)
                JNILib.sound_pool.pause(mSoundPoolStreamID);
            mSoundPoolPlayPending = false;
        }
    }

    public void play() {
        playing = true;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.seekTo(0);

            // Looping is applied before every start so a change made through load or setLooping
            // takes effect; seekTo(0) restarts from the beginning.
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        } else if (mSoundPoolID != -1) {
            if (mSoundPoolLoaded) {
                // Loop -1 repeats until stopped, 0 plays once, at priority 1 and rate 1.0f. The
                // returned stream id replaces the previous one, so later calls act only on the
                // newest stream.
                mSoundPoolStreamID = JNILib.sound_pool.play(mSoundPoolID, volume, volume, 1, (looping == true) ? -1 : 0, 1.0f);
                mSoundPoolPlayPending = false;
            } else {
                // A play asked for before the sample is ready is only recorded here.
                mSoundPoolPlayPending = true;
            }
        }
    }

    public void setLooping(boolean loop) {
        looping = loop;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        } else if (mSoundPoolID != -1) {
            // Pool loop and volume changes act only on the last started stream.
            JNILib.sound_pool.setLoop(mSoundPoolStreamID, (looping == true) ? -1 : 0);
        }
    }

    public void setVolume(float vol) {
        volume = vol;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        } else if (mSoundPoolID != -1) {
            JNILib.sound_pool.setVolume(mSoundPoolStreamID, volume, volume);
        }
    }

    public void stop() {
        playing = false;
        if (mMediaPlayer != null) {
            // The player is paused rather than stopped, so it stays prepared and play can restart
            // it with seekTo(0) and start.
            mMediaPlayer.pause();
        } else if (mSoundPoolID != -1) {
            JNILib.sound_pool.pause(mSoundPoolStreamID);
            mSoundPoolPlayPending = false;
        }
    }

    public void unload() {
        if (mMediaPlayer != null) {
            // After release the reference is cleared so isPlaying and isLooping fall back to the
            // stored flags.
            mMediaPlayer.release();
            mMediaPlayer = null;
        } else if (mSoundPoolID != -1) {
            // The sample id is freed in the shared pool and reset to -1, which turns the pool
            // branches off.
            JNILib.sound_pool.unload(mSoundPoolID);
            mSoundPoolID = -1;
            mSoundPoolLoaded = false;
            mSoundPoolPlayPending = false;
        }
        volume = 1.0f;
        loaded = false;
        playing = false;
        looping = false;
    }
}
