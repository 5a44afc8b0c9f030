/*
 * Describes each selectable language with its identifier, two drawables and a string resource for
 * its display name. findByIdentifier turns an identifier string into a constant.
 * getSortedLanguages orders all constants by their localized names using a Context, and falls back
 * to declaration order when that fails.
 */
package com.application.xeropan.models.enums;

import android.content.Context;

import com.application.xeropan.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum LanguageSelection {
    EN("en", R.drawable.ux_login_flag_en, R.drawable.login_icon_angol, R.string.gameHudItem_LANG_EN),
    DE("de", R.drawable.ux_login_flag_de, R.drawable.login_icon_nemet, R.string.gameHudItem_LANG_DE),
    FR("fr", R.drawable.ux_login_flag_fr, R.drawable.login_icon_francia, R.string.gameHudItem_LANG_FR),
    HI("hi", R.drawable.ux_login_flag_hi, R.drawable.login_icon_indiai, R.string.gameHudItem_LANG_HI),
    HU("hu", R.drawable.ux_login_flag_hu, R.drawable.login_icon_magyar, R.string.gameHudItem_LANG_HU),
    JA("ja", R.drawable.ux_login_flag_ja, R.drawable.login_icon_japan, R.string.gameHudItem_LANG_JA),
    KO("ko", R.drawable.ux_login_flag_ko, R.drawable.login_icon_koreai, R.string.gameHudItem_LANG_KO),
    PT("pt", R.drawable.ux_login_flag_pt, R.drawable.login_icon_portugal, R.string.gameHudItem_LANG_PT),
    IT("it", R.drawable.ux_login_flag_it, R.drawable.login_icon_olasz, R.string.gameHudItem_LANG_IT),
    /**
     * Constant names do not always match their identifiers: TK uses "tr", AE "ar", MX "es" and VN
     * "vi", so lookups must pass the identifier, not the name.
     */
    TK("tr", R.drawable.ux_login_flag_tk, R.drawable.login_icon_torok, R.string.gameHudItem_LANG_TK),
    RU("ru", R.drawable.ux_login_flag_ru, R.drawable.login_icon_orosz, R.string.gameHudItem_LANG_RU),
    AE("ar", R.drawable.ux_login_flag_ar, R.drawable.login_icon_arab, R.string.gameHudItem_LANG_AR),
    MX("es", R.drawable.ux_login_flag_es, R.drawable.login_icon_spanyol, R.string.gameHudItem_LANG_ES),
    ID("id", R.drawable.ux_login_flag_id, R.drawable.login_icon_indonez, R.string.gameHudItem_LANG_ID),
    VN("vi", R.drawable.ux_login_flag_vi, R.drawable.login_icon_vietnam, R.string.gameHudItem_LANG_VI),
    PL("pl", R.drawable.ux_login_flag_pl, R.drawable.login_icon_polish, R.string.gameHudItem_LANG_PL),
    RO("ro", R.drawable.ux_login_flag_ro, R.drawable.login_icon_romanian, R.string.gameHudItem_LANG_RO);

    String identifier;
    int resId, drawableId;
    /**
     * languageName is a string resource id, not text; sorting resolves it through
     * Context.getString.
     */
    int languageName, imageDrawableId;

    LanguageSelection(String identifier, int drawableId, int imageDrawableId, int languageName){
        this.identifier = identifier;
        this.drawableId = drawableId;
        this.imageDrawableId = imageDrawableId;
        this.languageName = languageName;
    }

    /**
     * Scans in declaration order and returns the first constant whose identifier equals the
     * argument; for example, "tr" gives TK. An unknown or null argument matches nothing and raises
     * IllegalArgumentException without a message.
     */
    public static LanguageSelection findByIdentifier(String identifier) {
        LanguageSelection[] languageSelections = values();
        for (LanguageSelection languageSelection : languageSelections){
            if(languageSelection.identifier.equals(identifier)) {
                return languageSelection;
            }
        }
        throw new IllegalArgumentException();
    }

    public static LanguageSelection findByResId(int resId) {
        LanguageSelection[] languageSelections = values();
        for (LanguageSelection languageSelection : languageSelections){
            if(languageSelection.resId == resId) {
                return languageSelection;
            }
        }
        throw new IllegalArgumentException();
    }

    public static List<LanguageSelection> getSortedLanguages(Context context) {
        try {
            // values() returns a fresh array on each call and Arrays.asList wraps it, so sorting
            // in place reorders only this copy and never the enum itself.
            List<LanguageSelection> languageSelections = Arrays.asList(LanguageSelection.values());
            // Compares localized names ignoring case, so the order follows the current locale's
            // strings rather than the declaration order.
            Collections.sort(languageSelections, (o1, o2) ->
                    context.getString(o1.getLanguageName()).compareToIgnoreCase(context.getString(o2.getLanguageName()))
            );
            return languageSelections;
        }
        catch (Exception e){
            return Arrays.asList(LanguageSelection.values());
        }
    }

    public int getImageDrawableId() {
        return imageDrawableId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getLanguageName() {
        return languageName;
    }
}
