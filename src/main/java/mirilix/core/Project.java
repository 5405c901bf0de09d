/*
 * Holds a project's save file and output folder, and persists them with JAXB as a "project" XML
 * document with the folder in a "path" element. load parses the file with DTDs and external
 * entities turned off, then attaches the file it read and defaults a missing path to ".". save
 * writes back to that same file. A relative output folder is resolved against the project file's
 * directory, so the file must be set before a relative folder is resolved or icons are copied.
 * copyIcon places each icon under res/<drawable folder> of that output folder.
 */
package mirilix.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Objects;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

@XmlRootElement(name = "project")
public final class Project
{
    /**
     * Set only through setFile, so when set it is an absolute path that is not an existing
     * directory.
     */
    private File file;

    @XmlTransient // serialized as a string
    private Path outputFolder;

    @XmlElement(name = "path", defaultValue = ".")
    private String getStringPath()
    {
        // The output folder is written to XML in its string form.
        return outputFolder.toString();
    }

    private void setStringPath(final String path)
    {
        this.outputFolder = Paths.get(path);
    }

    /**
     * No-argument constructor that lets JAXB create an instance while unmarshalling.
     */
    private Project() {
    }

    public Project(final File file, final Path outputFolder)
    {
        setFile(file);
        setOutputFolder(outputFolder);
    }

    /**
     * The file stays null here until setFile is called; save and resolving a relative folder both
     * depend on it.
     */
    public Project(final Path outputFolder)
    {
        setOutputFolder(outputFolder);
    }

    /**
     * @return output folder as stored, possibly relative to the project file
     */
    @XmlTransient
    public Path getOutputFolder()
    {
        assert outputFolder != null;
        return outputFolder;
    }

    public void setOutputFolder(final Path outputFolder)
    {
        if (outputFolder == null) {
            throw new IllegalArgumentException("outputFolder cannot be null");
        }
        this.outputFolder = outputFolder;
    }

    /**
     * For a project file /p/app.xml and folder ../out, this resolves to /p/../out and normalizes
     * it to /out.
     */
    public Path getAbsoluteOutputFolder()
    {
        if (outputFolder.isAbsolute()) {
            return outputFolder;
        } else {
            return file.toPath()
                    .getParent()
                    .resolve(outputFolder)
                    .normalize();
        }
    }

    @XmlTransient
    public void setFile(final File file)
    {
        if (file == null) {
            throw new IllegalArgumentException("Save file cannot be null");
        }
        // isDirectory is false for a path that does not exist yet, so a new save location is
        // accepted.
        if (file.isDirectory()) {
            throw new IllegalArgumentException("Save file is a directory, not a file");
        }
        if (!file.isAbsolute()) {
            throw new IllegalArgumentException("Save file is not an absolute path");
        }
        this.file = file;
    }

    public File getFile()
    {
        assert file != null;
        return file;
    }

    public static Project load(final File file) throws MiriLixException
    {
        try {
            final JAXBContext ctx = JAXBContext.newInstance(Project.class);
            final Unmarshaller unmarshaller = ctx.createUnmarshaller();
            // parse without DTDs or external entities
            final XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            final Project project;
            // Closing the reader leaves the stream it reads open, so the stream has its own close,
            // which also covers a reader that fails to start on a bad XML declaration.
            try (FileInputStream in = new FileInputStream(file)) {
                final XMLStreamReader reader = xif.createXMLStreamReader(new StreamSource(in, file.toURI().toString()));
                try {
                    project = (Project) unmarshaller.unmarshal(reader);
                } finally {
                    reader.close();
                }
            }
            // The file is not part of the XML, so it is attached after unmarshalling; setFile may
            // throw IllegalArgumentException, which this catch does not wrap.
            project.setFile(file);
            // A document without a path element leaves the folder null, so it defaults to the
            // project file's own directory.
            if (project.outputFolder == null) {
                project.setOutputFolder(Paths.get("."));
            }
            return project;
        } catch (final JAXBException | XMLStreamException | IOException e) {
            throw new MiriLixException("Cannot load project", e);
        }

    }

    public void save() throws MiriLixException
    {

        try {
            final JAXBContext ctx = JAXBContext.newInstance(this.getClass());
            final Marshaller marshaller = ctx.createMarshaller();
            // The project is written to the same file it was loaded from or last given.
            marshaller.marshal(this, getFile());
        } catch (final JAXBException e) {
            throw new MiriLixException("Unable to save project", e);
        }
    }

    /**
     * @param icon icon to copy to the output folder
     */
    public void copyIcon(final PhysicalIcon icon) throws FileNotFoundException, IOException
    {
        if (icon == null) {
            throw new IllegalArgumentException("icon cannot be null");
        }
        assert icon.getFile() != null;
        if (!icon.getFile().exists()) {
            throw new FileNotFoundException("icon " + icon.getFile().toString()
                            + " doesn't exist");
        }
        // For output folder /out and an icon under drawable-hdpi, the target is
        // /out/res/drawable-hdpi.
        final Path outputFolder = getFullOutputFolder(icon);
        Files.createDirectories(outputFolder);
        // Icons with the same file name and drawable folder overwrite each other here, including
        // ones from different sources.
        Files.copy(icon.getFile().toPath(), outputFolder.resolve(icon.getFile().getName()),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private Path getFullOutputFolder(final PhysicalIcon icon)
    {
        final Path fullPath = getFullOutputFolder().resolve("res").resolve(icon.drawableFolderName());
        assert fullPath.isAbsolute();
        return fullPath;
    }

    private Path getFullOutputFolder()
    {
        assert outputFolder != null;
        // Unlike getAbsoluteOutputFolder, the result is not normalized, so ".." segments stay in
        // the path but name the same location.
        return outputFolder.isAbsolute() ? outputFolder : file.toPath().getParent().resolve(outputFolder);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Project)) {
            return false;
        }
        final Project other = (Project) obj;
        // file may be null, so Objects.equals is used; setOutputFolder rejects null, so
        // outputFolder is compared directly.
        return Objects.equals(other.file, file) && other.outputFolder.equals(outputFolder);
    }

    @Override
    public int hashCode()
    {
       // Combines the same two fields that equals compares, so equal projects get equal hashes.
       return Objects.hashCode(file) ^ outputFolder.hashCode();
    }
}
