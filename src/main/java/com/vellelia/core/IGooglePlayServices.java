/*
 * Sign-in, achievements, leaderboards and saved games, plus cloud save and load of raw bytes.
 */
package com.vellelia.core;

public interface IGooglePlayServices {
    void Login();
    boolean IsSignedIn();
    void LogOut();
    void showAchievements();
    void unlockAchievement(int p_id);
    void incrementAchievement(int p_id, int p_num);
    void submitScore(int p_id, int p_score);
    void getScoresData(int p_id);
    void showScores(int p_id);
    void showAllScores();
    void showSavedGame();
    void saveToCloud(byte[] p_data);
    void loadFromCloud();
}
