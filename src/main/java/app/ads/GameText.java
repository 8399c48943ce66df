/*
 * Lists the keys for the game's UI and status text, grouped by use: settings labels and values,
 * info and rating dialogs, buttons, prompts to the human player, lines spoken by the opponent,
 * round results, statistics, win achievements and promotion text. The order of declaration sets
 * each key's ordinal, so inserting or moving a key shifts the ordinals of every key after it.
 */
package app.ads;

public enum GameText {
    DESK_TYPE,
    CARD_TYPE,
    CARD_BACK_TYPE,
    SORT_TYPE,
    BACKLIGHT_TYPE,
    CARD_COUNT,
    RULE_TYPE,

    PLAYERS_COUNT,
    TYPE_VALS,
    SORT_SUIT,
    SORT_RANK,
    SORT_TRAMP,
    RULE_NAME_0,
    RULE_NAME_1,
    RULE_NAME_2,

    INFO_TITLE,
    INFO_TEXT,
    PRIVACY,
    MORE_GAMES,
    TAP_TO_CONTINUE,

    DYL_TITLE,
    DYL_LIKE,
    DYL_DONT_LIKE,

    RATE_BTN,
    RATE_LATER_BTN,
    RATE_TEXT,
    RATE_BACK,

    BTN_PLAY,
    BTN_PLAY_NEW,
    BTN_PLAY_CONTINUE,
    YES,
    NO,
    HINT,
    NEW,

    HUMAN_BEATEN,
    HUMAN_GRAB,
    HUMAN_TRANS_AVAILABLE,
    HUMAN_YOU_ATTACK,
    HUMAN_PASS,
    HUMAN_YOU_DEFENCE,

    I_WIN,
    I_LOOSE,
    I_ATTACK,
    I_DEFENCE,
    I_TRANSLATE,
    SAY_PASS,
    SAY_BEATEN,

    ADS_INTER_WAIT,
    ADS_INTER_THANKS,

    AI_DEFENCE,
    AI_GRAB,
    AI_ADD,

    VICTORY,
    NONVICTORY,
    TIE,
    FOOL,
    GRUNGE,

    ROUND,
    STATS_WIN,
    STATS_LOST,
    STATS_TIE,
    STATS_NOTWIN,
    NEXT_ROUND_AFTER_X_SEC,
    RANDOM,
    SPEED_UP,
    SPEED_NORMAL,
    ACHIV_WIN_3,
    ACHIV_WIN_10,
    ACHIV_WIN_25,
    ACHIV_WIN_50,
    ACHIV_WIN_85,
    ACHIV_WIN_130,
    ACHIV_WIN_185,
    ACHIV_WIN_250,
    ACHIV_WIN_500,
    ACHIV_WIN_1000,
    ACHIV_WIN_5000,
    ACHIV_WIN_10000,

    SELF_PROMO_TEXT_0,
    SELF_PROMO_MORE,
    SELF_PROMO_BACK,
    NEW_GAME_TITLE,
    /**
     * LAST_ID comes after every other key, so its ordinal equals the number of keys before it.
     */
    LAST_ID
}
