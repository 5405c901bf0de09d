package mirilix.gui;

import mirilix.core.IconSource;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of icon sources, one row a source, showing its name and path. Rows are
 * added to and removed from that same list.
 */
public final class IconSourcesTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = { "Name", "Path" };

    private List<IconSource> sources;

    public void setSources(List<IconSource> sources) {
        this.sources = sources;
        fireTableDataChanged();
    }

    public void addRow(IconSource source) {
        sources.add(source);
        fireTableRowsInserted(sources.size() - 1, sources.size() - 1);
    }

    /**
     * A row below 0 (no row selected) removes nothing.
     */
    public void removeRow(int row) {
        if (row < 0)
            return;
        sources.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public int getRowCount() {
        return sources.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        final IconSource source = sources.get(row);
        return column == 0 ? source.getName() : source.getLocation();
    }
}
