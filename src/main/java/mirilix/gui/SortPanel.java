/*
 * Builds a titled two-row grid of checkboxes, one per Density value and one per Orientation value,
 * and turns clicks into a single delayed "SortModified" event for registered listeners. Each
 * checkbox action calls onSortBoxChecked, which replaces any pending task on one shared timer.
 * When 200 ms pass without another click, the task hands onSortChanged to the Swing event thread,
 * and that method notifies every listener in the order they were added. Listeners then read the
 * current choice through getSelectedDensities and getSelectedOrientations.
 */
package mirilix.gui;

import mirilix.core.Density;
import mirilix.core.Orientation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Provides an easy way of sorting physical icons.
 */
public final class SortPanel extends JPanel {
    
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    /**
     * Both arrays are sized from the enum value counts, so slot i holds the checkbox for
     * values()[i]; the constructor fills every slot.
     */
    private final JCheckBox[] densityChecks = new JCheckBox[Density.values().length];
    private final JCheckBox[] orientChecks = new JCheckBox[Orientation.values().length];
    /**
     * The true argument makes the timer a daemon, so a pending notification does not keep the JVM
     * running.
     */
    private final Timer sortChangeTimer = new Timer(true);
    /**
     * Holds the most recently scheduled notification so a later click can cancel it; it is null
     * until the first click.
     */
    private TimerTask sortChangedTask;
    
    /**
     * Initializes a new instance of the {@link SortPanel} class.
     */
    public SortPanel() {
        setBorder(BorderFactory.createTitledBorder("Sort"));
        setLayout(new GridBagLayout());
        
        GridBagConstraints densityLabelConstraints = new GridBagConstraints();
        densityLabelConstraints.anchor = GridBagConstraints.LINE_START;
        add(new JLabel("Density"), densityLabelConstraints);
        for (int i = 0; i < Density.values().length; i++) {
            Density density = Density.values()[i];
            
            // The checkbox text is the enum's toString, which the getters later parse back with
            // valueOf, so the two must keep matching or valueOf throws.
            JCheckBox chk = densityChecks[i] = new JCheckBox(density.toString());
            setCallActionWhenChanged(chk);
            
            GridBagConstraints chkConstraints = new GridBagConstraints();
            // Shifted by one so the checkboxes sit to the right of the row's label.
            chkConstraints.gridx = i + 1;
            add(chk, chkConstraints);
        }
        
        GridBagConstraints orientLabelConstraints = new GridBagConstraints();
        // Orientation uses the second row, with the same column layout as the density row.
        orientLabelConstraints.gridy = 1;
        orientLabelConstraints.anchor = GridBagConstraints.LINE_START;
        add(new JLabel("Orientation"), orientLabelConstraints);
        for (int i = 0; i < Orientation.values().length; i++) {
            Orientation orient = Orientation.values()[i];
            
            JCheckBox chk = orientChecks[i] = new JCheckBox(orient.toString());
            setCallActionWhenChanged(chk);
            
            GridBagConstraints chkConstraints = new GridBagConstraints();
            chkConstraints.gridx = i + 1;
            chkConstraints.gridy = 1;
            add(chk, chkConstraints);
        }
        
        setToolTipText(
            "<html>"
          + "Sorts the icons based on how well they matches the selected qualifiers.<br/>"
          + "For each qualifier, the icon will get a +1 score if it has a physical icon with this qualifier.<br/>"
          + "Icons are then sorted descending by the combined score.<br/>"
          + "Icons with equal score is sorted ascending by name"
          + "</html>"
        );
        
        // Called after all children are added, so the preferred size covers both rows.
        setSize(getPreferredSize());
    }
    
    /**
     * Adds a listener that is notified when the sort changes.
     * @param listener The listener to notify
     */
    public void addSortChangedListener(ActionListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Removes a listener that is notified when the sort changes.
     * @param listener The listener to remove
     */
    public void removeSortChangedListener(ActionListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Gets the selected densities.
     * @return The selected densities
     */
    public Iterable<Density> getSelectedDensities() {
        // Builds a new list in enum declaration order; it is empty when nothing is checked, e.g.
        // two checked densities give a two-element list.
        List<Density> selected = new ArrayList<Density>(densityChecks.length);
        for (JCheckBox chk : densityChecks) {
            if (chk.isSelected()) {
                selected.add(Density.valueOf(chk.getText()));
            }
        }
        
        return selected;
    }
    
    /**
     * Gets the selected orientations.
     * @return The selected orientations
     */
    public Iterable<Orientation> getSelectedOrientations() {
        List<Orientation> selected = new ArrayList<Orientation>(orientChecks.length);
        for (JCheckBox chk : orientChecks) {
            if (chk.isSelected()) {
                selected.add(Orientation.valueOf(chk.getText()));
            }
        }
        
        return selected;
    }
    
    private void setCallActionWhenChanged(final JCheckBox chk) {
        // Both checking and unchecking fire the action, so either one restarts the delay.
        chk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSortBoxChecked();
            }
        });
    }
    
    // Debounces checkbox changes so listeners are notified once after 200 ms of inactivity
    private void onSortBoxChecked() {
        // Cancelling and purging drops the pending task, so three clicks within 200 ms produce one
        // notification, 200 ms after the last click.
        if (sortChangedTask != null) {
            sortChangedTask.cancel();
            sortChangeTimer.purge();
        }
        
        sortChangedTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, so listeners are handed to the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onSortChanged();
                    }
                });
            }
        };
        // Every call replaces sortChangedTask with a new task, because a cancelled TimerTask
        // cannot be scheduled again.
        sortChangeTimer.schedule(sortChangedTask, 200L);
    }
    
    private void onSortChanged() {
        // One event object is built and passed to every listener for this change.
        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SortModified");
        for (ActionListener listener : listeners) {
            listener.actionPerformed(ae);
        }
    }
    
}
