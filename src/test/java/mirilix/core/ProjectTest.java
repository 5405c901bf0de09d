/*
 * Checks a project's round trip through its XML file, how the output folder is stored relative to
 * the project file and resolved back, what load and the constructors refuse, how icons are copied
 * under output/res/<drawable folder>, and how projects without a file compare. A relative output
 * folder always resolves against the folder that holds the project file.
 */
package mirilix.core;

import static mirilix.TestFiles.png;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectTest
{
    @TempDir
    Path dir;

    @Test
    void newProjectIsSavedAsXmlAndOpensAgain() throws Exception
    {
        final File file = dir.resolve("app/project.xml").toFile();
        Files.createDirectories(file.toPath().getParent());
        final Project project = new Project(file, Paths.get("out"));
        project.save();

        final String xml = Files.readString(file.toPath());
        // The output folder is written as given, still relative, inside a path element.
        assertTrue(xml.contains("<project><path>out</path></project>"), xml);
        final Project opened = Project.load(file);
        assertEquals(project, opened);
        // The relative "out" resolves against the project file's folder, app.
        assertEquals(dir.resolve("app/out"), opened.getAbsoluteOutputFolder());
    }

    @Test
    void editedOutputFolderIsSavedAndResolvedAgainstTheProjectFile() throws Exception
    {
        final File file = dir.resolve("app/project.xml").toFile();
        Files.createDirectories(file.toPath().getParent());
        new Project(file, Paths.get("out")).save();

        final Project project = Project.load(file);
        // A parent step is kept as written and resolved on load: app/../shared becomes shared in
        // the temp folder.
        project.setOutputFolder(Paths.get("../shared"));
        project.save();
        assertEquals(dir.resolve("shared"), Project.load(file).getAbsoluteOutputFolder());

        final Path absolute = dir.resolve("abs");
        project.setOutputFolder(absolute);
        project.save();
        // An absolute output folder comes back unchanged.
        assertEquals(absolute, Project.load(file).getAbsoluteOutputFolder());
    }

    @Test
    void loadDefaultsToTheFileFolderAndRefusesBadFiles() throws Exception
    {
        final Path file = dir.resolve("p.xml");
        Files.writeString(file, "<project/>");
        // A project element with no path makes the project file's own folder the output.
        assertEquals(dir, Project.load(file.toFile()).getAbsoluteOutputFolder());

        Files.writeString(file, "<project><path>out");
        // Unclosed XML fails as MiriLixException, while a directory, a relative project file or a
        // null output folder fail in the constructor.
        assertThrows(MiriLixException.class, () -> Project.load(file.toFile()));
        assertThrows(IllegalArgumentException.class, () -> new Project(dir.toFile(), Paths.get("out")));
        assertThrows(IllegalArgumentException.class, () -> new Project(new File("p.xml"), Paths.get("out")));
        assertThrows(IllegalArgumentException.class, () -> new Project(file.toFile(), null));
    }

    @Test
    void copyIconPutsItUnderResDrawableQualifiers() throws Exception
    {
        final Path source = dir.resolve("sdk");
        final Path original = png(source, "drawable-land-xhdpi/ic_a.png", 4, 4);
        final PhysicalIcon icon = PhysicalIcon.parse(source.toString(), "drawable-land-xhdpi/ic_a.png");

        final Project project = new Project(dir.resolve("proj.xml").toFile(), Paths.get("out"));
        project.copyIcon(icon);
        // A second copy over the first does not fail, and the copy keeps the original's bytes.
        project.copyIcon(icon);
        final Path copy = dir.resolve("out/res/drawable-land-xhdpi/ic_a.png");
        assertArrayEquals(Files.readAllBytes(original), Files.readAllBytes(copy));

        // With no project open, a chosen folder is the output.
        new Project(dir.resolve("chosen")).copyIcon(icon);
        assertTrue(Files.exists(dir.resolve("chosen/res/drawable-land-xhdpi/ic_a.png")));

        Files.delete(original);
        // The source file is read at copy time, so once it is deleted the next copy fails.
        assertThrows(FileNotFoundException.class, () -> project.copyIcon(icon));
    }

    @Test
    void aProjectWithoutFileComparesByItsOutputFolder()
    {
        final Project chosen = new Project(dir.resolve("chosen"));
        assertEquals(new Project(dir.resolve("chosen")), chosen);
        assertEquals(new Project(dir.resolve("chosen")).hashCode(), chosen.hashCode());
        // A project with a file differs from one without, even when both name the same output
        // folder.
        assertNotEquals(new Project(dir.resolve("p.xml").toFile(), dir.resolve("chosen")), chosen);
    }
}
