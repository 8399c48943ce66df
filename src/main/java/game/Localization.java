/*
 * Keeps the active language's UI strings in one static array and hands them out by enum key.
 * setCurrentLang rebuilds that array from scratch and records the chosen language. It fills each
 * slot by GameText ordinal with one language's literals. getText and getLangCode then read that
 * shared state. m_text and m_curLang are not declared here, so they are inherited from CoreMUI and
 * shared by every caller. Within this class only setCurrentLang fills the texts, so getText
 * depends on it having run for the wanted language.
 */
package game;

import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreMUI;
import app.ads.GameText;

/**
 * This class provides the game's text strings for localization.
 * English is used by default; language 1 switches the texts to Russian.
 */
public abstract class Localization extends CoreMUI {

    /**
     * Looks up the string at the key's ordinal in the current array, so it always reflects the
     * latest setCurrentLang call. The mapping depends on GameText's declaration order. Reordering
     * or inserting enum constants shifts which text each key returns unless the numeric indices in
     * setCurrentLang are changed to match.
     */
    public static String getText( GameText key ) {
        return m_text[key.ordinal()];
    }

    /**
     * Only the value 1 maps to "Rus"; any other value, including 0, 2 or a negative number, yields
     * "Eng". This agrees with setCurrentLang, which treats every value other than 1 as English.
     */
    public static String getLangCode() {
        if (m_curLang == 1)
            return "Rus";
        return "Eng";
    }

