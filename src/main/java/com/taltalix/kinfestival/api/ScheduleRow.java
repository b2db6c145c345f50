/*
 * Pairs a ProgramEntry with the row type ScheduleAdapter switches on: 0 film, 1 hour header, 2
 * event, 3 jury, and any other value a sponsor.
 */
package com.taltalix.kinfestival.api;

@SuppressWarnings("unused")
public class ScheduleRow {

    private int rowType;
    private ProgramEntry entry;

    public ScheduleRow(int rowType, ProgramEntry entry) {
        this.rowType = rowType;
        this.entry = entry;
    }

    public int getRowType() {
        return rowType;
    }

    public ProgramEntry getEntry() {
        return entry;
    }

}
