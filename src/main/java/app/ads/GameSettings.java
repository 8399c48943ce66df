/*
 * Holds the game's persisted choice selectors as static state and moves them, together with the
 * GameStats counters, to and from a key-value text through the inherited m_saver. init returns
 * early once m_state is non-negative; otherwise it runs the core init and picks card face and back
 * by weighted random draws that depend on the language index m_mui, and reloads card assets when
 * the face changes. loadSettings overlays saved values, remaps ids stored by file versions 0 and
 * 1, sets runMode and advances the day counters. Saved values replace init's picks only if
 * loadSettings runs after init. save writes the same keys back, but only while m_isNeedToSave is
 * set.
 */
package app.ads;

import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.MyProperties;
import com.vellelia.core.NumWithRange;
import com.vellelia.core.Rnd;

public abstract class GameSettings extends CoreSettings {
    /**
     * ruleId is the only selector built with 1 as its first argument; the rest start from 0.
     */
    public static final NumWithRange deskId = new NumWithRange(0, 0, 24);
    public static final NumWithRange cardId = new NumWithRange(0, 0, 15);
    public static final NumWithRange cardBackId = new NumWithRange(0, 0, 18);
    public static final NumWithRange sortId = new NumWithRange(0, 0, 12);
    public static final NumWithRange lightId = new NumWithRange(0, 0, 4);
    public static final NumWithRange playersId = new NumWithRange(0, 0, 4);
    public static final NumWithRange cardCountId = new NumWithRange(0, 0, 3);
    public static final NumWithRange ruleId = new NumWithRange(1, 0, 3);
    /**
     * Records which old file version (0 or 1) loadSettings migrated; stays -1 when the file was
     * already version 2 or nothing was loaded.
     */
    public static int cachedVersion = -1;
    /**
     * NewGameScreen sets this to 1 when it shows a new-game promo.
     */
    public static int newGameType = -1;

    public static int loadedFlag = 3;
    /**
     * loadSettings sets this to 3 on a first run and 1 otherwise; NewGameScreen overwrites it with
     * defaultPromoMode when it shows a promo.
     */
    public static int runMode = 0;
    public static int pendingMode = 4;
    public static boolean isRatedUs = false;
    public static volatile int defaultPromoMode = 5;

    public static void init() {
        if (m_state >= 0) return;
        CoreSettings.init();

        // The id before the draw is kept so that card assets reload only when the draw actually
        // changes the face.
        int firstCardRnd = cardId.get();
        if (m_mui == 1) {
            // For language index 1, one of two 11-entry weight tables is used, chosen by whether
            // m_deviceAspect is below 1.0.
            if (CoreGame.m_deviceAspect < 1.0f) {
                cardId.set(Rnd.getRandIDByWeight(new float[]{5.0f, 3.0f, 40.0f, 35.0f, 25.0f, 20.0f, 25.0f, 20.0f, 25.0f, 20.0f, 25.0f}));
            } else {
                cardId.set(Rnd.getRandIDByWeight(new float[]{20.0f, 10.0f, 20.0f, 10.0f, 30.0f, 25.0f, 20.0f, 15.0f, 25.0f, 25.0f, 35.0f}));
            }
        } else {
            // The first eleven weights are zero, so only the last four entries can be drawn here.
            cardId.set(Rnd.getRandIDByWeight(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 25.0f, 10.0f, 20.0f, 10.0f}));
        }

        if (firstCardRnd != cardId.get()) {
            GameAssets.loadCards();
        }

        // The desk always starts at the top of its range, whatever the language.
        deskId.set(deskId.max());

