/*
 * Sound interface. A sound is referenced by the int ID that load returns, while play and loop
 * return a long that the per-stream calls (stop, pause, resume, setVolume and the other setters)
 * take. pause() and resume() without an argument act without a stream ID.
 */
package com.vellelia.core;

public interface IWarlockAudio {
    int load(String p_filePath);
    int dispose(int p_soundID);
    void release();

    long play(int p_soundID);
    long play(int soundID, float volume);
    long play(int soundID, float volume, float pitch, float pan);
    long play(int soundID, float volume, float pitch, float pan, int loop);
    
    long loop(int soundID);
    long loop(int soundID, float volume);
    long loop(int soundID, float volume, int loop);
    long loop(int soundID, float volume, float pitch, float pan);
    long loop(int soundID, float volume, float pitch, float pan, int loop);
    
    void stop(long soundID);
    void pause(long p_streamID);
    void pause();
    void resume(long p_streamID);
    void resume();
    void setLoop(long soundID, int loop);
    void setPitch(long soundID, float pitch);
    void setVolume(long p_streamID, float p_volume);
    void setPan(long p_streamID, float p_pan, float p_volume);

}
