/*
 * Checks that settings keep icon sources and recent projects in a config file under the user's
 * home, which each test points at a fresh temp folder and restores afterwards. Each test loads
 * settings, changes them, saves, then loads again to see what survived.
 */
package mirilix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mirilix.core.IconSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir
    Path home;
    private String realHome;

    @BeforeEach
    void pointHomeAtTempFolder() {
        realHome = System.getProperty("user.home");
        // The config file is expected under user.home, so pointing it at the temp folder leaves
        // the real home untouched.
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", realHome);
    }

    @Test
    void firstStartHasNoSourcesAndSavedSourcesComeBack() throws Exception {
        final Settings fresh = Settings.load();
        assertTrue(fresh.getSources().isEmpty());

        final List<String> events = new ArrayList<>();
        fresh.addSourcesChangedListener(e -> events.add(e.getActionCommand()));
        final List<IconSource> sources = new ArrayList<>();
        sources.add(new IconSource("sdk", home.resolve("res").toString()));
        fresh.setSources(sources);
        fresh.save();
        // setSources notifies listeners once with "SourcesChanged", and save sends nothing.
        assertEquals(List.of("SourcesChanged"), events);
        // Without a .config folder, the file is .mirilix.config directly in home.
        assertTrue(Files.exists(home.resolve(".mirilix.config")));

        final IconSource loaded = Settings.load().getSources().get(0);
        assertEquals("sdk", loaded.getName());
        assertEquals(home.resolve("res"), loaded.getLocation());
    }

    @Test
    void recentProjectsKeepTheLastFiveOnceEachInOrderAcrossARestart() throws Exception {
        // With a .config folder present, the file goes inside it as mirilix.config.
        Files.createDirectory(home.resolve(".config"));
        final Settings settings = Settings.load();
        for (int i = 0; i < 6; i++) {
            settings.addLRUProject(new File("/p/" + i + ".xml"));
        }
        // Six projects drop the oldest, 0.xml, and adding 2.xml again moves it to the most recent
        // end, giving 1, 3, 4, 5, 2.
        settings.addLRUProject(new File("/p/2.xml"));
        final List<File> expected = List.of(new File("/p/1.xml"), new File("/p/3.xml"), new File("/p/4.xml"),
                new File("/p/5.xml"), new File("/p/2.xml"));
        assertEquals(expected, settings.getLRUProjects());
        settings.save();
        assertTrue(Files.exists(home.resolve(".config/mirilix.config")));

        final Settings restarted = Settings.load();
        assertEquals(expected, restarted.getLRUProjects());
        restarted.clearLRUProjects();
        restarted.save();
        // Clearing is saved as well, so the next load finds no recent projects.
        assertTrue(Settings.load().getLRUProjects().isEmpty());
    }
}
