/*
 * String keys, prefix and suffix lists and lookup tables shared by the GTZC plugin classes. Nearly
 * every member is a final constant, but the two TZSC tab names are mutable statics that
 * Gtzc.onEnable fills from the tab names it finds, and they stay null until then. Two maps are
 * filled in static initialisers: one maps a bulk secure-configuration label to the per-IP state it
 * starts from, the other names IPs whose secure parameter is not tied to the context. The private
 * constructor throws, so the class is never instantiated.
 */
package com.st.microxplorer.plugins.ip.gtzc.gui;

import java.util.HashMap;
import java.util.Map;

public final class GtzcConstants {
	public static final String PLUGIN = "GTZC";
	
	// Dialog Box Message of Change Mode
	public static final String DIALOG_BOX_MODE_MODIFICATION_TITLE = "WARNING";

	// MPCWM Management
	protected static final String MPCWM_PREFIX = "MPCWM";

	// MPCBB Management
	public static final String MPCBB_PREFIX = "MPCBB";

	/**
	 * Memory controller prefixes recognised by the plugin, in this order: MPCWM then MPCBB.
	 */
	public static final String[] GTZC_PREFIX_LIST = {MPCWM_PREFIX, MPCBB_PREFIX};

	public static final String START_SUFFIX = "Start";
	public static final String START_ADDRESS_SUFFIX = "Start_Address";
	public static final String SIZE_SUFFIX = "Size";

	/**
	 * Holds only the start-address and size suffixes; the plain start and block-size suffixes are
	 * not part of it.
	 */
	public static final String[] GTZC_SUFFIX_LIST = {START_ADDRESS_SUFFIX, SIZE_SUFFIX};

	public static final String BLOCKSIZE_SUFFIX = "BlockSize";
	public static final String SUPERBLOCKSIZE_SUFFIX = "SuperBlockSize";
	public static final String NONSECUREAREA = "NonSecureArea";
	public static final String SECCONFIG_ARRAY_SUFFIX = "SecConfig_array";

	// TZSC Management
	public static final String SECURE_TAB_NAME = "Security Controller - Securable Peripherals";
	public static final String PRIVILEGE_TAB_NAME = "Security Controller - Privilegeable Peripherals";

	/**
	 * Full tab titles as found at run time; both are null until set, and every lookup by these
	 * names depends on them.
	 */
	public static String TZSC_SECURE_TAB_NAME;
	public static String TZSC_PRIVILEGE_TAB_NAME;

	public static final String CHOICE_SUFFIX = "Choice";
	public static final String SECURE_IP_CHOICE = "TZSC_Secure_IP_Choice";
	public static final String ADC1 = "ADC1";
	public static final String ADC2 = "ADC2";
	public static final String COMP1 = "COMP1";
	public static final String COMP2 = "COMP2";
	public static final String OPAMP1 = "OPAMP1";
	public static final String OPAMP2 = "OPAMP2";

	public static void setTzscSecureTabName(String tabName) {
		TZSC_SECURE_TAB_NAME = tabName;
	}

	public static void setTzscPrivilegeTabName(String tabName) {
		TZSC_PRIVILEGE_TAB_NAME = tabName;
	}

	// Special Suffix to manage with context
	public static final String SECURE_SUFFIX = "_Secure";
	public static final String GTZC_TZSC_PERIPH_SEC = "GTZC_TZSC_PERIPH_SEC";
	public static final String GTZC_TZSC_PERIPH_NSEC = "GTZC_TZSC_PERIPH_NSEC";

	// Link with Different secure state
	public static final String IP_SECURE_STATE = "secured";
	public static final String IP_NON_SECURE_STATE = "not secured";
	public static final String ALL_IP_SECURE_STATE = "by Individual Unsecuring from full Secured";
	public static final String ALL_IP_NON_SECURE_STATE = "by Individual Securing from full Not Secured";
	/**
	 * Maps a bulk configuration label to the state each IP starts in, for example "by Individual
	 * Unsecuring from full Secured" gives "secured".
	 */
	public static final Map<String, String> SECURE_CONFIG_STATE = new HashMap<>();

	static {
		SECURE_CONFIG_STATE.put(GtzcConstants.ALL_IP_SECURE_STATE, GtzcConstants.IP_SECURE_STATE);
		SECURE_CONFIG_STATE.put(GtzcConstants.ALL_IP_NON_SECURE_STATE, GtzcConstants.IP_NON_SECURE_STATE);
	}

	// HashMap IP not Mandatory synchronized with TABName
	public static final Map<String, String> IP_NOT_SYNCHRONIZED_WITH_CONTEXT = new HashMap<>();

	static {
		// ICACHE maps to the parameter "S_ICACHE_REG_Secure", built from the secure suffix.
		IP_NOT_SYNCHRONIZED_WITH_CONTEXT.put("ICACHE",
				"S_ICACHE_REG" + GtzcConstants.SECURE_SUFFIX);
	}

	// Not Synchronized with Mininal context
	public static final String[] REFPARAMETER_LIST_OF_SECURED_FROM_MODE = new String[] {
			"ICACHE" + GtzcConstants.SECURE_SUFFIX };

private GtzcConstants() {
	throw new IllegalStateException("GtzcConstants class");
}

}
