/*
 * A titled panel with a single text field for the name filter, which tells its registered
 * ActionListeners when typing pauses. Each typed key cancels any pending timer task and schedules
 * a new one 200 ms out on a daemon java.util.Timer, so a burst of typing produces one
 * notification. The timer task hands off to the event dispatch thread via invokeLater, where each
 * listener gets an ActionEvent whose source is the text field. Listeners then read the text back
 * through getFilenameFilter.
 */
package mirilix.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel with components for specifying icon filters (name etc.)
 */
public final class FilterPanel extends JPanel {
    private final List<ActionListener> filterChangedListeners = new ArrayList<ActionListener>();
    private final JTextField filename = new JTextField();
    /**
     * Created as a daemon timer, so its background thread does not keep the JVM alive after the
     * windows close.
     */
    private final Timer filterChangeTimer = new Timer(true);
    /**
     * The most recently scheduled notification; null until the first key is typed, and replaced on
     * every keystroke after that.
     */
    private TimerTask filterChangedTask;

    public FilterPanel() {
        setBorder(BorderFactory.createTitledBorder("Filter"));

        setLayout(new GridBagLayout());

        // File name contains...
        final JLabel nameLabel = new JLabel("<html>File<u>n</u>ame</html>");
        add(nameLabel);

        filename.setFocusAccelerator('N');
        filename.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                onKeyTyped();
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });

        final GridBagConstraints filenameConstraints = new GridBagConstraints();
        filenameConstraints.fill = GridBagConstraints.HORIZONTAL;
        // A weight of 1 gives the field all spare horizontal width, while the label keeps its
        // preferred size.
        filenameConstraints.weightx = 1.0f;

        filename.setToolTipText("Only shows icons where the name contains this value");
        add(filename, filenameConstraints);
    }

    /**
     * Returns the raw text with case and surrounding spaces intact; lowercasing and trimming are
     * left to whoever applies the filter.
     */
    public String getFilenameFilter() {

        return filename.getText();
    }

    public void addFilterChangedListener(ActionListener listener) {
        filterChangedListeners.add(listener);
    }

    public void removeFilterChangedListener(ActionListener listener){
        filterChangedListeners.remove(listener);
    }

    private void onKeyTyped() {
        // Cancelling stops the earlier task from firing, and purge drops cancelled tasks from the
        // timer queue so they do not pile up during long typing.
        if (filterChangedTask != null) {
            filterChangedTask.cancel();
            filterChangeTimer.purge();
        }

        filterChangedTask = new TimerTask() {
            @Override
            public void run() {
                // Listeners update Swing components, so they are called on the event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onFilterChanged();
                    }
                });
            }
        };

        // Example: typing "abc" with 100 ms between keys reschedules twice, so only one event
        // fires, about 200 ms after "c".
        filterChangeTimer.schedule(filterChangedTask, 200); // 200 ms delay
    }

    /**
     * Runs on the event dispatch thread, posted there by the timer task. Listeners are called in
     * the order they were added.
     */
    private void onFilterChanged() {
        ActionEvent event = new ActionEvent(filename, ActionEvent.ACTION_PERFORMED, "FilterChanged");
        for (ActionListener listener : filterChangedListeners)
            listener.actionPerformed(event);
    }
}
