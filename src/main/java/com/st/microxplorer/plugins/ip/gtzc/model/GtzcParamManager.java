package com.st.microxplorer.plugins.ip.gtzc.model;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.gtzc.Gtzc;
import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Manager for Gtzc parameters
 */
public class GtzcParamManager extends ParamManager {

    static final Logger gtzcParamManagerLog=Logger.getLogger(GtzcParamManager.class.getName());

    /** GTZC */
    protected Gtzc pluginGtzc;

    /** Modified parameters */
    private List<GtzcParameterProperty> modifiedParameters=new ArrayList<GtzcParameterProperty>();

    /** switch to handle secure choice change */
    static boolean secureChoiceChange=false;

    /**
     * is the secure choice changed ?
     *
     * @return true while a secure choice change is in progress
     */
    public boolean isSecureChoiceChange() {
        return secureChoiceChange;
    }

    /** variable that contains JOptionPane question dialog returned value  */
    int answeredChangeChoice=-1;

    /**

     * Create a new Param Manager for a Gtzc
     *
     * @param gtzc the gtzc
     * @param ip the ip
     */
    public GtzcParamManager(Gtzc gtzc, IP ip) {
        super(ip);
        this.pluginGtzc=gtzc;
    }

    /**
     * get the Gtzc
     *
     * @return the gtzc
     */
    public Gtzc getPluginGtzc() {
        return pluginGtzc;
    }

    /**
     * Add a parameter to modifiedParameters if not already present
     *
     * @param param parameter
     */
    public void addModifiedParameters(GtzcParameterProperty param) {
        if (!modifiedParameters.contains(param)) {
            modifiedParameters.add(param);
        }
    }

    /**
     * List of modified parameters
     *
     * @return the modified parameter lists
     */
    public List<GtzcParameterProperty> getModifiedParameters() {
        return modifiedParameters;
    }

    /**
     * is there a modified parameters
     *
     * @return true if at least one parameter is modified
     */
    public boolean hasModifiedParameters() {
        return !modifiedParameters.isEmpty();
    }

    /**
     * Remove all parameterList from  modifiedParameters
     *
     * @param parameterList list to remove
     */
    public void removeModifiedParameters(List<GtzcParameterProperty> parameterList) {

        if (parameterList.equals(modifiedParameters)) {
            modifiedParameters.clear();
        } else {
            for (ParameterProperty parameter : parameterList)
                removeModifiedParameter(parameter);
        }
    }

    /**
     * Remove param from modifiedParameters
     *
     * @param parameter the parameter
     */
    public void removeModifiedParameter(ParameterProperty parameter) {
        modifiedParameters.remove(parameter);
    }

    /** memory block control parameter pattern    */
    final Pattern instancePattern = Pattern.compile("MPCBB(\\d+)_NonSecureArea(\\d*)_.*");

