/*
 * Drives the plug-in end to end through Swing: start runs MicroXplorer.main for an MCU description
 * on the event thread and keeps the first registered plug-in and its Mcu. Helpers then find a
 * tab's JTable, locate a row by the name in column 0, and read or write column 1 the way a
 * committed cell edit does. Host actions (assignContext, changeMode, applyChangeParameters) also
 * run inside invokeAndWait, so every listener has finished before an assertion runs. Every test
 * calls start first, since the fields and helpers depend on it.
 */
package com.st.microxplorer.plugins.ip.gtzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParamManager;
import com.st.microxplorer.plugins.ip.gtzc.model.GtzcParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Runs the plug-in as the host stand-in starts it, and acts as a user (edits a value of the sheet)
 * or as the host (assigns a context, sets a mode) would.
 */
public class GtzcTest {
	private static final String MPCBB = "MPCBB1";
	private static final String SECURE = GtzcConstants.SECURE_TAB_NAME;
	private static final String PRIVILEGE = GtzcConstants.PRIVILEGE_TAB_NAME;
	/**
	 * The lock tab title is written out here, not taken from GtzcConstants.
	 */
	private static final String LOCK = "TZSC Lock";
	/**
	 * Shown as four 32-bit hex words joined by ':', one bit per block, where a set bit marks a
	 * secure block.
	 */
	private static final String ARRAY = "MPCBB1_SecConfig_array";
	private static final String SIZE = "MPCBB1_NonSecureArea_Size";

	private Gtzc gtzc;
	private Mcu mcu;

	/**
	 * invokeAndWait makes the test continue only once main has built and shown the window; the
	 * cast assumes the first registered plug-in is the Gtzc one.
	 */
	private void start(String mcuName) throws Exception {
		SwingUtilities.invokeAndWait(() -> Gtzc.main(new String[] { mcuName }));
		gtzc = (Gtzc) IpPluginManagement.getPlugins().get(0);
		mcu = gtzc.getMcu();
	}

	private JTable table(String tab) {
		return find(gtzc.getGtzcPanel().getGtzcParametersView(tab), JTable.class);
	}

	/**
	 * Depth-first, in child order: a child of the wanted type is returned before anything nested
	 * in later children; gives null when nothing matches, so callers fail later on null.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child)
					: child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Throws instead of returning -1 so that a missing parameter fails with its name rather than
	 * an index error further on.
	 */
	private int row(JTable table, String name) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (name.equals(table.getValueAt(row, 0))) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Edits a value as the sheet's editor commits it. */
	private void edit(String tab, String name, String value) throws Exception {
		JTable table = table(tab);
		// setValueAt on column 1 reaches the row's Property.setValue, the same path as a committed
		// edit; running it on the event thread keeps plug-in listeners ordered before the
		// assertions.
		SwingUtilities.invokeAndWait(() -> table.setValueAt(value, row(table, name), 1));
	}

	private Object shown(String tab, String name) {
		JTable table = table(tab);
		// The model value, not the rendered text, so colour and tooltip are not checked here.
		return table.getValueAt(row(table, name), 1);
	}

	private Component editor(String tab, String name) {
		JTable table = table(tab);
		// The sheet always returns a DefaultCellEditor: a combo box when the property editor has
		// tags, a text field otherwise.
		return ((DefaultCellEditor) table.getCellEditor(row(table, name), 1)).getComponent();
	}

