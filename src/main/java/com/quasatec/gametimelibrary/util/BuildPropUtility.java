/*
 * Guesses the device's mobile carrier from the system build.prop file and from the telephony
 * network operator name. getSystemProperties loads the file into Properties, and getCarrier then
 * passes a Carrier value, starting at VANILLA, through a fixed chain of checks. Each property
 * check acts only while the value is still VANILLA, so the first check to match decides the
 * result. The exception is the final TelephonyManager check, which may replace either VANILLA or
 * SPRINT. getBuildPropFileString uses the same loading to dump the file's entries as text.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.xtremelabs.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropUtility {
    private static final String BUILD_PROP = "build.prop";
    private static final String BUILD_PROP_PRODUCT_NAME = "ro.product.name";
    private static final String BUILD_PROP_PRODUCT_DEVICE = "ro.product.device";
    private static final String BUILD_PROP_PRODUCT_MODEL = "ro.product.model";
    private static final String BUILD_PROP_GOOGLE_CLIENT_ID_BASE_MS = "ro.com.google.clientidbase.ms";

    /**
     * Keys are tried in array order, and the first one whose value equals one of the three carrier
     * constants decides the result. A key that is absent, or matches nothing, moves the search on
     * to the next key.
     */
    private static final String[] SUBSCRIBER_ID_KEYS = {
            "ro.cdma.home.operator.numeric",
            "ro.cdma.default_numeric",
            "gsm.operator.numeric",
            "gsm.sim.operator.numeric"
    };
    private static final String SPRINT_SUBSCRIBER_ID = "310120";
    private static final String BOOST_SUBSCRIBER_ID = "311870";
    private static final String VIRGIN_SUBSCRIBER_ID = "311490";
    private static final String[] CLIENT_ID_KEYS = {
            "ro.com.google.clientidbase.yt",
            "ro.com.google.clientidbase.am",
            "ro.com.google.clientidbase.ms"
    };
    private static final String SPRINT_CLIENT_ID = "android-sprint-us";
    private static final String BOOST_CLIENT_ID = "android-boost-us";
    private static final String VIRGIN_CLIENT_ID = "android-virgin-us";
    private static final String SPRINT_GOOGLE_CLIENT_ID_BASE_MS = "android-sprint-mvno-us";
    /**
     * Values under these keys have their spaces removed before comparison, so a value of "Boost
     * Mobile" becomes "BoostMobile" and matches BOOST_ALPHA.
     */
    private static final String[] ALPHA_KEYS = {
            "gsm.operator.alpha",
            "ro.cdma.default_alpha",
            "ro.cdma.home.operator.alpha",
            "ro.gsm.sim.operator.alpha",
            "ro.gsm.operator.alpha"
    };
    /**
     * Passed to String.replaceAll, which reads it as a regular expression; a single space simply
     * matches itself.
     */
    private static final String BLANK = " ";
    private static final String BOOST_MOBILE = "Boost Mobile";
    private static final String BOOST_ALPHA = "BoostMobile";
    private static final String VIRGIN_MOBILE = "Virgin Mobile";
    private static final String VIRGIN_ALPHA = "VirginMobile";
    /**
     * SPRINT_ALPHA is compared exactly with build.prop alpha values after spaces are removed,
     * while SPRINT is compared with the telephony operator name ignoring case.
     */
    private static final String SPRINT_ALPHA = "Sprint";
    private static final String SPRINT = "Sprint";

    /**
     * Each product name and device pair below is matched together: both properties must be present
     * and both must equal their constants. The comparison ignores case, except in the Galaxy Nexus
     * check.
     */
    private static final String SPRINT_GALAXY_NOTE_2_PRODUCT_DEVICE = "t0ltespr";
    private static final String SPRINT_GALAXY_NOTE_2_PRODUCT_NAME = "t0ltespr";
    private static final String SPRINT_HTC_ONE_PRODUCT_NAME = "m7wls";
    private static final String SPRINT_HTC_ONE_PRODUCT_DEVICE = "m7wls";
    private static final String SPRINT_LG_OPTIMUS_G_PRODUCT_NAME = "geehrc4g_spr_us";
    private static final String SPRINT_LG_OPTIMUS_G_PRODUCT_DEVICE = "geehrc4g";
    private static final String SPRINT_GALAXY_S5_PRODUCT_NAME = "kltespr";
    private static final String SPRINT_GALAXY_S5_PRODUCT_DEVICE = "kltespr";

    private static final String ZIO_MODEL_NAME = "SCP-8600";
    /**
     * Matched anywhere within ro.product.model, so a model containing "SPH-" at the start or in
     * the middle counts as Sprint.
     */
    private static final String SPRINT_PRODUCT_MODEL_PATTERN_STRING = "SPH-";
    private static final String SPRINT_GALAXY_NEXUS_PRODUCT_DEVICE = "toroplus";
    private static final String SPRINT_GALAXY_NEXUS_PRODUCT_NAME = "mysidspr";

    /**
     * Returns the carrier unchanged unless it is still VANILLA, so calling it after an earlier
     * match does nothing. Within one key, the Sprint value is compared first, then Boost, then
     * Virgin; once a key matches, later keys are not read. Comparison is exact and case-sensitive,
     * and removeBlanks strips only spaces.
     */
    private static Carrier checkKeysForCarrierValue(Properties buildProps, Carrier carrier, String[] keys,
                                                    final String sprintValue, final String boostValue, final String virginValue,
                                                    boolean removeBlanks) {
        if (carrier == Carrier.VANILLA) {
            for (int i = 0; i < keys.length; i++) {
                String rawValue = buildProps.getProperty(keys[i]);
                if (rawValue != null) {
                    String cleanedValue = rawValue;

                    if (removeBlanks) {
                        cleanedValue = cleanedValue.replaceAll(BLANK, "");
                    }

                    if (cleanedValue.equals(sprintValue)) {
                        return Carrier.SPRINT;
                    } else if (cleanedValue.equals(boostValue)) {
                        return Carrier.BOOST;
                    } else if (cleanedValue.equals(virginValue)) {
                        return Carrier.VIRGIN;
                    }
                }
            }
        }
        return carrier;
    }

    /**
     * VANILLA means no carrier was recognised, and it is also the state that every check tests
     * before acting.
     */
    public static enum Carrier {SPRINT, VIRGIN, BOOST, VANILLA}

    /**
     * If the file cannot be found or read, getSystemProperties gives null and VANILLA is returned
     * without asking TelephonyManager. An empty file instead gives empty Properties, so every
     * property check misses and only the telephony check can change the result.
     */
    public static Carrier getCarrier() {
        Properties buildProps = getSystemProperties();
        Carrier carrier;

        if (buildProps != null) {
            carrier = Carrier.VANILLA;

            // Order matters: the subscriber ID, client ID and alpha checks run before the
            // per-device checks. The telephony check must stay last because it alone can override
            // an earlier SPRINT.
            carrier = mainCarrierDetectionCheck(buildProps, carrier);
            carrier = sprintZIOCheck(buildProps, carrier);
            carrier = sprintGalaxyNexusCheck(buildProps, carrier);
            carrier = sprintGalaxyNote2Check(buildProps, carrier);
            carrier = sprintHTCOneCheck(buildProps, carrier);
            carrier = sprintLGOptimusGCheck(buildProps, carrier);
            carrier = sprintGalaxyS5Check(buildProps, carrier);
            carrier = isSprintProductModelSPHCheck(buildProps, carrier);
            carrier = isSprintGoogleClientIdBaseMsCheck(buildProps, carrier);
            carrier = carrierNetworkFromTelephonyManagerCheck(carrier);
        } else {
            carrier = Carrier.VANILLA;
        }

        return carrier;
    }

    /**
     * Chains three key groups. Once one group yields a carrier, the later groups return it
     * untouched, because checkKeysForCarrierValue only searches while the value is VANILLA.
     */
    private static Carrier mainCarrierDetectionCheck(Properties buildProps, Carrier carrier) {
        // Check Subscriber ID, for Sprint, Boost, and Virgin:
        carrier = checkKeysForCarrierValue(buildProps, carrier, SUBSCRIBER_ID_KEYS, SPRINT_SUBSCRIBER_ID, BOOST_SUBSCRIBER_ID, VIRGIN_SUBSCRIBER_ID, false);

        // Check Google Client ID, for Sprint, Boost, and Virgin:
        carrier = checkKeysForCarrierValue(buildProps, carrier, CLIENT_ID_KEYS, SPRINT_CLIENT_ID, BOOST_CLIENT_ID, VIRGIN_CLIENT_ID, false);

        // Check Alpha string, for Sprint, Boost, and Virgin:
        carrier = checkKeysForCarrierValue(buildProps, carrier, ALPHA_KEYS, SPRINT_ALPHA, BOOST_ALPHA, VIRGIN_ALPHA, true);
        return carrier;
    }

    private static Carrier sprintGalaxyNote2Check(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            String rawData = buildProps.getProperty(BUILD_PROP_PRODUCT_NAME);
            String rawData2 = buildProps.getProperty(BUILD_PROP_PRODUCT_DEVICE);

            if (rawData != null && rawData.equalsIgnoreCase(SPRINT_GALAXY_NOTE_2_PRODUCT_NAME) && rawData2 != null && rawData2.equalsIgnoreCase(SPRINT_GALAXY_NOTE_2_PRODUCT_DEVICE)) {
                carrier = Carrier.SPRINT;
            }
        }
        return carrier;
    }

    private static Carrier sprintHTCOneCheck(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            String rawData = buildProps.getProperty(BUILD_PROP_PRODUCT_NAME);
            String rawData2 = buildProps.getProperty(BUILD_PROP_PRODUCT_DEVICE);

            if (rawData != null && rawData.equalsIgnoreCase(SPRINT_HTC_ONE_PRODUCT_NAME) && rawData2 != null && rawData2.equalsIgnoreCase(SPRINT_HTC_ONE_PRODUCT_DEVICE)) {
                carrier = Carrier.SPRINT;
            }
        }

        return carrier;
    }

    private static Carrier sprintLGOptimusGCheck(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            String rawData = buildProps.getProperty(BUILD_PROP_PRODUCT_NAME);
            String rawData2 = buildProps.getProperty(BUILD_PROP_PRODUCT_DEVICE);

            if (rawData != null && rawData.equalsIgnoreCase(SPRINT_LG_OPTIMUS_G_PRODUCT_NAME) && rawData2 != null && rawData2.equalsIgnoreCase(SPRINT_LG_OPTIMUS_G_PRODUCT_DEVICE)) {
                carrier = Carrier.SPRINT;
            }
        }
        return carrier;
    }

    private static Carrier sprintGalaxyS5Check(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            String rawData = buildProps.getProperty(BUILD_PROP_PRODUCT_NAME);
            String rawData2 = buildProps.getProperty(BUILD_PROP_PRODUCT_DEVICE);

            if (rawData != null && rawData.equalsIgnoreCase(SPRINT_GALAXY_S5_PRODUCT_NAME) && rawData2 != null && rawData2.equalsIgnoreCase(SPRINT_GALAXY_S5_PRODUCT_DEVICE)) {
                carrier = Carrier.SPRINT;
            }
        }

        return carrier;
    }

    private static Carrier sprintGalaxyNexusCheck(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            String rawData = buildProps.getProperty(BUILD_PROP_PRODUCT_NAME); // mysidspr
            String rawData2 = buildProps.getProperty(BUILD_PROP_PRODUCT_DEVICE); //toroplus
            // Unlike the other device checks, this comparison is case-sensitive.
            if (rawData != null && rawData.equals(SPRINT_GALAXY_NEXUS_PRODUCT_NAME) && rawData2 != null && rawData2.equals(SPRINT_GALAXY_NEXUS_PRODUCT_DEVICE)) {
                carrier = Carrier.SPRINT;
            }
        }

        return carrier;
    }

    private static Carrier sprintZIOCheck(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            // Reads ro.product.device, and only an exact, case-sensitive match with ZIO_MODEL_NAME
            // sets SPRINT.
            String modelName = buildProps.getProperty(BUILD_PROP_PRODUCT_DEVICE);
            if (modelName != null && modelName.equals(ZIO_MODEL_NAME)) {
                carrier = Carrier.SPRINT;
            }
        }

        return carrier;
    }

    private static Carrier isSprintGoogleClientIdBaseMsCheck(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            // Reads the same ro.com.google.clientidbase.ms key that CLIENT_ID_KEYS already
            // covered, but compares it, ignoring case, with a different Sprint value.
            String rawData = buildProps.getProperty(BUILD_PROP_GOOGLE_CLIENT_ID_BASE_MS);
            if (rawData != null && rawData.equalsIgnoreCase(SPRINT_GOOGLE_CLIENT_ID_BASE_MS)) {
                carrier = Carrier.SPRINT;
            }
        }

        return carrier;
    }

    private static Carrier isSprintProductModelSPHCheck(Properties buildProps, Carrier carrier) {
        if (carrier == Carrier.VANILLA) {
            String productModel = buildProps.getProperty(BUILD_PROP_PRODUCT_MODEL);
            if (productModel != null && productModel.contains(SPRINT_PRODUCT_MODEL_PATTERN_STRING)) {
                carrier = Carrier.SPRINT;
            }
        }

        return carrier;
    }

    /**
     * Runs only for VANILLA and SPRINT, so a BOOST or VIRGIN found in build.prop is kept. The
     * operator name is fetched again for each comparison and tested for Virgin, then Boost, then
     * Sprint, ignoring case; a name that matches none of them, or an empty name, leaves the
     * carrier as it was. For example, a device detected as SPRINT whose operator is "Virgin
     * Mobile" ends up as VIRGIN.
     */
    private static Carrier carrierNetworkFromTelephonyManagerCheck(Carrier carrier) {
        if (carrier == Carrier.VANILLA || carrier == Carrier.SPRINT) {

            if (VIRGIN_MOBILE.equalsIgnoreCase(getCarrierNetworkFromTelephonyManager())) {
                carrier = Carrier.VIRGIN;
            } else if (BOOST_MOBILE.equalsIgnoreCase(getCarrierNetworkFromTelephonyManager())) {
                carrier = Carrier.BOOST;
            } else if (SPRINT.equalsIgnoreCase(getCarrierNetworkFromTelephonyManager())) {
                carrier = Carrier.SPRINT;
            }
        }

        return carrier;
    }

    /**
     * Returns an empty string, which no carrier name matches, when the library has no application
     * context or no telephony service.
     */
    public static String getCarrierNetworkFromTelephonyManager() {
        if (LibraryUtilities.getApplicationContext() != null) {
            TelephonyManager manager = (TelephonyManager) LibraryUtilities.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getNetworkOperatorName();
            }
        }
        return "";
    }

    /**
     * Writes each entry as "key: value" on its own line, in the key-set order of Properties, which
     * follows hashing rather than the file's order. Gives an empty string when the file cannot be
     * read.
     */
    public static String getBuildPropFileString() {
        Properties buildProps = getSystemProperties();
        StringBuilder sb = new StringBuilder();
        if (buildProps != null) {
            for (Object key : buildProps.keySet()) {
                sb.append(key + ": ").append(buildProps.get(key)).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the file is missing or unreadable, or when closing the stream throws; that
     * IOException from close is logged here.
     */
    private static Properties getSystemProperties() {
        File fileBuildProp = getFileFromRootDir(BUILD_PROP, true);
        Properties sys = null;
        if (fileBuildProp != null) {
            try {
                sys = getPropsFromFile(fileBuildProp);
            } catch (IOException io) {
                Logger.ex(io);
            }
        }
        return sys;
    }

    private static File getFileFromRootDir(String filePath, boolean checkReadable) {
        // Environment.getRootDirectory() gives the Android system directory, so this resolves the
        // named file directly inside it.
        File root = Environment.getRootDirectory();
        File file = new File(root, filePath);
        // With checkReadable false, the File is returned even if it does not exist.
        if (checkReadable && (!file.exists() || !file.canRead())) {
            file = null;
        }
        return file;
    }

    /**
     * Errors from opening or loading are caught and logged inside, so the caller still gets a
     * Properties object; only an exception from close propagates.
     */
    private static Properties getPropsFromFile(File file) throws IOException {
        FileInputStream instream = null;

        Properties props = new Properties();

        try {
            instream = new FileInputStream(file);
            // When available() reports zero bytes, nothing is loaded and an empty Properties is
            // returned.
            if (instream != null && instream.available() > 0) {
                props.load(instream);
            }

        } catch (IOException e) {
            Logger.ex(e);
        } finally {
            if (instream != null) {
                instream.close();
            }
        }
        return props;
    }
}
