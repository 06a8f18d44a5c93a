package nutrients;

/**
 * Implemented by every window and panel whose texts come from nutrients/Bundle, so that they can
 * be re-titled after a change of language.
 */
public interface UpdateLocaleInterface {

    /**
     * Reads the visible texts of the component again from the bundle of the current locale.
     */
    void updateLocale();
}