    /**
     * Update the MPCBBx_SecConfig_array parameter according to the MPCBBx_NonSecureAreaX_Start
     * and MPCBBx_NonSecureAreaX_Size parameter's values.
     * If the MPCBBx_NonSecureAreaX_Size=0 then all blocks are considered secure.
     * If the MPCBBx_NonSecureAreaX_Size<>0 then the blocks from MPCBBx_NonSecureAreaX_Start up to
     * MPCBBx_NonSecureAreaX_Start+MPCBBx_NonSecureAreaX_Size are considered non-secure.
     *
     */
    public void updateMPCBBarrays() {

        // retrieve modified parameter

        for (ParameterProperty gtzcParameterProperty : getModifiedParameters()) {

            // init vars

            Parameter gtzcParameter = gtzcParameterProperty.getCorrespondingParameter();

            if (gtzcParameter != null) {

                // Get needed parameters
                String instance = "";
                String area = "";
                Matcher matcher = instancePattern.matcher(gtzcParameter.getName());

                // check matching
                matcher.matches();
                try {
                	instance = matcher.group(1);
                	area = matcher.group(2);
                } catch (IllegalStateException | IndexOutOfBoundsException e) {
                	gtzcParamManagerLog.error(e);
                }

                // Start address
                String areaStart =
                        GtzcConstants.MPCBB_PREFIX + instance + "_" + GtzcConstants.NONSECUREAREA + area + "_" + GtzcConstants.START_SUFFIX;
                Parameter startParam = getParam(areaStart);

                // Size
                String areaSize =
                        GtzcConstants.MPCBB_PREFIX + instance + "_" + GtzcConstants.NONSECUREAREA + area + "_" + GtzcConstants.SIZE_SUFFIX;
                Parameter sizeParam = getParam(areaSize);

                // Block size
                String areaBlocksize = GtzcConstants.MPCBB_PREFIX + instance + "_" + GtzcConstants.NONSECUREAREA + area + "_" + GtzcConstants.BLOCKSIZE_SUFFIX;
                Parameter blocksizeParam = getParam(areaBlocksize);

                // Security configurations of memory blocks
                String secConfigArray =
                        GtzcConstants.MPCBB_PREFIX + instance + "_" + GtzcConstants.SECCONFIG_ARRAY_SUFFIX;
                Parameter secConfigArrayParam = getParam(secConfigArray);

                // SuperBlock size
                String areaSuperblocksize =
                        GtzcConstants.MPCBB_PREFIX + instance + "_" + GtzcConstants.NONSECUREAREA + area + "_" + GtzcConstants.SUPERBLOCKSIZE_SUFFIX;
                Parameter superblocksizeParam = getParam(areaSuperblocksize);

                // check parameters' existenz
                if (startParam != null && sizeParam != null && blocksizeParam != null && secConfigArrayParam != null && superblocksizeParam != null) {

                    // read parameters' values
                    int start = Integer.parseInt(startParam.getCurrentValue().replace("0x", ""), 16);
                    // Size is read as hex with a "0x" prefix, else as decimal. Block size is hex,
                    // as validValues reads it.
                    int size = Integer.decode(sizeParam.getCurrentValue());
                    int end = start + size;
                    int blocksize = Integer.parseInt(blocksizeParam.getCurrentValue().replace("0x", ""), 16);
                    // Block indices come from integer division, so a start or end that is not a
                    // multiple of blocksize is rounded down. Example: start 0x1000 with blocksize
                    // 0x200 gives block 8, and size 1536 gives end 5632 and endblock 11. A blocksize
                    // of 0 throws ArithmeticException.
                    int startblock = start / blocksize;
                    int endblock = end / blocksize;
                    
                    //retrived array type
                    String arrayTypeElement = secConfigArrayParam.getArrayTypeElement(); 
                    int nbBits;
                    // The element width sets how many block bits each array element holds. An
                    // unknown type is treated as 8 bits.
                    switch(arrayTypeElement) {
                    case "int8_t":    case "uint8_t":
                    	nbBits=8;
                    	break;
                    case "int16_t":    case "uint16_t":
                    	nbBits=16;
                    	break;
                    case "int32_t":    case "uint32_t":
                    	nbBits=32;
                    	break;
                    default:
                    	//default is int8_t
                    	nbBits=8;
                    }

                    int vctrMaxBits=secConfigArrayParam.getArraySize()*nbBits;
                    BitSet vctrBitArray = new BitSet(vctrMaxBits);
                    // Every bit starts at 1 (secure), so blocks outside the non-secure area stay
                    // secure. The capacity passed to the BitSet constructor is only a hint, so the
                    // explicit range is what sets the length.
                    vctrBitArray.flip(0, vctrMaxBits);

                    // Update bit field corresponding to secure memory blocks
                    // bits are stored from LSB to MSB in each byte

                    BitSet vctrBitNonSecureArea = new BitSet(vctrMaxBits);
                    // When size is 0, startblock equals endblock and the flip does nothing, so
                    // this area leaves every block secure. A range that runs past vctrMaxBits sets
                    // bits that the copyOf below then drops.
                    vctrBitNonSecureArea.flip(startblock, endblock);
                    // The blocks of every non-secure area of this instance, not only this one, are
                    // non-secure.
                    for (Parameter otherStartParam : getIpParameters()) {
                        Matcher otherMatcher = instancePattern.matcher(otherStartParam.getName());
                        if (otherMatcher.matches() && otherMatcher.group(1).equals(instance) && otherStartParam.getName().endsWith("_Start")) {
                            String otherArea = GtzcConstants.MPCBB_PREFIX + instance + "_" + GtzcConstants.NONSECUREAREA + otherMatcher.group(2) + "_";
                            Parameter otherSizeParam = getParam(otherArea + GtzcConstants.SIZE_SUFFIX);
                            Parameter otherBlocksizeParam = getParam(otherArea + GtzcConstants.BLOCKSIZE_SUFFIX);
                            if (otherSizeParam != null && otherBlocksizeParam != null) {
                                int otherStart = Integer.parseInt(otherStartParam.getCurrentValue().replace("0x", ""), 16);
                                int otherBlocksize = Integer.parseInt(otherBlocksizeParam.getCurrentValue().replace("0x", ""), 16);
                                vctrBitNonSecureArea.set(otherStart / otherBlocksize,
                                        (otherStart + Integer.decode(otherSizeParam.getCurrentValue())) / otherBlocksize);
                            }
                        }
                    }
                    // XOR clears exactly the non-secure block bits, because every bit of the array
                    // was set just above.
                    vctrBitArray.xor(vctrBitNonSecureArea);

                    // Integer division by 8 is exact because nbBits is always 8, 16 or 32.
                    int vctrBytesMaxSize=vctrMaxBits/8;
                    // toByteArray omits trailing zero bytes. copyOf pads the result back with
                    // zeros, or truncates it, to the full array length in bytes. Example: an array
                    // size of 4 with uint32_t gives 128 bits, which is 16 bytes.
                    byte[] vctrByteArray=Arrays.copyOf(vctrBitArray.toByteArray(), vctrBytesMaxSize);

                    // Write Security configurations of memory blocks

                    String vctrStringArray = this.formatMPCBBarray(vctrByteArray);
                    // The value is written without firing change events, so the parameter
                    // listeners are not retriggered while the modified list is being iterated.
                    this.getIp().setParameterValueNoFire(secConfigArrayParam.getName(),vctrStringArray);

                } // test parameter's existence
            } // test gtzcParameter != NULL
        } // end loop over modified parameters
    }


