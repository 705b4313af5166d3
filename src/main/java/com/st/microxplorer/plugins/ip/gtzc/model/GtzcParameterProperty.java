package com.st.microxplorer.plugins.ip.gtzc.model;

import com.st.microxplorer.plugins.ip.gtzc.gui.GtzcConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.Color;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Property of a Gtzc parameter: tells memory, secure and choice parameters by their names, and
 * supplies its own cell renderer and property editor
 */
public class GtzcParameterProperty extends ParameterProperty {

    /** block size that a memory parameter must be a multiple of */
    private String blockSizeStringValue="";

    /** description shown as tooltip */
    private String shortDescription=null;

    /**
     * The first prefix of GTZC_PREFIX_LIST that the name starts with wins, so the list order
     * decides when one prefix begins another.
     */
    public GtzcParameterProperty(Parameter param) {
        super(param);
    }

    /**
     * @return the memory prefix that the name starts with, else ""
     */
    public String getMemoryPrefix() {
        for (String prefix : GtzcConstants.GTZC_PREFIX_LIST) {
            if (getName().startsWith(prefix)) {
                return prefix;
            }
        }
        return "";
    }

    public boolean isMPCBBPrefix() {
        return getName().startsWith(GtzcConstants.MPCBB_PREFIX);
    }

    /**
     * @return the memory suffix that the name ends with after a '_', else ""
     */
    public String getMemorySuffix() {
        // The suffix must follow a '_', so a name ending in "_BlockSize" gives "" and not "Size".
        // The first match in this order is returned.
        for (String suffix : new String[] {GtzcConstants.START_ADDRESS_SUFFIX, GtzcConstants.SIZE_SUFFIX, GtzcConstants.START_SUFFIX}) {
            if (getName().endsWith("_" + suffix)) {
                return suffix;
            }
        }
        return "";
    }

    public boolean isSecureSuffix() {
        // Unlike the memory suffixes, this needs no '_' before it.
        return getName().endsWith(GtzcConstants.SECURE_SUFFIX);
    }

    public boolean isChoiceSuffix() {
        return getName().endsWith(GtzcConstants.CHOICE_SUFFIX);
    }

    public boolean isSecureIPChoice() {
        return getName().equals(GtzcConstants.SECURE_IP_CHOICE);
    }

    public boolean isMPCBBMemoryChoice() {
        return isMPCBBPrefix() && isChoiceSuffix();
    }

    public boolean isSecureWithMode() {
        // Only an exact name in the list counts.
        return Arrays.asList(GtzcConstants.REFPARAMETER_LIST_OF_SECURED_FROM_MODE).contains(getName());
    }

    public void setBlockSizeStringValue(String blockSizeStringValue) {
        this.blockSizeStringValue = blockSizeStringValue;
    }

    /**
     * The description of a memory parameter: 0 or a multiple of the block size, then the non-valid
     * comment while the value is not valid
     */
    public void updateShortDescription() {
        // Rebuilt from scratch on each call, so the non-valid comment is never appended twice. The
        // tooltip stays null until this is first called, and the block size stays empty until its
        // setter is called.
        shortDescription="Must be 0 or a multiple of the block size " + blockSizeStringValue;
        if (!getCorrespondingParameter().isValid()) {
            shortDescription+=": " + getCorrespondingParameter().getCurrentNonValidValueComment();
        }
    }

    /**
     * @return a renderer of the shown value, red while it is not valid, with the description as tooltip
     */
    public TableCellRenderer getTableCellRenderer() {
        // A new renderer on each call, so the red foreground goes away once the value is valid
        // again. The tooltip is whatever updateShortDescription last built.
        DefaultTableCellRenderer renderer=new DefaultTableCellRenderer();
        if (!getCorrespondingParameter().isValid()) {
            renderer.setForeground(Color.RED);
        }
        renderer.setToolTipText(shortDescription);
        return renderer;
    }

    /**
     * @return an editor offering the shown values where the parameter has values, else free text
     */
    public PropertyEditor getPropertyEditor() {
        // The values are read once, when the editor is made. A value's comment is shown instead of
        // the value unless the comment is empty.
        List<String> shownValues=new ArrayList<>();
        for (Parameter.ParamValue paramValue : getCorrespondingParameter().getParamValues()) {
            shownValues.add(paramValue.getComment().isEmpty() ? paramValue.getValue() : paramValue.getComment());
        }
        return new PropertyEditorSupport() {
            @Override
            public String[] getTags() {
                // Gives null rather than an empty array when there are no values, because the
                // sheet gives free text only on null.
                return shownValues.isEmpty() ? null : shownValues.toArray(new String[0]);
            }
        };
    }
}
