package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import com.xtremelabs.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class contains helper utility methods for the summer league app
 */
public class SummerLeagueUtils {
    private static final String BUILD_PROP = "build.prop";

    private static final String BUILD_PROP_PRODUCT_NAME = "ro.product.name";

    private static final String BUILD_PROP_PRODUCT_DEVICE = "ro.product.device";

    private static final String GALAXY_NOTE_PRODUCT_NAME = "GT-N7000";

    private static final String GALAXY_NOTE_PRODUCT_DEVICE = "GT-N7000";

    private static final String GALAXY_NOTE_SPRINT_PRODUCT_NAME = "SGH-I717";

    private static final String GALAXY_NOTE_SPRINT_PRODUCT_DEVICE = "SGH-I717";

    /**
     * Used to determine if this device is a tablet: a large or xlarge screen that is not
     * a Galaxy Note running Gingerbread or earlier.
     *
     * @param context
     * @return true if the device is treated as a tablet
     */
    public static boolean isTablet(Context context) {
        // Size values 4 and 3 are SCREENLAYOUT_SIZE_XLARGE and SCREENLAYOUT_SIZE_LARGE. Small,
        // normal and undefined sizes are never tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_MASK) == 3);

        // Equivalent to (xlarge || large). The listed models on older releases are excluded even
        // with a large screen.
        return !(!xlarge && !large) && !isGalaxyNoteGingerbread();
    }

    /**
     * Checks the manufacturer and model to detect a Kindle Fire.
     *
     * @return true if this app is currently running on a Kindle Fire
     */
    public static boolean isKindleFire() {
        // The manufacturer match is exact and case-sensitive. The model matches either the full
        // name or any "KF" prefix.
        return android.os.Build.MANUFACTURER.equals("Amazon") && (android.os.Build.MODEL
                .equals("Kindle Fire") || android.os.Build.MODEL.startsWith("KF"));
    }

    /**
     * This method will test if this device is a 1st generation Samsung Galaxy Note running Gingerbread or earlier.
     * <p/>
     * Below is the list of products we are currently looking at:
     * GT-N7000 - Standard Galaxy Note
     * SGH-I717 - Sprint Galaxy Note
     *
     * @return true if this is a Galaxy Note running Gingerbread or earlier
     */
    private static boolean isGalaxyNoteGingerbread() {
        // If build.prop is missing, unreadable or fails to load, the device is not treated as one
        // of the listed models.
        final Properties buildSystemPropsFile = getSystemProperties();
        if (buildSystemPropsFile != null) {
            final String prodName = buildSystemPropsFile.getProperty(BUILD_PROP_PRODUCT_NAME);
            final String prodDevice = buildSystemPropsFile.getProperty(BUILD_PROP_PRODUCT_DEVICE);

            // Name and device must both equal the same model string.
            if ((isStockGalaxyNote(prodName, prodDevice) ||
                    isSprintGalaxyNote(prodName, prodDevice)) && isGingerbreadOrEarlier()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGingerbreadOrEarlier() {
        // True for API levels below 11 only.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * This method will check if device is Galaxy Note that is stock.
     *
     * @param prodName
     * @param prodDevice
     * @return true if this is a stock Samsung Galaxy Note
     */
    private static boolean isStockGalaxyNote(String prodName, String prodDevice) {
        return prodName != null && prodName.equals(GALAXY_NOTE_PRODUCT_NAME)
                && prodDevice != null && prodDevice.equals(GALAXY_NOTE_PRODUCT_DEVICE);
    }

    /**
     * This method will check if device is Galaxy Note on the Sprint network.
     *
     * @param prodName
     * @param prodDevice
     * @return true if this is a Sprint Galaxy Note
     */
    private static boolean isSprintGalaxyNote(String prodName, String prodDevice) {
        return prodName != null && prodName.equals(GALAXY_NOTE_SPRINT_PRODUCT_NAME)
                && prodDevice != null && prodDevice.equals(GALAXY_NOTE_SPRINT_PRODUCT_DEVICE);
    }

    /**
     * This the builds properties for the system
     *
     * @return properties for the build
     */
    private static Properties getSystemProperties() {
        Properties buildSystemPropsFile = null;
        // build.prop is read from the system root directory. Passing true gives null instead of an
        // unreadable File.
        final File sysBuildProp = getFileFromRootDir(BUILD_PROP, true);
        if (sysBuildProp != null) {
            try {
                buildSystemPropsFile = getPropsFromFile(sysBuildProp);
            } catch (final IOException e) {
                // IOException from closing the stream arrives here. It is logged and null is
                // returned.
                Logger.ex(e);
            }
        }
        return buildSystemPropsFile;
    }

    /**
     * Returns a file from the root directory
     *
     * @param fileName               name of the file
     * @param returnNullIfUnReadable return null if the file cannot be read for some reason
     * @return file within the root directory
     */
    private static File getFileFromRootDir(final String fileName, final boolean returnNullIfUnReadable) {
        final File rootDir = Environment.getRootDirectory();
        File fileToGetFromRootDir = new File(rootDir, fileName);
        if (returnNullIfUnReadable && (
                !fileToGetFromRootDir.exists() || !fileToGetFromRootDir.canRead())) {
            fileToGetFromRootDir = null;
        }
        return fileToGetFromRootDir;
    }

    /**
     * Opens the given file and retrieves the properties
     *
     * @param sysBuildProp
     * @return
     * @throws java.io.IOException
     */
    private static Properties getPropsFromFile(final File sysBuildProp) throws IOException {
        FileInputStream sysBuildPropFIS = null;
        final Properties buildProps = new Properties();
        try {
            sysBuildPropFIS = new FileInputStream(sysBuildProp);
            // An empty file leaves the properties empty instead of loading.
            if (sysBuildPropFIS != null && sysBuildPropFIS.available() > 0) {
                buildProps.load(sysBuildPropFIS);
            }
        } catch (final IOException e) {
            // A failed open or load is logged, and the empty properties are returned.
            Logger.ex(e);
        } finally {
            if (sysBuildPropFIS != null) {
                sysBuildPropFIS.close();
            }
        }
        return buildProps;
    }
}