    /**
     * Invert the elements by pack of 4bytes and build a string array like "XXXXXXXX:XXXXXXXX"
     *
     * @param byteArray
     * @return String
     */
    private String formatMPCBBarray(byte[] byteArray){

        StringBuilder arrayGenerated = new StringBuilder("");
        int j=0;

        for(byte element : invertEndianness(byteArray)){
            // A ':' goes before every fourth byte except the first. Example: 8 bytes give
            // "XXXXXXXX:XXXXXXXX".
            if( j%4==0 && j!=0 ){
                arrayGenerated.append(":");
            }
            arrayGenerated.append(String.format("%02X", element));
            j++;
        }

        return arrayGenerated.toString();
    }

    /**
     * Invert the endianness of the byte array by pack of 4 bytes
     *
     * @param input
     * @return byteArray
     */
    private byte[] invertEndianness(byte[] input){

        byte[] byteArray = new byte[input.length];

        // Only whole groups of 4 bytes are reversed. Trailing bytes beyond a multiple of 4 stay 0
        // in the result. Example: bytes 01 02 03 04 become 04 03 02 01.
        for(int i=0; i<input.length/4; i++){
            for(int j=0; j<4; j++){
                byteArray[(4*i)+j] = input[(4*(i+1))-1-j];
            }
        }

        return byteArray;
    }

    /**
     * Method that retrieves IPs targeted by the modified secure parameter
     * It will call the same method with a boolean set to true
     *
     * @param paramProperty
     * @return a list of IPs
     */
    public List<String> retrieveIPsFromParamProperty (ParameterProperty paramProperty) {
        return retrieveIPsFromParamProperty(paramProperty, true);
    }

    /**
     *
     * @param paramProperty
     * @param ipCoupling   if true, only the first IP of a '|' separated list is returned
     *
     * @return a list of IPs
     */
    public List<String> retrieveIPsFromParamProperty (ParameterProperty paramProperty, boolean ipCoupling) {
        List<String> ipList = new ArrayList<String>();

        // retrieve targeted IP
        String displayName = paramProperty.getCorrespondingParameter().getComment();

        // Without '|', the whole comment is taken as one IP name. With '|', the leading letters
        // are a shared prefix and each '|' part is appended to it. Example: "USART1|2" gives
        // "USART1" and "USART2".
        if( displayName.contains("|") ) {

            Pattern regex = Pattern.compile("([a-zA-Z]*)(.*)");
            Matcher nameMatcher = regex.matcher(displayName);

            if (nameMatcher.find()) {
                String[] array = nameMatcher.group(2).split("\\|");
                for(String s : array) {
                    gtzcParamManagerLog.debug(nameMatcher.group(1)+s);

                    ipList.add(nameMatcher.group(1) + s);

                    // When ipCoupling is true, only the first IP is returned.
                    if (ipCoupling)
                        return ipList;
                }
            }
        } else
            ipList.add(displayName);

        return ipList;
    }

