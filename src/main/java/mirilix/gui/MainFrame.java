/*
 * Main window that builds the menus, a project folder label, filter and sort controls, a
 * background toggle, and an icon list beside a details panel, wiring each control to a handler
 * that updates the shared list model or the project wrapper. The constructor creates the wrapper,
 * loads settings and registers a sources listener before building the frame, because building it
 * ends in onProjectChanged, which records the project in the settings. Every project change goes
 * through onProjectChanged to refresh the title, the folder label and the recent-projects list.
 * The Exit item and the window's own close button both reach windowClosing, which saves settings
 * and disposes the frame; windowClosed then ends the JVM.
 */
package mirilix.gui;

import mirilix.core.MiriLixException;
import mirilix.core.Density;
import mirilix.core.Orientation;
import mirilix.core.Project;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public final class MainFrame extends JFrame implements WindowListener {

	/** Reduces time until tooltip shows up. */
	private static final int TOOLTIP_INITIAL_DELAY = 200;

	/** Increases time until tooltips hides. */
	private static final int TOOLTIP_DISMISS_DELAY = 10000;

	/** The icon used as this application's frame icon. */
	private static final String FRAMEICONFILE = "icons/FrameIconFile.png";

	/**
	 * With a minimum of 0 and a huge maximum width, a filler built from these takes all spare
	 * width in a horizontal box, keeping the other content at the left edge.
	 */
	private static final Dimension FILLER_LONG = new Dimension(Short.MAX_VALUE, 30);
	private static final Dimension FILLER_NULL = new Dimension(0, 0);

	/** The user has selected this project to work on. */
	private final ProjectGUIWrapper project;
	/**
	 * Holds the icon source folders and recent projects; loaded once in the constructor and
	 * written out on closing and after the preferences dialog.
	 */
	private final Settings settings;

	private final JLabel projectOutputLabel = new JLabel();
	/**
	 * Single model shared by the icon list, filter, sort and source handlers; each handler only
	 * pushes new criteria or sources into it.
	 */
	private final FilterSortableIconListModel listModel = new FilterSortableIconListModel();

	/**
	 * Both panels are assigned in initFrame, and onToggleBackgroundColor needs both, so it may
	 * only run after they exist.
	 */
	private IconListPanel iconPanel;
	private IconDetailsCopyPanel iconDetails;

	public MainFrame(final Project project) throws MiriLixException, FileNotFoundException {
		super();
		// The wrapper receives this frame, and its getOwner serves as the parent of the error
		// dialogs below.
		this.project = new ProjectGUIWrapper(this);
		addWindowListener(this);
		// A project passed in is only stored here; title and label are first set by
		// onProjectChanged at the end of initFrame.
		if (project != null)
			this.project.setProject(project);

		settings = Settings.load();
		// Keeps the list model in step with the source folders whenever settings report a change.
		settings.addSourcesChangedListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onSourcesChanged(); }});

		initFrame();

		// Fills the model from the saved sources only while it is still empty, so entries already
		// present are not loaded twice.
		if (listModel.getSize() == 0)
			listModel.setSources(settings.getSources());
	}

	private void initFrame() throws FileNotFoundException, MiriLixException {
		// The shared ToolTipManager is global, so these delays apply to every tooltip in the
		// application, not just this frame.
		ToolTipManager.sharedInstance().setDismissDelay(TOOLTIP_DISMISS_DELAY);
		ToolTipManager.sharedInstance().setInitialDelay(TOOLTIP_INITIAL_DELAY);

		setSize(800, 600);
		setLocationByPlatform(true);

		// The path has no leading slash, so it resolves relative to this class's package; if the
		// file is absent the platform's default frame icon stays.
		final URL source = MainFrame.class.getResource(FRAMEICONFILE);
		if (source != null) {
			setIconImage(new ImageIcon(source).getImage());
		}

		createMenu();

		final Box mainBox = new Box(BoxLayout.PAGE_AXIS);
		mainBox.setBorder(BorderFactory.createEmptyBorder());

		{
			final Box projectBox = new Box(BoxLayout.LINE_AXIS);
			projectBox.setBorder(BorderFactory.createEmptyBorder());
			projectBox.add(projectOutputLabel);
			projectBox.add(new Box.Filler(FILLER_NULL, FILLER_LONG, FILLER_LONG));
			mainBox.add(projectBox);
		}

		{
			final Box filterBox = new Box(BoxLayout.LINE_AXIS);
			filterBox.setBorder(BorderFactory.createEmptyBorder());

			final FilterPanel filter = new FilterPanel();
			filter.addFilterChangedListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onFilterChanged(filter.getFilenameFilter()); } });
			filter.setPreferredSize(new Dimension(150, 40));
			filter.setMinimumSize(new Dimension(150, 40));
			filterBox.add(filter);

			final SortPanel sorter = new SortPanel();
			sorter.addSortChangedListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) {
				onSortIcons(sorter.getSelectedDensities(), sorter.getSelectedOrientations()); } });
			filterBox.add(sorter);

			// Equal minimum and maximum heights of 50 stop this row from growing vertically when
			// the window is resized.
			filterBox.setMinimumSize(new Dimension(1000, 50));
			filterBox.setMaximumSize(new Dimension(1500, 50));
			mainBox.add(filterBox);
		}

		{
			final Box checkBox = new Box(BoxLayout.LINE_AXIS);
			checkBox.setBorder(BorderFactory.createEmptyBorder());

			final JCheckBox toggleBackgroundColorCheck = new JCheckBox("Toggle background color");
			toggleBackgroundColorCheck.setToolTipText("Toggle color to better see icons with transparent background");
			toggleBackgroundColorCheck.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onToggleBackgroundColor(toggleBackgroundColorCheck.isSelected()); } });
			checkBox.add(toggleBackgroundColorCheck);

			checkBox.add(new Box.Filler(FILLER_NULL, FILLER_LONG, FILLER_LONG));

			mainBox.add(checkBox);
		}

		{
			final Box iconBox = new Box(BoxLayout.LINE_AXIS);
			iconBox.setBorder(BorderFactory.createEmptyBorder());

			iconDetails = new IconDetailsCopyPanel();
			// Copying is done by the project wrapper, on the icons currently chosen in the details
			// panel.
			iconDetails.addCopyPressedListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { project.copyIcons(iconDetails.getSelectedIcons()); }});

			iconPanel = new IconListPanel(listModel);
			iconPanel.addIconSelectionListener(new ListSelectionListener() { @Override public void valueChanged(final ListSelectionEvent e) {
				// A failure to load the selected icon's details is only printed; no dialog is
				// shown.
				try { iconDetails.setIcon(iconPanel.getSelectedIcon()); } catch (final IOException e1) { e1.printStackTrace(); } } });
			iconBox.add(iconPanel);

			// A height of 0 leaves the height to the surrounding box; only the widths of 350
			// preferred and 250 minimum matter.
			iconDetails.setPreferredSize(new Dimension(350, 0));
			iconDetails.setMinimumSize(new Dimension(250, 0));
			iconBox.add(iconDetails);

			mainBox.add(iconBox);
		}

		add(mainBox);

		// Sets title and folder label for the constructor's project, or the no-project text when
		// there is none.
		onProjectChanged();
		doLayout();
		// Starts unchecked, matching the checkbox, so icons first appear on pink.
		onToggleBackgroundColor(false); // TODO: Load last state
	}

	private void onToggleBackgroundColor(final boolean useWhite) {
		// Pink is the default; white is used only while the checkbox is selected, and both panels
		// always get the same colour.
		final Color background = useWhite ? Color.white : Color.pink;
		iconDetails.setIconBackgroundColor(background);
		iconPanel.setIconBackgroundColor(background);
	}

	private void onSortIcons(final Iterable<Density> densities, final Iterable<Orientation> orientations) {
		listModel.setSortValues(densities, orientations);
	}

	private void onFilterChanged(final String filenameFilter) {
		listModel.setFilenameFilter(filenameFilter);
	}

	private void createMenu() {
		// Create menu structure ------------------------------------------------------------------
		final JMenuBar menu = new JMenuBar();
		{
			final JMenu fileMenu = new JMenu("File");
			fileMenu.setMnemonic('F');
			{
				final JMenuItem fileNewProject = new JMenuItem("New Project", KeyEvent.VK_N);
				fileNewProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
				fileNewProject.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onNewProject(); }});
				fileMenu.add(fileNewProject);

				final JMenuItem fileOpenProject = new JMenuItem("Open Project", KeyEvent.VK_O);
				fileOpenProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
				fileOpenProject.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onOpenProject(); }});
				fileMenu.add(fileOpenProject);

				final JMenuItem fileEditProject = new JMenuItem("Edit Project", KeyEvent.VK_E);
				fileEditProject.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onEditProject(); }});
				fileMenu.add(fileEditProject);

				final JMenuItem fileCloseProject = new JMenuItem("Close Project", KeyEvent.VK_C);
				fileCloseProject.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onCloseProject(); }});
				fileMenu.add(fileCloseProject);

				final JMenu fileOpenRecent = new JMenu("Open Recent Project");
				fileOpenRecent.setMnemonic('R');
				// The recent list is rebuilt each time the menu opens, so it always shows the
				// settings' current entries.
				fileOpenRecent.addMenuListener(new MenuListener() {
					@Override public void menuSelected(final MenuEvent e) {
						updateLRUProjectsMenu(fileOpenRecent);
					}

					@Override public void menuCanceled(final MenuEvent e) { /* Do nothing */ }
					@Override public void menuDeselected(final MenuEvent e) {	/* Do nothing */ }
				});
				fileMenu.add(fileOpenRecent);

				fileMenu.addSeparator();

				final JMenuItem fileClose = new JMenuItem("Exit", KeyEvent.VK_X);
				// Exit uses Ctrl+Q as its shortcut while X is its menu mnemonic.
				fileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
				fileClose.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onExitPressed(); }});
				fileMenu.add(fileClose);
			}
			menu.add(fileMenu);

			final JMenu editMenu = new JMenu("Edit");
			editMenu.setMnemonic('E');
			{
				final JMenuItem editSettings = new JMenuItem("Preferences", KeyEvent.VK_P);
				editSettings.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onOpenSettings(); }});
				editMenu.add(editSettings);
			}
			menu.add(editMenu);

			final JMenu helpMenu = new JMenu("Help");
			helpMenu.setMnemonic('H');
			{
				addWebLaunchMenuItem(helpMenu, "Documentation", "http://tracker.example/projects/android-icon-utils/wiki/User_Guide/");
				addWebLaunchMenuItem(helpMenu, "News", "http://tracker.example/projects/android-icon-utils/news");
				addWebLaunchMenuItem(helpMenu, "Forum", "http://tracker.example/projects/android-icon-utils/boards");
				addWebLaunchMenuItem(helpMenu, "Report Bug", "http://tracker.example/projects/android-icon-utils/issues/new?tracker_id=1");
				addWebLaunchMenuItem(helpMenu, "Request Feature", "http://tracker.example/projects/android-icon-utils/issues/new?tracker_id=2");
				addWebLaunchMenuItem(helpMenu, "Get Support", "http://tracker.example/projects/android-icon-utils/issues/new?tracker_id=3");
			}
			menu.add(helpMenu);
		}
		setJMenuBar(menu);
		// ----------------------------------------------------------------------------------------
	}

	private void addWebLaunchMenuItem(final JMenu parent, final String title, final String url) {
		final JMenuItem item = new JMenuItem(title);
		// The listener captures the url, so each item opens its own page in the system browser.
		item.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { openURL(url); } });
		parent.add(item);
	}

	private void openURL(final String url) {
		// A malformed URI, a platform without desktop browsing, or a failed launch all end in the
		// same error dialog.
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (final Exception e) {
			JOptionPane.showMessageDialog(this, "Unable to open url " + e.getMessage(), "Unable to open url", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void onExitPressed() {
		// Posting a closing event instead of disposing directly sends Exit through windowClosing,
		// so settings are saved just as with the window's close button.
		final WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(wev);
	}

	private void onNewProject() {
		try {
			project.createOrReplace();
			// onProjectChanged runs only when the call succeeded; on failure title and label keep
			// showing the previous project.
			onProjectChanged();
		} catch (final MiriLixException e) {
			JOptionPane.showMessageDialog(project.getOwner(), "Stacktrace\n" + e.toString(), "Unable to create project", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	private void onOpenProject() {
		try {
			project.openProject();
			onProjectChanged();
		} catch (final MiriLixException e) {
			JOptionPane.showMessageDialog(project.getOwner(), "Stacktrace\n" + e.toString(), "Unable to open project", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	private void onEditProject() {
		try {
			project.editOutputPath();
			onProjectChanged();
		} catch (final MiriLixException e) {
			JOptionPane.showMessageDialog(project.getOwner(), "Stacktrace\n" + e.toString(), "Unable to edit project", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	private void onCloseProject() {
		project.close();
		onProjectChanged();
	}

	private void updateLRUProjectsMenu(final JMenu fileOpenRecent) {
		// Old items are removed first so entries do not pile up on repeated opening; the separator
		// and Clear item are added even when the list is empty.
		fileOpenRecent.removeAll();
		for (final File lru : settings.getLRUProjects()) {
			final JMenuItem item = new JMenuItem(lru.toString());
			item.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onOpenLRUProject(lru); }});
			fileOpenRecent.add(item);
		}
		fileOpenRecent.addSeparator();
		final JMenuItem clearRecent = new JMenuItem("Clear");
		clearRecent.addActionListener(new ActionListener() { @Override public void actionPerformed(final ActionEvent e) { onClearLRUProjects(); }});
		fileOpenRecent.add(clearRecent);
	}

	private void onClearLRUProjects() {
		// The cleared list shows up the next time the recent menu is opened, since it is rebuilt
		// then.
		settings.clearLRUProjects();
	}

	private void onOpenLRUProject(final File projectFile) {
		try {
			// The project is loaded and replaced only when the wrapper's confirmation returns
			// true; otherwise nothing changes.
			if (project.confirmCloseOpenedProject("open recent project")) {
				project.setProject(Project.load(projectFile));
				onProjectChanged();
			}
		} catch (final MiriLixException e) {
			JOptionPane.showMessageDialog(this, "Stacktrace\n" + e.toString(), "Unable to open project", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	private void onProjectChanged() {
		updateTitle();
		if (project.getProject() != null) {
			// Each project change adds the project's file to the recent list held in settings,
			// which are saved on closing.
			settings.addLRUProject(project.getProject().getFile());
			projectOutputLabel.setText("Project folder: " + project.getProject().getAbsoluteOutputFolder().toString());
		} else {
			projectOutputLabel.setText("Project folder: <NO PROJECT>");
		}
	}

	private void updateTitle() {
		final String projectName = (project != null && project.getProject() != null) ? project.getProject().getFile().toString() : "<NO PROJECT>";
		setTitle("Android-icon-utils - " + projectName);
	}


	/**
	 * Save icon source paths to Settings.
	 */
	private void onOpenSettings() {
		try {
			// The panel starts from the currently saved source folders.
			final IconSourcesSettingsPanel iconSourcePanel = new IconSourcesSettingsPanel(settings.getSources());
			// Cancel or closing the dialog saves nothing.
			if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(this, iconSourcePanel, "Preferences", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) {
				// Sources are stored before saving, so the written settings contain the list from
				// the dialog.
				settings.setSources(iconSourcePanel.getSources());
				settings.save();
			}
		} catch (final Exception e) {
			JOptionPane.showMessageDialog(this, "Stacktrace\n" + e.toString(), "Unable to open, modify or save settings", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	private void onSourcesChanged() {
		try {
			// Any failure while reloading the model is reported in a dialog rather than thrown
			// into the listener's caller.
			listModel.setSources(settings.getSources());
		} catch (final Exception e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Cannot update icon sources", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	@Override public void windowClosing(final WindowEvent e) {
		try {
			// Saving comes first; if it throws, dispose is skipped, the window stays open and the
			// application keeps running.
			settings.save();
			dispose();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override public void windowActivated(final WindowEvent e) { /* Do nothing */		}
	/**
	 * Reached only after dispose, so the process exits with status 0 once closing has finished.
	 */
	@Override public void windowClosed(final WindowEvent e) {	System.exit(0);	}
	@Override public void windowDeactivated(final WindowEvent e) { /* Do nothing */ }
	@Override public void windowDeiconified(final WindowEvent e) { /* Do nothing */ }
	@Override public void windowIconified(final WindowEvent e) { /* Do nothing */ }
	/**
	 * On first display with no configured icon sources the preferences dialog opens so the user
	 * can add some.
	 */
	@Override public void windowOpened(final WindowEvent e) {
		if (settings.getSources().isEmpty())
			onOpenSettings();
	}

}