        if (m_mui == 1) {
            // Card face 10 always gets back 14, with no random draw.
            if (cardId.get() != 10) {
                cardBackId.set(Rnd.getRandIDByWeight(new float[]{35.0f, 35.0f, 5.0f, 35.0f, 35.0f, 1.0f, 35.0f, 35.0f, 15.0f, 12.0f, 15.0f, 5.0f, 5.0f, 5.0f, 21.0f, 20.0f, 15.0f, 10.0f}));
            } else {
                cardBackId.set(14);
            }
        } else {
            cardBackId.set(Rnd.getRandIDByWeight(new float[]{3.0f, 3.0f, 3.0f, 5.0f, 5.0f, 1.0f, 5.0f, 5.0f, 5.0f, 5.0f, 35.0f, 45.0f, 15.0f, 15.0f, 10.0f, 15.0f, 25.0f, 15.0f}));
        }

        // Sort, player and card-count choices get fixed starting values rather than random ones.
        sortId.set(8);
        playersId.set(1);
        cardCountId.set(1);
    }

    public static void loadSettings() {
        String content;
        MyProperties properties;
        boolean loaded = false;

        // With no saver, nothing is loaded, but runMode and the timestamp are still set below.
        if (m_saver != null) {
            content = m_saver.load(null);
            // Content of zero or one character counts as no save.
            if (content != null && content.length() > 1) {
                properties = new MyProperties();
                properties.fromString(content);

                // A missing FileVersion is read as 2, the current version, so no migration runs.
                int version = properties.getInteger("FileVersion", 2);

                if (version != 2) {
                    log("setting file has a different version");
                }

                int newRunCount = properties.getInteger("Count.Run", 0);
                long newActionCount = properties.getInteger("Count.Action", 0);

                // Saved data is used only when its action count is greater than the one in memory.
                // For example, a stored 120 against 0 in memory is accepted, while equal counts
                // leave every setting and the run count untouched.
                if (newActionCount > m_actionCount) {
                    m_runCount = newRunCount;
                    m_actionCount = newActionCount;

                    // Each read passes the current value as its default, so a key missing from the
                    // file keeps the value that init chose.
                    deskId.set(properties.getInteger("deskID", deskId.get()));
                    cardId.set(properties.getInteger("cardID", cardId.get()));
                    cardBackId.set(properties.getInteger("cardBackID", cardBackId.get()));
                    sortId.set(properties.getInteger("sortID", sortId.get()));
                    lightId.set(properties.getInteger("lightID", lightId.get()));
                    playersId.set(properties.getInteger("playersID", playersId.get()));
                    cardCountId.set(properties.getInteger("cardCountID", cardCountId.get()));
                    ruleId.set(properties.getInteger("ruleID", ruleId.get()));
                    isRatedUs = properties.getBoolean("isRatedUs", isRatedUs);

                    GameStats.startGameCount = properties.getLong("Stats.startGameCount", GameStats.startGameCount);
                    GameStats.roundsStartedCount = properties.getLong("Stats.roundsStartedCount", GameStats.roundsStartedCount);
                    GameStats.roundsFinishedCount = properties.getLong("Stats.roundsFinishedCount", GameStats.roundsFinishedCount);
                    GameStats.winCount = properties.getLong("Stats.winCount", GameStats.winCount);
                    GameStats.foolCount = properties.getLong("Stats.foolCount", GameStats.foolCount);
                    GameStats.tieCount = properties.getLong("Stats.tieCount", GameStats.tieCount);
                    GameStats.notWinCount = properties.getLong("Stats.notWinCount", GameStats.notWinCount);

                    // The language index is replaced by the system language, except when
                    // isTargetHTML5_Yandex returns true.
                    if (!CoreGame.isTargetHTML5_Yandex()) {
                        m_mui = CoreGame.m_systemLanguageID;
                    }

                    // Core parameters are read after the game keys, inside the accepted branch.
                    readCoreParams(properties);

                    // Version 0 files: desk 17 becomes the range maximum, card ids above 5 are
                    // moved with add(5), back id 2 with add(2) and back ids above 2 with add(5).
                    if (version == 0) {
                        cachedVersion = 0;

                        if (deskId.get() == 17) {
                            deskId.set(deskId.max());
                        }

                        if (cardId.get() > 5) {
                            cardId.add(5);
                        }

                        if (cardBackId.get() == 2) {
                            cardBackId.add(2);
                        } else if (cardBackId.get() > 2) {
                            cardBackId.add(5);
                        }
                    } else if (version == 1) {
                        cachedVersion = 1;
                        if (cardId.get() > 7) {
                            cardId.add(3);
                        }

                        if (cardBackId.get() > 4) {
                            cardBackId.add(5);
                        }
                    }

                    loaded = true;
                }
            }
        }

        // A run count of zero, as when no save was accepted, marks a first run with mode 3.
        if (m_runCount == 0) {
            runMode = 3;
        } else {
            runMode = 1;
        }

        // The day arithmetic below reads m_now, so it has to follow initTimeStamp.
        initTimeStamp();

        if (loaded) {
            m_now.daysBetween(m_lastLoad);
            m_now.daysBetween(m_lastSave);
            m_now.daysBetween(m_install);

            // The day counter advances only when the calendar day has changed and more than 0.25
            // elapsed days have passed. For example, with the last increment at 23:00 and now
            // 01:00 next day, the calendar difference is 1 but elapsed is about 0.083, so nothing
            // advances. The in-a-row counter grows only when the calendar difference is exactly 1.
            float dt4 = m_now.daysBetween(m_dayInc);
            float dt5 = m_now.calendarDaysBetween(m_dayInc);

            if (dt5 > 0) {
                if (dt4 > 0.25f) {
                    m_day.inc();

                    if (dt5 == 1) {
                        m_dayInRow.inc();
                    }

                    m_dayInc.set(m_now);
                    m_isNeedToSave = true;
                }
            }

            // The run count seen on the first day is kept separately.
            if (m_day.isOne()) {
                m_runCountDay0 = (int) m_runCount;
            }

            m_lastLoad.set(m_now);
        }
    }

    public static void save() {
        // Nothing is written unless something set m_isNeedToSave; the flag is cleared after the
        // write.
        if (m_saver != null && m_isNeedToSave) {
            MyProperties properties = new MyProperties();

            writeCoreParams(properties);
            // Writing version 2 matches the default that loadSettings uses, so a file saved here
            // is never migrated again.
            properties.putInteger("FileVersion", 2);
            properties.putInteger("deskID", deskId.get());
            properties.putInteger("cardID", cardId.get());
            properties.putInteger("cardBackID", cardBackId.get());
            properties.putInteger("sortID", sortId.get());
            properties.putInteger("lightID", lightId.get());
            properties.putInteger("playersID", playersId.get());
            properties.putInteger("cardCountID", cardCountId.get());
            properties.putInteger("ruleID", ruleId.get());
            properties.putBoolean("isRatedUs", isRatedUs);
            properties.putLong("Stats.startGameCount", GameStats.startGameCount);
            properties.putLong("Stats.roundsStartedCount", GameStats.roundsStartedCount);
            properties.putLong("Stats.roundsFinishedCount", GameStats.roundsFinishedCount);
            properties.putLong("Stats.winCount", GameStats.winCount);
            properties.putLong("Stats.foolCount", GameStats.foolCount);
            properties.putLong("Stats.tieCount", GameStats.tieCount);
            properties.putLong("Stats.notWinCount", GameStats.notWinCount);

            writeCoreParams(properties);

            // All keys are serialised into one string and handed to the saver in a single call.
            m_saver.save(properties.convertToString());

            if (m_isNeedToCloudSave) {
                m_isNeedToCloudSave = false;
            }

            m_isNeedToSave = false;
        }
    }

    public static int getCardCount() {
        // Maps cardCountId 0, 1 and 2 to decks of 24, 36 and 52 cards.
        return new int[]{24, 36, 52}[cardCountId.get()];
    }

    public static void log(String message) {
        System.out.println("[Settings]: " + message);
    }

    public static long getDay() {
        return m_day.get();
    }

    public static long getRunCount() {
        return m_runCount;
    }
}