    /**
     * Enable or disable IP in context after something modifies secured parameters
     *
     * @param paramProperty
     * @param requestedState
     */
    public void applyGtzcSecureToContext(ParameterProperty paramProperty, String requestedState) {

        // _Secure parameters are used as secure by semaphores triggers
        if(paramProperty.getName().endsWith(GtzcConstants.SECURE_SUFFIX)){

            // This flag is static, so it is shared by every instance. isSecureChoiceChange reads
            // it to suppress the confirmation dialog while this method or applySecureIpChoice is
            // changing values.
            secureChoiceChange=true;

            //Turn waiting cursor on in this file
            if(MainPanel.IsUsedInEclipse()){
                STCursor.startWaitCursor((JApplet)MicroXplorer.getIMainFrame().getMainPanel().getTopLevelAncestor());
            }else{
                STCursor.startWaitCursor((JFrame)MicroXplorer.getIMainFrame().getRootFrame());
            }

            for(String ipName : retrieveIPsFromParamProperty(paramProperty)) {

                IP ip = MxSystem.getMxMcu().getIP(ipName);

                String semaphoreName =ipName.toUpperCase()+"_SECURE";
                if( ip != null ){

                    // init context vars
                    Context deactivateContext = null;
                    Context activateContext = null;
                    ContextAllowed contextAllowed = ip.getContextAllowed();

                    for (ContextAllowed.ContextSplit conSplit : contextAllowed.getSplits()) {
                        // The contexts are copied first because removeIP and addIP below may
                        // change the split's context collection.
                        HashSet<Context> contexts = new HashSet<>(conSplit.getContexts());
                        for (Context con : contexts) {

                            // The context that currently holds the IP is the one it leaves. If
                            // several contexts hold it, the last one seen is kept.
                            if (con.isIPSelected(ip)) {
                                deactivateContext = con;
                            }

                            // A null requestedState means a single parameter changed, so its own
                            // value decides secure or not. Otherwise a global choice string
                            // decides.
                            if(requestedState == null) {
                                // An IP is associated with only one context.
                                if (GtzcConstants.IP_SECURE_STATE.equals(paramProperty.getValue()) && con.getSecure()) {
                                    activateContext = con;
                                    ((TZService) this.ip).addSecureResource(ipName, true);
                                    if(this.ip.parser.getSemaphore(semaphoreName) == null) {
                                        this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
                                    }
                                }
                                if (GtzcConstants.IP_NON_SECURE_STATE.equals(paramProperty.getValue()) && !con.getSecure()) {
                                    activateContext = con;
                                    ((TZService) this.ip).addSecureResource(ipName, false);
                                    if(this.ip.parser.getSemaphore(semaphoreName) != null) {
                                        this.ip.parser.removeSemaphore(semaphoreName);
                                    }
                                }
                            } else {
                                if (GtzcConstants.ALL_IP_SECURE_STATE.equals(requestedState) && con.getSecure()) {
                                    activateContext = con;
                                    ((TZService) this.ip).addSecureResource(ipName, true);
                                    if(this.ip.parser.getSemaphore(semaphoreName) == null) {
                                        this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
                                    }
                                }
                                if (GtzcConstants.ALL_IP_NON_SECURE_STATE.equals(requestedState) && !con.getSecure()) {
                                    activateContext = con;
                                    ((TZService) this.ip).addSecureResource(ipName, false);
                                    if(this.ip.parser.getSemaphore(semaphoreName) != null) {
                                        this.ip.parser.removeSemaphore(semaphoreName);
                                    }
                                }
                            }

                        }
                    }

                    // add IP to activated context and remove it from deactivated context
                    if ((requestedState != null || this.isIpSynchronizedWithContext(ipName))
                            && (activateContext != deactivateContext)) {

                        if (deactivateContext != null) {
                            deactivateContext.removeIP(ip, true);
                        }

                        if (activateContext != null) {
                            activateContext.addIP(ip, true);
                        }
                    }
                }
                else {
                    // An IP that the MCU does not know still gets its secure resource and
                    // semaphore updated, but no context move.
                    if(requestedState == null) {
                        if (GtzcConstants.IP_SECURE_STATE.equals(paramProperty.getValue())) {
                            ((TZService) this.ip).addSecureResource(ipName, true);
                            if(this.ip.parser.getSemaphore(semaphoreName) == null) {
                                this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
                            }
                        } else if (GtzcConstants.IP_NON_SECURE_STATE.equals(paramProperty.getValue()))
                        {
                            ((TZService) this.ip).addSecureResource(ipName, false);
                            if(this.ip.parser.getSemaphore(semaphoreName) != null) {
                                this.ip.parser.removeSemaphore(semaphoreName);
                            }
                        }
                    } else if (GtzcConstants.ALL_IP_SECURE_STATE.equals(requestedState)) {
                        ((TZService) this.ip).addSecureResource(ipName, true);
                        if(this.ip.parser.getSemaphore(semaphoreName) == null) {
                            this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
                        }
                    } else if (GtzcConstants.ALL_IP_NON_SECURE_STATE.equals(requestedState)) {
                        ((TZService) this.ip).addSecureResource(ipName, false);
                        if(this.ip.parser.getSemaphore(semaphoreName) != null) {
                            this.ip.parser.removeSemaphore(semaphoreName);
                        }
                    }
                }
            }

            //Turn waiting cursor off in this file
            if(MainPanel.IsUsedInEclipse()){
                // The wait cursor is stopped with the same component type used to start it. An
                // exception thrown in between leaves both the cursor and secureChoiceChange set.
                STCursor.stopWaitCursor((JApplet)MicroXplorer.getIMainFrame().getMainPanel().getTopLevelAncestor());
            }else{
                STCursor.stopWaitCursor((JFrame)MicroXplorer.getIMainFrame().getRootFrame());
            }
            secureChoiceChange=false;
        }
    }

