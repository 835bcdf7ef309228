package cube.core;

/**
 * Told by the account manager when a new licence has been loaded; the engine then hands the
 * licence manager to its modules.
 */
public interface LicenseObserver {

    void setCoreManager(LicenseManager coreManager);

    default void onLicenseUpdated(LicenseManager license) {
        setCoreManager(license);
    }
}
