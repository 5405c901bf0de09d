package mirilix.gui;

import mirilix.core.MiriLixException;
import mirilix.core.PhysicalIcon;
import mirilix.core.Project;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Provides an easy way to interact with the {@link Project} object from a
 * graphical user interface.
 */
public final class ProjectGUIWrapper {
    
    /**
     * Null while no project is open; the dialog methods either check for null or replace the
     * field.
     */
    private Project project;
    private final Component owner;

    /**
     * Initializes a new instance of the {@link ProjectGUIWrapper} class.
     * @param owner The window or panel that owns this {@link ProjectGUIWrapper}.
     */
    public ProjectGUIWrapper(Component owner) {
        this.owner = owner;
    }
     
    /**
     * Gets the active project.
     * @return The active project
     */
    public Project getProject() {
        return project;
    }
    
    /**
     * Sets the active project.
     * @param project The new active project
     */
    public void setProject(Project project) {
        this.project = project;
    }
    
    /**
     * Gets the owner of this ProjectGUIWrapper.
     * @return The owner of this ProjectGUIWrapper.
     */
    public Component getOwner() {
        return owner;
    }
    
    /**
     * Opens a project configuration file chosen by the user.
     * This will bring up a {@link JFileChooser}.
     * @throws MiriLixException If there was an error opening the project
     */
    public void openProject() throws MiriLixException {
        // The user is asked before the chooser opens. If the chooser is then cancelled or loading
        // throws, the current project stays open, because the field is only reassigned after a
        // successful load.
        if (!confirmCloseOpenedProject("open another project"))
            return;
        
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Open project configuration file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            project = Project.load(chooser.getSelectedFile());
        }
    }
    
    /**
     * Edits the output path of this project.
     * This will bring up a {@link JFileChooser}.
     * @throws MiriLixException If there was an error editing the output path or saving the project
     */
    public void editOutputPath() throws MiriLixException {
        if (project == null) {
            JOptionPane.showMessageDialog(owner, "No project open", "Cannot edit project", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // The chosen folder is stored relative to the project file's folder. A cancelled chooser
        // returns null, and then nothing is changed or saved.
        Path outputPath = getRelativeProjectOutputPath(project.getFile());
        if (outputPath != null) {
            project.setOutputFolder(outputPath);
            project.save();
        }
    }
    
    /**
     * Create the project file and gets the root folder.
     * This will bring up a {@link JFileChooser}.
     * @throws MiriLixException If there was an error creating the project
     */
    public void createOrReplace() throws MiriLixException {
        if (!confirmCloseOpenedProject("create a new project"))
            return;
        
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("project.xml"));
        chooser.setDialogTitle("Choose new project configuration file");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (chooser.showDialog(owner, "Create project") != JFileChooser.APPROVE_OPTION)
            return;
        
        File projectFile = chooser.getSelectedFile();
        // Closing the overwrite dialog counts as cancel, since only OK_OPTION lets creation go on.
        if (projectFile.exists()) {
            int res = JOptionPane.showConfirmDialog(owner,
                    "File exists. Overwrite?",
                    "Overwrite file?",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE
            );
            
            if (res != JOptionPane.OK_OPTION) {
                return;
            }
        }
        
        // This is asked after the overwrite check, so cancelling here leaves both the existing
        // file and the open project untouched.
        Path outputPath = getRelativeProjectOutputPath(projectFile);
        if (outputPath == null) {
            return;
        }
        
        // The new project is written at once, so an existing file at this path is overwritten
        // here.
        project = new Project(projectFile, outputPath);
        project.save();
    }
    
    /**
     * Closes the active project.
     * If there is no opened project, this will do nothing.
     */
    public void close() {
        project = null;
    }
    
    /**
     * Confirms that the opened project (if any) can be closed.
     * This will bring up a {@link JOptionPane}.
     * @param reason The reason why this method is called, which will be used in the messages, ex: open project, create new project
     * @return True if there is no opened project or if the opened project can safely be closed
     */
    public boolean confirmCloseOpenedProject(String reason) {
        if (project != null) {
            int res = JOptionPane.showConfirmDialog(owner,
                    "You already have an open project. This project will be closed. "
                  + "Are you sure you wish to " + reason + "?",
                    "Close opened project?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
            );
            // This only asks; the caller does the replacing. Closing the dialog yields
            // CLOSED_OPTION, which counts as no.
            return res == JOptionPane.YES_OPTION;
        }
        
        return true;
    }
    
    /**
     * Copies the specified icons to the project. If no project is open, this will display a folder browser dialog.
     * @param icons The icons to copy to the project
     */
    public void copyIcons(Iterable<PhysicalIcon> icons) {
        // A project built here from a chosen folder is used for this copy only and never becomes
        // the active project.
        Project usingProject = project;
        if (usingProject == null) {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle("Choose project output location (./res folder is added automatically)");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showDialog(owner, "Select output location") == JFileChooser.APPROVE_OPTION) {
                usingProject = new Project(chooser.getSelectedFile().toPath());
            }
        }
        
        if (usingProject == null) {
            return;
        }
        
        StringBuilder builder = new StringBuilder(512);
        builder.append("The following icons was copied to ");
        builder.append(usingProject.getAbsoluteOutputFolder());
        builder.append(":\n");
        for (PhysicalIcon icon : icons) {
            // A failing icon gets its own error dialog and the loop goes on, so the summary lists
            // only the icons that were copied.
            try {
                usingProject.copyIcon(icon);
                builder.append(icon.getFile().toString());
                builder.append("\n");
            } catch (Exception e) {
                JOptionPane.showMessageDialog(owner, "Stacktrace\n" + e.toString(), "Unable to copy file(s) to project", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
        
        JOptionPane.showMessageDialog(owner, builder.toString(), "Copied icons", JOptionPane.INFORMATION_MESSAGE);
    }
    
    private Path getRelativeProjectOutputPath(File projectLocation) {
        // Accepts either a project file or a folder. For a file, its parent folder becomes the
        // base for the relative path.
        if (!projectLocation.isDirectory()) {
            projectLocation = projectLocation.getParentFile();
        }
        
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(projectLocation);
        chooser.setDialogTitle("Choose project output location (./res folder is added automatically)");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showDialog(owner, "Select output location") != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        
        Path path = chooser.getSelectedFile().toPath();
        try {
            // For example, base /work/app with chosen /work/app/out gives out, and chosen
            // /work/res gives ../res.
            path = projectLocation.toPath().relativize(path);
        } catch (IllegalArgumentException ex) {
            // No relative path can be built (e.g. different roots), so the absolute path is kept
        }
        
        return path;
    }
    
}