    /**
     * Replaces the whole array rather than editing it, so a switch takes effect on the next
     * getText call, while strings already fetched stay in the old language. Example:
     * setCurrentLang(2) takes the English branch, which stores 0 in m_curLang, so getLangCode then
     * returns "Eng".
     */
    public static void setCurrentLang( int lang ) {
        m_curLang = lang;
        if (lang == 1) { // Russian
            // The array is sized to the number of GameText constants. The assignments below cover
            // indices 0 through 81 in mixed order, and any slot left without an assignment reads
            // as null from getText.
            m_text = new String[GameText.values().length];
            m_text[0] = "Стол: ";
            m_text[1] = "Карты: ";
            m_text[2] = "Рубашка: ";
            m_text[3] = "Сортировать: ";
            m_text[4] = "Подсвечивать: ";
            m_text[5] = "Карт в колоде: ";
            m_text[6] = "Правила : ";
            m_text[7] = "Игроков : ";
            m_text[8] = "Вид #";
            // Index 63 is written among the settings labels, out of numeric order; only the index
            // decides which key gets the text, not its position in this list.
            m_text[63] = "Случайный ";
            m_text[9] = "по масти ";
            m_text[10] = "по рангу ";
            m_text[11] = "козырь";
            m_text[12] = "Простой";
            m_text[13] = "Подкидной";
            m_text[14] = "Переводной";
            m_text[27] = "Играть";
            m_text[28] = "Начать новую";
            m_text[29] = "Продолжить";
            m_text[30] = "Да";
            m_text[32] = "Подсказку";
            m_text[33] = "Новые";
            m_text[31] = "Нет";
            m_text[15] = "ИНФО";
            m_text[16] = "Дизайн и программирование :\n Алекс \"Falcon\" Морган.\n\nС применением: libGDX\n\nBluefern Games это торговая марка,\nпод которой я -\nАлекс \"Falcon\" Морган\nвыпускаю свои игры.";
            m_text[18] = "Мои другие игры";
            m_text[17] = "Политика Конфиденциальности";
            m_text[19] = "(Коснись экрана для продолжения)";
            m_text[20] = "Вам нравится\nэта Игра?";
            m_text[21] = "Да, нравится";
            m_text[22] = "Нет";
            m_text[23] = "Оценить Сейчас";
            m_text[24] = "Сделаю это позже";
            m_text[26] = "Вернуть к игре";
            // The rating prompt names the store according to the build target: Android is tested
            // first, then iOS, and every other target gets the third text. The string carries six
            // %s placeholders that wrap three phrases in pairs, so formatting it needs six
            // arguments, for example an opening and a closing marker around each phrase.
            if (CoreGame.isTargetAndroid())
                m_text[25] = "Если игра вам нравится,\n" +
                        "то, %sпожалуйста%s,\n" +
                        "найдите пару секунд,\n" +
                        "чтобы оценить её\n" +
                        "в Google Play.\n\n" +
                        "Ваши %s'5 Звезд'%s и %sкороткий отзыв%s\n" +
                        "очень помогут мне.\n" +
                        "Спасибо!";
            else if (CoreGame.isTargetIOS())
                m_text[25] = "Если игра вам нравится,\n" +
                        "то, %sпожалуйста%s,\n" +
                        "найдите пару секунд,\n" +
                        "чтобы оценить её\n" +
                        "в AppStore.\n\n" +
                        "Ваши %s'5 Звезд'%s и %sкороткий отзыв%s\n" +
                        "очень помогут мне.\n" +
                        "Спасибо!";
            else // other targets
                m_text[25] = "Если игра вам нравится,\n" +
                        "то, %sпожалуйста%s,\n" +
                        "найдите пару секунд,\n" +
                        "чтобы оценить её\n" +
                        "в Яндекс.Игры.\n\n" +
                        "Ваши %s'5 Звезд'%s и %sкороткий отзыв%s\n" +
                        "очень помогут мне.\n" +
                        "Спасибо!";
            m_text[34] = "Бито";
            m_text[35] = "Беру";
            m_text[38] = "Пас";
            m_text[36] = "Можно перевести";
            m_text[37] = "Твой ход";
            m_text[39] = "Ты кроешься";
            m_text[40] = "Я выиграл! :)";
            m_text[41] = "Я проиграл :(";
            m_text[42] = "Я хожу";
            m_text[43] = "Я кроюсь";
            m_text[44] = "Перевожу...";
            // Keys 46 and 45 carry the same texts as 34 and 38 but are separate entries, so either
            // one can be reworded without changing the other.
            m_text[46] = "Бито";
            m_text[45] = "Пас";
            m_text[49] = "Крою";
            m_text[50] = "Беру :(";
            m_text[51] = "Подкидываю...";
            m_text[47] = "...а теперь слово\nспонсорам\nэтой бесплатной игры";
            m_text[48] = "\nСпасибо, что играете!";
            m_text[52] = "ПОБЕДА!";
            m_text[53] = "Не выиграл,\nно и не проиграл";
            m_text[54] = "Ничья";
            m_text[55] = "Проиграл";
            m_text[56] = " (Потёртые)";
            m_text[57] = "Раунд: ";
            m_text[58] = "Побед: ";
            m_text[59] = "Проигрышей: ";
            m_text[60] = "Ничья: ";
            m_text[61] = "Не проиграл: ";
            m_text[64] = "Ускорить";
            m_text[65] = "Замедлить";
            m_text[62] = "Следующий раунд через: ";
            // Slots 66 through 77 hold twelve consecutive title strings. Keep them contiguous and
            // in the same order in both branches so each ordinal names the same title in either
            // language.
            m_text[66] = "Новичок";
            m_text[67] = "Ученик";
            m_text[68] = "Любитель";
            m_text[69] = "Картежник в начале пути";
            m_text[70] = "Опытный Картежник";
            m_text[71] = "Мастер карт";
            m_text[72] = "Картежник-виртуоз";
            m_text[73] = "Маэстро азартных игр";
            m_text[74] = "Чемпион";
            m_text[75] = "Король игры в карты";
            m_text[76] = "Легенда мира карт";
            m_text[77] = "Просто Космос!";
            m_text[78] = "Попробуешь?";
            m_text[79] = "Мои другие игры...";
            m_text[80] = "Попробую позже";
            m_text[81] = "НОВАЯ ИГРА!";
            // Stores lang again after the array is filled; the value equals what was set on entry,
            // which is 1 in this branch.
            m_curLang = lang;
        }
        else {
            // The English branch, taken for every lang value other than 1. It builds a fresh array
            // of the same size, so the set of keys that get text should match the Russian branch
            // index for index.
            m_text = new String[GameText.values().length];
            m_text[0] = "Table: ";
            m_text[1] = "Cards: ";
            m_text[2] = "Card Backs: ";
            m_text[3] = "Sort by: ";
            m_text[4] = "Highlighting: ";
            m_text[5] = "Cards count: ";
            m_text[6] = "Rules: ";
            m_text[7] = "Players: ";
            m_text[8] = "Type #";
            m_text[63] = "Random ";
            m_text[9] = "suit ";
            m_text[10] = "rank ";
            m_text[11] = "trump";
            m_text[12] = "Basic";
            m_text[13] = "Classic";
            m_text[14] = "Transferable";
            m_text[27] = "Play";
            m_text[28] = "Start new";
            m_text[29] = "Continue";
            m_text[30] = "On";
            m_text[32] = "Hint";
            m_text[33] = "New";
            m_text[31] = "Off";
            m_text[15] = "INFO";
            m_text[16] = "Design and programming by :\n" +
                    "Alex \"Falcon\" Morgan.\n\n" +
                    "Powered by: libGDX\n\n" +
                    "Bluefern Games is a small\n" +
                    "one man company founded and run\n" +
                    "by Alex \"Falcon\" Morgan.";
            m_text[18] = "More Games by Bluefern Games";
            m_text[17] = "Privacy Policy";
            m_text[19] = "(Tap to continue)";
            m_text[20] = "Do You like\nthis game?";
            m_text[21] = "Yes, I Like It";
            m_text[22] = "Don't Like";
            m_text[23] = "Rate It Now";
            m_text[24] = "I will do it later";
            m_text[26] = "Back To Play";
            // Same three-way platform choice as the Russian branch, with the same six placeholders
            // in the same order. Both languages therefore accept the same format arguments, and a
            // caller need not know which language is active.
            if (CoreGame.isTargetAndroid())
                m_text[25] = "If you like the game, %splease%s\n" +
                        "take a moment\n" +
                        "to rate it in Google Play.\n\n" +
                        "Your %s'5 Stars'%s and %sgood review%s\n" +
                        "will really help me.\n" +
                        "Thank You!";
            else if (CoreGame.isTargetIOS())
                m_text[25] = "If you like the game, %splease%s\n" +
                        "take a moment\n" +
                        "to rate it in AppStore.\n\n" +
                        "Your %s'5 Stars'%s and %sgood review%s\n" +
                        "will really help me.\n" +
                        "Thank You!";
            else // other targets
                m_text[25] = "If you like the game, %splease%s\n" +
                        "take a moment\n" +
                        "to rate it in Yandex Games.\n\n" +
                        "Your %s'5 Stars'%s and %sgood review%s\n" +
                        "will really help me.\n" +
                        "Thank You!";
            m_text[34] = "Beaten";
            m_text[35] = "Take";
            m_text[38] = "Pass";
            m_text[36] = "Transfer available";
            m_text[37] = "Your turn";
            m_text[39] = "Beat the card";
            m_text[40] = "I Won! :)";
            m_text[41] = "I Lost :(";
            m_text[42] = "I attack";
            m_text[43] = "I defence";
            m_text[44] = "Transfer...";
            m_text[46] = "Beaten";
            m_text[45] = "Pass";
            m_text[49] = "I cover";
            m_text[50] = "I take it :(";
            m_text[51] = "Another card...";
            m_text[47] = "...and now, a word\n" +
                    "to the sponsors\n" +
                    "of this free game";
            m_text[48] = "\nThanks for playing!";
            m_text[52] = "Victory!";
            m_text[53] = "Didn't win\nbut didn't lose either";
            m_text[54] = "Game Draw";
            m_text[55] = "Lost";
            m_text[56] = " (Grunge)";
            m_text[57] = "Round: ";
            m_text[58] = "Victory: ";
            m_text[59] = "Lost: ";
            m_text[60] = "Game Draw: ";
            m_text[61] = "Didn't win: ";
            m_text[64] = "Speed Up";
            m_text[65] = "Normal Speed";
            m_text[62] = "Next round in: ";
            m_text[66] = "Rookie";
            m_text[67] = "Apprentice";
            m_text[68] = "Enthusiast";
            m_text[69] = "Gambler at beginning";
            m_text[70] = "A Skilled Gambler";
            m_text[71] = "Card Master";
            m_text[72] = "A gambling Virtuoso";
            m_text[73] = "The gambling Maestro";
            m_text[74] = "Champion";
            m_text[75] = "King of the card game";
            m_text[76] = "Legend";
            m_text[77] = "Unbelievable!";
            m_text[78] = "TAP & TRY";
            m_text[79] = "And also other games...";
            m_text[80] = "Maybe latter";
            m_text[81] = "NEW GAME!";
            // Normalizes the stored code to 0 even when lang was some other value such as 5, so
            // m_curLang holds only 0 or 1 after this method returns.
            m_curLang = 0;
        }
    }
}
