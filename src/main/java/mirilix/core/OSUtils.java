package mirilix.core;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class OSUtils
{
    /**
     *
     * @return true if running on Windows, otherwise returns false
     */
    public static boolean isWindows()
    {
        // On Windows os.name begins with "Windows"; lowercasing makes the check case-insensitive.
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

    /**
     *
     * @param filename name of the config file
     * @return the full path to the relevant user config file
     */
    public static File getUserConfigFile(String filename)
    {
        final Path home = Paths.get(System.getProperty("user.home"));
        final Path fullPath; // the return value
        if (isWindows()) {
            // the application data folder differs between Windows versions,
            // so detect it through APPDATA instead of hard-coding it
            final Path appdata = Paths.get(System.getenv("APPDATA"));
            if (appdata.toFile().exists()) {
                fullPath = appdata;
            } else {
                fullPath = home; // appdata doesn't exist, use the home directory
            }
        } else {
            // use XDG Base Directory Spec
            final Path dotConfig = home.resolve(".config");
            if (dotConfig.toFile().exists()) {
                fullPath = dotConfig;
            } else {
                // XDG spec not followed, revert back to placing a dot file
                filename = "." + filename;
                fullPath = home;
            }
        }
        // For example "~/.config/app.xml" when ~/.config exists.
        return fullPath.resolve(filename).toFile();
    }

    /**
     *
     * @return the root path of the file system
     */
    public static Path getRootPath()
    {
        // On Windows this is always C:\, whatever drive the program runs from.
        return isWindows() ? Paths.get("C:\\") : Paths.get("/");
    }
}