    /**
     * Apply mode change when secure parameter was modified.
     *
     * @param paramProperty
     */
    public void applyGtzcSecureToMode(ParameterProperty paramProperty){
        for(String ipName : this.retrieveIPsFromParamProperty(paramProperty)) {

            IP ip = MxSystem.getMxMcu().getIP(ipName);

            if (ip != null) {

                if(this.isIpSynchronizedWithMode(ipName)) {
                    for (Mode submode : ip.getAllModes()) {
                        // The first mode whose user name equals the parameter value is selected,
                        // without firing events.
                        if (submode.getUserName().equals(paramProperty.getValue())) {
                            submode.setModeNoFire();
                            break;
                        }
                    }
                }
            }

        }

    }

    /**
     * Apply modified parameters
     */
    public void applyChangeParameters() {
        boolean isMPCBBmodified = false;

        for (ParameterProperty parameterProperty: getModifiedParameters()) {

            if (parameterProperty instanceof GtzcParameterProperty) {

                GtzcParameterProperty gtzcParameterProperty = (GtzcParameterProperty) parameterProperty;

                // One MPCBB memory parameter triggers the array update, once all the remaining
                // parameters of this pass are handled.
                if (gtzcParameterProperty.isMPCBBPrefix() && !gtzcParameterProperty.getMemorySuffix().isEmpty()) {
                    isMPCBBmodified = true;
                    continue;
                }

                if (gtzcParameterProperty.isSecureSuffix()) {
                    applyGtzcSecureToContext(gtzcParameterProperty, null);
                }

                // May modify several checkBox depending on the choice.
                if (gtzcParameterProperty.isChoiceSuffix()) {
                    // applyChangeChoice acts only if questionChangeChoice has already stored a
                    // "Yes" answer (0).
                    applyChangeChoice(GtzcConstants.TZSC_SECURE_TAB_NAME, (String) gtzcParameterProperty.getValue());
                }

                // _Secure used in Mode causes mode modification
                if(gtzcParameterProperty.isSecureWithMode()){
                    applyGtzcSecureToMode(gtzcParameterProperty);
                }
            }
        }

        if (isMPCBBmodified)
            updateMPCBBarrays();

        // The list is cleared after each apply, so parameters are processed once.
        removeModifiedParameters(getModifiedParameters());
    }

    /**
     * Initialize the MPCBB security configuration arrays from the MPCBB area parameters
     */
    public void initMPCBB() {
        for (Parameter gtzcParameter : getIpParameters()) {

            if (gtzcParameter !=null) {

                GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(gtzcParameter);

                if (gtzcParameterProperty.isMPCBBPrefix() && !gtzcParameterProperty.getMemorySuffix().isEmpty()) {
                    addModifiedParameters(gtzcParameterProperty);
                }
            }
        }

        // All MPCBB memory parameters are queued so that every security array is rebuilt from the
        // current values.
        updateMPCBBarrays();
        removeModifiedParameters(getModifiedParameters());
    }

