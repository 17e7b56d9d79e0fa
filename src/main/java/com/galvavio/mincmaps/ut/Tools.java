package com.galvavio.mincmaps.ut;

import java.util.Locale;

public class Tools {

    // language code sent to the maps API
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // column suffix in mcmap.db: name_ru / description_ru for Russian, the English columns otherwise
    public static String getLang() {
        return "ru".equals(getCurrentLanguage()) ? "_ru" : "";
    }
}
