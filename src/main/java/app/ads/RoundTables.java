package app.ads;

/**
 * Таблицы пороговых значений и соответствующих им кодов.
 */
public abstract class RoundTables {

    /** Пороговые значения по возрастанию (индекс = уровень). */
    public static final int[] thresholds = {3, 10, 25, 50, 85, 130, 185, 250, 500, 1000, 5000, 10000};

    /**
     * Коды для каждого порога ('B'..'M'), порядок соответствует {@link #thresholds}.
     */
    public static final int[] codes = {66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77};
}
