package unnamed;

/**
 * The languages of the string table /t, in entry order.
 */
public final class LangTable {
    public static final String[] languages = { "en" };
}
