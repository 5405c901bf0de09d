/*
 * A Swing ListModel of LogicalIcons gathered from IconSources, which shows only icons whose name
 * contains the lowercase filter text, ordered by how many of the requested densities and
 * orientations each icon covers. icons holds everything loaded, and filteredIcons is the visible
 * subset, sorted in place. setSources loads, filters and sorts; setFilenameFilter refilters,
 * narrowing the previous result when the new text extends the old; setSortValues re-sorts. Each of
 * these ends by sending one CONTENTS_CHANGED event to the listeners. Before setSources the model
 * reports size 0.
 */
package mirilix.gui;

import mirilix.core.MiriLixException;
import mirilix.core.Density;
import mirilix.core.IconSource;
import mirilix.core.LogicalIcon;
import mirilix.core.Orientation;
import mirilix.core.PhysicalIcon;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class FilterSortableIconListModel implements ListModel<LogicalIcon> {
    private final List<ListDataListener> listeners = new ArrayList<ListDataListener>();
    private String filenameFilter = "";
    private final List<LogicalIcon> icons = new ArrayList<LogicalIcon>();
    /**
     * Null until setSources runs, so getElementAt and sorting need setSources to have been called
     * first.
     */
    private List<LogicalIcon> filteredIcons;
    private final List<Density> densities = new ArrayList<Density>();
    private final List<Orientation> orientations = new ArrayList<Orientation>();

    /**
     * Sets the sources of the icons of this model.
     * <p>
     * This clears any previously set values, and then the icons of the sources are
     * immediately loaded, before this method returns.
     * </p>
     *
     * @param sources the sources of the icons of this model
     * @throws java.io.FileNotFoundException
     * @throws mirilix.core.MiriLixException
     */
    public void setSources(Iterable<IconSource> sources) throws FileNotFoundException, MiriLixException {
        // If a source throws while listing its icons, icons is left partly filled and no listener
        // is notified.
        icons.clear();
        for (IconSource source : sources) {
            for (LogicalIcon icon : source.getIcons())
                icons.add(icon);
        }

        filteredIcons = icons;
        // False forces a full filter from every loaded icon plus a sort, because the previous
        // subset may have been narrowed by an older filter.
        applyFilter(false);

        onDataChanged();
    }

    /**
     * Sets the sources of the icons of this model. See {@link #setSources(Iterable)}.
     * 
     * @param sources the sources of the icons of this model
     * @throws java.io.FileNotFoundException
     * @throws mirilix.core.MiriLixException
     */
    public void setSources(IconSource... sources) throws FileNotFoundException, MiriLixException {
        setSources(Arrays.asList(sources));
    }

    public void setFilenameFilter(String newFilter) {
        assert filenameFilter != null;

        // Lowercasing here means the stored filter is always lowercase, so the equality and prefix
        // checks below compare like with like.
        newFilter = newFilter.toLowerCase();

        if (newFilter.equals(filenameFilter))
            return;

        // Narrowing is safe only when the old filter is non-empty and the new one extends it:
        // every name containing "arr" also contains "ar", so going from "ar" to "arr" can filter
        // the current subset, while going from "arr" back to "ar" widens the result and needs the
        // full list.
        final boolean canReuseFiltered = filenameFilter.length() > 0 && newFilter.startsWith(filenameFilter);

        filenameFilter = newFilter;

        // A subset taken from an already sorted list keeps its order, so reuse skips re-sorting.
        filter(canReuseFiltered);
    }

    /**
     * Sets the icon parameters used for sorting.
     *
     * The passed items can be empty.
     *
     * @param densities Densities to be displayed (order is not important)
     * @param orientations Orientations to be displayed (order is not important)
     */
    public void setSortValues(Iterable<Density> densities, Iterable<Orientation> orientations) {
        this.densities.clear();
        for (Density density : densities)
            this.densities.add(density);

        this.orientations.clear();
        for (Orientation orient : orientations)
            this.orientations.add(orient);

        // Sorting needs filteredIcons, so this must follow setSources.
        sort();
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        listeners.add(listener);
    }

    @Override
    public LogicalIcon getElementAt(int index) {
        return filteredIcons.get(index);
    }

    @Override
    public int getSize() {
        return filteredIcons != null ? filteredIcons.size() : 0;
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        listeners.remove(listener);
    }

    private void onDataChanged() {
        for (ListDataListener listener : listeners)
            listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize()));
    }

    private List<LogicalIcon> filter(final List<LogicalIcon> source) {
        final List<LogicalIcon> result = new ArrayList<LogicalIcon>(source.size());
        for (final LogicalIcon icon : source) {
            if (isFilterMatch(icon))
                result.add(icon);
        }

        return result;
    }

    private void filter(boolean reuseFiltered) {
        applyFilter(reuseFiltered);

        onDataChanged();
    }

    private void applyFilter(boolean reuseFiltered) {
        filteredIcons = filter(reuseFiltered ? filteredIcons : icons);

        // A narrowed result inherits the sorted order, so only a full refilter needs a sort.
        if (!reuseFiltered)
            applySort();
    }

    private boolean isFilterMatch(LogicalIcon icon) {
        // Filter icon by filename
        return filenameFilter == null || filenameFilter.trim().isEmpty() ||
                icon.getIconName().toLowerCase().contains(filenameFilter.trim());
    }

    private void sort() {
        applySort();

        onDataChanged();
    }

    private void applySort() {
        assert filteredIcons != null;

        // Higher scores come first, and ties fall back to a case-sensitive ascending name order.
        // With densities {high, medium}, an icon that has both (score 2) precedes one that has
        // only high (score 1).
        Collections.sort(filteredIcons, new Comparator<LogicalIcon>() {
            @Override
            public int compare(LogicalIcon icon1, LogicalIcon icon2) {
                // Scores are recomputed on every comparison, so sorting cost grows with the number
                // of requested values times the number of physical icons.
                double score1 = computeScore(icon1);
                double score2 = computeScore(icon2);

                if (score1 == score2)
                    return icon1.getIconName().compareTo(icon2.getIconName());

                return score1 < score2 ? 1 : -1;
            }
        });
    }


    /**
     * Adds one point for each requested density found on at least one physical icon, and one for
     * each requested orientation found; the break stops a value from counting twice. Example:
     * densities {high, extraHigh} and orientations {portrait} against physical icons at
     * high/portrait and high/landscape gives 1 + 0 + 1 = 2.
     */
    private double computeScore(LogicalIcon icon) {
        double score = 0f;
        for (Density density : densities) {
            for (PhysicalIcon physicalIcon : icon.getIcons()) {
                if (physicalIcon.getDensity() == density) {
                    score++;
                    break;
                }
            }
        }

        for (Orientation orient : orientations) {
            for (PhysicalIcon physicalIcon : icon.getIcons()) {
                if (physicalIcon.getOrientation() == orient) {
                    score++;
                    break;
                }
            }
        }

        return score;
    }

}