    /**
     * apply context change to GtzcParameter when an IP selected within
     *
     * @param ipName
     *
     */
    public void applyContextChange(String ipName) {

        IP searchedIp=MxSystem.getMxMcu().getIP(ipName);
        String commonIpNameTZ=extractCommonIpName(ipName);

        boolean isSecureContext=false;
        // Only the first context containing the IP decides its status. No context means not
        // secure. searchedIp must not be null.
        Iterator<Context> iterator=searchedIp.getContextAllowed().getContextsContainingIP().iterator();
        if (iterator.hasNext()) {
            Context context=iterator.next();
            isSecureContext=context.isSecure();
        }
        setSecureStatus(ipName, commonIpNameTZ, isSecureContext);
    }

    /**
     * information windows before change all secure parameters to a specified state
     *
     * @param tab
     * @return the index of the option chosen by the user
     */
    public int questionChangeChoice(String tab) {
        String[] options = {"Yes", "No" };
        String parameters="\"" + tab + "\" parameters settings";
        StringBuilder warningMessage=new StringBuilder();

        warningMessage.append("You have requested to modify all the ");
        warningMessage.append(parameters);
        warningMessage.append(".\n\nThis action will reset all the ");
        warningMessage.append(parameters);
        warningMessage.append(".\n");

        if (GtzcConstants.TZSC_SECURE_TAB_NAME.equals(tab)) {
            warningMessage.append("and Configurations parameters settings for all IPs.\n");
        }
        warningMessage.append("Do you really want to reset all your pre-configured " + parameters + "?");

        // The answer is kept in a field because applyChangeChoice reads it later. It is reset to
        // -1 there.
        answeredChangeChoice=GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(),
                warningMessage.toString(),	GtzcConstants.DIALOG_BOX_MODE_MODIFICATION_TITLE,
                JOptionPane.YES_NO_OPTION,	JOptionPane.WARNING_MESSAGE,
                MXGuiUtils.getApplicationIcon(),options, options[0]);
        return answeredChangeChoice;
    }

    /**
     * apply global secure attribute modification
     *
     * @param tab
     * @param requestedState
     */
    public void applyChangeChoice(String tab, String requestedState) {

        // depending which job is to be done, change parameters according to the secureState
        switch(answeredChangeChoice) {
            case JOptionPane.YES_OPTION:
                for (Parameter param : this.getIpParameters(tab, false)) {
                    if (param !=null) {

                        gtzcParamManagerLog.debug("parameter name : "+param.getName());
                        GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(param);

                        if (gtzcParameterProperty.isMPCBBPrefix() && !gtzcParameterProperty.getMemorySuffix().isEmpty()) {
                            addModifiedParameters(gtzcParameterProperty);
                        }

                        if (gtzcParameterProperty.isSecureSuffix() ) {
                            applyGtzcSecureToContext(gtzcParameterProperty,requestedState);
                        }

                        if (gtzcParameterProperty.isSecureWithMode()) {
                            // SECURE_CONFIG_STATE maps the global choice to the value that the
                            // mode lookup matches against.
                            gtzcParameterProperty.setValue(GtzcConstants.SECURE_CONFIG_STATE.get(requestedState));
                            applyGtzcSecureToMode(gtzcParameterProperty);
                        }
                    }
                }

                break;
            case JOptionPane.NO_OPTION: // do nothing as user pressed "No" button
            default:
                break;
        }
        // Resetting to -1 means a later call does nothing until the question is asked again.
        answeredChangeChoice=-1;
    }

    /**
     * apply IP secure attribute modification
     *
     * @param gtzcParamProperty
     */
    public void applySecureIpChoice(GtzcParameterProperty gtzcParamProperty) {
        // No dialog is shown while a secure change is already running. secureChoiceChange is set
        // during the rollback so that the nested change coming from setValue is ignored.
        if (!this.isSecureChoiceChange()) {
            if (questionChangeChoice(GtzcConstants.TZSC_SECURE_TAB_NAME) == JOptionPane.YES_OPTION)
                addModifiedParameters(gtzcParamProperty);
            else {
                // On "No", the current value is restored to the previous one in both the parameter
                // and the property.
                gtzcParamProperty.getCorrespondingParameter().setCurrentValue(gtzcParamProperty.getCorrespondingParameter().getPreviousValue());
                secureChoiceChange=true;
                gtzcParamProperty.setValue(gtzcParamProperty.getCorrespondingParameter().getPreviousValue());
                secureChoiceChange=false;
            }
        }
    }

    public void validValues(Parameter param, GtzcParameterProperty gtzcProperty,String suffix) {
        String blockSizeParameterName= gtzcProperty.getName().replace(suffix,GtzcConstants.BLOCKSIZE_SUFFIX);
        Parameter blockSizeParam=this.getParam(blockSizeParameterName);
        if( blockSizeParam != null ) {

            String blockSizeStringValue=blockSizeParam.getDefaultValue();
            // The block size always comes from its default value and is parsed as hex. A block
            // size of 0 makes the modulo below throw ArithmeticException.
            long blockSizeValue=Long.parseLong(blockSizeStringValue.replace("0x", ""),16);
            gtzcProperty.setBlockSizeStringValue(blockSizeStringValue);

            String propertyStringValue=param.getCurrentValue();
            long propertyValue=0;
            if (propertyStringValue.startsWith("0x")) {
                propertyValue=Long.parseLong(propertyStringValue.replace("0x", ""),16);
            } else {
                propertyValue=Long.parseLong(propertyStringValue);
            }
            long moduloResult=propertyValue%blockSizeValue;

            // zero or a multiple of the block size is valid
            if ((propertyValue==0) || (moduloResult==0) ) {
                param.setValid(true);
            } else {
                param.setValid(false);
                param.setCurrentNonValidValueComment("Not valid value");
            }

            // Hex MPCBB size parameters get their display limits reset from the reference
            // parameter.
            if (gtzcProperty.getName().startsWith(GtzcConstants.MPCBB_PREFIX) && gtzcProperty.getName().endsWith(GtzcConstants.SIZE_SUFFIX) && param.getType().equalsIgnoreCase("hex")) {
                RefParameter refParam = param.getRefParameter();
                param.setMin(refParam.getDisplayMin()) ;
                param.setMinString(refParam.getMinString());
                param.setMinHex(refParam.getMinString());
                param.setMax( refParam.getDisplayMax());
                param.setMaxString(refParam.getMaxString());
                param.setMaxHex(refParam.getMaxString()) ;
            }
            gtzcProperty.updateShortDescription();
            gtzcProperty.setChanged(true);
        }

    }

    @Override
    public boolean hasOnlyValidValues() {

        for (Parameter p : this.ipParameters) {

            if ((p.getName().startsWith(GtzcConstants.MPCBB_PREFIX)) && (p.getName().endsWith(GtzcConstants.START_SUFFIX))) {
                // Start parameters are marked valid before validValues runs. validValues may then
                // set them invalid again.
                p.setValid(true);   //by default, no extra test are performed on ...Start parameters...
            }

            GtzcParameterProperty gtzcProperty = new GtzcParameterProperty(p);

            String suffix=gtzcProperty.getMemorySuffix();
            if (! gtzcProperty.getMemoryPrefix().isEmpty() && ! suffix.isEmpty()) {
                this.validValues(p,gtzcProperty,suffix);
            }
        } //end for loop
        // The parent class does the final check, using the validity flags set above.
        return super.hasOnlyValidValues();
    }

    /**
     * current IP can be included in a synchronized context change (or not)
     *
     * @param ipName
     */
    public boolean isIpSynchronizedWithContext(String ipName) {
        boolean result=true;

        if(GtzcConstants.IP_NOT_SYNCHRONIZED_WITH_CONTEXT.containsKey(ipName)) {
            result=false;
        }
        return result;
    }

    /**
     * current IP can be included in a synchronized mode change (or not)
     *
     * @param ipNameCanBeList
     */
    public boolean isIpSynchronizedWithMode(String ipNameCanBeList) {
        boolean result=false;

        for (String ipName : ipNameCanBeList.split(",")) {
            // This returns true when any listed IP is in IP_NOT_SYNCHRONIZED_WITH_CONTEXT. That is
            // the inverse of the context check.
            if(GtzcConstants.IP_NOT_SYNCHRONIZED_WITH_CONTEXT.containsKey(ipName)) {
                result=true;
                break;
            }
        }
        return result;
    }

    /**
     * apply IP attribute modification reported by the semaphore
     *
     * @param ipNameCanBeList
     */
    public void applySynchronizedModeChange(String ipNameCanBeList) {

        for (String ipName : ipNameCanBeList.split(",")) {

            String commonIpNameTZ=extractCommonIpName(ipName);

            // The membership test uses the full IP name, but the semaphore lookup uses the common
            // name. A missing key or semaphore makes this throw NullPointerException.
            if (GtzcConstants.IP_NOT_SYNCHRONIZED_WITH_CONTEXT.containsKey(ipName))
                setSecureStatus(ipName, commonIpNameTZ,
                        this.ip.parser.getSemaphore(GtzcConstants.IP_NOT_SYNCHRONIZED_WITH_CONTEXT.get(commonIpNameTZ)).getValue()!=0);
        }
    }

    /**
     * extract common part of the IP name (instance number removed for ADC, COMP and OPAMP)
     *
     * @param modifiedIp
     */
    private String extractCommonIpName(String modifiedIp) {
        String commonIpNameTZ="";
        switch (modifiedIp) {
            case GtzcConstants.ADC1:
            case GtzcConstants.ADC2:
            case GtzcConstants.COMP1:
            case GtzcConstants.COMP2:
            case GtzcConstants.OPAMP1:
            case GtzcConstants.OPAMP2:
                // Only these six names lose their last character. Example: "ADC2" becomes "ADC",
                // so both instances share one "_Secure" parameter.
                commonIpNameTZ = modifiedIp.substring(0, modifiedIp.length()-1);
                break;
            default:
                commonIpNameTZ = modifiedIp;
                break;
        }
        return commonIpNameTZ;
    }

    /**
     * Set _Secure parameter value
     *
     * @param ipName
     * @param commonIpNameTZ
     * @param secureStatus
     */
    public void setSecureStatus(String ipName, String commonIpNameTZ, boolean secureStatus) {
        // The parameter is looked up by the common name, while the resource and semaphore use the
        // full ipName.
        Parameter param=getParam(commonIpNameTZ + GtzcConstants.SECURE_SUFFIX);
        if (param != null) {
            String semaphoreName =ipName.toUpperCase()+"_SECURE";
            if (secureStatus) {
                ((TZService) this.ip).addSecureResource(ipName, true);
                if(this.ip.parser.getSemaphore(semaphoreName) == null) {
                    this.ip.parser.addSemaphore(semaphoreName, new SemaphoreTrue(semaphoreName));
                }
                for (Parameter.ParamValue paramValue : param.getParamValues()) {
                    // The value to set is found by its comment, "secured" or "not secured". If no
                    // value carries that comment, the parameter is left unchanged.
                    if (paramValue.getComment().equals(GtzcConstants.IP_SECURE_STATE)) {
                        this.getIp().setParameterValue(param.getName(), paramValue.getValue());
                        break;
                    }
                }
            } else {
                ((TZService) this.ip).addSecureResource(ipName, false);
                if(this.ip.parser.getSemaphore(semaphoreName) != null) {
                    this.ip.parser.removeSemaphore(semaphoreName);
                }
                for (Parameter.ParamValue paramValue : param.getParamValues()) {
                    if (paramValue.getComment().equals(GtzcConstants.IP_NON_SECURE_STATE)) {
                        this.getIp().setParameterValue(param.getName(), paramValue.getValue());
                        break;
                    }
                }
            }
        } else {
            gtzcParamManagerLog.debug("unknown IP! "+ipName);
        }
    }

    /**
     * Set default secure status from the current _Secure parameter values
     */
    public void setDefaultSecureStatus() {
        for (Parameter param : getIpParameters(GtzcConstants.TZSC_SECURE_TAB_NAME, false)) {
            GtzcParameterProperty gtzcParameterProperty = new GtzcParameterProperty(param);
            // ipCoupling is false here, so every IP named in a '|' list gets its status set.
            for(String ipName : this.retrieveIPsFromParamProperty(gtzcParameterProperty, false)) {
                if (gtzcParameterProperty.getName().endsWith(GtzcConstants.SECURE_SUFFIX)) {
                    setSecureStatus(ipName, this.extractCommonIpName(ipName), gtzcParameterProperty.getValue().equals(GtzcConstants.IP_SECURE_STATE));
                    // _Secure used in Mode causes mode modification
                    if(gtzcParameterProperty.isSecureWithMode()){
                        applyGtzcSecureToMode(gtzcParameterProperty);
                    }
                }
            }
        }
    }

    /**
     * Set Context Secure
     *
     * @param status
     */
    public void setContextSecure(boolean status) {
        ContextAllowed contextAllowed = ip.getContextAllowed();

        for (ContextAllowed.ContextSplit conSplit : contextAllowed.getSplits()) {
            HashSet<Context> contexts = new HashSet<>(conSplit.getContexts());
            for (Context context : contexts) {
            	//secure M0P context on STM32WL only
            	if((this.ip.getMcu().getFamily().equals("STM32WL")) && (context.getShortName().equals("M0P"))) {
            		context.setSecure(status);
            	} //ignore M0P for other families
            }
        }
    }

}
