/*
 * Checks how the command line reports bad arguments and unusable project files by running the
 * program in a separate headless JVM with the test's classpath, working in the temp folder. Every
 * case must exit with code 1.
 */
package mirilix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiriLixTest {
    @TempDir
    Path dir;

    /** Runs the program's command line in a child process and returns its exit code and output. */
    private String run(String... args) throws Exception {
        // Uses the running JVM's own java binary and classpath, so the child sees the same
        // classes.
        final List<String> command = new ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), MiriLix.class.getName()));
        command.addAll(List.of(args));
        // Error output is merged into standard output and read in full before waitFor, so a full
        // pipe cannot stall the child.
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The result is the exit code, then a space, then the output.
        return process.waitFor() + " " + output;
    }

    @Test
    void badArgumentsAndUnusableProjectFilesExitWithOne() throws Exception {
        String result = run("--bogus");
        assertTrue(result.startsWith("1 ") && result.contains("Usage: mirilix [--project <filename>]"), result);
        assertTrue(result.contains("Unknown argument '--bogus'"), result);

        result = run("--project");
        assertTrue(result.startsWith("1 ") && result.contains("Missing argument for --project"), result);

        result = run("--project", "missing.xml");
        // The relative file name is reported resolved against the working directory.
        assertEquals("1 Project file '" + dir.resolve("missing.xml") + "' doesn't exist", result);

        result = run("--project", dir.toString());
        assertEquals("1 Project file '" + dir + "' is a directory", result);

        Files.writeString(dir.resolve("broken.xml"), "<project><path>");
        result = run("--project", "broken.xml");
        // Bad XML is reported with the class of the exception behind the failure.
        assertTrue(result.startsWith("1 Unable to open project: mirilix.core.MiriLixException"), result);
    }
}
