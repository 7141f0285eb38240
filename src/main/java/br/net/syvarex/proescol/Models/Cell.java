/*
 * Describes one cell of a grid: a column code and order, phase group and discipline codes, a
 * display text and a color string. It declares no SerializedName keys, so Gson would use the Java
 * field names as JSON keys. Values arrive through the six-argument constructor or the setters,
 * with no validation, and every field may be null.
 */
package br.net.syvarex.proescol.Models;

import java.io.Serializable;

public class Cell implements Serializable {
    private Long columnCode;
    /**
     * Integer, not int, so it is null until set, and unboxing it for sorting would then throw.
     */
    private Integer columnOrder;
    private Long phaseGroupCode;
    private Long discplineCode;
    private String description;
    /**
     * Kept as a raw string; turning it into a displayable color is left to whoever reads it.
     */
    private String color;

    public Cell(){}

    public Cell(Long columnCode, Integer columnOrder, Long phaseGroupCode,
                Long discplineCode, String description, String color){
        this.columnCode = columnCode;
        this.columnOrder = columnOrder;
        this.phaseGroupCode = phaseGroupCode;
        this.discplineCode = discplineCode;
        this.description = description;
        this.color = color;
    }

    public Long getColumnCode() {
        return columnCode;
    }

    public void setColumnCode(Long columnCode) {
        this.columnCode = columnCode;
    }

    public Integer getColumnOrder() {
        return columnOrder;
    }

    public void setColumnOrder(Integer columnOrder) {
        this.columnOrder = columnOrder;
    }

    public Long getDiscplineCode() {
        return discplineCode;
    }

    public void setDiscplineCode(Long discplineCode) {
        this.discplineCode = discplineCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPhaseGroupCode() {
        return phaseGroupCode;
    }

    public void setPhaseGroupCode(Long phaseGroupCode) {
        this.phaseGroupCode = phaseGroupCode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
