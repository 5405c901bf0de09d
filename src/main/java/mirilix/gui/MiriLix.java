/*
 * Entry point for the application. It parses the command line for an optional --project file and
 * loads that file into a static field. It then builds and shows MainFrame on the event dispatch
 * thread, passing the project, which is null when none was given. Bad arguments or a project that
 * fails to load print a message and exit with status 1.
 */
package mirilix.gui;

import mirilix.core.MiriLixException;
import mirilix.core.Project;

import java.awt.EventQueue;
import java.io.File;

/**
 * Main class for the entire GUI application.
 */
public final class MiriLix {
    /**
     * Null unless --project loaded successfully. It is written before invokeLater and read by the
     * runnable afterwards.
     */
    private static Project project;

    public static void main(final String[] args) {
        parseArgs(args);

        // Swing components are created and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainFrame window = null;
                try {
                    window = new MainFrame(project);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                assert window != null;

                // Closing this window ends the whole process.
                window.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                window.setVisible(true);
            }
        });
    }

    private static void parseArgs(String[] args) {
        /*
        Valid arguments are:

        0 args: Run as usual
        --project <project file>: Load <project file>
         */

        if (args.length <= 0)
            return;

        // Only args[0] and, for --project, args[1] are examined; any further arguments are
        // ignored.
        String arg = args[0];
        if (arg.equals("--project")) {
            // Exits before args[1] would be read out of bounds.
            if (args.length == 1) {
                printHelp();
                System.err.print("Missing argument for --project");
                System.exit(1);
            }

            // Made absolute so the error messages show the full path.
            File projectFile = new File(args[1]).getAbsoluteFile();
            if (!projectFile.exists()) {
                System.err.print("Project file '" + projectFile.toString() + "' doesn't exist");
            } else if (projectFile.isDirectory()) {
                System.err.print("Project file '" + projectFile.toString() + "' is a directory");
            } else {
                try {
                    project = Project.load(projectFile);
                } catch (MiriLixException e) {
                    System.err.print("Unable to open project: " + e.toString());
                }
            }

            // Every failure branch above leaves project null, so each one ends here with status 1.
            if (project == null)
                System.exit(1);
            // Else continue running the GUI
        } else {
            // Any first argument other than --project is rejected.
            printHelp();
            System.err.print("Unknown argument '" + arg + "'");
            System.exit(1);
        }
    }

    private static void printHelp() {
        System.out.print("MiriLix\nUsage: mirilix [--project <filename>]\n");
    }
}
