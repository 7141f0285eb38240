package br.net.syvarex.proescol.Models;

/**
 * One row of the edit profile form: its label, the value it starts with and its icon.
 */
public class EditProfileFormNode {

    private String label;
    private String value;
    private int iconResourceId;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}
