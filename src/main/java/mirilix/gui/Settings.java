package mirilix.gui;

import mirilix.core.MiriLixException;
import mirilix.core.IconSource;
import mirilix.core.LRU;
import mirilix.core.OSUtils;
import mirilix.core.ReadOnlyList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Gets and sets user specific settings for this application.
 */
@XmlRootElement(name = "mirilix")
public final class Settings {
    
    /**
     * This field is private and has no JAXB annotation, so it is not written to the config file.
     * Listeners exist only for the running session.
     */
    private final List<ActionListener> sourcesChangedListeners = new ArrayList<ActionListener>();
    /**
     * Bound through the field. The getter is marked XmlTransient so the property is not mapped
     * twice.
     */
    @XmlElement(name="sources")
    private List<IconSource> sources;
    @XmlElement(name="recent-projects")
    private final LRU<File> lruProjects = new LRU<File>(5);
    
    /**
     * JAXB needs a no-argument constructor to unmarshal, and it may be private. The empty list
     * keeps getSources non-null for fresh settings.
     */
    private Settings() {
        sources = new ArrayList<IconSource>();
    }
    
    /**
     * Gets the settings from the user specific config file.
     * If no such file is present, it will create a new and default {@link Settings} object.
     * @return Live settings object loaded from config file
     * @throws MiriLixException if there was an error loading the settings
     */
    public static Settings load() throws MiriLixException {
        try {
            File file = getUserConfigFile();
            // A missing config file is not an error. Defaults are returned, and the file is first
            // written by save.
            if (!file.exists()) {
                return new Settings();
            }

            JAXBContext ctx = JAXBContext.newInstance(Settings.class);
            Unmarshaller unmarshaller = ctx.createUnmarshaller();
            return (Settings) unmarshaller.unmarshal(file);
        } catch (Exception e) {
            throw new MiriLixException("Unable to load application settings", e);
        }
    }
    
    /**
     * Gets the list of icon sources.
     * @return The icon sources.
     */
    @XmlTransient
    public List<IconSource> getSources() {
        // Returns the live list. Changing it in place notifies no one; only setSources fires the
        // listeners.
        return sources;
    }
    
    /**
     * Sets the list of icon sources and notifies the registered listeners.
     * @param sources The new icon sources.
     */
    public void setSources(List<IconSource> sources) {
        this.sources = sources;
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SourcesChanged");
        // Listeners run synchronously on the calling thread in the order they were added, even
        // when the same list is set again.
        for (ActionListener listener : sourcesChangedListeners) {
            listener.actionPerformed(event);
        }
    }
    
    /**
     * Adds a {@link ActionListener} that is notified when the source list changes.
     * @param listener The listener to notify.
     */
    public void addSourcesChangedListener(ActionListener listener) {
        sourcesChangedListeners.add(listener);
    }
    
    /**
     * Removes a {@link ActionListener} that is notified when the source list changes.
     * @param listener The listener to remove.
     */
    public void removeSourcesChangedListener(ActionListener listener) {
        sourcesChangedListeners.remove(listener);
    }
    
    /**
     * Save this settings object to the user specific config file.
     * @throws MiriLixException If there was an error saving the settings
     */
    public void save() throws MiriLixException {
        try {
            File file = getUserConfigFile();
            if (!file.exists()) {
                file.createNewFile();
            }

            JAXBContext ctx = JAXBContext.newInstance(getClass());
            Marshaller marshaller = ctx.createMarshaller();
            marshaller.marshal(this, file);
        } catch (Exception e) {
            throw new MiriLixException("Unable to save project", e);
        }
    }
    
    /**
     * Get the LRU projects.
     * @return The most recently used project files.
     */
    public ReadOnlyList<File> getLRUProjects() {
        return new ReadOnlyList<File>(lruProjects);
    }
    
    /**
     * Adds a project file path to the most recent projects.
     * @param file The project file path to add.
     */
    public void addLRUProject(File file) {
        lruProjects.add(file);
    }
    
    /**
     * Clears the most recent project list.
     */
    public void clearLRUProjects() {
        lruProjects.clear();
    }
    
    private static File getUserConfigFile() {
        return OSUtils.getUserConfigFile("mirilix.config");
    }
    
}