	private void host(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Answers the next question dialog with this option. */
	private static void answer(String option) {
		new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						JOptionPane pane = find((JDialog) window, JOptionPane.class);
						// Setting the pane's value closes the option dialog with that option as
						// the user's choice.
						SwingUtilities.invokeLater(() -> pane.setValue(option));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	private Context context(String name) {
		for (Context context : mcu.getContexts()) {
			if (context.getShortName().equals(name)) {
				return context;
			}
		}
		throw new AssertionError("no context " + name);
	}

	private boolean secureResource(String ipName) {
		// A name missing from the secure-resource map gives null and fails on unboxing.
		return ((TZService) mcu.getIP("GTZC")).getSecureResources().get(ipName);
	}

	@Test
	public void theUiHasATabPerParameterGroupWithGtzcPropertiesButTheLoneLock() throws Exception {
		start("STM32L5");
		JTabbedPane tabs = find(gtzc.getGtzcPanel(), JTabbedPane.class);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		// Tab order follows the parameter groups; the lock value edits as free text because its
		// property offers no tags.
		assertEquals(Arrays.asList(MPCBB, SECURE, PRIVILEGE, LOCK), titles);
		assertTrue(editor(SECURE, "USART1_Secure") instanceof JComboBox);
		assertTrue(editor(PRIVILEGE, "ADC_Privilege") instanceof JComboBox);
		assertTrue(editor(LOCK, "TZSC_Lock") instanceof JTextField);
	}

	@Test
	public void enablingComputesTheArraysAndAppliesTheDefaultSecureStatus() throws Exception {
		// Clears the static tab name first, so the check below proves that enabling sets it again.
		GtzcConstants.setTzscSecureTabName(null);
		start("STM32L5");
		// No area is defined yet, so every bit is set and every block is secure.
		assertEquals("FFFFFFFF:FFFFFFFF:FFFFFFFF:FFFFFFFF", shown(MPCBB, ARRAY));
		assertEquals(SECURE, GtzcConstants.TZSC_SECURE_TAB_NAME);
		assertFalse(secureResource("USART1"));
		assertFalse(secureResource("ADC2"));
		assertTrue(mcu.getIP("ICACHE").getMode("ICACHE_NotSecured").isSet());
	}

	@Test
	public void theM0PContextIsSecureWhileGtzcIsEnabledOnStm32wl() throws Exception {
		start("STM32WL");
		// Toggling the enable mode through changeMode fires onDisable and onEnable, and the M0P
		// context's secure flag follows; M4 is left non-secure.
		Mode enable = gtzc.ip.getMode("GTZC_Enable");
		assertTrue(context("M0P").isSecure());
		host(() -> MicroXplorer.changeMode(gtzc, enable, false));
		assertFalse(context("M0P").isSecure());
		host(() -> MicroXplorer.changeMode(gtzc, enable, true));
		assertTrue(context("M0P").isSecure());
		assertFalse(context("M4").isSecure());
	}

	@Test
	public void disablingStopsTheEventsAndLeavesNoDisableChoiceWithTrustZoneEnabled() throws Exception {
		start("STM32L5");
		Mode enable = gtzc.ip.getMode("GTZC_Enable");
		host(() -> MicroXplorer.changeMode(gtzc, enable, false));
		// With TrustZone enabled the enable mode keeps no disable choice, yet the plug-in still
		// goes to NOT_CONFIGURED.
		assertEquals("XORRADIO", enable.getSubModeLogicOperator());
		assertTrue(enable.isRemoveDisable());
		assertEquals("GTZC_VS_GTZC_Enable",
				mcu.getSignal("GTZC_VS_GTZC_Enable").getAlternatePins().get(0).getSignal());
		assertEquals("NOT_CONFIGURED", gtzc.getConfigurationState());
		// A context change after disabling leaves the shown secure value at its default, which
		// shows the events are no longer handled.
		host(() -> MicroXplorer.assignContext(mcu.getIP("USART1"), context("CortexM33S")));
		assertEquals("not secured", shown(SECURE, "USART1_Secure"));
	}

	@Test
	public void editingAnAreaRecomputesTheArrayBlockByBlock() throws Exception {
		start("STM32L5");
		edit(MPCBB, "MPCBB1_NonSecureArea_Start", "0x100");
		// Consistent with a 256-byte block: start 0x100 is block 1 and size 0x1000 spans 16
		// blocks, so clearing bits 1 to 16 gives 0xFFFFFFFF & ~0x0001FFFE = 0xFFFE0001.
		edit(MPCBB, SIZE, "0x1000");
		// blocks 1 to 16 are non-secure: bit 0 is the first block of the first word
		assertEquals("FFFE0001:FFFFFFFF:FFFFFFFF:FFFFFFFF", shown(MPCBB, ARRAY));
		assertEquals("CONFIGURED", gtzc.getConfigurationState());
		// a second area (block 32) keeps the first one's blocks non-secure
		edit(MPCBB, "MPCBB1_NonSecureArea2_Start", "0x2000");
		edit(MPCBB, "MPCBB1_NonSecureArea2_Size", "0x100");
		assertEquals("FFFE0001:FFFFFFFE:FFFFFFFF:FFFFFFFF", shown(MPCBB, ARRAY));
	}

	@Test
	public void aSizeThatIsNoMultipleOfTheBlockSizeIsAnError() throws Exception {
		start("STM32L5");
		// 0x180 is 384, which is one and a half blocks, so the size is invalid and the whole state
		// turns to "Error".
		edit(MPCBB, SIZE, "0x180");
		assertFalse(gtzc.getGtzcParamManager().getParam(SIZE).isValid());
		assertEquals("Error", gtzc.getConfigurationState());
		// Decimal input is accepted too: 512 is two blocks, which makes the parameter valid again.
		edit(MPCBB, SIZE, "512");
		assertTrue(gtzc.getGtzcParamManager().getParam(SIZE).isValid());
		assertEquals("CONFIGURED", gtzc.getConfigurationState());
	}

	@Test
	public void securingAPeripheralMovesItsFirstIpToTheSecureContext() throws Exception {
		start("STM32L5");
		edit(SECURE, "USART1_Secure", "secured");
		assertTrue(context("CortexM33S").isIPSelected(mcu.getIP("USART1")));
		assertTrue(secureResource("USART1"));
		// The semaphore lives in the MCU-wide parser shared by every IP; after unsecuring it is
		// removed, not set to 0.
		assertEquals(1, gtzc.ip.parser.getSemaphore("USART1_SECURE").getValue());
		assertEquals("secured", shown(SECURE, "USART1_Secure"));

		edit(SECURE, "ADC_Secure", "secured");
		// The ADC row covers coupled IPs: only its first IP, ADC1, moves to the secure context,
		// while ADC2 stays non-secure.
		assertTrue(context("CortexM33S").isIPSelected(mcu.getIP("ADC1")));
		assertTrue(context("CortexM33NS").isIPSelected(mcu.getIP("ADC2")));
		assertEquals("secured", shown(SECURE, "ADC_Secure"));

		edit(SECURE, "USART1_Secure", "not secured");
		assertTrue(context("CortexM33NS").isIPSelected(mcu.getIP("USART1")));
		assertNull(gtzc.ip.parser.getSemaphore("USART1_SECURE"));

		// an area and a peripheral changed before one apply are both applied
		GtzcParamManager manager = gtzc.getGtzcParamManager();
		manager.addModifiedParameters(new GtzcParameterProperty(manager.getParam(SIZE)));
		GtzcParameterProperty usart = new GtzcParameterProperty(manager.getParam("USART1_Secure"));
		usart.setValue("secured");
		manager.addModifiedParameters(usart);
		host(manager::applyChangeParameters);
		assertTrue(context("CortexM33S").isIPSelected(mcu.getIP("USART1")));
	}

	@Test
	public void theGlobalSecureChoiceResetsEveryPeripheralOnYesAndComesBackOnNo() throws Exception {
		start("STM32L5");
		// "No" sends the global choice back to all non-secure and leaves every peripheral
		// unchanged.
		answer("No");
		edit(SECURE, GtzcConstants.SECURE_IP_CHOICE, GtzcConstants.ALL_IP_SECURE_STATE);
		assertEquals(GtzcConstants.ALL_IP_NON_SECURE_STATE, shown(SECURE, GtzcConstants.SECURE_IP_CHOICE));
		assertEquals("not secured", shown(SECURE, "USART1_Secure"));

		answer("Yes");
		edit(SECURE, GtzcConstants.SECURE_IP_CHOICE, GtzcConstants.ALL_IP_SECURE_STATE);
		assertEquals(GtzcConstants.ALL_IP_SECURE_STATE, shown(SECURE, GtzcConstants.SECURE_IP_CHOICE));
		for (String name : new String[] { "USART1_Secure", "ADC_Secure", "ICACHE_Secure" }) {
			assertEquals(name, "secured", shown(SECURE, name));
		}
		assertTrue(context("CortexM33S").isIPSelected(mcu.getIP("USART1")));
		assertTrue(mcu.getIP("ICACHE").getMode("ICACHE_Secured").isSet());
		// Once the choice has been applied, the pending-change flag is cleared.
		assertFalse(gtzc.getGtzcParamManager().isSecureChoiceChange());
	}

	@Test
	public void theIcacheSecureValueAndModeFollowEachOther() throws Exception {
		start("STM32L5");
		IP icache = mcu.getIP("ICACHE");
		// ICACHE is secured through its modes: the value sets ICACHE_Secured, and setting
		// ICACHE_NotSecured from the host brings the value and the secure resource back.
		edit(SECURE, "ICACHE_Secure", "secured");
		assertTrue(icache.getMode("ICACHE_Secured").isSet());
		host(() -> MicroXplorer.changeMode(gtzc, icache.getMode("ICACHE_NotSecured"), true));
		assertEquals("not secured", shown(SECURE, "ICACHE_Secure"));
		assertFalse(secureResource("ICACHE"));
	}

	@Test
	public void aHostContextChangeSetsTheSecureValueAndRefreshesTheTzServices() throws Exception {
		start("STM32L5");
		List<Object> refreshed = new ArrayList<>();
		// Records the old value of each refresh event, which is the instance name of the refreshed
		// service.
		MxSystem.getMxSystem().addPropertyChangeListener("EventGuiRefreshIPState",
				event -> refreshed.add(event.getOldValue()));
		host(() -> MicroXplorer.assignContext(mcu.getIP("USART1"), context("CortexM33S")));
		assertEquals("secured", shown(SECURE, "USART1_Secure"));
		assertTrue(secureResource("USART1"));
		// Exactly one refresh, for GTZC, follows a single context change.
		assertEquals(Arrays.asList("GTZC"), refreshed);
	}

	@Test
	public void parametersAreToldByTheirNames() throws Exception {
		start("STM32L5");
		GtzcParamManager manager = gtzc.getGtzcParamManager();
		GtzcParameterProperty start = new GtzcParameterProperty(manager.getParam("MPCBB1_NonSecureArea_Start"));
		GtzcParameterProperty size = new GtzcParameterProperty(manager.getParam(SIZE));
		GtzcParameterProperty blockSize = new GtzcParameterProperty(manager.getParam("MPCBB1_NonSecureArea_BlockSize"));
		GtzcParameterProperty choice = new GtzcParameterProperty(manager.getParam(GtzcConstants.SECURE_IP_CHOICE));
		GtzcParameterProperty icache = new GtzcParameterProperty(manager.getParam("ICACHE_Secure"));
		GtzcParameterProperty usart = new GtzcParameterProperty(manager.getParam("USART1_Secure"));
		assertEquals("Start", start.getMemorySuffix());
		assertEquals("Size", size.getMemorySuffix());
		// "MPCBB1_NonSecureArea_BlockSize" has no '_' directly before "Size", so no memory suffix
		// matches, but its name still starts with an MPCBB prefix.
		assertEquals("", blockSize.getMemorySuffix());
		assertEquals("MPCBB", blockSize.getMemoryPrefix());
		assertEquals("", usart.getMemoryPrefix());
		// The global choice ends with the choice suffix but lacks the MPCBB prefix, so it is not a
		// memory choice.
		assertTrue(choice.isSecureIPChoice() && choice.isChoiceSuffix() && !choice.isMPCBBMemoryChoice());
		// ICACHE_Secure is one of the parameters secured through a mode, while USART1_Secure is
		// not.
		assertTrue(icache.isSecureSuffix() && icache.isSecureWithMode());
		assertTrue(usart.isSecureSuffix() && !usart.isSecureWithMode());
	}

	@Test
	public void aBarListNamesEveryIpOrOnlyTheFirstWhenCoupled() throws Exception {
		start("STM32L5");
		GtzcParamManager manager = gtzc.getGtzcParamManager();
		GtzcParameterProperty adc = new GtzcParameterProperty(manager.getParam("ADC_Secure"));
		// The one-argument form gives only the first IP of a coupled row; passing false lists
		// every IP.
		assertEquals(Arrays.asList("ADC1"), manager.retrieveIPsFromParamProperty(adc));
		assertEquals(Arrays.asList("ADC1", "ADC2"), manager.retrieveIPsFromParamProperty(adc, false));
		GtzcParameterProperty usart = new GtzcParameterProperty(manager.getParam("USART1_Secure"));
		assertEquals(Arrays.asList("USART1"), manager.retrieveIPsFromParamProperty(usart, false));
	}
}
