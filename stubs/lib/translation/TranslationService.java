package translation;

/**
 * Stand-in for the online translation service behind TranslateHelper (no served package
 * translates, and the service is not rebuilt here): it hands the text back marked with the
 * language asked for, e.g. "[hu] Good morning".
 */
public class TranslationService {

    public static String translate(String text, String targetLanguage) {
        return "[" + targetLanguage + "] " + text;
    }
}
