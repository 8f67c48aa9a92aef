package ixnedex;

/**
 * Key names for IxneDex; changing a value leaves settings stored under the old name
 * unreachable.
 */
public class IxneDexKey {
    public static final String PREF_LANGUAGE = "pref_language";
    public static final String PREF_COUNTRY = "pref_country";
    public static final String PREF_LANGUAGE_CHOOSE_AUTO = "pref_language_choose_auto";
    public static final String PREF_WHOLE_LANGUAGE = "pref_whole_langueg";
}
